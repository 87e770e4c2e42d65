package com.cyvirix.model;

/**
 * One saved provider from the member's collection list. MyCyvirixJSONParser.getCollections fills
 * it from each resultList entry.
 */
public class MyCollection {

	private String id;
	private String name;
	/**
	 * Stays null when the reply's rangeName is missing or JSON null, because the parser sets it
	 * only otherwise.
	 */
	private String rangeName;
	private String description;
	private int score;
	private String disDescription;
	/**
	 * Null unless the entry carried a campaignInfo object. In that case it holds the today flag
	 * and the details parsed by getCampaignDetails.
	 */
	private CampaignInfo campaignInfo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRangeName() {
		return rangeName;
	}

	public void setRangeName(String rangeName) {
		this.rangeName = rangeName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getDisDescription() {
		return disDescription;
	}

	public void setDisDescription(String disDescription) {
		this.disDescription = disDescription;
	}

	public CampaignInfo getCampaignInfo() {
		return campaignInfo;
	}

	public void setCampaignInfo(CampaignInfo campaignInfo) {
		this.campaignInfo = campaignInfo;
	}

}
