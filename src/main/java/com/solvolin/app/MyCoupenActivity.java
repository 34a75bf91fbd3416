/*
 * Shows the user's coupons and lets them redeem a code, in two modes chosen by the goneUsed extra.
 * In picking mode the add row is hidden, the request is built with providerid, and the list is cut
 * to entries with status 1. Tapping one of them returns its id and price to the caller through
 * setResult. Otherwise every coupon is shown, and tapping a status 1 entry opens a service or shop
 * page by its type. The list is refetched in every onResume and after a code is accepted, and list
 * and selectIdList are shared by the fetch callback, the adapter and the click handler.
 */
package com.solvolin.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.solvolin.app.adapter.MyCoupenAdapter;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.CoupenListRequest;
import com.solvolin.app.network.SimpleRequest;
import com.solvolin.app.network.respond.RespondDataSingle;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.Sysout;
import com.solvolin.utils.ShowToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyCoupenActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used as the request code in open, so the caller receives this screen's result under 999.
     */
    public static final int MYCOUPEN_RESULT_CODE = 999;

    private Button buttCouPons;

    private EditText editCouPons;

    private ListView listview;

    private View noData;

    private CoupenListRequest req;
    
    private int selectType = -1;

    private String providerid = "";
    
    private boolean goneUsed;

    /**
     * Ids that the adapter receives as selected: the incoming coupon id when one was given,
     * otherwise empty.
     */
    private List<String> selectIdList;
    
    /**
     * Id of the coupon the caller had chosen, set to "" when no extra was sent; tapping that same
     * coupon again clears the choice.
     */
    private String mCoupenId = "";

    /**
     * Needs an Activity because the screen returns a result. id is the currently chosen coupon or
     * null, and providerid is only used when goneUsed is true.
     */
    public static void open(Activity context,String id,String providerid, boolean goneUsed) {
        Intent i = new Intent(context, MyCoupenActivity.class);
        i.putExtra("providerid", providerid);
        i.putExtra("coupenid", id);
        i.putExtra("goneUsed", goneUsed);
        context.startActivityForResult(i,MYCOUPEN_RESULT_CODE); 
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_coupen_layout);
        // Any exception during setup is printed and the remaining setup steps are skipped.
        try {
            Intent intent = getIntent();
            goneUsed =intent.getBooleanExtra("goneUsed", false);
            
            mCoupenId = intent.getStringExtra("coupenid");
            providerid = intent.getStringExtra("providerid");
            selectIdList = new ArrayList<String>();
            
            // A null extra becomes "", so the equals check in the click handler can run and
            // selectIdList stays empty.
            if(mCoupenId == null){
                mCoupenId = "";
            }
            
            if(mCoupenId.length() > 0 ){
                selectIdList.add(mCoupenId);
            }
            
            
            noData = findViewById(R.id.noData);
            editCouPons = (EditText) findViewById(R.id.editCouPons);
            buttCouPons = (Button) findViewById(R.id.buttCouPons);
            listview = (ListView) findViewById(R.id.listView);
            // Makes the button focusable in touch mode and requests focus for it, so the code
            // field is not the view focused at start.
            setFocusab(buttCouPons);
            findViewById(R.id.textHelp).setOnClickListener(this);

            buttCouPons.setOnClickListener(this);

            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化
     */
    private void initView() {
        if(goneUsed){
            findViewById(R.id.layoutAdd).setVisibility(View.GONE);
        }
        
        // The add button starts disabled and is enabled while the field holds at least one
        // character. Trimming happens only when sending, so a lone space still enables it.
        buttCouPons.setEnabled(false);
        editCouPons.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,int before, int count) {
                buttCouPons.setEnabled(s.length()>0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
        // Built once and reused by every onResume fetch; only picking mode passes providerid.
        if(goneUsed) {
             req = new CoupenListRequest(providerid);
        } else {
             req = new CoupenListRequest();
        }
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // list is the same list the adapter shows, so position indexes it directly with no
                // offset; in picking mode it already holds only status 1 entries.
                MyCoupenAdapter.Model mod = list.get(position);
                // Only status 1 coupons react to a tap; others are listed but ignored.
                if(mod.status == 1) {
                    
                    if(goneUsed) {
                        String coupenid = mod.id;
                        int price = mod.price;
                        
                        // Tapping the already chosen coupon returns id "-1" and price 0 as a
                        // deselection. For example, with "12" chosen, tapping "12" gives -1 and 0,
                        // while tapping "15" priced 20 gives "15" and "20".
                        if(mCoupenId.equals(coupenid) ){
                            coupenid = "-1";
                            price = 0;
                        }
                        
                        Intent intent = new Intent();
                        intent.putExtra("id",coupenid);
                        // The price is sent as a String extra, built by concatenation.
                        intent.putExtra("price",""+price);
                        setResult(RESULT_OK,intent);
                        finish();
                        
                    } else {
                        // Type 1 opens the service detail with the whole model, type 2 opens the
                        // shop page, and any other type does nothing.
                        switch (mod.type) {
                            case 1:
                                ShopServiceDetailActivity.open(MyCoupenActivity.this, mod.providerid,mod);
                                break;
    
                            case 2:
                                ShopDetailActivity.open(MyCoupenActivity.this, mod.providerid);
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
    protected void onResume() {
        super.onResume();
        // Because onResume follows onCreate and runs again after returning from a detail page, the
        // list is fetched on first start and refreshed on every return.
        getCoupenList();
    }

    @Override
    protected Integer finishBtn() {
        return R.id.nav_left_btn;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.textHelp:// 优惠券说明
                WebViewActivity.open(this,
                        "http://www.carshop.example/CarPort/CouPons/index", "优惠券说明");
                break;

            case R.id.buttCouPons:
                addCouPons();
                break;

            default:
                break;
        }

    }

    private List<MyCoupenAdapter.Model> list = null;

    private MyCoupenAdapter adapter = null;

    /**
     * 取优惠券列表
     */
    private void getCoupenList() {

        req.request(new BaseClient.SimpleRequestHandler() {
            @Override
            public void onSuccess(Object object) {
                CoupenListRequest.Result ret = (CoupenListRequest.Result) object;
                if (ret.isOK()) {
                    
                    // Picking mode builds a new list of status 1 entries; otherwise the response
                    // list is used as it is, which the null check below allows for.
                    if(goneUsed){
                        list = new ArrayList<MyCoupenAdapter.Model>();
                        for (MyCoupenAdapter.Model mod : ret.data) {
                            if(mod.status == 1)
                            list.add(mod);
                        }
                    } else {
                        list = ret.data;
                    }
                    
                    // The empty-state view is shown for a null or empty list, and the adapter is
                    // rebuilt either way with the shared selectIdList.
                    if (list == null || list.size() == 0) {
                        noData.setVisibility(View.VISIBLE);
                    } else {
                        noData.setVisibility(View.GONE);
                    }
                    adapter = new MyCoupenAdapter(MyCoupenActivity.this, list,selectIdList);
                    listview.setAdapter(adapter);
                } else {
                    ShowToast.alertShortOfWhite(MyCoupenActivity.this,ret.error_message);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onServerError(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
                Sysout.log("--------我的优惠劵请求------------", "onServerError");
            }
        });

    }

    /**
     * Redeems the trimmed code for the current user; a progress dialog is open from onStart until
     * onSuccess or onServerError.
     */
    private void addCouPons() {

        String c_code = editCouPons.getText().toString().trim();
        String uid = GlobalUser.getUser().getId();

        SimpleRequest req = new SimpleRequest(
                "http://www.carshop.example/CarPort/CouPons/user_CouPonsadd", SimpleRequest.TYPE_SINGLE);
        req.addParm("uid", uid);
        req.addParm("c_code", c_code);
        req.request(new BaseClient.SimpleRequestHandler() {

            @Override
            public void onStart() {
                showNetProcDiag();
            }

            @Override
            public void onSuccess(Object object) {
                closeNetProcDiag();
                RespondDataSingle ret = (RespondDataSingle) object;
                
                // Error code "1003" is the branch handled as accepted: the field is cleared and
                // the coupon list is fetched again.
                if(ret.getErrCode().equals("1003")){
                    editCouPons.setText("");
                    getCoupenList(); // 从新读取优惠劵
                } else {
                    // Any other code counts a failure in idx. On the third failure idx returns to
                    // 0 and the field is cleared, and after every failure the button is disabled
                    // until the text changes. The server message is toasted in both branches.
                    idx ++;
                    if(idx == 3){
                        idx = 0;
                        editCouPons.setText("");
                    }
                    buttCouPons.setEnabled(false);
                }
                
                ShowToast.alertShortOfWhite(MyCoupenActivity.this,
                        ret.getErrMsg());
            }

            @Override
            public void onServerError(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
                closeNetProcDiag();
            }
        });

    }

    /**
     * Failed redemptions since the last reset; the count carries across attempts within this
     * activity instance.
     */
    int idx = 0;
    /**
     * 获取焦点
     * 
     * @param et
     */
    private void setFocusab(View et) {
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        et.findFocus();
    }

    int totalPrice = 0;
}
