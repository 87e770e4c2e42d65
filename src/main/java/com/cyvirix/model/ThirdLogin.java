package com.cyvirix.model;

/**
 * Result of a third-party login, holding a success flag, a binded flag and the CyvirixAccount.
 * account stays null unless a caller sets it.
 */
public class ThirdLogin {

	private boolean success;
	private boolean binded;
	private CyvirixAccount account;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public boolean isBinded() {
		return binded;
	}

	public void setBinded(boolean binded) {
		this.binded = binded;
	}

	public CyvirixAccount getAccount() {
		return account;
	}

	public void setAccount(CyvirixAccount account) {
		this.account = account;
	}

}
