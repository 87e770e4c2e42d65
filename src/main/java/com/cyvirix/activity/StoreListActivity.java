/*
 * Shows a paged list of providers fetched by SearchJSONParser for the current city, device
 * location, area range, category and sort order, and lets the user narrow it through three
 * drop-down dialogs. Each load runs on a worker thread and posts its result to the UI thread,
 * where the page either builds the list, replaces it on pull-down, or is appended on pull-up. The
 * filter fields, pageNo and the selection indexes are shared by the activity and its inner
 * dialogs. A choice in a dialog stores its key, resets pageNo to 1 and starts a fresh first load.
 * The category and range trees are fetched along with the first load and then read by the category
 * and area dialogs.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.CyvirixApplication;
import com.cyvirix.adapter.CategoryListAdapter;
import com.cyvirix.adapter.CategorySubListAdapter;
import com.cyvirix.adapter.OrderListAdapter;
import com.cyvirix.adapter.RangeListAdapter;
import com.cyvirix.adapter.RangeSubListAdapter;
import com.cyvirix.adapter.StoreListAdapter;
import com.cyvirix.model.Channel;
import com.cyvirix.model.ChannelSub;
import com.cyvirix.model.City;
import com.cyvirix.model.District;
import com.cyvirix.model.Range;
import com.cyvirix.model.jsonreturn.SearchReturnModel;
import com.cyvirix.parser.CategoryJSONParser;
import com.cyvirix.parser.RangeJSONParser;
import com.cyvirix.parser.SearchJSONParser;
import com.cyvirix.view.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Serves as both the pull-down header listener and the pull-up footer listener of its own list
 * view; setUpListView registers it only once rows exist.
 */
public class StoreListActivity extends ApplicationActivity implements PullToRefreshListView.OnHeaderLoadListener, PullToRefreshListView.OnFooterLoadListener{
	/**
	 * Intent extra keys read in onCreate; a missing range code yields -1, and a missing name
	 * leaves the label text from the layout.
	 */
	public static final String CLASS_ID = "class_id";
	public static final String RANGE_CODE = "range_code";
	public static String CLASS_NAME = "class_name";
	public static String RANGE_NAME = "range_name";
	
	private Button orderBtn ;
	private TextView areaTV, classTV, orderTV,nothingTV;
	private View selectLayout;
	private PullToRefreshListView storeListView;
	
	private StoreListAdapter mAdapter;
	private ArrayList<SearchReturnModel> nearProviderList;
	
	/**
	 * pageNo is the 1-based page the next request asks for, and each page holds pageSize rows.
	 */
	private int pageNo=1, pageSize=10;
	// Counts the loads that start the list over: the first load, a filter change and a pull-down.
	// A load begun before the latest of them is dropped when it ends.
	private int listRound;
	/**
	 * Stays true while the latest page came back full, and is passed to the list view to allow or
	 * stop footer loads.
	 */
	boolean canLoadMore = true;
	
	/**
	 * classId and rangeCode are sent with every search; the two names only fill the filter labels.
	 */
	private String classId, className,rangeName;
	private int rangeCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_list);
		Intent intent = getIntent();
		classId = intent.getStringExtra(CLASS_ID);
		className = intent.getStringExtra(CLASS_NAME);
		rangeName = intent.getStringExtra(RANGE_NAME);
		rangeCode = intent.getIntExtra(RANGE_CODE, -1);
		setUpViews();
		// The first load also fetches the category and range trees the dialogs need.
		loadStoreList(INIT_FLAG);
	}
	
	private void setUpViews(){
		hideTopRightBtn();
		setTopTitleTV("商户列表");
		setBackBtn();
		nothingTV = (TextView) findViewById(R.id.nothing_tv);
		areaTV = (TextView) findViewById(R.id.area_tv);
		classTV = (TextView) findViewById(R.id.class_tv);
		orderTV = (TextView) findViewById(R.id.order_tv);
		
		selectLayout = findViewById(R.id.select_layout);
		
		storeListView = (PullToRefreshListView) findViewById(R.id.store_listview);
		
		if(className != null){
			classTV.setText(className);
		}
		if(rangeName!=null){
			areaTV.setText(rangeName);
		}
		orderTV.setText("距离最近");
		
		areaTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each filter dialog is placed just under the filter bar by showDialog.
				StoreListActivity.AreaDialog dialog = new AreaDialog(StoreListActivity.this, R.style.MyDialogStyleTop);
				showDialog(dialog, Gravity.TOP | Gravity.LEFT);
			}
		});
		
		classTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StoreListActivity.CategoryDialog categoryDialog = new CategoryDialog(StoreListActivity.this, R.style.MyDialogStyleTop);
                showDialog(categoryDialog, Gravity.TOP);  
			}
		});
		
		orderTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StoreListActivity.OrderDialog orderDialog = new OrderDialog(StoreListActivity.this, R.style.MyDialogStyleTop);
                showDialog(orderDialog, Gravity.TOP | Gravity.RIGHT);  
			}
		});
	}
	/**
	 * flag: 1 首次载入, 2 下拉刷新, 3 加载更多
	 */
	private void loadStoreList(final int flag){
		// Only first and filter loads show the progress bar.
		if(flag == INIT_FLAG){
			showLoadProgressBar();
		}
		// Network and parsing run off the main thread; every view change is posted back through
		// handler so it happens on the UI thread. The page and outcome stay in this request's own
		// locals until then, so an overlapping load cannot overwrite them.
		final int round = flag == LOAD_MORE_FLAG ? listRound : ++listRound;
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<SearchReturnModel> list = null;
				boolean more = false, ok;
				try {
					// Fetched only while empty, so one successful fetch is reused; categoryList is
					// static, so later instances of this screen reuse it too.
					if (categoryList == null || categoryList.size() == 0) {
						categoryList = CategoryJSONParser.getCategoryList();
					}
					if(rangeList == null || rangeList.size() == 0){
						rangeList = RangeJSONParser.getRangeList();
					}
					// Pairs the app-wide city code and location with this screen's range,
					// category, order and page.
					list = SearchJSONParser.searchProvider(CyvirixApplication.cityCode, "", rangeCode, classId, orderBy, CyvirixApplication.locData.longitude, CyvirixApplication.locData.latitude, pageNo, pageSize);
					// A full page means more may follow: with pageSize 10, 10 rows gives more =
					// true and 7 rows gives false.
					if(list.size() == pageSize){
						more = true;
					}else {
						more = false;
					}
					ok = true;
				} catch (Exception e) {
					ok = false;
					e.printStackTrace();
				}
				// Copied into finals so the posted runnable can read this request's own result.
				final ArrayList<SearchReturnModel> page = list;
				final boolean canMore = more, loaded = ok;
				// Runs whether or not the fetch succeeded, so the progress bar is always hidden;
				// the list and footer state change only on success, and a failed or dropped
				// pull-down or pull-up just ends its loading state.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A result counts only if no reset load has started since. For example, a
						// load-more that took round 3 is dropped once a filter change has raised
						// listRound to 4, so a stale page never lands on the new list.
						if (loaded && round == listRound) {
							// storeList holds just this page, not every row on screen; the adapter
							// keeps the rows.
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
							// Runs for every flag, so even a first load that returned a short page
							// disables the footer.
							storeListView.setCanLoadFooter(canLoadMore);
						}else if(flag == REFRESH_FLAG){
							// The rows shown stay, so the next footer load goes on after them.
							if (round == listRound) {
								// With 20 rows shown and pageSize 10, pageNo becomes 2 and the
								// next footer load raises it to 3.
								pageNo = mAdapter.getCount() / pageSize;
							}
							storeListView.onHeaderLoadComplete();
						}else if(flag == LOAD_MORE_FLAG){
							// The failed page is asked for again by the next footer load.
							if (round == listRound) {
								// The round check keeps a stale load-more from decrementing a
								// pageNo that a newer load has already reset to 1.
								pageNo--;
							}
							storeListView.onFooterLoadComplete();
						}
						// Hidden in every branch, including dropped and failed loads.
						hideLoadProgressBar();
					}
				});
			}
		}).start();
	}
	
	/**
	 * Builds a new adapter on every first load, so a filter change drops the old rows instead of
	 * merging them.
	 */
	private void setUpListView(){
		if(storeList !=null && storeList.size()>0){
			storeListView.setVisibility(View.VISIBLE);
			nothingTV.setVisibility(View.GONE);
			mAdapter = new StoreListAdapter(getApplicationContext(), storeList, storeListView);
			storeListView.setAdapter(mAdapter);
			storeListView.setOnHeaderLoadListener(this);
			storeListView.setOnFooterLoadListener(this);
			storeListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					SearchReturnModel model = (SearchReturnModel) storeListView.getItemAtPosition(position);
					Intent intent = new Intent(StoreListActivity.this, StoreSingleActivity.class);
					intent.putExtra("ID", model.getId());
					startActivityWithAnimation(intent);
				}
			});
			
		}else if(storeList.size() == 0){
			storeListView.setVisibility(View.GONE);
			nothingTV.setVisibility(View.VISIBLE);
		}
	}
	
	private void loadMoreListView(){
		// Appends the fetched page below the rows already shown.
		mAdapter.appendOlder(storeList);
		storeListView.onFooterLoadComplete();
	}
	
	private void refreshListView(){
		// Replaces all shown rows with page 1.
		mAdapter.refreshData(storeList);
		storeListView.onHeaderLoadComplete();
	}

	/**
	 * 上拉加载下一页
	 */
	@Override
	public void onFooterLoad() {
		// storeList is the last fetched page; when it is empty, no further page is requested and
		// the footer is closed with a toast.
		if(storeList!=null && storeList.size()>0){
			// Bumped before the request; the posted handler undoes it if the page fails.
			pageNo++;
			loadStoreList(LOAD_MORE_FLAG);
		}else{
			showShortToast(R.string.has_no_more_data);
			storeListView.onFooterLoadComplete();
		}
	}

	@Override
	public void onHeaderLoad() {
		// Restarts at page 1, and REFRESH_FLAG raises listRound so pending loads are dropped.
		pageNo = 1;
		loadStoreList(REFRESH_FLAG);
	}
	/**
	 * Selections remembered between dialog openings; a sub position of -1 means no sub item has
	 * been chosen yet.
	 */
	private int curOrderPosition = 0;
	private int curCategoryPostion = 0;
	private int curCategorySubPosition = -1;
	/**
	 * Static, so it outlives this activity instance; rangeList is kept per instance.
	 */
	private static ArrayList<City> categoryList;
	private ArrayList<City> rangeList;
	private int curRangPostion = 0;
	private int curRangSubPosition = -1;
	private ArrayList<SearchReturnModel> storeList;
	/**
	 * Starts at distance order to match the initial order label.
	 */
	private int orderBy = ORDER_BY_DISTANCE;
	
	/**
	 * 类别选择
	 * 
	 */
	class CategoryDialog extends Dialog{
		/**
		 * Two-level picker: the left list holds the city's channels, and the right list holds the
		 * chosen channel's sub items.
		 */
		private ListView categoryListView, categorySubListView;
		private ArrayList<Channel> dataList;
		private CategoryListAdapter mAdapter;
		private CategorySubListAdapter mSubAdapter;
		private Context context;
		/**
		 * The parent row whose sub items are shown; it becomes curCategoryPostion only when a sub
		 * item is picked.
		 */
		private int currentPosition;
		
		public CategoryDialog(Context context, int theme) {
			super(context, theme);
			this.context = context;
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_category);
			categoryListView = (ListView)findViewById(R.id.category_listview);
			categorySubListView = (ListView)findViewById(R.id.category_sub_listview);
			
			if(categoryList != null && categoryList.size() > 0){
                // Takes the channel list of the City whose id equals the city code, and the last
                // match wins; with no match, dataList stays null and both lists stay empty.
                for(int i=0;i<categoryList.size();i++){
                    if(CyvirixApplication.cityCode == categoryList.get(i).getId())
                    	dataList = categoryList.get(i).getChannelList();
                }
            }
			if(dataList != null){
				mAdapter = new CategoryListAdapter(context, dataList, null);
				categoryListView.setAdapter(mAdapter);
				categoryListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Tapping the parent row already shown does not rebuild the sub list.
						if(currentPosition != position){
							currentPosition = position;
							mAdapter.checkPosition(currentPosition);
							setSubListView(currentPosition);
						}
					}
				});
				mSubAdapter = new CategorySubListAdapter(context, new ArrayList<ChannelSub>(), null);
				categorySubListView.setAdapter(mSubAdapter);
				categorySubListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Commits the parent and sub indexes together, so reopening the dialog
						// restores both.
						curCategoryPostion = currentPosition;
						curCategorySubPosition = position;
						ChannelSub sub = (ChannelSub) categorySubListView.getItemAtPosition(position);
						// The sub item's keyword becomes the classId sent with the search.
						classId = sub.getKeyword();
						classTV.setText(sub.getName());
						pageNo = 1;
						loadStoreList(INIT_FLAG);
						dismiss();
					}
				});
				// Reopens on the last committed parent, or row 0 before any choice.
				currentPosition = curCategoryPostion;
				mAdapter.checkPosition(curCategoryPostion);
				mSubAdapter.setCurPosition(curCategorySubPosition);
				setSubListView(curCategoryPostion);
			}
		}
		private void setSubListView(int position){
			// position must lie within dataList, which the default of 0 requires to be non-empty.
			Channel channel = dataList.get(position);
			ArrayList<ChannelSub> subList = channel.getChannelSubList();
			mSubAdapter.refreshData(subList);
		}
	
	}
	 
	
	/**
	 * 
	 * 地区选择
	 * 
	 */
	class AreaDialog extends Dialog{
		/**
		 * Mirrors CategoryDialog for areas: districts on the left and the chosen district's ranges
		 * on the right.
		 */
		private ListView rangeListView, rangeSubListView;
		private ArrayList<District> dataList;
		private RangeListAdapter mAdapter;
		private RangeSubListAdapter mSubAdapter;
		private Context context;
		private int currentPosition;
		
		public AreaDialog(Context context, int theme) {
			super(context, theme);
			this.context = context;
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_rang);
			rangeListView = (ListView)findViewById(R.id.range_listview);
			rangeSubListView = (ListView)findViewById(R.id.range_sub_listview);
			if(rangeList != null && rangeList.size() > 0){
                // Same city match as the category dialog, but on rangeList.
                for(int i=0;i<rangeList.size();i++){
                    if(CyvirixApplication.cityCode == rangeList.get(i).getId())
                    	dataList = rangeList.get(i).getDistictList();
                }
            }
			if(dataList != null){
				mAdapter = new RangeListAdapter(context, dataList, null);
				rangeListView.setAdapter(mAdapter);
				rangeListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if(currentPosition != position){
							currentPosition = position;
							mAdapter.checkPosition(currentPosition);
							setSubListView(currentPosition);
						}
					}
				});
				mSubAdapter = new RangeSubListAdapter(context, new ArrayList<Range>(), null);
				rangeSubListView.setAdapter(mSubAdapter);
				rangeSubListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						curRangPostion = currentPosition;
						curRangSubPosition = position;
						Range sub = (Range) rangeSubListView.getItemAtPosition(position);
						// The chosen Range's id becomes rangeCode for the search.
						rangeCode = sub.getId();
						areaTV.setText(sub.getName());
						pageNo = 1;
						loadStoreList(INIT_FLAG);
						dismiss();
					}
				});
				// Restores the last committed district, or row 0 before any choice.
				currentPosition = curRangPostion;
				mAdapter.checkPosition(curRangPostion);
				mSubAdapter.setCurPosition(curRangSubPosition);
				setSubListView(curRangPostion);
			}
		}
		private void setSubListView(int position){
			District district = dataList.get(position);
			ArrayList<Range> subList = district.getRangeList();
			mSubAdapter.refreshData(subList);
		}
	}
	
	
	//排序选择
	class OrderDialog extends Dialog{
		/**
		 * Single list of sort options; picking a row sets orderBy and reloads from page 1.
		 */
		private OrderListAdapter orderAdapter;
		private ListView orderListView;
		public OrderDialog(Context context, int theme) {
			super(context, theme);
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_order);
			orderListView = (ListView)findViewById(R.id.order_listview);
			orderAdapter = new OrderListAdapter(StoreListActivity.this);
			orderListView.setAdapter(orderAdapter);
			orderListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					curOrderPosition = position;
					orderAdapter.setCurrentPosition(position);
					pageNo = 1;
					// values and names are parallel arrays indexed by row position, so the same
					// position gives both the order key and its label.
					orderBy = OrderListAdapter.values[position];
					orderTV.setText(OrderListAdapter.names[position]);
					loadStoreList(INIT_FLAG);
					dismiss();
				}
			});
			// Marks the order chosen last time when the dialog opens.
			orderAdapter.setCurrentPosition(curOrderPosition);
		}
		
		
	}
	
	 private void showDialog(Dialog dialog,int gravity){
		// Must come before show, because the dialog's content is set in its onCreate during show.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		wmlp.gravity = gravity;
		// x and y are offsets from the edges the gravity picks; y is the bottom of the filter bar
		// within its parent, so the dialog opens just below it.
		wmlp.x = 5;
		wmlp.y = selectLayout.getBottom();
		// Tapping outside closes the dialog without changing any filter.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}	
}
