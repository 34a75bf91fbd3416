/*
 * Builds two index-aligned lists at construction: names for the adapter and sort values for the
 * callback, both starting with an "all" row worth 0. The stored JSON is parsed only here, so types
 * saved later appear only in a newly created dialog.
 */
package com.solvolin.app.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.R;
import com.solvolin.app.model.TechType;
import com.solvolin.app.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down under the type tab: "all" (sort 0) and the service types the home screen stored
 * (Preferences.getTechnicianServiceTypes); a chosen row reports its name and its type id as the
 * sort value.
 */
public class TechnicianTypesSortDialog extends DropDownDialog implements AdapterView.OnItemClickListener {

	public interface TechTypeSortCallback extends Callback {
	}

	public interface OnTechTypeSortStateChange extends StateChange {
	}

	private List<String> names = new ArrayList<String>();
	private List<Integer> sorts = new ArrayList<Integer>();

	public TechnicianTypesSortDialog(Context context, View anchor) {
		super(context, anchor, R.layout.dialog_technician_types_sort);
		names.add(context.getString(R.string.shop_type_all));
		sorts.add(0);
		// With no stored JSON, only the "all" row is left.
		String json = Preferences.getTechnicianServiceTypes();
		if (json != null) {
			List<TechType> types = new Gson().fromJson(json, new TypeToken<List<TechType>>() {
			}.getType());
			if (types != null) {
				for (TechType type : types) {
					try {
						// The id is parsed before the name is added, so a non-numeric id skips the
						// whole type and the two lists stay aligned.
						sorts.add(Integer.parseInt(type.id));
						names.add(type.name);
					} catch (NumberFormatException e) {
						// a type without a number can't be a filter
					}
				}
			}
		}
		ListView listView = (ListView) view.findViewById(R.id.listview);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(this);
		closeOnTapBeside();
	}

	public void setCallback(TechTypeSortCallback callback) {
		this.callback = callback;
	}

	public void setOnStateChange(OnTechTypeSortStateChange stateChange) {
		this.stateChange = stateChange;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Both lists share positions: row 0 reports 0, and later rows report their parsed type id.
		choose(names.get(position), sorts.get(position));
	}
}
