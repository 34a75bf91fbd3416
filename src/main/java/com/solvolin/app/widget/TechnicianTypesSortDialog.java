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
public class TechnicianTypesSortDialog extends PopupWindow implements AdapterView.OnItemClickListener,
		PopupWindow.OnDismissListener {

	public interface TechTypeSortCallback {
		void oncallback(String name, int sort);
	}

	public interface OnTechTypeSortStateChange {
		void ondismiss();

		void onshow();
	}

	private Context context;
	private View anchor;
	private View view;
	private List<String> names = new ArrayList<String>();
	private List<Integer> sorts = new ArrayList<Integer>();
	private TechTypeSortCallback callback;
	private OnTechTypeSortStateChange stateChange;

	public TechnicianTypesSortDialog(Context context, View anchor) {
		super(context);
		this.context = context;
		this.anchor = anchor;
		names.add(context.getString(R.string.shop_type_all));
		sorts.add(0);
		String json = Preferences.getTechnicianServiceTypes();
		if (json != null) {
			List<TechType> types = new Gson().fromJson(json, new TypeToken<List<TechType>>() {
			}.getType());
			if (types != null) {
				for (TechType type : types) {
					try {
						sorts.add(Integer.parseInt(type.id));
						names.add(type.name);
					} catch (NumberFormatException e) {
						// a type without a number can't be a filter
					}
				}
			}
		}
		view = LayoutInflater.from(context).inflate(R.layout.dialog_technician_types_sort, null);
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

	public void setCallback(TechTypeSortCallback callback) {
		this.callback = callback;
	}

	public void setOnStateChange(OnTechTypeSortStateChange stateChange) {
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
			callback.oncallback(names.get(position), sorts.get(position));
		}
	}

	@Override
	public void onDismiss() {
		if (stateChange != null) {
			stateChange.ondismiss();
		}
	}
}
