/*
 * Shows a selectable list of maintenance labour items fetched from the server. An item starts out
 * selected when the caller's check results mark the same service id as needed. open writes the
 * brand and the check-result list to the extras as JSON, and onCreate reads them back, wires the
 * next button and starts the request. The next button passes the adapter's selected ids on to
 * ListActivity. It does nothing until a successful response has built the adapter.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.adapter.CareSingleAdapter;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.respond.ResponedDataList;
import com.solvolin.app.network.SimpleRequest;
import com.solvolin.app.utils.DebugLog;
import com.solvolin.app.utils.HandleException;
import com.solvolin.app.utils.ResultMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class CarCareSingleActivity extends BaseActivity {

	private Button btnNext;
	private String carBrandName;
	private ListView careListView;
	private CareSingleAdapter adapter;
	private List<CarCheckResultActivity.CheckResult> dateList;
	private List<CareSingleAdapter.Care> SourceDateList = new ArrayList<CareSingleAdapter.Care>();
	
	@Override
	protected Integer finishBtn() {
		return R.id.model_back_btn;
	}
	
	/**
	 * The list travels as a JSON string in the extras, so onCreate rebuilds it with Gson and a
	 * TypeToken for the generic list type.
	 */
	public static void open(Context context,String brand,List<CarCheckResultActivity.CheckResult> resultlist){
		Intent intent = new Intent(context, CarCareSingleActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("brand", brand);
		String resultliststring = new Gson().toJson(resultlist);
		bundle.putString("resultlist", resultliststring);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_care_single);
		careListView = (ListView) findViewById(R.id.list);
		btnNext = (Button) findViewById(R.id.mul);
		Bundle bundle = this.getIntent().getExtras();  
		carBrandName = bundle.getString("brand");
		String resultlist = bundle.getString("resultlist");
		// dateList is the caller's check-result list rebuilt from the JSON string that open wrote;
		// isChecked reads it for every fetched item.
		dateList = new Gson().fromJson(resultlist,
					  new TypeToken<List<CarCheckResultActivity.CheckResult>>(){}.getType());
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (adapter != null) {
					ListActivity.open(CarCareSingleActivity.this, "选购自带件保养工时", ListActivity.REQUEST_SHOP, 0, "", carBrandName,
							"", 0, 0, adapter.getSelectedIdList());
				}
			}
		});

		request();
	}

	/**
	 * Linear scan that returns true only when an entry has the same service id and its need flag
	 * is set. With results for id 5 (needed) and id 7 (not needed), id 5 gives true and id 7
	 * false. It runs once per fetched item, so the cost grows with both list sizes.
	 */
	private boolean isChecked(int id) {
		for (int i=0; i<dateList.size(); i++) {
			DebugLog.DEBUG("this id = " + id + ";that id = " + dateList.get(i).getServiceId());
			if (dateList.get(i).getServiceId() == id && dateList.get(i).isNeed()) {
				DebugLog.DEBUG("bingo this id = " + id + ";that id = " + dateList.get(i).getServiceId());
				return true;
			}
		}

		return false;

	}

	private void request() {

		// fetch the maintenance labour items
		SimpleRequest request = new SimpleRequest("http://www.carservice.example/car/services/appList", SimpleRequest.TYPE_LIST);
		request.addParm("serviceLevel", 2);
		request.addParm("type", 2);

		request.request(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(Object object) {
				ResponedDataList result = (ResponedDataList) object;
				// Only error code "0" counts as success. The list is cleared first so that a
				// repeated response replaces the items instead of appending, and a new adapter is
				// built over the refilled list.
				if ("0".equals(result.getErrCode())) {
					SourceDateList.clear();
					for (int rtn = 0; rtn < result.getList().list.size(); rtn++) {
						@SuppressWarnings("unchecked")
						Map<String, Object> map = (Map<String, Object>) result
								.getList().list.get(rtn);

						CareSingleAdapter.Care mCare = new CareSingleAdapter.Care();
						mCare.setId(ResultMap.getInt(map, "id"));
						mCare.setParentid(ResultMap.getInt(map, "parentid"));
						mCare.setProcess(ResultMap.getString(map, "process"));
						mCare.setServiceLevel(ResultMap.getInt(map,
								"serviceLevel"));
						mCare.setServiceName(ResultMap.getString(map,
								"serviceName"));
						mCare.setType(ResultMap.getInt(map, "type"));
						mCare.setSelected(isChecked(mCare.getId()));
						SourceDateList.add(mCare);
					}

					adapter = new CareSingleAdapter(CarCareSingleActivity.this,
							SourceDateList, btnNext);
					careListView.setAdapter(adapter);
				} else {
					HandleException.alertShort(CarCareSingleActivity.this,
							"保养工时获取错误，原因 : " + result.getErrMsg());
				}
			}

			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				// The errorResponse bytes are decoded with the platform default charset and
				// appended to the message.
				HandleException.alertShort(CarCareSingleActivity.this, "网络异常"
						+ new String(errorResponse));
			}
		});
	}
}
