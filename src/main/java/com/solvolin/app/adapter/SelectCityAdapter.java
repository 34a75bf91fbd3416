/*
 * Displays a flat, already ordered list of Render rows, with letter rows and city rows in the
 * order the caller arranged them. Model holds the letter-grouped data that such rows are built
 * from. The two kinds of row use separate layouts and separate view types, so the ListView only
 * hands a recycled view back to a row of the same kind. The city whose id equals the cityId given
 * at construction is drawn in red.
 */
package com.solvolin.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvolin.app.R;
import com.solvolin.app.network.data.CityMode;

import java.util.List;

/**
 * Flat list of rows: TYPE_SPLI rows show an index letter, TYPE_DATA rows a city; the city chosen
 * before is marked.
 */
public class SelectCityAdapter extends BaseAdapter {

	public static final int TYPE_SPLI = 1;
	public static final int TYPE_DATA = 2;

	private Context context;
	private List<Render> renders;
	private int cityId;

	public SelectCityAdapter(Context context, List<Render> renders, int cityId) {
		this.context = context;
		this.renders = renders;
		this.cityId = cityId;
	}

	@Override
	public int getCount() {
		return renders.size();
	}

	@Override
	public Object getItem(int position) {
		return renders.get(position);
	}

	/**
	 * Same as getItem but typed, so callers can read the id and type of a tapped row without
	 * casting.
	 */
	public Render getItemCityId(int position) {
		return renders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the number of distinct values getItemViewType returns, here 0 and 1.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The row types are mapped to 0 and 1 because view types must lie in
		// 0..getViewTypeCount()-1; TYPE_SPLI is 1 and TYPE_DATA is 2, so they can't be used as
		// they are. Any type other than TYPE_SPLI counts as a city row.
		return renders.get(position).getType() == TYPE_SPLI ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Render render = renders.get(position);
		// A non-null convertView is reused as it is; getItemViewType makes sure it came from a row
		// with the same layout.
		if (render.getType() == TYPE_SPLI) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.city_item_title, null);
			}
			((TextView) convertView.findViewById(R.id.catalog)).setText(render.getLetter());
		} else {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.city_item, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.title);
			name.setText(render.getName());
			// The colour is set in both cases so that a reused row does not keep the red of the
			// chosen city.
			name.setTextColor(render.getId() == cityId ? Color.RED : Color.BLACK);
		}
		return convertView;
	}

	/**
	 * One row: type TYPE_SPLI (letter) or TYPE_DATA (city id and name).
	 */
	public static class Render {
		private int id;
		private int type;
		private String name;
		private String letter;

		public Render(int id, int type, String name, String letter) {
			this.id = id;
			this.type = type;
			this.name = name;
			this.letter = letter;
		}

		public int getId() {
			return id;
		}

		public int getType() {
			return type;
		}

		public String getName() {
			return name;
		}

		public String getLetter() {
			return letter;
		}
	}

	/**
	 * The cities under one index letter, as the server groups them.
	 */
	public static class Model {
		private String letter;
		private List<CityMode> list;

		public String getLetter() {
			return letter;
		}

		public void setLetter(String letter) {
			this.letter = letter;
		}

		public List<CityMode> getList() {
			return list;
		}

		public void setList(List<CityMode> list) {
			this.list = list;
		}
	}
}
