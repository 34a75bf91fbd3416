/*
 * Drives the index tab. Each resume shows the stored city name, puts an already-added or an
 * add-car child fragment in the slider area depending on whether a default car is stored, and
 * scrolls back to the top. When the city id changes, it fetches the index service list and keeps
 * the entries with ids 101, 102 and 103, handing the 103 entry to the host MainActivity. Only
 * after that does it request the advert list and fill the grid with image adverts. A failed index
 * request for the city still current clears the remembered id, so the next resume tries again.
 */
package com.solvolin.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvolin.app.ListActivity;
import com.solvolin.app.MainActivity;
import com.solvolin.app.R;
import com.solvolin.app.SelectCityActivity;
import com.solvolin.app.TypeListActivity;
import com.solvolin.app.adapter.AdIndexAdapter;
import com.solvolin.app.adapter.CatIndexAdapter;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.IndexDataRequest;
import com.solvolin.app.network.ResponedDataList;
import com.solvolin.app.network.SimpleRequest;
import com.solvolin.app.utils.HandleException;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.ResultMap;
import com.solvolin.app.utils.UserCar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class TabIndexFragment extends BasePageFragment {
    private TextView cityView;
    private ScrollView scroll;
    /**
     * Default car read on each resume; it is only used to choose the slider child fragment.
     */
    private UserCar car;
    private GridView adGridView;

    public static TabIndexFragment newInstance() {
        TabIndexFragment fragment = new TabIndexFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_index_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cityView = (TextView)view.findViewById(R.id.city_name);
        scroll = (ScrollView) view.findViewById(R.id.scroll);
        view.findViewById(R.id.btn_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectCityActivity.open(getActivity());
            }
        });
        adGridView = (GridView) view.findViewById(R.id.adgrid);

        // Search opens the list screen with fixed literal arguments, unlike refuel, which passes
        // REQUEST_STATIONS and -1.
        view.findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListActivity.open(getActivity(), "加油", 4, 0, "", "", "", 0, 0, "");
            }
        });
        // Wash and beauty pass serWash and serBeauty as they are at click time; each is null until
        // an index response has set it.
        view.findViewById(R.id.washcar_btn).setOnClickListener(new View.OnClickListener() {//洗车
            @Override
            public void onClick(View v) {
                TypeListActivity.open(getActivity(),"洗车",serWash);
            }
        });
        view.findViewById(R.id.beauty_btn).setOnClickListener(new View.OnClickListener() {//汽车美容
            @Override
            public void onClick(View v) {
                TypeListActivity.open(getActivity(),"美容",serBeauty);
            }
        });
        view.findViewById(R.id.refueling_btn).setOnClickListener(new View.OnClickListener() {//加油
            @Override
            public void onClick(View v) {
                ListActivity.open(getActivity(),"加油站",ListActivity.REQUEST_STATIONS,-1, "", "", "", 0, 0, "");
            }
        });
        view.findViewById(R.id.rescue_btn).setOnClickListener(new View.OnClickListener() {//救援网点
            @Override
            public void onClick(View v) {
                ListActivity.open(getActivity(),"救援",ListActivity.REQUEST_RESCURE,105, "", "", "", 0, 0, "");
            }
        });


    }

    /**
     * Null before any request and after a failure for the current city. TextUtils.equals treats
     * null as different from any non-null id.
     */
    private String cityId;
    Fragment fragment1,fragment2;
    @Override
    public void onResume() {
        super.onResume();

        Preferences.Global global = new Preferences.Global(getActivity());
        cityView.setText(global.getCityName());
        String cityId = global.getCityId();
        // The index request, and the ad request chained to it, is only sent when the city id
        // differs from the last one that did not fail. A null stored id on first resume sends neither.
        if(!TextUtils.equals(cityId, this.cityId)) {
            this.cityId = cityId;
            request(cityId);
        }

        // The child fragment is replaced on every resume, so a default car added or removed on
        // another screen shows up when this tab returns.
        car = Preferences.getDefaultCar();
        if(car != null){
            getChildFragmentManager().beginTransaction().replace(R.id.slider_container, AddOverFragment.newInstance()).commit();
        }else{
            getChildFragmentManager().beginTransaction().replace(R.id.slider_container, AddCarFragment.newInstance()).commit();
        }

        // The scroll is posted 50 ms later on the current thread's looper, so it runs after this
        // resume has returned.
        Handler mHandler = new Handler();//延迟滚动回顶部
        mHandler.postDelayed(new Runnable(){
            public void run() {
                scroll.scrollTo(0, 0);
            }
        }, 50);

    }

    /**
     * Fields change only when an entry with a matching id arrives, so a response for a new city
     * that lacks an id keeps the previous entry.
     */
    private IndexDataRequest.Result.service serWash,serBeauty,serCare;
    private void request(String city_id) {
        IndexDataRequest request = new IndexDataRequest(new IndexDataRequest.Params(city_id));
        request.request(new BaseClient.SimpleRequestHandler() {
            @Override
            public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The remembered id is cleared before the alert so that the next resume retries
                // this city.
                clearCityIdIfCurrent(city_id);
                HandleException.alertShort(getActivity(), "网络异常" + new String(responseBody));
            }

            @Override
            public void onSuccess(Object object) {
                IndexDataRequest.ResultData re = (IndexDataRequest.ResultData)object;
                if (re.getError_code() != 0) {
                    clearCityIdIfCurrent(city_id);
                    HandleException.alertShort(getActivity(), "服务列表获取错误，原因 : " + re.getError_message());
                } else {
                    IndexDataRequest.Result result = re.getData();
                    // The advert request is chained here. It is sent only after a successful index
                    // response whose list is non-null, even when that list is empty.
                    if(result != null && result.getData() != null){
                        for (int i = 0; i < result.getData().size(); i++) {
                            IndexDataRequest.Result.service ser = (IndexDataRequest.Result.service) result.getData().get(i);
                            switch (ser.getId()) {
                                case 101:
                                    serWash = ser;
                                    break;
                                case 102:
                                    serBeauty = ser;
                                    break;
                                case 103:
                                    // The 103 entry is also stored in the host's serviceList,
                                    // which casts the host to MainActivity.
                                    serCare = ser;
                                    ((MainActivity)getActivity()).serviceList = serCare;
                                    break;
                                default:
                                    break;
                            }
                        }
                        requestAd();
                    }
                }
            }
        });
    }

    /**
     * Clears the remembered id only if it still equals the failed request's city. Example: a
     * request for "5" fails after cityId has become "7"; cityId stays "7", so the request already
     * sent for "7" is not repeated on the next resume.
     */
    private void clearCityIdIfCurrent(String city_id) {
        if (TextUtils.equals(city_id, this.cityId)) {
            this.cityId = null;
        }
    }

    /**
     * Fetches the advert list from a fixed path. Every successful response replaces the grid's
     * adapter, and with it the previous adverts.
     */
    private void requestAd() {
        SimpleRequest request = new SimpleRequest("/advertises/appList", SimpleRequest.TYPE_LIST);

        request.request(new BaseClient.SimpleRequestHandler() {
            @Override
            public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                HandleException.alertShort(getActivity(), "网络异常" + new String(responseBody));
            }

            @Override
            public void onSuccess(Object object) {
                ResponedDataList result = (ResponedDataList)object;

                // The error code is compared with the string "0". Any other code shows the
                // server's message and leaves the grid as it was.
                if ("0".equals(result.getErrCode())) {
                    List<AdIndexAdapter.Model> listad = new ArrayList<AdIndexAdapter.Model>();
                    for(int i=0;i<result.getList().list.size();i++){

                        Map<String, Object> item = (Map<String, Object>)result.getList().list.get(i);

                        // An item becomes a model only when its type is non-null, equal to 1, and
                        // its image name is non-empty; for example, type 2, or type 1 with image
                        // "", is skipped. The image URL is a fixed server image path followed by
                        // that name, and the numeric id is turned into a string.
                        if(item.get("type") != null)
                            if(ResultMap.getInt(item, "type") == 1 && ResultMap.getString(item, "image").length() > 0)
                            {
                                AdIndexAdapter.Model mo = new AdIndexAdapter.Model(ResultMap.getInt(item, "id") + "",
                                        "http://203.0.113.10:8080/car/image/" + ResultMap.getString(item, "image"),
                                        ResultMap.getString(item, "jumpAddress"),
                                        ResultMap.getInt(item, "jumpMethod")
                                );
                                listad.add(mo);
                            }
                    }
                    // The new adapter is set even when no item passed the filter, which leaves the
                    // grid empty.
                    adGridView.setAdapter(new AdIndexAdapter(getActivity(), listad));
                } else {
                    HandleException.alertShort(getActivity(), "广告栏获取错误，原因 : " + result.getErrMsg());
                }
            }
        });
    }

    List<CatIndexAdapter.Model> catList;
}
