package com.cyvirix.model.jsonreturn;

/**
 * Success flag and message from a password reply, built by MyCyvirixJSONParser.getPwdReturnModel
 * from the "success" and "msg" keys.
 */
public class PwdReturnModel {

	private boolean success;
	private String msg;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
