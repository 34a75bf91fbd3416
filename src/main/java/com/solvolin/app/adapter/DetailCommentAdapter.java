/*
 * Feeds a list of shop comments: each row binds one Model to listitem_detail_comment and loads the
 * portrait through BitmapLoader. labelText turns the label string into tag texts. A nested
 * GridView shows the comment's pictures, and a tap on one opens PhotoMoreActivity at that picture.
 * The list passed in is held by reference, not copied, so a caller's later changes show on the
 * next redraw.
 */
package com.solvolin.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvolin.app.PhotoMoreActivity;
import com.solvolin.app.R;
import com.solvolin.app.utils.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Users' comments on a shop: portrait, name, service, stars, time, text, the picked tags and the
 * pictures (a tap opens them full screen).
 */
public class DetailCommentAdapter extends BaseAdapter {

	public static class Model {
		public String icon;
		public String serviceName;
		public float markpoint;
		public String nick;
		public String createTime;
		public String content;
		public ArrayList<String> images;
		/** The tags picked, by 1-based number, e.g. "1;3". */
		public String label;

		/**
		 * label is not set here; callers assign it after construction, and a null or empty label
		 * simply hides the tag line.
		 */
		public Model(String icon, String serviceName, float markpoint, String nick, String createTime,
				String content, ArrayList<String> images) {
			this.icon = icon;
			this.serviceName = serviceName;
			this.markpoint = markpoint;
			this.nick = nick;
			this.createTime = createTime;
			this.content = content;
			this.images = images;
		}
	}

	private Context context;
	private List<Model> list;

	public DetailCommentAdapter(Context context, List<Model> list) {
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
		return position;
	}

	/** "1;3" gives the texts of tags 1 and 3; unknown numbers are skipped. */
	public static String labelText(Context context, String label) {
		// A null or empty label gives "", which getView uses to hide the tag view.
		if (TextUtils.isEmpty(label)) {
			return "";
		}
		String[] names = context.getResources().getStringArray(R.array.comment_labels);
		StringBuilder text = new StringBuilder();
		// Example with five tag names: "1;x;9" keeps names[0] only, because "x" fails to parse and
		// 9 is out of range. The texts that are kept are joined by two spaces.
		for (String s : label.split(";")) {
			try {
				int i = Integer.parseInt(s.trim());
				if (i >= 1 && i <= names.length) {
					text.append(text.length() > 0 ? "  " : "").append(names[i - 1]);
				}
			} catch (NumberFormatException e) {
				// not a tag number
			}
		}
		return text.toString();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_detail_comment, parent, false);
		}
		final Model model = list.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		// The default portrait is set first so that a recycled row does not keep showing the
		// previous comment's portrait while the new one loads.
		icon.setImageResource(R.drawable.default_portrait);
		BitmapLoader.displayImage(context, model.icon, icon);
		((TextView) convertView.findViewById(R.id.nick)).setText(model.nick);
		((TextView) convertView.findViewById(R.id.service_name)).setText(model.serviceName);
		((RatingBar) convertView.findViewById(R.id.star)).setRating(model.markpoint);
		((TextView) convertView.findViewById(R.id.time)).setText(model.createTime);
		((TextView) convertView.findViewById(R.id.content)).setText(model.content);
		TextView label = (TextView) convertView.findViewById(R.id.label);
		String labels = labelText(context, model.label);
		label.setText(labels);
		label.setVisibility(labels.length() > 0 ? View.VISIBLE : View.GONE);
		GridView images = (GridView) convertView.findViewById(R.id.images);
		// A null image list becomes an empty one, so the grid adapter and the click listener
		// always have a list to use. With no pictures the grid is hidden.
		final ArrayList<String> urls = model.images == null ? new ArrayList<String>() : model.images;
		images.setVisibility(urls.isEmpty() ? View.GONE : View.VISIBLE);
		// Resource id 0 is never inflated, because getView builds or reuses a plain ImageView
		// itself. A new adapter is set on every bind, so the grid always follows the row it is in
		// now.
		images.setAdapter(new ArrayAdapter<String>(context, 0, urls) {
			@Override
			public View getView(int i, View view, ViewGroup group) {
				ImageView image = view instanceof ImageView ? (ImageView) view : new ImageView(context);
				image.setImageResource(R.drawable.shop_icon_null);
				BitmapLoader.displayImage(context, urls.get(i), image);
				return image;
			}
		});
		// The tap passes the whole URL list and the tapped index, so the full-screen screen can
		// show every picture of this comment, starting at the one tapped.
		images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
				PhotoMoreActivity.open(context, urls, i);
			}
		});
		return convertView;
	}
}
