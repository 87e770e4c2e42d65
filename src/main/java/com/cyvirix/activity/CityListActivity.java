/*
 * Shows four selectable city rows, each tagged with its city code, and highlights one by swapping
 * its image. onCreate reads the app-start preference to pick the mode: when it is set, the screen
 * acts as opened from home and shows a back button; when it is empty, it is the first run, so it
 * shows the located-city dialog and hides the back button. Tapping a new city saves it, reports it
 * to the server on a worker thread, and then either opens MainActivity or just finishes.
 */
package com.cyvirix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvirix.R;
import com.cyvirix.CyvirixApplication;
import com.cyvirix.parser.AdJSONParser;
import com.cyvirix.util.PrefUtil;

/**
 * Lets the user pick one of four cities. The choice is saved to preferences and to
 * CyvirixApplication.cityCode. The screen opens either at first launch or from the home screen.
 */
public class CityListActivity extends ApplicationActivity implements
		View.OnClickListener {
	public static final String CURRENT_CITY_CODE = "current_city_code";
	public static final String CURRENT_CITY_NAME = "current_city_name";
	private static final String APPSTART_ACTIVITY = "appstart_activity";
	public static final String FROM_FLAG = "from_flag";

    // 北京
	public static final int BEIJING = 1101;
   // 上海
	public static final int SHANGHAI = 3101;
   // 武汉
	public static final int WUHAN = 4201;
    // 深圳
	public static final int SHENZHEN = 4402;
    // 从app启动页进入
	private String init;
    //从主页进入
	public static final int FROM_HOME=1;
    //从启动页进入
	public static final  int FROM_INIT=0;
	/**
	 * Set only in onClick, so it stays 0 until the first tap; tapping the already highlighted city
	 * therefore still takes the save path once.
	 */
	private int cityCode = 0;
	/**
	 * Kept in step with the highlight by changeImgByType and saved as the city name preference.
	 */
	private String cityName = "北京";
	private int fromFlag = FROM_INIT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);

		init = PrefUtil.getStringPref(this, APPSTART_ACTIVITY);
		setUpViews();
		// A non-empty flag means a city was picked earlier, so the saved code is highlighted,
		// falling back to Shanghai when none is stored.
		if (init.length() > 0) {
			changeImgByType(PrefUtil.getIntPref(this, CURRENT_CITY_CODE,
					CityListActivity.SHANGHAI));
			fromFlag = FROM_HOME;
		} else {
			showLocatedCityDialog();
            // First run: the saved code falls back to the application's current city code.
            changeImgByType(PrefUtil.getIntPref(this, CURRENT_CITY_CODE,
                    CyvirixApplication.cityCode));
			fromFlag = FROM_INIT;
		}
	}

	private void showLocatedCityDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("城市定位提示");
		// A null located name is shown as a failure message; the OK button only closes the dialog.
		if (CyvirixApplication.locatedCityName == null) {
			builder.setMessage("定位城市：" + "定位失败");
		} else {
			builder.setMessage("定位城市：" + CyvirixApplication.locatedCityName);
		}

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	private void setUpViews() {
		setTopTitleTV("城市列表");
		hideTopRightBtn();
		if (init.length() > 0) {
			setBackBtn();
		} else {
			hideTopLeftBtn();
		}


		beijingLayout = (RelativeLayout) findViewById(R.id.beijing_layout);
		beijingImg = (ImageView) findViewById(R.id.beijing_img);

		shanghaiLayout = (RelativeLayout) findViewById(R.id.shanghai_layout);
		shanghaiImg = (ImageView) findViewById(R.id.shanghai_img);

		wuhanLayout = (RelativeLayout) findViewById(R.id.wuhan_layout);
		wuhanImg = (ImageView) findViewById(R.id.wuhan_img);

		shenzhenLayout = (RelativeLayout) findViewById(R.id.shenzhen_layout);
		shenzhenImg = (ImageView) findViewById(R.id.shenzhen_img);

		beijingLayout.setTag(BEIJING);
		shanghaiLayout.setTag(SHANGHAI);
		wuhanLayout.setTag(WUHAN);
		shenzhenLayout.setTag(SHENZHEN);

		beijingLayout.setOnClickListener(this);
		shanghaiLayout.setOnClickListener(this);
		wuhanLayout.setOnClickListener(this);
		shenzhenLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Each row's tag is its city code, set in setUpViews.
		int type = (Integer) v.getTag();
		if (type == cityCode) {
			finish();
		} else {
			cityCode = type;
			// Must run before CURRENT_CITY_NAME is saved, because it sets cityName for the chosen
			// code; swapping the order would store the previous name.
			changeImgByType(type);
			sendCityInfo(Integer.toString(cityCode));
			PrefUtil.savePref(this, CURRENT_CITY_CODE, cityCode);
			PrefUtil.savePref(this, CURRENT_CITY_NAME, cityName);
			CyvirixApplication.cityCode = cityCode;
			// Writing the app-start flag makes the next opening of this screen take the from-home
			// branch in onCreate.
			PrefUtil.savePref(this, CityListActivity.APPSTART_ACTIVITY, "init");
			if (fromFlag==FROM_INIT){
				Intent intent = new Intent(this, MainActivity.class);
				startActivityWithAnimation(intent);
				finish();
			}else{
				finish();
			}
		}
	}

	private void sendCityInfo(final String cityId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Failures are only logged and recorded in success; the selection is saved
					// whether or not the server call works.
					AdJSONParser.sendCityInfo(cityId);
					success = true;
				} catch (Exception e) {
					success = false;
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {

					}
				});
			}
		}).start();

	}

	private void changeImgByType(int type) {
		// A code outside the four constants leaves the images and cityName as they were.
		switch (type) {
		case BEIJING:
			resetAllImg();
			beijingImg.setImageResource(R.drawable.city_selected);
			cityName = "北京";
			break;
		case SHANGHAI:
			resetAllImg();
			shanghaiImg.setImageResource(R.drawable.city_selected);
			cityName = "上海";
			break;
		case WUHAN:
			resetAllImg();
			wuhanImg.setImageResource(R.drawable.city_selected);
			cityName = "武汉";
			break;
		case SHENZHEN:
			resetAllImg();
			shenzhenImg.setImageResource(R.drawable.city_selected);
			cityName = "深圳";
			break;
		}
	}

	private void resetAllImg() {
		beijingImg.setImageResource(R.drawable.city_unselected);
		shanghaiImg.setImageResource(R.drawable.city_unselected);
		wuhanImg.setImageResource(R.drawable.city_unselected);
		shenzhenImg.setImageResource(R.drawable.city_unselected);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		// Back is consumed and ignored, so the screen can only be left by tapping a city or
		// through the top back button set in setUpViews.
		case KeyEvent.KEYCODE_BACK:
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	private ImageView beijingImg;
	private RelativeLayout beijingLayout;

	private ImageView shanghaiImg;
	private RelativeLayout shanghaiLayout;

	private ImageView wuhanImg;
	private RelativeLayout wuhanLayout;

	private ImageView shenzhenImg;
	private RelativeLayout shenzhenLayout;

}
