/*
 * Lists the user's collected shops. A token-based request fills the list on creation, and again on
 * resume whenever GlobalVar.collectionChanged is set. A progress layout is shown while the request
 * runs, and a no-data view appears when the list is empty. Tapping a row opens that shop's detail
 * by its numeric id.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solvolin.app.adapter.MyCollectionAdapter;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.CollectionListRequest;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.GlobalVar;

import java.util.List;

import org.apache.http.Header;

public class MyCollectionActivity extends BaseActivity implements
View.OnClickListener{

	private ListView listview;
	private View noData;
	public static void open(Context context){
		Intent intent = new Intent(context,MyCollectionActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collection_layout);
		listview=(ListView)findViewById(R.id.listView);
		noData = findViewById(R.id.noData);
		processlayout=(LinearLayout)findViewById(R.id.processlayout);
		getCollectionList();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				final MyCollectionAdapter.Model model=(MyCollectionAdapter.Model)listview.getAdapter().getItem(position);
				// The id must parse as a long; a non-numeric id throws NumberFormatException here.
				long id = Long.parseLong(model.getId());
				ShopDetailActivity.open(MyCollectionActivity.this, id);
			}
		});
	}
	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}
	
	@Override
	public void onClick(View v) {
		
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads only after another screen has set the flag, then clears it so the next resume
		// does not reload again.
		if(GlobalVar.collectionChanged){
			getCollectionList();
			GlobalVar.collectionChanged = false;
		}
	}
	private LinearLayout processlayout=null;
	private void getCollectionList(){
		
		// Needs a logged-in user, since the token is read from GlobalUser.
		CollectionListRequest request=new CollectionListRequest(GlobalUser.getUser().getToken());
		// Shown before the request and hidden again in both callbacks.
		processlayout.setVisibility(View.VISIBLE);
		request.request(new BaseClient.SimpleRequestHandler() {
			public void onStart() {
			}

			@Override
			public void onSuccess(Object object) {
				CollectionListRequest.Result result=(CollectionListRequest.Result) object;
				List<MyCollectionAdapter.Model> list = null;
				if (result.isOK()) {
					list = CollectionListRequest.Result.toList(result
							.getList().list);
					MyCollectionAdapter adapter = new MyCollectionAdapter(MyCollectionActivity.this,list);
					listview.setAdapter(adapter);
				}
				processlayout.setVisibility(View.GONE);
				// A response that is not OK leaves list null and the previous adapter in place,
				// yet still shows the no-data view.
				if (list == null || list.size() == 0) {
					noData.setVisibility(View.VISIBLE);
				} else {
					noData.setVisibility(View.GONE);
				}
				
			}

			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// On a server error the no-data view keeps whatever state it had before.
				processlayout.setVisibility(View.GONE);
				// no body when the request failed before any response arrived
				if (responseBody != null) {
					String result=new String(responseBody);
					System.out.println(result);
				}
			}
		});
	}
}
