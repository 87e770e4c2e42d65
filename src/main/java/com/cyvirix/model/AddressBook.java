/*
 * Holds one contact entry: phone number, nickname, card number, source label and string flags,
 * plus a sort letter. Apart from toString it only stores values through getters and setters, and
 * it is Serializable so instances can be passed or stored whole.
 */
package com.cyvirix.model;

import java.io.Serializable;

/**
 * 联系人
 * 
 */
//右侧字母列表功能定义的数据
public class AddressBook implements Serializable {

	/**
	 * Fixed id keeps already serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 2622959513245176700L;
	/**
	 * Flags here are strings, so compare them with equals("0"), never with ==.
	 */
	String hasCyvirixCard = "0";//0表明还不是压金卡用户
	String telNo;//手机号码
	/**
	 * Starts as an empty string, while telNo and nickname start null.
	 */
	String cyvirixCard = "";//压金卡卡号
	String nickname;//昵称
	String from = "来自通讯录";//好友来源
	String isGift = "0";//是否是赠送得到
	String fromTime = "2013 01 01";//成为压金卡前提添加的吧（包括赠送得到的）
	
	/**
	 * The only private field: same-package code can reach the other fields directly but must use
	 * the accessors for this one.
	 */
	private String sortLetters;//显示数据拼音的首字母
	String isRecommend = "0";//在推荐列表中是否选中该好友
	
	public String getIsRecommend() {
		return isRecommend;
	}
	public void setIsRecommend(String isRecommend) {
		this.isRecommend = isRecommend;
	}
	public String getCyvirixCard() {
		return cyvirixCard;
	}
	public void setCyvirixCard(String cyvirixCard) {
		this.cyvirixCard = cyvirixCard;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getIsGift() {
		return isGift;
	}
	public void setIsGift(String isGift) {
		this.isGift = isGift;
	}
	public String getFromTime() {
		return fromTime;
	}
	public void setFromTime(String fromTime) {
		this.fromTime = fromTime;
	}
	public String getHasCyvirixCard() {
		return hasCyvirixCard;
	}
	public void setHasCyvirixCard(String hasCyvirixCard) {
		this.hasCyvirixCard = hasCyvirixCard;
	}
	public String getTelNo() {
		return telNo;
	}
	public void setTelNo(String telNo) {
		this.telNo = telNo;
	}
	@Override
	public String toString() {
		return "AddressBook [telNo=" + telNo + ", nickname=" + nickname
				+ ", sortLetters=" + sortLetters + ", hasCyvirixCard="
				+ hasCyvirixCard + ", cyvirixCard=" + cyvirixCard + ", from=" + from
				+ ", isGift=" + isGift + ", fromTime=" + fromTime
				+ ", isRecommend=" + isRecommend + "]";
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
