/*
 * Shows a two-level picker of districts and their ranges for the current city, plus a grid of the
 * user's saved areas. The region data is fetched on a worker thread through RangeJSONParser, and
 * setRangeListView then runs through the shared static handler to bind the district list and its
 * range sub list. onActivityCreated and onResume both reload the list and rebuild the saved-area
 * grid, so they rely on the views found in onCreateView. Tapping a saved area deletes its record,
 * drops it from the grid and sends the remaining ids on another worker thread.
 */
package com.cyvirix.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.CyvirixApplication;
import com.cyvirix.activity.MainActivity;
import com.cyvirix.adapter.MyRangeGridAdapter;
import com.cyvirix.adapter.MyRangeSubListAdapter;
import com.cyvirix.adapter.RangeListAdapter;
import com.cyvirix.model.City;
import com.cyvirix.model.District;
import com.cyvirix.model.MyArea;
import com.cyvirix.model.Range;
import com.cyvirix.parser.AdJSONParser;
import com.cyvirix.parser.RangeJSONParser;

import java.util.ArrayList;

public class RightSetFragment extends AbstractFragment {
	
	private ArrayList<MyArea> areaList;
	private LinearLayout myAreaLayout;
	private LinearLayout allAreaLayout;
	private ListView rangeListView;//三级目录顶层
	private ListView rangeSubListView;//三级目录二级子列表
	private ArrayList<City> rangeList;//地区信息
	private ArrayList<District> dataList;//选定城市的地区列表，rangeListView-对应此数据源
	/**
	 * District index restored on each rebind; reset to 0 when the city changes and copied from
	 * currentPosition when a range is tapped.
	 */
	private int curRangPostion = 0;//记录当前选定顶层索引
	/**
	 * -1 means no range picked; it is handed to the sub adapter through setCurPosition on each
	 * rebind.
	 */
	private int curRangSubPosition = -1;//记录当前选定二级级索引
	private ArrayList<MyArea> myAreaList;
	private ArrayList<MyArea> checkMyAreaList;
	private GridView hotRangeGV;
	private MyRangeGridAdapter rangeAdapter;
	private RangeListAdapter mAdapter;
	private MyRangeSubListAdapter mSubAdapter;
	private Button topRightBtn;
	private ArrayList<String> nameList;
	private String[] rangeNameArray;
	/**
	 * District whose ranges fill the sub list right now; the district click handler compares
	 * against it to ignore repeat taps.
	 */
	private int currentPosition;
	private TextView topTitleTV;
	private View v;
	private int status = 0;
	private int setStatus = 1;
	private int showStatus = 0;
	private int rangeStatus = 0;
	private int NotRangeStatus = 0;
	private int haveRangeStatus = 1;
	public static final int BEIJING = 1101;
	public static final int SHANGHAI = 3101;
	public static final int WUHAN = 4201;
	public static final int SHENZHEN = 4402;

	

	/**
	 * Written by both worker tasks in this class and shared across all instances, since it is
	 * static.
	 */
	static boolean success = true;
	/**
	 * Both worker tasks post their follow-up work through this one handler.
	 */
	static final Handler handler = new Handler();
	@Override
	public void onResume() {
		super.onResume();
		// rangeList is only fetched while null or empty, so after the first load this just rebinds
		// and picks up a changed cityCode.
		loadRangeList();
		setMyarea();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		app = getStuffApplication();
		loadRangeList();
		setMyarea();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_area_view, container, false);
		topTitleTV = (TextView) v.findViewById(R.id.top_title_textview);
		rangeListView = (ListView) v.findViewById(R.id.range_listview);
		rangeSubListView = (ListView) v.findViewById(R.id.range_sub_listview);
		myAreaLayout = (LinearLayout) v.findViewById(R.id.my_area);
		allAreaLayout = (LinearLayout) v.findViewById(R.id.all_area);
		rangeSubListView = (ListView) v.findViewById(R.id.range_sub_listview);
		topRightBtn = (Button) v.findViewById(R.id.top_right_button);
		hotRangeGV = (GridView) v.findViewById(R.id.hot_area);
		// The cast throws ClassCastException if the fragment is hosted by any activity other than
		// MainActivity.
		topRightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity activity = (MainActivity) getActivity();
				activity.toggle();
			}
		});
		return v;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	private void loadRangeList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (rangeList == null || rangeList.size() == 0) {
						rangeList = RangeJSONParser.getRangeList();
					}
					success = true;
				} catch (Exception e) {
					success = false;
					e.printStackTrace();
				}
				// Posted even when the fetch failed, so an earlier dataList is still bound again.
				handler.post(new Runnable() {

					@Override
					public void run() {
						setRangeListView();
					}
				});
			}
		}).start();
	}
	
	/**
	 * Picks the district list whose city id equals CyvirixApplication.cityCode; if several match,
	 * the last one wins. If none match, dataList keeps its earlier value, and nothing is bound
	 * while it is null. A new city's list starts with its first district and no range selected.
	 */
	private void setRangeListView() {
		if (rangeList != null && rangeList.size() > 0) {
			for (int i = 0; i < rangeList.size(); i++) {
				// Comparing list references keeps the saved positions when the same city's list is
				// bound again; only a different list resets them.
				if (CyvirixApplication.cityCode == rangeList.get(i).getId()
						&& dataList != rangeList.get(i).getDistictList()) {
					dataList = rangeList.get(i).getDistictList();
					curRangPostion = 0;
					curRangSubPosition = -1;
				}
			}
		}
		if (dataList != null) {
			mAdapter = new RangeListAdapter(getActivity(), dataList, null);
			rangeListView.setAdapter(mAdapter);
			rangeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// A second tap on the district already shown does nothing.
					if (currentPosition != position) {
						currentPosition = position;
						mAdapter.checkPosition(currentPosition);
						setSubListView(currentPosition);
					}
				}
			});
			// Starts with an empty range list; setSubListView fills it just below.
			mSubAdapter = new MyRangeSubListAdapter(getActivity(),
					new ArrayList<Range>(), null);
			rangeSubListView.setAdapter(mSubAdapter);
			rangeSubListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Tapping a range also records its district, so a later rebind reopens that
					// district with this range selected.
					curRangPostion = currentPosition;
					curRangSubPosition = position;
					Range sub = (Range) rangeSubListView
							.getItemAtPosition(position);
					mSubAdapter.setStatus(sub.getId(), sub.getName());
				}
			});
			currentPosition = curRangPostion;
			mAdapter.checkPosition(curRangPostion);
			mSubAdapter.setCurPosition(curRangSubPosition);
			// Requires dataList to have an entry at curRangPostion; an empty district list makes
			// get throw IndexOutOfBoundsException.
			setSubListView(curRangPostion);
		}
	}

	/**
	 * Loads the ranges of the district at position into the sub adapter and rereads the saved
	 * areas from the database into checkMyAreaList.
	 */
	private void setSubListView(int position) {
		District district = dataList.get(position);
		ArrayList<Range> subList = district.getRangeList();
		mSubAdapter.refreshData(subList);
		checkMyAreaList = CyvirixApplication.myAreaFromDB();
	}

	/*
	 * 我的区域设置
	 */
	private void setMyarea() {
		// A new adapter and listener are built on every call, so the grid always mirrors the
		// database at that moment.
		myAreaList = CyvirixApplication.myAreaFromDB();
		rangeAdapter = new MyRangeGridAdapter(getActivity());
		rangeAdapter.setData(myAreaList);
		hotRangeGV.setAdapter(rangeAdapter);
		hotRangeGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int postion, long arg3) {
				// postion indexes myAreaList, the same list handed to the adapter; the record is
				// deleted before the grid item is removed.
				CyvirixApplication.deleteRecords(myAreaList.get(postion).getId());
				rangeAdapter.removeItem(postion);
				// setAreaInfo rereads the database, so the area just deleted is left out of what
				// is sent.
				setAreaInfo();
			}
		});
	}
	
	/**
	 * Ids are joined with a trailing comma, as in MyRangeSubListAdapter. With no saved areas
	 * nothing is sent, so removing the last area sends no update.
	 */
	private void setAreaInfo() {
		String ranges = "";
		areaList = CyvirixApplication.myAreaFromDB();
		if(areaList == null || areaList.size()<=0)
			return;
		for (int i = 0; i < areaList.size(); i++) {
			// For example, ids 12 and 34 give "12,34,".
			ranges += areaList.get(i).getId() + ",";
		}
		sendAreaInfo(ranges);
	}

	/**
	 * Static, so it runs without a fragment instance; the post at its end runs an empty task and
	 * the result only shows in success.
	 */
	public static void sendAreaInfo(final String ranges) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					AdJSONParser.sendAreaInfo(ranges);
					success = true;
				} catch (Exception e) {
					success = false;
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

}
