/*
 * Wraps the member endpoints of the shop server. Each public method builds a parameter map, sends
 * it through post or postSigned, and turns the "result" object of the JSON reply into model
 * objects. post adds version, client type and device id, signs the map when given a sig, and
 * unwraps "result". postSigned adds the card id first, so the signature covers it. Most calls pass
 * the result through checkSuccess, which turns success=false into an Exception carrying msg. The
 * password and delete calls return the flag instead. Login and password changes use HTTPS; the
 * rest use plain HTTP.
 */
package com.cyvirix.parser;

import com.cyvirix.model.CampaignDetail;
import com.cyvirix.model.CampaignInfo;
import com.cyvirix.model.Consumption;
import com.cyvirix.model.Coupon;
import com.cyvirix.model.CyvirixAccount;
import com.cyvirix.model.MyCollection;
import com.cyvirix.model.jsonreturn.PwdReturnModel;
import com.cyvirix.util.Const;
import com.cyvirix.util.HttpUtil;
import com.cyvirix.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCyvirixJSONParser {
	private static final String BASE_URL = "http://app.shop.example/shopApp/mobile/member.do?";
	private static final String BASE_HTTPS_URL = "https://app.shop.example/shopApp/mobile/member.do?";
	/**
	 * Key of the array holding the rows in consumption, coupon and collection replies.
	 */
	private final static String RESULT_LIST = "resultList";

	public static CyvirixAccount login(String username, String pwd)
			throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("pwd", pwd);
		// Login is sent unsigned because sig is null; the sig arrives inside the returned account.
		JSONObject jObj = post(BASE_HTTPS_URL + "method=login", map, null);
		checkSuccess(jObj);
		return getAccount(jObj.getJSONObject("account"));
	}

	public static PwdReturnModel changeLoginPwd(String cardId, String oldPwd,
			String newPwd, String sig) throws Exception {
		return changePwd("changeLoginPwd", cardId, oldPwd, newPwd, sig);
	}

	public static PwdReturnModel ChangePayPwd(String cardId, String oldPwd,
			String newPwd, String sig) throws Exception {
		return changePwd("changePayPwd", cardId, oldPwd, newPwd, sig);
	}

	/**
	 * Shared by both password changes, with the method name choosing the endpoint. The reply comes
	 * back as a model without checkSuccess, so a rejected old password shows up in success and msg
	 * rather than as an exception.
	 */
	private static PwdReturnModel changePwd(String method, String cardId,
			String oldPwd, String newPwd, String sig) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("oldPwd", oldPwd);
		map.put("newPwd", newPwd);
		return getPwdReturnModel(postSigned(BASE_HTTPS_URL + "method=" + method,
				map, cardId, sig));
	}

	/**
	 * Fetches one page and maps each row to a Consumption together with its nested detail list; an
	 * empty resultList gives an empty list. Every key is read with a strict getter, so a single
	 * missing field throws a JSONException and no partial list is returned.
	 */
	public static ArrayList<Consumption> getCousumeHistory(String cardId,
			String sig, int pageNo, int pageSize) throws Exception {
		JSONArray jsonArray = getConsumeHistoryResult(cardId, sig, pageNo,
				pageSize).getJSONArray(RESULT_LIST);
		ArrayList<Consumption> consumptionList = new ArrayList<Consumption>();
		for (int i = 0, size = jsonArray.length(); i < size; i++) {
			JSONObject obj = jsonArray.getJSONObject(i);
			Consumption consumption = new Consumption();
			consumption.setReserveId(obj.getString("reserveId"));
			consumption.setProviderId(obj.getString("providerId"));
			consumption.setProviderName(obj.getString("providerName"));
			consumption.setConsumeTime(obj.getString("consumeTime"));
			consumption.setConsumeStatus(obj.getInt("consumeStatus"));
			consumption.setSumConsumeAmt(obj.getString("sumConsumeAmt"));
			consumption.setSumSavedAmt(obj.getString("sumSavedAmt"));
			JSONArray detailArray = obj.getJSONArray("detailList");
			ArrayList<Consumption.Detail> detailList = new ArrayList<Consumption.Detail>();
			for (int j = 0; j < detailArray.length(); j++) {
				JSONObject detailObj = detailArray.getJSONObject(j);
				Consumption.Detail detail = new Consumption.Detail();
				detail.setConsumeAmt(detailObj.getString("consumeAmt"));
				detail.setResourceName(detailObj.getString("resourceName"));
				detailList.add(detail);
			}
			consumption.setDetailList(detailList);
			consumptionList.add(consumption);
		}
		return consumptionList;
	}

	/**
	 * Sends the same paged request again and returns only totalCount as a string; for example, 37
	 * becomes "37". It shares no reply with getCousumeHistory.
	 */
	public static String getCousumeHistoryCount(String cardId, String sig,
			int pageNo, int pageSize) throws Exception {
		return getConsumeHistoryResult(cardId, sig, pageNo, pageSize).getInt(
				"totalCount")
				+ "";
	}

	/**
	 * Passes an empty map, so the signed parameters are only the card id and the common fields
	 * that post adds.
	 */
	public static ArrayList<Coupon> getCoupons(String cardId, String sig)
			throws Exception {
		JSONObject jObj = postSigned(BASE_URL + "method=coupons",
				new HashMap<String, String>(), cardId, sig);
		checkSuccess(jObj);
		JSONArray jsonArray = jObj.getJSONArray(RESULT_LIST);
		ArrayList<Coupon> couponList = new ArrayList<Coupon>();
		for (int i = 0, size = jsonArray.length(); i < size; i++) {
			JSONObject obj = jsonArray.getJSONObject(i);
			Coupon coupon = new Coupon();
			coupon.setCode(obj.getString("code"));
			coupon.setName(obj.getString("name"));
			coupon.setEndTime(obj.getString("endTime"));
			couponList.add(coupon);
		}
		return couponList;
	}

	public static ArrayList<MyCollection> getMyCollections(String cardId,
			int pageNo, int pageSize, String sig) throws Exception {
		return getCollections(getCollectionsResult(cardId, pageNo, pageSize,
				sig));
	}

	/**
	 * A separate request with the same paging parameters; only totalCount is taken from its reply.
	 */
	public static String getMyCollectionsCount(String cardId, int pageNo,
			int pageSize, String sig) throws Exception {
		return getCollectionsResult(cardId, pageNo, pageSize, sig).getInt(
				"totalCount")
				+ "";
	}

	/**
	 * Uses the same endpoint as getMyCollections but sends no pageNo or pageSize.
	 */
	public static ArrayList<MyCollection> getMyCollectionsList(String cardId,
			String sig) throws Exception {
		JSONObject jObj = postSigned(BASE_URL + "method=collections",
				new HashMap<String, String>(), cardId, sig);
		checkSuccess(jObj);
		return getCollections(jObj);
	}

	/**
	 * Returns the success flag without checkSuccess, so a refused delete gives false instead of an
	 * exception.
	 */
	public static boolean deleteMyCollection(String cardId, String providerId,
			String sig) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("providerId", providerId);
		return postSigned(BASE_URL + "method=deleteCollection", map, cardId,
				sig).getBoolean("success");
	}

	public static CyvirixAccount userInfo(String cardId, String sig)
			throws Exception {
		JSONObject jObj = postSigned(BASE_URL + "method=userInfo",
				new HashMap<String, String>(), cardId, sig);
		checkSuccess(jObj);
		return getAccount(jObj.getJSONObject("account"));
	}

	/**
	 * An unsigned GET whose query is built by hand, with Const.COMMON_END_URL appended after
	 * v=1.0. The code is read from result.activeCode.
	 */
	public static String getActiveCode() throws Exception {
		String url = BASE_URL + "method=activeCode&v=1.0"
				+ Const.COMMON_END_URL;
		return HttpUtil.getJSONObjFromUrlByGet(url, false)
				.getJSONObject("result").getString("activeCode");
	}

	/**
	 * Package-visible so the other parsers can reuse it. Every key is required, and status and
	 * savedMoney must convert to int, otherwise a JSONException is thrown.
	 */
	static CyvirixAccount getAccount(JSONObject obj) throws Exception {
		CyvirixAccount account = new CyvirixAccount();
		account.setStatus(obj.getInt("status"));
		account.setCardId(obj.getString("cardId"));
		account.setName(obj.getString("name"));
		account.setNickname(obj.getString("nickname"));
		account.setBanlance(obj.getString("banlance"));
		account.setPoint(obj.getString("point"));
		account.setIcon(obj.getString("icon"));
		account.setSavedMoney(obj.getInt("savedMoney"));
		account.setSig(obj.getString("sig"));
		account.setSessionId(obj.getString("sessionId"));
		account.setPhone(obj.getString("phone"));
		return account;
	}

	/**
	 * Shared by the history list and count, so both send the same paged request and both throw
	 * when success is false.
	 */
	private static JSONObject getConsumeHistoryResult(String cardId,
			String sig, int pageNo, int pageSize) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNo", pageNo + "");
		map.put("pageSize", pageSize + "");
		JSONObject jObj = postSigned(BASE_URL + "method=consumeHistory", map,
				cardId, sig);
		checkSuccess(jObj);
		return jObj;
	}

	private static JSONObject getCollectionsResult(String cardId, int pageNo,
			int pageSize, String sig) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNo", pageNo + "");
		map.put("pageSize", pageSize + "");
		JSONObject jObj = postSigned(BASE_URL + "method=collections", map,
				cardId, sig);
		checkSuccess(jObj);
		return jObj;
	}

	/**
	 * rangeName and campaignInfo are optional. isNull is true both for a missing key and for JSON
	 * null, and the field is then left null. All other keys must be present.
	 */
	private static ArrayList<MyCollection> getCollections(JSONObject jObj)
			throws Exception {
		JSONArray jsonArray = jObj.getJSONArray(RESULT_LIST);
		ArrayList<MyCollection> collectionList = new ArrayList<MyCollection>();
		for (int i = 0, size = jsonArray.length(); i < size; i++) {
			JSONObject obj = jsonArray.getJSONObject(i);
			MyCollection collection = new MyCollection();
			collection.setId(obj.getString("id"));
			collection.setName(obj.getString("name"));
			if (!obj.isNull("rangeName")) {
				collection.setRangeName(obj.getString("rangeName"));
			}
			collection.setDescription(obj.getString("description"));
			collection.setScore(obj.getInt("score"));
			collection.setDisDescription(obj.getString("disDescription"));
			if (!obj.isNull("campaignInfo")) {
				JSONObject campaignObj = obj.getJSONObject("campaignInfo");
				CampaignInfo campaignInfo = new CampaignInfo();
				// Read from the key isActionAtToday, while the setter is named setActionAtToday.
				campaignInfo.setActionAtToday(campaignObj
						.getBoolean("isActionAtToday"));
				campaignInfo.setCampaignDetailList(getCampaignDetails(campaignObj
						.getJSONArray("campaignDetailList")));
				collection.setCampaignInfo(campaignInfo);
			}
			collectionList.add(collection);
		}
		return collectionList;
	}

	/**
	 * Maps the entries in array order; an empty array gives an empty list.
	 */
	static ArrayList<CampaignDetail> getCampaignDetails(JSONArray detailArray)
			throws Exception {
		ArrayList<CampaignDetail> detailList = new ArrayList<CampaignDetail>();
		for (int i = 0; i < detailArray.length(); i++) {
			JSONObject detailObj = detailArray.getJSONObject(i);
			CampaignDetail detail = new CampaignDetail();
			detail.setDisDescription(detailObj.getString("disDescription"));
			detail.setDescription(detailObj.getString("description"));
			detail.setCampaignDiscount(detailObj.getString("campaignDiscount"));
			detail.setCampaignPrice(detailObj.getString("campaignPrice"));
			detail.setConsumeType(detailObj.getInt("consumeType"));
			detailList.add(detail);
		}
		return detailList;
	}

	/**
	 * Does not check success. Both success and msg must be present, otherwise a JSONException is
	 * thrown.
	 */
	static PwdReturnModel getPwdReturnModel(JSONObject jObj)
			throws Exception {
		PwdReturnModel pModel = new PwdReturnModel();
		pModel.setSuccess(jObj.getBoolean("success"));
		pModel.setMsg(jObj.getString("msg"));
		return pModel;
	}

	/**
	 * Called before any payload is read. When success is false, the msg text becomes the
	 * exception's message.
	 */
	static void checkSuccess(JSONObject jObj) throws Exception {
		if (!jObj.getBoolean("success")) {
			throw new Exception(jObj.getString("msg"));
		}
	}

	/**
	 * Adds cardId to the caller's map before post signs it, so the card id is part of the signed
	 * parameters. Every caller in this class passes a fresh map.
	 */
	static JSONObject postSigned(String url, Map<String, String> map,
			String cardId, String sig) throws Exception {
		map.put("cardId", cardId);
		return post(url, map, sig);
	}

	/** Posts the map with the common fields, signed with sig unless it is null; returns "result". */
	static JSONObject post(String url, Map<String, String> map, String sig)
			throws Exception {
		// Added to the caller's map before signing, so the signature covers these three fields.
		// Any existing key with the same name is overwritten.
		map.put("v", "1.0");
		map.put("callType", "android");
		map.put("uuid", Const.IMEI);
		// When sig is null no sign is computed, and genNameSignValueParams receives null.
		String sign = sig == null ? null : Tools.genCyvirixSign(map, sig);
		// Unwraps "result"; a reply without it throws. Callers read success from this inner
		// object.
		return HttpUtil.getJSONObjFromUrlByPost(url,
				Tools.genNameSignValueParams(map, sign), false).getJSONObject(
				"result");
	}
}
