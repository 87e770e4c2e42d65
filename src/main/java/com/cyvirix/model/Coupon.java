/*
 * Plain bean for one coupon; MyCyvirixJSONParser.getCoupons fills code, name and end time from the
 * string fields of each result entry.
 */
package com.cyvirix.model;

public class Coupon {

	private String code;
	private String name;
	private String endTime;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

}
