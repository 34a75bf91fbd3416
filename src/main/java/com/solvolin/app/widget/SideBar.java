/*
 * Draws the 26 letters of b in equal slices of the height, with the touched one in red. Touches
 * are mapped to a slice, and the listener hears each letter once as the finger enters it; lifting
 * or cancelling clears the highlight without a callback.
 */
package com.solvolin.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A-Z index beside a sorted list: touching or dragging over a letter reports it to the
 * listener.
 */
public class SideBar extends View {

	public static String[] b = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener listener;
	private int choose = -1;
	private Paint paint = new Paint();

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Integer division: a 500 px bar gives 19 px per letter, leaving the last 6 px unused.
		int single = height / b.length;
		for (int i = 0; i < b.length; i++) {
			paint.setAntiAlias(true);
			paint.setTextSize(single * 0.7f);
			paint.setColor(i == choose ? Color.RED : Color.DKGRAY);
			float x = width / 2 - paint.measureText(b[i]) / 2;
			float y = single * i + single;
			canvas.drawText(b[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Finds the slice under the finger by proportion: y 250 on a 520 px bar gives 250 / 520 *
		// 26 = 12, the letter M.
		int c = getHeight() == 0 ? 0 : (int) (event.getY() / getHeight() * b.length);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			invalidate();
		} else if (c != choose && c >= 0 && c < b.length) {
			choose = c;
			if (listener != null) {
				listener.onTouchingLetterChanged(b[c]);
			}
			invalidate();
		}
		return true;
	}
}
