/*
 * Sort drop-down whose rows come from the cat_sort string array and map by position onto SORTS, so
 * the two must keep the same length and order. Its state listener is wrapped so that the caller
 * implements a second, differently named pair of callbacks.
 */
package com.solvolin.app.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solvolin.app.ListActivity;
import com.solvolin.app.R;

/**
 * Drop-down under the list screen's sort tab: nearest first, lowest price, best rated. A chosen
 * row reports its name and its ListActivity.SORT_* value.
 */
public class CatSortDialog extends DropDownDialog implements AdapterView.OnItemClickListener {

	public interface Callback extends DropDownDialog.Callback {
	}

	public interface OnStateChange2 {
		void ondismiss2();

		void onshow2();
	}

	/**
	 * Index-aligned with the cat_sort rows: row 0 reports SORT_DEFAULT, row 1 SORT_PRICE and row 2
	 * SORT_STAR.
	 */
	private static final int[] SORTS = { ListActivity.SORT_DEFAULT, ListActivity.SORT_PRICE, ListActivity.SORT_STAR };

	private String[] names;

	public CatSortDialog(Context context, View anchor) {
		super(context, anchor, R.layout.dialog_cat_list);
		names = context.getResources().getStringArray(R.array.cat_sort);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(this);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/** ListActivity hears this and CatTwoDialog at once, so these calls carry a 2. */
	public void setOnStateChange(final OnStateChange2 stateChange) {
		// A null listener clears the state change; otherwise the base class's ondismiss and onshow
		// are forwarded to ondismiss2 and onshow2.
		this.stateChange = stateChange == null ? null : new StateChange() {
			@Override
			public void ondismiss() {
				stateChange.ondismiss2();
			}

			@Override
			public void onshow() {
				stateChange.onshow2();
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		choose(names[position], SORTS[position]);
	}
}
