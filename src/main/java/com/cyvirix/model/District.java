package com.cyvirix.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A serializable district within a city, holding its id, name and ranges; RangeJSONParser fills
 * one from each entry of a city's "disRows".
 */
public class District implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	/**
	 * Declared as ArrayList, a serializable type, so a district serializes together with its Range
	 * entries.
	 */
	private ArrayList<Range> rangeList;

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

	public ArrayList<Range> getRangeList() {
		return rangeList;
	}

	public void setRangeList(ArrayList<Range> rangeList) {
		this.rangeList = rangeList;
	}

}
