/*
 * Holds a sub-category's name, keyword and top flag. It is Serializable so that it can travel
 * inside a serialized Channel.
 */
package com.cyvirix.model;

import java.io.Serializable;

public class ChannelSub implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String keyword;
	private boolean top;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public boolean isTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

}
