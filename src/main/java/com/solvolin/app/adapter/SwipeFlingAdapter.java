/*
 * Supplies one image card per URL from the caller's list, inflating listitem_swipe_img and loading
 * the URL into its ImageView. Because the list is not copied, the adapter's count and order follow
 * whatever the caller removes or adds. The caller still has to notify the adapter after such a
 * change for the view to pick it up.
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
 * Cards of a share's pictures for SwipeFlingAdapterView: one image card per URL, the top card
 * first. The list is the caller's own and is changed in place by it.
 */
public class SwipeFlingAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<String> urlList;

	public SwipeFlingAdapter(Context context, List<String> urlList) {
		this.context = context;
		this.urlList = urlList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return urlList.size();
	}

	@Override
	public Object getItem(int position) {
		return urlList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_swipe_img, parent, false);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		// Each bind loads the URL now at this position, so a reused card shows whatever picture
		// has moved into that slot.
		BitmapLoader.displayImage(context, urlList.get(position), img);
		return convertView;
	}
}
