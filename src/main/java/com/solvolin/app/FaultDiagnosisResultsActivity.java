/*
 * Shows the outcome of a fault-diagnosis path. open() passes a node id, and onCreate requests that
 * node with FaultDiagnosisRequest, showing a progress dialog while it runs. When the JSON "error"
 * field is "1", every entry of "value" is copied into mInfos. Only the first entry's outcome,
 * recommend and technicianexplain texts are displayed. The order button opens
 * FindTechnicianActivity whatever the result.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

public class FaultDiagnosisResultsActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView result;
	private TextView recommend;
	private Button onlineorder;
	private TextView exseption;
	
	/**
	 * This is filled from the reply, but only index 0 is ever read.
	 */
	private ArrayList<Map<String, String>> mInfos = new ArrayList<Map<String, String>>();

	public static void open(Context context, String id) {
		Intent intent = new Intent(context, FaultDiagnosisResultsActivity.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fault_diagnosis_results);
		
		result = (TextView) findViewById(R.id.diagnosisresult_textView);
		recommend = (TextView) findViewById(R.id.recommended_practice_textView);
		exseption = (TextView) findViewById(R.id.exseption);
		
		onlineorder = (Button) findViewById(R.id.online_order_button);
		onlineorder.setOnClickListener(this);
		
		// The id must be numeric, because parseInt below throws on null or non-digit text.
		String id = getIntent().getStringExtra("id");
		
		FaultDiagnosisRequest request = new FaultDiagnosisRequest(Integer.parseInt(id));
		request.newRequest(new BaseClient.SimpleRequestHandler() {
			@Override
			public void onSuccess(Object object) {
				try {
					// The dialog opened in onStart is closed before parsing, so it goes away even
					// when the JSON fails to parse.
					closeNetProcDiag();
					
					// This local name hides the result TextView field, which is why the field is
					// reached below through FaultDiagnosisResultsActivity.this.
					String result = (String) object;
					JSONObject obj = new JSONObject(result);
					if (obj.get("error").equals("1")) {

						JSONArray array = obj.getJSONArray("value");
						for (int i = 0; i < array.length(); i++) {
							JSONObject ob = array.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("id", ob.getString("id"));
							map.put("type", ob.getString("type"));
							map.put("status", ob.getString("status"));
							map.put("image", ob.getString("image"));
							map.put("modfiydate", ob.getString("modfiydate"));
							map.put("recommend", ob.getString("recommend"));
							map.put("diagnose", ob.getString("diagnose"));
							map.put("outcome", ob.getString("outcome"));
							map.put("fatherid", ob.getString("fatherid"));
							// Unlike the diagnosis list, each entry here must also carry
							// "technicianexplain", or getString throws and nothing is displayed.
							map.put("technicianexplain", ob.getString("technicianexplain"));
							mInfos.add(map);
						}
						
						// The reply is expected to contain at least one entry, since index 0 is
						// read without a size check.
						FaultDiagnosisResultsActivity.this.result.setText(
								FaultDiagnosisResultsActivity.this.mInfos.get(0).get("outcome"));
						FaultDiagnosisResultsActivity.this.recommend.setText(
								FaultDiagnosisResultsActivity.this.mInfos.get(0).get("recommend"));
						FaultDiagnosisResultsActivity.this.exseption.setText(
								FaultDiagnosisResultsActivity.this.mInfos.get(0).get("technicianexplain"));
					} else {
						ShowToast.alertShortOfWhite(FaultDiagnosisResultsActivity.this, "网络错误");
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
			public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeNetProcDiag();
				ShowToast.alertShortOfWhite(FaultDiagnosisResultsActivity.this, "网络错误");
			}
		});
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	/**
	 * This is registered only on the order button, so it does not check which view was clicked.
	 */
	@Override
	public void onClick(View v) {
		FindTechnicianActivity.open(this);		
	}
}
