/*
 * Shows the guide images in a pager, one full-size image view per page. A start button appears on
 * the last page; it opens the city list and closes this screen. The pager adapter creates each
 * page's view on demand and removes it when the pager discards the page.
 */
package com.cyvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.cyvirix.R;

/**
 * 新手引导界面，首次启动时显示，最后一页进入城市选择。
 * It must not write "appstart_activity": CityListActivity runs its first-launch mode while it is empty.
 */
public class NewbieGuideActivity extends ApplicationActivity {

	/**
	 * The page count and order come from this array. Adding an image adds a page and moves the
	 * start button to the new last page.
	 */
	private static final int[] GUIDE_IMAGES = { R.drawable.guide_1,
			R.drawable.guide_2, R.drawable.guide_3 };

	private ViewPager guideViewPager;

	private Button startBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newbie_guide);
		setUpViews();
	}

	private void setUpViews() {
		guideViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		startBtn = (Button) findViewById(R.id.start_btn);
		guideViewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return GUIDE_IMAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page is identified by its own view, because instantiateItem returns the
				// very view it adds to the container.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(NewbieGuideActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(GUIDE_IMAGES[position]);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}
		});
		// The start button shows only on the last page.
		guideViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three images, the button shows only at position 2.
				startBtn.setVisibility(position == GUIDE_IMAGES.length - 1 ? View.VISIBLE
						: View.GONE);
			}
		});
		startBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityWithAnimation(new Intent(NewbieGuideActivity.this,
						CityListActivity.class));
				// finish removes the guide from the back stack, so pressing back in the city list
				// does not return here.
				finish();
			}
		});
	}
}
