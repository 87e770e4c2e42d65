/*
 * Draws the 27 labels of LETTERS in equal horizontal bands down the view's height and maps each
 * touch's y to a band. The highlighted band is held in choose: it changes on down or move, and it
 * clears on up or cancel. Each change is reported once to the listener before a redraw.
 */
package com.cyvirix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical index of "A".."Z" and "#" that reports the letter under the finger.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	/**
	 * Index into LETTERS of the highlighted label, or -1 when no finger is down;
	 * dispatchTouchEvent writes it and onDraw reads it.
	 */
	private int choose = -1;
	private Paint paint = new Paint();

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float singleHeight = (float) getHeight() / LETTERS.length;
		paint.setAntiAlias(true);
		// The text size is 80% of the smaller of band height and view width, so a label fits both
		// ways; e.g. a bar 540px tall and 40px wide has 20px bands and text size 16.
		paint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.BLUE : Color.GRAY);
			float x = (width - paint.measureText(LETTERS[i])) / 2;
			// The baseline of label i sits 0.2 of a band above the bottom of band i; with 20px
			// bands, label 0 is drawn at y 16.
			float y = singleHeight * (i + 1) - singleHeight * 0.2f;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Maps y to a band: y 100 on a 540px view gives 100/540*27 = 5, "F". The cast truncates
		// toward zero, so a y just above the top (-10 gives -0.5) still maps to 0; values farther
		// out fall outside 0..26 and the range check below ignores them.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Only a change of band fires the listener, so moving within one band reports nothing
			// again.
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			invalidate();
			break;
		}
		// Always consumes the event, so the view keeps receiving the gesture's later moves and its
		// up.
		return true;
	}

}
