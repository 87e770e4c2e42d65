/*
 * Sends forgotten-password requests to the HTTPS pwd.do endpoint: one asks for an auth code and
 * the other resets the login password, both unsigned. Each builds a parameter map and passes it to
 * MyCyvirixJSONParser.post, which adds the common fields. getPwdReturnModel then turns the result
 * into a success flag and message.
 */
package com.cyvirix.parser;

import com.cyvirix.model.jsonreturn.PwdReturnModel;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdJSONParser {
	private static final String BASE_HTTPS_URL = "https://app.shop.example/shopApp/mobile/pwd.do?";

	public static PwdReturnModel getPhoneAuthCode(String username)
			throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		return getPwdReturnModel("getAuthCode", map);
	}

	public static PwdReturnModel resetLoginPwd(String username, String newPwd,
			String authCode, int pwdType) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("newPwd", newPwd);
		map.put("authCode", authCode);
		// pwdType is sent as a decimal string; for example, 2 becomes "2".
		map.put("pwdType", pwdType + "");
		return getPwdReturnModel("resetLoginPwd", map);
	}

	private static PwdReturnModel getPwdReturnModel(String method,
			Map<String, String> map) throws Exception {
		// sig is null, so post computes no signature. A refusal comes back in the model's success
		// and msg instead of as an exception.
		return MyCyvirixJSONParser.getPwdReturnModel(MyCyvirixJSONParser.post(
				BASE_HTTPS_URL + "method=" + method, map, null));
	}
}
