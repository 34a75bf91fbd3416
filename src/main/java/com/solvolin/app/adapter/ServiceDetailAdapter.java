/*
 * Binds the steps of a service, each a service entry holding a caption and a picture URL, to
 * service_detail_item rows. Each row gets its caption, and its picture is loaded through
 * BitmapLoader. The list is held by reference and read fresh on every getView.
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
 * The steps of a shop service: each step's picture above its caption.
 */
public class ServiceDetailAdapter extends BaseAdapter {

	private Context mContext;
	private List<service> list;

	public ServiceDetailAdapter(Context context, List<service> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the layout params written on the root in XML are
			// dropped.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.service_detail_item, null);
		}
		service s = list.get(position);
		((TextView) convertView.findViewById(R.id.text)).setText(s.desc);
		BitmapLoader.displayImage(mContext, s.picUrl, (ImageView) convertView.findViewById(R.id.img));
		return convertView;
	}

	/**
	 * Plain holder; both fields go straight to the row views, and a null caption shows as empty
	 * text.
	 */
	public static class service {
		public String desc;
		public String picUrl;

		public service(String desc, String picUrl) {
			this.desc = desc;
			this.picUrl = picUrl;
		}
	}
}
