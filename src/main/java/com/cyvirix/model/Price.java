package com.cyvirix.model;

import java.util.ArrayList;

/**
 * Ties a product id to a default price and a list of price strings. The list given to the setter
 * is stored and returned as the same reference, with no copy.
 */
public class Price {

	private String productId;
	private String defaultPrice;
	private ArrayList<String> priceList;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getDefaultPrice() {
		return defaultPrice;
	}

	public void setDefaultPrice(String defaultPrice) {
		this.defaultPrice = defaultPrice;
	}

	public ArrayList<String> getPriceList() {
		return priceList;
	}

	public void setPriceList(ArrayList<String> priceList) {
		this.priceList = priceList;
	}

}
