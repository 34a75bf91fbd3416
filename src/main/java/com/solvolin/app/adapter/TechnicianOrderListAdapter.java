/*
 * Turns technician bookings into recycled rows that show the booking date with its year, the
 * technician's name, the provider's name, the booking code and a coloured status. getView inflates
 * a row only once and keeps its views in a ViewHolder tag. Each call then rebinds every field from
 * the booking at that position. A missing technician or provider shows as empty text instead of
 * failing.
 */
package com.solvolin.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvolin.app.R;
import com.solvolin.app.model.TechnicianOrder;
import com.solvolin.app.utils.OtherUtils;

import java.util.List;

/**
 * Rows of the technician bookings list; a tap on a row goes to the list's item click.
 */
public class TechnicianOrderListAdapter extends BaseAdapter {
	private List<TechnicianOrder> mList;
	private LayoutInflater inflater;

	public interface itemAction {
		void onAction(long id);
	}

	public TechnicianOrderListAdapter(Context context, List<TechnicianOrder> mList, itemAction action) {
		this.mList = mList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so the id follows the row, not the booking.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row pays for inflation and view lookups; a recycled row brings its ViewHolder
		// back through the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_technician_order, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setData(mList.get(position));
		return convertView;
	}

	private class ViewHolder {
		private TextView orderdate;
		private TextView name;
		private TextView title;
		private TextView no;
		private TextView status;

		public ViewHolder(View view) {
			orderdate = (TextView) view.findViewById(R.id.orderdate);
			name = (TextView) view.findViewById(R.id.name);
			title = (TextView) view.findViewById(R.id.title);
			no = (TextView) view.findViewById(R.id.no);
			status = (TextView) view.findViewById(R.id.status);
		}

		public void setData(TechnicianOrder order) {
			orderdate.setText(OtherUtils.formatDateShowYear(order.createTime));
			// A null technician or provider gives an empty string, so a recycled row never shows
			// the previous booking's names.
			name.setText(order.technician != null ? order.technician.userName : "");
			title.setText(order.provider != null ? order.provider.providerName : "");
			no.setText(order.technicianOrderCode);
			// The text and the colour are both set on every bind, so a recycled row never keeps
			// the previous booking's colour.
			status.setText(order.getStatus());
			status.setTextColor(order.getStatusColor());
		}
	}
}
