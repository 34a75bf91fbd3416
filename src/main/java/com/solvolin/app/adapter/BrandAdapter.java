/*
 * Feeds a list view with two kinds of row from one flat Render list: letter header rows of type
 * TYPE_SPLI, and brand rows with a name and an icon loaded through BitmapLoader. getView picks the
 * layout from each Render's type. It stores that type and a holder as tags on the row, and reuses
 * a recycled row only when its stored type matches. Model pairs a letter with a list of
 * CarBrandModel entries.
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
import com.solvolin.app.model.CarBrandModel;
import com.solvolin.app.utils.BitmapLoader;
import com.solvolin.app.utils.Sysout;

import java.util.List;

public class BrandAdapter extends BaseAdapter {

	/**
	 * Any type other than TYPE_SPLI is drawn as a brand row, so TYPE_DATA is never checked
	 * explicitly.
	 */
	public static final int TYPE_SPLI = 1;
	public static final int TYPE_DATA = 2;

	public BrandAdapter(Context context, List<Render> renders) {
		super();
		this.context = context;
		this.renders = renders;
	}

	public Context context;
	private List<Render> renders;

	public List<Render> getRenders() {
		return renders;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller must do that for the
	 * view to refresh.
	 */
	public void setRenders(List<Render> renders) {
		this.renders = renders;
	}

	@Override
	public int getCount() {
		return renders.size();
	}

	@Override
	public Object getItem(int position) {
		return renders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes if items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Render render = renders.get(position);
		Sysout.out("position ======= " + position + "; TYpe = " + render.getType() + "convertView = " + convertView);
		int type = render.getType();

		// tag_first holds the row's type and tag_second its holder; both tags are read again on
		// later binds of the same row.
		if (convertView == null) {
			if (type == TYPE_SPLI) {
				convertView = LayoutInflater.from(context).inflate(R.layout.brand_item_title, null);
				convertView.setTag(R.id.tag_first, type);
				convertView.setTag(R.id.tag_second, new ViewTitleHolder(convertView));
				Sysout.out("11111 ======= " + position + "; TYpe = " + render.getType());
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.brand_item, null);
				convertView.setTag(R.id.tag_first, type);
				convertView.setTag(R.id.tag_second, new ViewHolder(convertView));
				Sysout.out("22222 ======= " + position + "; TYpe = " + render.getType());
			}
		} else {
			// Every row built here sets tag_first, so the unboxing never sees null. A recycled row
			// of the other kind, such as a header offered for a brand position, is dropped and a
			// fresh one is inflated.
			if ((Integer) convertView.getTag(R.id.tag_first) != type) {
				if (type == TYPE_SPLI) {
					convertView = LayoutInflater.from(context).inflate(R.layout.brand_item_title, null);
					convertView.setTag(R.id.tag_first, type);
					convertView.setTag(R.id.tag_second, new ViewTitleHolder(convertView));
					Sysout.out("11111 ======= " + position + "; TYpe = " + render.getType());
				} else {
					convertView = LayoutInflater.from(context).inflate(R.layout.brand_item, null);
					convertView.setTag(R.id.tag_first, type);
					convertView.setTag(R.id.tag_second, new ViewHolder(convertView));
					Sysout.out("22222 ======= " + position + "; TYpe = " + render.getType());
				}
			}

		}
		// At this point the row's holder class always matches type, so the cast of tag_second
		// holds.
		if (type == TYPE_SPLI) {
			ViewTitleHolder gHolder = (ViewTitleHolder) convertView.getTag(R.id.tag_second);
			gHolder.tvLetter.setText(render.getLetter());
		} else {
			ViewHolder holder = (ViewHolder) convertView.getTag(R.id.tag_second);
			holder.tvTitle.setText(render.getName());
			// The icon is requested on every bind, including for recycled rows.
			BitmapLoader.displayImage(context, render.getIcon(), holder.tvLogo);
		}

		return convertView;
	}

	/**
	 * Data for one row: letter is read only for header rows, name and icon only for brand rows,
	 * and id by neither.
	 */
	public static class Render {
		private int id;

		public Render(int id, int type, String icon, String name, String letter) {
			super();
			this.id = id;
			this.type = type;
			this.icon = icon;
			this.name = name;
			this.setLetter(letter);
		}

		private String name;
		private String icon;
		private int type;
		private String letter;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getLetter() {
			return letter;
		}

		public void setLetter(String letter) {
			this.letter = letter;
		}

	}

	public static class Model {
		private String letter;
		private List<CarBrandModel> list;

		public String getLetter() {
			return letter;
		}

		public void setLetter(String letter) {
			this.letter = letter;
		}

		public List<CarBrandModel> getList() {
			return list;
		}

		public void setList(List<CarBrandModel> list) {
			this.list = list;
		}
	}

	/**
	 * Looks up a brand row's views once per inflated row, so later binds skip findViewById.
	 */
	public static class ViewHolder {

		TextView tvTitle;
		ImageView tvLogo;

		public ViewHolder(View view) {
			tvTitle = (TextView) view.findViewById(R.id.title);
			tvLogo = (ImageView) view.findViewById(R.id.logo);
		}
	}

	public static class ViewTitleHolder {

		TextView tvLetter;

		public ViewTitleHolder(View view) {
			tvLetter = (TextView) view.findViewById(R.id.catalog);
		}
	}
}
