package com.solvolin.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solvolin.app.R;

/**
 * Drop-down under the technician list's sort tab. A chosen row reports its name and its index as
 * the sort value (0 = default order).
 */
public class TechnicianSortDialog extends PopupWindow implements AdapterView.OnItemClickListener,
		PopupWindow.OnDismissListener {

	public interface TechnicianSortCallback {
		void oncallback(String name, int sort);
	}

	public interface OnTechnicianSortStateChange {
		void ondismiss();

		void onshow();
	}

	private Context context;
	private View anchor;
	private View view;
	private String[] names;
	private TechnicianSortCallback callback;
	private OnTechnicianSortStateChange stateChange;

	public TechnicianSortDialog(Context context, View anchor) {
		super(context);
		this.context = context;
		this.anchor = anchor;
		view = LayoutInflater.from(context).inflate(R.layout.dialog_technician_sort, null);
		names = context.getResources().getStringArray(R.array.technician_sort);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(this);
		// A tap beside the list closes the drop-down.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setOnDismissListener(this);
	}

	public void setCallback(TechnicianSortCallback callback) {
		this.callback = callback;
	}

	public void setOnStateChange(OnTechnicianSortStateChange stateChange) {
		this.stateChange = stateChange;
	}

	/**
	 * The capture of the screen below the tabs becomes the backdrop; top is the tab's height.
	 */
	public void setBitmap(Bitmap bitmap, int top) {
		view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
		setHeight(bitmap.getHeight() - top);
	}

	public void toggle() {
		if (isShowing()) {
			dismiss();
		} else {
			showAsDropDown(anchor);
			if (stateChange != null) {
				stateChange.onshow();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		dismiss();
		if (callback != null) {
			callback.oncallback(names[position], position);
		}
	}

	@Override
	public void onDismiss() {
		if (stateChange != null) {
			stateChange.ondismiss();
		}
	}
}
