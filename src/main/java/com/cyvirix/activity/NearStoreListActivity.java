/*
 * Lists stores within a radius of 1000 around a store passed in the intent, with pull-down refresh
 * and pull-up paging. onCreate reads the StoreSingle extra, shows the progress bar and starts the
 * first load. Each load searches around that store's parsed coordinates on a new thread and posts
 * the page back to the UI thread for setUpListView, refreshListView or loadMoreListView. pageNo,
 * listRound and canLoadMore change only on the UI thread, and listRound drops a finished load that
 * a later restart has replaced.
 */
package com.cyvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cyvirix.R;
import com.cyvirix.adapter.StoreListAdapter;
import com.cyvirix.model.StoreSingle;
import com.cyvirix.model.jsonreturn.SearchReturnModel;
import com.cyvirix.parser.SearchJSONParser;
import com.cyvirix.view.PullToRefreshListView;

import java.util.ArrayList;

public class NearStoreListActivity extends ApplicationActivity implements
		PullToRefreshListView.OnHeaderLoadListener, PullToRefreshListView.OnFooterLoadListener {

	/**
	 * Intent extra key for the StoreSingle whose surroundings are listed; onCreate reads it, and
	 * every load parses its xpos and ypos.
	 */
	public static final String STORE_SINGLE = "store_single";

	private PullToRefreshListView storeListView;
	private StoreSingle storeSingle;
	private StoreListAdapter mAdapter;

	private ArrayList<SearchReturnModel> storeList;

	/**
	 * 1-based page for the search: a pull-down resets it to 1, a footer load raises it first and a
	 * failed footer load lowers it back.
	 */
	private int pageNo = 1;
	// Counts the loads that start the list over: the first load and a pull-down. A load begun
	// before the latest of them is dropped when it ends.
	private int listRound;
	/**
	 * A full page of 10 rows keeps the footer on; fewer turns it off.
	 */
	private int pageSize = 10;
	boolean canLoadMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_store_list);
		storeSingle = (StoreSingle) getIntent().getSerializableExtra(
				STORE_SINGLE);
		setUpViews();
		// Shown here, and hidden when any load finishes.
		showLoadProgressBar();
		loadStoreList(INIT_FLAG);
	}

	private void setUpViews() {
		hideTopRightBtn();
		setTopTitleTV("周边商户");
		setBackBtn();
		storeListView = (PullToRefreshListView) findViewById(R.id.store_listview);
	}

	/**
	 * @param flag
	 *            1:第一次加载,2:刷新,3:加载更多
	 */
	private void loadStoreList(final int flag) {
		// The page and outcome stay in this request's own locals until its post runs, so an
		// overlapping load cannot overwrite them.
		final int round = flag == LOAD_MORE_FLAG ? listRound : ++listRound;
		// A footer load keeps the current round; a first load or pull-down starts a new one, so a
		// load begun before the latest pull-down is dropped.
		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<SearchReturnModel> list = null;
				boolean more = false, ok;
				try {
					// Coordinates are parsed on every load; a bad xpos or ypos throws, is caught
					// and counts as a failed load.
					list = SearchJSONParser.searchPeripheryProvider(
							Double.parseDouble(storeSingle.getXpos()),
							Double.parseDouble(storeSingle.getYpos()), 1000,
							pageNo, pageSize);
					// A null result fails here, so an accepted load always has a page.
					more = (list.size() == pageSize);
					ok = true;
				} catch (Exception e) {
					ok = false;
					e.printStackTrace();
				}
				final ArrayList<SearchReturnModel> page = list;
				final boolean canMore = more, loaded = ok;
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Only a loaded, current page is applied; storeList then holds just that
						// page.
						if (loaded && round == listRound) {
							storeList = page;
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
							storeListView.setCanLoadFooter(canLoadMore);
						} else if (flag == REFRESH_FLAG) {
							// The rows shown stay, so the next footer load goes on after them.
							if (round == listRound) {
								// Example: with 30 rows shown pageNo becomes 3, so the next footer
								// load asks for page 4.
								pageNo = mAdapter.getCount() / pageSize;
							}
							storeListView.onHeaderLoadComplete();
						} else if (flag == LOAD_MORE_FLAG) {
							// The failed page is asked for again by the next footer load.
							if (round == listRound) {
								pageNo--;
							}
							storeListView.onFooterLoadComplete();
						}
						hideLoadProgressBar();
					}
				});
			}
		}).start();
	}

	/**
	 * An empty first page builds no adapter and sets no header or footer listener, so pulls never
	 * reach onHeaderLoad or onFooterLoad.
	 */
	private void setUpListView() {
		if (storeList != null && storeList.size() > 0) {

			mAdapter = new StoreListAdapter(getApplicationContext(), storeList,
					storeListView);
			storeListView.setAdapter(mAdapter);
			storeListView.setOnHeaderLoadListener(this);
			storeListView.setOnFooterLoadListener(this);
			storeListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							SearchReturnModel mSearchReturnModel = (SearchReturnModel) storeListView
									.getItemAtPosition(position);
							Intent intent = new Intent(
									NearStoreListActivity.this,
									StoreSingleActivity.class);
							intent.putExtra("ID",
									mSearchReturnModel.getId());
							startActivityWithAnimation(intent);
						}
					});
		}
	}

	private void loadMoreListView() {
		mAdapter.appendOlder(storeList);
		storeListView.onFooterLoadComplete();
	}

	private void refreshListView() {
		mAdapter.refreshData(storeList);
		storeListView.onHeaderLoadComplete();
	}

	@Override
	public void onFooterLoad() {
		// Only the last applied page is checked; if it was empty the footer ends with a toast.
		if (storeList != null && storeList.size() > 0) {
			pageNo++;
			loadStoreList(LOAD_MORE_FLAG);
		} else {
			showShortToast(R.string.has_no_more_data);
			storeListView.onFooterLoadComplete();
		}
	}

	@Override
	public void onHeaderLoad() {
		pageNo = 1;
		loadStoreList(REFRESH_FLAG);
	}
}
