/*
 * Lists named items with ids from a list the caller owns, one title a row, reusing rows when one
 * is offered. The list type accepts any Model subclass, which lets CarModelDetailAdapter reuse
 * this drawing unchanged.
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
 * The series of one brand, one name a row.
 */
public class CarModelAdapter extends BaseAdapter {

	private Context context;
	private List<? extends Model> list;

	public CarModelAdapter(Context context, List<? extends Model> list) {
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
		// Unlike position ids, this is the model's own id, so the id passed to an item click
		// listener identifies the item itself.
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_car_model, null);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(list.get(position).getName());
		return convertView;
	}

	/**
	 * An id and name pair, fixed once constructed.
	 */
	public static class Model {
		private int id;
		private String name;

		public Model(int id, String name) {
			this.id = id;
			this.name = name;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
