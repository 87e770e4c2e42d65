/*
 * Touch handling moves the header state from DONE to PULL to RELEASE to LOADING, and only
 * onHeaderLoadComplete returns it to DONE. The footer is driven by scroll-idle events and reset by
 * onFooterLoadComplete. The owner must call setCanLoadFooter(true) for the footer to show or fire,
 * and must call the matching complete method after each load, or no further load starts. Listeners
 * are called on the UI thread from inside the touch or scroll callback.
 */
package com.cyvirix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with a pull-down header that asks for a refresh and a footer that asks for the next
 * page when the list is scrolled to its end. Both are real header/footer rows, so
 * getItemAtPosition still returns the adapter's items.
 */
public class PullToRefreshListView extends ListView implements
		AbsListView.OnScrollListener {

	public interface OnHeaderLoadListener {
		void onHeaderLoad();
	}

	public interface OnFooterLoadListener {
		void onFooterLoad();
	}

	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_LOADING = 3;

	private OnHeaderLoadListener headerLoadListener;
	private OnFooterLoadListener footerLoadListener;

	private LinearLayout headerView;
	private ProgressBar headerProgress;
	private TextView headerText;
	private int headerHeight;
	private int headerState = STATE_DONE;
	/**
	 * -1 means no drag start is recorded; any Y of 0 or more is a valid start.
	 */
	private float startY = -1;

	private LinearLayout footerRow;
	private ProgressBar footerProgress;
	private TextView footerText;
	private boolean canLoadFooter;
	/**
	 * Blocks a second footer load while one is still running.
	 */
	private boolean footerLoading;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Header and footer rows are 50dp tall, which is 100 pixels at density 2.
		headerHeight = (int) (50 * context.getResources().getDisplayMetrics().density);

		LinearLayout headerRow = createRow(context);
		headerProgress = (ProgressBar) headerRow.getChildAt(0);
		headerText = (TextView) headerRow.getChildAt(1);
		headerView = wrap(context, headerRow);
		setHeaderState(STATE_DONE);
		// With null data and isSelectable false, taps on the header are not treated as list items.
		addHeaderView(headerView, null, false);

		footerRow = createRow(context);
		footerProgress = (ProgressBar) footerRow.getChildAt(0);
		footerText = (TextView) footerRow.getChildAt(1);
		footerText.setText("加载更多");
		// Hidden until setCanLoadFooter(true) is called.
		footerRow.setVisibility(View.GONE);
		addFooterView(wrap(context, footerRow), null, false);

		setOnScrollListener(this);
	}

	private LinearLayout createRow(Context context) {
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER);
		ProgressBar progress = new ProgressBar(context, null,
				android.R.attr.progressBarStyleSmall);
		progress.setVisibility(View.GONE);
		row.addView(progress);
		TextView text = new TextView(context);
		text.setPadding(10, 0, 0, 0);
		row.addView(text);
		return row;
	}

	/** The wrapper's top padding hides the header; a gone row leaves the footer empty. */
	private LinearLayout wrap(Context context, LinearLayout row) {
		LinearLayout wrapper = new LinearLayout(context);
		wrapper.addView(row, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
		return wrapper;
	}

	public void setOnHeaderLoadListener(OnHeaderLoadListener listener) {
		this.headerLoadListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		this.footerLoadListener = listener;
	}

	public void setCanLoadFooter(boolean canLoadFooter) {
		this.canLoadFooter = canLoadFooter;
		footerRow.setVisibility(canLoadFooter ? View.VISIBLE : View.GONE);
	}

	public void onHeaderLoadComplete() {
		setHeaderState(STATE_DONE);
	}

	public void onFooterLoadComplete() {
		footerLoading = false;
		footerProgress.setVisibility(View.GONE);
		footerText.setText("加载更多");
	}

	private void setHeaderState(int state) {
		headerState = state;
		switch (state) {
		case STATE_DONE:
			// A top padding of minus the row height pushes the header fully off the top. LOADING
			// resets the padding to 0 so the header stays in view while loading.
			headerView.setPadding(0, -headerHeight, 0, 0);
			headerProgress.setVisibility(View.GONE);
			headerText.setText("下拉刷新");
			break;
		case STATE_PULL:
			headerText.setText("下拉刷新");
			break;
		case STATE_RELEASE:
			headerText.setText("松开刷新");
			break;
		case STATE_LOADING:
			headerView.setPadding(0, 0, 0, 0);
			headerProgress.setVisibility(View.VISIBLE);
			headerText.setText("正在加载...");
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull can start only when the first row, the header, is visible; otherwise the
			// start point is cleared.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Without a header listener the list never pulls, so RELEASE is reachable only when a
			// listener is set, which the ACTION_UP branch relies on.
			if (headerState == STATE_LOADING || headerLoadListener == null) {
				break;
			}
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				// A drag that begins further down starts counting once the list reaches its top.
				startY = ev.getY();
			}
			// The header moves half the finger travel. A 240-pixel drag is a 120-pixel pull; at
			// headerHeight 100 it reaches RELEASE and the top padding becomes 20.
			int pull = (int) ((ev.getY() - startY) / 2);
			if (startY >= 0 && pull > 0 && getFirstVisiblePosition() == 0) {
				headerView.setPadding(0, pull - headerHeight, 0, 0);
				setHeaderState(pull >= headerHeight ? STATE_RELEASE : STATE_PULL);
			} else if (headerState != STATE_DONE) {
				// Dragging back up, or the first row leaving view, cancels a pull in progress.
				setHeaderState(STATE_DONE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			// Only a release past the threshold starts a load; a shorter pull snaps back to
			// hidden.
			if (headerState == STATE_RELEASE) {
				setHeaderState(STATE_LOADING);
				headerLoadListener.onHeaderLoad();
			} else if (headerState == STATE_PULL) {
				setHeaderState(STATE_DONE);
			}
			break;
		}
		// The event is always passed on, so normal scrolling continues during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A load fires only when scrolling stops with the last row in view. getCount includes the
		// header and footer rows, so that last row is the footer.
		if (scrollState == SCROLL_STATE_IDLE && canLoadFooter && !footerLoading
				&& footerLoadListener != null
				&& getLastVisiblePosition() == getCount() - 1) {
			footerLoading = true;
			footerProgress.setVisibility(View.VISIBLE);
			footerText.setText("正在加载...");
			// footerLoading is set before the listener runs, so the listener may call
			// onFooterLoadComplete straight away.
			footerLoadListener.onFooterLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

}
