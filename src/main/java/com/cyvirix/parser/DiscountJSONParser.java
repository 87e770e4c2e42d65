/*
 * Searches discount campaigns and supplies the block and category choices used as search filters.
 * getDiscountProviders posts the filters to campaign.do with method=search and maps each
 * resultList entry to a DiscountProvider. getDiscountProvidersArea and getDiscountCategory fetch a
 * JSON array by GET and return it behind a fixed first entry with an empty id, so list position n
 * holds server entry n−1.
 */
package com.cyvirix.parser;

import com.cyvirix.model.DiscountProvider;
import com.cyvirix.model.DiscountProviderInfo;
import com.cyvirix.util.Const;
import com.cyvirix.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DiscountJSONParser {
	private final static String BASE_URL = "http://app.shop.example/shopApp/mobile/campaign.do?";
	private final static String RESULT_LIST="resultList";
	
	public static ArrayList<DiscountProvider> getDiscountProviders(
			int cityId,String date,String blockId,String categoryId,int pageNo,int pageSize,double xpos,double ypos) throws Exception {
		// cityId, xpos and ypos are sent only when greater than zero, and date, blockId and
		// categoryId only when not null, so 0 or null leaves that filter out. pageNo and pageSize
		// are always sent as given.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (cityId > 0)
			params.add(new BasicNameValuePair("cityId", ""+cityId));
		if (date != null)
			params.add(new BasicNameValuePair("date", date + ""));
		if (xpos > 0)
			params.add(new BasicNameValuePair("xpos", xpos + ""));
		if (ypos > 0)
			params.add(new BasicNameValuePair("ypos", ypos + ""));
		if (blockId != null)
			params.add(new BasicNameValuePair("blockId", blockId + ""));
		if (categoryId != null)
			params.add(new BasicNameValuePair("categoryId", categoryId + ""));
		params.add(new BasicNameValuePair("pageNo", pageNo + ""));
		params.add(new BasicNameValuePair("pageSize", pageSize + ""));
		// This endpoint is called with v=1.1, while the other parsers send v=1.0.
		params.add(new BasicNameValuePair("v", "1.1"));
		params.add(new BasicNameValuePair("callType", "android"));
		params.add(new BasicNameValuePair("uuid", Const.IMEI));
		JSONObject jsonObj = HttpUtil.getJSONObjFromUrlByPost(BASE_URL
				+ "method=search", params, false);
		JSONObject discountObj;
		DiscountProvider discountProvider;
		ArrayList<DiscountProvider> discountList = new ArrayList<DiscountProvider>();
		// The list sits at the top level of the reply under resultList, not under result.data as
		// in the other parsers.
		JSONArray jsonArray = jsonObj.getJSONArray(RESULT_LIST);
		for (int i = 0, size = jsonArray.length(); i < size; i++) {
			discountObj = jsonArray.getJSONObject(i);
			discountProvider = new DiscountProvider();
			// appraiseNum, consumeType and totalScore are read as int, and the other fields, the
			// coordinates included, as text.
			discountProvider.setAppraiseNum(discountObj.getInt("appraiseNum"));
			discountProvider.setBlockName(discountObj.getString("blockName"));
			discountProvider.setCampaignDiscount(discountObj
					.getString("campaignDiscount"));
			discountProvider.setCampaignPrice(discountObj
					.getString("campaignPrice"));
			discountProvider.setCatering(discountObj.getBoolean("isCatering"));
			discountProvider.setConsumeType(discountObj.getInt("consumeType"));
			discountProvider.setDescription(discountObj
					.getString("description"));
			discountProvider.setImage(discountObj.getString("image"));
			discountProvider.setProviderName(discountObj
					.getString("providerName"));
			discountProvider.setProviderId(discountObj.getString("providerId"));
			discountProvider.setSilverDiscount(discountObj
					.getString("silverDiscount"));
			discountProvider.setTotalScore(discountObj.getInt("totalScore"));
			discountProvider.setXpos(discountObj.getString("xpos"));
			discountProvider.setYpos(discountObj.getString("ypos"));
			discountProvider.setDisDescription(discountObj
					.getString("disDescription"));
			discountProvider.setConsumptionPerPerson(discountObj
					.getString("consumptionPerPerson"));
			discountList.add(discountProvider);
		}
		return discountList;
	}

	public static ArrayList<DiscountProviderInfo> getDiscountProvidersArea(
			int cityId) throws Exception {
		String url=BASE_URL+"method=blockInfo"+"&cityId="+cityId+"&v=1.1"+Const.COMMON_END_URL;
		DiscountProviderInfo area;
		ArrayList<DiscountProviderInfo> discountAreaList = new ArrayList<DiscountProviderInfo>();
		JSONArray jsonArray = HttpUtil.getJSONArrayFromUrlByGet(url, false);
		JSONObject discountObj;
		// the first entry is the "any" choice, the rest come from the server
		for (int i = 0, size = jsonArray.length()+1, k=0; i < size; i++) {
			// The loop runs one step more than the server array, with i counting output entries
			// and k counting server entries. For example, 3 blocks from the server give i from 0
			// to 3, k from 0 to 2, and 4 entries in all.
			area = new DiscountProviderInfo();
			if(i==0){
				area.setId("");
				area.setName("不限");
				discountAreaList.add(area);
				continue;
			}
			discountObj = jsonArray.getJSONObject(k);
			area.setId(discountObj.getString("id"));
			area.setName(discountObj.getString("name"));
			discountAreaList.add(area);
			k++;
		}
		return discountAreaList;
	}

	public static ArrayList<DiscountProviderInfo> getDiscountCategory(int cityId)
			throws Exception {
		String url=BASE_URL+"method=categoryList"+"&cityId="+cityId+"&v=1.1"+Const.COMMON_END_URL;
		DiscountProviderInfo category;
		ArrayList<DiscountProviderInfo> categoryList = new ArrayList<DiscountProviderInfo>();
		// The fixed first entry is built before the array is read and i = 0 does nothing in the
		// loop, so the result has the same shape as getDiscountProvidersArea, with one extra entry
		// in front.
		category = new DiscountProviderInfo();
		JSONArray jsonArray = HttpUtil.getJSONArrayFromUrlByGet(url, false);
		category.setId("");
		category.setName("不限");
		categoryList.add(category);
		for (int i = 0, size = jsonArray.length() +1 ,k=0; i < size; i++) {
			
			if(i==0){
			}else{
				category = new DiscountProviderInfo();
				// k trails i by one, so server entry k goes to list position k+1.
				JSONObject discountObj =  jsonArray.getJSONObject(k) ;
				category.setId(discountObj.getString("id"));
				category.setName(discountObj.getString("name"));
				k++;
				categoryList.add(category);
			}
		}
		return categoryList;
	}
}
