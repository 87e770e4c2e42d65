package com.cyvirix.parser;

import com.cyvirix.model.jsonreturn.RegisterReturnModel;
import com.cyvirix.util.Const;
import com.cyvirix.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RegisterJSONParser {
	private static final String BASE_URL = "http://app.shop.example/shopApp/mobile/register.do?";
	private static final String BASE_HTTPS_URL = "https://app.shop.example/shopApp/mobile/register.do?";

	public static RegisterReturnModel getPhoneAuthCode(String phone) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		return getRegisterReturnModel(BASE_URL + "method=getAuthCode", params);
	}

	public static RegisterReturnModel register(String authCode, String phone,
			String pwd) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("authCode", authCode));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("pwd", pwd));
		return getRegisterReturnModel(BASE_HTTPS_URL + "method=register",
				params);
	}

	// the callers have no try, so a failed request comes back as a model too
	private static RegisterReturnModel getRegisterReturnModel(String url,
			List<NameValuePair> params) {
		params.add(new BasicNameValuePair("v", "1.0"));
		params.add(new BasicNameValuePair("callType", "android"));
		params.add(new BasicNameValuePair("uuid", Const.IMEI));
		RegisterReturnModel rModel = new RegisterReturnModel();
		try {
			JSONObject jObj = HttpUtil.getJSONObjFromUrlByPost(url, params,
					false).getJSONObject("result");
			rModel.setSuccess(jObj.getBoolean("success"));
			rModel.setMessage(jObj.getString("msg"));
		} catch (Exception e) {
			e.printStackTrace();
			rModel.setSuccess(false);
			rModel.setMessage("网络连接失败，请稍后重试");
		}
		return rModel;
	}
}
