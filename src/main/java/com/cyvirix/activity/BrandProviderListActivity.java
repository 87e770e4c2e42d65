package com.cyvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cyvirix.R;
import com.cyvirix.CyvirixApplication;
import com.cyvirix.adapter.StoreListAdapter;
import com.cyvirix.model.jsonreturn.SearchReturnModel;
import com.cyvirix.parser.SearchJSONParser;
import com.cyvirix.view.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 品牌商户列表界面
 * 
 */
public class BrandProviderListActivity extends ApplicationActivity implements
		PullToRefreshListView.OnHeaderLoadListener, PullToRefreshListView.OnFooterLoadListener {

	public static final String KEYWORD = "keyword";
	private PullToRefreshListView storeListView;
	private StoreListAdapter mAdapter;
	private ArrayList<SearchReturnModel> storeList;
	private String searchKey = "";
	private int pageNo = 1;
	// Counts the loads that start the list over: the first load and a pull-down. A load begun
	// before the latest of them is dropped when it ends.
	private int listRound;
	private int pageSize = 10;
	boolean canLoadMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_provider_list);
		// searchKey is null when the keyword extra is absent.
		searchKey = (String) getIntent().getSerializableExtra(KEYWORD);
		showLoadProgressBar();
		loadStoreList(INIT_FLAG);
		setUpViews();
	}

	private void setUpViews() {
		setTopTitleTV("品牌商户列表");
		hideTopRightBtn();
		setBackBtn();
		storeListView = (PullToRefreshListView) findViewById(R.id.store_listview);
	}

	/**
	 * flag 1 builds the list, 2 replaces it after a pull-down refresh, and 3 appends a page from a
	 * footer load. Any other value only updates the footer state. The page and outcome stay in this
	 * request's own locals until its post runs, so an overlapping load cannot overwrite them.
	 */
	private void loadStoreList(final int flag) {
		final int round = flag == LOAD_MORE_FLAG ? listRound : ++listRound;
		new Thread(new Runnable() {

			public void run() {
				ArrayList<SearchReturnModel> list = null;
				boolean more = false, ok;
				try {
					list = SearchJSONParser.searchProvider(
							CyvirixApplication.cityCode, searchKey, -1, null, ORDER_BY_DISTANCE,
							CyvirixApplication.locData.longitude,
							CyvirixApplication.locData.latitude, pageNo,
							pageSize);
					// More pages are assumed only after a full page. With pageSize 10, a reply of
					// 7 stores turns footer loading off, while a last page of exactly 10 leaves it
					// on, and the next request returns empty.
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
							}
							// Footer state changes only on success, so a failed or dropped request keeps the
							// previous setting and just ends its pull-down or pull-up.
							storeListView.setCanLoadFooter(canLoadMore);
						} else if (flag == REFRESH_FLAG) {
							// The rows shown stay, so the next footer load goes on after them.
							if (round == listRound) {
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

	private void setUpListView() {
		// An empty first page leaves the list without an adapter or load listeners.
		if ((storeList != null) && (storeList.size() > 0)) {
			mAdapter = new StoreListAdapter(getApplicationContext(), storeList,
					storeListView);
			storeListView.setAdapter(mAdapter);
			storeListView.setOnHeaderLoadListener(this);
			storeListView.setOnFooterLoadListener(this);
			storeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					SearchReturnModel store = (SearchReturnModel) storeListView
							.getItemAtPosition(position);
					Intent intent = new Intent(BrandProviderListActivity.this,
							StoreSingleActivity.class);
					intent.putExtra("ID", store.getId());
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
		// pageNo advances only while the last fetched page was non-empty.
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
		// A refresh always restarts from page 1, and its result replaces the adapter data.
		pageNo = 1;
		loadStoreList(REFRESH_FLAG);
	}

}
