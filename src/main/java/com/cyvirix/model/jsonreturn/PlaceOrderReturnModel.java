package com.cyvirix.model.jsonreturn;

/**
 * Holds the reply to placing an order: success flag, order id, card id, total pay, purchase time,
 * out-trade number, error code and error text. Amounts and times stay strings, and of these values
 * only success and errorInfo have getters.
 */
public class PlaceOrderReturnModel {

	private boolean success;
	private String orderId;
	private String cardId;
	private String totalPay;
	private String purchaseTime;
	private int errorCode;
	private String errorInfo;
	private String outTradeNo;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public void setTotalPay(String totalPay) {
		this.totalPay = totalPay;
	}

	public void setPurchaseTime(String purchaseTime) {
		this.purchaseTime = purchaseTime;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

}
