/*
 * Holds one city as returned by ChargePhoneJSONParser.getPrice: an integer id, a name, and lists
 * of channels, districts, brands and price rows. FasterOrderConfirmationActivity.getProductId
 * reads the first price row of the city whose id equals CyvirixApplication.cityCode.
 */
package com.cyvirix.model;

import java.util.ArrayList;

public class City {

	/**
	 * Compared with == against cityCode, so both must use the same codes.
	 */
	private int id;
	private String name;
	private ArrayList<Channel> channelList;
	private ArrayList<District> distictList;
	private ArrayList<BrandDetail> brandList;
	/**
	 * getProductId reads index 0 of this list, so the matching city needs at least one row.
	 */
	private ArrayList<Price> productRowsList;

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

	public ArrayList<Channel> getChannelList() {
		return channelList;
	}

	public void setChannelList(ArrayList<Channel> channelList) {
		this.channelList = channelList;
	}

	public ArrayList<District> getDistictList() {
		return distictList;
	}

	public void setDistictList(ArrayList<District> distictList) {
		this.distictList = distictList;
	}

	public ArrayList<BrandDetail> getBrandList() {
		return brandList;
	}

	public void setBrandList(ArrayList<BrandDetail> brandList) {
		this.brandList = brandList;
	}

	public ArrayList<Price> getProductRowsList() {
		return productRowsList;
	}

	public void setProductRowsList(ArrayList<Price> productRowsList) {
		this.productRowsList = productRowsList;
	}

}
