/*
 * Shows the detail screen for one store. onCreate binds the views, then loadStoreSingle fetches
 * the store on a worker thread and posts the result back through the inherited handler. On
 * success, setUpListViews fills the page and loadNearStoreList searches around the store's
 * coordinates so that setUpNearListViews can show up to three nearby rows. Tapping a nearby row
 * swaps storeSingleId and reruns the same chain, so storeSingle, phoneShopUrl, contact and
 * storeNearList are rewritten for the newly loaded store. Two bottom dialogs map grid positions to
 * share paths: ShareWebActivity, SMS, QQ and the WX API, with network and bitmap work kept off the
 * caller's thread.
 */
package com.cyvirix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.cyvirix.R;
import com.cyvirix.adapter.AskBottomDialogGridViewAdapter;
import com.cyvirix.adapter.BottomDialogGridViewAdapter;
import com.cyvirix.helper.ImageLoaderHelper;
import com.cyvirix.helper.CyvirixHelper;
import com.cyvirix.model.AppTimes;
import com.cyvirix.model.KeyWord;
import com.cyvirix.model.MyCollection;
import com.cyvirix.model.StoreSingle;
import com.cyvirix.model.CyvirixAccount;
import com.cyvirix.model.jsonreturn.SearchReturnModel;
import com.cyvirix.parser.MyCyvirixJSONParser;
import com.cyvirix.parser.SearchJSONParser;
import com.cyvirix.parser.StoreSingleJSONParser;
import com.cyvirix.parser.ThirdLoginParser;
import com.cyvirix.util.FileUtil;
import com.cyvirix.view.ForScrollViewListView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 商户详情页
 * 
 */
public class StoreSingleActivity extends ApplicationActivity {
	/**
	 * Extra key for the store id; onCreate reads it and the review section passes it on to
	 * AppTimesActivity.
	 */
	public final static String ID = "ID";
	/**
	 * Values sent as share_to_flag to ShareWebActivity; BottomDialog maps grid positions 0 and 1
	 * to them.
	 */
	public static final int SHARE_TO_SINA_WEIBO = 0;
	public static final int SHARE_TO_TECENT_WEIBO = 1;

	
	private LinearLayout appTimesLayout,singleAddrLayout,collectLayout,
		askFriendLayout,contactLayout,cyvirixCardLayout,introLayout,nearLayout,near1Layout,
		near2Layout,near3Layout;
	private ImageView singleImg,warmHintIV,scoreStarIV,collectIV,near1IV,near2IV;
	/**
	 * Id of the store on screen. It is replaced when a nearby row is tapped, and the load, collect
	 * and review paths then read the new value.
	 */
	String storeSingleId;
	/**
	 * Written by the worker thread in loadStoreSingle and read afterwards by setUpListViews, the
	 * share paths and the intents that pass the whole object on.
	 */
	StoreSingle storeSingle;
	ArrayList<AppTimes> appTimesList;
	
	private View singleItem;
	private TextView collectTimesTV,singleNameTV,singleAddrTV,warmHintTV,goodTV,midTV,badTV,
			 discountTV,appTimesSumTV,nearFirstTV,name1TV,name2TV,name3TV,discount1TV,discount2TV,discount3TV,
			 contactTV,descriptionTV,dayDescriptionTV,featuresTV;
	
	private FrameLayout descriptionLayout; 
	private ForScrollViewListView nearLV;
	/**
	 * Area code joined directly to the phone number, e.g. 010 and 12345678 give 01012345678. It is
	 * used for the call intent and the share texts, and stays null until setUpListViews runs.
	 */
	private String contact;
	/**
	 * Result of the last successful nearby search. Its size picks the rows setUpNearListViews
	 * shows, and the row listeners index into it at tap time.
	 */
	private ArrayList<SearchReturnModel> storeNearList;
	private ArrayList<MyCollection> collectionList;
	private ArrayList<KeyWord> keywordList;
	
    // 微信
    private IWXAPI wxApi;
    private boolean isWXRegistered = false;
    /**
     * True sends to the WX timeline scene and false to a chat session. The dialogs set it just
     * before calling shareToWX.
     */
    private boolean isTimeline = true;
    private Tencent mTencent;
    private CyvirixAccount cyvirixAccount;
    
    private ScrollView singleSV;
    
    /**
     * Mobile page link for the store, rebuilt after each successful load and used by the SMS,
     * email and WX shares.
     */
    private String phoneShopUrl;
    /**
     * Type codes that sendMessage passes to ThirdLoginParser.publish: MESSAGE for SMS shares,
     * EMAIL for email shares.
     */
    private String MESSAGE = "07",EMAIL = "06";//短信 写邮件
    
    /**
     * Set only from the registerApp result when this activity registers the API itself. When the
     * application had already registered, it stays false and shareToWX shows the weixin toast.
     */
    private boolean isInstallWX = false;

	@Override
	public void onResume() {
	    super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = getStuffApplication();
		cyvirixAccount = app.getCyvirixAccount();
		setContentView(R.layout.activity_store_single);
		setUpViews();
		initWXApis();
		// The store id arrives as a serializable extra under ID. phoneShopUrl is built from the
		// id of each store that loads, as a nearby store replaces it.
		storeSingleId = (String) getIntent().getSerializableExtra(ID);
		loadStoreSingle();
	}
	/**
	 * Reuses the application's IWXAPI and registration flag. Only when the application has not
	 * registered does this create and register an API here and record the registerApp result in
	 * isInstallWX.
	 */
	private void initWXApis(){
        wxApi = app.getWxApi();
        isWXRegistered = app.isWXRegistered();
        if (!isWXRegistered) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
            wxApi.registerApp("YOUR_WX_APP_ID");
            isInstallWX = wxApi.registerApp("YOUR_WX_APP_ID");
            isWXRegistered = true;
        }
	}
	private void setUpViews() {
		// Root of the detail content. Most views are found under it, but the appraisal counts,
		// star image and near-row images are looked up through the activity.
		singleItem = (LinearLayout) findViewById(R.id.single_main);

		setTopTitleTV("商户详情");
		// The share button opens BottomDialog at the bottom of the screen; the no-title feature
		// must be requested before show is called.
		setTopRightBtn("",R.drawable.btn_share,new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				BottomDialog dialog = new BottomDialog(
						StoreSingleActivity.this, R.style.MyDialogStyleBottom);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		});
		
		setBackBtn();

		// ----------------------------------------------Single的相应的控件
		collectTimesTV = (TextView) singleItem.findViewById(R.id.collect_times_tv);
		warmHintTV = (TextView) singleItem.findViewById(R.id.warmHint_tv);
		singleSV = (ScrollView) findViewById(R.id.single_sv);
		//description
		descriptionTV = (TextView) singleItem.findViewById(R.id.description_tv);
		dayDescriptionTV = (TextView) singleItem.findViewById(R.id.day_description_tv);
		
		// single main
		singleNameTV = (TextView) singleItem.findViewById(R.id.single_name);
		singleAddrTV = (TextView) singleItem.findViewById(R.id.single_addrTV);
		singleAddrLayout = (LinearLayout) singleItem.findViewById(R.id.single_addr);
		warmHintIV = (ImageView) singleItem.findViewById(R.id.warmHint_iv);
		singleImg = (ImageView) singleItem.findViewById(R.id.single_img);
		contactLayout = (LinearLayout) singleItem.findViewById(R.id.contact);
		contactTV = (TextView) singleItem.findViewById(R.id.contactTV);
		cyvirixCardLayout = (LinearLayout) singleItem.findViewById(R.id.cyvirix_card);
		introLayout = (LinearLayout) singleItem.findViewById(R.id.intro);
		// apptimes
		appTimesSumTV = (TextView) singleItem.findViewById(R.id.apptimes_sum_tv);
		appTimesLayout = (LinearLayout) singleItem.findViewById(R.id.apptimes);
		// discount
		descriptionLayout = (FrameLayout) singleItem.findViewById(R.id.description_layout);
		goodTV = (TextView) findViewById(R.id.good_tv);
		midTV = (TextView) findViewById(R.id.mid_tv);	
		badTV = (TextView) findViewById(R.id.bad_tv);
		discountTV = (TextView) singleItem.findViewById(R.id.silverDiscount);
		scoreStarIV = (ImageView) findViewById(R.id.score_star_iv);
		//features
		featuresTV = (TextView) singleItem.findViewById(R.id.features);
		
		// near
		nearFirstTV = (TextView) singleItem.findViewById(R.id.near_first);
		name1TV = (TextView) singleItem.findViewById(R.id.name_1_tv);
		name2TV = (TextView) singleItem.findViewById(R.id.name_2_tv);
		name3TV = (TextView) singleItem.findViewById(R.id.name_3_tv);
		discount1TV = (TextView) singleItem.findViewById(R.id.discount_1_tv);
		discount2TV = (TextView) singleItem.findViewById(R.id.discount_2_tv);
		discount3TV = (TextView) singleItem.findViewById(R.id.discount_3_tv);
		collectLayout = (LinearLayout) singleItem.findViewById(R.id.collect_layout);
		collectIV = (ImageView) singleItem.findViewById(R.id.collect_iv);
		askFriendLayout = (LinearLayout) singleItem.findViewById(R.id.ask_friend);
		nearLayout = (LinearLayout) singleItem.findViewById(R.id.near);
		near1Layout = (LinearLayout) singleItem.findViewById(R.id.near_1);
		near2Layout = (LinearLayout) singleItem.findViewById(R.id.near_2);
		near3Layout = (LinearLayout) singleItem.findViewById(R.id.near_3);
		near1IV = (ImageView) findViewById(R.id.near_1_iv);
		near2IV = (ImageView) findViewById(R.id.near_2_iv);
		
		
	}
	
	/**
	 * Shows the progress bar, fetches the store for the current storeSingleId on a new thread and
	 * posts the outcome back. On success it builds the page link, fills the views and chains the
	 * nearby search; on any exception it shows the loading_failed toast instead. The bar is hidden
	 * in both cases.
	 */
	private void loadStoreSingle(){
		showLoadProgressBar();
		new Thread(new Runnable() {//显示商户页面
			@Override
			public void run() {
				// Each thread keeps its own outcome, as the nearby and follow threads run alongside.
				boolean loaded;
				try {
					storeSingle = StoreSingleJSONParser.getStoreSingle(storeSingleId);
				   loaded=true;
				} catch (Exception e) {
					loaded=false;
					e.printStackTrace();
				}
				final boolean ok = loaded;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(ok){
							phoneShopUrl = "http://m.cardshop.example/s/"+storeSingleId+"/";
							setUpListViews();
							// Started only after a successful load, because the search needs
							// storeSingle's coordinates.
							loadNearStoreList();
						}else{
							showShortToast(R.string.loading_failed);
						}
						hideLoadProgressBar();
					}
				});
			}
		}).start();
		
	}
	
	/**
	 * Fills the page from storeSingle and wires each section's click handler. Only the image list
	 * and keyword list are null-checked; warm hints, contact, score and campaign details are read
	 * directly.
	 */
	private void setUpListViews(){
		if(storeSingle!=null&&storeSingle.getImagesList()!=null&&storeSingle.getImagesList().size()>0){
			ImageLoaderHelper.loadImageByUrlWithCache(storeSingle.getImagesList().get(0),
					singleImg, singleItem);
		}
		
		// Review count in the header, e.g. getAppTimes of 12 shows 卡友点评(12).
		appTimesSumTV.setText("卡友点评("+storeSingle.getAppTimes()+")");
		goodTV.setText(storeSingle.getPositiveAppraiseCount());
		midTV.setText(storeSingle.getModerateAppraiseCount());
		badTV.setText(storeSingle.getNegativeAppraiseCount());
		
		appTimesLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString(ID, storeSingleId);
				Intent intent = new Intent();
				intent.setClass(StoreSingleActivity.this, AppTimesActivity.class);
				intent.putExtras(bundle);
				startActivityWithAnimation(intent);
			}
		});
		// Only the first warm hint is shown, with a coloured prefix rendered through
		// Html.fromHtml; with no hints, both the text and its icon are hidden.
		if(storeSingle.getWarmHintList().size()>0){
			warmHintTV.setVisibility(View.VISIBLE);
			warmHintIV.setVisibility(View.VISIBLE);
			warmHintTV.setText(Html.fromHtml("<font color='#f17c07'>通告 : </font>"+storeSingle.getWarmHintList().get(0).getTitle()));
		}else{
			warmHintTV.setVisibility(View.GONE);
			warmHintIV.setVisibility(View.GONE);
		}
		singleNameTV.setText(storeSingle.getName());
		singleAddrTV.setText(storeSingle.getAddr());
		
		// At most two keywords are shown, separated by a space. With none, featuresTV keeps
		// whatever text the layout gave it.
		keywordList = storeSingle.getKeywordList();
		if(keywordList!=null&&keywordList.size()>0){
			if(keywordList.size()>1){
				featuresTV.setText("特色: "+storeSingle.getKeywordList().get(0).getKw()+" "+storeSingle.getKeywordList().get(1).getKw());
			}else{
				featuresTV.setText("特色: "+storeSingle.getKeywordList().get(0).getKw());
			}
		}
		if(storeSingle.getImagesList()!=null&&storeSingle.getImagesList().size()>0){
			ImageLoaderHelper.loadImageByUrlWithCache(storeSingle.getImagesList().get(0),singleImg, singleItem);
		}
		
		singleAddrLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreSingleActivity.this,BaiduMapActivity.class);
				intent.putExtra("store_single", storeSingle);
				startActivityWithAnimation(intent);
			}
			
		});
		nearLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreSingleActivity.this,NearStoreListActivity.class);
				intent.putExtra("store_single", storeSingle);
				startActivityWithAnimation(intent);
			}
		});
		//折扣信息判断
		if(storeSingle.getCampaignInfo()!=null){
			//判断campaignAtToday是否为true
			if(storeSingle.getCampaignInfo().isActionAtToday()){
				// When the campaign runs today, discountTV takes the first campaign detail's
				// discount and the regular discount is shown below it with strike-through.
				// Otherwise only the regular discount is shown, in blue.
				discountTV.setText(storeSingle.getCampaignInfo().getCampaignDetailList().get(0).getDisDescription());
				
				dayDescriptionTV.setVisibility(View.VISIBLE);
				dayDescriptionTV.setText(storeSingle.getDisDescription());
				dayDescriptionTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			}else{
				dayDescriptionTV.setVisibility(View.GONE);
				discountTV.setText(storeSingle.getDisDescription());
				discountTV.setTextColor(getResources().getColor(R.color.cyvirix_item_blue));
			}
			// The description box shows whenever campaign info exists, using the first detail's
			// description, whether or not the campaign runs today.
			descriptionLayout.setVisibility(View.VISIBLE);
			descriptionTV.setText(storeSingle.getCampaignInfo().getCampaignDetailList().get(0).getDescription());
		}else{
			// Without campaign info, both the struck-through line and the description box are
			// hidden.
			dayDescriptionTV.setVisibility(View.GONE);
			descriptionLayout.setVisibility(View.GONE);
			discountTV.setText(storeSingle.getDisDescription());
			discountTV.setTextColor(getResources().getColor(R.color.cyvirix_item_blue));
		}
		
		// The score arrives as a string and is parsed to an int, e.g. "4" gives 4; CyvirixHelper
		// then picks the star image from it.
		int score = Integer.valueOf(storeSingle.getScore());
		//设置星级的显示的图片
		CyvirixHelper.setStarImageByScore(scoreStarIV, score);
		
		// The number used for dialling has no separator, while the displayed text adds " - ", e.g.
		// 010 - 12345678.
		contact = storeSingle.getContact().getAreaCode();
		contact += storeSingle.getContact().getPhone();
		contactTV.setText(storeSingle.getContact().getAreaCode()+" - "+storeSingle.getContact().getPhone());
		
		contactLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callPhone();
			}
		});
		cyvirixCardLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreSingleActivity.this, CyvirixCardActivity.class);
				intent.putExtra("store_single", storeSingle);
				startActivityWithAnimation(intent);
			}
		});
		introLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreSingleActivity.this, StoreIntroActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("s", storeSingle);
				intent.putExtras(bundle);
				startActivityWithAnimation(intent);
			}
		});
		
		collectTimesTV.setText(storeSingle.getCollectTimes()+"");
		// Guests see the not-collected icon; for a logged-in user the icon is left as the layout
		// set it.
		if(app.getCyvirixAccount()==null){
			collectIV.setImageResource(R.drawable.no_collect);
		}
		collectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The account is read again at tap time, so a user who logs in through
				// LoginActivity and comes back can collect without the page reloading.
				if(app.getCyvirixAccount()==null){
					Intent intent = new Intent(StoreSingleActivity.this,LoginActivity.class);
					intent.putExtra("login_from_flag", ThirdLoginBaseActivity.LOGIN_FROM_STORESINGLE);
					startActivityWithAnimation(intent);
				}else{
					// addMyCollection runs on a worker thread with the card id and sig. A false
					// result and an exception both end in the 关注失败 toast; only true swaps the icon
					// to had_collect.
					new Thread(new Runnable() {
						@Override
						public void run() {
							boolean added;
							try {
								added = StoreSingleJSONParser.addMyCollection(app.getCyvirixAccount().getCardId(), storeSingleId, app.getCyvirixAccount().getSig());
							} catch (Exception e) {
								added = false;
								e.printStackTrace();
							}
							final boolean ok = added;
							handler.post(new Runnable() {
								@Override
								public void run() {
									if(ok){
										showShortToast("关注成功");
										collectIV.setImageResource(R.drawable.had_collect);
									}else{
										showShortToast("关注失败");
									}
									hideLoadProgressBar();
								}
							});
						}
					}).start();
				}
			}
			
		});
		// Opens AskBottomDialog, which offers QQ, WX chat and SMS.
		askFriendLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AskBottomDialog dialog = new AskBottomDialog(StoreSingleActivity.this, R.style.MyDialogStyleBottom);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		});
	}
	
	/**
	 * Fetches the user's collections into collectionList on a worker thread. A failure sets the
	 * inherited success flag to false, and the posted runnable does nothing. getCyvirixAccount is
	 * dereferenced, so a logged-in account is required.
	 */
	private void getCollectionList(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					collectionList = MyCyvirixJSONParser.getMyCollectionsList(app.getCyvirixAccount().getCardId(),app.getCyvirixAccount().getSig());
					
				} catch (Exception e) {
					success=false;
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {}
				});
			}
		}).start();
		
	}
	
	/**
	 * Searches around the store's xpos and ypos, parsed as doubles, with the fixed arguments 1000,
	 * 1 and 3. A coordinate that is not a number throws inside the try and ends in the
	 * loading_failed toast.
	 */
	private void loadNearStoreList(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean loaded;
				try {
					storeNearList = SearchJSONParser.searchPeripheryProvider(Double.parseDouble(storeSingle.getXpos()),
																			Double.parseDouble(storeSingle.getYpos()),
																								1000,1,3);
					loaded=true;
				} catch (Exception e) {
					loaded=false;
					e.printStackTrace();
				}
				final boolean ok = loaded;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(ok){
							setUpNearListViews();
						}else{
							showShortToast(R.string.loading_failed);
						}
						hideLoadProgressBar();
					}
					
				});
			}
		}).start();
	}
	
	/**
	 * Chooses rows by list size: more than two fills three rows, two or one shows that many, and
	 * zero shows the 附近暂无商户 text. near1IV shows only when a second row exists, and near2IV only
	 * when a third does.
	 */
	private void setUpNearListViews(){
		// Any entries beyond the first three are not shown.
		if(storeNearList.size()>2){
			nearFirstTV.setVisibility(View.GONE);
			near1Layout.setVisibility(View.VISIBLE);
			near2Layout.setVisibility(View.VISIBLE);
			near3Layout.setVisibility(View.VISIBLE);
			near1IV.setVisibility(View.VISIBLE);
			near2IV.setVisibility(View.VISIBLE);
			
			name1TV.setText(storeNearList.get(0).getName());
			name2TV.setText(storeNearList.get(1).getName());
			name3TV.setText(storeNearList.get(2).getName());
			
			// Each nearby row shows its first campaign detail when campaign info exists, and the
			// store's regular discount otherwise; the same rule repeats for every row.
			if(storeNearList.get(0).getCampaignInfo()!=null){
				String disDescription = storeNearList.get(0).getCampaignInfo().getCampaignDetailList().get(0);
				discount1TV.setText(disDescription);
			}else{
				discount1TV.setText(storeNearList.get(0).getDisDescription());
			}
			
			if(storeNearList.get(1).getCampaignInfo()!=null){
				String disDescription = storeNearList.get(1).getCampaignInfo().getCampaignDetailList().get(0);
				discount2TV.setText(disDescription);
			}else{
				discount2TV.setText(storeNearList.get(1).getDisDescription());
			}
			
			if(storeNearList.get(2).getCampaignInfo()!=null){
				String disDescription = storeNearList.get(2).getCampaignInfo().getCampaignDetailList().get(0);
				discount3TV.setText(disDescription);
			}else{
				discount3TV.setText(storeNearList.get(2).getDisDescription());
			}
		
		}else if(storeNearList.size()==2){
			nearFirstTV.setVisibility(View.GONE);
			near1Layout.setVisibility(View.VISIBLE);
			near2Layout.setVisibility(View.VISIBLE);
			near3Layout.setVisibility(View.GONE);
			near1IV.setVisibility(View.VISIBLE);
			near2IV.setVisibility(View.GONE);
			name1TV.setText(storeNearList.get(0).getName());
			name2TV.setText(storeNearList.get(1).getName());
			
			if(storeNearList.get(0).getCampaignInfo()!=null){
				String disDescription = storeNearList.get(0).getCampaignInfo().getCampaignDetailList().get(0);
				discount1TV.setText(disDescription);
			}else{
				discount1TV.setText(storeNearList.get(0).getDisDescription());
			}
			
			if(storeNearList.get(1).getCampaignInfo()!=null){
				String disDescription = storeNearList.get(1).getCampaignInfo().getCampaignDetailList().get(0);
				discount2TV.setText(disDescription);
			}else{
				discount2TV.setText(storeNearList.get(1).getDisDescription());
			}
		}else if(storeNearList.size()==1){
			nearFirstTV.setVisibility(View.GONE);
			near1Layout.setVisibility(View.VISIBLE);
			near2Layout.setVisibility(View.GONE);
			near3Layout.setVisibility(View.GONE);
			near1IV.setVisibility(View.GONE);
			near2IV.setVisibility(View.GONE);
			name1TV.setText(storeNearList.get(0).getName());
			
			if(storeNearList.get(0).getCampaignInfo()!=null){
				String disDescription = storeNearList.get(0).getCampaignInfo().getCampaignDetailList().get(0);
				discount1TV.setText(disDescription);
			}else{
				discount1TV.setText(storeNearList.get(0).getDisDescription());
			}
		}else if(storeNearList.size()==0){
			// With zero results only the rows are hidden, so near1IV and near2IV keep whatever
			// visibility an earlier load gave them.
			nearFirstTV.setVisibility(View.VISIBLE);
			nearFirstTV.setText("附近暂无商户");
			near1Layout.setVisibility(View.GONE);
			near2Layout.setVisibility(View.GONE);
			near3Layout.setVisibility(View.GONE);
		}
		// Row listeners are installed whatever the size. Each reads storeNearList at tap time, and
		// rows that are hidden cannot be tapped.
		near1Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replacing the id and rerunning loadStoreSingle turns this page into the tapped
				// store's page; pageScroll then moves the view back toward the top.
				storeSingleId = storeNearList.get(0).getId();
				loadStoreSingle();
				singleSV.pageScroll(ScrollView.FOCUS_UP);
			}
		});
		near2Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				storeSingleId = storeNearList.get(1).getId();
				loadStoreSingle();
				singleSV.pageScroll(ScrollView.FOCUS_UP);
			}
		});
		near3Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				storeSingleId = storeNearList.get(2).getId();
				loadStoreSingle();
				singleSV.pageScroll(ScrollView.FOCUS_UP);
			}
		});
	}
	
	/**
	 * Asks for confirmation before dialling, and shows nothing when contact is empty. ACTION_CALL
	 * places the call directly, which needs the CALL_PHONE permission.
	 */
	private void callPhone(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if(contact.length()>0){
			builder.setTitle("电话");
			builder.setMessage("现在给商家打电话？");
			builder.setPositiveButton("马上拨打", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+contact));
					startActivity(intent);
				}
			});
			builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			Dialog noticeDialog = builder.create();
			noticeDialog.show();
		}
	}
	
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 自定义弹窗 - - - - - - 
	class BottomDialog extends Dialog {
		/**
		 * Bottom share sheet opened by the title-bar button. The tapped grid position chooses the
		 * channel, and the dialog closes after each tap.
		 */
		private GridView bottomGV;
		private Button cancelBtn;

		public BottomDialog(Activity context, int theme) {
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_share_bottom);
			bottomGV = (GridView) findViewById(R.id.gv_all);
			bottomGV.setAdapter(new BottomDialogGridViewAdapter(StoreSingleActivity.this));
			bottomGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							// Positions follow the order of BottomDialogGridViewAdapter: 0 and 1
							// open ShareWebActivity with a flag, 2 is SMS, 3 is the WX timeline, 4
							// is QQ and 5 is WX chat.
							switch (position) {
							case 0:
								gotoShareActivity(SHARE_TO_SINA_WEIBO);
								break;
							case 1:
								gotoShareActivity(SHARE_TO_TECENT_WEIBO);
								break;
							case 2:
								shareToMessage();
								break;
							case 3:
								// isTimeline is a field read later by the worker thread in
								// sendWebpageToWX, so it must be set before shareToWX is called.
								isTimeline = true;
								shareToWX();
								break;
							case 4:
								onClickShareToQQ();
								break;
							case 5:
								isTimeline = false;
								shareToWX();
								break;
							default:
								break;
							}
							// Closes for every position, including ones with no mapping.
							dismiss();
						}
					});
			cancelBtn = (Button) findViewById(R.id.cancel_btn);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dismiss();
				}

			});
		}

	}

	/**
	 * Uses the same layout as BottomDialog but with AskBottomDialogGridViewAdapter and three
	 * channels: 0 is QQ, 1 is WX chat and 2 is SMS.
	 */
	class AskBottomDialog extends Dialog {
		private GridView bottomGV;
		private Button cancelBtn;

		public AskBottomDialog(Activity context, int theme) {
			super(context, theme);
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_share_bottom);
			bottomGV = (GridView) findViewById(R.id.gv_all);
			bottomGV.setAdapter(new AskBottomDialogGridViewAdapter(StoreSingleActivity.this));
			bottomGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					switch (position) {
						case 0:
							onClickShareToQQ();
							break;
						case 1:
							isTimeline = false;
							shareToWX();
							break;
						case 2:
							shareToMessage();
							break;
						default:
							break;
					}
					dismiss();
				}
			});
			cancelBtn = (Button) findViewById(R.id.cancel_btn);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dismiss();
				}
			});
		}
	}

	
	//----------------------微信 腾讯 等分享----------------------
	private void onClickShareToQQ() {
		// A new Tencent instance is created on each QQ share and kept in mTencent.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		final Bundle params = new Bundle();
		params.putString("title", "雅酷卡");// 大标题
		// Uses the store's first image when one exists and a fixed logo otherwise. The target link
		// is fixed, and the summary carries the store name and address.
		if(storeSingle.getImagesList()!=null && storeSingle.getImagesList().size()>0){
			params.putString("imageUrl", storeSingle.getImagesList().get(0));
		}else{
			params.putString("imageUrl", "http://m.cardshop.example/img/logo.gif");
		}
		params.putString("targetUrl", "http://m.cardshop.example/");
		params.putString("summary","我在@雅酷 看到一家店不错，我们去这里吧："+storeSingle.getName()+" "+storeSingle.getAddr());
		params.putString("site", "");

		// Results arrive at BaseUiListener, which only logs errors and cancellations.
		mTencent.shareToQQ(this, params, new BaseUiListener());
	}

	/**
	 * Passes the whole storeSingle, a source marker and the channel flag, and ShareWebActivity
	 * reads them under these keys.
	 */
	private void gotoShareActivity(int flag) {
		Intent intent = new Intent(this, ShareWebActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("from", ShareWebActivity.FROM_STORE_SINGLE);
		bundle.putSerializable("body", storeSingle);
		bundle.putSerializable("share_to_flag", flag);
		intent.putExtras(bundle);
		startActivityWithAnimation(intent);
	}
	
	// 微信
	private void shareToWX() {
		// isInstallWX holds the registerApp result from initWXApis. When it is false, the weixin
		// toast is shown instead of sending.
		if (isInstallWX) {
			sendWebpageToWX();
		} else {
			showShortToast(R.string.weixin);
		}
	}

	/**
	 * Tags the request with the current time, e.g. type webpage at 1000 ms gives webpage1000; a
	 * null type gives only the milliseconds.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	/**
	 * Builds one text from the name, address, dialled number and page link, and records it through
	 * sendMessage with MESSAGE. It then opens the SMS composer with no recipient and the text in
	 * sms_body.
	 */
	private void shareToMessage(){
		String messageContent = "看看这家店，"+storeSingle.getName()+"， "+storeSingle.getAddr()+"， "+contact+"，更多详情： "+phoneShopUrl ;
		sendMessage(MESSAGE,messageContent);
		
		Uri smsToUri = Uri.parse("smsto:");
		Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		mIntent.putExtra("sms_body", messageContent );
		startActivity( mIntent);
	}
	/**
	 * Email variant: publishes the body with the EMAIL code, then opens a chooser for ACTION_SEND.
	 * EXTRA_SUBJECT is put twice, and the later store name replaces the body, so the subject ends
	 * up as the name.
	 */
	private void shareToEmail(){
		//分享到邮件
		Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");

        String strSubject = storeSingle.getName();
        String strEmailBody = strSubject+"电话： "+contact+"地址：  "+storeSingle.getAddr()
        		+"更多详情："+phoneShopUrl;
        sendMessage(EMAIL,strEmailBody);
        
        intent.putExtra(Intent.EXTRA_TEXT, strEmailBody);
        intent.putExtra(Intent.EXTRA_SUBJECT, strEmailBody);
		intent.putExtra(Intent.EXTRA_SUBJECT, strSubject);
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.app_name)));
	}
	/**
	 * Runs ThirdLoginParser.publish with the type code and text on a worker thread. The outcome
	 * only sets the inherited success flag and the posted runnable is empty, so the share screens
	 * open without waiting for it.
	 */
	private void sendMessage(final String snsType,final String comment){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ThirdLoginParser.publish( snsType, comment);
					success = true;
				} catch (Exception e) {
					e.printStackTrace();
					success=false;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {}
				});
			}
		}).start();
	}
	/**
	 * Edge length in pixels of the square WX thumbnail.
	 */
	private static final int THUMB_SIZE = 150;
	/**
	 * Builds a WX webpage message for phoneShopUrl with the store's name and address, attaches a
	 * thumbnail and sends it to the scene chosen by isTimeline. It runs on a worker thread because
	 * the image may be fetched over the network.
	 */
	private void sendWebpageToWX() {
		showLoadProgressBar();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					WXWebpageObject webpage = new WXWebpageObject();
				    webpage.webpageUrl = phoneShopUrl;
				    WXMediaMessage msg = new WXMediaMessage(webpage);
				    msg.title = storeSingle.getName();
				    msg.description = storeSingle.getAddr();
				    
				    Bitmap bmp ;
				    BitmapFactory.Options options = new BitmapFactory.Options();
				    // inSampleSize 2 decodes at half width and half height, e.g. 800x600 becomes
				    // 400x300, before the scale to THUMB_SIZE.
				    options.inSampleSize = 2;
				    if(storeSingle.getImagesList().size()>0){
				    	// Uses a local copy from FileUtil when one exists, and otherwise reads the
				    	// image from its URL stream.
				    	if(FileUtil.checkFileExist(storeSingle.getImagesList().get(0))){//加入sd卡判断
				    		bmp = BitmapFactory.decodeFile(FileUtil.getFilePath(storeSingle.getImagesList().get(0)),options);
				    	}else{
				    		InputStream in = new URL(storeSingle.getImagesList().get(0)).openStream();
				    		bmp = BitmapFactory.decodeStream(in, null, options);
				    		in.close();
				    	}
				    }else{
				    	// Without store images, the app icon is used as the thumbnail source.
				    	bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
				    }
				    // Scales to a 150 by 150 square whatever the source's aspect ratio; the source
				    // bitmap is recycled straight after, since only the thumbnail is kept.
				    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
				    bmp.recycle();
				    msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
				    
				    SendMessageToWX.Req req = new SendMessageToWX.Req();
				    req.transaction = buildTransaction("webpage");
				    req.message = msg;
				    // isTimeline is read here at send time, so it holds whatever the dialog set
				    // before calling shareToWX.
				    req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
				    wxApi.sendReq(req);
				    
					success = true;
				} catch (Exception e) {
					// Any failure, including the image fetch, skips sendReq; the progress bar is
					// hidden in either case.
					e.printStackTrace();
					success=false;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						hideLoadProgressBar();
					}
				});
			}
		}).start();
	}
	
	/**
	 * Callback for shareToQQ: completion goes to an empty doComplete, while errors and
	 * cancellations are logged at verbose level.
	 */
	private class BaseUiListener implements IUiListener {
		public void onComplete(JSONObject response) {
			doComplete(response);
		}

		protected void doComplete(JSONObject values) {
		}

		public void onError(UiError e) {
			Log.v("onError:", "code:" + e.errorCode + ", msg:"
					+ e.errorMessage + ", detail:" + e.errorDetail);
		}

		public void onCancel() {
			Log.v("onCancel", "");
		}
	}
}
