/*
 * Reuses the parent's list, count and ids, but inflates its own row layout and fills in only the
 * service name.
 */
package com.solvolin.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvolin.app.CarCheckResultActivity;
import com.solvolin.app.R;

import java.util.List;

/**
 * The other services the car may take, not due by the check: the service name only.
 */
public class CheckResultOtherAdapter extends CheckResultAdapter {

	public CheckResultOtherAdapter(Context context, List<CarCheckResultActivity.CheckResult> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_check_result_other, null);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).getServiceName());
		return convertView;
	}
}
