/*
 * Fills a product grid from a list of Model entries: each cell inflates griditem_detail_shop once
 * and then rebinds picture, title and price whenever it is reused. The price string is shown
 * exactly as given, with no formatting or currency sign added.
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
import com.solvolin.app.utils.BitmapLoader;

import java.util.List;

/**
 * The shop's pictures (its products): picture, title and price.
 */
public class DetailShopAdapter extends BaseAdapter {

	public static class Model {
		public String pic;
		public String price;
		public String title;

		public Model(String pic, String price, String title) {
			this.pic = pic;
			this.price = price;
			this.title = title;
		}
	}

	private Context context;
	private List<Model> list;

	public DetailShopAdapter(Context context, List<Model> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.griditem_detail_shop, parent, false);
		}
		Model model = list.get(position);
		ImageView pic = (ImageView) convertView.findViewById(R.id.pic);
		// The placeholder goes in before the load so that a reused cell never shows the previous
		// product's picture while this one's arrives.
		pic.setImageResource(R.drawable.shop_icon_null);
		BitmapLoader.displayImage(context, model.pic, pic);
		((TextView) convertView.findViewById(R.id.title)).setText(model.title);
		((TextView) convertView.findViewById(R.id.price)).setText(model.price);
		return convertView;
	}
}
