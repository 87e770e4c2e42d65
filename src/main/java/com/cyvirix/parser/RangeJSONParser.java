/*
 * Loads the city, district and range tree and caches the raw JSON in a file. On first use it
 * downloads and saves the whole reply. Later calls send the cached data version as dataV and
 * replace the cache only when the reply's result.update is true. The cached or fresh JSON is then
 * walked level by level into City, District and Range lists in server order.
 */
package com.cyvirix.parser;

import com.cyvirix.model.City;
import com.cyvirix.model.District;
import com.cyvirix.model.Range;
import com.cyvirix.util.Const;
import com.cyvirix.util.FileUtil;
import com.cyvirix.util.HttpUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RangeJSONParser {
	private final static String BASE_URL = "http://www.shop.example/api/range.php?";
	public static final String RANGE_JSON_FILE = "range_json_file";

	public static ArrayList<City> getRangeList() throws Exception {
		String url = BASE_URL + "type=1&v=1.0" + Const.COMMON_END_URL;
		// A null return is treated as having no cache yet.
		JSONObject jsonObj = FileUtil.readJSONFile(RANGE_JSON_FILE);
		if (jsonObj == null) {
			jsonObj = HttpUtil.getJSONObjFromUrlByGet(url, false);
			// 保存返回的数据
			FileUtil.saveFile(RANGE_JSON_FILE, jsonObj.toString());
		} else {
			String version = jsonObj.getJSONObject("result").getJSONObject(
					"data").getString("version");
			// For example, a cached version "12" makes the request end with &dataV=12, and the
			// update flag in the reply decides whether the cache is replaced.
			url = url + "&dataV=" + version;
			JSONObject tempObj = HttpUtil.getJSONObjFromUrlByGet(url, false);
			JSONObject result = tempObj.getJSONObject("result");
			// When update is false the new reply is discarded and the cached object is parsed
			// instead.
			if (result.getBoolean("update")) {
				jsonObj = tempObj;
				FileUtil.saveFile(RANGE_JSON_FILE, jsonObj.toString());
			}
		}

		// Both paths leave jsonObj in the full format, with the rows under result.data.rows.city.
		JSONArray cityArray = jsonObj.getJSONObject("result").getJSONObject(
				"data").getJSONObject("rows").getJSONArray("city");
		ArrayList<City> rangeCityList = new ArrayList<City>();
		City city;
		JSONObject cityObj;
		ArrayList<District> districtList;
		District district;
		JSONObject dObj;
		ArrayList<Range> rangeList;
		Range range;
		JSONObject rObj;
		for (int i = 0, size = cityArray.length(); i < size; i++) {
			cityObj = cityArray.getJSONObject(i);
			districtList = new ArrayList<District>();
			city = new City();
			city.setId(cityObj.getInt("id"));
			city.setName(cityObj.getString("name"));
			JSONArray disArray = cityObj.getJSONArray("disRows");
			for (int j = 0, disSize = disArray.length(); j < disSize; j++) {
				dObj = disArray.getJSONObject(j);
				district = new District();
				district.setId(dObj.getInt("id"));
				district.setName(dObj.getString("name"));
				JSONArray rangeArray = dObj.getJSONArray("rangeRows");
				rangeList = new ArrayList<Range>();
				for (int k = 0, rangeSize = rangeArray.length(); k < rangeSize; k++) {
					rObj = rangeArray.getJSONObject(k);
					range = new Range();
					range.setId(rObj.getInt("id"));
					range.setName(rObj.getString("name"));
					range.setTop(rObj.getBoolean("isTop"));
					rangeList.add(range);
				}
				district.setRangeList(rangeList);
				districtList.add(district);
			}
			city.setDistictList(districtList);
			rangeCityList.add(city);
		}
		return rangeCityList;
	}
}
