/*
 * Tests the ways of recommending the card. These are direct SMS, WeChat, mail and QQ from the
 * recommend screen, and invites from the phone's address book. The address book screen reads the
 * contacts, keeps those with a mobile number and hands them to the picker screen. The picker sorts
 * them, jumps by letter, filters by search and sends one SMS to the ticked numbers.
 */
package com.cyvirix.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cyvirix.CyvirixApplication;
import com.cyvirix.R;
import com.cyvirix.activity.AddressBookActivity;
import com.cyvirix.activity.AddressBookRecommendActivity;
import com.cyvirix.activity.MarketInfoWebViewActivity;
import com.cyvirix.activity.RecommendToFriendActivity;
import com.cyvirix.model.AddressBook;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RecommendFriendsTest extends MoreBase {

	static final String CARD_TEXT = "我正在用使用乐享卡 ,刷乐享卡看电影、吃饭天天有折扣，用乐享卡客户端，找折扣更方便";

	@Test
	public void recommendsByEachWay() throws Exception {
		RecommendToFriendActivity friends = start(RecommendToFriendActivity.class, null);
		// Recording starts only after the screen has started, so every later WeChat request lands
		// in wx in the order it was sent.
		List<SendMessageToWX.Req> wx = wxOf(friends);
		assertEquals("推荐给好友", title(friends));

		friends.findViewById(R.id.send_message_layout).performClick();
		Intent sms = nextStarted(friends);
		// The SMS has an empty recipient, "smsto:", and the card text as its body. The server also
		// records it under snsType "07".
		assertEquals(Uri.parse("smsto:"), sms.getData());
		assertEquals(CARD_TEXT, sms.getStringExtra("sms_body"));
		waitForShare("07", CARD_TEXT);

		friends.findViewById(R.id.send_weixin_layout).performClick();
		friends.findViewById(R.id.send_weixin_friend_layout).performClick();
		// The first WeChat row sends to a chat session and the second to the timeline. The
		// timeline request links the card shop page and carries the fixed title.
		assertEquals(SendMessageToWX.Req.WXSceneSession, wx.get(0).scene);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, wx.get(1).scene);
		assertEquals("http://m.cardshop.example/", ((WXWebpageObject) wx.get(1).message.mediaObject).webpageUrl);
		assertEquals("推荐一个会省钱的卡", wx.get(1).message.title);

		friends.findViewById(R.id.send_mail_layout).performClick();
		Intent mail = nextStarted(friends);
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		String body = ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The mail body is read from the chooser's inner intent. The server must record that same
		// text under snsType "06".
		waitForShare("06", body);

		friends.findViewById(R.id.send_QQ_layout).performClick(); // the QQ stand-in takes it
		assertEquals(null, nextStarted(friends));
	}

	@Test
	public void addressBookShowsContactsAndInvitesThePickedOnes() {
		// Registers ContactsStandIn under the contacts authority so the screen's contact queries
		// reach its table.
		Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
		CyvirixApplication.cityCode = 4201;
		// Sets the city first and waits for the market info to load, so the market image can open
		// that city's page.
		waitUntil(() -> CyvirixApplication.marketInfos != null);
		Intent intent = new Intent(app(), AddressBookActivity.class);
		intent.putExtra("cardNo", "6225880012345678");
		final AddressBookActivity book = start(AddressBookActivity.class, intent);
		final ListView rows = (ListView) book.findViewById(R.id.addressbook_listview);
		// The list is filled in the background, so the test waits until its adapter is set.
		waitUntil(() -> rows.getAdapter() != null);
		// contacts without a mobile number are left out
		assertEquals("您的朋友中有 6 人在使用雅酷卡", text(book, R.id.address_totalnum));
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("张三", text(first, R.id.addressbook_name_tv));
		assertEquals("2013-11-20 来自：手机通讯录", text(first, R.id.address_info_tv));

		book.findViewById(R.id.addressbook_maketinfo_image).performClick();
		Intent market = next(book, MarketInfoWebViewActivity.class);
		assertEquals("武汉领卡点", market.getStringExtra("active_title"));

		book.findViewById(R.id.go_recommend_layout).performClick();
		// The numbers handed on are stripped to digits, and the prefix is dropped. For example,
		// "+86 139 0013 9002" becomes "13900139002".
		Intent next = next(book, AddressBookRecommendActivity.class);
		List<String> tels = new ArrayList<String>();
		for (AddressBook b : (ArrayList<AddressBook>) next.getSerializableExtra("addressBooksInfo"))
			tels.add(b.getTelNo());
		assertEquals(Arrays.asList("13800138001", "13900139002", "13700137004", "13600136006", "13500135008",
				"13400134009"), tels);

		final AddressBookRecommendActivity pick = start(AddressBookRecommendActivity.class, next);
		final ListView list = (ListView) pick.findViewById(R.id.addressbook_detail_list);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals("联系人(6)", text(pick, R.id.contacts_total));
		// card holders first, each group in spelling order
		assertEquals("[Alice, 陈七, 李四, 刘八, 张三, 孙九]", names(list));
		// The row at position 5 has its checkbox hidden, so that contact cannot be ticked.
		assertEquals(View.GONE, list.getAdapter().getView(5, null, list).findViewById(R.id.addressbook_detail_sele_checkbox)
				.getVisibility());

		View bar = pick.findViewById(R.id.sidebar);
		// The sidebar is split into 27 equal slots, so 2.5/27 of its height lands in the middle of
		// the third slot.
		float c = bar.getHeight() * 2.5f / 27; // the letter C
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, c, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// Jumping to C shows 陈七 at the top of the list, at position 1.
		assertEquals(1, list.getFirstVisiblePosition());

		pick.findViewById(R.id.send_select).performClick();
		assertEquals("您还没选择发送的好友", ShadowToast.getTextOfLatestToast());
		// Ticks Alice (13700137004) and 李四 (13900139002), which are the two numbers the SMS below
		// must carry.
		tapItem(list, 0);
		tapItem(list, 2);
		assertEquals("已选中2项", text(pick, R.id.select_total));
		// a row shows its contact's tick, also when reused for another contact
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(((CheckBox) row.findViewById(R.id.addressbook_detail_sele_checkbox)).isChecked());
		// Row 0's view is reused for row 1. Row 1 is not ticked, so the adapter must reset the
		// checkbox and not leave row 0's tick.
		row = list.getAdapter().getView(1, row, list);
		assertFalse(((CheckBox) row.findViewById(R.id.addressbook_detail_sele_checkbox)).isChecked());
		pick.findViewById(R.id.send_select).performClick();
		Intent sms = nextStarted(pick);
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		// The numbers are joined with ";" in no fixed order, so they are compared as sets.
		assertEquals(new java.util.HashSet<String>(Arrays.asList("13700137004", "13900139002")),
				new java.util.HashSet<String>(Arrays.asList(sms.getStringExtra("address").split(";"))));
		assertTrue(sms.getStringExtra("sms_body").startsWith("您好，您的好友推荐您办理乐享卡"));

		// "ls" finds 李四 by the first letters of the spelled name, and "张" finds 张三 by the
		// character itself.
		type(pick, R.id.linkman_edittext_search, "ls");
		assertEquals("[李四]", names(list));
		type(pick, R.id.linkman_edittext_search, "张");
		assertEquals("[张三]", names(list));
	}

	@Test
	public void selectAllSendsToTheRowsItChecksAndNamesWithSymbolsSort() {
		ArrayList<AddressBook> book = new ArrayList<AddressBook>();
		String[] names = { "Alice", "陈七", "李四", "刘八", "张三（同事）", "孙九" };
		for (int i = 0; i < names.length; i++) {
			AddressBook b = new AddressBook();
			b.setNickname(names[i]);
			b.setTelNo("1380000000" + i);
			// Only 孙九 gets "0", so of the six rows it is the one that select-all below leaves out.
			b.setHasCyvirixCard(i < 5 ? "1" : "0");
			book.add(b);
		}
		final AddressBookRecommendActivity pick = start(AddressBookRecommendActivity.class,
				new Intent(app(), AddressBookRecommendActivity.class).putExtra("addressBooksInfo", book));
		final ListView list = (ListView) pick.findViewById(R.id.addressbook_detail_list);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals("[Alice, 陈七, 李四, 刘八, 张三（同事）, 孙九]", names(list));

		// select all, scrolled past Alice: the on-screen rows that can be picked, and only they
		list.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		pick.findViewById(R.id.check_all).performClick();
		assertEquals("已选4名联系人", text(pick, R.id.select_total));
		pick.findViewById(R.id.send_select).performClick();
		assertEquals(new java.util.HashSet<String>(Arrays.asList("13800000001", "13800000002", "13800000003", "13800000004")),
				new java.util.HashSet<String>(Arrays.asList(nextStarted(pick).getStringExtra("address").split(";"))));

		// The search keeps the full-width bracket, so a name containing symbols still matches its
		// spelled letters followed by the symbol.
		type(pick, R.id.linkman_edittext_search, "zs（");
		assertEquals("[张三（同事）]", names(list));
	}

	static String names(ListView list) {
		// Reads the names from the adapter's items, not from row views, so rows off screen are
		// included too.
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((AddressBook) list.getAdapter().getItem(i)).getNickname());
		return names.toString();
	}
}
