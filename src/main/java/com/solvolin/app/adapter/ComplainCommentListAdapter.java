/*
 * Draws each ComplainCommentModel in a list owned by the caller as name, content and formatted
 * time. It uses one inflater made in the constructor and reuses rows when one is offered.
 */
package com.solvolin.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvolin.app.R;
import com.solvolin.app.network.ComplainCommentModel;
import com.solvolin.app.utils.OtherUtils;

import java.util.List;

/**
 * Comments on one complaint: writer, text and time. A reply to another comment is marked as one.
 */
public class ComplainCommentListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ComplainCommentModel> list;

	public ComplainCommentListAdapter(Context context, List<ComplainCommentModel> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The position, which the list screen uses as the index into its models.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_complain_comment, null);
		}
		ComplainCommentModel model = list.get(position);
		TextView textView = (TextView) convertView.findViewById(R.id.textName);
		// A null username shows a fixed guest label instead.
		textView.setText(model.username == null ? "游客" : model.username);
		textView = (TextView) convertView.findViewById(R.id.textContent);
		// A parentid above 0 marks a reply and gets a fixed reply prefix; 0 or below shows the
		// content plain.
		textView.setText(model.parentid > 0 ? "回复：" + model.content : model.content);
		textView = (TextView) convertView.findViewById(R.id.textTime);
		// create_time is passed unchanged to OtherUtils.formatDateShowYear.
		textView.setText(OtherUtils.formatDateShowYear(model.create_time));
		return convertView;
	}
}
