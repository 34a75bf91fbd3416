/*
 * Shows the maintenance items the server reports as needed for the user's default car. A second
 * list holds type-2 services from the passed-in service data that the first list lacks. open
 * writes the service data to the extras as JSON. onCreate decodes it, reads brand, model id and
 * mileage from the default car, binds both adapters and calls request. On success, request refills
 * the first list, makeOtherList derives the second from it, both adapters are notified and the
 * scroll view returns to the top. The two buttons open the multi or single care screens with the
 * car brand, and the single screen also gets the needed-item list.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.adapter.CheckResultAdapter;
import com.solvolin.app.adapter.CheckResultOtherAdapter;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.IndexDataRequest;
import com.solvolin.app.network.respond.ResponedDataList;
import com.solvolin.app.network.SimpleRequest;
import com.solvolin.app.utils.HandleException;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.ResultMap;
import com.solvolin.app.utils.UserCar;
import com.solvolin.app.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class CarCheckResultActivity extends BaseActivity {

	private ListViewForScrollView resultListView, resultListView1;
	private ScrollView scroll;
	private TextView brandTextView;
	private CheckResultAdapter adapter;
	private CheckResultOtherAdapter adapter1;
	private List<CheckResult> SourceDateList = new ArrayList<CheckResult>(); // 结果列表
	private List<CheckResult> SourceDateList1 = new ArrayList<CheckResult>(); // 其它结果列表
	private LinearLayout otherTitle;
	private Button muliCare, singleCare;
	private String carBrandName; // 车型名称
	private int cartype; // 车型ID
	private int mails; // 公里数
	/**
	 * Service data decoded from the "service" extra; it is null when the extra is absent, and then
	 * makeOtherList leaves the second list empty.
	 */
	private IndexDataRequest.Result.service ser;

	public static void open(Context context, IndexDataRequest.Result.service ser) {
		Intent intent = new Intent(context, CarCheckResultActivity.class);
		String serviceJson = new Gson().toJson(ser);
		intent.putExtra("service", serviceJson);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_check_result_layout);

		resultListView = (ListViewForScrollView) findViewById(R.id.check_result);
		resultListView1 = (ListViewForScrollView) findViewById(R.id.other_result);
		scroll = (ScrollView) findViewById(R.id.lresult2);
		otherTitle = (LinearLayout) findViewById(R.id.resultdetail);

		brandTextView = (TextView) findViewById(R.id.carmodel);
		muliCare = (Button) findViewById(R.id.mul);
		singleCare = (Button) findViewById(R.id.sin);
		String service1 = this.getIntent().getStringExtra("service");
		ser = new Gson().fromJson(service1,
				new TypeToken<IndexDataRequest.Result.service>() {
				}.getType());
		muliCare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CarCareMultiActivity.open(v.getContext(), carBrandName, true);
			}
		});
		singleCare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// SourceDateList holds only needed items, so the single care screen preselects
				// from these; before the response arrives the list is empty.
				CarCareSingleActivity.open(v.getContext(), carBrandName,
						SourceDateList);
			}
		});

		UserCar car = Preferences.getDefaultCar();
		// With no default car, carBrandName stays null while cartype and mails stay 0, and those
		// zeros are still sent in the request.
		if (car != null) {
			brandTextView.setText(car.getBrand() + car.getModel()
					+ car.getModelDetail());
			carBrandName = car.getBrand();
			// A missing model id leaves cartype at 0. Otherwise the model id and mileage must be
			// decimal integer strings, or Integer.parseInt throws NumberFormatException.
			if (car.getModelid() != null) {
				cartype = Integer.parseInt(car.getModelid());
			}
			mails = Integer.parseInt(car.getMileage());
		}

		// Both lists are cleared and refilled in place, never reassigned, and notifyDataSetChanged
		// is called after each refill so the bound views redraw.
		adapter = new CheckResultAdapter(this, SourceDateList);
		adapter1 = new CheckResultOtherAdapter(this, SourceDateList1);

		resultListView.setAdapter(adapter);
		resultListView1.setAdapter(adapter1);

		request();
	}

	private void request() {
		// This empties the needed list before the response arrives; onSuccess clears both lists
		// again before refilling them.
		SourceDateList.clear();

		// query the maintenance items for the car type and mileage
		SimpleRequest request = new SimpleRequest("http://www.carservice.example/car/maintenances/appList", SimpleRequest.TYPE_LIST);
		request.addParm("carTypeId", cartype);
		request.addParm("km", mails);

		request.request(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(Object object) {
				ResponedDataList result = (ResponedDataList) object;
				if ("0".equals(result.getErrCode())) {
					SourceDateList.clear();
					SourceDateList1.clear();
					for (int rtn = 0; rtn < result.getList().list.size(); rtn++) {
						@SuppressWarnings("unchecked")
						Map<String, Object> map = (Map<String, Object>) result
								.getList().list.get(rtn);

						CheckResult mResult = new CheckResult();
						mResult.setBrand(ResultMap.getString(map, "brand"));
						mResult.setCarTypeId(ResultMap.getInt(map, "carTypeId"));
						mResult.setId(ResultMap.getInt(map, "id"));
						mResult.setIntervalDesc(ResultMap.getString(map,
								"intervalDesc"));
						mResult.setKm(ResultMap.getInt(map, "km"));
						mResult.setMonth(ResultMap.getInt(map, "month"));
						mResult.setNeed(ResultMap.getBoolean(map, "need"));
						mResult.setPrice(ResultMap.getFloat(map, "price"));
						mResult.setServiceId(ResultMap.getInt(map, "serviceId"));
						mResult.setServiceName(ResultMap.getString(map,
								"serviceName"));
						// Items whose need flag is false are parsed but dropped, so SourceDateList
						// holds only needed items.
						if (mResult.isNeed()) {
							SourceDateList.add(mResult);
						}
					}

					// Must run after the loop, because it skips services whose id matches a
					// service id already present in SourceDateList.
					makeOtherList();

					adapter.notifyDataSetChanged();
					adapter1.notifyDataSetChanged();

					// Both this listener and the post just below reset the scroll to the top. The
					// post runs on the next message-loop turn. The listener removes itself on its
					// first call, so it fires once and repeats the reset after the next global
					// layout pass with the refilled lists.
					resultListView.getViewTreeObserver()
							.addOnGlobalLayoutListener(
									new ViewTreeObserver.OnGlobalLayoutListener() {

										@Override
										public void onGlobalLayout() {
											resultListView
													.getViewTreeObserver()
													.removeGlobalOnLayoutListener(
															this);
											Handler mHandler = new Handler();
											mHandler.postDelayed(
													new Runnable() {
														@Override
														public void run() {
															scroll.scrollTo(0, 0); // 改变滚动条的位置
														}
													}, 0);
										}
									});
					Handler mHandler = new Handler();
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							scroll.scrollTo(0, 0); // 改变滚动条的位置
						}
					}, 0);
				} else {
					// Any error code other than "0" shows the server's message, and the needed
					// list stays empty because request cleared it.
					HandleException.alertShort(CarCheckResultActivity.this,
							"车辆检验错误，原因 : " + result.getErrMsg());
				}
			}

			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				HandleException.alertShort(CarCheckResultActivity.this, "网络异常"
						+ new String(errorResponse));
			}
		});
	}

	// type-2 services not already in the result list
	private void makeOtherList() {
		// Example: the service data holds A (id 3, type 2), B (id 4, type 2) and C (id 5, type 1),
		// and the needed list contains service id 3. Only B is added, because A matches and C has
		// the wrong type. Added entries carry only the name and an empty interval description, and
		// their other fields keep default values.
		SourceDateList1.clear();

		if (ser != null) {
			for (int i = 0; i < ser.getService().size(); i++) {
				if (ser.getService().get(i).getType() == 2) {
					boolean bfind = false;
					for (int j = 0; j < SourceDateList.size(); j++) {
						if (ser.getService().get(i).getId() == SourceDateList
								.get(j).getServiceId()) {
							bfind = true;
							break;
						}
					}
					if (!bfind) {
						CheckResult mResult = new CheckResult();
						mResult.setServiceName(ser.getService().get(i)
								.getServiceName());
						mResult.setIntervalDesc("");
						SourceDateList1.add(mResult);
					}
				}
			}
		}
	}

	/**
	 * Holder for one maintenance item from the response. Gson also turns lists of it into JSON for
	 * CarCareSingleActivity and back, so the field names are that JSON's keys.
	 */
	public static class CheckResult {

		private String brand;
		private int carTypeId;
		private int id;
		private String intervalDesc;
		private int km;
		private int month;
		private boolean need;
		private float price;
		private int serviceId;
		private String serviceName;

		public String getBrand() {
			return brand;
		}

		public void setBrand(String brand) {
			this.brand = brand;
		}

		public int getCarTypeId() {
			return carTypeId;
		}

		public void setCarTypeId(int carTypeId) {
			this.carTypeId = carTypeId;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getIntervalDesc() {
			return intervalDesc;
		}

		public void setIntervalDesc(String intervalDesc) {
			this.intervalDesc = intervalDesc;
		}

		public int getKm() {
			return km;
		}

		public void setKm(int km) {
			this.km = km;
		}

		public int getMonth() {
			return month;
		}

		public void setMonth(int month) {
			this.month = month;
		}

		public boolean isNeed() {
			return need;
		}

		public void setNeed(boolean need) {
			this.need = need;
		}

		public float getPrice() {
			return price;
		}

		public void setPrice(float price) {
			this.price = price;
		}

		public int getServiceId() {
			return serviceId;
		}

		public void setServiceId(int serviceId) {
			this.serviceId = serviceId;
		}

		public String getServiceName() {
			return serviceName;
		}

		public void setServiceName(String serviceName) {
			this.serviceName = serviceName;
		}
	}

	@Override
	protected Integer finishBtn() {
		return R.id.check_back_btn;
	}
}
