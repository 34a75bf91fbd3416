/*
 * ScrollView that can freeze vertical touch movement on request: while the registered listener's
 * dispatchTouch returns true, each event keeps its x but has its y replaced by the last y seen
 * before, so the view cannot scroll vertically. Without a listener, or while it returns false,
 * events pass through unchanged and the latest y is recorded.
 */
package com.solvolin.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewContro extends ScrollView {

	float y = 0;
	float x = 0;

	public ScrollViewContro(Context context) {
		super(context);
	}

	public ScrollViewContro(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// y holds the last vertical position from an unlocked event, so a locked gesture stays on
		// the row where it started; if none was seen yet it stays 0.
		if (touchLister != null && touchLister.dispatchTouch()) {
			x = ev.getX();
			ev.setLocation(x, y);
		} else {
			y = ev.getY();
		}
		return super.dispatchTouchEvent(ev);
	}

	public interface DispatchTouchLister {
		boolean dispatchTouch();
	}

	private DispatchTouchLister touchLister;

	public void setTouchLister(DispatchTouchLister lister) {
		touchLister = lister;
	}
}
