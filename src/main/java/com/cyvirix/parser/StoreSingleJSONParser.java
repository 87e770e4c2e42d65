/*
 * Talks to provider.do about one store: fetching its detail, counting and paging its appraisals,
 * saving an appraisal and adding it to a collection. Reads are GET requests whose query strings
 * are assembled by hand and end with Const.COMMON_END_URL. Writes build a field map and go through
 * MyCyvirixJSONParser.postSigned with the caller's cardId and sig. Network and JSON errors
 * propagate from every method, so callers must catch them.
 */
package com.cyvirix.parser;

import com.cyvirix.model.AppTimes;
import com.cyvirix.model.Contact;
import com.cyvirix.model.KeyWord;
import com.cyvirix.model.StoreSingle;
import com.cyvirix.model.WarmHint;
import com.cyvirix.util.Const;
import com.cyvirix.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreSingleJSONParser {
	private final static String BASE_URL = "http://app.shop.example/shopApp/mobile/provider.do?";
	private final static String RESULT_LIST = "resultList";

	public static StoreSingle getStoreSingle(String providerId)
			throws Exception {
		// providerId is concatenated without URL encoding, so it must contain no characters that
		// need escaping. For example, id 42 gives method=detail&providerId=42&v=1.0 followed by
		// the common suffix.
		String url = BASE_URL + "method=detail&providerId=" + providerId
				+ "&v=1.0" + Const.COMMON_END_URL;
		// The store fields sit under result; a reply without that key throws before any model is
		// built.
		JSONObject jObj = HttpUtil.getJSONObjFromUrlByGet(url, false)
				.getJSONObject("result");
		StoreSingle storeSingle = new StoreSingle();
		storeSingle.setId(jObj.getString("id"));
		storeSingle.setName(jObj.getString("name"));
		storeSingle.setAddr(jObj.getString("addr"));
		storeSingle.setAppTimes(jObj.getString("appTimes"));
		storeSingle.setPositiveAppraiseCount(jObj
				.getString("positiveAppraiseCount"));
		storeSingle.setModerateAppraiseCount(jObj
				.getString("moderateAppraiseCount"));
		storeSingle.setNegativeAppraiseCount(jObj
				.getString("negativeAppraiseCount"));
		ArrayList<String> imagesList = new ArrayList<String>();
		// imagesList, warmHintList and keywordList are required arrays: an empty array gives an
		// empty list, and an absent key throws.
		JSONArray imagesArray = jObj.getJSONArray("imagesList");
		for (int i = 0; i < imagesArray.length(); i++) {
			imagesList.add(imagesArray.getString(i));
		}
		storeSingle.setImagesList(imagesList);
		ArrayList<WarmHint> warmHintList = new ArrayList<WarmHint>();
		JSONArray warmHintArray = jObj.getJSONArray("warmHintList");
		for (int i = 0; i < warmHintArray.length(); i++) {
			WarmHint warmHint = new WarmHint();
			// Only each hint's title is kept.
			warmHint.setTitle(warmHintArray.getJSONObject(i).getString("title"));
			warmHintList.add(warmHint);
		}
		storeSingle.setWarmHintList(warmHintList);
		ArrayList<KeyWord> keywordList = new ArrayList<KeyWord>();
		JSONArray keywordArray = jObj.getJSONArray("keywordList");
		for (int i = 0; i < keywordArray.length(); i++) {
			JSONObject kwObj = keywordArray.getJSONObject(i);
			KeyWord keyWord = new KeyWord();
			keyWord.setKw(kwObj.getString("kw"));
			keyWord.setCategory(kwObj.getString("category"));
			keyWord.setKwId(kwObj.getString("kwId"));
			keywordList.add(keyWord);
		}
		storeSingle.setKeywordList(keywordList);
		// Unlike the arrays above, campaignInfo may be absent or JSON null, which leaves the
		// campaign unset.
		if (!jObj.isNull("campaignInfo")) {
			JSONObject campaignObj = jObj.getJSONObject("campaignInfo");
			StoreSingle.SingleCampaignInfo campaignInfo = storeSingle.new SingleCampaignInfo();
			campaignInfo.setActionAtToday(campaignObj
					.getBoolean("isActionAtToday"));
			// The detail array is converted by MyCyvirixJSONParser.getCampaignDetails instead of
			// being copied inline as in SearchJSONParser.
			campaignInfo.setCampaignDetailList(MyCyvirixJSONParser
					.getCampaignDetails(campaignObj
							.getJSONArray("campaignDetailList")));
			storeSingle.setCampaignInfo(campaignInfo);
		}
		storeSingle.setDisDescription(jObj.getString("disDescription"));
		storeSingle.setScore(jObj.getInt("score"));
		// contact is a required nested object that holds the area code and phone.
		JSONObject contactObj = jObj.getJSONObject("contact");
		Contact contact = new Contact();
		contact.setAreaCode(contactObj.getString("areaCode"));
		contact.setPhone(contactObj.getString("phone"));
		storeSingle.setContact(contact);
		storeSingle.setCollectTimes(jObj.getInt("collectTimes"));
		storeSingle.setXpos(jObj.getString("xpos"));
		storeSingle.setYpos(jObj.getString("ypos"));
		// The four discount values are stored as the server's strings, without parsing.
		storeSingle.setSilverDiscount(jObj.getString("silverDiscount"));
		storeSingle.setGoldDiscount(jObj.getString("goldDiscount"));
		storeSingle.setVipDiscount(jObj.getString("vipDiscount"));
		storeSingle.setYkylDiscount(jObj.getString("ykylDiscount"));
		storeSingle.setIntro(jObj.getString("intro"));
		storeSingle.setBusline(jObj.getString("busline"));
		return storeSingle;
	}

	public static String getAppTimesCounts(String providerId, String minScore,
			String maxScore) throws Exception {
		// minScore and maxScore go into the query unchanged, so the caller decides their format.
		String url = BASE_URL + "method=appTimesCount&providerId=" + providerId
				+ "&minScore=" + minScore + "&maxScore=" + maxScore + "&v=1.0"
				+ Const.COMMON_END_URL;
		// The integer count is turned into a String by concatenation, so a count of 7 is returned
		// as "7".
		return HttpUtil.getJSONObjFromUrlByGet(url, false)
				.getJSONObject("result").getInt("count")
				+ "";
	}

	public static ArrayList<AppTimes> getAppTimes(String providerId,
			String pageNo, String minScore, String maxScore) throws Exception {
		// pageNo is a String here, unlike the int paging in SearchJSONParser, and is put into the
		// query as given.
		String url = BASE_URL + "method=appTimes&providerId=" + providerId
				+ "&pageNo=" + pageNo + "&minScore=" + minScore + "&maxScore="
				+ maxScore + "&v=1.0" + Const.COMMON_END_URL;
		JSONArray jsonArray = HttpUtil.getJSONObjFromUrlByGet(url, false)
				.getJSONArray(RESULT_LIST);
		ArrayList<AppTimes> appTimesList = new ArrayList<AppTimes>();
		for (int i = 0, size = jsonArray.length(); i < size; i++) {
			JSONObject obj = jsonArray.getJSONObject(i);
			AppTimes appTimes = new AppTimes();
			appTimes.setNickName(obj.getString("nickName"));
			appTimes.setRemark(obj.getString("remark"));
			appTimes.setCreateTime(obj.getString("createTime"));
			appTimes.setScore(obj.getInt("score"));
			appTimesList.add(appTimes);
		}
		return appTimesList;
	}

	public static boolean saveAppTimes(String cardId, String providerId,
			int score, String remark, String sig) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("providerId", providerId);
		map.put("score", score + "");
		map.put("remark", remark);
		// Only success is returned from the signed reply; a reply without that key throws instead
		// of returning false. cardId and sig are passed to postSigned, not placed in the map.
		return MyCyvirixJSONParser.postSigned(BASE_URL + "method=saveAppTimes",
				map, cardId, sig).getBoolean("success");
	}

	public static boolean addMyCollection(String cardId, String providerId,
			String sig) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("providerId", providerId);
		// providerId is the only form field; cardId and sig travel alongside the map, as in
		// saveAppTimes.
		return MyCyvirixJSONParser.postSigned(BASE_URL + "method=addCollection",
				map, cardId, sig).getBoolean("success");
	}
}
