package com.cyvirix.parser;

import com.cyvirix.util.Const;
import com.cyvirix.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MoreJSONParser {
	private static final String BASE_URL = "http://app.shop.example/shopApp/mobile/recommend.do?";

	public static boolean submitRecommendProvider(String name, String addr)
			throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("addr", addr));
		params.add(new BasicNameValuePair("v", "1.0"));
		params.add(new BasicNameValuePair("callType", "android"));
		params.add(new BasicNameValuePair("uuid", Const.IMEI));
		return HttpUtil.getJSONObjFromUrlByPost(
				BASE_URL + "method=recommendProvider", params, false)
				.getJSONObject("result").getBoolean("success");
	}
}
