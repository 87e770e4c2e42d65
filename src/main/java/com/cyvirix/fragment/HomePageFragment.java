/*
 * Home-page fragment: it downloads the advertising data for every city on a worker thread, then
 * fills the current city's channels, rotating banner and summary texts on the UI thread.
 * onActivityCreated starts the load, or reuses an already filled infoList, and wires the fixed
 * entry buttons. setMyArea seeds the followed areas once from the loaded data, then rebuilds a row
 * of clickable area labels from the database. onResume compares CyvirixApplication.cityCode with
 * currentCity and rebuilds the page when the city changed. Channel clicks wait for a location fix
 * by polling once a second before opening the nearby-provider list.
 */
package com.cyvirix.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnClosedListener;
import com.cyvirix.R;
import com.cyvirix.CyvirixApplication;
import com.cyvirix.activity.AdWebActivity;
import com.cyvirix.activity.BrandProviderActivity;
import com.cyvirix.activity.CityListActivity;
import com.cyvirix.activity.FasterRechargeActivity;
import com.cyvirix.activity.FlashInfoListActivity;
import com.cyvirix.activity.MainActivity;
import com.cyvirix.activity.NearProviderListActivity;
import com.cyvirix.activity.ProviderRankActivity;
import com.cyvirix.activity.SalesWebActivity;
import com.cyvirix.activity.StoreListActivity;
import com.cyvirix.adapter.TypeListAdapter;
import com.cyvirix.helper.ImageLoaderHelper;
import com.cyvirix.model.District;
import com.cyvirix.model.IndexAdInfo;
import com.cyvirix.model.IndexAdInfo.IndexNearChannel;
import com.cyvirix.model.MessageNotifier;
import com.cyvirix.model.MyArea;
import com.cyvirix.parser.AdJSONParser;
import com.cyvirix.util.PrefUtil;
import com.cyvirix.view.LayoutTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class HomePageFragment extends AbstractFragment implements OnClickListener {

	/** 北京北京 **/
	public static final int BEIJING = 1101;

	/** 上海上海 **/
	public static final int SHANGHAI = 3101;

	/** 武汉武汉 **/
	public static final int WUHAN = 4201;

	/** 深圳深圳 **/
	public static final int SHENZHEN = 4402;

	List<District> disRows;
	int id;
	String name;
	JSONArray city;
	JSONArray district;

	ListView typeList;

	TypeListAdapter typeListAdapter;
	LinearLayout myarea;
	boolean menuOut = false;
	boolean top;
	private LinearLayout brandProvider;// 品牌商家
	private LinearLayout saveMoneyFlash;// 掌柜快报
	private LinearLayout providerRank;// 商家排名
	private LinearLayout salesPromotion;// 促销

	private ImageView channel1IV;// 频道1图片
	private ImageView channel2IV;// 频道2图片
	private ImageView channel3IV;// 频道3图片
	private ImageView channelMoreIV;// 更多频道图片

	private LinearLayout adLayout;
	private ViewFlipper adVF;
	private HorizontalScrollView myAreaHV;
	private TextView noMyAreaTV;// 还没关注的区域
	private TextView channel1TV;// 频道1描述
	private TextView channel2TV;// 频道2描述
	private TextView channel3TV;// 频道3描述
	private TextView channelMoreTV;// 更多频道描述
	private TextView saveFlashSummaryTV;// 掌柜快报描述
	private TextView unreadTV;// 掌柜快报未读数
	private TextView brandProviderSummaryTV;// 品牌商家描述
	private TextView providerRankSummaryTV;// 商家排名描述
	private TextView salesPromotionSummaryTV;// 促销描述
	private ProgressBar loadProgress;// 首页广告信息加载进度条
	View index;

	/**
	 * Stays null until the worker thread in loadInfoList assigns it; the UI thread reads it only
	 * after the handler post, or once it is already non-empty.
	 */
	private ArrayList<IndexAdInfo> infoList = null; // 首页广告信息列表
	/**
	 * Set only by initHomePageView; if no entry matches currentCity it keeps whatever it held
	 * before.
	 */
	private IndexAdInfo indexAdInfo; // 当前城市的首页广告信息
	private IndexAdInfo areaIndexAdInfo;
	private LayoutTextView tv; // 关注区域按钮
	private ArrayList<MessageNotifier> messageRecords;

	/**
	 * Compared with CyvirixApplication.cityCode in onResume; any mismatch rebuilds the page for the
	 * new city.
	 */
	private int currentCity = BEIJING; // 当前城市，默认是北京
	private String cityName = "北京"; // 当前城市，默认是北京

	/**
	 * Preference key whose stored value marks that the followed areas were already seeded; an
	 * empty value means seeding has not run yet.
	 */
	private String MY_AREA = "my_area";
	/**
	 * Counts one-second polls in locate; reset to 0 on failure and in every onResume so each
	 * channel click gets a full set of retries.
	 */
	private int locatedTimes = 0;// 定位次数，定位失败时自动重试

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("cyj_fragment", "onCreate");

	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("cyj_fragment", "onPause");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("cyj_fragment", "onDestroy");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d("cyj_fragment", "onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d("cyj_fragment", "onStop");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d("cyj_fragment", "onActivityCreated");

		
		// app must be assigned before loadInfoList or setMyArea run, because both paths end in
		// calls on it.
		this.app = getStuffApplication();
		// A fragment instance that already holds the ad list (for example after its view is
		// recreated) rebuilds the page directly instead of downloading again.
		if (infoList == null || infoList.size() == 0) {
			loadInfoList();
		} else {
			initHomePageView(); // 初始化首页界面
			setMyArea();
		}
		onClickShowView();
		// The cast requires the host activity to be MainActivity; any other host throws
		// ClassCastException here.
		MainActivity ma = (MainActivity) getActivity();
		ma.setOnClosedListener(new OnClosedListener() {// 当侧栏栏被关闭时调用
					@Override
					public void onClosed() {

						// Re-reads the followed areas from the database each time the side menu
						// closes.
						setMyArea();
					}
				});

	}

	@Override
	public void onResume() {
		// Runs on every resume so the unread count and latest title reflect messages received
		// while another screen was shown.
		setSaveFlashSummary(); // 设置掌柜快报的描述
		Log.d("cyj_fragment", "onResume");
		// 如果切换了城市
		if (CyvirixApplication.cityCode != currentCity) {
			// Example: after picking Shanghai, cityCode is 3101 while currentCity is still 1101,
			// so the name, areas and page are refreshed and currentCity becomes 3101.
			currentCity = CyvirixApplication.cityCode;
			cityName = PrefUtil.getStringPref(getActivity(), "current_city_name", "北京");// 重新获取当前城市名称
			topLeftBtn.setText(cityName);
			setMyArea();
			// 初始化首页
			if (infoList != null && infoList.size() > 0)
				initHomePageView();
		}
		locatedTimes = 0;
		super.onResume();
	}

	/** 装载首页的广告信息 **/
	private void loadInfoList() {
		loadProgress.setVisibility(View.VISIBLE);
		// success and handler are shared fields: success is written on this worker thread and read
		// inside the runnable posted to handler, which runs on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					infoList = AdJSONParser.getIndexAdInfos();
					success = true;
				} catch (Exception e) {
					success = false;
					e.printStackTrace();
				}
				// The progress bar is hidden whether or not loading succeeded.
				handler.post(new Runnable() {
					public void run() {
						if (success) {
							// On failure nothing is built, so the page keeps its empty layout
							// views until the fragment reloads.
							initHomePageView(); // 初始化首页界面
							setMyArea();
						}
						loadProgress.setVisibility(View.GONE);
					}
				});

			}
		}).start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("cyj_fragment", "onCreateView");
		View v = inflater.inflate(R.layout.fragment_home_page, container, false);
		brandProvider = (LinearLayout) v.findViewById(R.id.brand_provider);
		saveMoneyFlash = (LinearLayout) v.findViewById(R.id.save_money_flash);
		providerRank = (LinearLayout) v.findViewById(R.id.provider_rank);
		salesPromotion = (LinearLayout) v.findViewById(R.id.sales_promotion);
		myarea = (LinearLayout) v.findViewById(R.id.myarea);
		index = v.findViewById(R.id.index);
		// The only view wired to this fragment's onClick in onCreateView; the channel images get
		// the same listener later in initHomePageView.
		index.findViewById(R.id.add_myarea_layout).setOnClickListener(this);
		loadProgress = (ProgressBar) v.findViewById(R.id.load_prgressbar);
		channel1IV = (ImageView) v.findViewById(R.id.channel_1_iv);
		channel2IV = (ImageView) v.findViewById(R.id.channel_2_iv);
		channel3IV = (ImageView) v.findViewById(R.id.channel_3_iv);
		channelMoreIV = (ImageView) v.findViewById(R.id.channel_more_iv);
		adLayout = (LinearLayout) v.findViewById(R.id.ad_layout);
		adVF = (ViewFlipper) v.findViewById(R.id.ad_vf);
		myAreaHV = (HorizontalScrollView) v.findViewById(R.id.myarea_hv);
		noMyAreaTV = (TextView) v.findViewById(R.id.no_myarea);
		channel1TV = (TextView) v.findViewById(R.id.channel_1_tv);
		channel2TV = (TextView) v.findViewById(R.id.channel_2_tv);
		channel3TV = (TextView) v.findViewById(R.id.channel_3_tv);
		channelMoreTV = (TextView) v.findViewById(R.id.channel_more_tv);
		saveFlashSummaryTV = (TextView) v.findViewById(R.id.save_flash_summary_tv);
		unreadTV = (TextView) v.findViewById(R.id.unread_tv);
		brandProviderSummaryTV = (TextView) v.findViewById(R.id.brand_provider_summary_tv);
		providerRankSummaryTV = (TextView) v.findViewById(R.id.provider_rank_summary_tv);
		salesPromotionSummaryTV = (TextView) v.findViewById(R.id.sales_promotion_summary_tv);

		// 设置左上角按钮内容，点击切换城市
		setTopLeftBtn(v, cityName, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), CityListActivity.class);
				startActivityWithAnimation(intent);
			}
		});
		// 设置右上角按钮内容
		setTopRightBtn(v, "快速充值", R.drawable.btn_orange_style, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), FasterRechargeActivity.class);
				intent.putExtra("flag", FasterRechargeActivity.HOME);
				startActivityWithAnimation(intent);
			}
		});
		return v;
	}

	private void setMyArea() {
		String init = PrefUtil.getStringPref(getActivity(), MY_AREA);
		// Until infoList is loaded this method does nothing, not even clearing the area row.
		if (infoList != null) {
			if (init.length() < 1) {
				// For each city's near-range list, each range is added under that city's key; only
				// the four listed city ids are handled.
				for (int i = 0; i < infoList.size(); i++) {
					areaIndexAdInfo = infoList.get(i);
					for (int j = 0; j < areaIndexAdInfo.getIndexNearRangeList().size(); j++) {
						String name = areaIndexAdInfo.getIndexNearRangeList().get(j).getName();
						int code = areaIndexAdInfo.getIndexNearRangeList().get(j).getId();
						// Ids of other cities are not seeded.
						if (areaIndexAdInfo.getId() == BEIJING)
							app.addMyArea("beijing_myarea", code, name);
						else if (areaIndexAdInfo.getId() == SHANGHAI)
							app.addMyArea("shanghai_myarea", code, name);
						else if (areaIndexAdInfo.getId() == WUHAN)
							app.addMyArea("wuhan_myarea", code, name);
						else if (areaIndexAdInfo.getId() == SHENZHEN)
							app.addMyArea("shenzhen_myarea", code, name);
					}
				}
				// Stored after the loops so the seeding above runs once per install; later calls
				// only display what the database holds.
				PrefUtil.savePref(getActivity(), MY_AREA, "init");
			}

			ArrayList<MyArea> myAreaList = new ArrayList<MyArea>();
			// The list read from the database replaces the empty one created on the previous line,
			// and it covers every area added by app.addMyArea.
			myAreaList = CyvirixApplication.myAreaFromDB();
			// Old labels are removed first, because this method runs repeatedly (menu close,
			// resume, add-area click) and would otherwise duplicate them.
			myarea.removeAllViews();
			if (myAreaList.size() == 0) {
				noMyAreaTV.setVisibility(View.VISIBLE);
				myAreaHV.setVisibility(View.GONE);
			} else {
				noMyAreaTV.setVisibility(View.GONE);
				myAreaHV.setVisibility(View.VISIBLE);
			}

			for (int i = 0; i < myAreaList.size(); i++) {
				MyArea range = myAreaList.get(i);
				String name = range.getName();
				String id = range.getId(); //对应指定城市的定位区域id

				tv = new LayoutTextView(getActivity());
				tv.setTextColor(Color.WHITE);
				tv.setText(name);
				tv.setLayout_id(id); // 设置关注地区的ID值
				// The id string must be numeric; a value such as "110105" becomes range code
				// 110105, while a non-numeric id throws NumberFormatException.
				tv.setPosition(Integer.parseInt(id));
				tv.setPadding(25, 0, 25, 0);
				tv.setTextSize(16);
				// Copied into a final local so each label's listener keeps its own range code even
				// though the field tv is reassigned on every pass.
				final int position = tv.getPosition();
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						gotoStoreListActivityByRange(position);
					}
				});

				myarea.addView(tv);
			}
		}
	}

	/** 初始化首页视图等组件 **/
	private void initHomePageView() {
		// 得到当前城市的首页广告信息
		for (IndexAdInfo adInfo : infoList) {
			// Picks the entry whose id equals currentCity, for example 4402 for Shenzhen.
			if (currentCity == adInfo.getId()) {
				indexAdInfo = adInfo;
				break;
			}
		}
		ArrayList<IndexNearChannel> nearChannelList = indexAdInfo.getIndexNearChannelList(); // 频道列表
		View v = getView();
		// 显示频道图片
		if (nearChannelList.size() > 3) {
			ImageLoaderHelper.loadImageByUrlWithCache(nearChannelList.get(0).getPicurl(), channel1IV, v);
			ImageLoaderHelper.loadImageByUrlWithCache(nearChannelList.get(1).getPicurl(), channel2IV, v);
			ImageLoaderHelper.loadImageByUrlWithCache(nearChannelList.get(2).getPicurl(), channel3IV, v);
			ImageLoaderHelper.loadImageByUrlWithCache(nearChannelList.get(3).getPicurl(), channelMoreIV, v);
			channel1IV.setOnClickListener(this);
			channel2IV.setOnClickListener(this);
			channel3IV.setOnClickListener(this);
			channelMoreIV.setOnClickListener(this);
			// 显示频道简述
			channel1TV.setText(nearChannelList.get(0).getName());
			channel2TV.setText(nearChannelList.get(1).getName());
			channel3TV.setText(nearChannelList.get(2).getName());
			channelMoreTV.setText(nearChannelList.get(3).getName());
		}
		// 显示品牌商家、商家排名、促销的简述
		brandProviderSummaryTV.setText(indexAdInfo.getIndexBrandAd());
		providerRankSummaryTV.setText(indexAdInfo.getIndexRankAd());
		salesPromotionSummaryTV.setText(indexAdInfo.getIndexZkfbAd());
		// 设置广告条动态显示
		if (indexAdInfo.getIndexTopAdList().size() > 0) {
			adLayout.setVisibility(View.VISIBLE);
			// 清除之前城市的广告
			adVF.removeAllViews();
			for (int i = 0; i < indexAdInfo.getIndexTopAdList().size(); i++) {
				ImageView iv = new ImageView(getActivity());
				ImageLoaderHelper.loadImageByUrlWithCache(indexAdInfo.getIndexTopAdList().get(i).getPicurl(), iv, v);
				final int position = i;
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getActivity(), AdWebActivity.class);
						// position is captured per banner, so a click opens the URL of the banner
						// that was tapped, read from indexAdInfo at click time.
						intent.putExtra("url", indexAdInfo.getIndexTopAdList().get(position).getUrl().toString());
						startActivityWithAnimation(intent);
					}
				});
				adVF.addView(iv);
				adVF.setAutoStart(true);
				// Each banner stays on screen for 10000 ms, that is 10 seconds, before the next
				// one slides in.
				adVF.setFlipInterval(10000);
				// 绑定动画效果
				adVF.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in));
				adVF.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_out));
				// These settings are repeated on every pass, but the isFlipping check makes
				// startFlipping run only once.
				if (adVF.isAutoStart() && !adVF.isFlipping()) {
					adVF.startFlipping();
				}
			}
		} else {
			adLayout.setVisibility(View.GONE);
		}
		// Repeated here because the page can be built after onResume has already set the summary,
		// for example when the download finishes later.
		setSaveFlashSummary();
	}

	/** 设置掌柜快报的描述 **/
	private void setSaveFlashSummary() {
		// The unread count is shown as plain text, so zero displays as "0" rather than hiding the
		// badge.
		int sum = app.loadUnReadMessage();
		unreadTV.setText("" + sum);
		messageRecords = app.loadMessageRecords();
		if (messageRecords.size() > 0) {
			// Shows the title of the first record in the order loadMessageRecords returns.
			saveFlashSummaryTV.setText(messageRecords.get(0).getTitle());
		} else
			saveFlashSummaryTV.setText("您还没有消息！");
	}

	private void onClickShowView() {
		saveMoneyFlash.setOnClickListener(new OnClickListener() {// 点击切换到省钱快报界面
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getActivity(), FlashInfoListActivity.class);
						startActivityWithAnimation(intent);
					}
				});
		brandProvider.setOnClickListener(new OnClickListener() {// 点击切换到品牌商家界面
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getActivity(), BrandProviderActivity.class);
						startActivityWithAnimation(intent);
					}
				});
		providerRank.setOnClickListener(new OnClickListener() {// 点击切换到商家排名界面
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getActivity(), ProviderRankActivity.class);
						startActivityWithAnimation(intent);
					}
				});
		salesPromotion.setOnClickListener(new OnClickListener() {// 点击切换到促销界面
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getActivity(), SalesWebActivity.class);
						startActivityWithAnimation(intent);
					}
				});
	}

	private void gotoStoreListActivityByChannel(final int chosen) {
		// With a fix already known the list opens at once; otherwise locate polls until a fix
		// arrives or the retries run out.
		if (!app.isLocatedSuccess()) {
			locate(chosen);
		} else {
			gotoNearProviderListActivity(chosen);
		}
	}

	private void locate(final int chosen) {
		// The check keeps each recursive call from opening a second dialog while one is showing.
		if (pd == null || !pd.isShowing()) {
			pd = ProgressDialog.show(getActivity(), "", "正在定位");
		}

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!app.isLocatedSuccess()) {
					// Trace: the first check sees locatedTimes 0 and each miss adds one, so the
					// eleventh check, about 11 seconds after the click, sees 10 and reports
					// failure.
					if (locatedTimes > 9) {
						pd.dismiss();
						showShortToast("定位失败");
						locatedTimes = 0;
					} else {
						locatedTimes++;
						locate(chosen);
					}
				} else {
					pd.dismiss();
					gotoNearProviderListActivity(chosen);
				}
			}
		}, 1000);

	}

	private void gotoNearProviderListActivity(int chosen) {
		// chosen is an index, 0 to 2, into the current city's channel list; the matching entry
		// supplies the name and class id passed on.
		ArrayList<IndexNearChannel> nearChannelList = indexAdInfo.getIndexNearChannelList(); // 频道列表
		Intent intent = new Intent(getActivity(), NearProviderListActivity.class);
		intent.putExtra("class_name", nearChannelList.get(chosen).getName());
		intent.putExtra("class_id", nearChannelList.get(chosen).getClassId());
		startActivityWithAnimation(intent);
	}

	// 更多频道跳转附近供应商界面
	private void gotoStoreListActivityByMoreChannel() {
		// No channel extras are added, unlike gotoNearProviderListActivity.
		Intent intent = new Intent(getActivity(), NearProviderListActivity.class);
		startActivityWithAnimation(intent);
	}

	private void gotoStoreListActivityByRange(int chosen) {
		Intent intent = new Intent(getActivity(), StoreListActivity.class);
		// chosen is the numeric area id parsed in setMyArea.
		intent.putExtra("range_code", chosen);
		startActivityWithAnimation(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_myarea_layout:
			// The area row is rebuilt before the side menu is toggled open or closed.
			setMyArea();
			MainActivity activity = (MainActivity) getActivity();
			activity.toggle();
			break;
		case R.id.channel_1_iv:
			gotoStoreListActivityByChannel(0);
			break;
		case R.id.channel_2_iv:
			gotoStoreListActivityByChannel(1);
			break;
		case R.id.channel_3_iv:
			gotoStoreListActivityByChannel(2);
			break;
		case R.id.channel_more_iv:
			// The fourth channel image opens the provider list without a channel or a location
			// check.
			gotoStoreListActivityByMoreChannel();
			break;
		default:
			break;
		}
	}

}
