/*
 * Loads the user's collected shops through CollectionListRequest into a list that FindShopAdapter
 * reads directly. Every successful reply clears and refills that same list before notifying the
 * adapter. The progress bar shows while a request runs, and after a success the empty view follows
 * the list's size. Loading starts once the views exist and repeats on each visible resume, so
 * changes made on a shop's page appear when the user returns.
 */
package com.solvolin.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solvolin.app.R;
import com.solvolin.app.ShopDetailActivity;
import com.solvolin.app.adapter.FindShopAdapter;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.data.FindShopData;
import com.solvolin.app.network.personal.CollectionListRequest;
import com.solvolin.app.utils.Sysout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Shows the user's collected shops; a tap opens the shop's page, where it can be removed.
 */
public class CollectShopFragment extends BasePageFragment {

	public static CollectShopFragment newInstance() {
		return new CollectShopFragment();
	}

	private ListView listview;
	private View noData;
	private LinearLayout processlayout;
	/**
	 * Shared with the adapter by reference and never reassigned; only its contents are replaced.
	 */
	private List<FindShopData.ShopData> list = new ArrayList<FindShopData.ShopData>();
	private FindShopAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.my_collection_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.bar).setVisibility(View.GONE);
		listview = (ListView) view.findViewById(R.id.listView);
		noData = view.findViewById(R.id.noData);
		processlayout = (LinearLayout) view.findViewById(R.id.processlayout);
		adapter = new FindShopAdapter(getActivity(), list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes list directly, which relies on the ListView having no
				// header rows.
				ShopDetailActivity.open(getActivity(), list.get(position).id);
			}
		});
		getCollectionList();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The technicians' tab, resumed first, takes GlobalVar.collectionChanged for itself, so this
		// tab reloads on each return (a shop's page collects and removes shops).
		if (listview != null && isVisible()) {
			// A null listview means onViewCreated has not run yet, and isVisible skips the reload
			// while the tab is hidden.
			getCollectionList();
		}
	}

	private void getCollectionList() {
		CollectionListRequest request = new CollectionListRequest();
		request.request(new BaseClient.SimpleRequestHandler() {
			@Override
			public void onStart() {
				processlayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(Object object) {
				FindShopData res = (FindShopData) object;
				// The list is cleared even on a non-OK reply, so a failed answer shows the empty
				// view instead of stale shops.
				list.clear();
				if (res.isOK() && res.data != null && res.data.list != null) {
					list.addAll(res.data.list);
				}
				adapter.notifyDataSetChanged();
				processlayout.setVisibility(View.GONE);
				noData.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A server error only hides the progress bar; the list and the empty view keep
				// their previous state.
				processlayout.setVisibility(View.GONE);
				if (responseBody != null) {
					Sysout.out(new String(responseBody));
				}
			}
		});
	}
}
