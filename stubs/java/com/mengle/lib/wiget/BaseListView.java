/*
 * Stand-in for the com.mengle list widget library: a ListView with pull-to-refresh and load-more.
 * It adds one refresh header row (so the callers' data rows start at position 1). Pulling the list
 * down past the header's height and letting go refreshes: the listener is first offered
 * onLoad(0, limit); when that returns false (as every caller does) it gets onLoadSuccess() and
 * reloads its first page. Scrolling to the last row calls onScrollToBottom() once per list size.
 */
package com.mengle.lib.wiget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class BaseListView extends ListView {

	public interface OnLoadListener {
		/** Offered a reload of limit rows from offset; return true if handled, false to get onLoadSuccess(). */
		boolean onLoad(int offset, int limit);

		/** The pull-to-refresh gesture finished: reload the first page. */
		void onLoadSuccess();

		/** The last row came into view: load the next page. */
		void onScrollToBottom();
	}

	private static final int IDLE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;
	private static final long REFRESH_TIMEOUT = 5000;

	private LinearLayout header;
	private TextView headerText;
	private int headerHeight;
	private int state = IDLE;
	private boolean tracking;
	private float startY;

	private OnLoadListener onLoadListener;
	private OnScrollListener userScrollListener;
	private int limit = 10;
	private int bottomCount = -1;

	private ListAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			finishRefresh();
		}

		@Override
		public void onInvalidated() {
			finishRefresh();
		}
	};

	private final Runnable refreshTimeout = new Runnable() {
		@Override
		public void run() {
			finishRefresh();
		}
	};

	public BaseListView(Context context) {
		this(context, null);
	}

	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				getResources().getDisplayMetrics());
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		header.addView(headerText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
		header.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		addHeaderView(header, null, false);
		setState(IDLE);
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (userScrollListener != null) {
					userScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (userScrollListener != null) {
					userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				checkBottom(firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}

	/** The list itself; callers add headers, footers and listeners on it. */
	public ListView getRefreshableView() {
		return this;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		this.onLoadListener = listener;
	}

	/** Page size passed to onLoad. */
	public void setLimit(int limit) {
		this.limit = limit;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// kept and chained, so the load-more check keeps working
		userScrollListener = l;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		bottomCount = -1;
		super.setAdapter(adapter);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			tracking = isAtTop();
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == REFRESHING) {
				break;
			}
			if (!tracking && isAtTop()) {
				tracking = true;
				startY = ev.getY();
			}
			if (tracking) {
				int pull = (int) ((ev.getY() - startY) / 2);
				if (pull > 0) {
					setHeaderPadding(pull - headerHeight);
					setState(pull >= headerHeight ? RELEASE : PULL);
				} else if (state != IDLE) {
					setHeaderPadding(-headerHeight);
					setState(IDLE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			if (state == RELEASE && (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
				startRefresh();
			} else if (state == PULL || state == RELEASE) {
				setHeaderPadding(-headerHeight);
				setState(IDLE);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private void startRefresh() {
		setHeaderPadding(0);
		setState(REFRESHING);
		bottomCount = -1;
		removeCallbacks(refreshTimeout);
		postDelayed(refreshTimeout, REFRESH_TIMEOUT);
		if (onLoadListener != null && !onLoadListener.onLoad(0, limit)) {
			onLoadListener.onLoadSuccess();
		}
	}

	private void finishRefresh() {
		if (state != REFRESHING) {
			return;
		}
		removeCallbacks(refreshTimeout);
		setHeaderPadding(-headerHeight);
		setState(IDLE);
	}

	private void checkBottom(int first, int visible, int total) {
		if (onLoadListener == null || adapter == null || adapter.getCount() == 0 || visible == 0) {
			return;
		}
		if (first + visible >= total && total != bottomCount) {
			bottomCount = total;
			onLoadListener.onScrollToBottom();
		}
	}

	private void setHeaderPadding(int top) {
		header.setPadding(0, top, 0, 0);
	}

	private void setState(int newState) {
		state = newState;
		switch (newState) {
		case IDLE:
			setHeaderPadding(-headerHeight);
			headerText.setText("下拉刷新");
			break;
		case PULL:
			headerText.setText("下拉刷新");
			break;
		case RELEASE:
			headerText.setText("松开刷新");
			break;
		case REFRESHING:
			headerText.setText("正在刷新...");
			break;
		}
	}
}
