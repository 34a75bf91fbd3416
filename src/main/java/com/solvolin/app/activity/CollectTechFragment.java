/*
 * Shows the user's collected technicians inside a page fragment. onViewCreated loads the list and
 * then clears the shared GlobalVar.collectionChanged flag. onResume reloads only when other code
 * has set that flag again, and clears it after reloading. Each successful load builds a new
 * TechnicianAdapter over the returned list. The progress layout shows while a request runs, and
 * noData shows when the list is null or empty.
 */
package com.solvolin.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solvolin.app.R;
import com.solvolin.app.TechnicianDetailActivity;
import com.solvolin.app.adapter.TechnicianAdapter;
import com.solvolin.app.fragment.BasePageFragment;
import com.solvolin.app.model.Technician;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.CollectionTechListRequest;
import com.solvolin.app.network.technician.TechnicianListRequest;
import com.solvolin.app.utils.GlobalVar;
import com.solvolin.app.utils.Sysout;

import java.util.List;

import org.apache.http.Header;

public class CollectTechFragment extends BasePageFragment {

	public static CollectTechFragment newInstance() {
		CollectTechFragment fragment = new CollectTechFragment();
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_collection_layout, null);
		return view;
	}
	
	private ListView listview;
	private View noData;
	private LinearLayout processlayout;
	/**
	 * Null until the first successful load, and set back to null when a result is not OK or has no
	 * list.
	 */
	private List<Technician> list = null;
	private TechnicianAdapter adapter;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This fragment does not use the layout's bar, so it is hidden.
		view.findViewById(R.id.bar).setVisibility(View.GONE);
		listview = (ListView)view.findViewById(R.id.listView);
		noData = view.findViewById(R.id.noData);
		processlayout = (LinearLayout)view.findViewById(R.id.processlayout);
		getCollectionList();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Looks up the row by its id cast to int, so it relies on TechnicianAdapter giving
				// ids that match positions.
				Technician technician = (Technician) adapter.getItem((int) id);
				TechnicianDetailActivity.open(getActivity(), technician.id);
			}
		});
		// Cleared after the first load so that the onResume that follows creation does not load
		// the list a second time.
		GlobalVar.collectionChanged = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(GlobalVar.collectionChanged){
			getCollectionList();
			GlobalVar.collectionChanged = false;
		}
	}
	
	private void getCollectionList(){
		CollectionTechListRequest request = new CollectionTechListRequest();
		request.request(new BaseClient.SimpleRequestHandler(){
			@Override
			public void onStart() {
				processlayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(Object object) {
				TechnicianListRequest.TechnicianListResult res = (TechnicianListRequest.TechnicianListResult)object;
				if(res.isOK()){
					if(res.getList()!=null){
						// The adapter is created together with the list, so adapter is non-null
						// whenever list is non-null.
						list = res.getList();
						adapter = new TechnicianAdapter(getActivity(), list);
						listview.setAdapter(adapter);
					}else{
						list = null;
					}
				}else{
					list = null;
				}
				processlayout.setVisibility(View.GONE);
				// Null or empty both show noData; for example, an OK result with zero technicians
				// shows the empty panel.
				if(null!=list&&list.size()!=0){
					noData.setVisibility(View.GONE);
				}else{
					noData.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				processlayout.setVisibility(View.GONE);
				// The null check covers errors that arrive before any successful load; otherwise
				// the rows are cleared in place and the adapter is told.
				if(null!=list){
					list.clear();
					adapter.notifyDataSetChanged();
				}
				// The body is decoded with the platform default charset and only logged.
				String result = new String(responseBody);
				Sysout.out(result);
			}
		});
	}
}
