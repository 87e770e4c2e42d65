/*
 * Calls the app's JSON parsers against StubServer and checks the answers they turn into models.
 * The areas covered are search filters and paging, login and phone registration, reviews,
 * collections, the balance after an order, versioned caching of the category and ad files, and a
 * serial number lookup. newAccount is shared with AppRulesTest: each call registers a new phone,
 * so tests that change account data do not affect one another.
 */
package com.cyvirix.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyvirix.AppTestBase;
import com.cyvirix.model.AppTimes;
import com.cyvirix.model.City;
import com.cyvirix.model.CyvirixAccount;
import com.cyvirix.model.MyCollection;
import com.cyvirix.model.jsonreturn.RegisterReturnModel;
import com.cyvirix.model.jsonreturn.SearchReturnModel;
import com.cyvirix.parser.AdJSONParser;
import com.cyvirix.parser.AddressBookJSONParser;
import com.cyvirix.parser.CategoryJSONParser;
import com.cyvirix.parser.ChargePhoneJSONParser;
import com.cyvirix.parser.MyCyvirixJSONParser;
import com.cyvirix.parser.RegisterJSONParser;
import com.cyvirix.parser.SearchJSONParser;
import com.cyvirix.parser.StoreSingleJSONParser;
import com.cyvirix.server.StubServer;
import com.cyvirix.util.FileUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;

/** The server's answers, computed from its data, as the screens' parser calls receive them. */
public class ServerAnswersTest extends AppTestBase {

	/** A fresh phone account: registered through GetAuthCodeActivity's and RegisterActivity's calls, then logged in. */
	static CyvirixAccount newAccount(String pwd) throws Exception {
		String phone = newPhone();
		// The auth code is issued for a phone with no account yet.
		RegisterReturnModel code = RegisterJSONParser.getPhoneAuthCode(phone);
		assertTrue(code.isSuccess());
		assertEquals("验证码已发送", code.getMessage());
		// A wrong code ("x") is refused before the real one is tried.
		assertEquals("验证码错误", RegisterJSONParser.register("x", phone, pwd).getMessage());
		// StubServer.lastCode returns the code the server issued for this phone, which lets
		// registration succeed.
		assertTrue(RegisterJSONParser.register(StubServer.lastCode(phone), phone, pwd).isSuccess());
		// Asking for a code again for a now-registered phone is refused.
		assertEquals("该手机号已注册", RegisterJSONParser.getPhoneAuthCode(phone).getMessage());
		CyvirixAccount account = MyCyvirixJSONParser.login(phone, pwd);
		assertEquals(phone, account.getPhone());
		assertEquals(0, account.getStatus());
		return account;
	}

	@Test
	public void searchIsFilteredAndPaged() throws Exception {
		Set<String> ids = new HashSet<String>();
		// Pages 1 to 3 with a page size of 2 cover all five stores of city 4201 (2 + 2 + 1).
		// Collecting the ids in a set means any repeat across pages would bring the count below 5.
		for (int page = 1; page <= 3; page++)
			for (SearchReturnModel s : SearchJSONParser.searchProvider(4201, "", 0, null, 9, 114.3055, 30.5928, page, 2)) {
				assertTrue(s.getId().startsWith("42"));
				ids.add(s.getId());
			}
		assertEquals(5, ids.size());
		assertEquals(0, SearchJSONParser.searchProvider(4201, "", 0, null, 9, 114.3055, 30.5928, 4, 2).size());
		// The range filter 401 narrows the results to two stores, with 420001 first for this
		// position.
		ArrayList<SearchReturnModel> range = SearchJSONParser.searchProvider(4201, "", 401, null, 9, 114.2865, 30.58, 1, 10);
		assertEquals(2, range.size());
		assertEquals("420001", range.get(0).getId());
		// Filtering by category "food" gives three stores, and the keyword matches exactly one
		// store, 420004.
		assertEquals(3, SearchJSONParser.searchProvider(4201, "", 0, "food", 9, 114.3055, 30.5928, 1, 10).size());
		ArrayList<SearchReturnModel> kw = SearchJSONParser.searchProvider(4201, "星巴克", 0, null, 9, 114.3055, 30.5928, 1, 10);
		assertEquals(1, kw.size());
		assertEquals("420004", kw.get(0).getId());
	}

	@Test
	public void wrongPasswordIsRefusedAndRegistrationLogsIn() throws Exception {
		try {
			MyCyvirixJSONParser.login("6225880012345678", "000000");
			// fail() throws an AssertionError, which the catch of Exception does not take, so a
			// login that succeeds still fails the test.
			fail();
		} catch (Exception e) {
			assertEquals("用户名或密码错误", e.getMessage());
		}
		newAccount("abc123");
	}

	@Test
	public void reviewCountsAndFollowListsAndDeletes() throws Exception {
		CyvirixAccount a = newAccount("abc123");
		// The total and the band count are read first, so the checks compare changes and do not
		// depend on reviews already stored.
		String before = StoreSingleJSONParser.getStoreSingle("440004").getAppTimes();
		String good = StoreSingleJSONParser.getAppTimesCounts("440004", "75", "100");
		// nanoTime makes the remark unique, so the newest-first list can be matched exactly.
		String remark = "干净 " + System.nanoTime();
		assertTrue(StoreSingleJSONParser.saveAppTimes(a.getCardId(), "440004", 90, remark, a.getSig()));
		assertTrue(StoreSingleJSONParser.saveAppTimes(a.getCardId(), "440004", 20, remark + "!", a.getSig()));
		assertEquals(Integer.parseInt(before) + 2 + "", StoreSingleJSONParser.getStoreSingle("440004").getAppTimes());
		// Of the two reviews, scored 90 and 20, only one is added to the count queried with "75"
		// and "100", while the total grows by two.
		assertEquals(Integer.parseInt(good) + 1 + "", StoreSingleJSONParser.getAppTimesCounts("440004", "75", "100"));
		ArrayList<AppTimes> newest = StoreSingleJSONParser.getAppTimes("440004", "1", "0", "100");
		// The review saved second is listed first.
		assertEquals(remark + "!", newest.get(0).getRemark());
		assertEquals(remark, newest.get(1).getRemark());

		assertTrue(StoreSingleJSONParser.addMyCollection(a.getCardId(), "420002", a.getSig()));
		ArrayList<MyCollection> list = MyCyvirixJSONParser.getMyCollectionsList(a.getCardId(), a.getSig());
		assertEquals(1, list.size());
		assertEquals("沃尔玛(光谷店)", list.get(0).getName());
		assertEquals("1", MyCyvirixJSONParser.getMyCollectionsCount(a.getCardId(), 1, 1, a.getSig()));
		assertTrue(MyCyvirixJSONParser.deleteMyCollection(a.getCardId(), "420002", a.getSig()));
		assertEquals(0, MyCyvirixJSONParser.getMyCollections(a.getCardId(), 1, 10, a.getSig()).size());
		// Deleting a collection a second time returns false, because nothing is left to remove.
		assertFalse(MyCyvirixJSONParser.deleteMyCollection(a.getCardId(), "420002", a.getSig()));
	}

	@Test
	public void orderChangesBalance() throws Exception {
		CyvirixAccount a = newAccount("abc123");
		assertEquals("0", a.getBanlance());
		assertTrue(ChargePhoneJSONParser.placeOrder(a.getPhone(), "000011", 50, "1", 1, "").isSuccess());
		// An order of 50 shows up as a balance of "5000", a hundred units per unit ordered.
		assertEquals("5000", MyCyvirixJSONParser.userInfo(a.getCardId(), a.getSig()).getBanlance());
	}

	/** A cached catalogue is sent with its dataV; the same version answers update:false and the cache is kept. */
	@Test
	public void cachedCatalogueIsKeptWhileCurrent() throws Exception {
		// These first calls fill the cache files that the test then edits.
		CategoryJSONParser.getCategoryList();
		AdJSONParser.getIndexAdInfos();
		JSONObject cached = FileUtil.readJSONFile(CategoryJSONParser.CHANNEL_JSON_FILE);
		JSONObject data = cached.getJSONObject("result").getJSONObject("data");
		// A marker name is written into the cached copy. The version is unchanged, so the next
		// call must return the cached data rather than fresh data.
		data.getJSONObject("rows").getJSONArray("city").getJSONObject(0).put("name", "缓存");
		FileUtil.saveFile(CategoryJSONParser.CHANNEL_JSON_FILE, cached.toString());
		JSONObject ads = FileUtil.readJSONFile(AdJSONParser.INDEX_AD_JSON_FILE);
		ads.getJSONObject("result").getJSONObject("data").getJSONObject("rows").getJSONArray("city")
				.getJSONObject(0).getJSONObject("adRows").getJSONArray("indexZkfbAd").getJSONObject(0).put("title", "缓存");
		FileUtil.saveFile(AdJSONParser.INDEX_AD_JSON_FILE, ads.toString());
		assertEquals("缓存", CategoryJSONParser.getCategoryList().get(0).getName());
		assertEquals("缓存", AdJSONParser.getIndexAdInfos().get(0).getIndexZkfbAd());

		// Version "0" makes the cache stale, so the server sends the full catalogue, and that
		// answer replaces the cached file. This is why the second call also reads "北京".
		data.put("version", "0");
		FileUtil.saveFile(CategoryJSONParser.CHANNEL_JSON_FILE, cached.toString());
		ArrayList<City> fresh = CategoryJSONParser.getCategoryList();
		assertEquals("北京", fresh.get(0).getName());
		assertEquals("北京", CategoryJSONParser.getCategoryList().get(0).getName());
		ads.getJSONObject("result").getJSONObject("data").put("version", "0");
		FileUtil.saveFile(AdJSONParser.INDEX_AD_JSON_FILE, ads.toString());
		assertFalse("缓存".equals(AdJSONParser.getIndexAdInfos().get(0).getIndexZkfbAd()));
	}

	/** The written host is 10.0.0.89; the call reaches the stand-in instead. */
	@Test
	public void writtenHostIsReplacedByStandIn() throws Exception {
		// Only the returned serial number for this card is checked.
		assertEquals("ZW8K2Q", AddressBookJSONParser.getSerialNumber("6225880012345678"));
	}
}
