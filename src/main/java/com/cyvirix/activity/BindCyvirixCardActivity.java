/*
 * Binds a third-party login to a card account. The third-party openid, access token and user info
 * come from the launching intent, and the card number and password come from the form. They are
 * sent through ThirdLoginParser.binding on a background thread, and the result is handed back to
 * the UI thread through handler. On a successful bind the returned account is stored both in
 * preferences and on the application object. The screen then opens SaveAppTimesActivity when
 * loginFromFlag equals LOGIN_FROM_REMARK, and otherwise closes via finishBindActivity.
 */
package com.cyvirix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvirix.R;
import com.cyvirix.helper.CyvirixPrefHelper;
import com.cyvirix.model.ThirdLogin;
import com.cyvirix.parser.ThirdLoginParser;

/**
 * 雅酷卡绑定界面
 * 
 */
public class BindCyvirixCardActivity extends ThirdLoginBaseActivity {

	private Button bindBtn;
	private EditText usernameET;
	private EditText pwdET;
	private String openid;
	private String accessToken;
	private String userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// app must be set before any bind result arrives, because the success path writes the
		// account into it.
		app = getStuffApplication();
		setContentView(R.layout.activity_bind_cyvirix_card);
		// These extras are passed to the binding call as they are, null included if the launcher
		// left them out.
		openid = getIntent().getStringExtra("openid");
		accessToken = getIntent().getStringExtra("accessToken");
		userInfo = getIntent().getStringExtra("userInfo");
		setUpViews();
	}

	private void setUpViews() {
		setBackBtn();
		setTopTitleTV("绑定雅酷卡");
		bindBtn = (Button) findViewById(R.id.bind_btn);
		usernameET = (EditText) findViewById(R.id.username_et);
		pwdET = (EditText) findViewById(R.id.pwd_et);
		bindBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bind();
			}
		});
	}
	
	private void bind(){
		String username= usernameET.getText().toString();
		int usernameLength = username.length();
		// Any card number of 11 or more characters is accepted: 10 characters shows the error
		// toast, while 11 and 12 both pass.
		if(usernameLength>=12||usernameLength==11){
			pd = ProgressDialog.show(this, "", "绑定中");
			pd.setCancelable(true);
			// Each tap's thread keeps its own dialog, reply and outcome, so an earlier request
			// that is still running can neither overwrite them nor close a later dialog.
			final ProgressDialog dialog = pd;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					ThirdLogin returnInfo = null;
					boolean bound;
					try {
						returnInfo = ThirdLoginParser.binding(THIRD_TYPE, openid, userInfo,accessToken,usernameET.getText().toString(),pwdET.getText().toString());
						// A reply counts only when the call succeeded and also reports the account
						// as bound, so a successful reply with isBinded false still shows the
						// failure toast.
						if(returnInfo.isSuccess()&&returnInfo.isBinded()){
							bound = true;
						}else{
							bound = false;
						}
					} catch (Exception e) {
						bound = false;
						e.printStackTrace();
					}
					final ThirdLogin info = returnInfo;
					final boolean done = bound;
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							// info is read only on success, so a failed or thrown call never
							// touches it here.
							if(done){
								CyvirixPrefHelper.saveCyvirixAccount(BindCyvirixCardActivity.this, info.getAccount());
								app.setCyvirixAccount(info.getAccount());
								showShortToast("成功绑定雅酷卡");
								pwdET.setText("");
								
								if (loginFromFlag == LOGIN_FROM_REMARK) {
									Intent intent = new Intent(
											BindCyvirixCardActivity.this,
											SaveAppTimesActivity.class);
									intent.putExtra("id",
											providerId);
									startActivityWithAnimation(intent);
								}else {
									finishBindActivity();
								}
							}else{
								showShortToast(R.string.bind_failed);
							}
							// Runs on both outcomes, so the keyboard is hidden and this request's
							// own dialog is closed whatever the result.
							hideSoftInput(pwdET);
							dialog.dismiss();
						}
					});
				}
			}).start();
		}else{
			showShortToast(R.string.yacolcard_error);
		}
	}

}
