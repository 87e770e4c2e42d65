/*
 * Builds the main screen: four tabs, each loading a fragment into realtabcontent, with a
 * right-side sliding menu that holds RightSetFragment. onCreate sets up the menu, then the tabs
 * and their indicator views, starts the notification ServiceManager and launches
 * CheckUpdateAsyncTask. An outdated version leads to showUpdateDialog, which can close the
 * activity when the update is mandatory. updateTabBackground runs after setup and on every tab
 * change, marking the current tab's indicator as on. Back is intercepted so that two presses
 * within EXIT_TIME_INTERVAL end the process.
 */
package com.cyvirix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.ListFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.notification.android.ServiceManager;
import com.cyvirix.R;
import com.cyvirix.fragment.FindProviderFragment;
import com.cyvirix.fragment.HomePageFragment;
import com.cyvirix.fragment.MoreFragment;
import com.cyvirix.fragment.MyCyvirixFragment;
import com.cyvirix.fragment.RightSetFragment;
import com.cyvirix.model.jsonreturn.UpdateReturnModel;
import com.cyvirix.parser.UpdateJSONParser;
import com.cyvirix.util.ApplicationUtil;
import com.cyvirix.util.HttpUtil;

import java.util.ArrayList;

public class MainActivity extends SlidingFragmentActivity implements
		TabHost.OnTabChangeListener {
	private String tabTag[] = { "tab1", "tab2", "tab3", "tab4" };
	private FragmentTabHost mTabHost;
	/** 上次按返回键的时间 */
	private long exitTime;
	/**
	 * 检测升级
	 */
	CheckUpdateAsyncTask updateTask;
	/** 连续按两次返回键就退出的时间定义 */
	public final static int EXIT_TIME_INTERVAL = 1500;
	/**
	 * Indicator TextViews in the order getIndicatorView ran, so list index matches tab index;
	 * onIndicatorSelected relies on this.
	 */
	private ArrayList<TextView> viewList;
	/**
	 * Built on the main thread together with the activity, so runnables posted to it run on the UI
	 * thread.
	 */
	final Handler handler = new Handler();
	protected ListFragment mFrag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// set the Behind View
		setBehindContentView(R.layout.menu_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new RightSetFragment()).commit();

		// customize the SlidingMenu
		sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setMode(SlidingMenu.RIGHT);
		sm.setShadowDrawable(R.drawable.shadowright);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		// With TOUCHMODE_NONE, a swipe over the content does not pull the right-side menu open.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

		setContentView(R.layout.activity_main);

		/** 在设置之前，检测网络的可用性 */
		HttpUtil.isNetworkAvailable(this);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		// Must exist before the first getIndicatorView call, which appends to it.
		viewList = new ArrayList<TextView>();
		mTabHost.addTab(mTabHost.newTabSpec(tabTag[0])
				.setIndicator(getIndicatorView(0)), HomePageFragment.class,
				null);
		mTabHost.addTab(mTabHost.newTabSpec(tabTag[1])
				.setIndicator(getIndicatorView(1)),
				FindProviderFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec(tabTag[2])
				.setIndicator(getIndicatorView(2)), MyCyvirixFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec(tabTag[3])
				.setIndicator(getIndicatorView(3)), MoreFragment.class, null);
		mTabHost.setOnTabChangedListener(this);
		// Needed once here because the listener fires only on later changes; after the first
		// addTab, tab 0 is current, so home starts as on.
		updateTabBackground(mTabHost);

		ServiceManager serviceManager = new ServiceManager(this);
		serviceManager.setNotificationIcon(R.drawable.icon);
		serviceManager.startService();

		/** 检测升级 */
		if (updateTask != null
				&& updateTask.getStatus() == AsyncTask.Status.RUNNING) {
			updateTask.cancel(true);
		}
		// An AsyncTask runs only once, so every check needs a new instance; no params are passed
		// and doInBackground reads none.
		updateTask = new CheckUpdateAsyncTask();
		updateTask.execute();

	}

	/** 检测升级的异步线程 */
	class CheckUpdateAsyncTask extends
			AsyncTask<Integer, Integer, UpdateReturnModel> {
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected UpdateReturnModel doInBackground(Integer... params) {
			// Stays null if the lookup throws, and a null result makes onPostExecute show nothing.
			UpdateReturnModel updateModel = null;
			try {

				updateModel = UpdateJSONParser
						.getUpdateInfo(ApplicationUtil
								.getVersionName(getApplicationContext()));

			} catch (Exception e) {
				e.printStackTrace();
			}
			return updateModel;
		}

		@Override
		protected void onPostExecute(final UpdateReturnModel result) {
			super.onPostExecute(result);

			/** 检测出来有新版本时，就提示要更新 */
			if (result != null && !result.isFresh()) {
				// The dialog is shown through the main-thread handler as a separate message, after
				// this callback has returned.
				handler.post(new Runnable() {
					@Override
					public void run() {
						showUpdateDialog(result);
					}
				});
			}

		}

	}

	/** 提示要更新的对话框 */
	private void showUpdateDialog(final UpdateReturnModel result) {
		// Both click handlers use result without a null check, so callers pass a non-null model,
		// as onPostExecute does.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("版本更新提示");
		builder.setMessage("检测到新版本，立即更新？");

		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				/** 跳转到更新地址 */
				Uri uri = Uri.parse(result.getFilePath());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// The URI goes to whichever app handles it; no download takes place in this
				// activity.
				startActivity(intent);
				// A forced update closes the activity here too, so coming back from the
				// download doesn't open the app without updating.
				if (result.isMustUpdate()) {
					MainActivity.this.finish();
				}
			}
		});
		builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				boolean isForceUpdate = result.isMustUpdate(); // 是否强制升级
				// Declining a mandatory update closes the activity instead of leaving the old
				// version usable here.
				if (isForceUpdate) {
					MainActivity.this.finish();
				}
			}
		});
		Dialog noticeDialog = builder.create();
		// 强制升级
		if (result != null && result.isMustUpdate()) {
			noticeDialog.setCancelable(false);
		} else {
			noticeDialog.setCancelable(true);
		}
		noticeDialog.show();
	}

	public int getTabTextSize() {
		return 14;
	}

	private View getIndicatorView(int position) {
		View v = getLayoutInflater().inflate(R.layout.tab_indicator, null);
		TextView tv = (TextView) v.findViewById(R.id.tabName_textview);
		viewList.add(tv);
		return v;
	}

	@Override
	public void onTabChanged(String tabId) {
		updateTabBackground(mTabHost);
	}

	/** 选中的标签显示选中背景，其余标签显示未选中背景 */
	private void onIndicatorSelected(int index) {
		// Example: index 2 turns on the third indicator and turns off the other three; any index
		// outside 0 to 3 hits default and changes nothing.
		switch (index) {
		case 0:
			viewList.get(0).setBackgroundResource(R.drawable.btn_home_on);
			viewList.get(1).setBackgroundResource(R.drawable.btn_buyer_off);
			viewList.get(2).setBackgroundResource(R.drawable.btn_myyaku_off);
			viewList.get(3).setBackgroundResource(R.drawable.btn_more_off);
			break;
		case 1:
			viewList.get(0).setBackgroundResource(R.drawable.btn_home_off);
			viewList.get(1).setBackgroundResource(R.drawable.btn_buyer_on);
			viewList.get(2).setBackgroundResource(R.drawable.btn_myyaku_off);
			viewList.get(3).setBackgroundResource(R.drawable.btn_more_off);
			break;
		case 2:
			viewList.get(0).setBackgroundResource(R.drawable.btn_home_off);
			viewList.get(1).setBackgroundResource(R.drawable.btn_buyer_off);
			viewList.get(2).setBackgroundResource(R.drawable.btn_myyaku_on);
			viewList.get(3).setBackgroundResource(R.drawable.btn_more_off);
			break;
		case 3:
			viewList.get(0).setBackgroundResource(R.drawable.btn_home_off);
			viewList.get(1).setBackgroundResource(R.drawable.btn_buyer_off);
			viewList.get(2).setBackgroundResource(R.drawable.btn_myyaku_off);
			viewList.get(3).setBackgroundResource(R.drawable.btn_more_on);
			break;
		default:
			break;
		}
	}

	private void updateTabBackground(TabHost tabHost) {
		onIndicatorSelected(tabHost.getCurrentTab());
	}

	/**
	 * Omits the super call, so nothing is written to outState for this activity or its fragments.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	private SlidingMenu sm;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: with the sliding menu showing nothing more happens here,
		// otherwise the double-press check runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (!isMenuShowing()) {
				getExit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 连续按两次退出应用程序
	 */
	private void getExit() {
		/** 连续按两次退出时提示的一些方式 */
		if ((System.currentTimeMillis() - exitTime) > EXIT_TIME_INTERVAL) {
			// 第一次点击返回键时弹出提示消息
			Toast.makeText(getApplicationContext(), "再按一次退出雅酷卡", Toast.LENGTH_SHORT)
					.show();
			// Example: exitTime starts at 0, so the first press always toasts and records the
			// time; a press 1000 ms later gives 1000, not over 1500, and exits; one 2000 ms later
			// toasts again and restarts the window.
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			// System.exit(0) ends the whole process right after finish, not only this activity.
			System.exit(0);
		}
	}
}
