/*
 * Lists complaints, one row per UserComplainModel, showing its brand in brackets before the title
 * and its formatted creation time. Tapping the row's layout1 area opens ComplainDetailActivity for
 * that complaint. The listener reads the complaint from the view's tag, so a recycled row opens
 * the item it shows now.
 */
package com.solvolin.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvolin.app.R;
import com.solvolin.app.activity.ComplainDetailActivity;
import com.solvolin.app.model.UserComplainModel;
import com.solvolin.app.utils.OtherUtils;

import java.util.List;

public class ComplainListAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private List<UserComplainModel> list;
	
	public ComplainListAdapter(Context context,List<UserComplainModel> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		// Recycled rows are reused as they are. No holder is kept, so the views are looked up
		// again and a new click listener is set on every bind.
		if (convertView != null) {
		} else {
			convertView = inflater.inflate(R.layout.listitem_complain_list, null);
		}
		UserComplainModel model = list.get(position);
		
		TextView textView = (TextView) convertView.findViewById(R.id.textTitle);
		textView.setText("["+model.brand+"]"+model.title);

		textView = (TextView) convertView.findViewById(R.id.textTime);
		textView.setText("投诉时间："+OtherUtils.formatDateShowYear(model.create_time));
		
		View button = convertView.findViewById(R.id.layout1);
		button.setTag(model);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserComplainModel model = (UserComplainModel)v.getTag();
				ComplainDetailActivity.open(context, model);
			}
		});
		
		return convertView;
	}


}
