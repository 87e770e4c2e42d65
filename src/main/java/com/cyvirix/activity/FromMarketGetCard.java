/*
 * Shows two tappable entries, market and drugstore. Both open FromMarketListGetCard through the
 * same click handler and pass the URL field under that screen's URL key.
 */
package com.cyvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvirix.R;

public class FromMarketGetCard extends ApplicationActivity implements
		View.OnClickListener {

	private String URL;

	private LinearLayout marketLayout;

	private LinearLayout drugstoreLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_from_market_get_card);
		setUpViews();
	}

	private void setUpViews() {
		setTopTitleTV("商超领卡");
		hideTopRightBtn();
		setBackBtn();

		marketLayout = (LinearLayout) findViewById(R.id.market_layout);
		drugstoreLayout = (LinearLayout) findViewById(R.id.drugstore_layout);
		
		marketLayout.setOnClickListener(this);
		drugstoreLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent( this, FromMarketListGetCard.class);
		intent.putExtra(FromMarketListGetCard.URL, URL);
		startActivityWithAnimation(intent);
	}

}
