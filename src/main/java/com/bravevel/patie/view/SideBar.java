/*
 * Draws the letters of assort in equal-height slots down the view, the touched one darker.
 * onTouchEvent maps the finger's y to a slot and, on down or move, reports the letter only when
 * the slot changes; on up or cancel it clears the selection and reports the end. Every touch is
 * consumed so the view keeps getting the following moves.
 */
package com.bravevel.patie.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index of letters beside a contact list. Touching or sliding over it reports the letter
 * under the finger; lifting the finger reports the end of the touch.
 */
public class SideBar extends View {
	private String[] assort = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 means no slot is selected; it is reset whenever the finger lifts or the touch is
	 * cancelled.
	 */
	private int selectIndex = -1;
	private OnTouchAssortListener onTouch;

	public interface OnTouchAssortListener {
		void onTouchAssortListener(String str);

		void onTouchAssortUP();
	}

	public SideBar(Context context) {
		super(context);
		init();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	public void setAssort(String[] assort) {
		this.assort = assort;
		invalidate();
	}

	public void setOnTouchAssortListener(OnTouchAssortListener onTouch) {
		this.onTouch = onTouch;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = (float) getHeight() / assort.length;
		for (int i = 0; i < assort.length; i++) {
			paint.setColor(i == selectIndex ? Color.DKGRAY : Color.GRAY);
			// ascent is negative, so subtracting half of descent plus ascent moves the baseline
			// down far enough to centre the glyphs in their slot.
			float y = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(assort[i], getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With height 540 and 27 letters, y=65 gives 65/540*27 = 3.25, index 3, "D". Slightly
		// above the top truncates to 0; further above or below the bottom falls outside the range
		// check.
		int index = (int) (event.getY() / getHeight() * assort.length);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Comparing with selectIndex makes the listener fire once per letter while
				// sliding, not once per move event.
				if (index >= 0 && index < assort.length && index != selectIndex) {
					selectIndex = index;
					invalidate();
					if (onTouch != null) {
						onTouch.onTouchAssortListener(assort[index]);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				selectIndex = -1;
				invalidate();
				if (onTouch != null) {
					onTouch.onTouchAssortUP();
				}
				break;
			default:
				break;
		}
		// Returning true even for ignored events claims the gesture, so later MOVE and UP events
		// come here.
		return true;
	}
}
