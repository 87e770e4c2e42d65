/*
 * Edits the card recipient's name, phone, city and address, which live in static fields of
 * GetCardActivity. The form is filled from those fields on open and written back to them only when
 * every check passes, after which the screen closes. Checks run in order and stop at the first
 * failure with a toast.
 */
package com.cyvirix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cyvirix.R;

/**
 * 修改领卡人信息界面
 * 
 */
public class ChangeInfoActivity extends ApplicationActivity {

	private Button confirmBtn;
	private EditText nameET;
	private EditText phoneET;
	private EditText cityET;
	private EditText addrET;
	private LinearLayout marketLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_info);
		setUpViews();
	}

	private void setUpViews() {
		setTopTitleTV("修改领卡人信息");
		hideTopRightBtn();
		setBackBtn();
		nameET = (EditText) findViewById(R.id.name);
		phoneET = (EditText) findViewById(R.id.phone_num);
		cityET = (EditText) findViewById(R.id.city_name);
		addrET = (EditText) findViewById(R.id.addr);
		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		
		nameET.setText(GetCardActivity.NAME);
		phoneET.setText(GetCardActivity.PHONE);
		cityET.setText(GetCardActivity.CITY);
		addrET.setText(GetCardActivity.ADDR);

		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The rules are: name of at least 2 characters, phone of exactly 11 characters
				// that isMobileNumber accepts, and city and address of at least 3 characters each.
				// For example, an 11-character phone that isMobileNumber rejects shows the
				// wrong-number toast, not the length one.
				if (nameET.getText().toString().length() < 2) {
					showShortToast("请正确填写领卡人姓名");
				} else {
					if (phoneET.getText().toString().length() != 11) {
						showShortToast("请正确填写手机号");
					} else {
						if (!isMobileNumber(phoneET.getText().toString())) {
							showShortToast("手机号错误");
						} else {
							if (cityET.getText().toString().length() < 3) {
								showShortToast("请正确填写城市信息");
							} else {
								if (addrET.getText().toString().length() < 3) {
									showShortToast("请正确填写详细地址信息");
								} else {
									// All four fields are written together at this point, so a
									// rejected form leaves the earlier values unchanged.
									GetCardActivity.NAME = nameET.getText()
											.toString();
									GetCardActivity.PHONE = phoneET.getText()
											.toString();
									GetCardActivity.CITY = cityET.getText()
											.toString();
									GetCardActivity.ADDR = addrET.getText()
											.toString();
									finishWithAnimation();
								}
							}
						}
					}
				}
			}
		});
	}

}
