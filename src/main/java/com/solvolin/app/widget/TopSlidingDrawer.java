/*
 * SlidingDrawer that opens and closes on a vertical drag of more than 50 px. While it is closed,
 * only touches in the handle's vertical band are tracked this way, and other touches reach
 * SlidingDrawer as usual. While it is open, every touch is tracked. canTouch tells onTouchEvent
 * whether to pass events on or swallow them.
 */
package com.solvolin.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SlidingDrawer;

public class TopSlidingDrawer extends SlidingDrawer {
	private float eventY;
	private boolean canTouch = false;
	private Context context;

	public TopSlidingDrawer(Context context) {
		this(context, null);
	}

	public TopSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isOpened()) {
			View handle = getHandle();
			int w = handle.getWidth();
			int h = handle.getHeight();
			float x = handle.getX();
			float y = handle.getY();
			if (ev.getY() > y && ev.getY() - y < h) {
				canTouch = false;
				float ry = 0;
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					eventY = ev.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					// ry is the upward distance moved since ACTION_DOWN; the drawer is closed
					// here, so only an upward drag of more than 50 px toggles it.
					ry = eventY - ev.getY();
					if (eventY != 0 && Math.abs(ry) > 50) {
						boolean opened = isOpened();
						if ((opened && ry < 0)|| ((!opened && ry > 0))) {
							// Zeroing eventY marks the gesture as used, so it toggles once and the
							// following ACTION_UP is intercepted.
							eventY = 0;
							animateToggle();
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					if (eventY == 0) {
						return true;
					}
					break;
				}
			} else {
				canTouch = true;
				return super.onInterceptTouchEvent(ev);
			}
		} else {
			canTouch = false;
			float ry = 0;
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				eventY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// While the drawer is open, a downward drag of more than 50 px (ry < 0) toggles it
				// closed.
				ry = eventY - ev.getY();
				if (eventY != 0 && Math.abs(ry) > 50) {
					boolean opened = isOpened();
					if ((opened && ry < 0)|| ((!opened && ry > 0))) {
						eventY = 0;
						animateToggle();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (eventY == 0) {
					return true;
				}
				break;
			}
		}
		return false;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		// Events that the intercept step claimed are swallowed here and do not reach
		// SlidingDrawer.
		return canTouch ? super.onTouchEvent(ev) : true;
	}

	public void close() {
		this.setBackgroundColor(0x00ffffff);
		super.close();
	}

	public void animateClose() {
		this.setBackgroundColor(0x00ffffff);
		super.animateClose();
	}
}
