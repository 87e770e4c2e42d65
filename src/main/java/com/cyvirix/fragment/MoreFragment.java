/*
 * Builds the app's "More" screen: it inflates a list of rows, sends each tap through onClick by
 * view id, and opens a screen, asks before dialing a phone number, or starts a Weibo sign-in. It
 * takes the WeChat API handle and its registration flag from the application object on activity
 * creation and again on every resume. The Weibo token lives in a static field that every instance
 * shares. It is loaded from preferences on activity creation and replaced when sign-in succeeds.
 * onActivityCreated must assign app before initWXApis runs, because initWXApis reads from it.
 */
package com.cyvirix.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.cyvirix.R;
import com.cyvirix.activity.AboutUsActivity;
import com.cyvirix.activity.HelpCenterActivity;
import com.cyvirix.activity.RecommendAppActivity;
import com.cyvirix.activity.RecommendProviderActivity;
import com.cyvirix.activity.RecommendToFriendActivity;
import com.cyvirix.activity.SetActivity;
import com.cyvirix.util.PrefUtil;

import java.io.IOException;

public class MoreFragment extends AbstractFragment implements View.OnClickListener {
	
	public static final int SHANGHAI = 3101;//上海 
	public static final int BEIJING = 1101;//北京
	public static final int WUHAN = 4201;//武汉
	public static final int SHENZHEN = 4402;//深圳
	
	/**
	 * WeChat handle, either the application's shared one or one this fragment makes in initWXApis;
	 * isInstallWX holds what registerApp returned in that case.
	 */
	private IWXAPI wxApi;
	private boolean isWXRegistered = false;
	private boolean isInstallWX = false;
	
	private LinearLayout recommendLayout;
	private LinearLayout recommendProviderLayout;
	private LinearLayout attentionMyweiboLayout;
	private LinearLayout appLayout;

	private LinearLayout helpCenterLayout;
	private LinearLayout aboutLayout;
	private LinearLayout callLayout;
    private Weibo mWeibo;
    /**
     * Static, so all instances see the same token; shareToSinaWeibo reads it and
     * AuthDialogListener.onComplete replaces it.
     */
    public static Oauth2AccessToken accessToken;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// Set before initWXApis, which calls app.getWxApi() and app.isWXRegistered().
    	app = getStuffApplication();
    	initWXApis();
        mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://m.example");
        accessToken = PrefUtil.getWeiboAccessToken(getActivity());
    }
    
    @Override
    public void onResume() {
    	// Runs initWXApis again on each resume so the fields pick up the application's current
    	// WeChat state.
    	initWXApis();
    	super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_more, container, false);

        //设置
		setTopRightBtn(v, "设置", R.drawable.btn_orange_style, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityWithAnimation(new Intent(getActivity(), SetActivity.class));
			}
		});
		
		recommendLayout = (LinearLayout)v.findViewById(R.id.recommend_layout);
		recommendProviderLayout = (LinearLayout)v.findViewById(R.id.recommend_provider_layout);
		attentionMyweiboLayout = (LinearLayout)v.findViewById(R.id.attention_myweibo_layout);
		appLayout = (LinearLayout)v.findViewById(R.id.app_layout);

		helpCenterLayout = (LinearLayout)v.findViewById(R.id.help_center_layout);
		aboutLayout = (LinearLayout)v.findViewById(R.id.about_layout);
		callLayout = (LinearLayout)v.findViewById(R.id.call_layout);
	    // All seven rows use this fragment as their listener, and onClick tells them apart by view
	    // id.
	    recommendLayout.setOnClickListener(this);
	    appLayout.setOnClickListener(this);
	    recommendProviderLayout.setOnClickListener(this);
	    attentionMyweiboLayout.setOnClickListener(this);
	    helpCenterLayout.setOnClickListener(this);
	    aboutLayout.setOnClickListener(this);
	    callLayout.setOnClickListener(this);
	    
        return v;
    }

    @Override
	public void onClick(View v) {
		// An id that matches no case falls to default and does nothing.
		switch (v.getId()) {
		case R.id.recommend_layout:
			startActivityWithAnimation(new Intent(getActivity(), RecommendToFriendActivity.class));
			break;
		case R.id.recommend_provider_layout:
			startActivityWithAnimation(new Intent(getActivity(), RecommendProviderActivity.class));
			break;
		case R.id.app_layout:
			startActivityWithAnimation(new Intent(getActivity(), RecommendAppActivity.class));
			break;
		case R.id.attention_myweibo_layout:
			//关注我的微博
			shareToSinaWeibo();
			break;

		case R.id.help_center_layout:
			startActivityWithAnimation(new Intent(getActivity(), HelpCenterActivity.class));
			break;
		case R.id.about_layout:
			startActivityWithAnimation(new Intent(getActivity(), AboutUsActivity.class));
			break;
		case R.id.call_layout:
			callPhone();
			break;
		default:
			break;
		}
	}
    
    /**
     * Returns true only if the package manager finds the package; a null or empty name returns
     * false without a lookup. GET_UNINSTALLED_PACKAGES lets the lookup also match a package that
     * was uninstalled but still has its data kept.
     */
    boolean checkApkExist(Context context,String packageName){
    	boolean exist = false;
		if(packageName != null && !"".equals(packageName)) {
			try {
				context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
				exist = true;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return exist;
	}
    
    /**
     * Asks before dialing; only the positive button fires ACTION_CALL, which starts the call
     * directly, and the negative button just closes the dialog.
     */
    private void callPhone(){
		/*提示信息*/
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("电话");
        builder.setMessage("现在拨打客服电话？");
        builder.setPositiveButton("马上拨打", new DialogInterface.OnClickListener() {
	         @Override
	         public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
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
    
    /**
     * If the application reports WeChat as registered, its handle is used as is. Otherwise this
     * fragment creates and registers its own handle and marks only its local flag as registered.
     * The application's flag is not changed here, so each later call repeats this branch while the
     * application still reports no registration.
     */
    private void initWXApis(){
		wxApi = app.getWxApi();
		isWXRegistered = app.isWXRegistered();
		if(isWXRegistered == false) {
			wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", true);
			wxApi.registerApp("YOUR_WX_APP_ID");
			isInstallWX = wxApi.registerApp("YOUR_WX_APP_ID");
			isWXRegistered = true;
		}
    }
    
    /**
     * A valid stored session only shows a toast; otherwise the Weibo authorization dialog opens,
     * and its result arrives in AuthDialogListener.
     */
    private void shareToSinaWeibo() {
        if (accessToken.isSessionValid()) {
        	Toast.makeText(getActivity(), "已关注", Toast.LENGTH_SHORT).show();
        } else {
            mWeibo.authorize(getActivity(), new AuthDialogListener());
        }
    }
    
    /**
     * Handles the result of the sign-in dialog. Only onComplete changes state; the other three
     * callbacks show a toast and leave the token as it was.
     */
    class AuthDialogListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            String uidString = values.getString("uid");
            // The new token replaces the shared static one even if it turns out invalid, but it is
            // saved to preferences and used only when its session is valid.
            accessToken = new Oauth2AccessToken(token, expires_in);
            if (accessToken.isSessionValid()) {
                PrefUtil.saveWeiboAccessToken(getActivity(), accessToken);
                
                UsersAPI usersAPI = new UsersAPI(accessToken);
                // Long.parseLong throws if "uid" is missing or not numeric. The user lookup
                // reports back to requestListener.
                usersAPI.show(Long.parseLong(uidString), requestListener);
            }
        }
        @Override
        public void onError(WeiboDialogError e) {
        	Toast.makeText(getActivity(), "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        @Override
        public void onCancel() {
			Toast.makeText(getActivity(), "Auth cancel", Toast.LENGTH_LONG).show();
        }
        @Override
        public void onWeiboException(WeiboException e) {
			Toast.makeText(getActivity(), "Auth exception : " + e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Receives the result of the user lookup. Every callback body is empty, so the response and
     * any error are dropped.
     */
    RequestListener requestListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
		}
		@Override
		public void onError(WeiboException arg0) {
		}
		@Override
		public void onIOException(IOException arg0) {
		}
	};
    
}
