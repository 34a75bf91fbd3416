/*
 * Extends SimpleExpandableListAdapter, which binds text from the group and child maps, and adds
 * two things. Each child row's image comes from the child's "logo" entry through BitmapLoader.
 * Each group row's numb text shows how many children that group has. The adapter keeps its own
 * reference to childData so it can read both.
 */
package com.solvolin.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.solvolin.app.R;
import com.solvolin.app.utils.BitmapLoader;

import java.util.List;
import java.util.Map;

public class CarCareExpandableListAdapter extends SimpleExpandableListAdapter {

	Context context;
	List<? extends List<? extends Map<String, ?>>> childData;

	public CarCareExpandableListAdapter(Context context, List<? extends Map<String, ?>> groupData, int groupLayout, String[] groupFrom, int[] groupTo,
			List<? extends List<? extends Map<String, ?>>> childData, int childLayout, String[] childFrom, int[] childTo) {
		super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo);
		this.childData = childData;
		this.context = context;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		// Set on every call, because a recycled convertView still shows an earlier child's
		// logo.
		String logo = "";
		// An index or cast failure leaves logo as the empty string, while a missing key yields
		// null instead.
		try {
			logo = (String)childData.get(groupPosition).get(childPosition).get("logo");
		} catch (Exception e) {
		}
		ImageView imgView = (ImageView) view.findViewById(R.id.img);
		BitmapLoader.displayImage(context,logo,imgView);
		return view;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = super.getGroupView(groupPosition, isExpanded, convertView, parent);
		TextView numbTxt = (TextView) view.findViewById(R.id.numb);
		// childData needs an entry for every group position, or this get throws.
		List<? extends Map<String, ?>> list = childData.get(groupPosition);
		// Shows how many children the group has, e.g. "3", on every call, recycled rows too.
		numbTxt.setText(""+list.size());
		return view;
	}

}
