/*
 * Lists a shop's service offers as checkable rows and opens a detail screen for a tapped row.
 * newInstance passes the offers and provider as JSON arguments and the handler through the
 * constructor; onCreate parses the JSON, and onViewCreated attaches ShopServiceAdapter. When a
 * row's check box changes, its ViewHolder toggles that row position in selectList and sends the
 * position to the handler, so the host learns which rows were touched.
 */
package com.solvolin.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.R;
import com.solvolin.app.ShopServiceDetailActivity;
import com.solvolin.app.model.Provider;
import com.solvolin.app.network.data.ShopDetailGift;
import com.solvolin.app.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class ShopServiceFragment extends BaseFragment implements
		OnItemClickListener {
	private ListViewForScrollView listViewForScrollView;
	private List<ShopDetailGift> giftDetails;
	/**
	 * Positions of rows toggled on; each new ViewHolder restores its check box from this list.
	 */
	private ArrayList<Integer> selectList = new ArrayList<Integer>();
	/**
	 * Not part of the arguments, so a fragment recreated through the no-argument constructor has
	 * no handler; onCheckedChanged checks for null.
	 */
	private Handler handler;
	private Provider provider;
	public static ShopServiceFragment newInstance(List<ShopDetailGift> giftDetails, Handler handler, Provider provider) {
		ShopServiceFragment fragment = new ShopServiceFragment(handler);
		Bundle bundle = new Bundle();
		bundle.putString("giftDetails", new Gson().toJson(giftDetails));
		bundle.putString("provider", new Gson().toJson(provider));
		fragment.setArguments(bundle);
		return fragment;
	}
	
	public ShopServiceFragment() {
	}

	public ShopServiceFragment(Handler handler) {
		this.handler = handler;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		String json = arguments.getString("giftDetails", "");
		// Any parse failure sets giftDetails to an empty list so the adapter shows no rows;
		// provider stays null if the failure comes from the first parse.
		try {
			giftDetails = (List<ShopDetailGift>) new Gson().fromJson(json, 
					new TypeToken<List<ShopDetailGift>>() {}.getType());
			
			json = arguments.getString("provider", "");
			provider = new Gson().fromJson(json, Provider.class);
		} catch (Exception e) {
			giftDetails = new ArrayList<ShopDetailGift>();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_shop_service, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		listViewForScrollView = (ListViewForScrollView) view
				.findViewById(R.id.listview);
		initView();
	}

	private void initView() {
		ShopServiceAdapter adapter = new ShopServiceAdapter();
		listViewForScrollView.setAdapter(adapter);
		listViewForScrollView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes giftDetails directly because the adapter shows the list in its stored
		// order.
		ShopDetailGift detailGift = giftDetails.get(position);
		ShopServiceDetailActivity.open(getActivity(), detailGift, provider);
	}

	public class ShopServiceAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public ShopServiceAdapter() {
			inflater = LayoutInflater.from(getActivity());
		}

		@Override
		public int getCount() {
			return giftDetails.size();
		}

		@Override
		public Object getItem(int position) {
			return giftDetails.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and a new holder, so a row's checked state comes only
			// from selectList and not from a recycled view.
			View view = inflater.inflate(R.layout.listitem_shop_service, null);
			ViewHolder holder = new ViewHolder(view, position);
			ShopDetailGift detailGift = giftDetails.get(position);
			holder.setData(detailGift);	
			return view;
		}

	}

	private class ViewHolder implements OnClickListener, OnCheckedChangeListener{
		private CheckBox check;
		private TextView msg;
		private TextView msg2;
		private TextView textLook;
		
		private ShopDetailGift detailGift;
		
		private int idx;
		
		public ViewHolder(View view, int idx) {
			this.idx = idx;
			check = (CheckBox) view.findViewById(R.id.check);
			msg = (TextView) view.findViewById(R.id.msg);
			msg2 = (TextView) view.findViewById(R.id.msg2);
			textLook = (TextView) view.findViewById(R.id.textLook);
			// The check box is set before its listener is attached, so restoring a saved check
			// does not toggle selectList a second time.
			Integer i = Integer.valueOf(idx);
			if(selectList.contains(i)){
				check.setChecked(true);
			}
			check.setOnCheckedChangeListener(this);
		}
		
		public void setData(ShopDetailGift detailGift){
			this.detailGift = detailGift;
			msg.setText(detailGift.service_name);
			msg2.setText("￥" +detailGift.getPresentprice());
			// Rows with no look text hide the label; the VISIBLE branch shows it again for rows
			// that have one.
			if(TextUtils.isEmpty(detailGift.look)){
				textLook.setVisibility(View.GONE);
			}else{
				textLook.setVisibility(View.VISIBLE);
				textLook.setText(detailGift.look);
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn:
				ShopServiceDetailActivity.open(getActivity(), detailGift, provider);
				break;
			}
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Integer i = Integer.valueOf(idx);
			if(selectList.contains(i)){
				selectList.remove(i);
			}else{
				selectList.add(i);
			}
			if (handler != null) {
				handler.sendEmptyMessage(idx);
			}
		}
	}

}
