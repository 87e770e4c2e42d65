/*
 * Result holder pairing a total amount kept as text with a success flag that reads false until
 * set.
 */
package com.cyvirix.model;

public class CouponMoney{
	private String totalAmt;
	private boolean success;
	public String getTotalAmt() {
		return totalAmt;
	}
	public void setTotalAmt(String totalAmt) {
		this.totalAmt = totalAmt;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
}
