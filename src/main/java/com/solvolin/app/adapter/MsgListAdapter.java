/*
 * Binds a list of message Models to listitem_msg rows. The three TextViews of each row are kept in
 * a ViewHolder stored as the view's tag, so a recycled row skips the lookups. Only title, sender
 * and time are shown; id and desc stay in the Model for other screens.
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
 * System messages: each row shows the title, the sender and the date.
 */
public class MsgListAdapter extends BaseAdapter {

	private Context context;
	private List<Model> list;

	public MsgListAdapter(Context context, List<Model> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be created before the data arrives.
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
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent, so the layout params written on the row's root in XML are
			// not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_msg, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Model model = list.get(position);
		holder.title.setText(model.title);
		holder.from.setText(model.from);
		holder.time.setText(model.time);
		return convertView;
	}

	/**
	 * One message; filled from the server's list and handed to the detail screen as JSON.
	 */
	public static class Model {
		public String id;
		public String title;
		public String desc;
		public String from;
		public String time;
	}

	/**
	 * Built once per inflated row; the tag that holds it is what lets getView skip findViewById on
	 * reuse.
	 */
	private static class ViewHolder {
		TextView title;
		TextView from;
		TextView time;

		ViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.title);
			from = (TextView) view.findViewById(R.id.from);
			time = (TextView) view.findViewById(R.id.time);
		}
	}
}
