/*
 * Shows discounted providers for the current city in a paged pull-to-refresh list, filtered by
 * area block, category and date picked from three drop-down dialogs. loadDiscountProviders fetches
 * one page of pageSize rows on a worker thread and posts it back to the UI thread, where the flag
 * decides whether the list is rebuilt, replaced or extended. The fields blockId, categoryId and
 * date carry the filter into every fetch, and listRound lets a newer start-over load discard the
 * result of an older one. loadDiscountBlock fills the area and category lists that the block and
 * category dialogs show.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.CyvirixApplication;
import com.cyvirix.adapter.DiscountBlockListAdapter;
import com.cyvirix.adapter.DiscountDateListAdapter;
import com.cyvirix.adapter.DiscountListAdapter;
import com.cyvirix.adapter.DiscountRecommendAdapter;
import com.cyvirix.model.DiscountProvider;
import com.cyvirix.model.DiscountProviderInfo;
import com.cyvirix.parser.DiscountJSONParser;
import com.cyvirix.util.Tools;
import com.cyvirix.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;

public class DiscountActivity extends ApplicationActivity implements PullToRefreshListView.OnHeaderLoadListener, PullToRefreshListView.OnFooterLoadListener {
	private PullToRefreshListView discountProviderListView;
	private ArrayList<DiscountProvider> discountProviderList;
	private TextView nothingTV;
	private LinearLayout selectLayout;
	private TextView areaTV;
	private TextView recommendTV;
	private TextView dateTV;
	private DiscountListAdapter mAdapter;
	/**
	 * 1-based page to ask for: raised before a footer load, set back to 1 by a pull-down or filter
	 * change, and rolled back when a load fails.
	 */
	private int pageNo = 1;
	// Counts the loads that start the list over: the first load, a filter change and a pull-down.
	// A load begun before the latest of them is dropped when it ends.
	private int listRound;
	private int pageSize = 10;
	/**
	 * True when the last page came back full; set only on the UI thread from a load of the current
	 * round.
	 */
	boolean canLoadMore = true;
	/**
	 * Day sent with every fetch; starts as today and is later taken from
	 * DiscountDateListAdapter.values.
	 */
	private String date;
	/**
	 * Filled on loadDiscountBlock's worker thread; a dialog passes whatever this holds at its
	 * creation to its adapter.
	 */
	protected ArrayList<DiscountProviderInfo> recommendList;
	private ArrayList<DiscountProviderInfo> areaList;
	/**
	 * Selected row of each dialog, kept here because every tap builds a new dialog that restores
	 * its highlight from these.
	 */
	private int curDatePosition = 0, curBrandPosition = 0, curBlockPosition = 0;
	/**
	 * Null until an area is picked, and sent as is with each fetch, as categoryId below is.
	 */
	private String blockId;
	private String categoryId;
	
	@Override
	protected void onCreate (Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount);
		setUpViews();
		Date d = new Date();
		date = Tools.formatDateToDay(d);
		// The block and category lists load at the same time as the first provider page; neither
		// waits for the other.
		loadDiscountBlock();
		loadDiscountProviders(INIT_FLAG);
	}

	private void setUpViews () 
	{
		setTopTitleTV("折扣风暴") ;
		hideTopRightBtn();
		setBackBtn();
		nothingTV = (TextView) findViewById(R.id.nothing_tv) ;
		selectLayout = (LinearLayout) findViewById(R.id.select_layout) ;
		areaTV = (TextView) findViewById(R.id.area_tv) ;
		recommendTV = (TextView) findViewById(R.id.recommend_tv) ;
		dateTV = (TextView) findViewById(R.id.date_tv) ;
		discountProviderListView = (PullToRefreshListView) findViewById(R.id.discount_provider_listview);
		// Each tap builds a new dialog; showDialog places it under the filter bar.
		areaTV.setOnClickListener(new View.OnClickListener () {

			@Override
			public void onClick(View v) {
				BlockDialog dialog = new BlockDialog (DiscountActivity.this, R.style.MyDialogStyleTop);
				// TOP and LEFT use separate bits, so adding them combines them as OR would.
				showDialog(dialog, Gravity.TOP + Gravity.LEFT);
			}
			
		});
		recommendTV.setOnClickListener(new View.OnClickListener () {

			@Override
			public void onClick(View v) {
				RecommendDialog dialog = new RecommendDialog (DiscountActivity.this, R.style.MyDialogStyleTop);
				showDialog(dialog, Gravity.TOP);
			}
			
		});
		dateTV.setOnClickListener(new View.OnClickListener () {

			@Override
			public void onClick(View v) {
				DateDialog dialog = new DateDialog (DiscountActivity.this, R.style.MyDialogStyleTop);
				showDialog(dialog, Gravity.TOP + Gravity.RIGHT);
			}
			
		});
	}
	

	// FLAG: 1 = first load, 2 = refresh, 3 = load more
	private void loadDiscountProviders(final int FLAG) {
		if(FLAG == INIT_FLAG) {
			showLoadProgressBar();
		}
		// Load-more keeps the current round and every other flag starts a new one. Example: the
		// first load makes listRound 1, a pull-down makes it 2, and a filter change during that
		// pull-down makes it 3, so the pull-down's result, holding 2, is dropped.
		final int round = FLAG == LOAD_MORE_FLAG ? listRound : ++listRound;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// This load keeps its own page and outcome, as the block and category lists and
				// other loads run alongside.
				ArrayList<DiscountProvider> list = null;
				boolean loaded, more = false;
				try{
					list = DiscountJSONParser.getDiscountProviders(CyvirixApplication.cityCode, date, blockId, categoryId, pageNo, pageSize, CyvirixApplication.locData.longitude, CyvirixApplication.locData.latitude);
					// A full page, such as 10 rows with pageSize 10, leaves the footer on; 7 rows,
					// or an empty page, turns it off.
					more = list.size() == pageSize;
 						loaded = true ;
				}catch(Exception e) {
					loaded = false ;
					e.printStackTrace();
				}
				final ArrayList<DiscountProvider> page = list;
				final boolean ok = loaded, canMore = more;
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						if(ok && round == listRound) {
							// The field holds only this page; loadMoreListView passes it to
							// appendOlder to add to what the adapter already shows.
							discountProviderList = page;
							canLoadMore = canMore;
							switch (FLAG) {
							case INIT_FLAG:
								setUpListViews();
								break;
							case REFRESH_FLAG:
								refreshListView();
								break;
							case LOAD_MORE_FLAG:
								loadMoreListView ();
								break;
							default:
								break;
							}
							discountProviderListView.setCanLoadFooter(canLoadMore);
						} else if (FLAG == REFRESH_FLAG) {
							// The rows shown stay, so the next footer load goes on after them.
							if (round == listRound) {
								// Example: with 30 rows shown and pageSize 10, pageNo becomes 3,
								// so the next footer load asks for page 4.
								pageNo = mAdapter.getCount() / pageSize;
							}
							discountProviderListView.onHeaderLoadComplete();
						} else if (FLAG == LOAD_MORE_FLAG) {
							// The failed page is asked for again by the next pull-up.
							if (round == listRound) {
								// Undoes the increment onFooterLoad made before this load began.
								pageNo -- ;
							}
							discountProviderListView.onFooterLoadComplete();
						}
						// Runs for every outcome, including a result dropped as stale.
						hideLoadProgressBar();
					}
				});
			}
		}).start();
	}
	
	private void loadDiscountBlock () 
	{
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					// The two lists are fetched one after the other; if the area fetch throws, the
					// category fetch is not made.
					areaList = DiscountJSONParser.getDiscountProvidersArea(CyvirixApplication.cityCode);
					recommendList = DiscountJSONParser.getDiscountCategory(CyvirixApplication.cityCode);
						success = true ;
				}catch(Exception e) {
					success = false ;
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					
					@Override
					public void run() {
					}
				});
			}
		}).start();
	}
	

	private void setUpListViews() 
	{
		// A start-over load builds a new adapter from the fetched page, which is how a filter
		// change replaces the rows.
		if(discountProviderList != null && discountProviderList.size() > 0) {
			discountProviderListView.setVisibility(View.VISIBLE);
			nothingTV.setVisibility(View.GONE);
			mAdapter = new DiscountListAdapter (this, discountProviderList) ;
			discountProviderListView.setAdapter(mAdapter);
			discountProviderListView.setOnHeaderLoadListener(this);
			discountProviderListView.setOnFooterLoadListener(this);
			discountProviderListView.setOnItemClickListener(new AdapterView.OnItemClickListener () {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					DiscountProvider discount = (DiscountProvider) discountProviderListView.getItemAtPosition(position);
					Intent intent = new Intent (DiscountActivity.this, StoreSingleActivity.class) ;
					intent.putExtra("ID", discount.getProviderId());
					startActivityWithAnimation(intent);
				}
				
			});
		} else if( discountProviderList.size() == 0) {
			// The list is hidden so only the empty-state text shows.
			discountProviderListView.setVisibility(View.GONE);
			nothingTV.setVisibility(View.VISIBLE);
		}
		
	}
	
	private void loadMoreListView () 
	{
		mAdapter.appendOlder(discountProviderList);
		discountProviderListView.onFooterLoadComplete();
	}

	private void refreshListView() 
	{
		mAdapter.refreshData(discountProviderList);
		discountProviderListView.onHeaderLoadComplete();
	}

	@Override
	public void onFooterLoad() {
		// discountProviderList holds the last fetched page, so a footer load starts only while
		// that page had rows.
		if(discountProviderList != null && discountProviderList.size() > 0) {
			pageNo ++ ;
			loadDiscountProviders(LOAD_MORE_FLAG);
		} else {
			showShortToast(R.string.has_no_more_data);
			discountProviderListView.onFooterLoadComplete();
		}
	}

	@Override
	public void onHeaderLoad() {
		// Starting over also opens a new round, so a footer load still running is dropped when it
		// ends.
		pageNo = 1 ;
		loadDiscountProviders(REFRESH_FLAG);
	}
	
	private void showDialog (Dialog dialog,  int gravity) 
	{
		// requestWindowFeature must run before the dialog sets its content, which happens when
		// show first creates it.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = gravity ;
		wmlp.x = 5 ;
        // The dialog drops just below the filter bar, 5 pixels in from the side that gravity
        // picks.
        wmlp.y = selectLayout.getBottom();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
	}
	
	
	/**
	 * Area picker over areaList: a choice sets blockId, relabels areaTV and restarts the list from
	 * page 1 with INIT_FLAG, which brings back the full progress bar.
	 */
	class BlockDialog extends Dialog {
		private ListView blockListView;
		private DiscountBlockListAdapter blockAdapter;

		public BlockDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.dialog_block);
			blockListView = (ListView) findViewById(R.id.block_listview);
			blockAdapter = new DiscountBlockListAdapter(DiscountActivity.this);
			blockAdapter.setData(areaList);
			blockListView.setAdapter(blockAdapter);
			blockListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					curBlockPosition = position;
					blockAdapter.setCurrentPosition(curBlockPosition);
					String id = areaList.get(position).getId();
					areaTV.setText(areaList.get(position).getName());
					blockId = id ;
					pageNo = 1;
					loadDiscountProviders(INIT_FLAG);
					dismiss();
						
				}

			});
			// The highlight comes back from the position the activity saved when this block was
			// last picked.
			blockAdapter.setCurrentPosition(curBlockPosition);
		}

	}
	
	/**
	 * Offers fixed day choices from the static arrays of DiscountDateListAdapter: values[position]
	 * is sent with the fetch while names[position] is shown on dateTV.
	 */
	class DateDialog extends Dialog {
		

		private int currentPosition ;
		private DiscountDateListAdapter dateAdapter;

		private ListView dateListView;

		public DateDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.dialog_order);
			dateListView = (ListView) findViewById(R.id.order_listview);
			dateAdapter = new DiscountDateListAdapter(DiscountActivity.this);
			dateListView.setAdapter(dateAdapter);
			dateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					curDatePosition = position ;
					dateAdapter.setCurrentPosition(curDatePosition);
					date = DiscountDateListAdapter.values[position];
					dateTV.setText(DiscountDateListAdapter.names[position]);
					pageNo = 1 ;
					loadDiscountProviders(INIT_FLAG);
					dismiss();
				}
			});
			dateAdapter.setCurrentPosition(curDatePosition);
		}

	}
	
	/**
	 * Category picker over recommendList; a choice sets categoryId and restarts the list from page
	 * 1, as the other dialogs do.
	 */
	class RecommendDialog extends Dialog {

		private ListView recommendListView;
		private DiscountRecommendAdapter recommendAdapter;

		public RecommendDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.dialog_recommend);
			recommendListView = (ListView) findViewById(R.id.recommend_listview);
			recommendAdapter = new DiscountRecommendAdapter(DiscountActivity.this);
			recommendAdapter.setData(recommendList);
			recommendListView.setAdapter(recommendAdapter);
			recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					curBrandPosition = position ;
					recommendAdapter.setCurrentPosition(curBrandPosition);
					String id = recommendList.get(position).getId();
					recommendTV.setText(recommendList.get(position).getName());
					categoryId = id ;
					pageNo = 1 ;
					loadDiscountProviders(INIT_FLAG);
					dismiss();
				}
			});
			recommendAdapter.setCurrentPosition(curBrandPosition);
		}

	}
}
