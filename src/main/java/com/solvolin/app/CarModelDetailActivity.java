/*
 * Lets the user pick a detailed model for a car and then hands the updated car to an activity
 * named by the caller. onCreate reads the UserCar and the target class name from the intent,
 * parses the car's ids and titles the screen with the model name. onViewInitOver then calls
 * request, which fills SourceDateList, the list the adapter was built on. Tapping an entry copies
 * that entry's name and id into the car and returns to the target activity with it.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolin.app.adapter.CarModelDetailAdapter;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.SimpleRequest;
import com.solvolin.app.network.respond.ResponedDataList;
import com.solvolin.app.utils.ResultMap;
import com.solvolin.app.utils.UserCar;
import com.solvolin.utils.ShowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class CarModelDetailActivity extends BaseActivity{
    
    /**
     * The same list instance is passed to the adapter, so request clears it and appends to it in
     * place, then notifies the adapter.
     */
    private List<CarModelDetailAdapter.ModelDetail> SourceDateList;

    private ListView modelListView;
    
    private CarModelDetailAdapter adapter;
    
    private TextView brandTextView;
    
    String modelSelected;
    String brandSelected;
    
    UserCar car;
    
    int brandid;
    int modelid;
    
    /**
     * Fully qualified class name of the activity to return to; it is used with setClassName when
     * an item is tapped.
     */
    private String to;

    /**
     * setClassName(Context, String) resolves the name inside this app's package, so the name
     * passed as to must be a class in this package.
     */
    public static void open(Context context, UserCar car,String to) {
       Intent intent = new Intent(context,CarModelDetailActivity.class);
       intent.putExtra("UserCar", car);
       intent.putExtra("to", to);
       context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.type_list_layout);
        
        modelListView = (ListView) findViewById(R.id.listview);
       
        brandTextView = (TextView) findViewById(R.id.title);
        
        // The car must be present: every later line in onCreate dereferences it.
        car = getIntent().getParcelableExtra("UserCar");
        
        brandSelected = car.getBrand();
        modelSelected = car.getModel();

        // Both ids arrive as strings; Integer.parseInt throws NumberFormatException for a null or
        // non-numeric value, which ends onCreate.
        brandid=Integer.parseInt(car.getBrandid());
        modelid=Integer.parseInt(car.getModelid());
        
        to = getIntent().getStringExtra("to");
        
        brandTextView.setText(modelSelected);
        
        SourceDateList = new ArrayList<CarModelDetailAdapter.ModelDetail>();
        
        modelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                // The tapped entry is read from the adapter by position, and its id is stored back
                // on the car as a string.
                car.setModelDetail(((CarModelDetailAdapter.ModelDetail)adapter.getItem(position)).getName());
                car.setModeldetailid(String.valueOf(((CarModelDetailAdapter.ModelDetail)adapter.getItem(position)).getId()));
                Intent intent = new Intent();
                // The boolean "carinfo" extra marks this intent as carrying the chosen car under
                // "car".
                intent.putExtra("carinfo", true);
                intent.putExtra("car", car);
                intent.setClassName(CarModelDetailActivity.this,
                        CarModelDetailActivity.this.to);
                // CLEAR_TOP combined with SINGLE_TOP means that if the target activity is already
                // in the task, the activities above it, including this one, are finished, and the
                // existing instance receives the intent through onNewIntent instead of being
                // recreated.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        adapter = new CarModelDetailAdapter(CarModelDetailActivity.this, SourceDateList);
        
        modelListView.setAdapter(adapter);
        
    }
    
    @Override
    protected void onViewInitOver() {
        // Each call reloads from scratch, because request clears the list first.
        request();
    }
    
    private void request() {
        // The list is emptied before the response arrives, so old entries do not mix with new
        // ones.
        SourceDateList.clear();
        SimpleRequest request = new SimpleRequest("http://api.example/car/cartypes/appList", SimpleRequest.TYPE_LIST);
        // The series parameter is modelid, the value parsed from the car's model id.
        request.addParm("seriesId", modelid);
        request.request(new BaseClient.SimpleRequestHandler() {
            @Override
            public void onServerError(int statusCode,
                    Header[] headers, byte[] responseBody, Throwable error) {
                // The progress dialog opened in onStart is closed on both the error path and the
                // success path.
                closeNetProcDiag();
                ShowToast.alertShortOfWhite(CarModelDetailActivity.this, "网络异常");
            }

            @Override
            public void onStart() {
                showNetProcDiag();
            }

            @Override
            public void onSuccess(Object object) {
                closeNetProcDiag();
                ResponedDataList result = (ResponedDataList) object;
                if ("0".equals(result.getErrCode())) {
                    // Each item map supplies an int "id" and a string "title", read through
                    // ResultMap; for example, {id: 12, title: "X"} becomes ModelDetail(12, "X").
                    for (int i = 0; i < result.getList().list.size(); i++) {
                        Map<String, Object> item = (Map<String, Object>) result.getList().list.get(i);
                        SourceDateList.add(new CarModelDetailAdapter.ModelDetail(ResultMap.getInt(item, "id"), ResultMap.getString(item, "title")));
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    ShowToast.alertShortOfWhite(CarModelDetailActivity.this, "请求车辆车型错误，原因 : " + result.getErrMsg());
                }
            }
        });
        
    }

    @Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

}
