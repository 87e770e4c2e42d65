/*
 * Holds a category with its name, keyword, top flag and list of sub-categories. It is
 * Serializable, and ChannelSub is Serializable too, so the whole tree can be written out together.
 * City keeps a list of these.
 */
package com.cyvirix.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Channel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String keyword;
	private boolean top;
	private ArrayList<ChannelSub> channelSubList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

	public ArrayList<ChannelSub> getChannelSubList() {
		return channelSubList;
	}

	public void setChannelSubList(ArrayList<ChannelSub> channelSubList) {
		this.channelSubList = channelSubList;
	}

}
