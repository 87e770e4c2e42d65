/*
 * Lists the account's coupons. onCreate shows a spinner and starts a worker thread that fetches
 * the coupons through MyCyvirixJSONParser with the account's card ID and signature, then posts
 * back to the UI thread to fill the list. Tapping a coupon opens FasterRechargeActivity with its
 * code. Through FasterBaseActivity the screen is registered for the faster_recharge broadcast.
 */
package com.cyvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.adapter.CouponListAdapter;
import com.cyvirix.model.Coupon;
import com.cyvirix.model.CyvirixAccount;
import com.cyvirix.parser.MyCyvirixJSONParser;

import java.util.ArrayList;

public class CouponListActivity extends FasterBaseActivity {
	private ListView couponListView;
	private ArrayList<Coupon> couponList;
	private TextView nothingTV;
	private CyvirixAccount account;
	private CouponListAdapter mAdapter;
	
	@Override
	protected void onCreate (Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		app = getStuffApplication();
		setContentView(R.layout.activity_coupon_list);
		account = app.getCyvirixAccount();
		setUpViews();
		showLoadProgressBar();
		loadStoreList();
	}

	private void setUpViews () 
	{
		setTopTitleTV("我的优惠券");
		setBackBtn();
		nothingTV = (TextView) findViewById(R.id.nothing_tv);
		couponListView = (ListView) findViewById(R.id.coupon_listview);
	}

	private void loadStoreList() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					// Runs off the UI thread because it waits on the network; couponList is read
					// by setUpListView only after the post below.
					couponList = MyCyvirixJSONParser.getCoupons(app.getCyvirixAccount().getCardId(), app.getCyvirixAccount().getSig());
				}catch(Exception e) {
					success = false ;
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						if(success) {
							setUpListView();
						}
						// The spinner is hidden however the fetch ended.
						hideLoadProgressBar();
					}
				});
			}
		}).start();
	}
	

	private void setUpListView() 
	{
		if(couponList != null && couponList.size() > 0) {
			
			nothingTV.setVisibility(View.GONE);
			mAdapter = new CouponListAdapter (getApplicationContext(), couponList) ;
			couponListView.setAdapter(mAdapter);
			couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener () {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// This plain ListView adds no header rows, so position indexes couponList
					// directly.
					String couponCode = couponList.get(position).getCode() ;
					Intent intent = new Intent (CouponListActivity.this, FasterRechargeActivity.class);
					// The code travels under the key code, alongside the COUPON value under flag.
					intent.putExtra("flag", FasterRechargeActivity.COUPON);
					intent.putExtra("code", couponCode);
					startActivityWithAnimation(intent);
				}
				
			});
		} else if( couponList.size() == 0) {
			// An empty result only shows the empty-state text; the list view gets no adapter.
			nothingTV.setVisibility(View.VISIBLE);
		}
		
	}
	
	
}
