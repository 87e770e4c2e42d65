package com.cyvirix.model;

import java.util.ArrayList;

/**
 * Holds an id and a list of market cells, each giving the title, picture URL and markePageUrl of
 * one promotional tile.
 */
public class IndexAdMarketInfo {

	private int id;
	private ArrayList<IndexAdMarketInfoCell> marketInfoCells;

	public void setId(int id) {
		this.id = id;
	}

	public ArrayList<IndexAdMarketInfoCell> getMarketInfoCells() {
		return marketInfoCells;
	}

	public void setMarketInfoCells(ArrayList<IndexAdMarketInfoCell> marketInfoCells) {
		this.marketInfoCells = marketInfoCells;
	}

	/**
	 * A static nested class, so cells can be created without an IndexAdMarketInfo instance, unlike
	 * the inner classes of IndexAdInfo.
	 */
	public static class IndexAdMarketInfoCell {

		private String title;
		private String picUrl;
		private String markePageUrl;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		public String getMarkePageUrl() {
			return markePageUrl;
		}

		public void setMarkePageUrl(String markePageUrl) {
			this.markePageUrl = markePageUrl;
		}

	}

}
