/*
 * Lists the services of an order, each held as a map, and sums their agreed prices. Prices may
 * arrive as numbers or as text, so both the rows and getSumPrice read them through price(), which
 * turns anything missing or unreadable into 0.
 */
package com.solvolin.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import com.solvolin.app.R;

/**
 * The services of the order being submitted ({serviceId, serviceName, priceAgreement,
 * priceOrigin}) and the sum of their agreed prices.
 */
public class SubmitAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> list;

	public SubmitAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Example: 12 as an Integer gives 12.0, "9.5" gives 9.5, and null or "abc" gives 0.
	 */
	private static float price(Map<String, Object> item, String key) {
		Object v = item.get(key);
		if (v instanceof Number) {
			return ((Number) v).floatValue();
		}
		try {
			return v == null ? 0 : Float.parseFloat(v.toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Missing or unreadable agreed prices add 0, and an empty list sums to 0.
	 */
	public float getSumPrice() {
		float sum = 0;
		for (Map<String, Object> item : list) {
			sum += price(item, "priceAgreement");
		}
		return sum;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_submit, parent, false);
		}
		Map<String, Object> item = list.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(String.valueOf(item.get("serviceName")));
		((TextView) convertView.findViewById(R.id.price)).setText("￥" + price(item, "priceAgreement"));
		((TextView) convertView.findViewById(R.id.price_origin)).setText("￥" + price(item, "priceOrigin"));
		return convertView;
	}
}
