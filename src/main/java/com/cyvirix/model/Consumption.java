/*
 * Holds one consumption record: reserve and provider ids, provider name, time, an integer status,
 * the total consumed and saved amounts kept as strings, and a list of Detail lines. This class,
 * its nested Detail and the ArrayList are all Serializable, so a whole record can be written out
 * as one object.
 */
package com.cyvirix.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Consumption implements Serializable {

	private static final long serialVersionUID = 1L;
	private String reserveId;
	private String providerId;
	private String providerName;
	private String consumeTime;
	private int consumeStatus;
	/**
	 * The amounts are kept as strings, and nothing here parses or sums them.
	 */
	private String sumConsumeAmt;
	private String sumSavedAmt;
	/**
	 * The totals above are stored on their own; nothing here computes them from these lines.
	 */
	private ArrayList<Detail> detailList;

	public String getReserveId() {
		return reserveId;
	}

	public void setReserveId(String reserveId) {
		this.reserveId = reserveId;
	}

	public String getProviderId() {
		return providerId;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	public String getConsumeTime() {
		return consumeTime;
	}

	public void setConsumeTime(String consumeTime) {
		this.consumeTime = consumeTime;
	}

	public int getConsumeStatus() {
		return consumeStatus;
	}

	public void setConsumeStatus(int consumeStatus) {
		this.consumeStatus = consumeStatus;
	}

	public String getSumConsumeAmt() {
		return sumConsumeAmt;
	}

	public void setSumConsumeAmt(String sumConsumeAmt) {
		this.sumConsumeAmt = sumConsumeAmt;
	}

	public String getSumSavedAmt() {
		return sumSavedAmt;
	}

	public void setSumSavedAmt(String sumSavedAmt) {
		this.sumSavedAmt = sumSavedAmt;
	}

	public ArrayList<Detail> getDetailList() {
		return detailList;
	}

	public void setDetailList(ArrayList<Detail> detailList) {
		this.detailList = detailList;
	}

	/**
	 * One line of a record: a resource name and its amount, with the amount also kept as a string.
	 */
	public static class Detail implements Serializable {

		private static final long serialVersionUID = 1L;
		private String consumeAmt;
		private String resourceName;

		public String getConsumeAmt() {
			return consumeAmt;
		}

		public void setConsumeAmt(String consumeAmt) {
			this.consumeAmt = consumeAmt;
		}

		public String getResourceName() {
			return resourceName;
		}

		public void setResourceName(String resourceName) {
			this.resourceName = resourceName;
		}

	}

}
