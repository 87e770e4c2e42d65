/*
 * Places phone-charge and card orders, and reads the price table and the coupon value from the
 * shop's order endpoints. Both public order methods lead into one private placeOrder, which fills
 * the request map, signs it, posts it over HTTPS and copies the result object into a
 * PlaceOrderReturnModel. getPrice uses the same stored-copy-plus-dataV scheme as the other
 * parsers, under PRICE_JSON_FILE. getCouponsMoney posts without a sign and reads back success and
 * the total amount.
 */
package com.cyvirix.parser;

import com.cyvirix.model.City;
import com.cyvirix.model.CouponMoney;
import com.cyvirix.model.Price;
import com.cyvirix.model.jsonreturn.PlaceOrderReturnModel;
import com.cyvirix.util.Const;
import com.cyvirix.util.FileUtil;
import com.cyvirix.util.HttpUtil;
import com.cyvirix.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChargePhoneJSONParser {
	private static final String BASE_URL = "http://app.shop.example/shopApp/mobile/foodStamp.do?";
	private static final String BASE_HTTPS_URL = "https://app.shop.example/shopApp/mobile/foodStamp.do?";
	private static final String PRICE_JSON_FILE = "price_json_file";

	public static PlaceOrderReturnModel placeOrder(String phoneNum,
			String productId, double productPrice, String payMode,
			int payCount, String voucherCode) throws Exception {
		// Starts from an empty map, so the request carries only the common order fields and method
		// phoneCharge.
		return placeOrder(phoneNum, productId, productPrice, payMode, payCount, voucherCode, "phoneCharge",
				new HashMap<String, String>());
	}

	/** 领卡订单: the order for phoneNum with the applicant's name, city and address. */
	public static PlaceOrderReturnModel placeCardOrder(String name, String phoneNum, String city, String addr,
			String productId, double productPrice, String payMode, int payCount, String voucherCode) throws Exception {
		// The applicant fields are put in first, then placeOrder adds the order fields and method
		// getCard to the same map, so all of them are signed together.
		Map<String, String> applicant = new HashMap<String, String>();
		applicant.put("name", name);
		applicant.put("city", city);
		applicant.put("address", addr);
		return placeOrder(phoneNum, productId, productPrice, payMode, payCount, voucherCode, "getCard", applicant);
	}

	private static PlaceOrderReturnModel placeOrder(String phoneNum,
			String productId, double productPrice, String payMode,
			int payCount, String voucherCode, String method, Map<String, String> map) throws Exception {
		String url = BASE_HTTPS_URL;
		// The map passed in is filled in place, and any key the caller already set under one of
		// these names is overwritten.
		map.put("phoneNumber", phoneNum);
		map.put("voucherData", voucherCode);
		map.put("productId", productId);
		// Numbers become text by string concatenation, so productPrice 30.0 becomes "30.0" and
		// payCount 2 becomes "2".
		map.put("productPrice", productPrice + "");
		map.put("payCount", payCount + "");
		map.put("payMode", payMode);
		map.put("method", method);
		map.put("v", "1.0");
		map.put("type", "1");
		map.put("returnType", "json");
		map.put("callType", "android");
		map.put("uuid", Const.IMEI);
		// The sign is built from the map as it stands at this point, so every request field must
		// be put in before this call.
		String sign = Tools.genCyvirixSign(map, "YOUR_SIGN_KEY");
		PlaceOrderReturnModel pModel = new PlaceOrderReturnModel();
		JSONObject jObj = HttpUtil.getJSONObjFromUrlByPost(url,
				Tools.genNameSignValueParams(map, sign), false).getJSONObject(
				"result");
		// success, orderId, cardId, totalPay and purchaseTime must all be present or the getters
		// throw. The error and trade-number fields are read only when the server sends them, and
		// are left unset otherwise.
		pModel.setSuccess(jObj.getBoolean("success"));
		pModel.setOrderId(jObj.getString("orderId"));
		pModel.setCardId(jObj.getString("cardId"));
		pModel.setTotalPay(jObj.getString("totalPay"));
		pModel.setPurchaseTime(jObj.getString("purchaseTime"));
		if (jObj.has("errorCode")) {
			pModel.setErrorCode(jObj.getInt("errorCode"));
		}
		if (jObj.has("errorInfo")) {
			pModel.setErrorInfo(jObj.getString("errorInfo"));
		}
		if (jObj.has("outTradeNo")) {
			pModel.setOutTradeNo(jObj.getString("outTradeNo"));
		}
		return pModel;
	}

	/**
	 * Returns one City per entry, each holding its products with their default price and list of
	 * shown prices.
	 */
	public static ArrayList<City> getPrice() throws Exception {
		String url = "http://www.shop.example/api/order.php?" + "type=1"
				+ "&v=1.0" + Const.COMMON_END_URL;
		JSONObject jsonObj = FileUtil.readJSONFile(PRICE_JSON_FILE);
		if (jsonObj == null) {
			jsonObj = HttpUtil.getJSONObjFromUrlByGet(url, false);
			// 保存返回的数据
			FileUtil.saveFile(PRICE_JSON_FILE, jsonObj.toString());
		} else {
			String version = jsonObj.getJSONObject("result").getJSONObject(
					"data").getString("version");
			url = url + "&dataV=" + version;
			JSONObject tempObj = HttpUtil.getJSONObjFromUrlByGet(url, false);
			JSONObject result = tempObj.getJSONObject("result");
			if (result.getBoolean("update")) {
				jsonObj = tempObj;
				FileUtil.saveFile(PRICE_JSON_FILE, jsonObj.toString());
			}
		}
		JSONArray cityArray = jsonObj.getJSONObject("result").getJSONObject(
				"data").getJSONObject("rows").getJSONArray("city");
		ArrayList<City> CityList = new ArrayList<City>();
		int size = cityArray.length();
		for (int i = 0; i < size; i++) {
			JSONObject cityObj = cityArray.getJSONObject(i);
			ArrayList<Price> productRowsList = new ArrayList<Price>();
			City city = new City();
			city.setId(cityObj.getInt("id"));
			city.setName(cityObj.getString("name"));
			JSONArray productRowsArray = cityObj.getJSONArray("productRows");
			for (int i1 = 0; i1 < productRowsArray.length(); i1++) {
				JSONObject pObj = productRowsArray.getJSONObject(i1);
				Price price = new Price();
				price.setProductId(pObj.getString("productId"));
				price.setDefaultPrice(pObj.getString("defaultPrice"));
				JSONArray priceRowsArray = pObj.getJSONArray("showPriceRows");
				ArrayList<String> priceList = new ArrayList<String>();
				for (int i2 = 0; i2 < priceRowsArray.length(); i2++) {
					// Each element is read with getString, so the price rows are kept as text.
					String priceText = priceRowsArray.getString(i2);
					priceList.add(priceText);
				}
				price.setPriceList(priceList);
				productRowsList.add(price);
			}
			city.setProductRowsList(productRowsList);
			CityList.add(city);
		}
		return CityList;
	}

	public static CouponMoney getCouponsMoney(String voucherData, String payAmt)
			throws Exception {
		String url = BASE_HTTPS_URL;
		Map<String, String> map = new HashMap<String, String>();
		map.put("voucherData", voucherData);
		map.put("payAmt", payAmt);
		map.put("returnType", "json");
		map.put("type", "0");
		map.put("v", "1.0");
		// type 0 and this product id are the same in every call, and null is passed where
		// placeOrder passes its sign.
		map.put("productId", "000011");
		map.put("callType", "android");
		map.put("uuid", Const.IMEI);
		JSONObject jObj = HttpUtil.getJSONObjFromUrlByPost(url,
				Tools.genNameSignValueParams(map, null), false).getJSONObject(
				"result");
		CouponMoney couponInfo = new CouponMoney();
		couponInfo.setSuccess(jObj.getBoolean("success"));
		couponInfo.setTotalAmt(jObj.getString("totalAmt"));
		return couponInfo;
	}
}
