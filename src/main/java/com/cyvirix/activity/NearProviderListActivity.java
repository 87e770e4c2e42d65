/*
 * Lists stores near the user's location for the current city, filtered by a class keyword, a
 * distance and a sort order, with pull-down refresh and pull-up paging. onCreate reads the class
 * from the intent and starts the first load. Each load runs the search on a new thread and posts
 * the page back to the UI thread, where setUpListView, refreshListView or loadMoreListView applies
 * it. The three filter dialogs share the activity's fields: a pick writes distance, orderBy or
 * classId, resets pageNo to 1 and reloads from scratch. pageNo, listRound and canLoadMore change
 * only on the UI thread, and listRound decides whether a finished load is still wanted.
 */
package com.cyvirix.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.CyvirixApplication;
import com.cyvirix.adapter.CategoryListAdapter;
import com.cyvirix.adapter.CategorySubListAdapter;
import com.cyvirix.adapter.DistanceListAdapter;
import com.cyvirix.adapter.OrderListAdapter;
import com.cyvirix.adapter.StoreListAdapter;
import com.cyvirix.model.Channel;
import com.cyvirix.model.ChannelSub;
import com.cyvirix.model.City;
import com.cyvirix.model.jsonreturn.SearchReturnModel;
import com.cyvirix.parser.CategoryJSONParser;
import com.cyvirix.parser.SearchJSONParser;
import com.cyvirix.view.PullToRefreshListView;

import java.util.ArrayList;

public class NearProviderListActivity extends ApplicationActivity implements
		PullToRefreshListView.OnHeaderLoadListener, PullToRefreshListView.OnFooterLoadListener {

	/**
	 * Intent extra keys read in onCreate; either extra may be absent, which leaves classId or
	 * className null.
	 */
	public static final String CLASS_ID = "class_id";
	public static final String CLASS_NAME = "class_name";

	private PullToRefreshListView nearProviderListView;
	private TextView distanceTV;
	private TextView classTV;
	private TextView orderTV;
	private View selectLayout;
	private TextView nothingTV;
	
	private String classId;
	private String className;

	private ArrayList<SearchReturnModel> nearProviderList;

	private StoreListAdapter mAdapter;

	/**
	 * 1-based page asked of the search: a restart sets it to 1, a footer load raises it before
	 * loading, and a failed footer load lowers it again.
	 */
	private int pageNo = 1;
	// Counts the loads that start the list over: the first load, a filter change and a pull-down.
	// A load begun before the latest of them is dropped when it ends.
	private int listRound;
	/**
	 * Only a page with exactly this many rows lets the footer load on; for example a page of 7
	 * rows turns canLoadMore off.
	 */
	private int pageSize = 10;
	boolean canLoadMore = true;

	// 距离定义,默认为1000
	private int distance = 1000;
	// 排序方式
	private int orderBy = ORDER_BY_DISTANCE;

	// 当前选中的位置
	private int curDistancePosition = 1;
	/**
	 * Row highlighted when OrderDialog opens, written only by its clicks; a new dialog is built on
	 * each tap, so the selection is kept on the activity.
	 */
	private int curOrderPosition = 0;

	/**
	 * Top-level and sub-list rows last confirmed in CategoryDialog; both change only when a
	 * sub-list row is picked, so browsing another top-level row and closing the dialog keeps the
	 * old choice.
	 */
	private int curCategoryPostion = 0;
	private int curCategorySubPosition = 0;

	/**
	 * Static, so it is shared by every instance for the life of the process; it is filled by the
	 * first load that finds it null or empty, and until then CategoryDialog has nothing to show.
	 */
	private static ArrayList<City> categoryList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_provider);
		Intent intent = getIntent();
		classId = intent.getStringExtra(CLASS_ID);
		className = intent.getStringExtra(CLASS_NAME);
		setUpViews();
		loadStoreList(INIT_FLAG);
	}

	private void setUpViews() {
		setTopRightBtn("", R.drawable.btn_map, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mAdapter is non-null only after a load with at least one row, so the map opens
				// only when there are stores to plot.
				if (mAdapter != null) {
					Intent intent = new Intent(NearProviderListActivity.this,
							BaiduMapActivity.class);
					// 查从列表中查看地图
					intent.putExtra("store_list", mAdapter.getAllItems());
					startActivityWithAnimation(intent);
				}
			}
		});
		setTopTitleTV("附近商户");
		setBackBtn();

		nothingTV = (TextView) findViewById(R.id.nothing_tv);
		topPanelView = findViewById(R.id.top_panel);
		selectLayout = findViewById(R.id.select_layout);
		nearProviderListView = (PullToRefreshListView) findViewById(R.id.near_provider_list);
		distanceTV = (TextView) findViewById(R.id.distance_tv);
		classTV = (TextView) findViewById(R.id.class_tv);
		orderTV = (TextView) findViewById(R.id.order_tv);

		// Without the extra the label keeps its layout text.
		if (className != null) {
			classTV.setText(className);
		}

		orderTV.setText("距离最近");

		distanceTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DistanceDialog dialog = new DistanceDialog(
						NearProviderListActivity.this, R.style.MyDialogStyleTop);

				showDialog(dialog, Gravity.LEFT | Gravity.TOP);
			}
		});

		classTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CategoryDialog dialog = new CategoryDialog(
						NearProviderListActivity.this, R.style.MyDialogStyleTop);
				showDialog(dialog, Gravity.TOP);
			}
		});

		orderTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderDialog dialog = new OrderDialog(
						NearProviderListActivity.this, R.style.MyDialogStyleTop);
				showDialog(dialog, Gravity.RIGHT | Gravity.TOP);
			}
		});
	}

	/**
	 * requestWindowFeature has to run before the dialog sets its content view, which happens in
	 * its onCreate during show(), so it stays first. y is the bottom of selectLayout, so each
	 * dialog opens just under the filter bar.
	 */
	private void showDialog(Dialog dialog, int gravity) {
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

		wmlp.gravity = gravity;
		wmlp.x = 5;
		wmlp.y = selectLayout.getBottom();

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * @param flag
	 *            1:第一次加载,2:刷新,3:加载更多
	 */
	private void loadStoreList(final int flag) {
		// The search below reads CyvirixApplication.locData as it stands when the thread runs.
		CyvirixApplication.mLocClient.requestLocation();
		// Only the first load shows the progress bar, but every finished load hides it.
		if (flag == INIT_FLAG) {
			// 第一次加载
			showLoadProgressBar();
		}
		// Network access and parsing run off the UI thread. Every view update is posted back
		// through handler. The page and outcome stay in this request's own locals until then, so an
		// overlapping load cannot overwrite them.
		final int round = flag == LOAD_MORE_FLAG ? listRound : ++listRound;
		// A footer load keeps the current round and any other load starts a new one. After a first
		// load (round 1) and a pull-down (round 2), the first load's result arrives with 1 != 2
		// and is dropped, as is any footer load begun before the pull-down.
		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<SearchReturnModel> list = null;
				boolean more = false, ok;
				try {
					// pageNo, orderBy, distance and classId are read when this thread runs, not
					// when the load was asked for.
					list = SearchJSONParser.searchNearProvider(
							CyvirixApplication.cityCode, classId, orderBy,
							distance, CyvirixApplication.locData.longitude,
							CyvirixApplication.locData.latitude, pageNo,
							pageSize);
					// A null result fails here and is caught, so an accepted load always holds a
					// non-null page.
					more = (list.size() == pageSize);
					// The category list is fetched on the same thread after the stores, and only
					// while it is still empty.
					if (categoryList == null || categoryList.size() == 0) {
						categoryList = CategoryJSONParser.getCategoryList();
					}
					ok = true;
				} catch (Exception e) {
					// The stores still show when only the category list failed to load.
					ok = list != null;
					e.printStackTrace();
				}
				final ArrayList<SearchReturnModel> page = list;
				final boolean canMore = more, loaded = ok;
				// The progress bar is hidden whether or not the load succeeded. On failure, or for a dropped load, the
				// list and footer setting are left as they were, and a pull-down or pull-up just
				// ends.
				handler.post(new Runnable() {

					@Override
					public void run() {
						// A page is applied only if it loaded and no restart has begun since;
						// nearProviderList then holds just this page, not every row shown.
						if (loaded && round == listRound) {
							nearProviderList = page;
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
							// Runs after the adapter is updated; the footer stays enabled only
							// when the page was full.
							nearProviderListView.setCanLoadFooter(canLoadMore);
						} else if (flag == REFRESH_FLAG) {
							// The rows shown stay, so the next footer load goes on after them.
							if (round == listRound) {
								// Example: with 20 rows shown pageNo becomes 2, so the next footer
								// load asks for page 3.
								pageNo = mAdapter.getCount() / pageSize;
							}
							nearProviderListView.onHeaderLoadComplete();
						} else if (flag == LOAD_MORE_FLAG) {
							// The failed page is asked for again by the next footer load.
							if (round == listRound) {
								// pageNo was raised in onFooterLoad before this load started.
								pageNo--;
							}
							nearProviderListView.onFooterLoadComplete();
						}
						// Hidden for every outcome, including a failed or dropped first load,
						// which otherwise leaves the screen as it was.
						hideLoadProgressBar();
					}
				});
			}
		}).start();
	}

	/**
	 * Builds a new adapter and registers the listeners again on each accepted first load or filter
	 * change, so the rows shown are replaced, not added to. An empty page hides the list, shows
	 * nothingTV and clears mAdapter, which also turns off the map button.
	 */
	private void setUpListView() {
		if (nearProviderList != null && nearProviderList.size() > 0) {
			nearProviderListView.setVisibility(View.VISIBLE);
			nothingTV.setVisibility(View.GONE);
			mAdapter = new StoreListAdapter(getApplicationContext(),
					nearProviderList, nearProviderListView);
			nearProviderListView.setAdapter(mAdapter);
			nearProviderListView.setOnHeaderLoadListener(this);
			nearProviderListView.setOnFooterLoadListener(this);
			nearProviderListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							SearchReturnModel mSearchReturnModel = (SearchReturnModel) nearProviderListView
									.getItemAtPosition(position);
							Intent intent = new Intent(
									NearProviderListActivity.this,
									StoreSingleActivity.class);
							intent.putExtra("ID",
									mSearchReturnModel.getId());
							startActivityWithAnimation(intent);
						}
					});
		} else if (nearProviderList.size() == 0) {
			nearProviderListView.setVisibility(View.GONE);
			mAdapter = null;
			nothingTV.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Adds the page after the rows already shown and ends the footer spinner.
	 */
	private void loadMoreListView() {
		mAdapter.appendOlder(nearProviderList);
		nearProviderListView.onFooterLoadComplete();
	}

	/**
	 * Replaces all rows shown with the fresh first page and ends the header spinner.
	 */
	private void refreshListView() {
		mAdapter.refreshData(nearProviderList);
		nearProviderListView.onHeaderLoadComplete();
	}

	@Override
	public void onFooterLoad() {
		// Only the last applied page is checked: after an empty page the footer just ends with a
		// toast and pageNo is left alone.
		if (nearProviderList != null && nearProviderList.size() > 0) {
			pageNo++;
			loadStoreList(LOAD_MORE_FLAG);
		} else {
			showShortToast(R.string.has_no_more_data);
			nearProviderListView.onFooterLoadComplete();
		}
	}

	@Override
	public void onHeaderLoad() {
		// A pull-down always restarts from page 1, which also drops any footer load still running.
		pageNo = 1;
		loadStoreList(REFRESH_FLAG);
	}

	/**
	 * Two-pane picker: the left list holds the channels of the current city's entry in
	 * categoryList, the right list the sub-channels of the selected channel. Inside this class,
	 * its own mAdapter field hides the activity's mAdapter.
	 */
	class CategoryDialog extends Dialog {

		private ListView categoryListView;
		private ListView categorySubListView;
		private CategoryListAdapter mAdapter;
		private CategorySubListAdapter mSubAdapter;

		private Context context;
		/**
		 * Top-level row now shown; it starts at curCategoryPostion and may change without being
		 * committed until a sub-list row is picked.
		 */
		private int currentPosition;

		private ArrayList<Channel> dataList;

		public CategoryDialog(Context context, int theme) {
			super(context, theme);
			this.context = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);								
			setContentView(R.layout.dialog_category);
			categoryListView = (ListView) findViewById(R.id.category_listview);
			categorySubListView = (ListView) findViewById(R.id.category_sub_listview);
			// The last entry whose id equals cityCode wins; with no match or no list, dataList
			// stays null and the dialog opens with empty lists that have no click handling.
			if (categoryList != null && categoryList.size() > 0) {
				for (int i = 0; i < categoryList.size(); i++) {
					if (CyvirixApplication.cityCode == categoryList.get(i)
							.getId()) {
						dataList = categoryList.get(i).getChannelList();
					}
				}
			}

			if (dataList != null) {

				mAdapter = new CategoryListAdapter(context, dataList, null);
				categoryListView.setAdapter(mAdapter);

				categoryListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Tapping the row already shown does nothing.
								if (currentPosition != position) {
									currentPosition = position;
									mAdapter.checkPosition(currentPosition);
									setSubListView(currentPosition);
								}
							}
						});

				mSubAdapter = new CategorySubListAdapter(context,
						new ArrayList<ChannelSub>(), null);
				categorySubListView.setAdapter(mSubAdapter);
				categorySubListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Picking a sub-row commits both positions and makes its keyword
								// the new classId for a fresh load.
								curCategoryPostion = currentPosition;
								curCategorySubPosition = position;
								ChannelSub mChannelSub = (ChannelSub) categorySubListView
										.getItemAtPosition(position);
								classId = mChannelSub.getKeyword();
								classTV.setText(mChannelSub.getName());
								pageNo = 1;
								loadStoreList(INIT_FLAG);
								CategoryDialog.this.dismiss();
							}
						});

				// 设置默认值
				currentPosition = curCategoryPostion;
				// Restoring the saved rows waits until both adapters exist; setSubListView needs
				// curCategoryPostion to be a valid index in dataList.
				mAdapter.checkPosition(curCategoryPostion);
				mSubAdapter.setCurPosition(curCategorySubPosition);
				setSubListView(curCategoryPostion);
			}
		}

		/**
		 * position must be within dataList; the right list is refilled with that channel's
		 * sub-channels.
		 */
		private void setSubListView(int position) {
			Channel channel = dataList.get(position);
			ArrayList<ChannelSub> subList = channel.getChannelSubList();
			mSubAdapter.refreshData(subList);
		}
	}

	/**
	 * Single list of distances; DistanceListAdapter.values and names are indexed by row, so a pick
	 * sets the search distance and the label from the same position and reloads from page 1.
	 */
	class DistanceDialog extends Dialog {

		private ListView distanceListView;
		private DistanceListAdapter distanceAdapter;

		public DistanceDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_distance);
			distanceListView = (ListView) findViewById(R.id.distance_listview);
			distanceAdapter = new DistanceListAdapter(
					NearProviderListActivity.this);
			distanceListView.setAdapter(distanceAdapter);
			distanceListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							curDistancePosition = position;
							distanceAdapter.setCurrentPosition(position);
							distance = DistanceListAdapter.values[position];
							distanceTV
									.setText(DistanceListAdapter.names[position]);
							pageNo = 1;
							loadStoreList(INIT_FLAG);
							DistanceDialog.this.dismiss();
						}
					});
			// Highlights the row kept in curDistancePosition from earlier picks.
			distanceAdapter.setCurrentPosition(curDistancePosition);
		}
	}

	/**
	 * Works like DistanceDialog but with OrderListAdapter: the row's value becomes orderBy and its
	 * name becomes the label.
	 */
	class OrderDialog extends Dialog {

		private ListView orderListView;
		private OrderListAdapter orderAdapter;

		public OrderDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.dialog_order);
			orderListView = (ListView) findViewById(R.id.order_listview);

			orderAdapter = new OrderListAdapter(NearProviderListActivity.this);
			orderListView.setAdapter(orderAdapter);

			orderListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							curOrderPosition = position;
							orderAdapter.setCurrentPosition(position);
							pageNo = 1;
							orderBy = OrderListAdapter.values[position];
							orderTV.setText(OrderListAdapter.names[position]);
							loadStoreList(INIT_FLAG);
							OrderDialog.this.dismiss();
						}
					});
			orderAdapter.setCurrentPosition(curOrderPosition);
		}
	}
}
