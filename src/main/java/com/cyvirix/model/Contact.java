/*
 * Holds one phone contact (area code, number, name and an optional photo) as a plain serializable
 * bean whose accessors only store and return the fields.
 */
package com.cyvirix.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Contact implements Serializable {

	private static final long serialVersionUID = 1L;
	private String areaCode;
	private String phone;
	private String name;
	/**
	 * Transient, so the photo is dropped on serialization and comes back null after
	 * deserialization.
	 */
	private transient Bitmap contactPhoto;

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Bitmap getContactPhoto() {
		return contactPhoto;
	}

	public void setContactPhoto(Bitmap contactPhoto) {
		this.contactPhoto = contactPhoto;
	}

}
