/*
 * Draws a circular progress indicator. The setters store a value and call invalidate, and onDraw
 * recomputes the oval from the current size and padding on every pass, so nothing is cached
 * between frames.
 */
package com.bravevel.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round playback progress: a faint ring with an arc from the top, clockwise, for
 * curProcess / maxProcess.
 */
public class CircleSeekBar extends View {
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int maxProcess = 100;
	private int curProcess = 0;

	public CircleSeekBar(Context context) {
		this(context, null);
	}

	public CircleSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// This is 2 dp in pixels, e.g. 4 px at density 2; the ring and the arc share this width.
		float stroke = 2 * getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(stroke);
		ringPaint.setColor(0x40FFFFFF);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(stroke);
		progressPaint.setColor(Color.WHITE);
	}

	public void setMaxProcess(int maxProcess) {
		this.maxProcess = maxProcess;
		invalidate();
	}

	public void setCurProcess(int curProcess) {
		this.curProcess = curProcess;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Insetting by half the stroke keeps the ring's outer edge inside the padded area instead
		// of clipping it.
		float half = ringPaint.getStrokeWidth() / 2;
		oval.set(getPaddingLeft() + half, getPaddingTop() + half,
				getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
		canvas.drawArc(oval, 0, 360, false, ringPaint);
		// Skipping a zero or negative max avoids dividing by zero.
		if (maxProcess > 0) {
			// Progress is capped at max, e.g. 25 of 100 sweeps 90 degrees and 150 of 100 stops at
			// 360.
			float sweep = 360f * Math.min(curProcess, maxProcess) / maxProcess;
			canvas.drawArc(oval, -90, sweep, false, progressPaint);
		}
	}
}
