package com.cyvirix.model;

import java.io.Serializable;

/**
 * The serializable leaf of the city, district and range tree built by RangeJSONParser; top mirrors
 * each entry's isTop flag.
 */
public class Range implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private boolean top;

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

	public boolean isTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

}
