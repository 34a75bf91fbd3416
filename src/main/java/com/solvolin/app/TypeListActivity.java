/*
 * Lists the sub-services of one service chosen by the caller. open passes a title and the service
 * serialized as JSON. onCreate parses the service back with Gson and copies each sub-service's id
 * and name into list as TypeListAdapter.Model rows. Tapping a row opens ListActivity in shop mode
 * for that sub-service. The load-listener callbacks are empty, so the list has no paging.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.adapter.TypeListAdapter;
import com.solvolin.app.network.IndexDataRequest;
import com.mengle.lib.wiget.BaseListView;

import java.util.ArrayList;
import java.util.List;

public class TypeListActivity extends BaseActivity implements BaseListView.OnLoadListener {
	public static void open(Context context, String text, 
			IndexDataRequest.Result.service ser) {
		Intent intent = new Intent(context, TypeListActivity.class);
		intent.putExtra("title", text);
		intent.putExtra("service", new Gson().toJson(ser));
		context.startActivity(intent);
	}
	private ListView listView;
	private TypeListAdapter adapter;
	/**
	 * Shared with the adapter and filled once in onCreate.
	 */
	private List<TypeListAdapter.Model> list = new ArrayList<TypeListAdapter.Model>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntent().getIntExtra("pid",0);
		// The TypeToken gives Gson the exact target type; if the "service" extra is absent, Gson
		// returns null for the null string, and the check below handles that.
		ser = (IndexDataRequest.Result.service)new Gson().fromJson(getIntent().getStringExtra("service"), new TypeToken<IndexDataRequest.Result.service>(){}.getType());
		setContentView(R.layout.type_list_layout);
		String text = getIntent().getStringExtra("title");
		((TextView)findViewById(R.id.title)).setText(text);
		adapter = new TypeListAdapter(this, list);
		listView = (ListView)findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's text becomes the title and its id the query id; the empty strings and
				// zeros fill ListActivity's remaining arguments.
				ListActivity.open(TypeListActivity.this,
						list.get(position).getText(), ListActivity.REQUEST_SHOP,
						list.get(position).getId(), "", "", "", 0, 0, "");
			}});
		// With no service, the list stays empty and the screen shows no rows; a non-null service
		// must return a non-null getService() list.
		if(ser!=null){
			for(int i=0;i<ser.getService().size();i++){
				list.add(new TypeListAdapter.Model(ser.getService().get(i).getId(),ser.getService().get(i).getServiceName()));
			}
		}
	}
	/**
	 * Parsed from the "service" extra in onCreate.
	 */
	private IndexDataRequest.Result.service ser;
	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}
	@Override
	public void onScrollToBottom() {
		
	}
	@Override
	public boolean onLoad(int start, int limit) {
		return false;
	}
	@Override
	public void onLoadSuccess() {
		
	}
}
