/*
 * Changes the account's payment password. The confirm button checks the three fields on the UI
 * thread. A worker thread then sends the current and new password with the account's card id and
 * signature. The outcome goes into the shared success and model fields and is reported back on the
 * UI thread through the handler, which shows a toast, dismisses the progress dialog and finishes
 * the screen on success.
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

import com.cyvirix.R;
import com.cyvirix.model.CyvirixAccount;
import com.cyvirix.parser.MyCyvirixJSONParser;

import java.util.regex.Pattern;

public class ChangePayPwdActivity extends PwdBaseActivity {

	private Button confirmBtn;
	private EditText nowPwdET;
	private EditText againNewPwdET;
	private EditText newPwdET;
	private CheckBox pwdVisibleCheckBox;

	boolean isPayPwd = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initStuffApplication();
		setContentView(R.layout.activity_change_pay_pwd);
		setUpViews();
	}

	private void setUpViews() {
		setTopTitleTV("修改消费密码");
		hideTopRightBtn();
		setBackBtn();
		nowPwdET = (EditText) findViewById(R.id.now_pwd_edit);
		againNewPwdET = (EditText) findViewById(R.id.again_new_pwd_edit);
		newPwdET = (EditText) findViewById(R.id.new_pwd_edit);
		pwdVisibleCheckBox = (CheckBox) findViewById(R.id.pwd_visible_checkbox);

		pwdVisibleCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checked shows plain text in all three fields; unchecked sets the
						// class-plus-password-variation flags so all three are masked again.
						if (isChecked) {
							nowPwdET.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
							againNewPwdET
									.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
							newPwdET.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						} else {
							nowPwdET.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
							againNewPwdET
									.setInputType(InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_PASSWORD);
							newPwdET.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						}
					}
				});

		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks run in order and only the first failure is toasted: empty current
				// password, non-digit new password, length other than six, then mismatch with the
				// repeat. An empty new password passes isNumeric and is caught by the length
				// check.
				int newPwdLen = newPwdET.getText().toString().length();
				if (nowPwdET.getText().toString().length() == 0) {
					showShortToast("请输入当前密码！");
				} else if (!isNumeric(newPwdET.getText().toString())) {
					showShortToast("请按要求输入6位数字新密码！");
				} else if (newPwdLen != 6) {
					showShortToast("请按要求输入6位！");
				} else if (newPwdET.getText().toString()
						.equals(againNewPwdET.getText().toString())) {
					changePayPwd();
				} else {
					showShortToast("两次输入的新密码需相同！");
				}
			}
		});
	}

	public static boolean isNumeric(String str) {
		// The pattern allows zero digits, so "" returns true; "12a456" returns false because
		// matches() needs the whole string to fit.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	private void changePayPwd() {
		pd = ProgressDialog.show(this, "密码管理", "修改消费密码");
		new Thread(new Runnable() {
			public void run() {
				CyvirixAccount account = app.getCyvirixAccount();
				try {
					model = MyCyvirixJSONParser.ChangePayPwd(
							account.getCardId(), nowPwdET.getText().toString(),
							newPwdET.getText().toString(), account.getSig());
					success = model.isSuccess();
				} catch (Exception e) {
					// A null model tells the UI step to show the connection-failure toast instead
					// of a server message.
					success = false;
					model = null;
					e.printStackTrace();
				}

				handler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							showShortToast("密码修改成功");
							finishPwdActivity();
						} else {
							if (model != null) {
								showShortToast(model.getMsg());
							} else {
								showShortToast("连接服务器失败");
							}
						}
						// Dismissed on both outcomes, after the toast has been shown.
						pd.dismiss();
					}
				});
			}
		}).start();
	}


}
