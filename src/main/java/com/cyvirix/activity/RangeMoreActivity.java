/*
 * Two-level picker of business areas: the left list shows the districts passed in the intent, and
 * the right list shows the areas of the chosen district. Picking an area opens the store list for
 * it and closes this screen.
 */
package com.cyvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvirix.R;
import com.cyvirix.adapter.RangeListAdapter;
import com.cyvirix.adapter.RangeSubListAdapter;
import com.cyvirix.model.District;
import com.cyvirix.model.Range;

import java.util.ArrayList;

public class RangeMoreActivity extends ApplicationActivity {

	private ListView rangeListView, rangeSubListView;

	private RangeListAdapter mAdapter;

	private RangeSubListAdapter mSubAdapter;

	public static final String RANGE_LIST = "range_list";

	private ArrayList<District> dataList;

	/**
	 * This is the index of the highlighted district. It starts at 0 to match the sub-list filled
	 * at setup, so tapping the first row at the start does nothing.
	 */
	private int currentPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_range_more);
		dataList = (ArrayList<District>) getIntent().getSerializableExtra(RANGE_LIST);
		setUpViews();
	}

	private void setUpViews() {
		setTopTitleTV("\u66f4\u591a\u5546\u5708");
		hideTopRightBtn();
		setBackBtn();
		rangeListView = (ListView) findViewById(R.id.range_listview);
		rangeSubListView = (ListView) findViewById(R.id.range_sub_listview);

		// With no list in the intent, neither list gets an adapter and the screen stays empty.
		if (dataList != null) {
			mAdapter = new RangeListAdapter(this, dataList, null);
			rangeListView.setAdapter(mAdapter);
			rangeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (currentPosition != position) {
						currentPosition = position;
						mAdapter.checkPosition(currentPosition);
						setSubListView(currentPosition);
					} 
				}
			});

			// It starts empty and is filled right after by setSubListView(0).
			mSubAdapter = new RangeSubListAdapter(this, new ArrayList<Range>(), null);
			rangeSubListView.setAdapter(mSubAdapter);
			rangeSubListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Range sub = (Range)rangeSubListView.getItemAtPosition(position);
					Intent intent = new Intent(RangeMoreActivity.this, StoreListActivity.class);
					intent.putExtra("range_code", sub.getId());
					intent.putExtra(StoreListActivity.RANGE_NAME, sub.getName());
					startActivityWithAnimation(intent);
					// Because this screen finishes here, going back from the store list skips the
					// picker.
					finish();
				}
			});

			setSubListView(0);
		}
	}

	/**
	 * Replaces the right list's rows with the ranges of the district at position, which must be a
	 * valid index into dataList.
	 */
	private void setSubListView(int position) {
		District district = dataList.get(position);
		ArrayList<Range> subList = district.getRangeList();
		mSubAdapter.refreshData(subList);
	}
}
