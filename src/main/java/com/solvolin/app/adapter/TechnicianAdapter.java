/*
 * Binds Technician entries to listitem_find_technician rows through a ViewHolder kept in the row's
 * tag. The holder looks up the views and sets the avatar border once per inflated row, and setData
 * rebinds every field on each reuse. The chain-type label is shown only when the technician has
 * one.
 */
package com.solvolin.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvolin.app.R;
import com.solvolin.app.model.Technician;
import com.solvolin.app.utils.BitmapLoader;
import com.solvolin.app.utils.OtherUtils;
import com.makeramen.RoundedImageView;

import java.util.List;

/**
 * Rows of the technician list (find technicians, collected technicians).
 */
public class TechnicianAdapter extends BaseAdapter {
	private Context context;
	private List<Technician> mList;
	private LayoutInflater inflater;

	public TechnicianAdapter(Context context, List<Technician> mList) {
		this.context = context;
		this.mList = mList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the layout params written on the root in XML are
			// dropped; the holder is attached as the tag so that reuse can find it.
			convertView = inflater.inflate(R.layout.listitem_find_technician, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setData(mList.get(position));
		return convertView;
	}

	/**
	 * Not static, because setData needs the adapter's context for BitmapLoader.
	 */
	private class ViewHolder {
		private RoundedImageView img;
		private TextView name;
		private TextView rank;
		private TextView textWorkTime;
		private TextView textTechChaintype;
		private TextView ordernum;
		private TextView textDist;
		private RatingBar star;

		public ViewHolder(View view) {
			img = (RoundedImageView) view.findViewById(R.id.img);
			name = (TextView) view.findViewById(R.id.name);
			rank = (TextView) view.findViewById(R.id.rank);
			textWorkTime = (TextView) view.findViewById(R.id.textWorkTime);
			textTechChaintype = (TextView) view.findViewById(R.id.textTechChaintype);
			ordernum = (TextView) view.findViewById(R.id.ordernum);
			textDist = (TextView) view.findViewById(R.id.textDist);
			star = (RatingBar) view.findViewById(R.id.star);
			// Border width and colour are the same for every technician, so they are set once here
			// rather than on each bind.
			img.setBorderWidth(2f);
			img.setBorderColor(0xff969696);
		}

		public void setData(Technician technician) {
			BitmapLoader.displayImage(context, technician.icon, img);
			name.setText(technician.userName);
			rank.setText(technician.getOccupationLevel());
			// The suffix is appended as it is: 3 shows as "3年".
			textWorkTime.setText(technician.workExperience + "年");
			// Concatenated with "" so that setText receives a string.
			ordernum.setText(technician.technicianOrderNum + "");
			// distance is in metres: 2350 shows as "2.4km"
			textDist.setText(OtherUtils.doubleDot1(technician.distance / 1000.0) + "km");
			star.setRating(technician.markpoint);
			// Both branches set the visibility, because a reused row may have been hidden for an
			// earlier technician.
			if (TextUtils.isEmpty(technician.chaintype)) {
				textTechChaintype.setVisibility(View.GONE);
			} else {
				textTechChaintype.setVisibility(View.VISIBLE);
				textTechChaintype.setText(technician.chaintype);
			}
		}
	}
}
