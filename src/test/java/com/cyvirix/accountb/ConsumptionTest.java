/*
 * Follows a logged-in card's consumption history from the list to one record's detail and on to
 * sharing its bill. The list's first load is awaited by polling for child rows. header builds one
 * bracketed string from the detail's title and five fields, so a single assert checks them all.
 */
package com.cyvirix.accountb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyvirix.R;
import com.cyvirix.activity.BaskBillActivity;
import com.cyvirix.activity.ConsumptionDetailActivity;
import com.cyvirix.activity.ConsumptionListActivity;
import com.cyvirix.model.Consumption;

import org.junit.Test;

public class ConsumptionTest extends AccountTestBase {

	@Test
	public void historyOpensTheDetailWhichSharesTheBill() throws Exception {
		logIn(CARD, "123456");
		final ConsumptionListActivity list = start(ConsumptionListActivity.class,
				new Intent(app(), ConsumptionListActivity.class));
		final ListView listView = (ListView) list.findViewById(R.id.consumption_listview);
		waitUntil(new Condition() {
			public boolean holds() {
				return listView.getChildCount() > 0;
			}
		});
		assertEquals("雅酷卡为您节省了68.0元", text(list, R.id.save_money_tv));
		assertEquals("[小杨生煎(徐家汇店)][交易编号：R20240502004][时间：2024-05-02 08:30][消费：40.0元][省钱：8.0元][已消费]",
				texts(listView.getChildAt(0)));
		assertEquals(4, listView.getCount());

		// Position 1 is the second record, R20240501001, while the first row is R20240502004.
		listView.performItemClick(listView.getChildAt(1), 1, 1);
		ConsumptionDetailActivity detail = start(ConsumptionDetailActivity.class,
				next(list, ConsumptionDetailActivity.class));
		// Idling the main looper lets the detail screen finish filling its fields before they are
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("[消费详情][交易编号：R20240501001][商户名称：海底捞火锅(国贸店)][消费时间：2024-05-01 12:30][交易状态：已消费]"
				+ "[消费金额：240.0元]", header(detail));
		// The two items, 68.0 and 172.0, add up to the header's 240.0.
		assertEquals("[消费金额：68.0元][鸳鸯锅底][消费金额：172.0元][精品肥牛]",
				texts(detail.findViewById(R.id.consumption_detail_listview)));

		detail.findViewById(R.id.share_btn).performClick();
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		// The share button shows a popup window, and its pick-photo button opens the bill-sharing
		// screen with image 2 and the record itself.
		popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		Intent share = next(detail, BaskBillActivity.class);
		assertEquals("2", share.getStringExtra("image"));
		assertEquals("R20240501001", ((Consumption) share.getSerializableExtra("consumption_detail")).getReserveId());
	}

	private static String header(ConsumptionDetailActivity detail) {
		return "[" + title(detail) + "][" + text(detail, R.id.reserveId_tv) + "]["
				+ text(detail, R.id.providerName_tv) + "][" + text(detail, R.id.consumeTime_tv) + "]["
				+ text(detail, R.id.consumeStatus_tv) + "][" + text(detail, R.id.sumConsumeAmt_tv) + "]";
	}
}
