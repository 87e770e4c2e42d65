/*
 * Serializable record of one campaign offer: discount and price as strings, a numeric consume type
 * and two description texts; CampaignInfo and StoreSingle.SingleCampaignInfo keep lists of it.
 */
package com.cyvirix.model;

import java.io.Serializable;

public class CampaignDetail implements Serializable {

	/**
	 * Explicit id; keep it fixed so stored instances still deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String campaignDiscount;
	private String campaignPrice;
	/**
	 * Primitive int, so an unset value reads 0 and cannot be told apart from an explicit 0.
	 */
	private int consumeType;
	private String description;
	private String disDescription;

	public String getCampaignDiscount() {
		return campaignDiscount;
	}

	public void setCampaignDiscount(String campaignDiscount) {
		this.campaignDiscount = campaignDiscount;
	}

	public String getCampaignPrice() {
		return campaignPrice;
	}

	public void setCampaignPrice(String campaignPrice) {
		this.campaignPrice = campaignPrice;
	}

	public int getConsumeType() {
		return consumeType;
	}

	public void setConsumeType(int consumeType) {
		this.consumeType = consumeType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDisDescription() {
		return disDescription;
	}

	public void setDisDescription(String disDescription) {
		this.disDescription = disDescription;
	}

}
