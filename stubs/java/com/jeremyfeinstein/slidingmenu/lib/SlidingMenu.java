// Stand-in for the jfeinstein SlidingMenu library, which no registry serves: a FrameLayout with the
// content and, over it, the menu (behind view), which stays hidden until showMenu or toggle.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_NONE = 2;

	public interface OnClosedListener {
		void onClosed();
	}

	private FrameLayout content;
	private FrameLayout menu;
	private OnClosedListener closedListener;

	public SlidingMenu(Context context) {
		super(context);
		content = new FrameLayout(context);
		menu = new FrameLayout(context);
		menu.setVisibility(View.GONE);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(int layoutResID) {
		content.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResID, content, true);
	}

	public void setMenu(int layoutResID) {
		menu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResID, menu, true);
	}

	public boolean isMenuShowing() {
		return menu.getVisibility() == View.VISIBLE;
	}

	public void showMenu() {
		menu.setVisibility(View.VISIBLE);
	}

	public void showContent() {
		if (isMenuShowing()) {
			menu.setVisibility(View.GONE);
			if (closedListener != null) {
				closedListener.onClosed();
			}
		}
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	/**
	 * These setters do nothing in this stub; the library uses them for the menu's side, touch
	 * mode, shadow, offset and fade, while here the menu simply covers the whole content.
	 */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setShadowWidthRes(int resID) {
	}

	public void setShadowDrawable(int resID) {
	}

	public void setBehindOffsetRes(int resID) {
	}

	public void setFadeDegree(float degree) {
	}
}
