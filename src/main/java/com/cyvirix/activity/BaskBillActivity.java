/*
 * Lets the user take or pick a photo for a consumption and share it, with text, to Sina Weibo,
 * Tencent Weibo, WeChat, SMS or email. onCreate starts the camera, which writes to a fixed file on
 * external storage, or the gallery chooser. onActivityResult then decodes the picture into bitMap
 * and records its file path in pathToShare. The send button opens a bottom dialog whose grid
 * positions each call one share method, and those methods read bitMap, pathToShare, the text field
 * and the provider data set up earlier. The Weibo and QQ paths first restore or obtain a session
 * kept in preferences, and most paths report the share on a background thread through sendMessage
 * before finishing the activity.
 */
package com.cyvirix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.cyvirix.R;
import com.cyvirix.adapter.BottomDialogGridViewAdapter;
import com.cyvirix.model.Consumption;
import com.cyvirix.parser.ThirdLoginParser;
import com.cyvirix.util.PrefUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class BaskBillActivity extends ApplicationActivity implements View.OnClickListener
{
	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery result.
	 */
	private final int IMAGE_FROM_CAMERA = 1001;
	private final int IMAGE_FROM_PHOTO = 1002;
	
	private ImageView img_res;
	private Button btn_bask;
	private EditText et_text;

	/**
	 * Link to the provider's page, built in setUpView from the provider id and sent by the WeChat,
	 * SMS and email shares.
	 */
	private String phoneShopUrl;

	/**
	 * Decoded picture set in onActivityResult and read by the Tencent upload and the WeChat
	 * thumbnail; it stays null when decoding fails.
	 */
	private Bitmap bitMap;
	private Consumption consumption;
	
	/*add weixin share, and sina weibo*/
	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI wxApi;
	private Weibo mWeibo;
	private boolean isWXRegistered;
	/**
	 * Set by the dialog just before shareToWX, which reads it to choose between the Timeline and
	 * Session scenes.
	 */
	private boolean isTimeline = true;// 是否消息要分享到朋友圈
	private static final int THUMB_SIZE = 150;
	/**
	 * Type codes passed to sendMessage, together with SINA_SNSTYPE and TENCENT_SNSTYPE, so
	 * ThirdLoginParser.publish knows which channel was used.
	 */
	private String MESSAGE = "07";
	private String EMAIL = "06";

	/**
	 * Static, so a Weibo token loaded from preferences or received by AuthDialogListener is shared
	 * by every instance of this activity.
	 */
	public static Oauth2AccessToken accessToken;
	
	/**
	 * Path of the picture on disk, empty until onActivityResult fills it; it is the upload source
	 * for Sina and the EXTRA_STREAM file for SMS and email.
	 */
	private String pathToShare = "";
	/**
	 * Only the camera branch of onCreate sets this, and the camera branch of onActivityResult
	 * decodes from it.
	 */
	private String fileDir = "";
	private final String imageName = "Cyvirix_image.png"; 
	
	private Button sendBtn;
	private String SINA_SNSTYPE = "01";
	private String TENCENT_SNSTYPE = "02";
	/**
	 * Takes the return value of registerApp in initWXApis; shareToWX sends only when it is true
	 * and shows a toast otherwise.
	 */
	private boolean isInstallWX = false;
	
	/*add qq share*/
	private Tencent mTencent; 
	/**
	 * SCOPE is the permission scope passed to the QQ login, and the three keys name the
	 * preferences that hold the saved QQ session.
	 */
	private static final String SCOPE = "all";
	private static final String QQ_OPEN_ID = "qq_open_id";
	private static final String QQ_ACCESS_TOKEN = "qq_access_token";
	private static final String QQ_SESSION_EXPIRE = "qq_session_expire";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// app must be set before initWXApis, which reads the WeChat API and registration flag from
		// it.
		app = getStuffApplication();
		initWXApis();
		// The extra "image" chooses the source, "1" for camera and "2" for gallery. It must be
		// present, because equals is called on it. The picker starts before setContentView, but
		// its result only arrives after onCreate returns, so the views exist by then.
		String image = getIntent().getStringExtra("image");
		consumption = (Consumption) getIntent().getSerializableExtra("consumption_detail");
		if(image.equals("1")){ // 1为相机拍摄
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 存储卡已挂载
				fileDir = Environment.getExternalStorageDirectory() + "/CyvirixCamer";
				try{
					// 创建目录
					File appDir = new File(fileDir);
					if(!appDir.exists()){
						appDir.mkdirs();
					}
					//打开相机拍摄图片
					Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full-size shot to this fixed file, replacing any
					// earlier one, and onActivityResult decodes the same path.
					File file = new File(appDir, imageName);
					//获取file对象的Uri	
					Uri uri = Uri.fromFile(file);
					intentFromCapture.putExtra("orientation", 0);
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,uri);
					startActivityForResult(intentFromCapture, IMAGE_FROM_CAMERA);
				}catch(ActivityNotFoundException ai){
					Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG).show();
				}
			} else {// 无存储卡
				Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
			}
		}else if(image.equals("2")){
			//打开图库选择照片
			Intent intent = new Intent();
		    intent.setType("image/*");
		    intent.setAction(Intent.ACTION_GET_CONTENT);
		    Intent photoIntent = Intent.createChooser(intent, "选择图片");
		    startActivityForResult(photoIntent, IMAGE_FROM_PHOTO);
		}
		setContentView(R.layout.activity_baskbill);
		setUpView();
	}
	
	/**
	 * 初始化控件
	 */
	private void setUpView() 
	{
		this.setTopTitleTV("晒单");
		// consumption comes from the launching intent and must be non-null here, since its
		// provider id forms the share link.
		phoneShopUrl = "http://m.shop.example/s/"+consumption.getProviderId()+"/";
		
		setBackBtn();
		
		img_res = (ImageView) findViewById(R.id.img_share);
		et_text = (EditText) findViewById(R.id.share_content_editext);
		btn_bask = (Button) findViewById(R.id.btn_send);
		btn_bask.setOnClickListener(this);
		this.setTopTitleTV("晒单");
		this.hideTopRightBtn();
		setBackBtn();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		// Any result other than OK, cancelling included, closes the activity, because every share
		// needs a picture.
		if(resultCode != Activity.RESULT_OK){
			Toast.makeText(this, "您未选择图片，无法晒单", Toast.LENGTH_LONG).show();
			finish();
		}else{
			switch(requestCode){
			case IMAGE_FROM_CAMERA:
				BitmapFactory.Options opts = new BitmapFactory.Options();
				//制定采样率，使图片高和宽都是原来的1/4
				opts.inSampleSize = 4;
				// A sample size of 4 keeps every fourth pixel in each direction, so a 3264x2448
				// photo decodes to 816x612, one sixteenth of the memory.
				bitMap = BitmapFactory.decodeFile(fileDir + "/" + imageName, opts);
				//将图片显示在imageView控件上
				img_res.setImageBitmap(bitMap);
				// Same file as fileDir plus imageName, since the camera branch only runs with the
				// card mounted.
				pathToShare = Environment.getExternalStorageDirectory() + "/CyvirixCamer/" + imageName;
				break;
			case IMAGE_FROM_PHOTO:
				//从返回的Intent中获取Uri对象
				Uri originalUri = imageReturnedIntent.getData();
				
				//通过ContentResolver获取Uri中的图片
				ContentResolver resolver = getContentResolver();
				// If loading fails, bitMap keeps its earlier value, which is null on a first pick,
				// and the ImageView shows nothing.
				try {
					//通过ContentResolver获取Bitmap类型的图片
					bitMap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				img_res.setImageBitmap(bitMap);
				
				// The DATA column holds a file path on providers that expose one; the path is
				// needed because the Sina upload and the send intents take a file.
				String[] proj = {MediaStore.Images.Media.DATA};
				
				@SuppressWarnings("deprecation")
				Cursor cursor = managedQuery(originalUri, proj, 
						null, null, null);
				
				// A document or cloud provider may answer no cursor, or no such column or path.
				// The picture is then saved where the camera puts its own, and that file is shared.
				int original_column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				// A new cursor is positioned before its first row, so moveToFirst must succeed
				// before the column is read.
				if (original_column_index != -1 && cursor.moveToFirst()) {
					pathToShare = cursor.getString(original_column_index);
				}
				// The fallback copy runs only when no path was found and the bitmap did decode, so
				// there is something to write.
				if ((pathToShare == null || pathToShare.equals("")) && bitMap != null) {
					File file = new File(Environment.getExternalStorageDirectory() + "/CyvirixCamer", imageName);
					try {
						// The folder exists only if the camera path created it earlier, so it is
						// made here first.
						file.getParentFile().mkdirs();
						FileOutputStream out = new FileOutputStream(file);
						// PNG is lossless, so the quality value of 100 has no effect on the
						// output.
						bitMap.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.close();
						pathToShare = file.getPath();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.btn_send:
				// A new dialog is built on each tap. requestWindowFeature must come before the
				// dialog's setContentView, which runs in its onCreate during show().
				BottomDialog dialog = new BottomDialog(BaskBillActivity.this, R.style.MyDialogStyleBottom);	
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Bottom sheet with a grid of share targets and a cancel button; choosing any cell dismisses
	 * it.
	 */
	class BottomDialog extends Dialog {
		
		private GridView bottomGV;
		private Button cancelBtn;

		public BottomDialog(Activity context, int theme) {
			super(context, theme);
		}

		protected void onCreate(android.os.Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_share_bottom);

			bottomGV = (GridView) findViewById(R.id.gv_all);
			bottomGV.setAdapter(new BottomDialogGridViewAdapter(BaskBillActivity.this));
			bottomGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,
						long arg3) {
					// Positions 0 to 5 map to fixed targets, so the adapter must list its items in
					// this same order.
					switch (position) {
						case 0: // 分享到新浪微博
							shareToSinaWeibo();
							break;
						case 1: // 分享到腾讯微博
							shareToTencentWeibo();
							break;
						case 2: // 分享到短信
							shareToMessage();
							break;
						case 3:// 微信朋友圈
							// isTimeline is written before shareToWX, because that method reads
							// the field rather than taking a parameter; case 5 clears it.
							isTimeline = true;
							shareToWX();
							break;
						case 4: // 分享到邮箱
							shareToEmail();
							break;
						case 5:// 微信好友
							isTimeline = false;
							shareToWX();
							break;
						default:
							break;
					}
					// The dialog closes after every tap, including positions with no target.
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
		};
	}
	
	/**
	 * Reuses the application's WeChat API when it is already registered; otherwise it creates one
	 * for this activity and registers the app id.
	 */
	private void initWXApis() {
		wxApi = app.getWxApi();
		isWXRegistered = app.isWXRegistered();
		if(!isWXRegistered){
			wxApi = WXAPIFactory.createWXAPI(BaskBillActivity.this, "YOUR_WX_APP_ID", true);
			wxApi.registerApp("YOUR_WX_APP_ID");
			isInstallWX = wxApi.registerApp("YOUR_WX_APP_ID");
			isWXRegistered = true;
		}
	}
	
	private void shareToSinaWeibo(){
		// 获取当前已保存过的 Token
		mWeibo = Weibo.getInstance("YOUR_SINA_APP_KEY", "http://m.shop.example");
		accessToken = PrefUtil.getWeiboAccessToken(BaskBillActivity.this);
		// A valid saved token lets the upload start at once. Otherwise the authorize dialog opens,
		// and AuthDialogListener only saves the new token, so the share has to be chosen again.
		if (accessToken.isSessionValid()) {
			StatusesAPI statusesAPI = new StatusesAPI(accessToken);
			String content = et_text.getText().toString();
			// An empty text box is replaced with a default mention before upload; sendMessage
			// later reports the raw text, which may be empty.
			if(null == content || content.equals("")){
				content = "@示例卡";
			}
			// The upload runs asynchronously. Its onComplete posts message 1 to handler and
			// reports the share, while the toast and finish below run right away without waiting.
			statusesAPI.upload(content, pathToShare, "", "", new RequestListener() {
				@Override
				public void onIOException(IOException arg0) {
				}
				@Override
				public void onError(WeiboException arg0) {
				}
				@Override
				public void onComplete(String arg0) {// 微博发送完成
					handler.sendMessage(handler.obtainMessage(1));
					sendMessage(SINA_SNSTYPE,et_text.getText().toString());
				}
			});
			Toast.makeText(BaskBillActivity.this, "请求已发送", Toast.LENGTH_SHORT).show();
			pathToShare = "";
			BaskBillActivity.this.finish();
		} else {
			WeiboParameters oParams = new WeiboParameters();
			oParams.add("scope", "follow_app_official_microblog");
			mWeibo.authorize(BaskBillActivity.this, new AuthDialogListener());
		}
	}
	
	/**
	 * Restores the QQ session from preferences, or logs in when none is valid, and then posts the
	 * picture through addTencentWeibo.
	 */
	private void shareToTencentWeibo(){
		
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		
		String openId = PrefUtil.getStringPref(BaskBillActivity.this, QQ_OPEN_ID);
		String access_token = PrefUtil.getStringPref(BaskBillActivity.this, QQ_ACCESS_TOKEN);
	    String expires = PrefUtil.getStringPref(BaskBillActivity.this,QQ_SESSION_EXPIRE);
		// The saved QQ session is restored only when both the token and the open id are non-empty.
		// Otherwise login is required. The saved expiry is a time in milliseconds; the SDK takes the
		// seconds left until then.
		if (!"".equals(access_token) && !"".equals(openId)) {
			mTencent.setOpenId(openId);
			// The saved expiry is an absolute time in milliseconds. Thirty days after a 90-day
			// login, for example, the remaining gap is 60 days, so 5184000 seconds is passed.
			mTencent.setAccessToken(access_token, String.valueOf((Long.parseLong(expires) - System.currentTimeMillis()) / 1000));
		}
		
		// With no valid session, the login listener saves the new session and then posts, so the
		// post happens either way.
		if (!mTencent.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					// 90天，单位秒; saved as the time it runs out
					int expire = 86400 * 90;
					PrefUtil.savePref(getApplicationContext(), QQ_OPEN_ID, mTencent.getOpenId());
					PrefUtil.savePref(getApplicationContext(), QQ_ACCESS_TOKEN, mTencent.getAccessToken());
					PrefUtil.savePref(getApplicationContext(), QQ_SESSION_EXPIRE, (System.currentTimeMillis() + expire * 1000L)+"");
					addTencentWeibo();
				}
			};
			mTencent.login(this, SCOPE, listener);
		} else {
			addTencentWeibo();
		}
	}
	
	/**
	 * Posts the text and a JPEG of bitMap to the t/add_pic_t endpoint, but only once ready()
	 * confirms a session and open id.
	 */
	private void addTencentWeibo() {
		
		if(ready()){
		    Bundle param = new Bundle();
		         param.putString("format", "json");
		         String content = et_text.getText().toString();
		         if(null == content || content.equals("")){
		        	 content = "@示例卡";
		         }
		         param.putString("content", content);
		     
		         ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		         // JPEG quality 40 keeps the upload small. This needs bitMap to be non-null, since
		         // compress is called on it.
		         bitMap.compress(Bitmap.CompressFormat.JPEG, 40, baos);  
		         byte[] buff = baos.toByteArray();
		         param.putByteArray("pic", buff);
		         
		         // needReAuth is false, so a ret of 100030 in the reply does not trigger a new
		         // authorization.
		         BaseApiListener listener = new BaseApiListener("add_pic_t", false);
		         mTencent.requestAsync("t/add_pic_t", param, "POST", listener, null); 
	    		
		         // The bitmap is recycled after its bytes are copied, so it cannot be drawn or
		         // compressed again; the activity finishes just after.
		         bitMap.recycle();
	    		Toast.makeText(BaskBillActivity.this, "请求已发送", Toast.LENGTH_SHORT).show();
	    		sendMessage(TENCENT_SNSTYPE,et_text.getText().toString());
	    		this.finish();
	    
		}
	}
	
	private boolean ready() {
	    // Both checks are needed: a valid session alone does not guarantee the open id was set.
	    boolean ready = mTencent.isSessionValid() && mTencent.getOpenId() != null;
	    if (!ready) {
	    	Toast.makeText(this, "login and get openId first, please!", Toast.LENGTH_SHORT).show();
	    }
	    return ready;
	}
	
	/**
	 * Sends a webpage message holding the shop link, the provider name as title and description,
	 * and a thumbnail of the picture.
	 */
	private void shareToWX() {
		if (isInstallWX) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = phoneShopUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = consumption.getProviderName();
			msg.description = consumption.getProviderName();
			try {
				// The thumbnail is forced to 150x150 whatever the aspect ratio. Any exception,
				// such as a null bitMap, is caught, and the message is then sent without a
				// thumbnail.
				Bitmap thumb = Bitmap.createScaledBitmap(bitMap, THUMB_SIZE, THUMB_SIZE, true);
				msg.thumbData = Util.bmpToByteArray(thumb, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction tag is "webpage" followed by the current milliseconds, which lets a
			// reply be matched to this request.
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			wxApi.sendReq(req);
		} else {
			showShortToast(R.string.weixin);
		}
	}

	private void shareToMessage() {
		String messageContent = "看看这家店，"+consumption.getProviderName()+"，更多详情： "+phoneShopUrl;
		sendMessage(MESSAGE,messageContent);
		// ACTION_SEND is started without a chooser. It carries the image file, the text, and an
		// sms_body extra that messaging apps may read in place of EXTRA_TEXT.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");
		File f = new File(pathToShare);
		Uri uri = Uri.fromFile(f);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, messageContent);
		intent.putExtra("sms_body", messageContent);
		startActivity(intent);
		BaskBillActivity.this.finish();
		
	}

	/**
	 * Opens a chooser, titled with the app name, for an email-style send with the picture attached
	 * and the link in the body.
	 */
	private void shareToEmail() {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("image/png");
		String strSubject = consumption.getProviderName();
		String strEmailBody = strSubject + "更多详情："+phoneShopUrl;
		sendMessage(EMAIL,strEmailBody);
		File f = new File(pathToShare);
		Uri uri = Uri.fromFile(f);
		intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, strEmailBody);
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, strEmailBody);
		// A later putExtra with the same key replaces the earlier value, so the subject ends up as
		// the provider name alone.
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, strSubject);
		startActivity(Intent.createChooser(intent, getResources().getString(R.string.app_name)));
		BaskBillActivity.this.finish();
	}
	
	
	
	/**
	 * Runs ThirdLoginParser.publish off the UI thread, records in success whether it threw, and
	 * then posts an empty runnable to handler.
	 */
	private void sendMessage(final String snsType,final String comment){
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
	
	/**
	 * Runs only for configuration changes the manifest declares as handled, and here it just
	 * delegates to the superclass.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private String buildTransaction(final String type) {
		// With a null type the tag is only the current milliseconds; otherwise the type is
		// prefixed.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	/**
	 * On a successful authorization it saves the token and asks for the user's profile, whose
	 * reply the empty requestListener ignores.
	 */
	class AuthDialogListener implements WeiboAuthListener {
		
		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String uidString = values.getString("uid");
			// expires_in is passed as the string the service returned, and isSessionValid then
			// decides whether anything is saved.
			accessToken = new Oauth2AccessToken(token, expires_in);
			if (accessToken.isSessionValid()) {
				// 保存 Token 到 SharedPreferences
				PrefUtil.saveWeiboAccessToken(BaskBillActivity.this,accessToken);
				// 请求用户信息
				UsersAPI usersAPI = new UsersAPI(accessToken);
				// uid must be numeric, because Long.parseLong throws on anything else.
				usersAPI.show(Long.parseLong(uidString), requestListener);
			}
		}
		
		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(BaskBillActivity.this,"Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(BaskBillActivity.this, "Auth cancel",Toast.LENGTH_LONG).show();
		}
		
		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(BaskBillActivity.this,"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
		
		/** 请求用户信息的接口 */
		RequestListener requestListener = new RequestListener() {
			@Override
			public void onComplete(String response) {

			}
			@Override
			public void onIOException(IOException arg0) {
			}
			@Override
			public void onError(WeiboException arg0) {
			}
		};
	}
	
	/**
	 * Base for QQ login callbacks; subclasses override doComplete, and errors and cancels dismiss
	 * pd if it is showing.
	 */
	private class BaseUiListener implements IUiListener {
	        
        protected void doComplete(JSONObject values) {
            
        }
        @Override
        public void onComplete(JSONObject response) {
            doComplete(response);
        }

        @Override
        public void onError(UiError e) {
        	if(pd != null && pd.isShowing()){
    			pd.dismiss();
    		}
			showShortToast("code:" + e.errorCode + ", msg:"
					+ e.errorMessage + ", detail:" + e.errorDetail);
        }

        @Override
        public void onCancel() {
        	if(pd != null && pd.isShowing()){
    			pd.dismiss();
    		}
        }
    }
	
	/**
	 * Handles replies from Tencent API calls; only onComplete acts, and every failure callback is
	 * empty, so failed posts pass silently.
	 */
	private class BaseApiListener implements IRequestListener {
        private String mScope = "all";
        private Boolean mNeedReAuth = false;
        public BaseApiListener(String scope, boolean needReAuth) {
            mScope = scope;
            mNeedReAuth = needReAuth;
        }
        
        @Override
        public void onComplete(final JSONObject response, Object state) {
        	// Sends message 1 to handler before the reply is examined, the same signal the Sina
        	// upload sends when it completes.
        	handler.sendMessage(handler.obtainMessage(1));
            doComplete(response, state);
        }
        
        protected void doComplete(JSONObject response, Object state) {
            try {
                int ret = response.getInt("ret");
                // Only ret 100030 combined with mNeedReAuth starts reAuth, and it goes through
                // runOnUiThread because reAuth shows UI while this callback may arrive off the UI
                // thread.
                if (ret == 100030) {
                    if (mNeedReAuth) {
                        Runnable r = new Runnable() {
                           public void run() {
                               mTencent.reAuth(BaskBillActivity.this, mScope, new BaseUiListener());
                           }
                        };
                        BaskBillActivity.this.runOnUiThread(r);
                    }
                }
            	
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply without a "ret" field is logged and otherwise ignored.
                return;
            }
        }

		@Override
		public void onHttpStatusException(HttpStatusException e, Object state) {}

		@Override
		public void onIOException(IOException e, Object state) {}

		@Override
		public void onJSONException(JSONException e, Object state) {}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {}

		@Override
		public void onNetworkUnavailableException(
				NetworkUnavailableException e, Object state) {}

		@Override
		public void onConnectTimeoutException(
				ConnectTimeoutException arg0, Object arg1) {
		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException arg0,
				Object arg1) {
		}

		@Override
		public void onUnknowException(Exception arg0, Object arg1) {
		}
    }
}
