/*
 * Groups the content of a home-screen ad block: three single ad strings plus lists of top banners,
 * nearby ranges and nearby channels, each modelled by an inner class. The outer object keeps the
 * list references it is given without copying them, so the caller and this object share the same
 * lists. Every getter returns null until its setter has run.
 */
package com.cyvirix.model;

import java.util.ArrayList;

public class IndexAdInfo {

	private int id;
	private String name;
	private String indexZkfbAd;
	private String indexBrandAd;
	private String indexRankAd;
	/**
	 * Holds the reference passed to the setter with no copy, so later changes the caller makes to
	 * that list show through here.
	 */
	private ArrayList<IndexTopAd> indexTopAdList;
	private ArrayList<IndexNearRange> indexNearRangeList;
	private ArrayList<IndexNearChannel> indexNearChannelList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIndexZkfbAd() {
		return indexZkfbAd;
	}

	public void setIndexZkfbAd(String indexZkfbAd) {
		this.indexZkfbAd = indexZkfbAd;
	}

	public String getIndexBrandAd() {
		return indexBrandAd;
	}

	public void setIndexBrandAd(String indexBrandAd) {
		this.indexBrandAd = indexBrandAd;
	}

	public String getIndexRankAd() {
		return indexRankAd;
	}

	public void setIndexRankAd(String indexRankAd) {
		this.indexRankAd = indexRankAd;
	}

	public ArrayList<IndexTopAd> getIndexTopAdList() {
		return indexTopAdList;
	}

	public void setIndexTopAdList(ArrayList<IndexTopAd> indexTopAdList) {
		this.indexTopAdList = indexTopAdList;
	}

	public ArrayList<IndexNearRange> getIndexNearRangeList() {
		return indexNearRangeList;
	}

	public void setIndexNearRangeList(ArrayList<IndexNearRange> indexNearRangeList) {
		this.indexNearRangeList = indexNearRangeList;
	}

	public ArrayList<IndexNearChannel> getIndexNearChannelList() {
		return indexNearChannelList;
	}

	public void setIndexNearChannelList(ArrayList<IndexNearChannel> indexNearChannelList) {
		this.indexNearChannelList = indexNearChannelList;
	}

	/**
	 * A non-static inner class, so each instance needs an enclosing IndexAdInfo, as in info.new
	 * IndexTopAd(). IndexNearRange and IndexNearChannel follow the same rule.
	 */
	public class IndexTopAd {

		private String title;
		private String picurl;
		private String url;

		public void setTitle(String title) {
			this.title = title;
		}

		public String getPicurl() {
			return picurl;
		}

		public void setPicurl(String picurl) {
			this.picurl = picurl;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

	}

	/**
	 * A nearby range entry with an int id and a name; its coordinates are stored as strings.
	 */
	public class IndexNearRange {

		private int id;
		private String name;
		private String xpos;
		private String ypos;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setXpos(String xpos) {
			this.xpos = xpos;
		}

		public void setYpos(String ypos) {
			this.ypos = ypos;
		}

	}

	/**
	 * A channel entry keyed by a string classId, unlike the int ids used for ranges.
	 */
	public class IndexNearChannel {

		private String classId;
		private String name;
		private String picurl;

		public String getClassId() {
			return classId;
		}

		public void setClassId(String classId) {
			this.classId = classId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPicurl() {
			return picurl;
		}

		public void setPicurl(String picurl) {
			this.picurl = picurl;
		}

	}

}
