/*
 * Confirmation screen shown after a recharge, with no back or left button; the confirm button is
 * the way back to the main screen.
 */
package com.cyvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.cyvirix.R;

public class RechargeSuccessActivity extends ApplicationActivity {

	private Button confirm_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_success);
		setUpViews();
	}

	private void setUpViews() {
		setTopTitleTV("\u5145\u503c\u6210\u529f");
		hideTopRightBtn();
		hideTopLeftBtn();

		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RechargeSuccessActivity.this, MainActivity.class);
				// When MainActivity is already in the task, CLEAR_TOP closes the activities above
				// it, including this one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityWithAnimation(intent);
			}
		});
	}

	// The back key is swallowed so the user leaves only through the confirm button
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return true;
		default:
			break;
		}
		// Keys other than back get the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
