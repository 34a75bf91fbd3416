/*
 * Shows a shop's services in a list nested inside a scrolling parent, then scrolls that parent so
 * the first checked service below the screen comes into view. newInstance stores the shop id, the
 * service id and the main model (as Gson JSON) in the arguments, and onCreate reads them back and
 * takes the row list from the hosting DetailActivity. onViewCreated builds the adapter with the
 * activity's buy button and makes a tap on a type-2 row toggle its open state. A posted runnable
 * from init uses getFirstSelectOffset to decide how far the outer view scrolls.
 */
package com.solvolin.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.DetailActivity;
import com.solvolin.app.R;
import com.solvolin.app.adapter.DetailServiceAdapter;
import com.solvolin.app.utils.Sysout;
import com.solvolin.app.widget.ListViewForScrollView;

import java.util.List;

public class DetailServiceFragment extends BaseFragment {

	private long shop_id;

	private int forService;

	private List<DetailServiceAdapter.Render> list;

	private ListViewForScrollView listView;

	private DetailServiceAdapter adapter;

	private Button btnBuy;

	private DetailMainFragment.Model model;

	public static DetailServiceFragment newInstance(Context context,
			long shop_id, int forservice, DetailMainFragment.Model modelMain) {

		DetailServiceFragment fragment = new DetailServiceFragment();

		Bundle args = new Bundle();
		args.putLong("shop_id", shop_id);
		args.putInt("forservice", forservice);
		args.putString("model", new Gson().toJson(modelMain));
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		shop_id = args.getLong("shop_id");
		forService = args.getInt("forservice");

		// The host must be a DetailActivity, or this cast throws ClassCastException.
		list = ((DetailActivity) getActivity()).getRenders();

		model = new Gson().fromJson(args.getString("model"),
				new TypeToken<DetailMainFragment.Model>() {
				}.getType());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.detail_service_layout, null);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		listView = (ListViewForScrollView) view.findViewById(R.id.listview);
		// The button is looked up in the activity's layout, not this fragment's, so the activity
		// must contain R.id.mul.
		btnBuy = (Button) getActivity().findViewById(R.id.mul);

		init();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				DetailServiceAdapter.Render render = adapter.getItem(position);

				// Only type-2 rows expand or collapse; taps on other rows do nothing here.
				if (render.getType() == 2) {

					if (render.isOpened()) {
						render.setOpen(false);
					} else {
						render.setOpen(true);
					}

					adapter.notifyDataSetChanged();

				}

			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Returns the screen y of the first checked, non-type-1 row whose child view lies below the
	 * display height, or -1 if none does. For example, with a 1920 px display and that row's top
	 * at 2300, it returns 2300.
	 */
	public int getFirstSelectOffset() {

		int ret = -1;

		for (int i = 0; i < list.size(); i++) {

			if (list.get(i).getType() != 1 && list.get(i).isChecked()) {

				int[] location = new int[2];
				// location[1]:控件在屏幕上的y坐标
				if (listView != null && listView.getChildAt(i) != null) {

					// Rows that are checked but still on screen fail this test and the loop moves
					// on to the next row.
					listView.getChildAt(i).getLocationOnScreen(location);

					WindowManager wm = (WindowManager) getActivity()
							.getSystemService(Context.WINDOW_SERVICE);

					if (location[1] > wm.getDefaultDisplay().getHeight()) {

						ret = location[1];

						break;

					}

				}

			}

		}

		return ret;

	}

	private void init() {

		Sysout.out("this serviceid222222 = " + forService);

		adapter = new DetailServiceAdapter(getActivity(), list, shop_id, model,
				btnBuy, forService);

		listView.setAdapter(adapter);

		// 滚动外层视图，使第一个已选中的条目可见
		Handler mHandler = new Handler();
		// Posting with zero delay runs the scroll on a later pass of the main looper instead of
		// inline, after setAdapter.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				try {

					View view = null;

					// The fragment may be detached by the time this runs, so a null activity skips
					// the scroll.
					if (getActivity() != null
							&& getActivity().findViewById(R.id.lresult2) != null) {

						view = getActivity().findViewById(R.id.lresult2);

					}

					if (view != null) {

						int ret = getFirstSelectOffset();

						if (ret > 0) {

							int[] location = new int[2];

							view.getLocationOnScreen(location);

							// Subtracting the outer view's own screen y turns the row's absolute
							// position into a scroll offset. With the row at 2300 and the view at
							// 200, this scrolls to 2100.
							view.scrollTo(0, ret - location[1]);

						} else {

							// If no checked row was found (result -1), the outer view returns to
							// the top.
							view.scrollTo(0, 0);

						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 0);

	}

}
