/*
 * Groups a block name, two flags and a list of campaign details; unlike the other models here it
 * is not Serializable.
 */
package com.cyvirix.model;

import java.util.ArrayList;

public class CampaignInfo {

	private String blockName;
	private boolean isCatering;
	private boolean actionAtToday;
	/**
	 * Null until set; the getter and setter share the list itself, so changes through either
	 * reference show in both.
	 */
	private ArrayList<CampaignDetail> campaignDetailList;

	public boolean isActionAtToday() {
		return actionAtToday;
	}

	public void setActionAtToday(boolean actionAtToday) {
		this.actionAtToday = actionAtToday;
	}

	public String getBlockName() {
		return blockName;
	}

	public void setBlockName(String blockName) {
		this.blockName = blockName;
	}

	public boolean isCatering() {
		return isCatering;
	}

	public void setCatering(boolean isCatering) {
		this.isCatering = isCatering;
	}
	
	public ArrayList<CampaignDetail> getCampaignDetailList() {
		return campaignDetailList;
	}

	public void setCampaignDetailList(ArrayList<CampaignDetail> campaignDetailList) {
		this.campaignDetailList = campaignDetailList;
	}

}
