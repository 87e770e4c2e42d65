/*
 * Fetches the brand list for every city and turns it into City objects that carry their
 * BrandDetail lists. The reply is written to the "brandJsonObj" file and read back before parsing,
 * so parsing works on the stored copy and the file holds the latest reply after every call.
 */
package com.cyvirix.parser;

import com.cyvirix.model.BrandDetail;
import com.cyvirix.model.City;
import com.cyvirix.util.Const;
import com.cyvirix.util.FileUtil;
import com.cyvirix.util.HttpUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrandJSONParser {
	private final static String BASE_URL = "http://www.shop.example/api/brand.php?"
			+ "type=1" + "&v=" + "1.0" + "&callType=android" + "&uuid="
			+ Const.IMEI;

	public static ArrayList<City> getBrandProviders() throws Exception {
		String url = BASE_URL;
		JSONObject jsonObj = HttpUtil.getJSONObjFromUrlByGet(url, false);
		FileUtil.saveJSONFile("brandJsonObj", jsonObj);
		// If reading the file back gives null, the next line throws NullPointerException.
		JSONObject jObj = FileUtil.readJSONFile("brandJsonObj");
		JSONArray cityArray = jObj.getJSONObject("result").getJSONObject("data")
				.getJSONObject("rows").getJSONArray("city");
		ArrayList<City> cityList = new ArrayList<City>();
		City city;
		JSONObject cityObj;
		ArrayList<BrandDetail> brandList;
		BrandDetail brand;
		JSONObject brandObj;
		for (int i = 0, size = cityArray.length(); i < size; i++) {
			cityObj = cityArray.getJSONObject(i);
			brandList = new ArrayList<BrandDetail>();
			city = new City();
			city.setId(cityObj.getInt("id"));
			city.setName(cityObj.getString("name"));
			JSONArray channelArray = cityObj.getJSONArray("channelRows");
			// Brands from all channelRows of a city go into one flat list and the channel they
			// came from is not kept, so two channels listing the same brand give two entries.
			for (int j = 0, channelSize = channelArray.length(); j < channelSize; j++) {
				JSONArray brandArray = channelArray.getJSONObject(j)
						.getJSONArray("brandRows");
				for (int k = 0, brandSize = brandArray.length(); k < brandSize; k++) {
					brandObj = brandArray.getJSONObject(k);
					brand = new BrandDetail();
					brand.setName(brandObj.getString("name"));
					brand.setPicurl(brandObj.getString("picurl"));
					brand.setChainShop(brandObj.getBoolean("isChainShop"));
					brand.setKeyword(brandObj.getString("keyword"));
					brand.setProviderId(brandObj.getString("providerId"));
					brandList.add(brand);
				}
			}
			city.setBrandList(brandList);
			cityList.add(city);
		}
		return cityList;
	}
}
