/*
 * Text field that clears its text when a touch is released near its right end. This only happens
 * once a right compound drawable has been set. setCompoundDrawables records the first non-null
 * drawable for each side, and onTouchEvent uses the recorded right drawable's width to size the
 * clearing zone.
 */
package net.velbelix.android.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class CustomEditText extends EditText {
	// check drawable touch
	private Drawable topDrawable;
	private Drawable bottomDrawable;
	private Drawable leftDrawable;
	private Drawable rightDrawable;
	private Rect drawableBounds;

	protected CustomEditText() {
		super(null);
	}

	public CustomEditText(Context context) {
		super(context);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setCompoundDrawables(Drawable left, Drawable top,
			Drawable right, Drawable bottom) {
		// Each side keeps the first non-null drawable it received. Later calls still change the
		// drawables shown, through super, but not these fields.
		if (leftDrawable == null) {
			leftDrawable = left;
		}

		if (topDrawable == null) {
			topDrawable = top;
		}

		if (rightDrawable == null) {
			rightDrawable = right;
		}

		if (bottomDrawable == null) {
			bottomDrawable = bottom;
		}

		super.setCompoundDrawables(left, top, right, bottom);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (rightDrawable != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				
				drawableBounds = rightDrawable.getBounds();
				rightDrawable.getIntrinsicWidth();
				// The zone covers the rightmost two drawable widths, because event x is relative
				// to the view and getRight() - getLeft() is the view width. Example: a 300px wide
				// view with a 24px drawable clears when x > 252.
				if ((int)event.getX() > getRight() - drawableBounds.width() * 2 - getLeft()) {
					setText("");
					// The release is turned into a cancel before super handles it, so it does not
					// act as a normal click.
					event.setAction(MotionEvent.ACTION_CANCEL);
				}
				
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		leftDrawable = null;
		topDrawable = null;
		rightDrawable = null;
		bottomDrawable = null;
		drawableBounds = null;
	}
}
