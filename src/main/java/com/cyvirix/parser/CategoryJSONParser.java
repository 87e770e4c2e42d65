/*
 * Builds the channel tree, city to channel to sub-channel, that serves as the category list. It
 * uses the same versioned cache as the other parsers. The JSON lives in CHANNEL_JSON_FILE, the
 * stored version goes out as dataV, and the reply replaces the stored copy only when result.update
 * is true.
 */
package com.cyvirix.parser;

import com.cyvirix.model.Channel;
import com.cyvirix.model.ChannelSub;
import com.cyvirix.model.City;
import com.cyvirix.util.Const;
import com.cyvirix.util.FileUtil;
import com.cyvirix.util.HttpUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryJSONParser {
	private final static String BASE_URL = "http://www.shop.example/api/channel.php?";
	public static final String CHANNEL_JSON_FILE="channel_json_file";
	public static ArrayList<City> getCategoryList() throws Exception {
		String url = BASE_URL + "type=1&v=1.0" + Const.COMMON_END_URL;
		JSONObject jsonObj = FileUtil.readJSONFile(CHANNEL_JSON_FILE);
		// The first call, with no stored file, always goes to the network and stores the full
		// reply.
		if (jsonObj == null) {
			jsonObj = HttpUtil.getJSONObjFromUrlByGet(url, false);
			// 保存返回的数据
			FileUtil.saveFile(CHANNEL_JSON_FILE, jsonObj.toString());
		} else {
			String version = jsonObj.getJSONObject("result").getJSONObject(
					"data").getString("version");
			url = url + "&dataV=" + version;
			JSONObject tempObj = HttpUtil.getJSONObjFromUrlByGet(url, false);
			JSONObject result = tempObj.getJSONObject("result");
			// When update is false the reply is discarded, and the stored copy is parsed below
			// with its old version.
			if (result.getBoolean("update")) {
				jsonObj = tempObj;
				FileUtil.saveFile(CHANNEL_JSON_FILE, jsonObj.toString());
			}
		}

		JSONArray cityArray = jsonObj.getJSONObject("result").getJSONObject(
				"data").getJSONObject("rows").getJSONArray("city");
		ArrayList<City> ChannelCityList = new ArrayList<City>();
		City city;
		JSONObject cityObj;
		ArrayList<Channel> channelList;
		Channel channel;
		JSONObject cObj;
		ArrayList<ChannelSub> channelSubList;
		ChannelSub channelSub;
		JSONObject subObj;
		int channelSize;
		// Each city gets fresh lists, so entries are never shared between cities, and the loop
		// bound is read once from the array length.
		for (int i = 0, size = cityArray.length(); i < size; i++) {
			cityObj = cityArray.getJSONObject(i);
			channelList = new ArrayList<Channel>();
			city = new City();
			city.setId(cityObj.getInt("id"));
			city.setName(cityObj.getString("name"));
			JSONArray channelArray = cityObj.getJSONArray("channelRows");
			channelSize = channelArray.length();
			for (int j = 0; j < channelSize; j++) {
				cObj = channelArray.getJSONObject(j);
				channel = new Channel();
				channel.setName(cObj.getString("name"));
				channel.setKeyword(cObj.getString("keyword"));
				// isTop must be a JSON boolean or the text true or false, otherwise getBoolean
				// throws JSONException.
				channel.setTop(cObj.getBoolean("isTop"));
				JSONArray subArray = cObj.getJSONArray("sub");
				channelSubList = new ArrayList<ChannelSub>();
				for (int k = 0, karraySize = subArray.length(); k < karraySize; k++) {
					subObj = subArray.getJSONObject(k);
					channelSub = new ChannelSub();
					channelSub.setName(subObj.getString("name"));
					channelSub.setKeyword(subObj.getString("keyword"));
					channelSub.setTop(subObj.getBoolean("isTop"));
					channelSubList.add(channelSub);
				}
				channel.setChannelSubList(channelSubList);
				channelList.add(channel);
			}
			city.setChannelList(channelList);
			ChannelCityList.add(city);
		}
		return ChannelCityList;
	}
}
