/*
 * Changes the login password of the logged-in account. The form takes the current password and the
 * new one twice, and a checkbox switches all three fields between hidden and visible text. After
 * the local checks pass, MyCyvirixJSONParser.changeLoginPwd is called on a worker thread with the
 * card id and signature of the account held by app. The result is kept in the shared success and
 * model fields and shown on the UI thread through handler.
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

/**
 * 修改登录密码界面
 * 
 */
public class ChangeLoginPwdActivity extends PwdBaseActivity {

	private EditText nowPwdET; // 当前密码
	private EditText againNewPwdET; // 第二次输入的新密码
	private EditText newPwdET; // 新密码
	private CheckBox pwdVisibleCheckBox;
	private Button confirmBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets app, which the worker thread reads to get the account.
		initStuffApplication();
		setContentView(R.layout.activity_change_login_pwd);
		setUpViews();
	}

	private void setUpViews() {
		setTopTitleTV("修改登录密码");
		hideTopRightBtn();
		setBackBtn();

		nowPwdET = (EditText) findViewById(R.id.now_pwd_edit);
		againNewPwdET = (EditText) findViewById(R.id.again_new_pwd_edit);
		newPwdET = (EditText) findViewById(R.id.new_pwd_edit);

		pwdVisibleCheckBox = (CheckBox) findViewById(R.id.pwd_visible_checkbox);
		pwdVisibleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// All three fields are switched together, so they are always shown or hidden as a
				// group.
				if (isChecked) {
					nowPwdET.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					againNewPwdET.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					newPwdET.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					nowPwdET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					againNewPwdET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					newPwdET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}

			}
		});

		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The length is counted on the raw text, so 6 to 20 characters pass and 5 or 21
				// characters show the requirement toast.
				int length = newPwdET.getText().length();
				if (nowPwdET.getText().toString().length() == 0) {
					showShortToast("请输入当前密码！");
				} else if (length < 6 || length > 20) {
					showShortToast("请按要求输入新密码！");
				} else {
					// Matching is checked only after the length check, so a short pair that also
					// differs gets the length message first.
					if (newPwdET.getText().toString()
							.equals(againNewPwdET.getText().toString())) {

						pd = ProgressDialog.show(ChangeLoginPwdActivity.this,
								"密码管理", "修改登录密码");

						new Thread(new Runnable() {

							@Override
							public void run() {

								// If app holds no account, the calls on account inside the try
								// throw, and the user sees the connection-failure message.
								CyvirixAccount account = app.getCyvirixAccount();
								try {
									model = MyCyvirixJSONParser.changeLoginPwd(
											account.getCardId(),
											nowPwdET.getText().toString(),
											newPwdET.getText().toString(),
											account.getSig());
									// A reply that reports failure keeps model so that its message
									// can be shown; only an exception clears model, which leads to
									// the connection-failure toast.
									success = model.isSuccess();
								} catch (Exception e) {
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
										// Dismissed after either outcome, once the toast has been
										// queued.
										pd.dismiss();
									}
								});
							}
						}).start();

					} else {
						showShortToast("两次输入的新密码需相同！");
					}
				}
			}
		});
	}

}
