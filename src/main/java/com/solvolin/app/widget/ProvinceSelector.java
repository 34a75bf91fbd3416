/*
 * Layout that inflates a grid of provinces from ProvinceAdapter and reports the tapped name to a
 * listener. After the first layout pass it spaces the rows to match the gap left between five
 * columns, so rows and columns are spread evenly. Tapping the root area of the layout hides the
 * selector; the listener is set through setonProvinceSelect, and without one taps only update
 * provinceName.
 */
package com.solvolin.app.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.solvolin.app.R;
import com.solvolin.app.adapter.ProvinceAdapter;

/**
 * 
 * 选择省份
 * 
 */

public class ProvinceSelector extends LinearLayout {

	public ProvinceSelector(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Private, so this three-argument constructor is reachable only from inside the class; layouts
	 * and code use the public ones.
	 */
	private ProvinceSelector(final Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ProvinceSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setonProvinceSelect(OnProvinceItemClickListener listener) {
		onProvinceItemClickListener = listener;
	}

	private GridView gridView;
	private String provinceName;
	private OnProvinceItemClickListener onProvinceItemClickListener;

	private void init(final Context context) {
		final View view = LayoutInflater.from(getContext()).inflate(
				R.layout.province_choose, this);
		// inflate with this as the parent returns this selector, so a tap on the root makes the
		// whole selector invisible, not removed.
		view.findViewById(R.id.root).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				view.setVisibility(View.INVISIBLE);
			}
		});
		gridView = (GridView) view.findViewById(R.id.grid);
		ProvinceAdapter adapter = new ProvinceAdapter(context);
		gridView.setAdapter(adapter);
		gridView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Removed at its first call so the spacing is calculated only once, after
						// the first layout.
						gridView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						Handler mHandler = new Handler();
						// Posting with 0 delay lets the grid finish placing its children;
						// getChildAt(0) needs at least one laid-out item, or it returns null and
						// the width call throws.
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								// 按5列平均分配行间距
								int width = gridView.getWidth();
								int itemWidth = gridView.getChildAt(0)
										.getWidth();
								// Splits the free width into the four gaps between five columns
								// and uses it as the row gap: width 1000 and item width 180 give
								// (1000 - 900) / 4 = 25 pixels.
								gridView.setVerticalSpacing((width - itemWidth
										* 5) / 4);
							}
						}, 0);
					}
				});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The adapter's items are expected to be strings; the name is kept in provinceName
				// before the listener is told.
				provinceName = (String) gridView.getAdapter().getItem(position);

				if (onProvinceItemClickListener != null) {
					onProvinceItemClickListener.onItemClick(provinceName);
				}
			}
		});

	}

	public interface OnProvinceItemClickListener {
		public void onItemClick(String provinceName);
	}

}
