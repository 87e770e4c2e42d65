package com.cyvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.CyvirixApplication;
import com.cyvirix.adapter.StoreListAdapter;
import com.cyvirix.model.jsonreturn.SearchReturnModel;
import com.cyvirix.parser.SearchJSONParser;
import com.cyvirix.view.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Lists providers in pages under one of three sort tabs. Tabs and pull-down reload from page 1,
 * and the footer fetches the next page.
 */
public class ProviderRankActivity extends ApplicationActivity implements PullToRefreshListView.OnHeaderLoadListener,
		PullToRefreshListView.OnFooterLoadListener {

	private PullToRefreshListView providerRankListView;

	private TextView popularityHottestTV, disountLowestTV, reputationGoodTV;

	private ArrayList<SearchReturnModel> storeList;

	private StoreListAdapter mAdapter;

	/**
	 * pageNo counts from 1. pageSize also decides canLoadMore. The initial orderBy matches the
	 * first tab's value.
	 */
	private int pageNo = 1, pageSize = 10, orderBy = ORDER_BY_EXPENSE_TIMES;
	// Counts the loads that start the list over: the first load, a tab tap and a pull-down. A load
	// begun before the latest of them is dropped when it ends.
	private int listRound;

	boolean  canLoadMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_provider_rank);
		setUpViews();
		loadProvidersRankList(INIT_FLAG);
	}

	private void setUpViews() {
		setTopTitleTV("\u5546\u6237\u6392\u884c");
		hideTopRightBtn();
		setBackBtn();
		providerRankListView = (PullToRefreshListView) findViewById(R.id.ranktestList);

		popularityHottestTV = (TextView) findViewById(R.id.popularity_hottest_tv);
		disountLowestTV = (TextView) findViewById(R.id.disount_lowest_tv);
		reputationGoodTV = (TextView) findViewById(R.id.reputation_good_tv);

		popularityHottestTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetAllTV();
				checkTV(popularityHottestTV);
				// Each tab restarts at page 1 with flag 1, so the adapter is rebuilt rather than
				// appended to.
				orderBy = ORDER_BY_EXPENSE_TIMES;
				pageNo = 1;
				loadProvidersRankList(INIT_FLAG);
			}
		});

		disountLowestTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetAllTV();
				checkTV(disountLowestTV);
				orderBy = ORDER_BY_DISOUNT;
				pageNo = 1;
				loadProvidersRankList(INIT_FLAG);
			}
		});

		reputationGoodTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetAllTV();
				checkTV(reputationGoodTV);
				orderBy = ORDER_BY_APP_TIMES;
				pageNo = 1;
				loadProvidersRankList(INIT_FLAG);
			}
		});
	}

	private void resetAllTV() {
		popularityHottestTV.setTextColor(getResources().getColor(R.color.cyvirix_black));
		disountLowestTV.setTextColor(getResources().getColor(R.color.cyvirix_black));
		reputationGoodTV.setTextColor(getResources().getColor(R.color.cyvirix_black));
	}

	private void checkTV(TextView tv) {
		tv.setTextColor(getResources().getColor(R.color.cyvirix_orange));
	}

	// flag: 1 = initial load, 2 = pull-down refresh, 3 = load more
	private void loadProvidersRankList(final int flag) {
		// Only the initial load shows the progress bar. Pull gestures rely on the list's own
		// header and footer.
		if (flag == INIT_FLAG) {
			showLoadProgressBar();
		}
		// The sort and page number are taken here, on the main thread, and the result stays in
		// this request's own locals until its post runs, so a tab tapped meanwhile can neither
		// change nor overwrite them.
		final int order = orderBy, page = pageNo;
		final int round = flag == LOAD_MORE_FLAG ? listRound : ++listRound;
		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<SearchReturnModel> list = null;
				boolean more = false, ok;
				try {
					list = SearchJSONParser.searchProviderRank(CyvirixApplication.cityCode,
							order, page, pageSize);
					// Only a full page means more may follow. For example, 10 of 10 keeps the
					// footer enabled, while 7 of 10 disables it. A null result throws here and
					// counts as a failure.
					more = (list.size() == pageSize);
					ok = true;
				} catch (Exception e) {
					ok = false;
					e.printStackTrace();
				}
				final ArrayList<SearchReturnModel> result = list;
				final boolean canMore = more, loaded = ok;

				// Results are applied on the main thread. The progress bar is hidden whether or
				// not the fetch succeeded. A page begun before the latest tab tap or pull-down is
				// dropped, and a failed or dropped pull-down or pull-up just ends.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (loaded && round == listRound) {
							storeList = result;
							canLoadMore = canMore;
							switch (flag) {
							case INIT_FLAG:
								setUpListView();
								break;
							case REFRESH_FLAG:
								refreshListView();
								break;
							case LOAD_MORE_FLAG:
								loadMoreListView();
								break;
							default:
								break;
							}
							providerRankListView.setCanLoadFooter(canLoadMore);
						} else if (flag == REFRESH_FLAG) {
							// The rows shown stay, so the next footer load goes on after them.
							if (round == listRound) {
								pageNo = mAdapter.getCount() / pageSize;
							}
							providerRankListView.onHeaderLoadComplete();
						} else if (flag == LOAD_MORE_FLAG) {
							// A failed page of the current round is asked for again by the next footer
							// load.
							if (round == listRound) {
								pageNo--;
							}
							providerRankListView.onFooterLoadComplete();
						}
						hideLoadProgressBar();
					}
				});

			}
		}).start();
	}

	private void setUpListView() {
		// An empty or null first page creates no adapter and registers no item, header or footer
		// listeners.
		if (storeList != null && storeList.size() > 0) {
			mAdapter = new StoreListAdapter(getApplicationContext(), storeList, providerRankListView);
			providerRankListView.setAdapter(mAdapter);
			providerRankListView.setOnHeaderLoadListener(this);
			providerRankListView.setOnFooterLoadListener(this);
			providerRankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					SearchReturnModel model = (SearchReturnModel) providerRankListView
							.getItemAtPosition(position);
					Intent intent = new Intent(ProviderRankActivity.this, StoreSingleActivity.class);
					intent.putExtra("ID", model.getId());
					startActivityWithAnimation(intent);
				}
			});
		} else if (mAdapter != null) {
			// An empty page of the tapped tab clears the rows the previous tab left.
			mAdapter.refreshData(storeList);
		}
	}

	private void loadMoreListView() {
		// storeList holds only the page just fetched, so it is appended to what the adapter
		// already shows.
		mAdapter.appendOlder(storeList);
		providerRankListView.onFooterLoadComplete();
	}

	private void refreshListView() {
		mAdapter.refreshData(storeList);
		providerRankListView.onHeaderLoadComplete();
	}

	@Override
	public void onFooterLoad() {
		// storeList is the last fetched page. If that page was empty, no further page is
		// requested.
		if (storeList != null && storeList.size() > 0) {
			pageNo = pageNo + 1;
			loadProvidersRankList(LOAD_MORE_FLAG);
		} else {
			showShortToast(R.string.has_no_more_data);
			providerRankListView.onFooterLoadComplete();
		}
	}

	@Override
	public void onHeaderLoad() {
		// Refresh keeps the selected orderBy and replaces the data with page 1.
		pageNo = 1;
		loadProvidersRankList(REFRESH_FLAG);
	}
}
