/*
 * Fetches the fault diagnosis entries from the server once, when the screen is created, and lists
 * each entry's "diagnose" text. The request handler fills mInfos from the JSON "value" array and
 * binds it through a SimpleAdapter. Tapping a row reads the mInfos entry at that position and
 * opens one of four follow-up screens, chosen by its "type" field.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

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

//故障诊断
public class RepairDiagnosisActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	private ListView list;
	private SimpleAdapter adapter;
	/**
	 * One map per server entry, with every field kept as a string; list positions index straight
	 * into it.
	 */
	private ArrayList<Map<String, String>> mInfos = new ArrayList<Map<String, String>>();

	//创建方法提供到一个页面初始化方法
	public static void open(Context context) {
		Intent i = new Intent(context,RepairDiagnosisActivity.class);
		context.startActivity(i);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair_diagnosis);
		list = (ListView) findViewById(R.id.repairdiagnosis_list);
		list.setOnItemClickListener(this);
		// The progress dialog shows when the request starts and closes on success or on a server
		// error.
		FaultDiagnosisRequest fDReq = new FaultDiagnosisRequest(0);
		fDReq.newRequest(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onSuccess(Object object) {
				try {
					// Closed before parsing, so it goes away even when the JSON parsing below
					// throws.
					closeNetProcDiag();
					String str = (String) object;
					JSONObject json = new JSONObject(str);
					// A response counts as success only when "error" holds the string "1"; equals
					// on the Object from get is false for a numeric 1. Any other value shows a
					// network error toast.
					if (json.get("error").equals("1")) {
						JSONArray array = json.getJSONArray("value");
						Map<String, String> map;
						for (int i = 0; i < array.length(); i++) {
							JSONObject ob = array.getJSONObject(i);
							map = new HashMap<String, String>();
							// getString throws if any of these keys is missing, which ends the
							// loop; the catch below only logs it, and the adapter is never set.
							map.put("id", ob.getString("id"));
							map.put("type", ob.getString("type"));
							map.put("status", ob.getString("status"));
							map.put("image", ob.getString("image"));
							map.put("modfiydate", ob.getString("modfiydate"));
							map.put("recommend", ob.getString("recommend"));
							map.put("diagnose", ob.getString("diagnose"));
							map.put("outcome", ob.getString("outcome"));
							map.put("fatherid", ob.getString("fatherid"));
							mInfos.add(map);
						}
						// Only "diagnose" is shown, in R.id.question of each row.
						adapter = new SimpleAdapter(RepairDiagnosisActivity.this,
								mInfos, R.layout.diagnosis_list_item,
								new String[] { "diagnose" }, new int[] { R.id.question });
						list.setAdapter(adapter);
					} else {
						ShowToast.alertShortOfWhite(RepairDiagnosisActivity.this, "网络错误");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onStart() {
				showNetProcDiag("发送中");
			}
			@Override
			public void onServerError( int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeNetProcDiag();
				ShowToast.alertShortOfWhite(RepairDiagnosisActivity.this, "网络错误" );
			}
		});
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Type "1" and "3" pass the id and the diagnose text, "2" and "4" pass only the id, and
		// any other value does nothing. This screen stays open behind the one it starts.
		String str = mInfos.get(i).get("type");
		if(str.equals("1")){
			FaultWordsActivity.open(RepairDiagnosisActivity.this,mInfos.get(i).get("id"),mInfos.get(i).get("diagnose"));
		}else if(str.equals("2")){
			String strs = mInfos.get(i).get("id");
			FaultPictureActivity.open(RepairDiagnosisActivity.this,strs);
		}else if(str.equals("3")){
			FaultDiagnosisActivity.open(RepairDiagnosisActivity.this,mInfos.get(i).get("id"),mInfos.get(i).get("diagnose"));
		}else if (str.equals("4")){
			FaultDiagnosisResultsActivity.open(RepairDiagnosisActivity.this,mInfos.get(i).get("id"));
		}
	}
}
