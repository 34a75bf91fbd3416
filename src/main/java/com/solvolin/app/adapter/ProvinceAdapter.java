/*
 * Supplies an AdapterView with 30 single-character province abbreviations, each shown in the text
 * view of a province_item row; getItem returns the character string, and item ids are positions.
 */
package com.solvolin.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvolin.app.R;

public class ProvinceAdapter extends BaseAdapter{
	
	String[] province = {"京","津","冀","沪",
			"粤","苏","浙","鲁",
			"豫","晋","川","渝",
			"黑","吉","辽","皖",
			"鄂","湘","赣","陕",
			"甘","宁","蒙","闽",
			"贵","云","桂","琼",
			"青","新"};
	private Context mContext;
	
	public ProvinceAdapter(Context context){
		mContext = context;
	}
	
	@Override
	public int getCount() {
		return province.length;
	}

	@Override
	public Object getItem(int position) {
		return province[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.province_item, null);
		}
		// Without a holder, the text view is looked up again on every call, including for recycled
		// rows.
		TextView tv = (TextView) convertView.findViewById(R.id.text);
		tv.setText(province[position]);
		return convertView;
	}

}
