/*
 * Form for recommending a store: the top-right button checks that the name and address are not
 * empty, then submits them on a worker thread. On success it closes the screen and shows a toast.
 */
package com.cyvirix.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cyvirix.R;
import com.cyvirix.parser.MoreJSONParser;

public class RecommendProviderActivity extends ApplicationActivity {

	private EditText nameET, addrET;

	private String name, addr;

	/**
	 * Holds the server's answer, separate from success, which only says the call did not throw.
	 */
	private boolean sumbitSuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_provider);
		setUpViews();
	}

	private void setUpViews() {

		setTopTitleTV("\u63a8\u8350\u5546\u6237");
		setBackBtn();
		nameET = (EditText) findViewById(R.id.name);
		addrET = (EditText) findViewById(R.id.addr_tv);

		setTopRightBtn("提交", R.drawable.btn_orange_style, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				name = nameET.getText().toString();
				addr = addrET.getText().toString();
				// Only emptiness is checked; text made of spaces passes.
				if (name.length() < 1) {
					showShortToast("请填写商户名称");
				} else if (addr.length() < 1) {
					showShortToast("请填写商户地址");
				} else {
					submitRecommendProvider();
				}
			}
		});

	}

	private void submitRecommendProvider() {
		pd = ProgressDialog.show(this, "", "正在提交");

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					sumbitSuccess = MoreJSONParser.submitRecommendProvider(name, addr);
					success = true;
				} catch (Exception e) {
					success = false;
					e.printStackTrace();
				}

				handler.post(new Runnable() {
					public void run() {
						// The call must finish without an exception and the server must accept it;
						// anything else shows the failure toast and keeps the form open.
						if (success && sumbitSuccess) {
							finishWithAnimation();
							showShortToast(R.string.submit_succeed);
						} else {
							showShortToast(R.string.submit_failed);
						}
						// The dialog is dismissed on both paths, so it never outlives the request.
						pd.dismiss();
					}
				});

			}
		}).start();
	}
}
