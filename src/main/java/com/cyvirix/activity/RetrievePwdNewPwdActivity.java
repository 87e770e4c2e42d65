/*
 * Last step of password recovery: it reads the password type, username and auth code passed on
 * from the code screen and validates the new password by type. It then submits the password with
 * ForgetPwdJSONParser.resetLoginPwd on a background thread while a progress dialog shows. The
 * outcome goes back to the main thread through the handler, which shows a toast, dismisses the
 * dialog and, on success, calls finishPwdActivity. The checkbox switches the field between masked
 * and visible text.
 */
package com.cyvirix.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.parser.ForgetPwdJSONParser;

import java.util.regex.Pattern;

/**
 * 找回密码-输入新密码界面
 *
 */
public class RetrievePwdNewPwdActivity extends PwdBaseActivity {

	private TextView hintInfoTV;
	private EditText newPwdET;
	private Button confirmBtn;

	private int pwdType = 0;

	private String username;

	private CheckBox pwdVisibleCheckBox;

	private String authCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_pwd_newpwd);
		bundle = getIntent().getExtras();
		pwdType = bundle.getInt("flag");
		username = bundle.getString("username");
		authCode = bundle.getString("auth_code");
		setUpViews();
	}

	private void setUpViews() {
		setTopTitleTVByPwdType(pwdType);
		hideTopRightBtn();
		setBackBtn();
		newPwdET = (EditText) findViewById(R.id.new_pwd_edit);
		hintInfoTV = (TextView) findViewById(R.id.hint_info_tv);
		// Payment passwords must be exactly six digits; any other type takes 6 to 20 characters.
		if (pwdType == PAY_PWD_FLAG) {
			hintInfoTV.setText("由6位数字组成");
		} else {
			hintInfoTV.setText("由6-20位英文、数字加符号组成");
		}

		pwdVisibleCheckBox = (CheckBox) findViewById(R.id.pwd_visible_checkbox);

		pwdVisibleCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							newPwdET.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						} else {
							newPwdET.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						}
					}
				});

		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int length = newPwdET.getText().toString().length();
				if (pwdType == PAY_PWD_FLAG) {
					// isNumeric accepts the empty string, so the length check that follows is what
					// rejects it. For example, "12345a" fails here and "12345" fails on length.
					if (!isNumeric(newPwdET.getText().toString())) {
						showShortToast("请按要求输入6位数字新密码！");
						return;
					} else if (length != 6) {
						showShortToast("请按要求输入6位数字新密码！");
						return;
					}
				} else {
					if (length < 6 || length > 20) {
						showShortToast("请按要求输入新密码！");
						return;
					}
				}
				pd = ProgressDialog.show(RetrievePwdNewPwdActivity.this, "密码重置",
						"正在提交请求");
				// Any exception leaves success false. The main-thread step then shows the server's
				// message from model when a model exists, and falls back to the connection error
				// string otherwise.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// 密码重置请求
							model = ForgetPwdJSONParser.resetLoginPwd(
									username,
									newPwdET.getText().toString(),
									authCode, pwdType);
							success = model.isSuccess();
						} catch (Exception e) {
							success = false;
							e.printStackTrace();
						}
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (success) {
									showShortToast("密码修改成功");
									finishPwdActivity();
								} else if (model != null) {
									showShortToast(model.getMsg());
								} else {
									showShortToast(R.string.connect_server_error);
								}
								pd.dismiss();
							}
						});
					}
				}).start();
			}
		});
	}

	/**
	 * Matches zero or more ASCII digits across the whole string, so both "" and "007" return true.
	 */
	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}
}
