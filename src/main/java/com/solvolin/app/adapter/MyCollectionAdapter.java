/*
 * Lists the collected shops from Model entries, binding logo, name, address, rating, comment count
 * and a distance text in kilometres. Model's fields are private and only the id has an accessor;
 * the adapter reads the other fields directly because Model is nested in it. Telephone and
 * coordinates are stored but never shown.
 */
package com.solvolin.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvolin.app.R;
import com.solvolin.app.utils.BitmapLoader;

import java.util.List;

/**
 * The shops the user collected: logo, name, address, mark, comments and distance.
 */
public class MyCollectionAdapter extends BaseAdapter {

	public static class Model {
		private String id;
		private String providerName;
		private String providerAddress;
		private String telephone;
		private int commentNum;
		private String logo;
		private float commentMarkPoint;
		private float longitude;
		private float latitude;
		private float distance;

		public Model(String id, String providerName, String providerAddress, String telephone, int commentNum,
				String logo, float commentMarkPoint, float longitude, float latitude, float distance) {
			this.id = id;
			this.providerName = providerName;
			this.providerAddress = providerAddress;
			this.telephone = telephone;
			this.commentNum = commentNum;
			this.logo = logo;
			this.commentMarkPoint = commentMarkPoint;
			this.longitude = longitude;
			this.latitude = latitude;
			this.distance = distance;
		}

		/**
		 * The id is the only Model field readable from outside this file.
		 */
		public String getId() {
			return id;
		}
	}

	private Context context;
	private List<Model> list;

	public MyCollectionAdapter(Context context, List<Model> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_my_collection, parent, false);
		}
		Model model = list.get(position);
		ImageView logo = (ImageView) convertView.findViewById(R.id.logo);
		// The placeholder is set before loading so that a reused row does not show the previous
		// shop's logo in the meantime.
		logo.setImageResource(R.drawable.shop_icon_null);
		BitmapLoader.displayImage(context, model.logo, logo);
		((TextView) convertView.findViewById(R.id.name)).setText(model.providerName);
		((TextView) convertView.findViewById(R.id.address)).setText(model.providerAddress);
		((RatingBar) convertView.findViewById(R.id.star)).setRating(model.commentMarkPoint);
		((TextView) convertView.findViewById(R.id.comment_num)).setText(String.valueOf(model.commentNum));
		((TextView) convertView.findViewById(R.id.distance))
				.setText(Math.round(model.distance / 100) / 10.0f + "km");
		return convertView;
	}
}
