/*
 * Tracks a drag that starts with the first row showing and turns half its distance into the height
 * of a text header. state moves from DONE through PULL_TO_REFRESH to RELEASE_TO_REFRESH as the
 * header passes headHeight. Lifting the finger in RELEASE_TO_REFRESH sets REFRESHING, pins the
 * header at full height and calls the listener, and only onRefreshComplete returns to DONE. While
 * REFRESHING, moves do not resize the header, and every event still goes on to ListView's own
 * handling.
 */
package com.solvolin.libs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView that loads more when pulled down at its top: a header row grows with the pull, and
 * letting go past its full height calls OnRefreshListener.onRefresh() until onRefreshComplete().
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * DONE means the header is hidden; changeHeaderView picks the header text from the current
	 * state.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private TextView headView;
	private int headHeight;
	private int state = DONE;
	/**
	 * True once a start point has been taken for the current gesture, and reset on up or cancel.
	 */
	private boolean isRecored;
	private float startY;
	private OnRefreshListener refreshListener;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The full header height, 50dp in pixels; pulling past it arms the refresh.
		headHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				getResources().getDisplayMetrics());
		headView = new TextView(context);
		headView.setGravity(Gravity.CENTER);
		headView.setText("下拉刷新");
		// The header starts at height 0, so it is present as row 0 but cannot be seen.
		headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		// The header is added with no data and cannot be selected, which is why list rows start at
		// position 1.
		addHeaderView(headView, null, false);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Hides the header again once the owner has loaded.
	 */
	public void onRefreshComplete() {
		state = DONE;
		changeHeaderView(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The start point is taken only while the first row shows, so a drag that begins
			// mid-list does not pull the header.
			if (getFirstVisiblePosition() == 0 && !isRecored) {
				isRecored = true;
				startY = event.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that began lower and reaches the top takes its start point here, on its first
			// move at the top.
			if (!isRecored && getFirstVisiblePosition() == 0) {
				isRecored = true;
				startY = event.getY();
			}
			if (isRecored && state != REFRESHING) {
				// Half of the finger's travel shows as header, as a pull feels heavier than a scroll.
				int pull = (int) ((event.getY() - startY) / 2);
				if (pull > 0) {
					// With headHeight 100 pixels, a 120-pixel drag gives pull 60 and
					// PULL_TO_REFRESH, while a 200-pixel drag gives 100 and RELEASE_TO_REFRESH.
					state = pull >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					changeHeaderView(pull);
					// Keeps the list at its top while the header grows.
					setSelection(0);
				} else if (state != DONE) {
					// Dragging back above the start point hides the header once; after that, state
					// is DONE and further moves skip this branch.
					state = DONE;
					changeHeaderView(0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Cancel is handled the same as lifting the finger.
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				changeHeaderView(headHeight);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				// A short pull hides the header again. REFRESHING is left alone until
				// onRefreshComplete.
				state = DONE;
				changeHeaderView(0);
			}
			// The next gesture takes a fresh start point.
			isRecored = false;
			break;
		}
		return super.onTouchEvent(event);
	}

	private void changeHeaderView(int shown) {
		switch (state) {
		case PULL_TO_REFRESH:
			headView.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			headView.setText("松开刷新");
			break;
		case REFRESHING:
			headView.setText("正在加载...");
			break;
		default:
			headView.setText("下拉刷新");
			break;
		}
		// The header is as tall as the part pulled into view, and hidden at 0. Its own params are kept: they
		// mark it as a header, which the list never hands back as a row to reuse.
		headView.getLayoutParams().height = shown;
		headView.requestLayout();
	}
}
