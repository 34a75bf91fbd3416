/*
 * Feeds a grid from a list of CarBrandModel that the caller owns. A brand cell is inflated only
 * when no view can be reused, and its title and logo are refilled on every call. The list is read
 * live, so a change to it needs notifyDataSetChanged.
 */
package com.solvolin.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvolin.app.R;
import com.solvolin.app.model.CarBrandModel;
import com.solvolin.app.utils.BitmapLoader;

import java.util.List;

/**
 * The hot brands in the grid above the brand list: a logo and a name each.
 */
public class CarBrandHeadAdapter extends BaseAdapter {

	private Context context;
	private List<CarBrandModel> list;

	public CarBrandHeadAdapter(Context context, List<CarBrandModel> list) {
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
		// The position serves as the id, so ids change when the list does.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the grid supplies the layout params.
			convertView = LayoutInflater.from(context).inflate(R.layout.griditem_car_brand, null);
		}
		CarBrandModel model = list.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(model.title);
		BitmapLoader.displayImage(context, model.logo, (ImageView) convertView.findViewById(R.id.logo));
		return convertView;
	}
}
