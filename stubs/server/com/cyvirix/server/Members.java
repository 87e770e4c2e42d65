// Account side of the backend stand-in (see StubServer): logins, signs, SMS codes, registrations, third-party links,
// consumptions, coupons, collections, vouchers, recharge and card orders, kept in memory while the server runs.
package com.cyvirix.server;

import static com.cyvirix.server.StubServer.each;
import static com.cyvirix.server.StubServer.fail;
import static com.cyvirix.server.StubServer.ok;
import static com.cyvirix.server.StubServer.result;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every list and map is static and shared by all requests, so logins, codes, links and spent
 * vouchers carry over from one call to the next; load fills the seed rows that route's lookups
 * search.
 */
class Members {
	/** phone → the last SMS code sent to it */
	static final Map<String, String> codes = new HashMap<String, String>();
	/**
	 * Accounts carry cardId, phone ('' when none), loginPwd, payPwd, name, nickname, icon, point,
	 * banlance (a long, reported as a string), status, recommendCode and, after a login, sig and
	 * sessionId; they are changed in place, so links entries and later lookups see the same
	 * object.
	 */
	private static final List<JSONObject> accounts = new ArrayList<JSONObject>();
	/** "snsType:openId" → account */
	private static final Map<String, JSONObject> links = new HashMap<String, JSONObject>();
	/** cardId → followed store ids */
	private static final Map<String, Set<String>> collections = new HashMap<String, Set<String>>();
	/**
	 * Each consumption holds cardId, providerId, reserveId, consumeTime, consumeStatus,
	 * sumSavedAmt and a detailList whose rows carry consumeAmt as a string.
	 */
	private static final List<JSONObject> consumptions = new ArrayList<JSONObject>();
	/**
	 * Each voucher holds code, cardId, name, endTime, minPay and value, and gains used=true once
	 * spent by an order.
	 */
	private static final List<JSONObject> vouchers = new ArrayList<JSONObject>();
	/**
	 * Counts orders since start; it is appended to order ids so two orders placed in the same
	 * second still differ.
	 */
	private static int orders;
	/** get-card orders: the applicant (name, phoneNumber, city, address), amount, voucherData and totalPay */
	static final List<JSONObject> cardOrders = new ArrayList<JSONObject>();
	/** the last share ({snsType, comment}) and store suggestion ({name, addr}) */
	static JSONObject share, suggestion;
	private static final Random random = new Random();

	/**
	 * Appends rather than replaces, so calling it again adds the seed rows a second time; data
	 * must hold all three arrays or getJSONArray throws.
	 */
	static void load(JSONObject data) throws JSONException {
		accounts.addAll(each(data.getJSONArray("accounts")));
		consumptions.addAll(each(data.getJSONArray("consumptions")));
		vouchers.addAll(each(data.getJSONArray("vouchers")));
	}

	/**
	 * name is the endpoint file name and method the action; p holds the request parameters and
	 * body the parameters a signed call is checked against. A null return means the name is none
	 * of these endpoints.
	 */
	static Object route(String name, String method, Map<String, String> p, Map<String, String> body) throws Exception {
		switch (name) {
		case "member.do":
			return member(method, p, body);
		case "register.do":
			return register(method, p);
		case "pwd.do":
			return pwd(method, p);
		case "thirdLogin.do":
			return third(method, p, body);
		case "recommend.do":
			// The suggestion is stored before the check, so even a rejected one becomes the last
			// suggestion; p must hold both name and addr.
			suggestion = new JSONObject().put("name", p.get("name")).put("addr", p.get("addr"));
			return result(new JSONObject().put("success", !p.get("name").isEmpty() && !p.get("addr").isEmpty()));
		case "cardFrends.do":
			// Answers the bare recommend code, not a result envelope, and an empty string for an
			// unknown card.
			JSONObject a = byCard(p.get("cardId"));
			return a == null ? "" : a.getString("recommendCode");
		case "foodStamp.do":
			// phoneCharge and getCard place an order read from the signed body; any other method
			// only prices a voucher from the query.
			return "phoneCharge".equals(method) || "getCard".equals(method) ? phoneCharge(method, body) : voucherValue(p);
		}
		return null;
	}

	// ---- accounts and signs

	private static JSONObject byCard(String cardId) throws JSONException {
		// Linear scan; the first account with that cardId wins.
		for (JSONObject a : accounts)
			if (a.getString("cardId").equals(cardId))
				return a;
		return null;
	}

	/** By card number or phone. */
	private static JSONObject find(String username) throws JSONException {
		// && binds tighter than ||, so this is a cardId match or a match on a non-empty phone;
		// phone-less accounts (made by third-party binding) can only be found by card.
		for (JSONObject a : accounts)
			if (a.getString("cardId").equals(username) || !a.getString("phone").isEmpty()
					&& a.getString("phone").equals(username))
				return a;
		return null;
	}

	/** The account of a signed call: the body's sign must match the sig issued to its cardId. */
	static JSONObject signed(Map<String, String> body) throws Exception {
		// Null when the card is unknown, has never logged in (no sig yet) or the sign differs;
		// each login replaces sig, so signs made with the older one then fail.
		JSONObject a = byCard(body.get("cardId"));
		return a != null && a.has("sig") && sign(body, a.getString("sig")).equals(body.get("sign")) ? a : null;
	}

	/** As Tools.genCyvirixSign: MD5 hex of the params but "sign", sorted, joined k=v by &, then the key. */
	static String sign(Map<String, String> params, String key) throws Exception {
		// The TreeMap sorts keys by String order and values go in unencoded; for {cardId=U1000,
		// b=2, sign=x} and key K the hashed text is "b=2&cardId=U1000K".
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet())
			if (!e.getKey().equals("sign"))
				sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
		StringBuilder hex = new StringBuilder();
		// b & 0xff with %02x gives two lowercase hex digits per byte, so the sign is always 32
		// characters.
		for (byte b : MessageDigest.getInstance("MD5").digest((sb + key).getBytes("UTF-8")))
			hex.append(String.format("%02x", b & 0xff));
		return hex.toString();
	}

	private static JSONObject login(JSONObject a) throws JSONException {
		// A UUID without its four dashes is 32 hex characters; a fresh sig and sessionId on every
		// login void the previous ones.
		a.put("sig", UUID.randomUUID().toString().replace("-", ""));
		a.put("sessionId", UUID.randomUUID().toString());
		return a;
	}

	private static JSONObject account(JSONObject a) throws JSONException {
		// savedMoney sums the card's sumSavedAmt values as ints, e.g. "30" and "12" give 42.
		// getString("sig") throws for an account that never logged in, so this runs only after
		// login or a signed check.
		int saved = 0;
		for (JSONObject c : consumptionsOf(a))
			saved += Integer.parseInt(c.getString("sumSavedAmt"));
		return new JSONObject().put("status", a.getInt("status")).put("cardId", a.getString("cardId"))
				.put("name", a.getString("name")).put("nickname", a.getString("nickname"))
				.put("banlance", a.getLong("banlance") + "").put("point", a.getString("point"))
				.put("icon", a.getString("icon")).put("savedMoney", saved).put("sig", a.getString("sig"))
				.put("sessionId", a.getString("sessionId")).put("phone", a.getString("phone"));
	}

	private static JSONObject withAccount(JSONObject a) throws JSONException {
		return new JSONObject().put("success", true).put("msg", "").put("account", account(a));
	}

	private static void sendCode(String phone) {
		// Zero-padded to six digits, e.g. 4271 becomes "004271"; a new code replaces the phone's
		// previous one, and it is printed to standard output as no SMS is sent.
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
	}

	private static JSONObject newAccount(String phone, String pwd, String nickname) throws JSONException {
		// Card ids follow the list size: with two accounts the next is U1002. recommendCode is a
		// random 100000–999999 in upper-case base 36, always four characters, e.g. 100000 gives
		// "255S".
		JSONObject a = new JSONObject().put("cardId", "U" + (1000 + accounts.size())).put("phone", phone)
				.put("loginPwd", pwd).put("payPwd", "").put("name", "").put("nickname", nickname).put("icon", "")
				.put("point", "0").put("banlance", 0).put("status", 0)
				.put("recommendCode", Integer.toString(100000 + random.nextInt(900000), 36).toUpperCase());
		accounts.add(a);
		return a;
	}

	// ---- member.do

	private static JSONObject member(String method, Map<String, String> p, Map<String, String> body) throws Exception {
		// Only login and activeCode are unsigned; every other method must pass signed first.
		if ("login".equals(method)) {
			JSONObject a = find(p.get("username"));
			// An unknown user and a wrong password give the same message.
			if (a == null || !a.getString("loginPwd").equals(p.get("pwd")))
				return fail("用户名或密码错误");
			return result(withAccount(login(a)));
		}
		// The number is read from StubServer's loaded data, not from any account.
		if ("activeCode".equals(method))
			return result(new JSONObject().put("activeCode", StubServer.data.getString("activeSmsNumber")));
		JSONObject a = signed(body);
		if (a == null)
			return fail("签名错误，请重新登录");
		switch (method) {
		case "userInfo":
			return result(withAccount(a));
		case "changeLoginPwd":
		case "changePayPwd":
			// Both methods share one branch; the old value must equal oldPwd exactly, so an
			// account whose payPwd is '' (every new one) changes it by sending an empty oldPwd.
			String key = "changeLoginPwd".equals(method) ? "loginPwd" : "payPwd";
			if (!a.getString(key).equals(p.get("oldPwd")))
				return fail("原密码错误");
			a.put(key, p.get("newPwd"));
			return result(new JSONObject().put("success", true).put("msg", "密码修改成功"));
		case "consumeHistory":
			List<JSONObject> list = consumptionsOf(a);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			// totalCount reports the whole history, not just the slice page returns.
			for (JSONObject c : StubServer.page(list, p, list.size()))
				rows.add(consumption(c));
			return paged(list.size(), rows);
		case "coupons":
			List<JSONObject> coupons = new ArrayList<JSONObject>();
			// Only this card's vouchers that usable accepts with no amount, i.e. unused and not
			// past endTime; the list is not paged, so totalCount is its length.
			for (JSONObject v : vouchers)
				if (v.getString("cardId").equals(a.getString("cardId")) && usable(v, null))
					coupons.add(new JSONObject().put("code", v.getString("code")).put("name", v.getString("name"))
							.put("endTime", v.getString("endTime")));
			return paged(coupons.size(), coupons);
		case "collections":
			List<JSONObject> stores = new ArrayList<JSONObject>();
			// Stores come in follow order, as collectionsOf keeps a LinkedHashSet.
			for (String id : collectionsOf(a))
				stores.add(StubServer.stores.get(id));
			rows = new ArrayList<JSONObject>();
			for (JSONObject s : StubServer.page(stores, p, stores.size()))
				rows.add(new JSONObject().put("id", s.getString("id")).put("name", s.getString("name"))
						.put("rangeName", StubServer.rangeName(s)).put("description", StubServer.tradeName(s))
						.put("score", StubServer.score(s)).put("disDescription", s.getString("disDescription"))
						.put("campaignInfo", StubServer.campaignInfo(s, false)));
			return paged(stores.size(), rows);
		case "deleteCollection":
			// Removing first means an id not followed fails without touching the store; otherwise
			// its collectTimes drops by one.
			if (!collectionsOf(a).remove(p.get("providerId")))
				return fail("未关注该商户");
			JSONObject s = StubServer.stores.get(p.get("providerId"));
			s.put("collectTimes", s.getInt("collectTimes") - 1);
			return ok();
		}
		return fail("未知方法");
	}

	private static JSONObject paged(int total, List<JSONObject> rows) throws JSONException {
		return result(new JSONObject().put("success", true).put("totalCount", total).put("resultList", new JSONArray(rows)));
	}

	/**
	 * Creates and keeps an empty set on first use and returns the live set, so additions by
	 * callers persist.
	 */
	static Set<String> collectionsOf(JSONObject account) throws JSONException {
		String card = account.getString("cardId");
		if (!collections.containsKey(card))
			collections.put(card, new LinkedHashSet<String>());
		return collections.get(card);
	}

	/** The card's consumptions, newest first. */
	private static List<JSONObject> consumptionsOf(JSONObject a) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : consumptions)
			if (c.getString("cardId").equals(a.getString("cardId")))
				list.add(c);
		// consumeTime strings compare as text, which gives newest first only while they share one
		// fixed-width format; a missing time sorts as '' and goes last.
		list.sort(Comparator.comparing((JSONObject c) -> c.optString("consumeTime")).reversed());
		return list;
	}

	private static JSONObject consumption(JSONObject c) throws JSONException {
		// sumConsumeAmt is recomputed from the detail rows, e.g. consumeAmt "50" and "25" give
		// "75"; providerId must name a store in StubServer.stores.
		long sum = 0;
		for (JSONObject d : each(c.getJSONArray("detailList")))
			sum += Long.parseLong(d.getString("consumeAmt"));
		return new JSONObject().put("reserveId", c.getString("reserveId")).put("providerId", c.getString("providerId"))
				.put("providerName", StubServer.stores.get(c.getString("providerId")).getString("name"))
				.put("consumeTime", c.getString("consumeTime")).put("consumeStatus", c.getInt("consumeStatus"))
				.put("sumConsumeAmt", sum + "").put("sumSavedAmt", c.getString("sumSavedAmt"))
				.put("detailList", c.getJSONArray("detailList"));
	}

	// ---- register.do, pwd.do

	private static JSONObject register(String method, Map<String, String> p) throws JSONException {
		String phone = p.get("phone");
		// Both methods check in this order: eleven digits, not already registered by card or
		// phone, then either send a code or check it.
		if (!phone.matches("\\d{11}"))
			return fail("手机号格式不正确");
		if (find(phone) != null)
			return fail("该手机号已注册");
		if ("getAuthCode".equals(method)) {
			sendCode(phone);
			return result(new JSONObject().put("success", true).put("msg", "验证码已发送"));
		}
		// A phone never sent a code has no entry, so registering without getAuthCode first always
		// fails.
		if (!p.get("authCode").equals(codes.get(phone)))
			return fail("验证码错误");
		// Removing the code makes each one good for a single use.
		codes.remove(phone);
		// A registered account starts with an empty nickname and payPwd.
		newAccount(phone, p.get("pwd"), "");
		return result(new JSONObject().put("success", true).put("msg", "注册成功"));
	}

	private static JSONObject pwd(String method, Map<String, String> p) throws JSONException {
		// username may be a card or a phone, but the code always goes to the account's phone.
		JSONObject a = find(p.get("username"));
		if (a == null)
			return fail("卡号或手机号不存在");
		String phone = a.getString("phone");
		if (phone.isEmpty())
			return fail("该账户未绑定手机");
		if ("getAuthCode".equals(method)) {
			sendCode(phone);
			// The phone is masked after its first three digits up to its last four, e.g.
			// 12345678901 shows as 123****8901.
			return result(new JSONObject().put("success", true)
					.put("msg", "验证码已发送至手机" + phone.substring(0, 3) + "****" + phone.substring(7)));
		}
		if (!p.get("authCode").equals(codes.get(phone)))
			return fail("验证码错误");
		codes.remove(phone);
		// pwdType "1" resets payPwd; any other value resets loginPwd.
		a.put("1".equals(p.get("pwdType")) ? "payPwd" : "loginPwd", p.get("newPwd"));
		return result(new JSONObject().put("success", true).put("msg", "密码重置成功"));
	}

	// ---- thirdLogin.do

	private static JSONObject third(String method, Map<String, String> p, Map<String, String> body) throws Exception {
		// Links are keyed by type and open id, e.g. snsType "qq" and openId "abc" give "qq:abc".
		String link = p.get("snsType") + ":" + p.get("openId");
		JSONObject a = links.get(link);
		switch (method) {
		case "login":
			// An unlinked open id is not an error: success with binded false and a JSON null
			// account tells the app to bind.
			if (a == null)
				return result(new JSONObject().put("success", true).put("msg", "").put("binded", false)
						.put("account", JSONObject.NULL));
			return result(withAccount(login(a)).put("binded", true));
		case "binding":
			// With no cardNo the link goes to the already linked account or to a new phone-less
			// one named from userInfo's name, else its nickname; with a cardNo the card's password
			// must match, and this open id is relinked to that card.
			if (p.get("cardNo").isEmpty()) {
				if (a == null) {
					JSONObject info = new JSONObject(p.get("userInfo"));
					a = newAccount("", "", info.optString("name", info.optString("nickname")));
				}
			} else {
				a = byCard(p.get("cardNo"));
				if (a == null || !a.getString("loginPwd").equals(p.get("pwd")))
					return fail("卡号或密码错误");
			}
			// One account may hold several links; the put only replaces what this open id pointed
			// to before.
			links.put(link, a);
			return result(withAccount(login(a)).put("binded", true));
		case "unBind":
			a = signed(body);
			if (a == null)
				return fail("签名错误，请重新登录");
			// Removes only the first link of that snsType pointing at this very object (==
			// identity) and stops, so a second link of the same type stays.
			for (Iterator<Map.Entry<String, JSONObject>> it = links.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, JSONObject> e = it.next();
				if (e.getKey().startsWith(p.get("snsType") + ":") && e.getValue() == a) {
					it.remove();
					return ok();
				}
			}
			return fail("未绑定");
		case "publish":
			// Unsigned; it records only the last share, overwriting the one before.
			share = new JSONObject().put("snsType", p.get("snsType")).put("comment", p.get("comment"));
			return ok();
		}
		return fail("未知方法");
	}

	// ---- vouchers, recharge and card orders (foodStamp.do)

	/** Known, unused, not expired and, with an amount, valid for it. */
	private static boolean usable(JSONObject v, BigDecimal pay) throws JSONException {
		// endTime and today compare as text, which is date order while endTime has the yyyy-MM-dd
		// form, so a voucher still works on its end date. minPay is a floor: minPay 100 accepts
		// 100 and rejects 99.5. The voucher's cardId is not checked.
		return !v.optBoolean("used") && v.getString("endTime").compareTo(today()) >= 0
				&& (pay == null || pay.compareTo(new BigDecimal(v.getInt("minPay"))) >= 0);
	}

	private static JSONObject voucher(String code) throws JSONException {
		for (JSONObject v : vouchers)
			if (v.getString("code").equals(code))
				return v;
		return null;
	}

	/**
	 * payAmt must parse as a number or BigDecimal throws; pricing never marks the voucher used.
	 */
	private static JSONObject voucherValue(Map<String, String> p) throws JSONException {
		JSONObject v = voucher(p.get("voucherData"));
		boolean valid = v != null && usable(v, new BigDecimal(p.get("payAmt")));
		return result(new JSONObject().put("success", valid).put("totalAmt", valid ? v.getString("value") : "0")
				.put("msg", valid ? "" : "优惠券无效"));
	}

	/**
	 * Signed with the app key; the voucher is spent. A recharge adds the amount to the card's (or the phone's account's)
	 * balance; a get-card order is kept with its applicant for the card to be sent.
	 */
	private static JSONObject phoneCharge(String method, Map<String, String> body) throws Exception {
		// The fixed key means no login or card sig is needed; a mismatch is error code 1.
		if (!sign(body, "YOUR_SIGN_KEY").equals(body.get("sign")))
			return orderFailed(1, "签名错误");
		// amount is productPrice times payCount, e.g. 50 × 2 = 100.
		BigDecimal amount = new BigDecimal(body.get("productPrice")).multiply(new BigDecimal(body.get("payCount")));
		String code = body.get("voucherData");
		JSONObject v = code == null || code.isEmpty() ? null : voucher(code);
		// A given but unknown or unusable code fails with error 2 before anything changes; an
		// absent or empty code skips vouchers.
		if (code != null && !code.isEmpty() && (v == null || !usable(v, amount)))
			return orderFailed(2, "优惠券无效");
		// The voucher's value comes off, floored at zero: amount 100 with value 30 gives 70, with
		// value 150 gives 0.
		BigDecimal total = v == null ? amount : amount.subtract(new BigDecimal(v.getString("value"))).max(BigDecimal.ZERO);
		// The voucher is spent for both recharge and getCard orders, whichever card it belongs to.
		if (v != null)
			v.put("used", true);
		String number = body.get("phoneNumber");
		JSONObject a = find(number);
		// stripTrailingZeros then toPlainString turns 70.00 into "70" and keeps 100, which strip
		// alone would write as 1E+2, as "100".
		String totalPay = total.stripTrailingZeros().toPlainString();
		if ("getCard".equals(method))
			cardOrders.add(new JSONObject().put("name", body.get("name")).put("phoneNumber", number)
					.put("city", body.get("city")).put("address", body.get("address"))
					.put("amount", amount.stripTrailingZeros().toPlainString()).put("voucherData", code)
					.put("totalPay", totalPay));
		else if (a != null)
			a.put("banlance", a.getLong("banlance") + amount.movePointRight(2).longValue());
		String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		// Order ids are O, the yyyyMMddHHmmss time and this counter; cardId falls back to the
		// phone number when no account matches.
		orders++;
		return result(new JSONObject().put("success", true).put("orderId", "O" + now + orders)
				.put("cardId", a == null ? number : a.getString("cardId"))
				.put("totalPay", totalPay).put("purchaseTime", now)
				.put("outTradeNo", "T" + now + orders));
	}

	/**
	 * Keeps the success reply's keys, empty, and adds errorCode and errorInfo.
	 */
	private static JSONObject orderFailed(int code, String info) throws JSONException {
		return result(new JSONObject().put("success", false).put("orderId", "").put("cardId", "").put("totalPay", "")
				.put("purchaseTime", "").put("errorCode", code).put("errorInfo", info));
	}

	/**
	 * Uses the default time zone, matching the form usable compares endTime against.
	 */
	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	// ---- the promotion page (SalesWebActivity), signed with the card's sig ("" without a card)

	static String checkSign(Map<String, String> query) throws Exception {
		// The key is '' when the query has no cardId and the card's sig when the card is known and
		// has logged in; an unknown card or one never logged in has no key and is rejected.
		String card = query.get("cardId");
		JSONObject a = card == null || card.isEmpty() ? null : byCard(card);
		String key = a == null ? (card == null || card.isEmpty() ? "" : null) : a.optString("sig", null);
		// As with signed calls, every query parameter but sign goes into the hash.
		if (key == null || !sign(query, key).equals(query.get("sign")))
			return StubServer.page("活动详情", "<p>签名错误</p>");
		StringBuilder sb = new StringBuilder("<ul>");
		for (JSONObject s : StubServer.stores.values()) {
			JSONObject c = s.optJSONObject("campaign");
			// Lists each store whose campaign StubServer.activeOn accepts at this moment, with its
			// first detail's description; a campaign with an empty details array makes
			// getJSONObject throw.
			if (c != null && StubServer.activeOn(c, new Date()))
				sb.append("<li>").append(s.getString("name")).append("：")
						.append(c.getJSONArray("details").getJSONObject(0).getString("description")).append("</li>");
		}
		return StubServer.page("活动详情", sb + "</ul>");
	}
}
