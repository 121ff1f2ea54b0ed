/*
 * Keeps the samples in one list that callers fill through getRecList; startView clears it and
 * starts a runnable that invalidates the view and reposts itself every 40 ms, and onDraw draws a
 * baseline plus one bar per sample. stopView ends that loop and redraws once more. clear and
 * onDraw lock the list, so code adding to it should lock the same list.
 */
package com.bravevel.patie.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Live wave of a recording. The recorder appends its samples to getRecList(); while started, the
 * view redraws them as vertical bars, one every offset pixels, centred on the middle line.
 */
public class RecordWaveView extends View {
	private static final int REFRESH_DELAY = 40;
	private final ArrayList<Short> recList = new ArrayList<>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int offset = 1;
	private boolean running = false;

	private final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			// Once running is false the runnable stops reposting itself, which ends the refresh
			// loop.
			if (running) {
				invalidate();
				postDelayed(this, REFRESH_DELAY);
			}
		}
	};

	public RecordWaveView(Context context) {
		super(context);
		init();
	}

	public RecordWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(1);
	}

	/** Distance in pixels between two samples. */
	public void setOffset(int offset) {
		this.offset = Math.max(1, offset);
	}

	public ArrayList<Short> getRecList() {
		return recList;
	}

	public void startView() {
		synchronized (recList) {
			recList.clear();
		}
		running = true;
		// Removing any pending refresh first keeps repeated startView calls from running two loops
		// at once.
		removeCallbacks(refresh);
		post(refresh);
	}

	public void stopView() {
		running = false;
		removeCallbacks(refresh);
		// One last redraw shows the wave as it stood when refreshing stopped.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float middle = getHeight() / 2f;
		canvas.drawLine(0, middle, getWidth(), middle, paint);
		synchronized (recList) {
			for (int i = 0; i < recList.size(); i++) {
				float x = i * offset;
				// Samples past the right edge are not drawn, so only about width/offset of them
				// are ever visible.
				if (x > getWidth()) {
					break;
				}
				// Magnitude is scaled to half the height: with middle 100, a sample of 16384 gives
				// about 50, a bar from 50 to 150.
				float half = Math.abs(recList.get(i)) * middle / Short.MAX_VALUE;
				canvas.drawLine(x, middle - half, x, middle + half, paint);
			}
		}
	}
}
