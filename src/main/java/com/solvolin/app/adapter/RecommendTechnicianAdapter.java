/*
 * Shows recommended Technician entries as grid cells with avatar, name and occupation level. A tap
 * on a cell is passed to the itemAction given at construction. The click listener is replaced on
 * every bind and captures that position's technician, so a recycled cell reports the technician it
 * currently shows.
 */
package com.solvolin.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvolin.app.R;
import com.solvolin.app.model.Technician;
import com.solvolin.app.utils.BitmapLoader;
import com.makeramen.RoundedImageView;

import java.util.List;

/**
 * Recommended technicians on the home page, one cell each; a tap hands the technician to the
 * itemAction.
 */
public class RecommendTechnicianAdapter extends BaseAdapter {
	private Context context;
	private List<Technician> mList;
	private LayoutInflater inflater;
	private itemAction action;

	public interface itemAction {
		void onAction(Technician technician);
	}

	public RecommendTechnicianAdapter(Context context, List<Technician> mList, itemAction action) {
		this.context = context;
		this.mList = mList;
		this.action = action;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the layout params written on the root in XML are
			// dropped.
			convertView = inflater.inflate(R.layout.griditem_recommend_technician, null);
		}
		final Technician technician = mList.get(position);
		RoundedImageView img = (RoundedImageView) convertView.findViewById(R.id.img);
		BitmapLoader.displayImage(context, technician.icon, img);
		((TextView) convertView.findViewById(R.id.name)).setText(technician.userName);
		((TextView) convertView.findViewById(R.id.rank)).setText(technician.getOccupationLevel());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null action is allowed; taps are then ignored.
				if (action != null) {
					action.onAction(technician);
				}
			}
		});
		return convertView;
	}
}
