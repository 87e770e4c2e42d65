/*
 * Walks quick recharge from its home entry, with an amount and a voucher, through the order
 * confirmation to the success screen, reading the card balance from the server before and after. A
 * second test covers a badly formed number, a voucher the server refuses, and a coupon from the
 * coupon list refused on the default amount.
 */
package com.cyvirix.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cyvirix.CyvirixApplication;
import com.cyvirix.R;
import com.cyvirix.activity.CouponListActivity;
import com.cyvirix.activity.FasterOrderConfirmationActivity;
import com.cyvirix.activity.FasterRechargeActivity;
import com.cyvirix.activity.MainActivity;
import com.cyvirix.activity.RechargeSuccessActivity;
import com.cyvirix.model.CyvirixAccount;
import com.cyvirix.parser.MyCyvirixJSONParser;

import org.junit.Test;

public class FasterRechargeTest extends CardTestBase {

	private static long balance(CyvirixAccount a) throws Exception {
		return Long.parseLong(MyCyvirixJSONParser.userInfo(a.getCardId(), a.getSig()).getBanlance());
	}

	@Test
	public void rechargePhoneWithVoucher() throws Exception {
		CyvirixApplication.cityCode = 4201;
		CyvirixAccount account = logIn("6225880012345678", "123456");
		// Before anchors the check that the recharge adds exactly 10000 to the raw balance, which
		// the My tab shows divided by 100 as 100 yuan.
		long before = balance(account);
		// as HomePageFragment's "快速充值" starts it
		FasterRechargeActivity recharge = start(FasterRechargeActivity.class,
				new Intent().putExtra("flag", FasterRechargeActivity.HOME));
		// Entered from the home page, the number field is already filled with 13800138000.
		assertEquals("13800138000", text(recharge, R.id.yacolcard_num));
		assertEquals("50 100 200", amounts(recharge));
		tapAmount(recharge, "100");
		type(recharge, R.id.coupon_num, "880005");
		click(recharge, R.id.recharge_submit_btn);
		Intent order = next(recharge, FasterOrderConfirmationActivity.class);

		FasterOrderConfirmationActivity confirm = start(FasterOrderConfirmationActivity.class, order);
		View v = confirm.getWindow().getDecorView();
		// Confirmation masks the number, keeping its first three and last three digits.
		assertEquals("充值手机号：138*****000", text(v, R.id.card_id_tv));
		assertEquals("充值金额：100元", text(v, R.id.price_tv));
		assertEquals("优惠券：20元", text(v, R.id.coupon_money_tv));
		// 100 minus the voucher's 20 gives the 80.0 to pay.
		assertEquals("应付金额：80.0元", text(v, R.id.pay_money_tv));
		click(confirm, R.id.confirm_btn);
		RechargeSuccessActivity success = start(RechargeSuccessActivity.class,
				next(confirm, RechargeSuccessActivity.class));
		// Both earlier screens finish once the order succeeds.
		waitUntil(() -> recharge.isFinishing() && confirm.isFinishing());
		assertEquals(before + 10000, balance(account));

		assertEquals("充值成功", title(success));
		click(success, R.id.confirm_btn);
		Intent main = next(success, MainActivity.class);
		// The return to the main screen clears the activities above it.
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// the same order again: the voucher is spent, the server refuses and the screen stays
		FasterOrderConfirmationActivity again = start(FasterOrderConfirmationActivity.class, order);
		// Reusing the same intent repeats the same voucher, which the first order spent.
		click(again, R.id.confirm_btn);
		waitForToast("优惠券无效");
		assertNull(nextStarted(again));
		assertEquals(before + 10000, balance(account));
	}

	@Test
	public void badNumberAndRefusedCoupons() throws Exception {
		CyvirixApplication.cityCode = 4201;
		logIn("6225880012345678", "123456");
		FasterRechargeActivity recharge = start(FasterRechargeActivity.class,
				new Intent().putExtra("flag", FasterRechargeActivity.MY_CYVIRIX));
		assertEquals("50 100 200", amounts(recharge));
		type(recharge, R.id.yacolcard_num, "1381234567");
		click(recharge, R.id.recharge_submit_btn);
		// A ten-digit number is refused at once, so the toast is read without waiting; the voucher
		// refusal below needs the server and is awaited.
		assertEquals("请正确填写卡号\\手机号", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		type(recharge, R.id.yacolcard_num, "6225880012345678");
		type(recharge, R.id.coupon_num, "880009");
		click(recharge, R.id.recharge_submit_btn);
		waitForToast("优惠劵有误，下订单失败！");
		assertNull(nextStarted(recharge));

		// a coupon of my coupons, worth 20 yuan from 100, is refused on the default 50
		final CouponListActivity coupons = start(CouponListActivity.class, new Intent());
		final ListView list = (ListView) coupons.findViewById(R.id.coupon_listview);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// The row is found by its code text rather than by position.
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (text(list.getAdapter().getView(i, null, list), R.id.code_tv).equals("号码：880002"))
				row = i;
		list.performItemClick(null, row, row);
		FasterRechargeActivity fromCoupon = start(FasterRechargeActivity.class,
				next(coupons, FasterRechargeActivity.class));
		assertEquals("880002", text(fromCoupon, R.id.coupon_num));
		assertEquals("50 100 200", amounts(fromCoupon));
		click(fromCoupon, R.id.recharge_submit_btn);
		waitForToast("优惠劵有误，下订单失败！");
		assertNull(nextStarted(fromCoupon));
	}
}
