/*
 * Shows a city list fetched from the server under letter headers and saves the city the user taps.
 * The reply's letter-to-cities map becomes one Model per letter in SourceDateList; toRenders
 * flattens these into the renders list that the adapter displays. The flat list of all cities is
 * also stored as JSON in Preferences. A chosen city is stored locally, then the app either returns
 * to MainActivity at once or, for a logged-in user, first sends the city to the server.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.solvolin.app.activity.MainActivity;
import com.solvolin.app.adapter.SelectCityAdapter;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.CityListRequest;
import com.solvolin.app.network.SimpleRequest;
import com.solvolin.app.network.data.CityMode;
import com.solvolin.app.network.respond.RespondDataSingle;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.Preferences;
import com.solvolin.utils.ShowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class SelectCityActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	private SelectCityAdapter adapter;
	/**
	 * One Model per letter key, rebuilt on each successful reply.
	 */
	private List<SelectCityAdapter.Model> SourceDateList = new ArrayList<SelectCityAdapter.Model>();
	/**
	 * Flat rows the adapter shows; this same list object is handed to the adapter, so appending to
	 * it and calling notifyDataSetChanged updates the view.
	 */
	private List<SelectCityAdapter.Render> renders = new ArrayList<SelectCityAdapter.Render>();
	/**
	 * Starts as the stored city id and is overwritten when a city row is tapped.
	 */
	int cityId;
	private Preferences.Global global;

	public static void open(Context context) {
		Intent intent = new Intent(context, SelectCityActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		global = new Preferences.Global(this);
		cityId = global.getCityId();
		setContentView(R.layout.select_city_layout);
		listView = (ListView) findViewById(R.id.country_lvcountry);// 初始化组件，以及对应事件
		adapter = new SelectCityAdapter(this, renders, cityId);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		request();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void onStart() {
		super.onStart();
	}

	/**
	 * Fills SourceDateList and renders on success and caches every city as JSON; an error reply or
	 * a network failure only shows a toast.
	 */
	private void request() {
		CityListRequest request = new CityListRequest();
		request.request(new BaseClient.SimpleRequestHandler() {
			public void onSuccess(Object object) {
				SourceDateList.clear();
				CityListRequest.CityListRet cityListRet = (CityListRequest.CityListRet) object;
				if (cityListRet.isOK()) {
					List<CityMode> cityModes = new ArrayList<CityMode>();
					Map<String, List<CityMode>> map = cityListRet.data.list;
					for (Map.Entry<String, List<CityMode>> entry : map
							.entrySet()) {
						SelectCityAdapter.Model model = new SelectCityAdapter.Model();
						model.setLetter(entry.getKey());
						List<CityMode> objSub = entry.getValue();
						model.setList(objSub);
						cityModes.addAll(objSub);
						SourceDateList.add(model);
					}
					toRenders();
					adapter.notifyDataSetChanged();
					Gson gson = new Gson();
					String json = gson.toJson(cityModes);
					Preferences.setCityListJson(json);
				} else {
					ShowToast.alertShortOfWhite(SelectCityActivity.this,
							"请求城市列表错误，原因 : " + cityListRet.getErrMsg());
				}
			}

			public void onStart() {
			};

			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ShowToast.alertShortOfWhite(SelectCityActivity.this, "网络错误");
			};
		});
	}

	// 最终要展现的数据
	private void toRenders() {
		// Each letter with at least one city adds a header row with an empty name, then one data
		// row per city, all tagged with that letter; letters without cities are skipped.
		for (int i = 0; i < SourceDateList.size(); i++) {
			SelectCityAdapter.Model mod = SourceDateList.get(i);
			if (mod.getList().size() > 0) {
				renders.add(new SelectCityAdapter.Render(0, SelectCityAdapter.TYPE_SPLI, "", mod.getLetter()));
				for (int j = 0; j < mod.getList().size(); j++) {
					CityMode sub = mod.getList().get(j);
					renders.add(new SelectCityAdapter.Render(sub.id, SelectCityAdapter.TYPE_DATA, sub.name, mod.getLetter()));
				}
			}
		}
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	private String name;

	/**
	 * Only rows whose type is 2 select a city; rows of any other type are ignored.
	 */
	public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
		SelectCityAdapter.Render render = adapter.getItemCityId(position);
		if (render.getType() == 2) {
			cityId = render.getId();
			name = render.getName();
			sendCityId();
		}
	}

	private void sendCityId() {
		// Saves the city locally first and marks it as not yet sent; setSendCity(true) happens
		// only after a server reply reaches onSuccess.
		global.setCity(cityId, name);
		global.setSendCity(false);
		// A user who is not logged in goes straight back to the existing MainActivity with type 1,
		// and nothing is sent.
		if (!App.IsLogin()) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("type", 1);
			startActivity(intent);
		} else {
			GlobalUser gUser = GlobalUser.getUser();
			SimpleRequest request = new SimpleRequest(
					"https://api.carport.example/CarPort/CitySet", SimpleRequest.TYPE_SINGLE);
			request.putParam("token", gUser.getToken());
			request.putParam("city_id", cityId);
			// sendCity becomes true on any reply that reaches onSuccess, before isOK is checked. A
			// server error only closes the progress dialog and leaves the flag false.
			request.request(new BaseClient.SimpleRequestHandler() {
				@Override
				public void onSuccess(Object object) {
					closeNetProcDiag();
					global.setSendCity(true);
					RespondDataSingle result = (RespondDataSingle) object;
					if (result.isOK()) {
						ShowToast
								.alertShortOfWhite(SelectCityActivity.this, "保存成功");
						Intent intent = new Intent(SelectCityActivity.this,
								MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("type", 1);
						startActivity(intent);
					} else {
						ShowToast.alertShortOfWhite(SelectCityActivity.this,
								"保存失败");
					}
				}

				@Override
				public void onStart() {
					showNetProcDiag();
				}

				@Override
				public void onServerError(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					closeNetProcDiag();
				}
			});
		}
	}

}
