/*
 * Shows a list of CarCheckResultActivity.CheckResult rows, owned by the caller, with name,
 * interval text and price. Context and list are protected so CheckResultOtherAdapter can draw the
 * same data with its own row layout.
 */
package com.solvolin.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvolin.app.CarCheckResultActivity;
import com.solvolin.app.R;

import java.util.List;

/**
 * The maintenance items due for the car: the service, its interval and its price.
 */
public class CheckResultAdapter extends BaseAdapter {

	protected Context context;
	protected List<CarCheckResultActivity.CheckResult> list;

	public CheckResultAdapter(Context context, List<CarCheckResultActivity.CheckResult> list) {
		this.context = context;
		this.list = list;
	}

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
		// The position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_check_result, null);
		}
		// The price is shown after a fixed yuan sign, exactly as getPrice returns it and with no
		// formatting.
		CarCheckResultActivity.CheckResult result = list.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(result.getServiceName());
		((TextView) convertView.findViewById(R.id.desc)).setText(result.getIntervalDesc());
		((TextView) convertView.findViewById(R.id.price)).setText("￥" + result.getPrice());
		return convertView;
	}
}
