/*
 * Test menu: a ListActivity showing fixed labels, where each tap opens one screen of the app.
 * initListData fills arrayList in the order the click switch expects, with a title row first.
 * onListItemClick subtracts one from the position, so the title at position 0 maps to -1 and falls
 * into default.
 */
package com.solvolin.app;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solvolin.app.activity.CommentsTechnicianFinishActivity;
import com.solvolin.app.activity.MainActivity;
import com.solvolin.app.activity.UserComplaninFinishActivity;
import com.solvolin.app.utils.Preferences;

import java.util.ArrayList;

public class MyTestActivity extends ListActivity {
    
    /**
     * Labels in display order; row i+1 matches switch case i, so adding or reordering entries must
     * be mirrored in onListItemClick.
     */
    private ArrayList<String> arrayList = new ArrayList<String>();
    
    public static void open(Context context) {
        Intent i = new Intent(context, MyTestActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initListData();
        
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arrayList);
        setListAdapter(adapter);
    }

    private void initListData() {
        arrayList.add("====测试界面====");
        arrayList.add("登录页");
        arrayList.add("位置到城市测试页");
        arrayList.add("新MainActivity");
        arrayList.add("投诉结束页");
        arrayList.add("技师评价结束");
        arrayList.add("商户评价结束");
        arrayList.add("欢迎界面");
        arrayList.add("引导界面");
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        
        // Example: tapping position 1, the login label, gives case 0, which sets the login flag to
        // false before opening LoginActivity.
        switch (position-1) {
            case 0:
                App.setIsLogin(false);
                LoginActivity.open(this);
                break;
            case 1:
                CurrentLocationTestActivity.open(this);    
                break;
            case 2:
                Intent i = new Intent(MyTestActivity.this, MainActivity.class);
                startActivity(i);
                break;
            case 3:
                UserComplaninFinishActivity.open(MyTestActivity.this);
                break;
            case 4:
                // Cases 4 and 5 open the same finish screen with 0; case 5, the merchant-rating
                // label, also passes a text.
                CommentsTechnicianFinishActivity.open(MyTestActivity.this, 0);
                break;
            case 5:
                CommentsTechnicianFinishActivity.open(MyTestActivity.this, 0, "您的评价将在“选择商户-商户列表-该商户评价”中显示");
                break;
            case 6:
                // Stores 0 as the old code before the splash screen opens, so SplashActivity
                // starts with that value saved.
                Preferences.Global global = new Preferences.Global(this);
                global.setOldCode(0);
                SplashActivity.open(MyTestActivity.this);
                break;
            case 7:
                // Position 8, the last label, opens StartActivity.
                StartActivity.open(this);
                break;
            default:
                break;
        }
        
    }
}
