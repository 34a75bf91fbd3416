/*
 * Shows one step of a fault-diagnosis tree. open() passes a node id and a title, and onCreate
 * fetches that node's entries with FaultDiagnosisRequest, showing a progress dialog until a reply
 * or error arrives. When the JSON "error" field is "1", an entry with the_type "2" replaces the
 * header text and every other entry becomes a row showing its diagnose text. Tapping a row follows
 * its "type": 1 opens FaultWordsActivity, 2 opens FaultPictureActivity, 3 opens this screen again
 * one level deeper, and 4 opens FaultDiagnosisResultsActivity.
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

public class FaultDiagnosisActivity extends BaseActivity implements android.widget.AdapterView.OnItemClickListener {

	private ListView list;

	private ArrayList<Map<String, String>> mInfos = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	private TextView text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fault_diagnosis);
		
		// The id must be a numeric string, because Integer.parseInt below throws on null or on
		// non-digits.
		String id = getIntent().getStringExtra("id");
		String tit = getIntent().getStringExtra("title");
		
		text = (TextView) findViewById(R.id.question_detaile_title);
		list = (ListView) findViewById(R.id.repairdiagnosislist);

		FaultDiagnosisRequest request = new FaultDiagnosisRequest(Integer.parseInt(id));
		request.newRequest(new BaseClient.SimpleRequestHandler() {
			@Override
			public void onSuccess(Object object) {
				try {
					closeNetProcDiag();
					String result = (String) object;
					JSONObject obj = new JSONObject(result);
					// Success means the string "1". org.json returns a JSON number as a Number
					// object, which would not equal the string.
					if (obj.get("error").equals("1")) {

						JSONArray array = obj.getJSONArray("value");
						for (int i = 0; i < array.length(); i++) {
							JSONObject ob = array.getJSONObject(i);
							
							// If an entry lacks any field read here, getString throws. The catch
							// then only prints the trace: rows already parsed stay in mInfos, but
							// no adapter is set.
							String the_type = ob.getString("the_type");
							String diagnose = ob.getString("diagnose");
							// If several entries have the_type "2", the last one decides the
							// header.
							if ("2".equals(the_type)) {
								text.setText(diagnose);
							} else {
								Map<String, String> map = new HashMap<String, String>();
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
						}

						// Only "diagnose" is bound to R.id.question. The other map fields are kept
						// so onItemClick can use them.
						adapter = new SimpleAdapter(
							FaultDiagnosisActivity.this, 
							mInfos,
							R.layout.diagnosis_list_item,
							new String[]{"diagnose"},
							new int[]{R.id.question}
						);
						list.setAdapter(adapter);
					} else {
						ShowToast.alertShortOfWhite(FaultDiagnosisActivity.this, "网络错误");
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
				ShowToast.alertShortOfWhite(FaultDiagnosisActivity.this, "网络错误");
			}
		});
		
		list.setOnItemClickListener(this);
		// The title is shown at once. A the_type "2" entry in the later reply overwrites it.
		text.setText(tit);
	}

	public static void open(Context context, String id, String title) {
		Intent intent = new Intent(context, FaultDiagnosisActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String type = mInfos.get(position).get("type");
		if (type.equals("1")) {
			FaultWordsActivity.open(FaultDiagnosisActivity.this, 
				mInfos.get(position).get("id"), 
				mInfos.get(position).get("diagnose"));
		} else if (type.equals("2")) {
			String pictureId = mInfos.get(position).get("id");
			FaultPictureActivity.open(FaultDiagnosisActivity.this, pictureId);
		} else if (type.equals("3")) {
			// Each deeper level is a new instance of this activity on the back stack, so back
			// returns to the parent level.
			open(FaultDiagnosisActivity.this, 
				mInfos.get(position).get("id"), 
				mInfos.get(position).get("diagnose"));
		} else if (type.equals("4")){//跳去诊断结果
			FaultDiagnosisResultsActivity.open(FaultDiagnosisActivity.this, mInfos.get(position).get("id"));
		}
	}
}
