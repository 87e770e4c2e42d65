package com.cyvirix.parser;

import com.cyvirix.model.jsonreturn.PwdReturnModel;
import com.cyvirix.util.Const;
import com.cyvirix.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ForgetPwdJSONParser {
	private static final String BASE_HTTPS_URL = "https://app.shop.example/shopApp/mobile/pwd.do?";

	public static PwdReturnModel getPhoneAuthCode(String username)
			throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		return getPwdReturnModel("getAuthCode", params);
	}

	public static PwdReturnModel resetLoginPwd(String username, String newPwd,
			String authCode, int pwdType) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("newPwd", newPwd));
		params.add(new BasicNameValuePair("authCode", authCode));
		params.add(new BasicNameValuePair("pwdType", pwdType + ""));
		return getPwdReturnModel("resetLoginPwd", params);
	}

	private static PwdReturnModel getPwdReturnModel(String method,
			List<NameValuePair> params) throws Exception {
		params.add(new BasicNameValuePair("v", "1.0"));
		params.add(new BasicNameValuePair("callType", "android"));
		params.add(new BasicNameValuePair("uuid", Const.IMEI));
		JSONObject jObj = HttpUtil.getJSONObjFromUrlByPost(BASE_HTTPS_URL
				+ "method=" + method, params, false).getJSONObject("result");
		PwdReturnModel pModel = new PwdReturnModel();
		pModel.setSuccess(jObj.getBoolean("success"));
		pModel.setMsg(jObj.getString("msg"));
		return pModel;
	}
}
