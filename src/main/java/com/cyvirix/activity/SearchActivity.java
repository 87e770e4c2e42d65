/*
 * Runs a store search screen in which a typed keyword and the area, category and sort filters
 * drive paged queries to SearchJSONParser on worker threads. Results are posted back through
 * handler into a pull-to-refresh list. The area and category filter data is fetched once when the
 * screen is created. Each filter dialog writes its choice into the activity's fields, resets
 * pageNo to 1 and starts a fresh load. Because the load thread reads those fields when it runs,
 * they must be set before loadStoreList is called. Search history is kept as one comma-joined
 * preference string that feeds the autocomplete box.
 */
package com.cyvirix.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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

public class SearchActivity extends ApplicationActivity implements PullToRefreshListView.OnHeaderLoadListener,PullToRefreshListView.OnFooterLoadListener {
	private PullToRefreshListView storeListView;
	private TextView areaTV,classTV,orderTV;
	private TextView nothingTV;
	private View selectLayout;
	private ArrayList<SearchReturnModel> storeList;
	/**
	 * One-based number of the page to request. onFooterLoad raises it before a load, and a failed
	 * footer load lowers it again.
	 */
	private int pageNo=1;
	// Counts the loads that start the list over: the first load, a filter change and a pull-down.
	// A load begun before the latest of them is dropped when it ends.
	private int listRound;
	/**
	 * A page holding exactly this many rows counts as possibly followed by more, so 10 rows enable
	 * the footer and 7 rows disable it.
	 */
	private int pageSize=10;
	private int rangeCode;
	private String searchKey="";
	private String classId;
	private StoreListAdapter mAdapter;
	private AutoCompleteTextView autoCompleteTextView; // 搜索历史
	/**标识列表能否加载更多 */
	boolean canLoadMore = true;
	/**
	 * These are the rows selected in the dialogs. They live on the activity because each click
	 * builds a new dialog, and a sub position of -1 means no sub row is marked yet.
	 */
	private int curOrderPosition=2;
	private int curCategoryPostion=0;
	private int curCategorySubPosition=-1;
	private int curRangPostion=0;
	private int curRangSubPosition=-1;
	private int orderBy=ORDER_BY_DISOUNT;
	/**
	 * Being static, a category list fetched once is reused by later instances of this activity,
	 * while rangeList is fetched again for each instance.
	 */
	private static ArrayList<City> categoryList;
	private ArrayList<City> rangeList;
	private String HISTORY = "history";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setUpViews();
        // No store query starts here; the first list load comes from pressing Enter in the search
        // box or from picking a filter.
        loadFilterLists();
    }
    
    /**
	 * 获取各种选择条件的列表
	 */
	private void loadFilterLists(){
		new Thread(new Runnable() {
			public void run() {
				try {
					// A list is fetched only when it is missing or empty. If a fetch throws, that
					// list stays as it was, and the matching dialog then shows no rows.
					if(categoryList==null||categoryList.size()==0){
						categoryList=CategoryJSONParser.getCategoryList();
					}
				} catch (Exception e) {
					Log.e("com.cyvirix.debug", "error---" + e);
					success = false;
					e.printStackTrace();
				}
				try {
					if(rangeList==null||rangeList.size()==0){
						rangeList=RangeJSONParser.getRangeList();
					}
				} catch (Exception e) {
					Log.e("com.cyvirix.debug", "error---" + e);
					success = false;
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					public void run() {
					}
				});
			}
		}).start();
	}
	
	private void setUpViews(){
		setBackBtn();
		nothingTV=(TextView)findViewById(R.id.nothing_tv);
		areaTV=(TextView)findViewById(R.id.area_tv);
		classTV=(TextView)findViewById(R.id.class_tv);
		orderTV=(TextView)findViewById(R.id.order_tv);
		selectLayout=findViewById(R.id.select_layout);
		selectLayout.setVisibility(View.GONE);
		autoCompleteTextView=(AutoCompleteTextView)findViewById(R.id.auto);
		initAutoComplete(HISTORY, autoCompleteTextView);
		// 输入回车，开始搜索
		autoCompleteTextView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
			
				// The key listener sees both the press and the release, so checking ACTION_DOWN
				// runs one search per Enter. pageNo is reset before loadStoreList because the
				// worker thread reads it.
				if ((KeyEvent.KEYCODE_ENTER == keyCode) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
					saveHistory(HISTORY, autoCompleteTextView);
					searchKey=autoCompleteTextView.getText().toString();
					pageNo=1;
					loadStoreList(INIT_FLAG);
					hideSoftInput(v);
					return true;
				}
				return false;
			}
		});
		storeListView=(PullToRefreshListView)findViewById(R.id.store_listview);
		
		areaTV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AreaDialog dialog = new AreaDialog(SearchActivity.this, R.style.MyDialogStyleTop);
				showDialog(dialog,Gravity.TOP | Gravity.LEFT);
			}
		});
		classTV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CategoryDialog dialog = new CategoryDialog(SearchActivity.this, R.style.MyDialogStyleTop);
				showDialog(dialog,Gravity.TOP);
			}
		});
		orderTV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OrderDialog dialog = new OrderDialog(SearchActivity.this, R.style.MyDialogStyleTop);
				showDialog(dialog,Gravity.TOP | Gravity.RIGHT);
			}
		});
	}
	
	/**
	 * 保存搜索历史
	 * 
	 * @param field
	 * @param autoCompleteTextView
	 */
	private void saveHistory(String field,
			AutoCompleteTextView autoCompleteTextView) {
		String text = autoCompleteTextView.getText().toString();
		// The same preference file and key are read by initAutoComplete, so history saved here
		// appears the next time the box is set up.
		SharedPreferences sp = getSharedPreferences("network_url", Context.MODE_PRIVATE);
		String longhistory = sp.getString(field, "雅酷");
		// Text already stored as a whole entry with a trailing comma is not added again and keeps
		// its position.
		if (!("," + longhistory).contains("," + text + ",")) {
			StringBuilder sb = new StringBuilder(longhistory);
			// New entries are put at the front. For example, with "a,b,雅酷" stored, entering "c"
			// stores "c,a,b,雅酷", while entering "b" finds ",b," and stores nothing.
			sb.insert(0, text + ",");
			sp.edit().putString("history", sb.toString()).commit();
		}
	}
	/**
	 * 初始化AutoCompleteTextView，最多显示50项提示
	 * @param field
	 * @param autoCompleteTextView
	 */
	private void initAutoComplete(String field,
			AutoCompleteTextView autoCompleteTextView) {
		SharedPreferences sp = getSharedPreferences("network_url", Context.MODE_PRIVATE);
		String longhistory = sp.getString(field, "雅酷");
		// Splitting on commas yields newest-first entries because saveHistory prepends. Java's
		// split drops the trailing empty string, so a stored "c,a," gives two entries.
		String[] hisArrays = longhistory.split(",");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, hisArrays);
		// Only the first 50 entries are offered, and since they are the newest ones, older history
		// stays stored but is not suggested.
		if (hisArrays.length > 50) {
			String[] newArrays = new String[50];
			System.arraycopy(hisArrays, 0, newArrays, 0, 50);
			adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line, newArrays);
		}
		autoCompleteTextView.setAdapter(adapter);
		autoCompleteTextView
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						AutoCompleteTextView view = (AutoCompleteTextView) v;
						if (hasFocus) {
							// Opening the drop-down on focus lists the history before anything is
							// typed.
							view.showDropDown();
						}
					}
				});
	}
	
	/**
	 * 加载商家列表，flag: 1 首次加载，2 刷新，3 加载更多
	 */
	private void loadStoreList(final int flag){
		showLoadProgressBar();
		// First loads and refreshes take a new round, while a footer load reuses the current one.
		// For example, if a footer load takes round 3 and the user then picks a filter, listRound
		// becomes 4, and the footer result is discarded when it arrives.
		final int round = flag == LOAD_MORE_FLAG ? listRound : ++listRound;
		new Thread(new Runnable() {
			public void run() {
				// This load keeps its own page and outcome, as the filter lists and other loads
				// run alongside.
				ArrayList<SearchReturnModel> list = null;
				boolean loaded, more = false;
				try {
					// searchKey, rangeCode, classId, orderBy and pageNo are read from the fields
					// at this moment on the worker thread, not at the time loadStoreList was
					// called.
					list=SearchJSONParser.searchProvider(CyvirixApplication.cityCode,searchKey, rangeCode, classId, orderBy, 
							CyvirixApplication.locData.longitude,CyvirixApplication.locData.latitude, pageNo,pageSize);
					more = list.size() == pageSize;
					loaded = true;
				} catch (Exception e) {
					Log.e("com.cyvirix.debug", "error---" + e);
					loaded = false;
					e.printStackTrace();
				}
				final ArrayList<SearchReturnModel> page = list;
				final boolean ok = loaded, canMore = more;
				handler.post(new Runnable() {
					public void run() {
						if (ok && round == listRound) {
							// storeList holds only the newest page; the adapter keeps the rows
							// shown so far, and onFooterLoad checks this page to decide whether to
							// ask for more.
							storeList = page;
							canLoadMore = canMore;
							selectLayout.setVisibility(View.VISIBLE);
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
							// The footer is enabled only when the last accepted page was full.
							storeListView.setCanLoadFooter(canLoadMore);
						} else if (flag == REFRESH_FLAG) {
							// The rows shown stay, so the next footer load goes on after them.
							if (round == listRound) {
								// For example, with 20 rows shown and pageSize 10, pageNo becomes
								// 2, so the next pull-up asks for page 3.
								pageNo = mAdapter.getCount() / pageSize;
							}
							storeListView.onHeaderLoadComplete();
						} else if (flag == LOAD_MORE_FLAG) {
							// The failed page is asked for again by the next pull-up.
							if (round == listRound) {
								// This undoes the increment made in onFooterLoad.
								pageNo--;
							}
							storeListView.onFooterLoadComplete();
						}
						// This runs on success and failure alike. After a failure, or for a dropped
						// load, the list is left unchanged.
						hideLoadProgressBar();
					}
				});
			}
		}).start();
	}
	
	private void setUpListView(){
		// Header and footer listeners are attached only when the first page has rows; an empty
		// page shows nothingTV instead.
		if(storeList!=null&&storeList.size()>0){
			storeListView.setVisibility(View.VISIBLE);
			nothingTV.setVisibility(View.GONE);
			// Each first load builds a new adapter, so a changed keyword or filter replaces the
			// whole list, and the refresh and load-more paths then feed this adapter.
			mAdapter = new StoreListAdapter(getApplicationContext(), storeList,storeListView);
			storeListView.setAdapter(mAdapter);
			storeListView.setOnHeaderLoadListener(this);
			storeListView.setOnFooterLoadListener(this);
			storeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					SearchReturnModel model=(SearchReturnModel)storeListView.getItemAtPosition(position);
					Intent intent=new Intent(SearchActivity.this,StoreSingleActivity.class);
					intent.putExtra("ID", model.getId());
					startActivityWithAnimation(intent);
				}
			});
		}else if(storeList.size()==0){
			storeListView.setVisibility(View.GONE);
			nothingTV.setVisibility(View.VISIBLE);
		}
	}
	
	private void loadMoreListView() {
		// The adapter adds the page after its current rows, and the footer spinner is then
		// stopped.
		mAdapter.appendOlder(storeList);
		storeListView.onFooterLoadComplete();
	}
	
	private void refreshListView() {
		mAdapter.refreshData(storeList);
		storeListView.onHeaderLoadComplete();
	}
	@Override
	public void onFooterLoad() {
		// When the last page loaded was empty, no request is made and the footer is closed with a
		// toast.
		if (storeList != null&&storeList.size()>0) {
			pageNo++;
			loadStoreList(LOAD_MORE_FLAG);
		} else {
			showShortToast(R.string.has_no_more_data);
			storeListView.onFooterLoadComplete();
		}
	}
	
	@Override
	public void onHeaderLoad() {
		// A pull-down starts again from page 1, and on success refreshData replaces the adapter's
		// rows.
		pageNo=1;
		loadStoreList(REFRESH_FLAG);
	}
	 /**
     * 显示弹出框
     */
	private void showDialog(Dialog dialog,int gravity){
		// A window feature has to be requested before the dialog's content is set, which happens
		// in onCreate during show(), so this must come before show.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		
		wmlp.gravity = gravity;
		wmlp.x = 5;
		// The dialog's top is placed at the bottom edge of the filter bar, measured in its
		// parent's coordinates, and shifted 5 pixels sideways.
		wmlp.y = selectLayout.getBottom(); 
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();
	}
	
	/**
	 * A two-level picker in which the left list shows the districts of the current city and the
	 * right list shows the ranges of the highlighted district; picking a range sets rangeCode and
	 * reloads.
	 */
	class AreaDialog extends Dialog {
		private Context context;
		private ListView rangeListView, rangeSubListView;
		private RangeListAdapter mAdapter;
		private RangeSubListAdapter mSubAdapter;
		/**
		 * This is the district highlighted in this dialog, which may differ from curRangPostion
		 * until a range is actually picked.
		 */
		private int currentPosition;
		private ArrayList<District> dataList; 

		public AreaDialog(Context context, int theme) {
			super(context, theme);
			this.context = context;
		}

		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_rang);
			rangeListView = (ListView) findViewById(R.id.range_listview);
			rangeSubListView = (ListView) findViewById(R.id.range_sub_listview);
			/*get the districts of the current city*/
			if(rangeList!=null&&rangeList.size()>0){
				// If several entries match the city code, the last one wins. If none matches,
				// dataList stays null and the dialog opens with empty lists.
				for(int i=0;i<rangeList.size();i++){
					if(CyvirixApplication.cityCode==rangeList.get(i).getId()){
						dataList=rangeList.get(i).getDistictList();
					}
				}
			}

			if (dataList != null) {
				mAdapter = new RangeListAdapter(context, dataList, null);
				rangeListView.setAdapter(mAdapter);
				
				rangeListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
								// Tapping the district already highlighted does nothing.
								if (currentPosition != position) {
									currentPosition = position;
									mAdapter.checkPosition(currentPosition);
									setSubListView(currentPosition);
								}
							}
						});
				mSubAdapter = new RangeSubListAdapter(context,
						new ArrayList<Range>(), null);
				rangeSubListView.setAdapter(mSubAdapter);
				rangeSubListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
								// Picking the range that is already selected, in the same
								// district, only closes the dialog without reloading.
								if(currentPosition!=curRangPostion||curRangSubPosition!=position){
									curRangPostion=currentPosition;
									curRangSubPosition=position;
									Range range=(Range)rangeSubListView.getItemAtPosition(position);
									rangeCode=range.getId();
									areaTV.setText(range.getName());
									pageNo=1;
									loadStoreList(INIT_FLAG);
								}
								dismiss();
							}
						});
				// This restores the last choice. At first that is district 0 with its ranges shown
				// and no range marked, so dataList must hold at least one row.
				currentPosition = curRangPostion;
				mAdapter.checkPosition(curRangPostion);
				mSubAdapter.setCurPosition(curRangSubPosition);
				setSubListView(curRangPostion);
			}
		}

		private void setSubListView(int position) {
			// position has to be a valid index into dataList.
			District district = dataList.get(position);
			ArrayList<Range> subList = district.getRangeList();
			mSubAdapter.refreshData(subList);
		}
	}
	
	/**
	 * The same two-level picker as AreaDialog, using the channels of the current city; the chosen
	 * sub-entry's keyword, not an id, becomes classId.
	 */
	class CategoryDialog extends Dialog {
		private Context context;
		private ListView categoryListView, categorySubListView;
		private CategoryListAdapter mAdapter;
		private CategorySubListAdapter mSubAdapter;
		private int currentPosition;
		private ArrayList<Channel> dataList;

		public CategoryDialog(Context context, int theme) {
			super(context, theme);
			this.context = context;
		}

		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_category);
			categoryListView = (ListView) findViewById(R.id.category_listview);
			categorySubListView = (ListView) findViewById(R.id.category_sub_listview);
			/*get the categories of the current city*/
			if(categoryList!=null&&categoryList.size()>0){
				for(int i=0;i<categoryList.size();i++){
					if(CyvirixApplication.cityCode==categoryList.get(i).getId()){
						dataList=categoryList.get(i).getChannelList();
					}
				}
			}

			if (dataList != null) {
				mAdapter = new CategoryListAdapter(context, dataList, null);
				categoryListView.setAdapter(mAdapter);
				categoryListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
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
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
								// Re-picking the selected sub-entry in the same channel only
								// closes the dialog.
								if(currentPosition!=curCategoryPostion||curCategorySubPosition!=position){
									curCategoryPostion=currentPosition;
									curCategorySubPosition=position;
									ChannelSub channelSub=(ChannelSub)categorySubListView.getItemAtPosition(position);
									classId=channelSub.getKeyword();
									classTV.setText(channelSub.getName());
									pageNo=1;
									loadStoreList(INIT_FLAG);
								}
								dismiss();
							}
						});
				// This restores the last choice, at first channel 0 with no sub-entry marked.
				currentPosition = curCategoryPostion;
				mAdapter.checkPosition(curCategoryPostion);
				mSubAdapter.setCurPosition(curCategorySubPosition);
				setSubListView(curCategoryPostion);
			}
		}

		private void setSubListView(int position) {
			Channel channel = dataList.get(position);
			ArrayList<ChannelSub> subList = channel.getChannelSubList();
			mSubAdapter.refreshData(subList);
		}
	}
	
	/**
	 * A single list of sort orders, where OrderListAdapter.values and names are indexed by the
	 * same row position.
	 */
	class OrderDialog extends Dialog {
		private OrderListAdapter orderAdapter;
		private ListView orderListView;

		public OrderDialog(Context context, int theme) {
			super(context, theme);
		}

		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_order);
			orderListView = (ListView) findViewById(R.id.order_listview);
			orderAdapter=new OrderListAdapter(SearchActivity.this);
			orderListView.setAdapter(orderAdapter);
			orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Only a different row changes orderBy and reloads; the dialog closes either
					// way.
					if(curOrderPosition!=position){
						curOrderPosition=position;
						orderAdapter.setCurrentPosition(position);
						pageNo=1;
						orderBy=OrderListAdapter.values[position];
						orderTV.setText(OrderListAdapter.names[position]);
						loadStoreList(INIT_FLAG);
					}
					dismiss();
				}
			});
			// This marks the current sort row when the dialog opens.
			orderAdapter.setCurrentPosition(curOrderPosition);
		}
	}
}
