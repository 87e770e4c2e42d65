/*
 * Serializable snapshot of one shop: identity, address, appraisal counts, four discount strings,
 * coordinates, images, keywords and a nested campaign block. Apart from score and collectTimes
 * every count or number is held as a string, so readers must parse it and handle null or
 * non-numeric text. Lists and nested objects are stored and returned by reference through plain
 * setters, with no copy or check.
 */
package com.cyvirix.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商铺ID查询商铺信息
 * 
 */
public class StoreSingle implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String addr;
	/**
	 * Counts from here to negativeAppraiseCount are strings; parse with care, as null and empty
	 * text make Integer.parseInt throw.
	 */
	private String appTimes;
	private String positiveAppraiseCount;
	private String moderateAppraiseCount;
	private String negativeAppraiseCount;
	/**
	 * Held by reference and null until set, so callers check before iterating.
	 */
	private ArrayList<String> consumeClass;
	private Contact contact;
	/**
	 * Primitive boolean that reads false until set; JavaBeans tools see its accessor isHasPos as
	 * property hasPos.
	 */
	private boolean hasPos;
	private String intro;
	private String busline;
	/**
	 * Each discount is a free-form string; no format is enforced here.
	 */
	private String silverDiscount;
	private String goldDiscount;
	private String vipDiscount;
	private String ykylDiscount;
	private String status;
	private String statusName;
	private String viewTimes;
	/**
	 * Coordinates are strings; convert them before any map or distance math, and expect null when
	 * unset.
	 */
	private String xpos;
	private String ypos;
	
	/**
	 * Also null until set; the setter keeps the caller's list itself.
	 */
	private ArrayList<String> imagesList;
	private ArrayList<KeyWord> keywordList;
	/**
	 * score and collectTimes are ints, so unset values read 0, indistinguishable from real zeros.
	 */
	private int score;
	private int collectTimes;
	private String disDescription;
	/**
	 * Inner-class type; null until set, so readers check it before reading its flag or list.
	 */
	private SingleCampaignInfo campaignInfo;
	private ArrayList<WarmHint> warmHintList;

	public SingleCampaignInfo getCampaignInfo() {
		return campaignInfo;
	}

	public void setCampaignInfo(SingleCampaignInfo campaignInfo) {
		this.campaignInfo = campaignInfo;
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

	public String getPositiveAppraiseCount() {
		return positiveAppraiseCount;
	}

	public void setPositiveAppraiseCount(String positiveAppraiseCount) {
		this.positiveAppraiseCount = positiveAppraiseCount;
	}

	public String getModerateAppraiseCount() {
		return moderateAppraiseCount;
	}

	public void setModerateAppraiseCount(String moderateAppraiseCount) {
		this.moderateAppraiseCount = moderateAppraiseCount;
	}

	public String getNegativeAppraiseCount() {
		return negativeAppraiseCount;
	}

	public void setNegativeAppraiseCount(String negativeAppraiseCount) {
		this.negativeAppraiseCount = negativeAppraiseCount;
	}

	public ArrayList<String> getConsumeClass() {
		return consumeClass;
	}

	public void setConsumeClass(ArrayList<String> consumeClass) {
		this.consumeClass = consumeClass;
	}

	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	public boolean isHasPos() {
		return hasPos;
	}

	public void setHasPos(boolean hasPos) {
		this.hasPos = hasPos;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getBusline() {
		return busline;
	}

	public void setBusline(String busline) {
		this.busline = busline;
	}

	public String getSilverDiscount() {
		return silverDiscount;
	}

	public void setSilverDiscount(String silverDiscount) {
		this.silverDiscount = silverDiscount;
	}

	public String getGoldDiscount() {
		return goldDiscount;
	}

	public void setGoldDiscount(String goldDiscount) {
		this.goldDiscount = goldDiscount;
	}

	public String getVipDiscount() {
		return vipDiscount;
	}

	public void setVipDiscount(String vipDiscount) {
		this.vipDiscount = vipDiscount;
	}

	public String getYkylDiscount() {
		return ykylDiscount;
	}

	public void setYkylDiscount(String ykylDiscount) {
		this.ykylDiscount = ykylDiscount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getViewTimes() {
		return viewTimes;
	}

	public void setViewTimes(String viewTimes) {
		this.viewTimes = viewTimes;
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

	public ArrayList<String> getImagesList() {
		return imagesList;
	}

	public void setImagesList(ArrayList<String> imagesList) {
		this.imagesList = imagesList;
	}

	public ArrayList<KeyWord> getKeywordList() {
		return keywordList;
	}

	public void setKeywordList(ArrayList<KeyWord> keywordList) {
		this.keywordList = keywordList;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getCollectTimes() {
		return collectTimes;
	}

	public void setCollectTimes(int collectTimes) {
		this.collectTimes = collectTimes;
	}

	public String getDisDescription() {
		return disDescription;
	}

	public void setDisDescription(String disDescription) {
		this.disDescription = disDescription;
	}
	
	public ArrayList<WarmHint> getWarmHintList() {
		return warmHintList;
	}

	public void setWarmHintList(ArrayList<WarmHint> warmHintList) {
		this.warmHintList = warmHintList;
	}

	/**
	 * Non-static inner class: each instance holds a hidden reference to its enclosing StoreSingle,
	 * so it must be built as outer.new SingleCampaignInfo(), and serializing it also writes that
	 * outer store. It carries only the today flag and detail list, with no block name or catering
	 * flag, and is a separate type from CampaignInfo.
	 */
	public class SingleCampaignInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		private boolean actionAtToday;
		/**
		 * Null until set; shared by reference with whoever set or reads it.
		 */
		private ArrayList<CampaignDetail> campaignDetailList;

		public boolean isActionAtToday() {
			return actionAtToday;
		}

		public void setActionAtToday(boolean actionAtToday) {
			this.actionAtToday = actionAtToday;
		}

		public ArrayList<CampaignDetail> getCampaignDetailList() {
			return campaignDetailList;
		}

		public void setCampaignDetailList(ArrayList<CampaignDetail> campaignDetailList) {
			this.campaignDetailList = campaignDetailList;
		}

	}
}
