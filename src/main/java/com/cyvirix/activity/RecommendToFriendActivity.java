/*
 * Offers seven ways to recommend the app, each bound to a layout in setUpViews and routed through
 * onClick. SMS and email open system compose screens with a fixed text and, on a background
 * thread, report the share type and text to the server. WeChat builds a webpage message that
 * points at phoneShopUrl, and QQ sends a bundle with a title, image, link and summary. The two
 * weibo entries hand a flag to MoreShareWebActivity. onCreate must set app and phoneShopUrl before
 * initWXApis runs, because initWXApis reads app and shareToWX reads both wxApi and the URL.
 */
package com.cyvirix.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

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
import com.cyvirix.parser.ThirdLoginParser;

import org.json.JSONObject;

/**
 * 向好友推荐
 */
public class RecommendToFriendActivity extends ApplicationActivity implements
		View.OnClickListener {
	/**
	 * Used as the QQ summary, the WeChat description, and both the body and subject of the email
	 * share.
	 */
	private String subjecit = "刷乐享卡看电影、吃饭天天有低折扣，快来下载乐享卡客户端吧，找折扣更方便";
	/**
	 * Only the SMS path uses this longer text, for both the compose body and the server report.
	 */
	private String mes_subjecit = "我正在用使用乐享卡 ,刷乐享卡看电影、吃饭天天有折扣，用乐享卡客户端，找折扣更方便";
	private LinearLayout messageLayout, weixinLayout, QQFriendLayout,
			weixinFriendLayout, sinaLayout, tencentLayout, mailLayout;
	/**
	 * Share-type codes that sendMessage forwards to ThirdLoginParser.publish together with the
	 * shared text.
	 */
	private String MESSAGE = "07";
	private String EMAIL = "06";
	private boolean sumbitSuccess;
	/**
	 * Chooses the WeChat scene in shareToWX: true posts to the timeline and false sends to a
	 * single chat. Each WeChat branch in onClick sets it before calling shareToWX.
	 */
	private boolean isTimeline=true;
	private String phoneShopUrl;
	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI wxApi;
	// 微信每个第三方app有自己的appId
	private static final String APP_ID = "YOUR_WX_APP_ID";
	/**
	 * Edge length in pixels of the square WeChat thumbnail; the launcher icon is scaled to 150 by
	 * 150 before it is turned into thumbData.
	 */
	private static final int THUMB_SIZE = 150;
	// 是否已经在微信注册
	private boolean isWXRegistered = false;
	private Tencent mTencent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_to_friend);
		app = getStuffApplication();
		phoneShopUrl = "http://m.cardshop.example/";
		initWXApis();
		setUpViews();
	}

	/**
	 * Reuses the application's WeChat API when the application reports it as registered. Otherwise
	 * it creates a debug-mode instance for APP_ID and registers it. Afterwards only this
	 * activity's flag is set; the application's state is not changed here.
	 */
	private void initWXApis(){
		wxApi = app.getWxApi();
		isWXRegistered = app.isWXRegistered();
		if (!isWXRegistered) {
			// 通过WXAPIFactory工厂，获取IWXAPI的实例，true--debug模式
			wxApi = WXAPIFactory.createWXAPI(this, APP_ID, true);

			// 将应用的appId注册到微信
			wxApi.registerApp(APP_ID);
			isWXRegistered = true;
		}
	}

	private void setUpViews() {
		setTopTitleTV("推荐给好友");
		setBackBtn();
		hideTopRightBtn();
		messageLayout = (LinearLayout) findViewById(R.id.send_message_layout);
		weixinLayout = (LinearLayout) findViewById(R.id.send_weixin_layout);
		QQFriendLayout = (LinearLayout) findViewById(R.id.send_QQ_layout);
		weixinFriendLayout = (LinearLayout) findViewById(R.id.send_weixin_friend_layout);
		sinaLayout = (LinearLayout) findViewById(R.id.send_sina_layout);
		tencentLayout = (LinearLayout) findViewById(R.id.send_tencent_layout);
		mailLayout = (LinearLayout) findViewById(R.id.send_mail_layout);
		messageLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		QQFriendLayout.setOnClickListener(this);
		weixinFriendLayout.setOnClickListener(this);
		sinaLayout.setOnClickListener(this);
		tencentLayout.setOnClickListener(this);
		mailLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.send_message_layout:
			shareToMessage();

			break;
		case R.id.send_weixin_layout:
			// The plain WeChat entry sends to a chat session, and the friend entry below sends to
			// the timeline.
			isTimeline=false;
			shareToWX();
			break;
		case R.id.send_QQ_layout:
			onClickShareToQQ();
			break;
		case R.id.send_weixin_friend_layout:
			isTimeline=true;
			shareToWX();
			break;
		case R.id.send_sina_layout:
			gotoShareActivity(MoreShareWebActivity.SHARE_TO_SINA_WEIBO);
			break;
		case R.id.send_tencent_layout:
			gotoShareActivity(MoreShareWebActivity.SHARE_TO_TECENT_WEIBO);
			break;
		case R.id.send_mail_layout:

			shareToEmail();
			break;
		default:
			break;
		}
	}
	/**
	 * A new Tencent instance is created on each tap, and the share uses phoneShopUrl as its link
	 * target and subjecit as its summary.
	 */
	private void onClickShareToQQ() {
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		Bundle params = new Bundle();
		params.putString("title", "推荐一个会省钱的卡");
		params.putString(
				"imageUrl",
				"http://m.cardshop.example/img/logo.gif");
		params.putString("targetUrl", phoneShopUrl);
		params.putString("summary", subjecit);
		params.putString("site", "");
		mTencent.shareToQQ(this, params, new BaseUiListener());
	}
	
	/**
	 * Receives the QQ share result and writes errors and cancellations to the verbose log.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(JSONObject response) {
			doComplete(response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			Log.v("onError:", "code:" + e.errorCode + ", msg:"
					+ e.errorMessage + ", detail:" + e.errorDetail);
		}

		@Override
		public void onCancel() {
			Log.v("onCancel", "");
		}
	}
	/**
	 * The flag, stored under the extra key share_to_flag, tells MoreShareWebActivity which weibo
	 * to share to.
	 */
	private void gotoShareActivity(int flag){
		Intent intent = new Intent(this, MoreShareWebActivity.class);
		intent.putExtra("share_to_flag", flag);
		startActivityWithAnimation(intent);
	}

	private void shareToWX() {
		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		// 填写网页URL
		webpage.webpageUrl = phoneShopUrl;

		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// 填写网页标题、描述、位图
		msg.title = "推荐一个会省钱的卡";
		msg.description = subjecit;
		
		// The full-size icon is recycled right after scaling, so it must not be used past this
		// point; only the 150-pixel copy is converted to bytes.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		bmp.recycle();
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

		// 调用api接口发送数据到微信
		wxApi.sendReq(req);
	}
	/**
	 * Appends the current time in milliseconds to the type, so "webpage" becomes "webpage"
	 * followed by that count. With null, only the count is returned.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	/**
	 * The server report runs on its own thread and is not waited for, so the SMS composer opens at
	 * once whether the report succeeds or not. The smsto: URI names no recipient, so the user
	 * picks one.
	 */
	private void shareToMessage() {
		String messageContent = mes_subjecit;
		sendMessage(MESSAGE, messageContent);

		Uri smsToUri = Uri.parse("smsto:");
		Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);

		mIntent.putExtra("sms_body", messageContent);
		startActivity(mIntent);

	}

	/**
	 * Both the text and the subject carry subjecit. The server report starts before the chooser
	 * opens and is not awaited.
	 */
	private void shareToEmail() {

		Intent intent = new Intent(Intent.ACTION_SEND); // 启动分享发送的属性
		intent.setType("text/plain"); // 分享发送的数据类型
		String strSubject = subjecit;
		String strEmailBody = subjecit;
		sendMessage(EMAIL, strEmailBody);

		intent.putExtra(Intent.EXTRA_TEXT, strEmailBody);
		intent.putExtra(Intent.EXTRA_SUBJECT, strEmailBody); // 分享的主题
		intent.putExtra(Intent.EXTRA_SUBJECT, strSubject); // 分享的主题
		startActivity(Intent.createChooser(intent, getResources().getString(R.string.app_name)));
	}

	/**
	 * Calls ThirdLoginParser.publish off the main thread and records the outcome in the inherited
	 * success field, which is false on any exception. A runnable is then posted to the main-thread
	 * handler.
	 */
	private void sendMessage(final String snsType, final String comment) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ThirdLoginParser.publish(snsType, comment);
					success = true;
				} catch (Exception e) {
					e.printStackTrace();
					success = false;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});

			}
		}).start();
	}
}
