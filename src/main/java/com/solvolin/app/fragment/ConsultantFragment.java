/*
 * Shows a list of car-care consultants under a header that offers a confirmed phone call, with
 * city and search buttons above it. onViewCreated builds the adapter over the shared `list`,
 * attaches the header, and sends the first ConsultantDataRequest through the field
 * `requestHandler`. Every successful response replaces the contents of `list` and notifies the
 * adapter. onLoadSuccess resends the same request object with the same parameters. onResume
 * refreshes the city label from the global preferences.
 */
package com.solvolin.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvolin.app.ListActivity;
import com.solvolin.app.R;
import com.solvolin.app.SelectCityActivity;
import com.solvolin.app.adapter.ConsultantListAdapter;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.ConsultantDataRequest;
import com.solvolin.app.utils.Preferences;
import com.mengle.lib.wiget.BaseListView;
import com.mengle.lib.wiget.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 养车顾问
 */

public class ConsultantFragment extends BasePageFragment implements BaseListView.OnLoadListener{
    private String cityId;
    private TextView cityView;
    private TextView title;
    private BaseListView listView;
    private View headerView;
    private ConsultantDataRequest request;
    private ConsultantListAdapter adapter;
    
    /**
     * The adapter's backing list. The handler changes it in place, so the adapter sees new data
     * without being rebuilt.
     */
    private List<ConsultantListAdapter.Model> list = new ArrayList<ConsultantListAdapter.Model>();
    
	public static ConsultantFragment newInstance(){
    	ConsultantFragment fragment = new ConsultantFragment();
    	return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.consultant_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        cityView = (TextView) view.findViewById(R.id.city_name);
        view.findViewById(R.id.btn_city).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SelectCityActivity.open(getActivity());
			}
        });
        title = (TextView) view.findViewById(R.id.text_title);
        title.setText("养车顾问");
        view.findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ListActivity.open(getActivity(), "搜索", 4, 0, "", "", "", 0, 0, "");
			}
		});
        
        adapter = new ConsultantListAdapter(getActivity(), list);
        listView = (BaseListView) view.findViewById(R.id.listview);
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.consultant_header, null);
        headerView.findViewById(R.id.tel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the positive choice acts. It starts ACTION_CALL, which dials at once rather
				// than opening the dialer, so the app needs the call-phone permission. The
				// negative choice does nothing.
				ConfirmDialog.open(getActivity(), "确认", "是否拨打400-000-0000？", new ConfirmDialog.OnClickListener() {
					@Override
					public void onPositiveClick() {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
						getActivity().startActivity(intent);
					}
					
					@Override
					public void onNegativeClick() {					
					}
				});
			}
		});
        listView.setOnLoadListener(this);
        // The header is added before setAdapter, an order older ListView versions require for
        // headers to appear.
        listView.getRefreshableView().addHeaderView(headerView);
        listView.setAdapter(adapter);
        // Kept in a field so that onLoadSuccess can send the identical request again.
        request = new ConsultantDataRequest(1, 1, "", "");
        request.request(requestHandler);
    }

    /**
     * Initialized with the fragment instance, so it exists before onViewCreated uses it. The first
     * load and every refresh share it.
     */
    private BaseClient.SimpleRequestHandler requestHandler = new BaseClient.SimpleRequestHandler() {
        @Override
        public void onSuccess(Object object) {
        	ConsultantDataRequest.Result result = (ConsultantDataRequest.Result) object;
        	// A failed result or a missing list leaves the rows already shown untouched.
        	if(!result.isOK() || result.getList() == null) {
        		return;
        	}
        	
        	// Clearing before adding makes each response replace the rows, so repeated refreshes
        	// do not duplicate entries.
        	list.clear();
        	list.addAll(ConsultantDataRequest.Result.toList(result.getList().list));
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        }

        @Override
        public void onStart() {
        }
    };
    
    @Override
    public void onResume() {
        super.onResume();
        // The city name is read on every resume, so the label follows whatever the global
        // preferences hold when the fragment comes back.
        Preferences.Global global = new Preferences.Global(getActivity());
        cityView.setText(global.getCityName());
        global.getCityId();
    }

	@Override
	public void onScrollToBottom() {
	}

	@Override
	public boolean onLoad(int pageIndex, int pageSize) {
		return false;
	}

	@Override
	public void onLoadSuccess() {
		// A refresh sends the same request object again and always gets the same first page rather
		// than the next one.
		request.request(requestHandler);
	}
}
