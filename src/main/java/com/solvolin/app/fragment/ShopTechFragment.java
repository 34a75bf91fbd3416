/*
 * Shows a shop's technicians in a grid inside a scroll view and opens a technician's detail screen
 * when one is tapped. newInstance stores the list as JSON in the arguments, onCreate reads it back
 * into the list field, and onViewCreated binds an adapter that reads that same list. The grid
 * height is set explicitly from measured item heights, counted in pairs as two columns, so every
 * row shows at once. After the first layout pass, the host view with id lresult2 is scrolled back
 * to the top.
 */
package com.solvolin.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.R;
import com.solvolin.app.TechnicianDetailActivity;
import com.solvolin.app.network.ShopDetailRequest;
import com.solvolin.app.utils.BitmapLoader;
import com.solvolin.app.widget.GridViewForScrollView;
import com.makeramen.RoundedImageView;

import java.util.List;

public class ShopTechFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	/**
	 * Created in onViewCreated and used by ConsumerAdapter.getView, so the adapter must not build
	 * rows before onViewCreated has run.
	 */
	private LayoutInflater inflater;
	private GridViewForScrollView gridView;
	private ConsumerAdapter adapter;

	/**
	 * The list is stored as a JSON string under the key "list" and turned back into objects in
	 * onCreate, so the fragment can be rebuilt from its arguments alone.
	 */
	public static ShopTechFragment newInstance(List<ShopDetailRequest.Consumer> list) {
		ShopTechFragment fragment = new ShopTechFragment();
		Bundle bundle = new Bundle();
		bundle.putString("list", new Gson().toJson(list));
		fragment.setArguments(bundle);
		return fragment;
	}

	private View horizontalScrollView1;
	private List<ShopDetailRequest.Consumer> list;
	private GridView gridViewConsumer;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String json = getArguments().getString("list", "");
		// An anonymous TypeToken subclass keeps the generic element type, so Gson builds Consumer
		// objects rather than untyped maps.
		list = new Gson().fromJson(json, new TypeToken<List<ShopDetailRequest.Consumer>>() {
		}.getType());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_shop_tech, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		inflater = LayoutInflater.from(getActivity());
		gridView = (GridViewForScrollView) view.findViewById(R.id.gridview);
		adapter = new ConsumerAdapter();
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Measuring the grid can scroll the surrounding container, so once the first layout has
		// finished the outer view is reset to its top.
		gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// The listener removes itself at once, so the reset happens only after the first
				// layout and not on every later one.
				gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				Handler mHandler = new Handler();
				// Posting with zero delay runs the reset on a later pass of the main loop, after
				// the current layout has completed.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The activity can be gone by the time the posted task runs, so both the
						// activity and the target view are checked first.
						if (getActivity() != null && getActivity().findViewById(R.id.lresult2) != null)
							getActivity().findViewById(R.id.lresult2).scrollTo(0, 0);
					}
				}, 0);
			}
		});
		// Must come after setAdapter, because the height is measured from the rows the adapter
		// creates.
		setGridViewHeightBasedOnChildren(gridView);

		gridView.setOnItemClickListener(this);
		TextView textnum = (TextView) view.findViewById(R.id.textnum);
		// Shows the count in brackets with the 人 suffix, for example 5 technicians give "(5人)".
		textnum.setText("(" + list.size() + "人)");
	}

	/**
	 * Works in pairs of items as if the grid has two columns: each pair adds the taller of its two
	 * heights, and an odd last item adds its own height. For measured heights 100, 120 and 90, the
	 * first pair adds 120 and the lone third item adds 90, giving 210.
	 */
	public void setGridViewHeightBasedOnChildren(GridView gridView) {
		// 获取GridView对应的Adapter
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		//为了循环遍历的时候记忆住左边一列的子view的高度。
		int leftHeight = 0;
		// Each row is built by a fresh getView call with no recycled view, purely to measure it,
		// and is then thrown away.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, gridView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			if (i % 2 == 0) {
				// 记住左边一列子项的高度
				leftHeight = listItem.getMeasuredHeight();

				// Only an item at an even index that is also last has no right-hand partner, so
				// its height is added here alone.
				if (i == listAdapter.getCount() - 1) {
					//如果是最后一个的左边的，那么要加上本身的高度。
					totalHeight += leftHeight;
				}

			} else {
				int rightHeight = listItem.getMeasuredHeight();
				//算出左右两边哪个高度大，如果高度相同，取吱一个。
				totalHeight += leftHeight > rightHeight ? leftHeight : rightHeight;
			}
		}

		// Writing the total into the layout params makes the grid exactly that tall inside its
		// scrolling parent.
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		gridView.setLayoutParams(params);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the fragment's list directly, the same list the adapter draws from,
		// so taps line up with the rows shown.
		ShopDetailRequest.Consumer pro = list.get(position);
		long tid = pro.id;
		TechnicianDetailActivity.open(getActivity(), tid);
	}

	class ConsumerAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is; every field is then set again below, so nothing from
			// an earlier item is meant to carry over.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.griditem_consumer, null);// 获得子项的布局
			}
			RoundedImageView imageView = (RoundedImageView) convertView.findViewById(R.id.icon);
			imageView.setBorderColor(0xff969596);
			imageView.setBorderWidth(2f);

			TextView textName = (TextView) convertView.findViewById(R.id.textName);
			TextView textTechLevel = (TextView) convertView.findViewById(R.id.textTechLevel);
			final ShopDetailRequest.Consumer consumer = list.get(position);
			if (consumer.icon != null && consumer.icon.length() > 0) {
				BitmapLoader.displayImage(getActivity(), consumer.icon, imageView);
			}

			textName.setText(consumer.username);
			textTechLevel.setText(consumer.getOccupationLevel());

			ImageView imgBrand = (ImageView) convertView.findViewById(R.id.imgBrand);
			imgBrand.setVisibility(View.GONE);
			switch (consumer.modal) {
			case 1:
				imgBrand.setImageResource(R.drawable.img_brand1);
				break;
			case 2:
				imgBrand.setImageResource(R.drawable.img_brand2);
				break;
			case 3:
				imgBrand.setImageResource(R.drawable.img_brand3);
				break;
			default:
				imgBrand.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

}
