/*
 * Sort drop-down whose rows come from the technician_sort string array. The tapped row's position
 * is sent as the value, so reordering the array changes the values reported. A tap on the popup
 * beside the list closes it.
 */
package com.solvolin.app.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solvolin.app.R;

/**
 * Drop-down under the technician list's sort tab. A chosen row reports its name and its index as
 * the sort value (0 = default order).
 */
public class TechnicianSortDialog extends DropDownDialog implements AdapterView.OnItemClickListener {

	public interface TechnicianSortCallback extends Callback {
	}

	public interface OnTechnicianSortStateChange extends StateChange {
	}

	private String[] names;

	public TechnicianSortDialog(Context context, View anchor) {
		super(context, anchor, R.layout.dialog_technician_sort);
		names = context.getResources().getStringArray(R.array.technician_sort);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(this);
		closeOnTapBeside();
	}

	public void setCallback(TechnicianSortCallback callback) {
		this.callback = callback;
	}

	public void setOnStateChange(OnTechnicianSortStateChange stateChange) {
		this.stateChange = stateChange;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The position is used as the sort value directly, so the third row reports 2.
		choose(names[position], position);
	}
}
