/*
 * Fills a two-column area picker from one flat server list. Entries with parentId 0 become
 * districts on the left, and every entry is kept in areas. Tapping a district rebuilds the right
 * column from the entries whose parentId equals its id; if there are none, the district itself is
 * chosen. Choosing closes the popup and reports name and id through the base class, and setData
 * must have succeeded before the left column shows anything.
 */
package com.solvolin.app.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.SimpleRequest;
import com.solvolin.app.network.respond.ResponedDataList;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.ResultMap;
import com.solvolin.app.utils.URLService;
import com.solvolin.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Two-level area drop-down under the list screen's area tab: the city's districts on the left,
 * the chosen district's areas on the right. The areas come from the server for the current city
 * and the list's filters; a district without areas, or an area, is reported by name and id.
 */
public class CatTwoDialog extends DropDownDialog {

	public interface Callback extends DropDownDialog.Callback {
	}

	public interface OnStateChange extends StateChange {
	}

	/**
	 * Every entry of the last successful reply, districts included; the right column is filtered
	 * from it.
	 */
	private List<Map<String, Object>> areas = new ArrayList<Map<String, Object>>();
	/**
	 * left and right hold the maps behind each adapter row, in the same order, so a click position
	 * indexes both the list and its adapter.
	 */
	private List<Map<String, Object>> left = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> right = new ArrayList<Map<String, Object>>();
	private ArrayAdapter<String> leftAdapter, rightAdapter;

	public CatTwoDialog(Context context, View anchor) {
		super(context, anchor, R.layout.dialog_cat_two);
		leftAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		rightAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		ListView leftList = (ListView) view.findViewById(R.id.listview);
		ListView rightList = (ListView) view.findViewById(R.id.listview2);
		leftList.setAdapter(leftAdapter);
		rightList.setAdapter(rightAdapter);
		leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Map<String, Object> district = left.get(position);
				// The list and its adapter are cleared together to keep their positions aligned.
				right.clear();
				rightAdapter.clear();
				for (Map<String, Object> a : areas) {
					// For example, district id 12 collects every entry with parentId 12.
					if (ResultMap.getInt(a, "parentId") == ResultMap.getInt(district, "id")) {
						right.add(a);
						rightAdapter.add(ResultMap.getString(a, "name"));
					}
				}
				// A district with no child areas is picked directly, which also dismisses the
				// dialog.
				if (right.isEmpty()) {
					choose(district);
				}
			}
		});
		rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				choose(right.get(position));
			}
		});
	}

	private void choose(Map<String, Object> area) {
		choose(ResultMap.getString(area, "name"), ResultMap.getInt(area, "id"));
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setOnStateChange(OnStateChange stateChange) {
		this.stateChange = stateChange;
	}

	/** Loads the city's areas for these filters; empty strings and ids below 1 are not sent. */
	public void setData(int serviceId, String serviceIdList, String oilBrand, String carBrand) {
		SimpleRequest request = new SimpleRequest(URLService.DistrictList, SimpleRequest.TYPE_LIST);
		// cityId is always sent, read from the global preferences.
		request.addParm("cityId", new Preferences.Global(context).getCityId());
		// serviceIdList takes precedence over serviceId; an empty list together with a serviceId
		// of 0 or less sends no serviceId at all.
		if (serviceIdList != null && serviceIdList.length() > 0) request.addParm("serviceId", serviceIdList);
		else if (serviceId > 0) request.addParm("serviceId", serviceId);
		if (oilBrand != null && oilBrand.length() > 0) request.addParm("oilBrand", oilBrand);
		if (carBrand != null && carBrand.length() > 0) request.addParm("carBrand", carBrand);
		request.request(new BaseClient.SimpleRequestHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object object) {
				ResponedDataList res = (ResponedDataList) object;
				// A failed or empty reply keeps the previous lists; onStart and onServerError do
				// nothing, so errors leave the picker unchanged.
				if (!res.isOK() || res.getList() == null) {
					return;
				}
				areas.clear();
				left.clear();
				leftAdapter.clear();
				for (Object o : res.getList().list) {
					Map<String, Object> a = (Map<String, Object>) o;
					areas.add(a);
					// parentId 0 marks a top-level district; all other entries stay only in areas.
					if (ResultMap.getInt(a, "parentId") == 0) {
						left.add(a);
						leftAdapter.add(ResultMap.getString(a, "name"));
					}
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}
}
