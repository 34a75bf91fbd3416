/*
 * Fills each shop row from a ShopData entry through a view holder that is created once per
 * inflated view and reused. setData shows the recommendation marker when sort is 2, loads the
 * logo, sets the star rating and picks the authority icon from that rating, and converts distance
 * to kilometres. Optional chain type, qualification and grade texts are hidden when empty. Up to
 * three service mark tags are added, with their backgrounds cycling through the three colors.
 */
package com.solvolin.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvolin.app.FindShopActivity;
import com.solvolin.app.R;
import com.solvolin.app.network.data.FindShopData;
import com.solvolin.app.utils.BitmapLoader;
import com.solvolin.app.utils.OtherUtils;

import java.util.List;

public class FindShopAdapter extends BaseAdapter {
	/**
	 * Backgrounds for the service mark tags, picked by tag index modulo 3.
	 */
	int[] colors = { R.drawable.shape_color_bg1, R.drawable.shape_color_bg2,
			R.drawable.shape_color_bg3 };
	/**
	 * Must not be null, since getCount reads its size directly.
	 */
	private List<FindShopData.ShopData> mList;
	private Context context;
	private LayoutInflater inflater;

	public FindShopAdapter(Context context, List<FindShopData.ShopData> mList) {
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
		ViewHolder viewHolder;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.listitem_find_shop, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		FindShopData.ShopData shopData = mList.get(position);
		viewHolder.setData(shopData);
		return convertView;
	}

	private class ViewHolder {
		private LinearLayout layoutLook;
		private RatingBar starView;
		private TextView textChaintype;
		private ImageView imgAuthority;
		private TextView textGrade;
		private TextView textCommentNumb;
		private TextView loc2;
		private TextView title;
		private TextView textAddress;
		private TextView textQualification;

		private ImageView imageView;
		private View imgRecom;

		public ViewHolder(View view) {
			layoutLook = (LinearLayout) view.findViewById(R.id.layoutLook);
			title = (TextView) view.findViewById(R.id.title);
			loc2 = (TextView) view.findViewById(R.id.loc2);
			textAddress = (TextView) view.findViewById(R.id.textAddress);
			textGrade = (TextView) view.findViewById(R.id.textGrade);
			textChaintype = (TextView) view.findViewById(R.id.textChaintype);
			imgAuthority = (ImageView) view.findViewById(R.id.imgAuthority);
			textCommentNumb = (TextView) view
					.findViewById(R.id.textCommentNumb);
			textQualification = (TextView) view
					.findViewById(R.id.textQualification);
			starView = (RatingBar) view.findViewById(R.id.star);

			imageView = (ImageView) view.findViewById(R.id.ImageView01);
			imgRecom = view.findViewById(R.id.imgRecom);
		}

		private void setData(FindShopData.ShopData shopData) {
			// INVISIBLE rather than GONE keeps the marker's space, so the row layout does not
			// shift between recommended and ordinary shops.
			imgRecom.setVisibility( 2 == shopData.getSort() ? View.VISIBLE : View.INVISIBLE);
			BitmapLoader.displayImage(context, shopData.logo, imageView);
			title.setText(shopData.providerName);
			textAddress.setText(shopData.providerAddress);
			starView.setRating((float) shopData.creditrank);
			imgAuthority.setImageResource(FindShopActivity
					.getGB((int) starView.getRating()));
			// Distance is divided by 1000.0 before formatting; for example, 2350 becomes 2.35,
			// which doubleDot1 then formats before km is added.
			double d = shopData.distance / 1000.0;
			loc2.setText(OtherUtils.doubleDot1(d) + "km");
			textCommentNumb.setText(shopData.getCommentNum() + "条评论");
			if (TextUtils.isEmpty(shopData.chaintype)) {
				textChaintype.setVisibility(View.GONE);
			} else {
				textChaintype.setVisibility(View.VISIBLE);
				textChaintype.setText(shopData.chaintype);
			}
			if (TextUtils.isEmpty(shopData.qualification)) {
				textQualification.setVisibility(View.GONE);
			} else {
				textQualification.setVisibility(View.VISIBLE);
				textQualification.setText(shopData.qualification);
			}
			if(TextUtils.isEmpty(shopData.getGrade())){
				textGrade.setVisibility(View.GONE);
			}else{
				textGrade.setVisibility(View.VISIBLE);
				textGrade.setText(shopData.getGrade());
			}
			// add look
			layoutLook.removeAllViews();
			// getServicemark must return a non-null array; an empty array adds no tags.
			String[] strings = shopData.getServicemark();
			for (int i = 0; i < strings.length; i++) {
				TextView tv = getLookTextView(i);
				tv.setText(strings[i]);
				layoutLook.addView(tv);
				// at most three marks are shown
				if (i == 2) {
					break;
				}
			}
		}

	}

	/**
	 * Builds one service mark tag with white 10sp text and a background chosen by its index.
	 */
	private TextView getLookTextView(int index) {
		TextView tv = new TextView(context);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(10);
		// Index 0 gets bg1, 1 gets bg2 and 2 gets bg3; the modulo keeps any larger index inside
		// the array.
		tv.setBackgroundResource(colors[index % 3]);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Padding and margins are raw pixel values, so tag spacing changes with screen density.
		tv.setPadding(5, 0, 5, 0);
		llp.setMargins(3, 0, 3, 0);
		tv.setLayoutParams(llp);
		return tv;
	}
}
