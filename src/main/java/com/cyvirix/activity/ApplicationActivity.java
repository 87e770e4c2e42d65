/*
 * Base activity that gives the app's screens shared helpers for the title bar, the load progress
 * bar, toasts, the soft keyboard, phone-number checks and slide animations when opening or closing
 * a screen. On creation and on each resume it checks the network through HttpUtil and shows a
 * toast if it is down. The title-bar and progress-bar helpers look up their views by fixed ids on
 * each call, so a subclass must set a layout with those ids first. A back key press is
 * intercepted: an open progress dialog is dismissed first, otherwise the screen closes with an
 * animation. The shared broadcast receiver finishes the activity when a listened action arrives,
 * and addRegisterActionFilter registers it for the register action alone.
 */
package com.cyvirix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvirix.R;
import com.cyvirix.CyvirixApplication;
import com.cyvirix.util.HttpUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApplicationActivity extends FragmentActivity {
	
	// 排序方式
	public static final int ORDER_BY_DEFAULT = 0; 			//默认排序方式
	public static final int ORDER_BY_EXPENSE_TIMES = 6; 	// 消费人次排序
	public static final int ORDER_BY_APP_TIMES = 8; 		// 优惠券申请数排序
	public static final int ORDER_BY_DISTANCE = 9; 			// 距离排序

	public static final int ORDER_BY_DISOUNT = 11; 			// 折扣	
	/** 初始化标记 */
	public static final int INIT_FLAG = 1;
	/** 刷新标记 */
	public static final int REFRESH_FLAG = 2;
	/** 加载更多标记 */
	public static final int LOAD_MORE_FLAG = 3;
	public static final int OPEN_INIT_FLAG = 1;

	/** 监听注册Action */
	final static String REGISTER_ACTION = "cyvirix_register.action";
	final static String PWD_ACTION = "cyvirix_pwd.action";
	/** 绑定优控卡Action */
	final static String BIND_CYVIRIX_CARD = "cyvirix_bind_cyvirix_card.action";
	/** 订单提交成功Action */
	final static String ORDER_SUCCESS = "order_success";
	/** 获取优控卡Action */
	final static String GET_CYVIRIX_CARD = "get_cyvirix_card.action";
	final static String FASTER_RECHARGE = "faster_recharge";
	/**
	 * 加载进度条
	 */
	ProgressBar loadProgressBar;

	/** 头部上的标题TextView */
	TextView topTitleTV;

	Button backBtn;

	Button topRightBtn;

	View topPanelView;

	/** CyvirixApplication */
	CyvirixApplication app; 

	/**
	 * Created while the activity is constructed on the main thread, so it is bound to that
	 * thread's Looper and posted work runs on the UI thread.
	 */
	final Handler handler = new Handler();

	boolean success = true;

	/**
	 * onKeyDown checks this dialog first: a back press while it is showing dismisses it and clears
	 * the field instead of closing the screen.
	 */
	ProgressDialog pd;
	/**
	 * 收到上述任一Action时关闭当前Activity的广播接收者
	 */
	final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every one of the six listed actions leads to finish(); the receiver only hears
			// actions named in a filter it was registered with.
			if (intent.getAction().equals(REGISTER_ACTION)) {
				finish();
			} else if (intent.getAction().equals(PWD_ACTION)) {
				finish();
			} else if (intent.getAction().equals(BIND_CYVIRIX_CARD)) {
				finish();
			} else if (intent.getAction().equals(ORDER_SUCCESS)) {
				finish();
			} else if (intent.getAction().equals(GET_CYVIRIX_CARD)) {
				finish();
			} else if (intent.getAction().equals(FASTER_RECHARGE)) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only warns; creation goes on, so the screen still opens offline.
		if (!checkNetWorkIsAvailable()) {
			showShortToast(R.string.can_not_connect_server);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeated on each resume, so coming back to the screen after losing the connection also
		// warns.
		if (!checkNetWorkIsAvailable()) {
			showShortToast(R.string.can_not_connect_server);
		}
	}

	public void addRegisterActionFilter() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction(REGISTER_ACTION);
		// Only the register action is added here, so the other branches of the receiver fire only
		// if it is registered with another filter.
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// A showing dialog takes priority: the first back press closes it and a second one
			// leaves the screen.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
				pd = null;
			} else {
				finishWithAnimation();
			}
			consumed = true;
		} else {
			// All other keys keep the default handling.
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	/**
	 * 判断网络是否正常
	 */
	protected boolean checkNetWorkIsAvailable() {
		return HttpUtil.isNetworkAvailable(this);
	}

	public CyvirixApplication getStuffApplication() {
		// The cast throws ClassCastException unless the manifest names CyvirixApplication as the
		// application class.
		return (CyvirixApplication) getApplication();
	}

	public void initStuffApplication() {
		app = getStuffApplication();
	}

	/**
	 * Activity跳转动画
	 */
	public void startActivityWithAnimation(Intent intent) {
		startActivity(intent);
		// overridePendingTransition must come right after startActivity so the system uses these
		// animations for this transition instead of the default one.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Activity跳转动画
	 */
	public void startActivityWithAnimation(
			Class<? extends Activity> activiClass) {
		startActivity(new Intent(this, activiClass));
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 退出当前Activity
	 */
	public void finishWithAnimation() {
		finish();
		// Called right after finish() so the closing transition uses these animations.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * 
	 * 方法描述：检查手机号码格式
	 * 
	 * @param mobiles
	 *            手机号码
	 * @return boolean true匹配成功
	 * 
	 */
	public static boolean isMobileNumber(String mobiles) {
		// Accepts exactly eleven digits: 13 followed by any digit, 15 followed by any digit except
		// 4, or 18 followed by any digit, then eight more digits. For example, 13812345678
		// matches, while 15412345678 and 1381234567 do not. The pattern is compiled again on every
		// call, and a null argument throws from matcher().
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 
	 * 方法描述：隐藏软键盘
	 * 
	 * @param view
	 *            View对象
	 * 
	 */
	public void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 hides the keyboard without conditions; the view only supplies the window token,
		// so any view attached to the focused window will do.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 方法描述：顶部左侧返回按钮
	 * 
	 */
	public void setBackBtn() {
		// Throws if the current layout has no top_back_button, so call this after setContentView.
		backBtn = (Button) findViewById(R.id.top_back_button);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishWithAnimation();
			}
		});
	}
	
	/**
	 * 方法描述： 设置头部上的标题
	 * 
	 * @param text
	 */
	public void setTopTitleTV(String text) {
		topTitleTV = (TextView) findViewById(R.id.top_title_textview);
		topTitleTV.setText(text);
	}
	
	/**
	 * 方法描述：顶部右侧按钮
	 * 
	 * @param title
	 *            按钮上显示的文字
	 * @param onClickListener
	 *            点击监听器
	 */
	public void setTopRightBtn(String title, View.OnClickListener onClickListener) {
		// Passing icon 0 keeps the button's current background.
		setTopRightBtn(title, 0, onClickListener);
	}

	/**
	 * 方法描述：顶部右侧按钮
	 * 
	 * @param title
	 *            按钮上显示的文字
	 * @param icon
	 *            按钮背景图标资源
	 * @param onClickListener
	 *            点击监听器
	 */
	public void setTopRightBtn(String title, int icon,
			View.OnClickListener onClickListener) {
		topRightBtn = (Button) findViewById(R.id.top_right_button);
		// Made visible here so the button shows again after hideTopRightBtn.
		topRightBtn.setVisibility(View.VISIBLE);

		topRightBtn.setText(title);
		if (icon != 0) {
			topRightBtn.setBackgroundResource(icon);
		}
		topRightBtn.setOnClickListener(onClickListener);
	}

	/**
	 * 方法描述：隐藏顶部右侧按钮
	 */
	public void hideTopRightBtn() {
		topRightBtn = (Button) findViewById(R.id.top_right_button);
		topRightBtn.setVisibility(View.GONE);
	}

	/**
	 * 方法描述：隐藏顶部左侧按钮
	 */
	public void hideTopLeftBtn() {
		topRightBtn = (Button) findViewById(R.id.top_back_button);
		topRightBtn.setVisibility(View.GONE);
	}

	/**
	 * 方法描述：显示加载进度条
	 * 
	 */
	protected void showLoadProgressBar() {
		// Stores the bar in the field that hideLoadProgressBar uses later.
		loadProgressBar = (ProgressBar) findViewById(R.id.load_prgressbar);
		loadProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 方法描述：隐藏加载进度条
	 * 
	 */
	protected void hideLoadProgressBar() {
		// Relies on the field set by showLoadProgressBar; calling this first throws
		// NullPointerException.
		loadProgressBar.setVisibility(View.GONE);
	}

	/**
	 * 
	 * 方法描述：Toast  显示短提示
	 * 
	 * @param text
	 *            提示内容
	 *            
	 */
	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The int overloads take a string resource id, which Toast.makeText resolves.
	 */
	public void showShortToast(int text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 
	 * 方法描述：Toast  显示长提示
	 * 
	 * @param text
	 *            提示内容
	 *            
	 */
	public void showLongToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	public void showLongToast(int text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}
}
