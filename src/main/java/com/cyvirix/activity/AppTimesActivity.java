/*
 * Shows reviews of the item whose ID arrives in the intent, split into three score bands: 75 to
 * 100, 35 to 74 and 0 to 34. Counts for all bands fill three tabs, and the selected tab's band
 * fills the list. Each fetch runs on its own thread and posts its outcome to handler for the UI
 * thread. The tabs get click listeners only once the counts have loaded, and the top-right button
 * leads to login when no account is set, or to the comment screen otherwise.
 */
package com.cyvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.adapter.AppTimesListAdapter;
import com.cyvirix.model.AppTimes;
import com.cyvirix.parser.StoreSingleJSONParser;

import java.util.ArrayList;

public class AppTimesActivity extends ApplicationActivity {
	private String id;
	private static final int REMARK_GOOD = 0;
	private static final int REMARK_MIDDLE = 1;
	private static final int REMARK_BAD = 2;
	/**
	 * Starts on the good band to match the first load in onCreate; changeRemarkType ignores a tap
	 * on the tab that is already selected.
	 */
	private int remarkType = REMARK_GOOD;
	private ArrayList<AppTimes> appTimesList;
	/**
	 * Written by the count thread and read only in the posted runnable, after all three fetches
	 * succeed.
	 */
	private String goodCounts, midCounts, badCounts;
	private TextView goodTV, midTV, badTV, noApptimesTV;
	private ListView appTimesListView;
	private AppTimesListAdapter mAdapter;

	@Override
	public void onResume() {
		// onResume also runs right after onCreate, so the first show starts these loads too.
		// Returning from the comment screen reloads counts and the selected tab's list.
		super.onResume();
		loadAppTimesCount();
		if (remarkType == REMARK_MIDDLE) {
			loadAppTimes("35", "74");
		} else if (remarkType == REMARK_BAD) {
			loadAppTimes("0", "34");
		} else {
			loadAppTimes("75", "100");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = getStuffApplication();
		setContentView(R.layout.activity_apptimes);
		Intent intent = getIntent();
		// The intent must carry extras with an ID string; getExtras returns null without them.
		id = intent.getExtras().getString("ID");
		setUpViews();
		loadAppTimes("75", "100");
		loadAppTimesCount();
	}

	private void setUpViews() {
		setTopTitleTV("点评");
		setTopRightBtn("评论", R.drawable.btn_orange_style,
				new OnClickListener() {
					@Override
					public void onClick(View v) {

						// Without an account, the login screen is opened with the remark origin
						// and this id instead of the comment screen.
						if (app.getCyvirixAccount() == null) {
							Intent intent = new Intent(AppTimesActivity.this,
									LoginActivity.class);
							intent.putExtra("login_from_flag", ThirdLoginBaseActivity.LOGIN_FROM_REMARK);
							intent.putExtra("provider_id", id);
							startActivityWithAnimation(intent);
						} else {
							Intent intent = new Intent(AppTimesActivity.this,
									SaveAppTimesActivity.class);
							intent.putExtra("id", id);
							startActivityWithAnimation(intent);
						}
					}
				});
		setBackBtn();

		goodTV = (TextView) findViewById(R.id.goodtv);
		midTV = (TextView) findViewById(R.id.midtv);
		badTV = (TextView) findViewById(R.id.badtv);
		noApptimesTV = (TextView) findViewById(R.id.no_apptimes);
		appTimesListView = (ListView) findViewById(R.id.apptimeslist);
	}

	private void loadAppTimesCount() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each load keeps its own outcome: the list loads run alongside this one.
				boolean loaded;
				try {
					// Three requests run in turn; a failure in any of them skips the tab update,
					// even if earlier counts were already stored.
					goodCounts = StoreSingleJSONParser.getAppTimesCounts(id,
							"75", "100");
					midCounts = StoreSingleJSONParser.getAppTimesCounts(id,
							"35", "74");
					badCounts = StoreSingleJSONParser.getAppTimesCounts(id,
							"0", "34");
					loaded = true;
				} catch (Exception e) {
					loaded = false;
					e.printStackTrace();
				}
				final boolean ok = loaded;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							setUpAppTimesViews();
						} else {
							showShortToast(R.string.loading_failed);
						}
					}
				});
			}
		}).start();
	}

	private void changeRemarkType(int type) {
		if (type != remarkType) {
			remarkType = type;
			// Each band clears all tab colours, highlights its own tab and reloads the list with
			// the same score range that onResume uses.
			switch (type) {
			case REMARK_GOOD:
				resetAllTV();
				checkTV(goodTV);
				loadAppTimes("75", "100");
				break;
			case REMARK_MIDDLE:
				resetAllTV();
				checkTV(midTV);
				loadAppTimes("35", "74");
				break;
			case REMARK_BAD:
				resetAllTV();
				checkTV(badTV);
				loadAppTimes("0", "34");
				break;

			default:
				break;
			}
		}
	}

	private void resetAllTV() {
		goodTV.setTextColor(getResources().getColor(R.color.cyvirix_black));
		midTV.setTextColor(getResources().getColor(R.color.cyvirix_black));
		badTV.setTextColor(getResources().getColor(R.color.cyvirix_black));
	}

	private void checkTV(TextView tv) {
		tv.setTextColor(getResources().getColor(R.color.cyvirix_orange));
	}

	private void loadAppTimes(final String minScore, final String maxScore) {
		showLoadProgressBar();
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean loaded;
				try {
					// Always asks for page "1"; the result replaces appTimesList, which
					// showListView then reads on the UI thread.
					appTimesList = StoreSingleJSONParser.getAppTimes(id, "1",
							minScore, maxScore);
					loaded = true;
				} catch (Exception e) {
					loaded = false;
					e.printStackTrace();
				}
				final boolean ok = loaded;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							showListView();
						} else {
							showShortToast(R.string.loading_failed);
						}
						// Hidden after success and failure alike, so a failed load does not leave
						// the bar showing.
						hideLoadProgressBar();
					}
				});
			}
		}).start();
	}

	private void setUpAppTimesViews() {
		goodTV.setText("好评（" + goodCounts + "）");
		midTV.setText("中评（" + midCounts + "）");
		badTV.setText("差评（" + badCounts + "）");
		// Listeners are attached only here, so the tabs do nothing until a count load succeeds.
		goodTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeRemarkType(REMARK_GOOD);
			}
		});
		midTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeRemarkType(REMARK_MIDDLE);
			}
		});
		badTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeRemarkType(REMARK_BAD);
			}
		});
	}

	private void showListView() {
		// An empty result shows the no-reviews text in place of the list; otherwise a new adapter
		// is built for each load.
		if (appTimesList.size() == 0) {
			noApptimesTV.setVisibility(View.VISIBLE);
			appTimesListView.setVisibility(View.GONE);
		} else {
			noApptimesTV.setVisibility(View.GONE);
			appTimesListView.setVisibility(View.VISIBLE);
			mAdapter = new AppTimesListAdapter(this);
			mAdapter.setData(appTimesList);
			appTimesListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
	}
}
