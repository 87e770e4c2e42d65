package com.cyvirix.parser;

import com.cyvirix.model.ThirdLogin;
import com.cyvirix.util.Const;
import com.cyvirix.util.HttpUtil;
import com.cyvirix.util.Tools;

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
		return getThirdLogin(post(BASE_HTTPS_URL + "method=login", map));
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
		return getThirdLogin(post(BASE_HTTPS_URL + "method=binding", map));
	}

	public static void unBind(String snsType, String cardId, String sig)
			throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("snsType", snsType);
		map.put("cardId", cardId);
		map.put("v", "1.0");
		map.put("callType", "android");
		map.put("uuid", Const.IMEI);
		String sign = Tools.genCyvirixSign(map, sig);
		JSONObject jObj = HttpUtil.getJSONObjFromUrlByPost(BASE_URL
				+ "method=unBind", Tools.genNameSignValueParams(map, sign),
				false).getJSONObject("result");
		if (!jObj.getBoolean("success")) {
			throw new Exception(jObj.getString("msg"));
		}
	}

	public static void publish(String snsType, String text) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("snsType", snsType);
		map.put("comment", text);
		JSONObject jObj = post(BASE_URL + "method=publish", map);
		if (!jObj.getBoolean("success")) {
			throw new Exception(jObj.getString("msg"));
		}
	}

	private static JSONObject post(String url, Map<String, String> map)
			throws Exception {
		map.put("v", "1.0");
		map.put("callType", "android");
		map.put("uuid", Const.IMEI);
		return HttpUtil.getJSONObjFromUrlByPost(url,
				Tools.genNameSignValueParams(map, null), false).getJSONObject(
				"result");
	}

	private static ThirdLogin getThirdLogin(JSONObject jObj) throws Exception {
		ThirdLogin thirdLogin = new ThirdLogin();
		thirdLogin.setSuccess(jObj.getBoolean("success"));
		if (thirdLogin.isSuccess()) {
			thirdLogin.setBinded(jObj.getBoolean("binded"));
			if (!jObj.isNull("account")) {
				thirdLogin.setAccount(MyCyvirixJSONParser.getAccount(jObj
						.getJSONObject("account")));
			}
		}
		return thirdLogin;
	}
}
