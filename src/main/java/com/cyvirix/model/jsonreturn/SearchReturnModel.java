/*
 * Serializable row of a shop search result: id and name, district and range codes with names,
 * address, discounts, per-person spend, coordinates, score, icon, trade name and a campaign
 * summary. Every plain value but score is a string, so numeric use needs parsing and null checks.
 * Like StoreSingle it only stores values; the campaign summary is its own inner class.
 */
package com.cyvirix.model.jsonreturn;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchReturnModel implements Serializable {

	/**
	 * Fixed id keeps stored instances readable; change it only when the serialized form must
	 * break.
	 */
	private static final long serialVersionUID = 5930768888039044231L;

	private String id;
	private String name;
	private String districtCode;
	private String districtName;
	private String rangeCode;
	private String rangeName;
	private String addr;
	private String cardCate;
	private String silverDiscount;
	private String consumptionPerPerson;
	private String vipDiscount;
	/**
	 * Distinct from vipDiscount; its accessors keep a lowercase v, see getvDiscount.
	 */
	private String vDiscount;
	private String bankDiscount;
	/**
	 * Text, unlike the boolean hasPos in StoreSingle; any check must compare string content.
	 */
	private String posEnable;
	private String icon;// 图标
	private String xpos;
	private String ypos;
	/**
	 * Only int field; unset reads 0.
	 */
	private int score;
	private String appTimes;// ck次数
	private String tradeName;// 商铺分类名
	/**
	 * This type is the nested class below, not com.cyvirix.model.CampaignInfo; its detail list holds
	 * strings rather than CampaignDetail objects.
	 */
	private CampaignInfo campaignInfo;
	private String disDescription;

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getAppTimes() {
		return appTimes;
	}

	public void setAppTimes(String appTimes) {
		this.appTimes = appTimes;
	}

	public String getBankDiscount() {
		return bankDiscount;
	}

	public void setBankDiscount(String bankDiscount) {
		this.bankDiscount = bankDiscount;
	}

	public String getCardCate() {
		return cardCate;
	}

	public void setCardCate(String cardCate) {
		this.cardCate = cardCate;
	}

	public String getDistrictCode() {
		return districtCode;
	}

	public void setDistrictCode(String districtCode) {
		this.districtCode = districtCode;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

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

	public String getPosEnable() {
		return posEnable;
	}

	public void setPosEnable(String posEnable) {
		this.posEnable = posEnable;
	}

	public String getRangeCode() {
		return rangeCode;
	}

	public void setRangeCode(String rangeCode) {
		this.rangeCode = rangeCode;
	}

	public String getRangeName() {
		return rangeName;
	}

	public void setRangeName(String rangeName) {
		this.rangeName = rangeName;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getSilverDiscount() {
		return silverDiscount;
	}

	public void setSilverDiscount(String silverDiscount) {
		this.silverDiscount = silverDiscount;
	}

	public String getTradeName() {
		return tradeName;
	}

	public void setTradeName(String tradeName) {
		this.tradeName = tradeName;
	}

	/**
	 * Lowercase v after get matches JavaBeans naming for vDiscount; renaming to getVDiscount makes
	 * reflection-based tools derive property VDiscount instead.
	 */
	public String getvDiscount() {
		return vDiscount;
	}

	public void setvDiscount(String vDiscount) {
		this.vDiscount = vDiscount;
	}

	public String getVipDiscount() {
		return vipDiscount;
	}

	public void setVipDiscount(String vipDiscount) {
		this.vipDiscount = vipDiscount;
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

	/**
	 * Returns the inner type; null when no campaign summary was set.
	 */
	public CampaignInfo getCampaignInfo() {
		return campaignInfo;
	}

	public void setCampaignInfo(CampaignInfo campaignInfo) {
		this.campaignInfo = campaignInfo;
	}

	public String getConsumptionPerPerson() {
		return consumptionPerPerson;
	}

	public void setConsumptionPerPerson(String consumptionPerPerson) {
		this.consumptionPerPerson = consumptionPerPerson;
	}

	/**
	 * Non-static inner class: each instance holds a hidden reference to its enclosing
	 * SearchReturnModel, so it is built as outer.new CampaignInfo() and serializing it also writes
	 * that outer row.
	 */
	public class CampaignInfo implements Serializable {

		private static final long serialVersionUID = 1L;
		private String blockName;
		/**
		 * Field names start with is, but accessors isCatering and isActionAtToday give JavaBeans
		 * property names catering and actionAtToday, so field-based and accessor-based mappers see
		 * different names.
		 */
		private boolean isCatering;
		private boolean isActionAtToday;
		/**
		 * Null until set; the setter and getter share the caller's list rather than a copy.
		 */
		private ArrayList<String> campaignDetailList;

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

		public boolean isActionAtToday() {
			return isActionAtToday;
		}

		public void setActionAtToday(boolean isActionAtToday) {
			this.isActionAtToday = isActionAtToday;
		}

		public ArrayList<String> getCampaignDetailList() {
			return campaignDetailList;
		}

		public void setCampaignDetailList(ArrayList<String> campaignDetailList) {
			this.campaignDetailList = campaignDetailList;
		}

	}
}
