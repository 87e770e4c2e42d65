/*
 * Holds one entry with a nickname, remark, creation time string and integer score, filled and read
 * through plain getters and setters. It does no checks or conversion.
 */
package com.cyvirix.model;

public class AppTimes {

	private String nickName;
	private String remark;
	private String createTime;
	private int score;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

}
