/*
 * Shows map items from the Baidu map API and, on a tap, pins a balloon view to the tapped item's
 * geographic point. Once a balloon exists, later taps reuse that same view and move it to the new
 * point, and tapping the item whose balloon is showing hides it. currentIndex records the item
 * last shown. The balloon's touch listener reads currentIndex when a short tap inside the balloon
 * is reported to the OnRegionClickListener.
 */
package com.cyvirix.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cyvirix.R;
import com.cyvirix.view.BalloonOverlayView;

import java.util.ArrayList;
import java.util.List;

class MyOverlay extends ItemizedOverlay<OverlayItem> {

	public static interface OnRegionClickListener {
		void onRegionClick(int index);
	}

	private BalloonOverlayView<OverlayItem> balloonView;

	private View clickRegion;

	private View closeRegion;

	private int viewOffset;

	private OnRegionClickListener regionClickListener;

	/**
	 * Index of the item the balloon last displayed; used both for the hide-on-second-tap check and
	 * for click reports.
	 */
	private int currentIndex;

	private MapView mapView;

	/**
	 * False here, so the close button in the balloon is hidden rather than wired to hideBalloon.
	 */
	private boolean showClose = false;

	public List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();

	/**
	 * Ballon view list
	 */
	private ArrayList<BalloonOverlayView<OverlayItem>> balloonViewList;

	/**
	 * Context
	 */
	private Context mContext = null;

	/**
	 * 自定义itemoverlay
	 * 
	 * @param marker
	 * @param ctx
	 * @param mapView
	 */
	public MyOverlay(Drawable marker, Context ctx, MapView mapView) {
		super(marker, mapView);
		this.mapView = mapView;
		this.mContext = ctx;
		this.viewOffset = 0;
	}

	@Override
	protected boolean onTap(int i) {
		createAndDisplayBalloonOverlay(i);
		// Returning true marks the item tap as handled.
		return true;
	}

	@Override
	public boolean onTap(GeoPoint pt, MapView mapView) {
		super.onTap(pt, mapView);
		// Passes the tap to the base class but reports it as not handled.
		return false;
	}

	/**
	 * 显示弹窗并将弹窗添加至balloonViewList中
	 * 
	 * @param itemid
	 * @return isRecycled
	 */
	public boolean createAndDisplayBalloonOverlay(int itemid) {
		boolean isRecycled;
		if (balloonViewList == null) {
			balloonViewList = new ArrayList<BalloonOverlayView<OverlayItem>>();
		} else {
			// Tapping the item whose balloon is already showing hides it and returns false, so a
			// second tap closes it.
			if (itemid < balloonViewList.size()) {
				// Once balloonView is set it stays set, so the list grows only when a first
				// balloon is created. Tap item 2, then item 0: get(0) returns that same view,
				// currentIndex 2 is not 0, so it is moved. A second tap on item 0 hides it.
				balloonView = balloonViewList.get(itemid);
				if (balloonView.isShown() && currentIndex == itemid) {
					balloonView.setVisibility(View.GONE);
					return false;
				}
			}
		}
		if (balloonView == null) {
			balloonView = createBalloonOverlayView();
			clickRegion = balloonView
					.findViewById(R.id.balloon_inner_layout);
			clickRegion.setOnTouchListener(createBalloonTouchListener());
			closeRegion = balloonView
					.findViewById(R.id.balloon_close);
			if (closeRegion != null) {
				if (!showClose) {
					closeRegion.setVisibility(View.GONE);
				} else {
					closeRegion.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hideBalloon();
						}
					});
				}
			}
			// A newly made view is added to the map once; later reuses only change its layout
			// params.
			balloonViewList.add(balloonView);
			isRecycled = false;
		} else {
			isRecycled = true;
		}
		balloonView.setVisibility(View.GONE);
		balloonView.setData(getItem(itemid));
		GeoPoint point = getItem(itemid).getPoint();

		// BOTTOM_CENTER puts the balloon's bottom middle on the item's point, and MODE_MAP ties it
		// to map coordinates so it pans with the map.
		MapView.LayoutParams params = new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, point,
				MapView.LayoutParams.BOTTOM_CENTER);
		params.mode = MapView.LayoutParams.MODE_MAP;

		balloonView.setVisibility(View.VISIBLE);

		if (isRecycled) {
			balloonView.setLayoutParams(params);
		} else {
			mapView.addView(balloonView, params);
		}
		this.currentIndex = itemid;
		// True when an existing view was moved, false when one was created; a hide also returns
		// false.
		return isRecycled;
	}

	/**
	 * 创建弹窗
	 * 
	 * @return balooview
	 */

	protected BalloonOverlayView<OverlayItem> createBalloonOverlayView() {
		return new BalloonOverlayView<OverlayItem>(mContext,
				getBalloonBottomOffset());
	}

	/**
	 * 弹窗底部偏移量
	 * 
	 * @return
	 */
	public int getBalloonBottomOffset() {
		// Always 0, as set in the constructor; passed to each new balloon.
		return viewOffset;
	}

	public void hideBalloon() {
		if (balloonView != null) {
			balloonView.setVisibility(View.GONE);
		}
	}

	public void setRegionClickListener(OnRegionClickListener listener) {
		this.regionClickListener = listener;
	}

	private View.OnTouchListener createBalloonTouchListener() {
		return new View.OnTouchListener() {

			// Kept per listener so the up event can be compared with where the press began.
			float startX;
			float startY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				View l = ((View) v.getParent())
						.findViewById(R.id.balloon_main_layout);
				Drawable d = l.getBackground();

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (d != null) {
						int[] states = { android.R.attr.state_pressed };
						if (d.setState(states)) {
							d.invalidateSelf();
						}
					}
					startX = event.getX();
					startY = event.getY();
					// Returning true for the down event lets this listener receive the matching up
					// event.
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (d != null) {
						int newStates[] = {};
						if (d.setState(newStates)) {
							d.invalidateSelf();
						}
					}
					// A release within 40 pixels of the press on both axes counts as a click and
					// reports currentIndex; a longer drag reports nothing.
					if (Math.abs(startX - event.getX()) < 40
							&& Math.abs(startY - event.getY()) < 40) {
						if (regionClickListener != null) {
							regionClickListener.onRegionClick(currentIndex);
						}
					}
					return true;
				} else {
					return false;
				}

			}
		};
	}

}
