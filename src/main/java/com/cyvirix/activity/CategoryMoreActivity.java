/*
 * Presents a two-level category picker built from a Channel list passed in the intent under
 * CATEGORY_LIST. The left list shows the channels, and the right list shows the subchannels of
 * whichever channel is checked. Picking a subchannel opens StoreListActivity with its keyword and
 * name, then closes this screen.
 */
package com.cyvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvirix.R;
import com.cyvirix.adapter.CategoryListAdapter;
import com.cyvirix.adapter.CategorySubListAdapter;
import com.cyvirix.model.Channel;
import com.cyvirix.model.ChannelSub;

import java.util.ArrayList;

/**
 * “更多”分类界面
 * 
 */
public class CategoryMoreActivity extends ApplicationActivity {

	public static final String CATEGORY_LIST = "category_list";
	private ArrayList<Channel> dataList;
	private ListView categoryListView;
	private ListView categorySubListView;
	private CategoryListAdapter mAdapter;
	private CategorySubListAdapter mSubAdapter;
	/**
	 * Starts at 0 to match the initial setSubListView(0), so tapping the first channel does
	 * nothing until another channel has been chosen.
	 */
	private int currentPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_more);
		dataList = (ArrayList<Channel>) getIntent().getSerializableExtra(
				CATEGORY_LIST);
		setUpViews();
	}

	private void setUpViews() {
		setTopTitleTV("更多分类");
		hideTopRightBtn();
		setBackBtn();
		categoryListView = (ListView) findViewById(R.id.category_listview);
		categorySubListView = (ListView) findViewById(R.id.category_sub_listview);
		// Without the extra, neither list gets an adapter and nothing can be picked.
		if(dataList != null){
			mAdapter = new CategoryListAdapter(this, dataList, null);
			categoryListView.setAdapter(mAdapter);
			categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A repeat tap on the checked channel is ignored, so the same subchannels are
					// not reloaded.
					if(currentPosition != position){
						currentPosition = position;
						mAdapter.checkPosition(currentPosition);
						setSubListView(currentPosition);
					}
				}
			});
			
			// Starts empty so the click listener can be attached before any channel's subchannels
			// are loaded.
			mSubAdapter = new CategorySubListAdapter(this, new ArrayList<ChannelSub>(), null);
			categorySubListView.setAdapter(mSubAdapter);
			categorySubListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ChannelSub sub = (ChannelSub) categorySubListView.getItemAtPosition(position);
					Intent intent = new Intent(CategoryMoreActivity.this, StoreListActivity.class);
					intent.putExtra("class_id", sub.getKeyword());
					intent.putExtra(StoreListActivity.CLASS_NAME, sub.getName());
					startActivityWithAnimation(intent);
					// Finishing after the start means going back from the store list skips this
					// picker.
					finish();
				}
			});
			
			// dataList must hold at least one channel here, since get(0) is called on it.
			setSubListView(0);
		}
	}
	
	private void setSubListView(int position){
		Channel channel = dataList.get(position);
		ArrayList<ChannelSub> subList = channel.getChannelSubList();
		mSubAdapter.refreshData(subList);
	}
}
