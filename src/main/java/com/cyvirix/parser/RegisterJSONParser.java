/*
 * Builds the form fields for the two registration calls, an auth-code request by phone and a
 * registration with code, phone and password, and posts them through MyCyvirixJSONParser.post.
 * Both go through one helper that reads success and msg from the reply into a RegisterReturnModel,
 * so neither public method throws.
 */
package com.cyvirix.parser;

import com.cyvirix.model.jsonreturn.RegisterReturnModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterJSONParser {
	private static final String BASE_URL = "http://app.shop.example/shopApp/mobile/register.do?";
	private static final String BASE_HTTPS_URL = "https://app.shop.example/shopApp/mobile/register.do?";

	public static RegisterReturnModel getPhoneAuthCode(String phone) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		return getRegisterReturnModel(BASE_URL + "method=getAuthCode", map);
	}

	public static RegisterReturnModel register(String authCode, String phone,
			String pwd) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("authCode", authCode);
		map.put("phone", phone);
		map.put("pwd", pwd);
		// Unlike getPhoneAuthCode, this call goes to the https base URL.
		return getRegisterReturnModel(BASE_HTTPS_URL + "method=register", map);
	}

	// the callers have no try, so a failed request comes back as a model too
	private static RegisterReturnModel getRegisterReturnModel(String url,
			Map<String, String> map) {
		RegisterReturnModel rModel = new RegisterReturnModel();
		try {
			JSONObject jObj = MyCyvirixJSONParser.post(url, map, null);
			rModel.setSuccess(jObj.getBoolean("success"));
			rModel.setMessage(jObj.getString("msg"));
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure ends here: a network error, a reply that is not JSON, or a missing
			// success or msg key. A success value already set to true is overwritten with false,
			// so the caller only needs to inspect the model.
			rModel.setSuccess(false);
			rModel.setMessage("网络连接失败，请稍后重试");
		}
		return rModel;
	}
}
