package com.solvolin.app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solvolin.app.ListActivity;
import com.solvolin.app.R;

/**
 * Drop-down under the list screen's sort tab: nearest first, lowest price, best rated. A chosen
 * row reports its name and its ListActivity.SORT_* value.
 */
public class CatSortDialog extends PopupWindow implements AdapterView.OnItemClickListener,
		PopupWindow.OnDismissListener {

	public interface Callback {
		void oncallback(String name, int sort);
	}

	public interface OnStateChange2 {
		void ondismiss2();

		void onshow2();
	}

	private static final int[] SORTS = { ListActivity.SORT_DEFAULT, ListActivity.SORT_PRICE, ListActivity.SORT_STAR };

	private View anchor;
	private String[] names;
	private Callback callback;
	private OnStateChange2 stateChange;

	public CatSortDialog(Context context, View anchor) {
		super(context);
		this.anchor = anchor;
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_cat_list, null);
		names = context.getResources().getStringArray(R.array.cat_sort);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(this);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setOnDismissListener(this);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setOnStateChange(OnStateChange2 stateChange) {
		this.stateChange = stateChange;
	}

	public void toggle() {
		if (isShowing()) {
			dismiss();
		} else {
			showAsDropDown(anchor);
			if (stateChange != null) {
				stateChange.onshow2();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		dismiss();
		if (callback != null) {
			callback.oncallback(names[position], SORTS[position]);
		}
	}

	@Override
	public void onDismiss() {
		if (stateChange != null) {
			stateChange.ondismiss2();
		}
	}
}
