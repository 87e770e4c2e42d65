/*
 * Serializable keyword entry of category, text and id, all strings and null until set; StoreSingle
 * keeps a list of them.
 */
package com.cyvirix.model;

import java.io.Serializable;

public class KeyWord implements Serializable {

	private static final long serialVersionUID = 1L;
	private String category;
	private String kw;
	private String kwId;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getKw() {
		return kw;
	}

	public void setKw(String kw) {
		this.kw = kw;
	}

	public String getKwId() {
		return kwId;
	}

	public void setKwId(String kwId) {
		this.kwId = kwId;
	}

}
