/*
 * Holds a member account as the server returns it. MyCyvirixJSONParser.getAccount builds it key by
 * key from the "account" object in login and userInfo replies, and the card id and sig kept here
 * are the kind of values the signed member calls take as arguments.
 */
package com.cyvirix.model;

public class CyvirixAccount {

	private int status;
	private String cardId;
	private String name;
	private String nickname;
	/**
	 * The spelling matches the JSON key "banlance" that getAccount reads.
	 */
	private String banlance;
	private String point;
	private String icon;
	/**
	 * Stored as an int, while balance and point are kept as strings.
	 */
	private int savedMoney;
	/**
	 * The signed calls in MyCyvirixJSONParser take a sig argument, and post hands it to
	 * Tools.genCyvirixSign to sign the request parameters.
	 */
	private String sig;
	private String sessionId;
	private String phone;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getBanlance() {
		return banlance;
	}

	public void setBanlance(String banlance) {
		this.banlance = banlance;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getSavedMoney() {
		return savedMoney;
	}

	public void setSavedMoney(int savedMoney) {
		this.savedMoney = savedMoney;
	}

	public String getSig() {
		return sig;
	}

	public void setSig(String sig) {
		this.sig = sig;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
