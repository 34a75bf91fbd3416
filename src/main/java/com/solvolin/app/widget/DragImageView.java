/*
 * Moves and resizes the view itself by calling layout on it, rather than transforming the
 * drawable. One finger drags using raw screen coordinates; a second finger switches to a zoom that
 * scales the size recorded when that finger went down, and lifting any finger ends the gesture.
 * The first touch records the view's width as the smallest size a zoom may reach.
 */
package com.solvolin.app.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Picture preview that one finger drags and two fingers zoom (from the picture's size up to three
 * times the screen width), kept within the screen given by setScreen_W/setScreen_H.
 */
public class DragImageView extends ImageView {

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private Activity mActivity;
	private int screen_W, screen_H;
	private int mode = NONE;
	private float lastX, lastY;
	private double startDistance;
	private int startW, startH;
	private int minW;

	public DragImageView(Context context) {
		this(context, null);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (screen_W == 0 && mActivity != null) {
			// Before the owner measured the screen, the whole display is the limit.
			screen_W = mActivity.getWindowManager().getDefaultDisplay().getWidth();
			screen_H = mActivity.getWindowManager().getDefaultDisplay().getHeight();
		}
		if (minW == 0) {
			minW = getWidth();
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mode = DRAG;
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				mode = ZOOM;
				startDistance = distance(event);
				startW = getWidth();
				startH = getHeight();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				// Raw coordinates are used because the view moves under the finger, which would
				// shift view-relative coordinates.
				int dx = (int) (event.getRawX() - lastX);
				int dy = (int) (event.getRawY() - lastY);
				lastX = event.getRawX();
				lastY = event.getRawY();
				drag(dx, dy);
			} else if (mode == ZOOM && event.getPointerCount() == 2 && startDistance > 0) {
				zoom(distance(event) / startDistance);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// A second finger lifting also ends a zoom, and the remaining finger does not resume
			// dragging.
			mode = NONE;
			break;
		}
		return true;
	}

	private void drag(int dx, int dy) {
		int left = getLeft() + dx;
		int top = getTop() + dy;
		int w = getWidth();
		int h = getHeight();
		// A picture wider (taller) than the screen may move only while it still covers it; a
		// smaller one stays on it.
		if (w > screen_W) {
			// With a 1080 px screen and a width of 1500, left is held within -420..0.
			left = Math.min(0, Math.max(screen_W - w, left));
		} else {
			// With a width of 500 on a 1080 px screen, left is held within 0..580.
			left = Math.max(0, Math.min(screen_W - w, left));
		}
		if (h > screen_H) {
			top = Math.min(0, Math.max(screen_H - h, top));
		} else {
			top = Math.max(0, Math.min(screen_H - h, top));
		}
		layout(left, top, left + w, top + h);
	}

	private void zoom(double scale) {
		int w = (int) (startW * scale);
		// Sizes below the first-touch width or above three screen widths are rejected outright,
		// leaving the last accepted size in place.
		if (w < minW || w > screen_W * 3 || startW == 0) {
			return;
		}
		// Height keeps the starting aspect ratio: 400 x 300 zoomed to a width of 600 becomes 450
		// high.
		int h = startH * w / startW;
		// Grows or shrinks around the centre.
		int left = getLeft() - (w - getWidth()) / 2;
		int top = getTop() - (h - getHeight()) / 2;
		layout(left, top, left + w, top + h);
	}

	private static double distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return Math.sqrt(x * x + y * y);
	}
}
