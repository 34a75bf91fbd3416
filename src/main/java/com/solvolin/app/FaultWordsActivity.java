/*
 * Shows one question of a fault-diagnosis tree as a title with a list of answer texts, and opens
 * the next step when an answer is tapped. onCreate fetches the children of the node "id" with
 * FaultDiagnosisRequest. Entries whose "the_type" is "2" replace the title; the others become list
 * rows shown through a SimpleAdapter on their "diagnose" text. onItemClick reads the tapped row's
 * "type" to choose the next activity, reopening this one for type "1".
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.myrepair.FaultDiagnosisRequest;
import com.solvolin.utils.ShowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据用户选择答案显示下一个疑问或答案
 * 
 */
public class FaultWordsActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	/**
	 * Only answer rows go here, never title entries, so list positions match indexes in this list.
	 */
	private ArrayList<Map<String, String>> mInfos = new ArrayList<>();
	private ListView list;
	private TextView title;
	private SimpleAdapter adapter;
	
	/**
	 * "title" is shown at once as the heading, before the reply arrives. The reply can replace it.
	 */
	public static void open(Context context, String id, String title){
		Intent intent = new Intent(context, FaultWordsActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fault_choice_word);
		
		String id = getIntent().getStringExtra("id");
		String s = getIntent().getStringExtra("title");
		title = (TextView) findViewById(R.id.fault_word_title);
		title.setText(s);
		list = (ListView) findViewById(R.id.fault_word_list);
		list.setOnItemClickListener(this);
		
		
		// Integer.parseInt throws if "id" is missing or not numeric.
		FaultDiagnosisRequest request = new FaultDiagnosisRequest(Integer.parseInt(id));
		request.newRequest(new BaseClient.SimpleRequestHandler(){

			@Override
			public void onStart() {
				showNetProcDiag("发送中");
			}

			@Override
			public void onSuccess(Object object) {
				
				try {
					
					// The dialog is closed first, so a JSONException while parsing cannot leave it
					// showing.
					closeNetProcDiag();
					String result = (String)object;
					JSONObject obj = new JSONObject(result);
					Object error = obj.get("error");
					
					// Entries are read only when "error" equals the string "1". Otherwise a
					// network-error toast is shown.
					if (error.equals("1")) {
						
						JSONArray arry = obj.getJSONArray("value");
						for (int i = 0; i < arry.length(); i++) {
							JSONObject ob = arry.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							// Title entries need only "the_type" and "diagnose". Answer entries
							// must also have the other fields, or getString throws and parsing
							// stops at that entry.
							String the_type = ob.getString("the_type");
							
							String diagnose = ob.getString("diagnose");
							// the_type 为2的项是标题，不作为选项
							if ("2".equals(the_type)) {
								// If several entries have the_type "2", the last one sets the
								// heading.
								title.setText(diagnose);
								continue;
							}
							
							map.put("id", ob.getString("id"));
							map.put("type", ob.getString("type"));
							map.put("status", ob.getString("status"));
							map.put("image", ob.getString("image"));
							map.put("modfiydate", ob.getString("modfiydate"));
							map.put("recommend", ob.getString("recommend"));
							map.put("diagnose", diagnose);
							map.put("outcome", ob.getString("outcome"));
							map.put("fatherid", ob.getString("fatherid"));
							mInfos.add(map);
						}
						
						// Each row shows its map's "diagnose" value in R.id.question.
						adapter = new SimpleAdapter(FaultWordsActivity.this, mInfos, R.layout.diagnosis_list_item, 
								new String[]{ "diagnose" }, new int[]{R.id.question});
						
						list.setAdapter(adapter);
												
					}else{
						ShowToast.alertShortOfWhite(FaultWordsActivity.this, "网络错误");
					}					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onServerError(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				closeNetProcDiag();
				ShowToast.alertShortOfWhite(FaultWordsActivity.this, "网络错误");
			}

		});
		

	}
	
	
	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}
	
	//根据每个item的type判断下个项目的去向，如果是1则显示新的问题，如果是2则显示带图片的项目，如果是3则显示诊断，如果是4则显示诊断结果
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String type = mInfos.get(position).get("type");
		
		if (type.equals("1")) {
			// Type 1 opens this screen again for the child id, with the answer text as its initial
			// heading.
			open(this, mInfos.get(position).get("id"), mInfos.get(position).get("diagnose"));
		}else if (type.equals("2")) {
			String webId=mInfos.get(position).get("id");
			FaultPictureActivity.open(this, webId);
		}else if (type.equals("3")) {
			FaultDiagnosisActivity.open(this, mInfos.get(position).get("id"), mInfos.get(position).get("diagnose"));
		}else if (type.equals("4")) {
			FaultDiagnosisResultsActivity.open(this, mInfos.get(position).get("id"));
		}
		
	}
}
