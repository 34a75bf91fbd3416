/*
 * Shows a list of Care items, owned by the caller, as checkboxes. The ticks are kept in each
 * Care's selected flag, not in the views. Every tick change rebuilds the id string to decide
 * whether the confirm button is enabled, and callers read that same string to get the chosen ids.
 */
package com.solvolin.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.solvolin.app.R;

import java.util.List;

/**
 * Maintenance labour items to tick. The confirm button is enabled while at least one item is
 * ticked; getSelectedIdList gives the ticked service ids joined by commas.
 */
public class CareSingleAdapter extends BaseAdapter {

	private Context context;
	private List<Care> list;
	private Button confirm;

	public CareSingleAdapter(Context context, List<Care> list, Button confirm) {
		this.context = context;
		this.list = list;
		this.confirm = confirm;
		// Run once so the button matches the selected flags the list starts with.
		updateButton();
	}

	public String getSelectedIdList() {
		// Walks the list in order and writes a comma only between ids. Ticked 3 and 7 give "3,7";
		// nothing ticked gives an empty string.
		StringBuilder ids = new StringBuilder();
		for (Care care : list) {
			if (care.isSelected()) {
				if (ids.length() > 0) {
					ids.append(",");
				}
				ids.append(care.getId());
			}
		}
		return ids.toString();
	}

	private void updateButton() {
		if (confirm != null) {
			// A null button is skipped.
			confirm.setEnabled(getSelectedIdList().length() > 0);
		}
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
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_care_single, null);
		}
		final Care care = list.get(position);
		CheckBox box = (CheckBox) convertView.findViewById(R.id.check);
		// The recycled box still carries the previous row's listener. Clearing it first keeps
		// setChecked below from writing this row's state into another item.
		box.setOnCheckedChangeListener(null);
		box.setText(care.getServiceName());
		box.setChecked(care.isSelected());
		// The new listener captures this row's Care, so later ticks update the right item.
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				care.setSelected(isChecked);
				updateButton();
			}
		});
		return convertView;
	}

	/**
	 * One labour item, filled from the server's service list.
	 */
	public static class Care {
		private int id;
		private int parentid;
		private String process;
		private int serviceLevel;
		private String serviceName;
		private int type;
		/**
		 * Set only from the checkbox, not from the server's data.
		 */
		private boolean selected;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setParentid(int parentid) {
			this.parentid = parentid;
		}

		public void setProcess(String process) {
			this.process = process;
		}

		public void setServiceLevel(int serviceLevel) {
			this.serviceLevel = serviceLevel;
		}

		public String getServiceName() {
			return serviceName;
		}

		public void setServiceName(String serviceName) {
			this.serviceName = serviceName;
		}

		public void setType(int type) {
			this.type = type;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}
}
