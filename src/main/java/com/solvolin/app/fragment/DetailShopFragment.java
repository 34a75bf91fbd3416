/*
 * Shows a shop's photos in a grid that sits inside a scrolling page. newInstance stores the models
 * as JSON in the arguments, and onCreate parses them back and collects each pic into photoList.
 * onViewCreated binds DetailShopAdapter, fixes the grid's height to its full content, and scrolls
 * the outer lresult2 view back to the top after the first layout. Tapping a cell opens
 * PhotoMoreActivity with all pics and the tapped position, and onResume shows a toast whenever the
 * list is empty.
 */
package com.solvolin.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.App;
import com.solvolin.app.PhotoMoreActivity;
import com.solvolin.app.R;
import com.solvolin.app.adapter.DetailShopAdapter;
import com.solvolin.app.widget.GridViewForScrollView;
import com.solvolin.utils.ShowToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DetailShopFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private List<DetailShopAdapter.Model> list;
	private GridViewForScrollView gridView;
	private DetailShopAdapter adatpter;
	private ArrayList<String> photoList;

	public static DetailShopFragment newInstance(Context context, List<DetailShopAdapter.Model> list) {
		DetailShopFragment fragment = new DetailShopFragment();
		Bundle bundle = new Bundle();
		// The models travel as JSON in the arguments bundle, so onCreate can rebuild them even
		// when the system recreates the fragment.
		bundle.putString("list", new Gson().toJson(list));
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		Gson gson = new Gson();
		Type listType = new TypeToken<List<DetailShopAdapter.Model>>() {
		}.getType();
		list = gson.fromJson(bundle.getString("list"), listType);
		photoList = new ArrayList<String>();
		// photoList keeps the adapter's order, so a grid position indexes the matching pic in
		// onItemClick.
		for (DetailShopAdapter.Model m : list) {
			photoList.add(m.pic);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.detail_shop_layout, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		gridView = (GridViewForScrollView) view.findViewById(R.id.gridview);
		adatpter = new DetailShopAdapter(getActivity(), list);
		gridView.setAdapter(adatpter);
		adatpter.notifyDataSetChanged();
		// 首次布局完成后，将外层容器滚回顶部
		gridView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Removing the listener first makes this fire once. Posting with zero
						// delay defers the scroll until the current layout work has finished, and
						// the null checks cover a fragment detached in the meantime.
						gridView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						Handler mHandler = new Handler();
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								if (getActivity() != null
										&& getActivity().findViewById(
												R.id.lresult2) != null)
									getActivity().findViewById(R.id.lresult2)
											.scrollTo(0, 0);
							}
						}, 0);
					}
				});

		// Runs after setAdapter, since the height is computed from the adapter's items; the fixed
		// height lets every row show inside the scrolling parent.
		setGridViewHeightBasedOnChildren(gridView);
		gridView.setOnItemClickListener(this);

	}

	/**
	 * Sums row heights for two columns, each row as tall as its taller item: heights 100, 120, 80,
	 * 90, 70 give 120 + 90 + 70 = 280, with the lone fifth item forming its own row.
	 */
	public void setGridViewHeightBasedOnChildren(GridView gridView) {
		// 获取GridView对应的Adapter
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int lastHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// 获取gridview的每一个item
			View listItem = listAdapter.getView(i, null, gridView);
			// measure(0, 0) asks each item for its unconstrained size, since both specs are
			// UNSPECIFIED.
			listItem.measure(0, 0);
			// 每行两列，累加每行中较高一项的高度
			if (i % 2 == 0) {
				lastHeight = listItem.getMeasuredHeight();
				if (i == listAdapter.getCount() - 1) {
					totalHeight += lastHeight;
				}
				continue;
			}
			int currentHeight = listItem.getMeasuredHeight();
			totalHeight += lastHeight > currentHeight ? lastHeight
					: currentHeight;

		}
		// 获取gridview的布局参数
		android.view.ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// 设置高度
		params.height = totalHeight;
		// 设置参数
		gridView.setLayoutParams(params);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (list.size() <= 0) {
			ShowToast.alertShortOfWhite(App.getInstance(), "该商户没有实景");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PhotoMoreActivity.open(getActivity(), photoList, position);
	}

}
