/*
 * Shows a question's pictures in a grid, one item_question_image cell per URL string, loading each
 * URL through BitmapLoader into the cell's ImageView. getItem returns the URL itself rather than a
 * view. The list is held by reference, so the count follows the caller's list.
 */
package com.solvolin.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solvolin.app.R;
import com.solvolin.app.utils.BitmapLoader;

import java.util.List;

/**
 * The pictures of a question, one cell each, loaded from their URLs.
 */
public class QuestionImageAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mList;

	public QuestionImageAdapter(Context context, List<String> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public String getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_question_image, parent, false);
		}
		BitmapLoader.displayImage(mContext, mList.get(position),
				(ImageView) convertView.findViewById(R.id.question_image));
		return convertView;
	}
}
