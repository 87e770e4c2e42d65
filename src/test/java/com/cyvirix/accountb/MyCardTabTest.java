/*
 * Checks the My tab of the main screen logged out, logged in, and with a card that is not
 * activated. openMyTab opens the tab and clears the screens started while it loads, so each later
 * check of started screens sees only what a tap opened. opened taps a row and names the screen it
 * started. Logged-in figures are compared with what the server answers for the same card, and the
 * activation tests drive the dialog the tab shows for the second seed card.
 */
package com.cyvirix.accountb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.cyvirix.CyvirixApplication;
import com.cyvirix.R;
import com.cyvirix.activity.ConsumptionListActivity;
import com.cyvirix.activity.CouponListActivity;
import com.cyvirix.activity.FasterRechargeActivity;
import com.cyvirix.activity.GetCardActivity;
import com.cyvirix.activity.LoginActivity;
import com.cyvirix.activity.MainActivity;
import com.cyvirix.activity.MyCollectionListActivity;
import com.cyvirix.activity.PwdManageActivity;
import com.cyvirix.model.CyvirixAccount;
import com.cyvirix.parser.MyCyvirixJSONParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProgressDialog;

public class MyCardTabTest extends AccountTestBase {

	private MainActivity openMyTab() {
		CyvirixApplication.cityCode = 4201;
		MainActivity main = start(MainActivity.class, null);
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Empties the queue of started intents; the loop body is empty because each nextStarted
		// call takes one intent until none is left.
		while (nextStarted(main) != null) {
		}
		return main;
	}

	private static String opened(MainActivity main, View from, int id) {
		from.findViewById(id).performClick();
		return nextStarted(main).getComponent().getClassName();
	}

	@Test
	public void loggedOutEveryRowOpensLogin() {
		app().setCyvirixAccount(null);
		MainActivity main = openMyTab();
		View view = main.findViewById(R.id.no_logined_view);
		assertEquals(View.GONE, main.findViewById(R.id.logined_view).getVisibility());
		assertEquals("[办卡][Cyvirix][登录][已省金额][我的收藏][密码管理][我的优惠券]", texts(view));
		// Each of these rows, tapped while logged out, opens login with login_from_flag 1.
		for (int row : new int[] { R.id.top_right_button, R.id.save_money_layout, R.id.collection_provider_layout,
				R.id.pwd_manage_layout, R.id.coupon_layout }) {
			view.findViewById(row).performClick();
			assertEquals(1, next(main, LoginActivity.class).getIntExtra("login_from_flag", 0));
		}
		// The top-left button alone opens the card application form, even when logged out.
		assertEquals(GetCardActivity.class.getName(), opened(main, view, R.id.top_left_button));
	}

	@Test
	public void loggedInShowsTheServersFiguresAndOpensTheRows() throws Exception {
		CyvirixAccount account = logIn(CARD, "123456");
		CyvirixAccount server = MyCyvirixJSONParser.userInfo(CARD, account.getSig());
		// The server's raw balance is divided by 100 for display, so a balance of 12345 shows as
		// 余额:123.45元.
		final String banlance = "余额:" + Double.parseDouble(server.getBanlance()) / 100 + "元";
		final String collections = MyCyvirixJSONParser.getMyCollectionsCount(CARD, 1, 1, account.getSig());
		account.setBanlance("0"); // the login-time copy is stale; the tab refreshes it from the server
		MainActivity main = openMyTab();
		final View view = main.findViewById(R.id.logined_view);
		waitUntil(new Condition() {
			public boolean holds() {
				// All three figures are waited on together because the tab fills them after its
				// server refresh.
				return text(view, R.id.banlance_tv).equals(banlance) && text(view, R.id.save_money_tv).equals("4")
						&& text(view, R.id.collection_count_tv).equals(collections);
			}
		});
		assertEquals("阿伟", text(view, R.id.nickname_tv));
		// Only the card's first four and last four digits are shown.
		assertEquals("卡号:6225****5678", text(view, R.id.card_id_tv));
		assertEquals("节省:" + server.getSavedMoney() / 100.0 + "元", text(view, R.id.saved_money_tv));
		assertEquals(View.GONE, view.findViewById(R.id.bind_btn).getVisibility());
		assertEquals(ConsumptionListActivity.class.getName(), opened(main, view, R.id.save_money_layout));
		assertEquals(MyCollectionListActivity.class.getName(), opened(main, view, R.id.collection_provider_layout));
		assertEquals(PwdManageActivity.class.getName(), opened(main, view, R.id.pwd_manage_layout));
		assertEquals(CouponListActivity.class.getName(), opened(main, view, R.id.coupon_layout));
		view.findViewById(R.id.top_right_button).performClick();
		assertEquals(FasterRechargeActivity.MY_CYVIRIX, next(main, FasterRechargeActivity.class).getIntExtra("flag", 0));
	}

	@Test
	public void refusedRefreshSaysUnavailable() throws Exception {
		// A changed signature makes the server refuse the tab's refresh, which then shows the
		// unavailable text for balance and savings.
		logIn(CARD, "123456").setSig("stale");
		MainActivity main = openMyTab();
		final View view = main.findViewById(R.id.logined_view);
		waitUntil(new Condition() {
			public boolean holds() {
				return text(view, R.id.banlance_tv).equals("余额:暂时无法获取")
						&& text(view, R.id.saved_money_tv).equals("节省:暂时无法获取");
			}
		});
	}

	@Test
	public void notActivatedCardLogsOutAndOffersTheActivationSms() throws Exception {
		logIn(NOT_ACTIVATED_CARD, "654321");
		final MainActivity main = openMyTab();
		// Opening the tab with the not-activated card shows the activation dialog, and by then the
		// account is already cleared and the logged-out view shown.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("激活提示", shadowOf(dialog).getTitle().toString());
		assertNull(app().getCyvirixAccount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.no_logined_view).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.logined_view).getVisibility());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A one-element array lets the anonymous condition keep the intent it found, since it
		// cannot assign a local.
		final Intent[] sms = new Intent[1];
		waitUntil(new Condition() {
			public boolean holds() {
				return (sms[0] = nextStarted(main)) != null;
			}
		});
		assertEquals(Intent.ACTION_SENDTO, sms[0].getAction());
		assertEquals("smsto:10690000888", sms[0].getDataString());
		// The SMS body joins JH, the card number and the password with #, giving
		// JH#6225880087654321#654321.
		assertEquals("JH#" + NOT_ACTIVATED_CARD + "#654321", sms[0].getStringExtra("sms_body"));
	}

	@Test
	public void cancelledActivationOpensNoSms() throws Exception {
		logIn(NOT_ACTIVATED_CARD, "654321");
		MainActivity main = openMyTab();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).runOneTask(); // the click: the code is asked for
		// Cancelling the progress dialog before the code request returns must leave the SMS
		// unsent; after 1.5 s of wall time no screen has been started.
		ShadowProgressDialog.getLatestDialog().cancel();
		final long done = System.currentTimeMillis() + 1500;
		waitUntil(() -> System.currentTimeMillis() >= done);
		assertNull(nextStarted(main));
	}

	@Test
	public void activationWithoutTheServerSaysSo() throws Exception {
		logIn(NOT_ACTIVATED_CARD, "654321");
		openMyTab();
		// The server is taken down after the tab has loaded, so only the activation request fails.
		serverDown();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("连接服务器失败");
	}
}
