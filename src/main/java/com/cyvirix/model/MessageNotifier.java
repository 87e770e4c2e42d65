package com.cyvirix.model;

import java.io.Serializable;

/**
 * A serializable notification record with id, title, message, url, date, status and order date,
 * all held as strings.
 */
public class MessageNotifier implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Every field starts as an empty string rather than null, so getters on a fresh object return
	 * "". A setter given null still stores null.
	 */
	private String id = "";
	private String title = "";
	private String message = "";
	private String url = "";
	private String date = "";
	private String status = "";
	private String orderDate = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

}
