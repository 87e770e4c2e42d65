/*
 * Shows a store's introduction, bus route and keyword grid, all read from the StoreSingle in the
 * intent extra "s". onCreate copies the three fields, binds the views in setUpViews, then calls
 * loadStoreSingle. That order matters, because loadStoreSingle writes into views that setUpViews
 * looks up.
 */
package com.cyvirix.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.adapter.StoreIntroGridAdapter;
import com.cyvirix.model.KeyWord;
import com.cyvirix.model.StoreSingle;

import java.util.ArrayList;

public class StoreIntroActivity extends ApplicationActivity {

	private TextView introTV, buslineTV;
	private GridView kwGV;
	private StoreSingle storeSingle;

	// data
	private String intro, busline;
	private ArrayList<KeyWord> keywordList;

	// constants
	public static final String INTRO = "intro";

	private LinearLayout kwLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_intro);
		// The caller must put the store under key "s"; a missing extra makes the field reads below
		// fail.
		storeSingle = (StoreSingle) getIntent().getSerializableExtra("s");
		intro = storeSingle.getIntro();
		busline = storeSingle.getBusline();
		keywordList = storeSingle.getKeywordList();
		setUpViews();
		loadStoreSingle();
	}

	private void setUpViews() {
		setTopTitleTV("商户简介");
		hideTopRightBtn();
		setBackBtn();
		introTV = (TextView) findViewById(R.id.introTV);
		buslineTV = (TextView) findViewById(R.id.buslineTV);
		kwGV = (GridView) findViewById(R.id.kwGV);
	}

	private void loadStoreSingle() {
		// Intro and busline are rendered as HTML, so markup in them is formatted rather than shown
		// as raw text.
		introTV.setText(Html.fromHtml(intro));
		buslineTV.setText(Html.fromHtml(busline));
		// A null or empty keyword list leaves the grid with no adapter, so it shows nothing.
		if (keywordList != null && keywordList.size() > 0) {
			StoreIntroGridAdapter mAdapter = new StoreIntroGridAdapter(this);
			mAdapter.setData(keywordList);
			kwGV.setAdapter(mAdapter);
		}
	}

}
