/*
 * Lists the shops the signed-in account follows, in pages fetched on worker threads. A pull-down
 * restarts from page 1 and a pull-up appends the next page. Each load passes the page number and
 * page size to MyCyvirixJSONParser and hands the result back to the main thread through
 * handler.post. The main thread then fills, refreshes or extends the adapter. pageNo, canLoadMore
 * and listRound are shared between the pull listeners and those callbacks. A tap opens the shop,
 * and a long press offers to delete it from the list.
 */
package com.cyvirix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.adapter.MyCollectionListAdapter;
import com.cyvirix.model.MyCollection;
import com.cyvirix.parser.MyCyvirixJSONParser;
import com.cyvirix.view.PullToRefreshListView;

import java.util.ArrayList;

public class MyCollectionListActivity extends ApplicationActivity
		implements PullToRefreshListView.OnHeaderLoadListener, PullToRefreshListView.OnFooterLoadListener {

	private PullToRefreshListView myCollectionListView;
	private ArrayList<MyCollection> collectionList;
	private TextView nothingTV;
	private LinearLayout selectLayout;

	private MyCollectionListAdapter mAdapter;

	/**
	 * 1-based page to fetch next; onFooterLoad raises it before the load and onHeaderLoad resets
	 * it to 1.
	 */
	private int pageNo = 1;
	// Counts the loads that start the list over: the first load and a pull-down. A load begun
	// before the latest of them is dropped when it ends.
	private int listRound;
	/**
	 * A page that comes back with exactly this many rows is taken to mean more may follow.
	 */
	private int pageSize = 10;
	/**
	 * Passed to the list view after each accepted load to turn the pull-up footer on or off.
	 */
	boolean canLoadMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = getStuffApplication();
		setContentView(R.layout.activity_store_list);
		setUpViews();
		loadStoreList(INIT_FLAG);
	}

	private void setUpViews() {
		hideTopRightBtn();
		setTopTitleTV("关注商户");
		setBackBtn();
		selectLayout = (LinearLayout) findViewById(R.id.select_layout);
		selectLayout.setVisibility(View.GONE);
		nothingTV = (TextView) findViewById(R.id.nothing_tv);
		myCollectionListView = (PullToRefreshListView) findViewById(R.id.store_listview);
	}

	// flag: 1 = initial load, 2 = refresh, 3 = load more
	private void loadStoreList(final int flag) {
		if (flag == INIT_FLAG) {
			showLoadProgressBar();
		}
		// The fetch runs on a worker thread. Its results reach the views only through
		// handler.post, so views change on the main thread. Until then they stay in this request's
		// own locals, so an overlapping load or delete cannot overwrite them.
		final int round = flag == LOAD_MORE_FLAG ? listRound : ++listRound;
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<MyCollection> list = null;
				boolean more = false, ok;
				try {
					list = MyCyvirixJSONParser.getMyCollections(app.getCyvirixAccount().getCardId(),
							pageNo, pageSize, app.getCyvirixAccount().getSig());
					// For example, 10 rows gives true and 7 gives false; a null result throws here
					// and counts as a failed load.
					more = list.size() == pageSize;
					ok = true;
				} catch (Exception e) {
					ok = false;
					e.printStackTrace();
				}
				final ArrayList<MyCollection> page = list;
				final boolean canMore = more, loaded = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (loaded && round == listRound) {
							// Holds only the page just fetched, not every row shown.
							collectionList = page;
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
							myCollectionListView.setCanLoadFooter(canLoadMore);
						} else if (flag == REFRESH_FLAG) {
							// The rows shown stay, so the next footer load goes on after them.
							if (round == listRound) {
								// For example, with 30 rows shown this sets pageNo to 3, so the
								// next pull-up asks for page 4.
								pageNo = mAdapter.getCount() / pageSize;
							}
							myCollectionListView.onHeaderLoadComplete();
						} else if (flag == LOAD_MORE_FLAG) {
							// The failed page is asked for again by the next footer load.
							if (round == listRound) {
								// Undoes the increment made in onFooterLoad.
								pageNo--;
							}
							myCollectionListView.onFooterLoadComplete();
						}
						// On failure, or for a dropped load, the list and footer setting stay as they
						// were, and a pull-down or pull-up just ends. The progress bar is hidden in all
						// cases.
						hideLoadProgressBar();
					}
				});
			}
		}).start();
	}

	private void setUpListView() {
		// The adapter and the tap, long-press and pull listeners are attached only past this
		// check, so an empty first page leaves the list with none of them.
		if (collectionList == null || collectionList.size() <= 0) {
			if (collectionList.size() == 0) {
				nothingTV.setVisibility(View.VISIBLE);
				myCollectionListView.setVisibility(View.GONE);
				nothingTV.setText("您还没有关注任何商户！");
			}
			return;
		}
		myCollectionListView.setVisibility(View.VISIBLE);
		nothingTV.setVisibility(View.GONE);
		// The adapter is also given the list view itself.
		mAdapter = new MyCollectionListAdapter(getApplicationContext(), collectionList, myCollectionListView);
		myCollectionListView.setAdapter(mAdapter);
		myCollectionListView.setOnHeaderLoadListener(this);
		myCollectionListView.setOnFooterLoadListener(this);
		myCollectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyCollection collection = (MyCollection) myCollectionListView.getItemAtPosition(position);
				Intent i = new Intent(MyCollectionListActivity.this,
						StoreSingleActivity.class);
				i.putExtra("ID", collection.getId());
				startActivityWithAnimation(i);
			}
		});
		myCollectionListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final MyCollection collection = (MyCollection) myCollectionListView.getItemAtPosition(position);
				// Deletion waits for the confirm button and then runs on its own thread like the
				// loads.
				new AlertDialog.Builder(MyCollectionListActivity.this)
								.setTitle("确定要删除吗")
								.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
									@Override
											public void onClick(DialogInterface dialog,int which) {
									showLoadProgressBar();
									new Thread(new Runnable() {
													@Override
													public void run() {
														boolean ok;
														try {
														ok = MyCyvirixJSONParser.deleteMyCollection(app.getCyvirixAccount().getCardId(), collection.getId(), app.getCyvirixAccount().getSig());
														} catch (Exception e) {
														ok = false;
														e.printStackTrace();
														}
														final boolean deleted = ok;
														handler.post(new Runnable() {
														@Override
														public void run() {
													if (deleted) {
													showShortToast("删除成功");
													// Only the local row goes; the list is not fetched
													// again and pageNo is left as it is.
													mAdapter.removeItem(collection);
													} else {
													showShortToast("删除失败");
													}
													hideLoadProgressBar();
											}});
												}}).start();
											}
										})
									.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
										}})
									.show();
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}
		});
	}

	private void loadMoreListView() {
		mAdapter.appendOlder(collectionList);
		myCollectionListView.onFooterLoadComplete();
	}

	private void refreshListView() {
		mAdapter.refreshData(collectionList);
		myCollectionListView.onHeaderLoadComplete();
	}

	@Override
	public void onFooterLoad() {
		// Checks only the most recent page, so an empty latest page ends the pull-up without a
		// request.
		if (collectionList == null || collectionList.size() <= 0) {
			showShortToast(R.string.has_no_more_data);
			myCollectionListView.onFooterLoadComplete();
			return;
		}
		// Raised before the request goes out, and lowered again if it fails.
		pageNo++;
		loadStoreList(LOAD_MORE_FLAG);
	}

	@Override
	public void onHeaderLoad() {
		pageNo = 1;
		loadStoreList(REFRESH_FLAG);
	}

}
