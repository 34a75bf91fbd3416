/*
 * Lays out a full-width content frame with a fixed-width delete button just past its right edge,
 * and moves the row's horizontal scroll offset between 0 and that button's width. The owning list
 * forwards raw touch events to onRequireTouchEvent. On mostly sideways moves it drags the offset.
 * On release it starts a Scroller animation to fully open or fully closed, and computeScroll then
 * advances that animation frame by frame. Listeners hear a start status on every touch down and
 * the resting status on every release.
 */
package com.solvolin.Sliding;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.solvolin.app.R;

/**
 * A list row whose content slides left to show a delete button behind it. The list hands it its
 * touch events (onRequireTouchEvent); listeners hear OFF (0), ON_SLIDING (1) and ON (2, slid open).
 */
public class SlideView extends LinearLayout {

	public interface OnSlideListener {
		int SLIDE_STATUS_OFF = 0;
		int SLIDE_STATUS_START_SCROLL = 1;
		int SLIDE_STATUS_ON = 2;

		void onSlide(View view, int status);
	}

	private final FrameLayout content;
	private final TextView deleteButton;
	private final Scroller scroller;
	private final int deleteWidth;
	private OnSlideListener listener;
	private int lastX, lastY;

	public SlideView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		scroller = new Scroller(context);
		// This is 80 dp in pixels, so at density 2.0 the button is 160 px wide. The same value is
		// also the furthest the row can scroll.
		deleteWidth = (int) (80 * context.getResources().getDisplayMetrics().density);
		content = new FrameLayout(context);
		addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		deleteButton = new TextView(context);
		deleteButton.setId(R.id.slide_delete);
		deleteButton.setText(R.string.order_delete);
		deleteButton.setGravity(android.view.Gravity.CENTER);
		deleteButton.setBackgroundColor(0xFFFF3B30);
		deleteButton.setTextColor(0xFFFFFFFF);
		addView(deleteButton, new LayoutParams(deleteWidth, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The content takes the whole width; the delete button lies beyond the right edge.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Forcing the content to exactly the row width is what keeps the button outside the
		// visible area until the row scrolls.
		content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		int height = content.getMeasuredHeight();
		// The button is forced to the content's measured height, so the row's height is set by the
		// content alone.
		deleteButton.measure(MeasureSpec.makeMeasureSpec(deleteWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		content.layout(0, 0, width, b - t);
		// The button spans x = width to width + deleteWidth. At scrollX 0 it is fully off-screen,
		// and at scrollX deleteWidth it exactly fills the right end of the row.
		deleteButton.layout(width, 0, width + deleteWidth, b - t);
	}

	/**
	 * Replaces whatever was shown before, so a recycled row can be given new content.
	 */
	public void setContentView(View view) {
		content.removeAllViews();
		content.addView(view);
	}

	public void setOnSlideListener(OnSlideListener listener) {
		this.listener = listener;
	}

	public View getDeleteButton() {
		return deleteButton;
	}

	/** Closes the row. */
	public void shrink() {
		// Animates only when the row is not already closed, and no listener is told of this close.
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	/**
	 * Expects a gesture's events in order, starting with ACTION_DOWN. Each move's delta is taken
	 * from the previous event's coordinates, which are stored at the end of every call.
	 */
	public void onRequireTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops a running settle animation so the finger takes over from the current offset.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			if (listener != null) {
				listener.onSlide(this, OnSlideListener.SLIDE_STATUS_START_SCROLL);
			}
			break;
		case MotionEvent.ACTION_MOVE: {
			int deltaX = x - lastX;
			int deltaY = y - lastY;
			// Only moves at least twice as wide as tall drag the row: dx 10 with dy 4 scrolls, but
			// dx 10 with dy 6 does not.
			if (Math.abs(deltaX) >= Math.abs(deltaY) * 2) {
				// A finger moving left gives a negative delta and so a larger offset, clamped to
				// 0..deleteWidth. With width 160, offset 150 and delta -30 give 160.
				int newScrollX = Math.max(0, Math.min(deleteWidth, getScrollX() - deltaX));
				scrollTo(newScrollX, 0);
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			// Settles to whichever end is nearer. With width 160, offset 81 opens and offset 80
			// closes.
			int target = getScrollX() > deleteWidth / 2 ? deleteWidth : 0;
			smoothScrollTo(target);
			if (listener != null) {
				// The status reported is the animation's target, sent as the animation starts
				// rather than when it ends.
				listener.onSlide(this, target == 0 ? OnSlideListener.SLIDE_STATUS_OFF : OnSlideListener.SLIDE_STATUS_ON);
			}
			break;
		}
		}
		lastX = x;
		lastY = y;
	}

	private void smoothScrollTo(int destX) {
		int scrollX = getScrollX();
		// The duration is 3 ms per pixel, so a full 160 px settle takes 480 ms.
		scroller.startScroll(scrollX, 0, destX - scrollX, 0, Math.abs(destX - scrollX) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Called while drawing. As long as the Scroller is running, it applies the current
		// position and asks for another frame; the loop stops once computeScrollOffset returns
		// false.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
}
