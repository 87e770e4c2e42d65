/*
 * Handles social-network sign-in against thirdLogin.do: logging in, binding a social account to a
 * card number, unbinding, and publishing a comment. Login and binding go to the https base and
 * share one reader that turns the reply into a ThirdLogin. unBind and publish use the http base
 * and only pass the reply to MyCyvirixJSONParser.checkSuccess.
 */
package com.cyvirix.parser;

import com.cyvirix.model.ThirdLogin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ThirdLoginParser {
	private static final String BASE_URL = "http://app.shop.example/shopApp/mobile/thirdLogin.do?";
	private static final String BASE_HTTPS_URL = "https://app.shop.example/shopApp/mobile/thirdLogin.do?";

	public static ThirdLogin login(String snsType, String userInfo,
			String openId, String accessToken) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("snsType", snsType);
		map.put("userInfo", userInfo);
		map.put("openId", openId);
		map.put("accessToken", accessToken);
		// login and binding pass null as post's third argument, while unBind goes through
		// postSigned with cardId and sig.
		return getThirdLogin(MyCyvirixJSONParser.post(BASE_HTTPS_URL
				+ "method=login", map, null));
	}

	public static ThirdLogin binding(String snsType, String openId,
			String userInfo, String accessToken, String cardNo, String pwd)
			throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("snsType", snsType);
		map.put("openId", openId);
		map.put("userInfo", userInfo);
		map.put("accessToken", accessToken);
		map.put("cardNo", cardNo);
		map.put("pwd", pwd);
		return getThirdLogin(MyCyvirixJSONParser.post(BASE_HTTPS_URL
				+ "method=binding", map, null));
	}

	public static void unBind(String snsType, String cardId, String sig)
			throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("snsType", snsType);
		MyCyvirixJSONParser.checkSuccess(MyCyvirixJSONParser.postSigned(
				BASE_URL + "method=unBind", map, cardId, sig));
	}

	public static void publish(String snsType, String text) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("snsType", snsType);
		map.put("comment", text);
		MyCyvirixJSONParser.checkSuccess(MyCyvirixJSONParser.post(BASE_URL
				+ "method=publish", map, null));
	}

	private static ThirdLogin getThirdLogin(JSONObject jObj) throws Exception {
		ThirdLogin thirdLogin = new ThirdLogin();
		thirdLogin.setSuccess(jObj.getBoolean("success"));
		// binded and account are read only on success, so a failed reply yields a ThirdLogin whose
		// success is false and whose other fields keep their defaults.
		if (thirdLogin.isSuccess()) {
			thirdLogin.setBinded(jObj.getBoolean("binded"));
			// An absent or null account leaves the account unset, even when success is true.
			if (!jObj.isNull("account")) {
				thirdLogin.setAccount(MyCyvirixJSONParser.getAccount(jObj
						.getJSONObject("account")));
			}
		}
		return thirdLogin;
	}
}
