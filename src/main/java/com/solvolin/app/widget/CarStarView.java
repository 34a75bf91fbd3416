/*
 * Draws five star outlines in grey and covers each with the highlight paint, clipped to its filled
 * share, so a star of 3.5 shows three full stars and half of the fourth. setStar clamps to 0..5
 * and redraws; in input mode, touch positions map to whole stars through the same clamp.
 */
package com.solvolin.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars showing a mark from 0 to 5 (halves drawn as half stars). Once setIndicator(false) is
 * called, a tap or drag sets the mark in whole stars.
 */
public class CarStarView extends View {

	private static final int COUNT = 5;
	private float star;
	private boolean indicator = true;
	private final Paint on = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint off = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public CarStarView(Context context) {
		this(context, null);
	}

	public CarStarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		on.setColor(0xFFFFA200);
		off.setColor(0xFFDDDDDD);
	}

	public void setStar(float star) {
		this.star = Math.max(0, Math.min(COUNT, star));
		invalidate();
	}

	public float getStar() {
		return star;
	}

	public void setIndicator(boolean indicator) {
		this.indicator = indicator;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 16 dp per star, so five stars at density 2 request 160 x 32 px unless the
		// parent dictates otherwise.
		int size = (int) (16 * getResources().getDisplayMetrics().density);
		int w = resolveSize(size * COUNT, widthMeasureSpec);
		int h = resolveSize(size, heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = getWidth() / (float) COUNT;
		// The radius fits the smaller of a cell and the height, so stars neither overlap their
		// neighbours nor spill vertically.
		float r = Math.min(cell, getHeight()) / 2f;
		for (int i = 0; i < COUNT; i++) {
			float cx = cell * i + cell / 2f;
			float cy = getHeight() / 2f;
			starPath(cx, cy, r);
			canvas.drawPath(path, off);
			// Share of star i that is lit, 0..1; any partial share is drawn as exactly half a
			// star.
			float part = Math.max(0, Math.min(1, star - i));
			if (part > 0) {
				canvas.save();
				canvas.clipRect(cx - r, 0, cx - r + 2 * r * (part >= 1 ? 1 : 0.5f), getHeight());
				canvas.drawPath(path, on);
				canvas.restore();
			}
		}
	}

	private void starPath(float cx, float cy, float r) {
		path.reset();
		for (int k = 0; k < 10; k++) {
			// Ten points alternating between the outer radius and 0.4 of it, starting straight up;
			// y grows downward, hence the minus below.
			double a = Math.PI / 2 + k * Math.PI / 5;
			float rr = k % 2 == 0 ? r : r * 0.4f;
			float x = cx + (float) (rr * Math.cos(a));
			float y = cy - (float) (rr * Math.sin(a));
			if (k == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		path.close();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (indicator || getWidth() == 0) {
			return super.onTouchEvent(event);
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
			// Rounds the touched cell up: on a 200 px view, x = 90 gives ceil(2.25) = 3 stars, and
			// x = 0 gives 0.
			setStar((float) Math.ceil(event.getX() / (getWidth() / (float) COUNT)));
		}
		return true;
	}
}
