/*
 * Shows brand merchants for the current city as an image grid. loadBrandProviders fetches the
 * brand lists of every city on a worker thread, records the outcome in success, and posts back to
 * handler. On success, showGridView picks the list for CyvirixApplication.cityCode and binds it to
 * the grid. Tapping a brand opens StoreSingleActivity with its provider id for a single shop, or
 * BrandProviderListActivity with its keyword for a chain shop.
 */
package com.cyvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cyvirix.R;
import com.cyvirix.CyvirixApplication;
import com.cyvirix.adapter.ImageGridViewAdapter;
import com.cyvirix.model.BrandDetail;
import com.cyvirix.model.City;
import com.cyvirix.parser.BrandJSONParser;
import com.cyvirix.view.NewGridView;

import java.util.ArrayList;

/**
 * 品牌商户界面
 * 
 */
public class BrandProviderActivity extends ApplicationActivity {

	private ArrayList<City> brandProviderList;
	private ArrayList<BrandDetail> brandList;
	private NewGridView imgGridView;
	private ImageGridViewAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_provider);
		// Views are looked up before loading starts, because the posted result binds to
		// imgGridView.
		setUpViews();
		loadBrandProviders();
	}

	private void setUpViews() {
		setTopTitleTV("品牌商户");
		hideTopRightBtn();
		setBackBtn();
		imgGridView = (NewGridView) findViewById(R.id.img_gridview);
	}

	private void loadBrandProviders() {
		showLoadProgressBar();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					brandProviderList = BrandJSONParser.getBrandProviders();
					// success is a shared field, written here on the worker thread and read later
					// by the posted runnable on the UI thread.
					success = true;
				} catch (Exception e) {
					success = false;
					e.printStackTrace();
				}
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (success) {
							showGridView();

						} else {
							showShortToast(R.string.loading_failed);
						}
						// Runs on both paths, so a failed load does not leave the progress bar
						// showing.
						hideLoadProgressBar();
					}
				});
			}
		}).start();
	}

	/**
	 * The shown brands come from the city entry whose id equals CyvirixApplication.cityCode. If
	 * several match, the last one wins. If none match, brandList keeps its earlier value, which is
	 * null on the first load.
	 */
	private void showGridView() {
		// 根据cityCode选择显示的品牌列表
		for (int i = 0; i < brandProviderList.size(); i++) {
			if (CyvirixApplication.cityCode == brandProviderList.get(i).getId()) {
				brandList = brandProviderList.get(i).getBrandList();
			}
		}
		mAdapter = new ImageGridViewAdapter(getApplicationContext(),
				imgGridView);
		mAdapter.setData(brandList);
		imgGridView.setAdapter(mAdapter);
		imgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position indexes the same brandList that was given to the adapter, so
				// the item and the row match.
				if (!(brandList.get(position).isChainShop())) {
					Intent intent = new Intent(BrandProviderActivity.this,
							StoreSingleActivity.class);
					intent.putExtra("ID", brandList
							.get(position).getProviderId());
					startActivityWithAnimation(intent);
				} else {
					Intent intent = new Intent(BrandProviderActivity.this,
							BrandProviderListActivity.class);
					intent.putExtra(BrandProviderListActivity.KEYWORD, brandList
							.get(position).getKeyword());
					startActivityWithAnimation(intent);
				}

			}
		});
	}

}
