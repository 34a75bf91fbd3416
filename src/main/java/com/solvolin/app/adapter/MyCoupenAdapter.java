/*
 * Binds the coupon list to listitem_coupen rows and marks the ones whose id is in selectIds. Both
 * lists are held by reference, so a caller that changes selectIds sees the new marks on the next
 * redraw. A row is enabled only when the coupon's status is 1.
 */
package com.solvolin.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvolin.app.R;

import java.util.List;

/**
 * The user's coupons: value, name, end date and state; the coupon chosen for the order is marked.
 */
public class MyCoupenAdapter extends BaseAdapter {

	/** One coupon as the coupon list sends it. */
	public static class Model {
		public String id;
		public int price;
		/** 1 = usable, 2 = used, 3 = expired. */
		public int status;
		/** 1 = for one service (opens its page), 2 = for a shop. */
		public int type;
		public long providerid;
		public String name;
		public String enddate;
	}

	private Context context;
	private List<Model> list;
	private List<String> selectIds;

	public MyCoupenAdapter(Context context, List<Model> list, List<String> selectIds) {
		this.context = context;
		this.list = list;
		this.selectIds = selectIds;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_coupen, parent, false);
		}
		Model model = list.get(position);
		((TextView) convertView.findViewById(R.id.price)).setText("￥" + model.price);
		((TextView) convertView.findViewById(R.id.name)).setText(model.name);
		((TextView) convertView.findViewById(R.id.date)).setText(model.enddate);
		// The status text is looked up using the raw status as an index. A status outside the
		// array gives empty text instead of an exception.
		String[] states = context.getResources().getStringArray(R.array.coupen_status);
		((TextView) convertView.findViewById(R.id.status))
				.setText(model.status >= 0 && model.status < states.length ? states[model.status] : "");
		// Any status other than 1 leaves the row disabled.
		convertView.setEnabled(model.status == 1);
		// A null selectIds means nothing is selected; ids are matched by string equality.
		convertView.findViewById(R.id.selected)
				.setVisibility(selectIds != null && selectIds.contains(model.id) ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
