/*
 * Checks the logged-in card's two coupons, that a tapped coupon opens quick recharge in coupon
 * mode with its code, and how the adapter refills a reused row.
 */
package com.cyvirix.accountb;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.cyvirix.R;
import com.cyvirix.activity.CouponListActivity;
import com.cyvirix.activity.FasterRechargeActivity;
import com.cyvirix.adapter.CouponListAdapter;

import org.junit.Test;

public class CouponTest extends AccountTestBase {

	@Test
	public void couponsOpenTheRechargeWithTheirCode() throws Exception {
		logIn(CARD, "123456");
		CouponListActivity screen = start(CouponListActivity.class, new Intent(app(), CouponListActivity.class));
		final ListView list = (ListView) screen.findViewById(R.id.coupon_listview);
		// The list's first load is done once both coupon rows are laid out.
		waitUntil(new Condition() {
			public boolean holds() {
				return list.getChildCount() == 2;
			}
		});
		assertEquals("[返回][我的优惠券][10元充值券][号码：880001][2030-12-31][20元充值券][号码：880002][2030-12-31]",
				texts(screen.getWindow().getDecorView()));
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent intent = next(screen, FasterRechargeActivity.class);
		assertEquals(FasterRechargeActivity.COUPON, intent.getIntExtra("flag", 0));
		assertEquals("880002", intent.getStringExtra("code"));

		// a row reused for a coupon without a name drops the name it showed
		CouponListAdapter coupons = (CouponListAdapter) list.getAdapter();
		// Item 1 loses its name and is drawn into row 0's view, which showed 10元充值券, so name_tv
		// must come back empty rather than keep that text.
		coupons.getItem(1).setName("");
		assertEquals("", text(coupons.getView(1, list.getChildAt(0), list), R.id.name_tv));
	}
}
