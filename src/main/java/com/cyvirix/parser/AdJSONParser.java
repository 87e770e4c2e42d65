/*
 * Builds the home-page ad model and the market model for every city from the shop's JSON API, and
 * reports the chosen city and areas back to the server. getIndexAdInfos keeps a local copy of the
 * ad JSON under INDEX_AD_JSON_FILE and asks the server only for changes since the stored version.
 * It then walks result.data.rows.city into IndexAdInfo objects with their top ads, nearby ranges
 * and nearby channels. getMarketInfos always fetches fresh data and returns its cells keyed by
 * city id, while the two send methods return the server's reply text unparsed.
 */
package com.cyvirix.parser;

import com.cyvirix.model.IndexAdInfo;
import com.cyvirix.model.IndexAdMarketInfo;
import com.cyvirix.util.Const;
import com.cyvirix.util.FileUtil;
import com.cyvirix.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdJSONParser {
	private final static String BASE_URL = "http://www.shop.example/api/ad.php?";
	public static final String INDEX_AD_JSON_FILE="index_ad_json_file";

	/**
	 * A missing key or a wrong type anywhere in the JSON makes org.json throw JSONException, which
	 * leaves through throws Exception, so a null list is never returned.
	 */
	public static ArrayList<IndexAdInfo> getIndexAdInfos() throws Exception {
		String url = BASE_URL + "type=1&v=1.0" + Const.COMMON_END_URL;
		JSONObject jsonObj = FileUtil.readJSONFile(INDEX_AD_JSON_FILE);
		// With no stored copy the full data set is fetched and stored as is, so its data.version
		// is there to send on the next call.
		if (jsonObj == null) {
			jsonObj = HttpUtil.getJSONObjFromUrlByGet(url, false);
			// 保存返回的数据
			FileUtil.saveFile(INDEX_AD_JSON_FILE, jsonObj.toString());
		} else {
			// With a stored copy, its version is sent as dataV, and the reply is used only when
			// result.update is true; otherwise the reply is dropped and the stored copy is parsed.
			String version = jsonObj.getJSONObject("result").getJSONObject(
					"data").getString("version");
			url = url + "&dataV=" + version;
			JSONObject tempObj = HttpUtil.getJSONObjFromUrlByGet(url, false);
			JSONObject result = tempObj.getJSONObject("result");
			if (result.getBoolean("update")) {
				jsonObj = tempObj;
				FileUtil.saveFile(INDEX_AD_JSON_FILE, jsonObj.toString());
			}
		}
		// jsonObj is now either the fresh reply or the stored copy, and parsing reads only from
		// it.
		JSONArray cityArray = jsonObj.getJSONObject("result").getJSONObject(
				"data").getJSONObject("rows").getJSONArray("city");
		ArrayList<IndexAdInfo> infoList = new ArrayList<IndexAdInfo>();
		for (int i = 0; i < cityArray.length(); i++) {
			JSONObject obj = cityArray.getJSONObject(i);
			IndexAdInfo adInfo = new IndexAdInfo();
			adInfo.setId(obj.getInt("id"));
			adInfo.setName(obj.getString("name"));
			JSONObject addObj = obj.getJSONObject("adRows");
			// Only the title of the first entry is kept for these three ad slots, and an empty
			// array makes getJSONObject(0) throw.
			adInfo.setIndexZkfbAd(addObj.getJSONArray("indexZkfbAd")
					.getJSONObject(0).getString("title"));
			adInfo.setIndexBrandAd(addObj.getJSONArray("indexBrandAd")
					.getJSONObject(0).getString("title"));
			adInfo.setIndexRankAd(addObj.getJSONArray("indexRankAd")
					.getJSONObject(0).getString("title"));
			ArrayList<IndexAdInfo.IndexTopAd> indexTopAdList = new ArrayList<IndexAdInfo.IndexTopAd>();
			JSONArray topAdArray = addObj.getJSONArray("indexTopAd");
			if (topAdArray.length() > 0) {
				for (int j = 0; j < topAdArray.length(); j++) {
					JSONObject topAdObj = topAdArray.getJSONObject(j);
					// The inner-class entries are created through adInfo, so each one is bound to
					// the IndexAdInfo that owns it.
					IndexAdInfo.IndexTopAd topAd = adInfo.new IndexTopAd();
					topAd.setTitle(topAdObj.getString("title"));
					topAd.setPicurl(topAdObj.getString("picurl"));
					topAd.setUrl(topAdObj.getString("url"));
					indexTopAdList.add(topAd);
				}
			}
			// An empty indexTopAd array still yields an empty, non-null list.
			adInfo.setIndexTopAdList(indexTopAdList);
			ArrayList<IndexAdInfo.IndexNearRange> indexNearRangeList = new ArrayList<IndexAdInfo.IndexNearRange>();
			JSONArray nearRangeArray = addObj.getJSONArray("indexNearRange");
			for (int j = 0; j < nearRangeArray.length(); j++) {
				JSONObject nearRangeObj = nearRangeArray.getJSONObject(j);
				IndexAdInfo.IndexNearRange nearRange = adInfo.new IndexNearRange();
				nearRange.setId(nearRangeObj.getInt("id"));
				nearRange.setName(nearRangeObj.getString("name"));
				nearRange.setXpos(nearRangeObj.getString("xpos"));
				nearRange.setYpos(nearRangeObj.getString("ypos"));
				indexNearRangeList.add(nearRange);
			}
			adInfo.setIndexNearRangeList(indexNearRangeList);
			ArrayList<IndexAdInfo.IndexNearChannel> indexNearChannels=new ArrayList<IndexAdInfo.IndexNearChannel>();
			JSONArray nearChannelArray=addObj.getJSONArray("indexNearChannel");
			for (int j = 0; j < nearChannelArray.length(); j++) {
				JSONObject nearChannelObj=nearChannelArray.getJSONObject(j);
				IndexAdInfo.IndexNearChannel nearChannel=adInfo.new IndexNearChannel();
				nearChannel.setClassId(nearChannelObj.getString("classId"));
				nearChannel.setName(nearChannelObj.getString("name"));
				nearChannel.setPicurl(nearChannelObj.getString("picurl"));
				indexNearChannels.add(nearChannel);
			}
			adInfo.setIndexNearChannelList(indexNearChannels);
			infoList.add(adInfo);
		}
		return infoList;
	}

	/**
	 * There is no stored copy here, so every call goes to the network.
	 */
	public static HashMap<Integer, IndexAdMarketInfo> getMarketInfos()
			throws Exception {
		String url = "http://www.shop.example/api/market.php?type=1&v=1.0"
				+ Const.COMMON_END_URL;
		JSONObject jsonObj = HttpUtil.getJSONObjFromUrlByGet(url, false);
		JSONArray cityArray = jsonObj.getJSONObject("result").getJSONObject(
				"data").getJSONObject("rows").getJSONArray("city");
		HashMap<Integer, IndexAdMarketInfo> marketInfos = new HashMap<Integer, IndexAdMarketInfo>();
		for (int i = 0; i < cityArray.length(); i++) {
			JSONObject obj = cityArray.getJSONObject(i);
			IndexAdMarketInfo marketInfo = new IndexAdMarketInfo();
			marketInfo.setId(obj.getInt("id"));
			ArrayList<IndexAdMarketInfo.IndexAdMarketInfoCell> cells = new ArrayList<IndexAdMarketInfo.IndexAdMarketInfoCell>();
			JSONArray marketArray = obj.getJSONArray("marketRows");
			for (int j = 0; j < marketArray.length(); j++) {
				JSONObject marketObj = marketArray.getJSONObject(j);
				IndexAdMarketInfo.IndexAdMarketInfoCell cell = new IndexAdMarketInfo.IndexAdMarketInfoCell();
				cell.setTitle(marketObj.getString("title"));
				cell.setPicUrl(marketObj.getString("picUrl"));
				cell.setMarkePageUrl(marketObj.getString("markePageUrl"));
				cells.add(cell);
			}
			marketInfo.setMarketInfoCells(cells);
			// The map is keyed by city id, so if two cities share an id the later one replaces the
			// earlier.
			marketInfos.put(obj.getInt("id"), marketInfo);
		}
		return marketInfos;
	}
	
	
	public static String sendCityInfo(String cityId) throws Exception {
		String url = "http://app.shop.example/shopApp/mobile/changeCity.do?"
				+ "cityId="+cityId + "&v=1.0&callType=android&uuid="
				+ Const.IMEI;
		String result = HttpUtil.getReturnStrFromUrl(1, url, null, false);
		return result;
	}
	/**
	 * ranges is expected to end with one separator that gets cut off, so "3,7," is sent as "3,7".
	 * An empty string makes substring(0, -1) throw StringIndexOutOfBoundsException.
	 */
	public static String sendAreaInfo(String ranges) throws Exception {
		String url = "http://app.shop.example/shopApp/mobile/" +           
				"attentionRanges.do?"
				+ "ranges="+ranges.substring(0, ranges.length()-1) + "&v=1.0&callType=android&uuid="
				+ Const.IMEI;
		String result = HttpUtil.getReturnStrFromUrl(1, url, null, false);
		return result;
	}
	
	
	
	

}
