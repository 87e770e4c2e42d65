/*
 * Loads the account's consumption history on a worker thread, through a call made with the
 * arguments 1 and 50, and fills a list with it. Tapping a row opens ConsumptionDetailActivity with
 * that record. When records exist, the screen also shows how much money the account saved. When
 * the result is empty, it shows the empty-state text instead.
 */
package com.cyvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.adapter.ConsumptionListAdapter;
import com.cyvirix.model.Consumption;
import com.cyvirix.model.CyvirixAccount;
import com.cyvirix.parser.MyCyvirixJSONParser;

import java.util.ArrayList;

public class ConsumptionListActivity extends ApplicationActivity {
	private TextView saveMoneyTV;
	private Button shareBtn;
	private TextView nothingTV;
	private LinearLayout consumptionLinear;
	private ListView consumptionListView;
	private ConsumptionListAdapter mAdapter;
	private ArrayList<Consumption> consumptionList;

	private int money;
	/**
	 * Captured once in onCreate and used for the saved-money total.
	 */
	private CyvirixAccount account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = getStuffApplication();
		setContentView(R.layout.activity_consumption_list);
		app = getStuffApplication();
		account = app.getCyvirixAccount();
		setUpViews();
		showLoadProgressBar();
		loadStoreList();
	}

	private void setUpViews() {
		setTopTitleTV("最近消费");
		setBackBtn();
		saveMoneyTV = (TextView) findViewById(R.id.save_money_tv);
		nothingTV = (TextView) findViewById(R.id.nothing_tv);
		shareBtn = (Button) findViewById(R.id.share_btn);
		consumptionLinear = (LinearLayout) findViewById(R.id.consumption_Linear);
		consumptionListView = (ListView) findViewById(R.id.consumption_listview);
	}

	private void loadStoreList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Only the failure path writes success here; the UI step builds the list only
					// while success is true.
					consumptionList = MyCyvirixJSONParser.getCousumeHistory(app
							.getCyvirixAccount().getCardId(), app
							.getCyvirixAccount().getSig(), 1, 50);
				} catch (Exception e) {
					success = false;
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							setUpListView();
						}
						// The progress bar is hidden whether or not the load worked.
						hideLoadProgressBar();
					}
				});
			}
		}).start();
	}

	private void setUpListView() {
		if (consumptionList != null && consumptionList.size() > 0) {
			nothingTV.setVisibility(View.GONE);
			consumptionLinear.setVisibility(View.VISIBLE);
			// Dividing by 100.0 avoids integer division: 1250 shows as 12.5.
			double savedMoney=account.getSavedMoney()/100.0;
			saveMoneyTV.setText("雅酷卡为您节省了"+ savedMoney+"元");
			mAdapter = new ConsumptionListAdapter(getApplicationContext(),
					consumptionList);
			consumptionListView.setAdapter(mAdapter);
			consumptionListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent(ConsumptionListActivity.this,
									ConsumptionDetailActivity.class);
							// position indexes consumptionList directly, the same list the adapter
							// was built from.
							intent.putExtra(
									ConsumptionDetailActivity.CONSUMPTION_DETAIL,
									consumptionList.get(position));
							startActivityWithAnimation(intent);
						}
					});
		} else if (consumptionList.size() == 0) {
			nothingTV.setVisibility(View.VISIBLE);
			consumptionLinear.setVisibility(View.GONE);
		}

	}

}
