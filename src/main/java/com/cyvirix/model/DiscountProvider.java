/*
 * Plain bean describing one merchant in a discount listing: identity, block, score, campaign
 * prices, discount texts, image and map position. Every setter stores its value as given, with no
 * checks or conversion, so money, discount and coordinate values stay in whatever string form the
 * caller passes.
 */
package com.cyvirix.model;

public class DiscountProvider {

	private int appraiseNum;
	private String blockName;
	private String campaignDiscount;
	private String campaignPrice;
	/**
	 * A flag set by the caller; nothing here derives it from consumeType.
	 */
	private boolean catering;
	private int consumeType;
	private String description;
	private String image;
	private String providerName;
	private String providerId;
	private String silverDiscount;
	/**
	 * An integer, unlike the string discount fields. It defaults to 0 when never set, which looks
	 * the same as a real zero score.
	 */
	private int totalScore;
	/**
	 * Coordinates are kept as strings, so code that places the provider must parse xpos and ypos
	 * itself and handle null when they were never set.
	 */
	private String xpos;
	private String ypos;
	private String disDescription;
	private String consumptionPerPerson;

	public void setAppraiseNum(int appraiseNum) {
		this.appraiseNum = appraiseNum;
	}

	public String getBlockName() {
		return blockName;
	}

	public void setBlockName(String blockName) {
		this.blockName = blockName;
	}

	public void setCampaignDiscount(String campaignDiscount) {
		this.campaignDiscount = campaignDiscount;
	}

	public void setCampaignPrice(String campaignPrice) {
		this.campaignPrice = campaignPrice;
	}

	public void setCatering(boolean catering) {
		this.catering = catering;
	}

	public void setConsumeType(int consumeType) {
		this.consumeType = consumeType;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	public String getProviderId() {
		return providerId;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public void setSilverDiscount(String silverDiscount) {
		this.silverDiscount = silverDiscount;
	}

	public int getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}

	public String getXpos() {
		return xpos;
	}

	public void setXpos(String xpos) {
		this.xpos = xpos;
	}

	public String getYpos() {
		return ypos;
	}

	public void setYpos(String ypos) {
		this.ypos = ypos;
	}

	public String getDisDescription() {
		return disDescription;
	}

	public void setDisDescription(String disDescription) {
		this.disDescription = disDescription;
	}

	public String getConsumptionPerPerson() {
		return consumptionPerPerson;
	}

	public void setConsumptionPerPerson(String consumptionPerPerson) {
		this.consumptionPerPerson = consumptionPerPerson;
	}

}
