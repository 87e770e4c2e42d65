/*
 * Holds a brand entry for a city: name, picture url, chain-shop flag, keyword and provider id.
 * City keeps a list of these. The fields are set and read through accessors with no validation.
 */
package com.cyvirix.model;

public class BrandDetail {

	private String name;
	private String picurl;
	private boolean chainShop;
	private String keyword;
	private String providerId;

	public void setName(String name) {
		this.name = name;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public boolean isChainShop() {
		return chainShop;
	}

	public void setChainShop(boolean chainShop) {
		this.chainShop = chainShop;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getProviderId() {
		return providerId;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

}
