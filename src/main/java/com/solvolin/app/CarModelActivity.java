/*
 * Lists the series of one car brand and returns the chosen one to the screen that started the
 * brand pick. open passes a UserCar with the brand name and id plus the caller's class name.
 * onCreate reads them and wires the list, and onViewInitOver fetches the series for that brand id.
 * Tapping a series fills the model name and id into the car and relaunches the caller class with
 * CLEAR_TOP and SINGLE_TOP, so an existing instance receives it through onNewIntent.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolin.app.adapter.CarModelAdapter;
import com.solvolin.app.utils.UserCar;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.SimpleRequest;
import com.solvolin.app.network.respond.ResponedDataList;
import com.solvolin.app.utils.ResultMap;
import com.solvolin.utils.ShowToast;
import com.mengle.lib.wiget.BaseListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class CarModelActivity extends BaseActivity implements
		BaseListView.OnLoadListener {

	private ListView modelListView;
	private CarModelAdapter adapter;
	private List<CarModelAdapter.Model> SourceDateList;
	private TextView brandTextView;
	private String brandSelected;

	public static void open(Context context,UserCar car,String to) {
		Intent intent = new Intent(context,CarModelActivity.class);
		intent.putExtra("to",to);
		intent.putExtra("UserCar", car);
		context.startActivity(intent);
	}
	/**
	 * Parsed from the car's brandid string, which must be a decimal integer, or Integer.parseInt
	 * throws in onCreate.
	 */
	int brandid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.type_list_layout);
		modelListView = (ListView)findViewById(R.id.listview);
		brandTextView = (TextView)findViewById(R.id.title);
		car = getIntent().getParcelableExtra("UserCar");
		brandSelected = car.getBrand();
		brandid = Integer.parseInt(car.getBrandid());
		brandTextView.setText(brandSelected);
		to = getIntent().getStringExtra("to");
		SourceDateList = new ArrayList<CarModelAdapter.Model>();
		modelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The car already holds the brand name, id and logo from the brand screen, so
				// after these two setters it carries both brand and model.
				CarModelAdapter.Model model = (CarModelAdapter.Model) adapter.getItem(position);
				car.setModel(model.getName());
				car.setModelid(String.valueOf(model.getId()));
				Intent intent = new Intent();
				intent.putExtra("carinfo", true);
				intent.putExtra("car", car);
				intent.putExtra("modeldetailid", car.getModelid());
				// "to" is a class name resolved in this app's package; with these flags the
				// activities above it, this screen and the brand list, are closed, and the
				// existing instance gets the intent.
				intent.setClassName(CarModelActivity.this, to);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		adapter = new CarModelAdapter(this,SourceDateList);
		modelListView.setAdapter(adapter);
	}
	private String to;
	private UserCar car;
	@Override
	protected void onViewInitOver() {
		request();
	}
	
	private void request(){
		// Cleared before each request, so rows reappear only after a successful reply.
		SourceDateList.clear();
		SimpleRequest request = new SimpleRequest("http://www.carservice.example/car/series/appList",SimpleRequest.TYPE_LIST);
		request.addParm("brandId", brandid);
		request.request(new BaseClient.SimpleRequestHandler(){
			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				closeNetProcDiag();
				ShowToast.alertShortOfWhite(CarModelActivity.this, "网络异常");
			}

			@Override
			public void onStart() {
				showNetProcDiag();
			}

			@Override
			public void onSuccess(Object object) {
				closeNetProcDiag();
				ResponedDataList result = (ResponedDataList)object;
				// Error code "0" counts as success; each list entry is a map read for its "id" and
				// "title".
				if("0".equals(result.getErrCode())){
					for(int i=0;i<result.getList().list.size();i++){
						@SuppressWarnings("unchecked")
						Map<String,Object> data = (Map<String,Object>)result.getList().list.get(i);
						SourceDateList.add(new CarModelAdapter.Model(ResultMap.getInt(data, "id"),ResultMap.getString(data, "title")));
					}
					adapter.notifyDataSetChanged();
				} else {
					ShowToast.alertShortOfWhite(CarModelActivity.this, "请求车辆车系错误，原因 : " + result.getErrMsg());
				}
			}
		});
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	@Override
	public void onLoadSuccess() {
		
	}

	@Override
	public boolean onLoad(int offset, int limit) {
		return false;
	}

	@Override
	public void onScrollToBottom() {
		
	}
}
