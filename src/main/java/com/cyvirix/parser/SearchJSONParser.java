/*
 * Four search.do endpoints each build their own filter fields as name/value pairs. They pass
 * these, with a method name and paging, to one shared helper. The helper appends paging and client
 * fields, POSTs the form through HttpUtil and maps every element of resultList to a
 * SearchReturnModel, including an optional campaign block. HTTP, network and JSON errors propagate
 * to the caller, so one malformed store fails the whole page.
 */
package com.cyvirix.parser;

import com.cyvirix.model.jsonreturn.SearchReturnModel;
import com.cyvirix.util.Const;
import com.cyvirix.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchJSONParser {
	private final static String BASE_URL = "http://app.shop.example/shopApp/mobile/search.do?";
	private final static String RESULT_LIST = "resultList";

	public static ArrayList<SearchReturnModel> searchProvider(int cityCode,
			String keyword, int rangeCode, String classId, int orderBy,
			double lon, double lat, int pageNo, int pageSize) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Numbers become strings by concatenation, so city code 10 is sent as "10" and a longitude
		// of 116.4 as "116.4".
		params.add(new BasicNameValuePair("cityId", cityCode + ""));
		// A null keyword or classId is left out of the form rather than sent empty; the other
		// fields are always present.
		if (keyword != null)
			params.add(new BasicNameValuePair("keyword", keyword));
		params.add(new BasicNameValuePair("rangeCode", rangeCode + ""));
		if (classId != null)
			params.add(new BasicNameValuePair("classId", classId));
		params.add(new BasicNameValuePair("orderBy", orderBy + ""));
		// Longitude is sent as xpos and latitude as ypos.
		params.add(new BasicNameValuePair("xpos", lon + ""));
		params.add(new BasicNameValuePair("ypos", lat + ""));
		return getSearchReturnModels("searchProvider", params, pageNo,
				pageSize);
	}

	public static ArrayList<SearchReturnModel> searchNearProvider(int cityCode,
			String classId, int orderBy, int distance, double lon, double lat,
			int pageNo, int pageSize) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cityId", cityCode + ""));
		if (classId != null)
			params.add(new BasicNameValuePair("classId", classId));
		params.add(new BasicNameValuePair("orderBy", orderBy + ""));
		params.add(new BasicNameValuePair("distance", distance + ""));
		params.add(new BasicNameValuePair("xpos", lon + ""));
		params.add(new BasicNameValuePair("ypos", lat + ""));
		return getSearchReturnModels("searchNearProvider", params, pageNo,
				pageSize);
	}

	public static ArrayList<SearchReturnModel> searchPeripheryProvider(
			double xpos, double ypos, int distance, int pageNo, int pageSize)
			throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only coordinates and distance filter this search; no city is sent.
		params.add(new BasicNameValuePair("xpos", xpos + ""));
		params.add(new BasicNameValuePair("ypos", ypos + ""));
		params.add(new BasicNameValuePair("distance", distance + ""));
		return getSearchReturnModels("searchPeripheryProvider", params,
				pageNo, pageSize);
	}

	public static ArrayList<SearchReturnModel> searchProviderRank(int cityCode,
			int orderBy, int pageNo, int pageSize) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cityId", cityCode + ""));
		params.add(new BasicNameValuePair("orderBy", orderBy + ""));
		return getSearchReturnModels("searchProviderRank", params, pageNo,
				pageSize);
	}

	private static ArrayList<SearchReturnModel> getSearchReturnModels(
			String method, List<NameValuePair> params, int pageNo, int pageSize)
			throws Exception {
		// The fields are appended to the list the caller passed in, so that list must be mutable
		// and fresh, as each public method builds it.
		params.add(new BasicNameValuePair("pageNo", pageNo + ""));
		params.add(new BasicNameValuePair("pageSize", pageSize + ""));
		params.add(new BasicNameValuePair("v", "1.0"));
		params.add(new BasicNameValuePair("callType", "android"));
		// callType and uuid carry the same values that Const.COMMON_END_URL puts on GET query
		// strings, sent here as form fields.
		params.add(new BasicNameValuePair("uuid", Const.IMEI));
		JSONObject jsonObj = HttpUtil.getJSONObjFromUrlByPost(BASE_URL
				+ "method=" + method, params, false);
		// getJSONArray throws when resultList is absent or is not an array, so an empty result
		// only yields an empty list if it arrives as an empty array.
		JSONArray jsonArray = jsonObj.getJSONArray(RESULT_LIST);
		ArrayList<SearchReturnModel> storeList = new ArrayList<SearchReturnModel>();
		JSONObject storeObj;
		SearchReturnModel store;
		// Every key read below except campaignInfo is required; a missing one throws and abandons
		// the whole list.
		for (int i = 0, size = jsonArray.length(); i < size; i++) {
			storeObj = jsonArray.getJSONObject(i);
			store = new SearchReturnModel();
			store.setId(storeObj.getString("id"));
			store.setName(storeObj.getString("name"));
			store.setRangeName(storeObj.getString("rangeName"));
			store.setTradeName(storeObj.getString("tradeName"));
			store.setConsumptionPerPerson(storeObj
					.getString("consumptionPerPerson"));
			store.setXpos(storeObj.getString("xpos"));
			store.setYpos(storeObj.getString("ypos"));
			store.setScore(storeObj.getInt("score"));
			store.setDisDescription(storeObj.getString("disDescription"));
			// isNull is true both for an absent key and for JSON null, so either case leaves the
			// store's campaign info unset.
			if (!storeObj.isNull("campaignInfo")) {
				JSONObject campaignObj = storeObj.getJSONObject("campaignInfo");
				// CampaignInfo is an inner class, so it is created through the store instance that
				// owns it.
				SearchReturnModel.CampaignInfo campaignInfo = store.new CampaignInfo();
				campaignInfo.setActionAtToday(campaignObj
						.getBoolean("isActionAtToday"));
				JSONArray detailArray = campaignObj
						.getJSONArray("campaignDetailList");
				ArrayList<String> detailList = new ArrayList<String>();
				// Detail entries are copied as strings in the server's order.
				for (int j = 0; j < detailArray.length(); j++) {
					detailList.add(detailArray.getString(j));
				}
				campaignInfo.setCampaignDetailList(detailList);
				store.setCampaignInfo(campaignInfo);
			}
			storeList.add(store);
		}
		return storeList;
	}
}
