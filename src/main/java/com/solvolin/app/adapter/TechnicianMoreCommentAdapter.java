/*
 * Binds technician comments into recycled rows of one layout, and each row keeps its views in a
 * ViewHolder stored as the row's tag. The detail-page flag is read on every bind. When it is set,
 * each row clamps the text to two ellipsized lines and hides the comment picture. Otherwise the
 * picture shows whenever the comment has an image address. A comment with no consumer gets the
 * default portrait and a masked name instead of a loaded avatar.
 */
package com.solvolin.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvolin.app.R;
import com.solvolin.app.model.TechnicianComment;
import com.solvolin.app.utils.BitmapLoader;

import java.util.List;

/**
 * Users' comments on a technician. On the technician's page (detail page) the rows are short:
 * two lines of text and no picture; the full list shows everything.
 */
public class TechnicianMoreCommentAdapter extends BaseAdapter {
	private Context context;
	private List<TechnicianComment> mList;
	private LayoutInflater inflater;
	/**
	 * Read at bind time, so a change only affects rows bound after it, not rows already on screen.
	 */
	private boolean detailPage = false;

	public TechnicianMoreCommentAdapter(Context context, List<TechnicianComment> mList) {
		this.context = context;
		this.mList = mList;
		inflater = LayoutInflater.from(context);
	}

	public void setDetailPage(boolean detailPage) {
		this.detailPage = detailPage;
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
		// Ids are plain positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when the list offers no recycled view; a recycled row carries its
		// holder in the tag, so the findViewById lookups run once per row view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_technician_comment, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setData(mList.get(position));
		return convertView;
	}

	private class ViewHolder {
		private ImageView icon;
		private TextView name;
		private TextView time;
		private RatingBar star;
		private TextView content;
		private TextView label;
		private ImageView image;

		public ViewHolder(View view) {
			icon = (ImageView) view.findViewById(R.id.icon);
			name = (TextView) view.findViewById(R.id.name);
			time = (TextView) view.findViewById(R.id.time);
			star = (RatingBar) view.findViewById(R.id.star);
			content = (TextView) view.findViewById(R.id.content);
			label = (TextView) view.findViewById(R.id.label);
			image = (ImageView) view.findViewById(R.id.image);
		}

		public void setData(TechnicianComment comment) {
			// Both the avatar and the name come from consumer, so without one the row falls back
			// to the default portrait and a masked name.
			if (comment.consumer != null) {
				BitmapLoader.displayImage(context, comment.consumer.icon, icon);
				name.setText(comment.consumer.getUserName());
			} else {
				icon.setImageResource(R.drawable.default_portrait);
				name.setText("****");
			}
			time.setText(comment.getTimes());
			star.setRating(comment.markpoint);
			content.setText(comment.getContent());
			if (detailPage) {
				content.setMaxLines(2);
				content.setEllipsize(TextUtils.TruncateAt.END);
			}
			// The labels line is removed entirely when the comment has none, so no blank gap is
			// left; labels that are present are joined with two spaces.
			List<String> labels = comment.getListLabel();
			label.setVisibility(labels.size() > 0 ? View.VISIBLE : View.GONE);
			label.setText(TextUtils.join("  ", labels));
			// On the detail page the picture is always hidden. Elsewhere it is hidden whenever the
			// image address is empty, so a recycled row never keeps an earlier comment's picture.
			if (detailPage || TextUtils.isEmpty(comment.image)) {
				image.setVisibility(View.GONE);
			} else {
				image.setVisibility(View.VISIBLE);
				BitmapLoader.displayImage(context, comment.image, image);
			}
		}
	}
}
