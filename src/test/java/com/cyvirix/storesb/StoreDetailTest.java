/*
 * Tests the store detail screen: its loaded fields, the call dialog, and the intro and card
 * screens it opens. It also checks how the discount texts follow a campaign that is or is not on
 * today, nearby stores that reload the same screen, following a store after login, and failures.
 * Each test opens stores by id through openStore and reads texts, drawables and visibility from
 * the screen. The day-dependent cases choose the campaign store from the device calendar.
 */
package com.cyvirix.storesb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.activity.CyvirixCardActivity;
import com.cyvirix.activity.LoginActivity;
import com.cyvirix.activity.StoreIntroActivity;
import com.cyvirix.activity.StoreSingleActivity;
import com.cyvirix.model.CyvirixAccount;
import com.cyvirix.model.MyCollection;
import com.cyvirix.parser.MyCyvirixJSONParser;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class StoreDetailTest extends StoresBase {

	@Test
	public void showsTheStoreAndOpensItsParts() {
		final StoreSingleActivity s = openStore("420003");
		// Waits on the nearby block's empty text and on the image view's drawable before any field
		// is read, so the later reads see a settled screen.
		waitUntil(() -> "附近暂无商户".equals(text(s, R.id.near_first)) && drawable(s, R.id.single_img) == -1);
		assertEquals("巴厘龙虾(街道口店)", text(s, R.id.single_name));
		assertEquals("珞喻路1号", text(s, R.id.single_addrTV));
		assertEquals("全单7.5折", text(s, R.id.silverDiscount));
		assertEquals("全单8折", text(s, R.id.day_description_tv));
		// The strike-through is a paint flag, so it is tested with a bit mask rather than through
		// the text.
		assertTrue((((TextView) s.findViewById(R.id.day_description_tv)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("夜宵时段7.5折", text(s, R.id.description_tv));
		assertEquals("通告 : 晚市需预约", text(s, R.id.warmHint_tv));
		assertEquals("特色: 中餐", text(s, R.id.features));
		assertEquals("卡友点评(1)", text(s, R.id.apptimes_sum_tv));
		// The good, middle and bad counts 1, 0 and 0 add up to the review total of 1 checked
		// above.
		assertEquals("1 0 0", text(s, R.id.good_tv) + " " + text(s, R.id.mid_tv) + " " + text(s, R.id.bad_tv));
		assertEquals(R.drawable.star4, drawable(s, R.id.score_star_iv));
		// The number is shown with spaces and a dash but dialed as digits only, as the tel: URI
		// below shows.
		assertEquals("027 - 87881234", text(s, R.id.contactTV));
		assertEquals("28", text(s, R.id.collect_times_tv));
		assertEquals(R.drawable.no_collect, drawable(s, R.id.collect_iv));
		assertFalse(shown(s, R.id.near_1));

		s.findViewById(R.id.contact).performClick();
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("电话", shadowOf(call).getTitle().toString());
		assertEquals("现在给商家打电话？", shadowOf(call).getMessage().toString());
		// The main looper is idled after the positive button so the call intent has been started
		// before it is read.
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = nextStarted(s);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:02787881234", dial.getDataString());

		s.findViewById(R.id.intro).performClick();
		StoreIntroActivity intro = start(StoreIntroActivity.class, nextStarted(s));
		assertEquals("油焖大虾。", text(intro, R.id.introTV).trim());
		assertEquals("地铁2号线街道口站", text(intro, R.id.buslineTV).trim());
		assertEquals(1, ((GridView) intro.findViewById(R.id.kwGV)).getAdapter().getCount());

		s.findViewById(R.id.cyvirix_card).performClick();
		CyvirixCardActivity card = start(CyvirixCardActivity.class, nextStarted(s));
		// The four tier discounts are read as one string, so a swapped label fails at once.
		assertEquals("8折起 7.8折起 7.5折起 8.5折起", text(card, R.id.silver_discount_tv) + " "
				+ text(card, R.id.gold_discount_tv) + " "
				+ text(card, R.id.vip_discount_tv) + " "
				+ text(card, R.id.ykyl_discount_tv));
	}

	@Test
	public void discountTextsFollowTheCampaign() {
		StoreSingleActivity none = openStore("420001");
		// Without a live campaign, the plain discount shows in item blue, and the day text,
		// description and notice are hidden.
		int blue = none.getResources().getColor(R.color.cyvirix_item_blue);
		assertEquals("9折", text(none, R.id.silverDiscount));
		assertEquals(blue, ((TextView) none.findViewById(R.id.silverDiscount)).getCurrentTextColor());
		assertFalse(shown(none, R.id.day_description_tv));
		assertFalse(shown(none, R.id.description_layout));
		assertFalse(shown(none, R.id.warmHint_tv));

		// Beijing's weekday campaign (110001) or weekend one (110004), whichever is not on today.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		boolean weekend = day == Calendar.SATURDAY || day == Calendar.SUNDAY;
		// The store of the campaign not on today shows its plain discount in blue and no day text,
		// but still shows its description.
		StoreSingleActivity later = openStore(weekend ? "110001" : "110004");
		assertEquals(weekend ? "全单8.5折" : "20元", text(later, R.id.silverDiscount));
		assertEquals(blue, ((TextView) later.findViewById(R.id.silverDiscount)).getCurrentTextColor());
		assertFalse(shown(later, R.id.day_description_tv));
		assertEquals(weekend ? "工作日午市全单7折" : "周末观影立减30元", text(later, R.id.description_tv));
		assertTrue(shown(later, R.id.description_layout));
	}

	@Test
	public void nearbyStoresReloadTheScreen() {
		final StoreSingleActivity s = openStore("310005");
		// There are only two nearby stores, so the third slot and the empty text stay hidden.
		waitUntil(() -> shown(s, R.id.near_1));
		assertEquals("星巴克(南京东路店) 9折", text(s, R.id.name_1_tv) + " " + text(s, R.id.discount_1_tv));
		assertEquals("海底捞火锅(人民广场店) 全单8.8折", text(s, R.id.name_2_tv) + " " + text(s, R.id.discount_2_tv));
		assertFalse(shown(s, R.id.near_3));
		assertFalse(shown(s, R.id.near_first));

		// Tapping a nearby store reloads this same screen with that store: the name, the address
		// and the nearby list are replaced, and the new nearby list has one entry.
		s.findViewById(R.id.near_2).performClick();
		waitUntil(() -> "海底捞火锅(人民广场店)".equals(text(s, R.id.single_name))
				&& "优衣库(南京东路店)".equals(text(s, R.id.name_1_tv)));
		assertEquals("8折起", text(s, R.id.discount_1_tv));
		assertFalse(shown(s, R.id.near_2));
		assertEquals("西藏中路268号", text(s, R.id.single_addrTV));

		s.findViewById(R.id.top_right_button).performClick(); // share by SMS links the store shown
		tapItem((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_all), 2);
		// The SMS body must end with the link for the store now shown, id 310001, not the one
		// first opened.
		assertTrue(nextStarted(s).getStringExtra("sms_body").endsWith("http://m.cardshop.example/s/310001/"));
	}

	@Test
	public void followAsksForLoginThenIsStoredAndCounted() throws Exception {
		StoreSingleActivity s = openStore("420002");
		int before = Integer.parseInt(text(s, R.id.collect_times_tv));
		s.findViewById(R.id.collect_layout).performClick();
		// Without a login, the follow tap starts the login screen with login_from_flag 3, and that
		// screen finishes once logIn has run.
		assertEquals(3, shadowOf(s).peekNextStartedActivity().getIntExtra("login_from_flag", 0));
		LoginActivity login = logIn(s);
		assertTrue(login.isFinishing());

		s.findViewById(R.id.collect_layout).performClick();
		waitForToast("关注成功");
		assertEquals(R.drawable.had_collect, drawable(s, R.id.collect_iv));
		CyvirixAccount account = app().getCyvirixAccount();
		boolean stored = false;
		// The follow is checked on the server through the collections list, not only by the icon.
		for (MyCollection c : MyCyvirixJSONParser.getMyCollectionsList(account.getCardId(), account.getSig()))
			stored |= c.getId().equals("420002");
		assertTrue(stored);
		// A fresh open of the store must show the follow count one higher, so 5 would become 6.
		assertEquals(before + 1 + "", text(openStore("420002"), R.id.collect_times_tv));
	}

	@Test
	public void failedLoadAndRefusedFollow() throws Exception {
		Intent intent = new Intent(app(), StoreSingleActivity.class);
		// An id with no store makes the load fail with a toast.
		intent.putExtra("ID", "999999");
		start(StoreSingleActivity.class, intent);
		waitForToast("加载失败");

		// The stale signature keeps the account logged in but makes the follow request fail, and
		// the icon is still unfollowed before the tap.
		logIn("6225880012345678", "123456").setSig("stale");
		StoreSingleActivity s = openStore("420004");
		assertEquals(R.drawable.no_collect, drawable(s, R.id.collect_iv));
		s.findViewById(R.id.collect_layout).performClick();
		waitForToast("关注失败");
	}
}
