/*
 * A discovery screen of shortcut tiles, each of which logs a MobclickAgent event and then opens
 * another screen. onResume reloads the default car and, whenever the stored city id differs from
 * the last one requested, fetches that city's service list. The success callback stores the
 * service with id 102 in serBeauty, which the check tile then passes to TypeListActivity. The
 * repair_item2 tile goes through a login check first.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.IndexDataRequest;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.UserCar;
import com.solvolin.utils.ShowToast;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

public class FindMoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Re-read on every resume, so a default car chosen on another screen is used when repair_item2
     * is tapped.
     */
    private UserCar mCar;

    /**
     * The last city id requested. It starts at 0, so the first resume sends a request unless the
     * stored id is also 0, and later resumes send one only after the city changes.
     */
    private int cityId;
    /**
     * Stays null until a response contains id 102, so a check tap before then passes null. It is
     * never cleared, so a later city whose list lacks id 102 leaves the earlier entry in place.
     */
    private IndexDataRequest.Result.service serBeauty;

    public static void open(Context context) {
        Intent intent = new Intent(context, FindMoreActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find_more);

        findViewById(R.id.check).setOnClickListener(this);
        findViewById(R.id.query).setOnClickListener(this);
        findViewById(R.id.refuel).setOnClickListener(this);
        findViewById(R.id.rescue).setOnClickListener(this);
        findViewById(R.id.repair_item1).setOnClickListener(this);
        findViewById(R.id.repair_item2).setOnClickListener(this);

        // Turns off automatic activity duration tracking, so page time comes from the onPageStart
        // and onPageEnd pairs in onResume and onPause.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Preferences.Global global = new Preferences.Global(this);

        mCar = Preferences.getDefaultCar();

        // This local shadows the field; this.cityId holds the value from the last request.
        int cityId = global.getCityId();
        if (cityId != this.cityId) {
            this.cityId = cityId;
            request(cityId);
        }
        MobclickAgent.onPageStart(getClass().getName()); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    private void request(int city_id) {
        // The city id is sent as its decimal string form.
        IndexDataRequest request = new IndexDataRequest(new IndexDataRequest.Params("" + city_id));
        request.request(new BaseClient.SimpleRequestHandler() {

            @Override
            public void onStart() {
                showNetProcDiag();
            }

            @Override
            public void onServerError(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
                closeNetProcDiag();
                ShowToast.alertShortOfWhite(FindMoreActivity.this, "网络异常");
            }

            @Override
            public void onSuccess(Object object) {
                closeNetProcDiag();
                IndexDataRequest.ResultData re = (IndexDataRequest.ResultData) object;

                // Any non-zero code stops the callback here, leaving serBeauty unchanged.
                if (re.getError_code() != 0) {
                    ShowToast.alertShortOfWhite(FindMoreActivity.this, "服务列表获取错误，原因 : "
                            + re.getError_message());
                    return;
                }

                IndexDataRequest.Result result = re.getData();

                // A null result or a null service list is skipped silently, with no toast.
                if (result != null && result.getData() != null) {
                    for (int i = 0; i < result.getData().size(); i++) {
                        IndexDataRequest.Result.service ser = result.getData().get(i);
                        // Only id 102 is kept; if several entries carry it, the last one in the
                        // list wins.
                        switch (ser.getId()) {
                            case 102:
                                serBeauty = ser;
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });
    }

    @Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                SearchActivity.open(this);
                break;

            case R.id.btn_city:
                SelectCityActivity.open(this);
                break;

            case R.id.query:
                MobclickAgent.onEvent(FindMoreActivity.this, "clickFind_Query");
                WebViewActivity.open(this, "http://api.example/CarPort/illegal.html", "");
                break;

            case R.id.refuel:
                MobclickAgent.onEvent(FindMoreActivity.this, "clickFind_Refuel");
                ListActivity.open(this, "加油站", ListActivity.REQUEST_STATIONS, -1, "", "", "", 0, 0.0f, "");
                break;

            case R.id.check:
                MobclickAgent.onEvent(FindMoreActivity.this, "clickFind_Beauty");
                TypeListActivity.open(this, "美容",serBeauty);
                break;

            case R.id.rescue:
                MobclickAgent.onEvent(FindMoreActivity.this, "clickFind_Rescue");
                ListActivity.open(this, "救援", ListActivity.REQUEST_RESCURE, 105, "", "", "", 0, 0.0f, "");
                break;
            case R.id.repair_item1:
                MobclickAgent.onEvent(FindMoreActivity.this, "clickHome_Diagnose");
                RepairDiagnosisActivity.open(this);
                break;
            case R.id.repair_item2:
                // When the user is not logged in, checkLogin has already opened the login screen,
                // and nothing else happens until the tile is tapped again.
                if (checkLogin()) {
                    // With no default car, the brand stays null and is passed on as null.
                    String carBrandName = null;
                    if (mCar != null) {
                        carBrandName = mCar.getBrand();
                    }
                    MobclickAgent.onEvent(FindMoreActivity.this, "clickHome_Maintenance");
                    CarCareMultiActivity.open(this, carBrandName, true);
                }
                break;
        }
    }

    /**
     * Returns true when logged in; otherwise it starts LoginActivity and returns false, so callers
     * skip their action.
     */
    private boolean checkLogin() {
        if (App.IsLogin()) {
            return true;
        } else {
            LoginActivity.open(this);
            return false;
        }
    }
}
