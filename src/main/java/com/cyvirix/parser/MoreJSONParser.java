/*
 * Submits a recommended provider's name and address, unsigned and over plain HTTP. It returns the
 * reply's success flag instead of throwing on failure.
 */
package com.cyvirix.parser;

import java.util.HashMap;
import java.util.Map;

public class MoreJSONParser {
	private static final String BASE_URL = "http://app.shop.example/shopApp/mobile/recommend.do?";

	public static boolean submitRecommendProvider(String name, String addr)
			throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		map.put("addr", addr);
		return MyCyvirixJSONParser.post(BASE_URL + "method=recommendProvider",
				map, null).getBoolean("success");
	}
}
