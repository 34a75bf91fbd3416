/*
 * Shows a two-level list of packages fetched from the server, grouped by the keys of one response
 * object. onCreate builds an adapter over the shared groupData and childData lists and then calls
 * request. The success callback refills those same lists in place and notifies the adapter, so the
 * lists must stay index-aligned: group i's children are always childData.get(i). Tapping any child
 * opens the technician map.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.solvolin.app.adapter.CarCareExpandableListAdapter;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.SimpleRequest;
import com.solvolin.app.network.respond.RespondDataSingle;
import com.solvolin.utils.ShowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

public class CarCareMultiActivity extends BaseActivity {

    private ExpandableListView careListView;
    List<Map<String, String>> groupData;
    /**
     * Created here, while groupData is created in onCreate; both are handed to the adapter and are
     * later cleared and refilled rather than reassigned.
     */
    List<List<Map<String, Object>>> childData = new ArrayList<List<Map<String, Object>>>();
    CarCareExpandableListAdapter adapter;
    /**
     * Set from the intent in onCreate; it is false when the caller did not supply the extra.
     */
    boolean isToTechnicai = false;
    
    /**
     * The brand goes into a Bundle under "brand" and the flag goes in as a direct extra; putExtras
     * merges the bundle into the same extras, so both travel in one intent.
     */
    public static void open(Context context, String carBrandName, boolean isToTechnicai) {
        Intent intent = new Intent(context, CarCareMultiActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("brand", carBrandName);
        intent.putExtra("isToTechnicai", isToTechnicai);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_care_multi);

        careListView = (ExpandableListView) findViewById(R.id.list);

        groupData = new ArrayList<Map<String, String>>();
        
        isToTechnicai = getIntent().getBooleanExtra("isToTechnicai", false);
        
        careListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                    int childPosition, long id) {
                // Looks up the tapped child by group index, then child index, matching the order
                // in which request built childData.
                String oliBrand = (String) childData.get(groupPosition).get(childPosition).get("brand");
                
                //跳转至技师地图
                TechnicianMapActivity.open(CarCareMultiActivity.this);
                
                // Returning false reports the click as not consumed, after the map screen has
                // already been started.
                return false;
            }
        });
        
        // Group rows bind the "name" key to R.id.msg, and child rows bind "brand" and "subtitle"
        // to R.id.msg and R.id.submsg, so each child map from the server needs those keys for its
        // text to show.
        adapter = new CarCareExpandableListAdapter(this, groupData,
                R.layout.listitem_oli_group, new String[] {
                    "name"
                }, new int[] {
                    R.id.msg
                }, childData, R.layout.car_care_multi_item, new String[] {
                        "brand", "subtitle"
                }, new int[] {
                        R.id.msg, R.id.submsg
                });
        
        careListView.setAdapter(adapter);
        
        // The list stays empty until this request succeeds.
        request();
    }

    private void request() {
        SimpleRequest request = new SimpleRequest("http://api.example/CarPort/oliGroup", SimpleRequest.TYPE_SINGLE);
        request.newRequest(new BaseClient.SimpleRequestHandler() {

            @Override
            public void onStart() {
                
            }
            
            @Override
            public void onServerError(int statusCode,
                    Header[] headers, byte[] responseBody, Throwable error) {
                // A network or server failure only shows a toast, and both lists keep whatever
                // they already held.
                ShowToast.alertShortOfWhite(CarCareMultiActivity.this, "网络异常");
            }

            @Override
            public void onSuccess(Object object) {
                RespondDataSingle result = (RespondDataSingle) object;
                
                // An error code of "0" means success; putting the literal first also avoids a
                // null-pointer when the code is missing.
                if("0".equals(result.getErrCode())){
                    // Clearing both lists together keeps their indices aligned and stops a
                    // repeated response from duplicating groups.
                    groupData.clear();
                    childData.clear();
                    Map<String,Object> hashmap=result.getData();
                    Set<String> keySet = hashmap.keySet();
                    // Each key becomes one group in the map's iteration order; for example, data
                    // {"A": [x, y], "B": [z]} yields groups A and B, with children [x, y] and [z].
                    for (String key : keySet) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("name", key);
                        groupData.add(map);
                        // The value is cast to a list; a value that is not a List throws
                        // ClassCastException here.
                        List<Map<String, Object>> contentMap=(List<Map<String,Object>>)hashmap.get(key);
                        childData.add(contentMap);
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    ShowToast.alertShortOfWhite(CarCareMultiActivity.this, "机+滤套餐获取错误，原因 : "+result.getErrMsg());
                }                
            }
        });
    }
    @Override
	protected Integer finishBtn() {
		return R.id.model_back_btn;
	}

}
