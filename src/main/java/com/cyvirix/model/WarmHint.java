package com.cyvirix.model;

import java.io.Serializable;

/**
 * Serializable holder for a single hint title string.
 */
public class WarmHint implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
