/*
 * Draws two rectangles inside the padding: first the full track, then the fill over it from the
 * left, with a width set by grade.
 */
package com.solvolin.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress line of a complaint's steps: a grey track filled from the left to the grade, a fraction
 * from 0 to 1, in the colour the dialog gives the steps reached.
 */
public class TranGradeView extends View {

	private double grade = 0;
	private Paint trackPaint;
	private Paint gradePaint;

	public TranGradeView(Context context) {
		this(context, null);
	}

	public TranGradeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		trackPaint.setColor(0xffdddddd);
		gradePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gradePaint.setColor(0xff487ACE);
	}

	/**
	 * Values outside 0..1 are clamped.
	 */
	public void setGrade(double grade) {
		// This keeps the fill inside the track: 1.4 draws as 1, and -0.2 as 0.
		this.grade = grade < 0 ? 0 : grade > 1 ? 1 : grade;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		float left = getPaddingLeft();
		float top = getPaddingTop();
		canvas.drawRect(left, top, left + w, top + h, trackPaint);
		// The fill width is the inner width times grade, so 300 px at 0.5 fills 150 px; it is
		// drawn over the track, which stays visible only to its right.
		canvas.drawRect(left, top, left + (float) (w * grade), top + h, gradePaint);
	}
}
