/*
 * Walks the card application through the form with its city and district dialog, the amount screen
 * with a voucher, the order confirmation with an address change, and the order the server records,
 * then a second order without a voucher. Another test feeds the form one bad field at a time and
 * gives the amount screen a refused voucher. The last test opens the supermarket outlet page from
 * both of its entries.
 */
package com.cyvirix.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.webkit.WebView;

import com.cyvirix.CyvirixApplication;
import com.cyvirix.R;
import com.cyvirix.activity.ChangeInfoActivity;
import com.cyvirix.activity.FromMarketGetCard;
import com.cyvirix.activity.FromMarketListGetCard;
import com.cyvirix.activity.GetCardActivity;
import com.cyvirix.activity.GetCardOrderConfirmActivity;
import com.cyvirix.activity.GetCardRechargeActivity;
import com.cyvirix.activity.RechargeSuccessActivity;
import com.cyvirix.parser.ChargePhoneJSONParser;
import com.cyvirix.server.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GetCardTest extends CardTestBase {

	@Test
	public void applyForCardWithVoucher() throws Exception {
		CyvirixApplication.cityCode = 4201;
		final GetCardActivity form = start(GetCardActivity.class, new Intent());
		// the city field opens the city/district dialog; retried until the city list has loaded
		final ListView[] lists = new ListView[2];
		// Moving focus from the name field to the city field opens the dialog. While its city list
		// is still empty the dialog is dismissed and the loop tries again, so only a dialog with
		// loaded cities is kept.
		waitUntil(() -> {
			form.findViewById(R.id.name).requestFocus();
			form.findViewById(R.id.city_name).requestFocus();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			lists[0] = (ListView) dialog.findViewById(R.id.range_listview);
			lists[1] = (ListView) dialog.findViewById(R.id.range_sub_listview);
			boolean loaded = lists[0].getAdapter() != null && lists[0].getAdapter().getCount() > 0;
			if (!loaded)
				dialog.dismiss();
			return loaded;
		});
		// City row 2 is 武汉 and district row 0 is 江汉区, and the form joins them as 武汉江汉区.
		assertEquals("武汉", text(lists[0].getAdapter().getView(2, null, lists[0]), R.id.name_tv));
		lists[0].performItemClick(null, 2, 2);
		assertEquals("江汉区", text(lists[1].getAdapter().getView(0, null, lists[1]), R.id.name_tv));
		lists[1].performItemClick(null, 0, 0);
		assertEquals("武汉江汉区", text(form, R.id.city_name));
		type(form, R.id.name, "张三");
		type(form, R.id.phone_num, "13912345678");
		type(form, R.id.addr, "江汉路100号");
		click(form, R.id.confirm_btn);

		GetCardRechargeActivity amount = start(GetCardRechargeActivity.class, next(form, GetCardRechargeActivity.class));
		assertEquals("50 100 200", amounts(amount));
		tapAmount(amount, "100");
		type(amount, R.id.coupon_num, "880004");
		click(amount, R.id.confirm_btn);
		Intent order = next(amount, GetCardOrderConfirmActivity.class);

		// Built with a controller rather than start, so the screen can be paused and resumed after
		// the address change, after which it shows the new address.
		ActivityController<GetCardOrderConfirmActivity> confirmController = Robolectric.buildActivity(
				GetCardOrderConfirmActivity.class, order).setup();
		GetCardOrderConfirmActivity confirm = confirmController.get();
		View v = confirm.getWindow().getDecorView();
		assertEquals("领卡人：张三", text(v, R.id.name_tv));
		assertEquals("手机号：13912345678", text(v, R.id.phone_tv));
		assertEquals("城市：武汉江汉区", text(v, R.id.city_tv));
		assertEquals("充值金额：100元", text(v, R.id.price_tv));
		assertEquals("优惠券：10元", text(v, R.id.coupon_money_tv));
		// 100 minus the voucher's 10 gives 90.0.
		assertEquals("应付金额：90.0元", text(v, R.id.pay_money_tv));

		click(confirm, R.id.change_info_btn);
		ChangeInfoActivity change = start(ChangeInfoActivity.class, next(confirm, ChangeInfoActivity.class));
		assertEquals("江汉路100号", text(change, R.id.addr));
		type(change, R.id.addr, "解放大道1号");
		click(change, R.id.confirm_btn);
		assertTrue(change.isFinishing());
		confirmController.pause().resume();
		assertEquals("详细地址：解放大道1号", text(v, R.id.addr_tv));

		click(confirm, R.id.confirm_btn);
		next(confirm, RechargeSuccessActivity.class);
		// All three screens of the application finish once the order succeeds.
		waitUntil(() -> form.isFinishing() && amount.isFinishing() && confirm.isFinishing());
		// the voucher was spent by the order, which the server keeps with the applicant
		assertFalse(ChargePhoneJSONParser.getCouponsMoney("880004", "100").isSuccess());
		JSONObject card = StubServer.lastCardOrder();
		// The recorded order's fields are joined by spaces: the changed address, amount 100, the
		// voucher and the 90 paid.
		assertEquals("张三 13912345678 武汉江汉区 解放大道1号 100 880004 90", card.getString("name") + " "
				+ card.getString("phoneNumber") + " " + card.getString("city") + " " + card.getString("address") + " "
				+ card.getString("amount") + " " + card.getString("voucherData") + " " + card.getString("totalPay"));

		// another order with the voucher field left empty shows and pays the full amount
		GetCardRechargeActivity again = start(GetCardRechargeActivity.class, new Intent());
		amounts(again);
		tapAmount(again, "100");
		click(again, R.id.confirm_btn);
		GetCardOrderConfirmActivity full = start(GetCardOrderConfirmActivity.class,
				next(again, GetCardOrderConfirmActivity.class));
		assertEquals("优惠券：0元", text(full, R.id.coupon_money_tv));
		assertEquals("应付金额：100.0元", text(full, R.id.pay_money_tv));
		click(full, R.id.confirm_btn);
		next(full, RechargeSuccessActivity.class);
		assertEquals("100", StubServer.lastCardOrder().getString("totalPay"));
	}

	@Test
	public void formChecksAndRefusedVoucher() {
		CyvirixApplication.cityCode = 4201;
		GetCardActivity form = start(GetCardActivity.class, new Intent());
		// Each row gives name, phone, city and address with exactly one bad field, then the
		// expected toast. The bad fields are a one-character name, ten phone digits, a number
		// starting 149, a city without a district and a one-character address.
		String[][] cases = { { "张", "13912345678", "武汉江汉区", "江汉路1号", "请正确填写领卡人姓名" },
				{ "张三", "1391234567", "武汉江汉区", "江汉路1号", "请正确填写手机号" },
				{ "张三", "14912345678", "武汉江汉区", "江汉路1号", "手机号错误" },
				{ "张三", "13912345678", "武汉", "江汉路1号", "请正确填写城市信息" },
				{ "张三", "13912345678", "武汉江汉区", "路", "请正确填写详细地址信息" } };
		// Every case must leave the form open with nothing started.
		for (String[] c : cases) {
			type(form, R.id.name, c[0]);
			type(form, R.id.phone_num, c[1]);
			type(form, R.id.city_name, c[2]);
			type(form, R.id.addr, c[3]);
			click(form, R.id.confirm_btn);
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
			assertNull(nextStarted(form));
		}

		GetCardRechargeActivity amount = start(GetCardRechargeActivity.class, new Intent());
		assertEquals("50 100 200", amounts(amount));
		// 880009 is refused by the server, and the amount screen starts nothing.
		type(amount, R.id.coupon_num, "880009");
		click(amount, R.id.confirm_btn);
		waitForToast("优惠劵有误，下订单失败！");
		assertNull(nextStarted(amount));
	}

	@Test
	public void supermarketOutlets() {
		FromMarketGetCard chooser = start(FromMarketGetCard.class, new Intent());
		click(chooser, R.id.drugstore_layout);
		FromMarketListGetCard list = start(FromMarketListGetCard.class, next(chooser, FromMarketListGetCard.class));
		assertEquals("领卡", title(list));
		// The outlet list is a web page, and calling its client's onPageFinished by hand hides the
		// progress bar.
		WebView web = (WebView) list.findViewById(R.id.marketlist_webview);
		assertEquals("http://m.portal.example/lingka/", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://m.portal.example/lingka/");
		assertEquals(View.GONE, list.findViewById(R.id.load_prgressbar).getVisibility());

		GetCardActivity form = start(GetCardActivity.class, new Intent());
		// The form's supermarket button opens the same outlet list.
		click(form, R.id.market_get_card);
		next(form, FromMarketListGetCard.class);
	}
}
