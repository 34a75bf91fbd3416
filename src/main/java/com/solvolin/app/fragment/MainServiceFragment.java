/*
 * Runs the main service screen. Each resume shows the stored city name. When the city id differs
 * from the last one requested, it fetches the index service list and keeps the entries with ids
 * 101, 102 and 103 in fields. The single click handler routes each button to a city, list,
 * type-list or check screen and passes those fields on; each field stays null until a response has
 * filled it. The check button passes a login gate and then a car gate, which needs a default car
 * whose mileage is not "0".
 */
package com.solvolin.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvolin.app.App;
import com.solvolin.app.CarBrandActivity;
import com.solvolin.app.CarCheckResultActivity;
import com.solvolin.app.ListActivity;
import com.solvolin.app.LoginActivity;
import com.solvolin.app.MainActivity;
import com.solvolin.app.R;
import com.solvolin.app.SelectCityActivity;
import com.solvolin.app.TypeListActivity;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.IndexDataRequest;
import com.solvolin.app.utils.HandleException;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.UserCar;
import com.mengle.lib.wiget.ConfirmDialog;

import org.apache.http.Header;

public class MainServiceFragment extends BasePageFragment implements View.OnClickListener{

    private TextView cityView;
    private ScrollView scroll;
    private View mCheck;

    public static MainServiceFragment newInstance() {
        MainServiceFragment fragment = new MainServiceFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_mainservice, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cityView = (TextView)view.findViewById(R.id.city_name);
        scroll = (ScrollView) view.findViewById(R.id.scroll);
        mCheck = view.findViewById(R.id.check);
        mCheck.setOnClickListener(this);
        view.findViewById(R.id.btn_city).setOnClickListener(this);
        view.findViewById(R.id.search_btn).setOnClickListener(this);
        view.findViewById(R.id.wash).setOnClickListener(this);
        view.findViewById(R.id.beauty).setOnClickListener(this);
        view.findViewById(R.id.refuel).setOnClickListener(this);
        view.findViewById(R.id.rescue).setOnClickListener(this);
    }

    /**
     * Last city id a request was sent for. It is null until the first resume and is never cleared
     * here, so a failed request is only sent again after the city changes.
     */
    private String cityId;
    @Override
    public void onResume() {
        super.onResume();

        Preferences.Global global = new Preferences.Global(getActivity());
        cityView.setText(global.getCityName());
        // The empty-string prefix always yields a non-null string; for example, a stored id of 12
        // becomes "12". The first resume, with this.cityId still null, therefore always sends a
        // request.
        String cityId = "" + global.getCityId();
        if(!TextUtils.equals(cityId, this.cityId)) {
            this.cityId = cityId;
            request(cityId);
        }

        // The scroll is posted 50 ms later on the current thread's looper instead of run now, so
        // it happens after this resume has returned.
        Handler mHandler = new Handler();//延迟滚动回顶部
        mHandler.postDelayed(new Runnable(){
            public void run() {
                scroll.scrollTo(0, 0);
            }
        }, 50);

    }

    @Override
    public void onCarInfoUpdated(UserCar car) {
        super.onCarInfoUpdated(car);
        // The check result opens only when the updated car's mileage string is not exactly "0". It
        // passes whatever serCare holds, which is the 103 entry from the last successful index
        // response, or null before one arrived.
        if(!car.getMileage().equals("0")){
            CarCheckResultActivity.open(getActivity(), serCare);
        }
    }

    /**
     * Service entries picked out of the index response by id. A field is only assigned when a
     * matching entry arrives, so a later response that lacks one leaves the earlier value in
     * place.
     */
    private IndexDataRequest.Result.service serWash,serBeauty,serCare;
    private void request(String city_id) {
        IndexDataRequest request = new IndexDataRequest(new IndexDataRequest.Params(city_id));
        request.request(new BaseClient.SimpleRequestHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A server error only shows a short alert; the service fields keep their previous
                // values.
                HandleException.alertShort(getActivity(), "网络异常" + new String(responseBody));
            }

            @Override
            public void onSuccess(Object object) {
                IndexDataRequest.ResultData re = (IndexDataRequest.ResultData)object;
                // A non-zero error code shows the server's message and leaves every field
                // unchanged.
                if (re.getError_code() != 0) {
                    HandleException.alertShort(getActivity(), "服务列表获取错误，原因 : " + re.getError_message());
                } else {
                    IndexDataRequest.Result result = re.getData();
                    if(result != null && result.getData() != null){
                        for (int i = 0; i < result.getData().size(); i++) {
                            IndexDataRequest.Result.service ser = result.getData().get(i);
                            // Ids 101, 102 and 103 fill serWash, serBeauty and serCare, and any
                            // other id is ignored. If an id repeats in the list, the last
                            // occurrence wins.
                            switch (ser.getId()) {
                                case 101:
                                    serWash = ser;
                                    break;
                                case 102:
                                    serBeauty = ser;
                                    break;
                                case 103:
                                    serCare = ser;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.check:
                // Each gate opens its own screen or dialog when it fails and returns false, so the
                // check result opens only for a logged-in user with a default car whose mileage is
                // not "0".
                if(!checkLogin()) return;
                if(!checkCar()) return;
                CarCheckResultActivity.open(getActivity(),serCare);
                break;
            case R.id.btn_city:
                SelectCityActivity.open(getActivity());
                break;
            case R.id.search_btn:
                // The search button opens the list screen with fixed literal arguments instead of
                // any service field.
                ListActivity.open(getActivity(), "加油", 4, 0, "", "", "", 0, 0, "");
                break;
            case R.id.wash://洗车
                TypeListActivity.open(getActivity(),"洗车",serWash);
                break;
            case R.id.beauty://汽车美容
                TypeListActivity.open(getActivity(),"美容",serBeauty);
                break;
            case R.id.refuel://加油
                ListActivity.open(getActivity(),"加油站",ListActivity.REQUEST_STATIONS,-1, "", "", "", 0, 0, "");
                break;
            case R.id.rescue://救援网点
                ListActivity.open(getActivity(),"救援",ListActivity.REQUEST_RESCURE,105, "", "", "", 0, 0, "");
                break;
        }

    }

    /**
     * Returns true when App reports a login. Otherwise it opens the login screen and returns false
     * so the caller stops.
     */
    private boolean checkLogin() {
        if(App.IsLogin()){
            return true;
        }
        else{
            LoginActivity.open(getActivity());
            return false;
        }
    }

    /**
     * There are three outcomes. No default car shows a confirm dialog whose positive button opens
     * car brand selection and returns false. A mileage of "0" shows the host's mDialog, which
     * needs the host activity to be MainActivity, and returns false. Any other mileage returns
     * true.
     */
    private boolean checkCar(){
        UserCar car = Preferences.getDefaultCar();
        if(car == null){
            ConfirmDialog.open(getActivity(), "添加您的爱车",
                    "您需要添加车辆信息和已行驶公里数后，才能进行进一步的检测。",
                    "取消","继续添加",
                    new ConfirmDialog.OnClickListener() {
                        @Override
                        public void onPositiveClick() {
                            CarBrandActivity.open(getActivity());
                        }
                        @Override
                        public void onNegativeClick() {
                        }
                    });
            return false;
        }else{
            if(car.getMileage().equals("0")){
                ((MainActivity)getActivity()).mDialog.show();
                return false;
            }else{
                return true;
            }
        }
    }
}
