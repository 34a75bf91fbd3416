/*
 * Lists plain id-and-text entries, one text per row. Each entry's own id is used as the row id, so
 * an item click receives that id directly instead of a position.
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
 * The sub-services of one service category, one name a row.
 */
public class TypeListAdapter extends BaseAdapter {

	private Context mContext;
	private List<Model> list;

	public TypeListAdapter(Context context, List<Model> list) {
		mContext = context;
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
		// Returning the model's id instead of the position means onItemClick's id argument names
		// the entry even if the rows move.
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is kept, so the text view is looked up on every bind of a reused row.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.type_list_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.text);
		tv.setText(list.get(position).getText());
		return convertView;
	}

	public static class Model {
		private int id;
		private String text;

		public Model(int id, String text) {
			this.id = id;
			this.text = text;
		}

		public int getId() {
			return id;
		}

		public String getText() {
			return text;
		}
	}
}
