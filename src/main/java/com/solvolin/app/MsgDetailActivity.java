/*
 * Shows one message that arrives as a JSON string in the "item" extra. onCreate parses it with
 * Gson into MsgListAdapter.Model and fills the title, description, sender and time views. A menu
 * view is shown by the more control and hidden again by cancel, mask or delete.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.adapter.MsgListAdapter;

public class MsgDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * item must be the JSON form of MsgListAdapter.Model, as MsgListActivity produces it with
     * Gson.
     */
    public static void open(Context context, String item) {
        Intent i = new Intent(context,MsgDetailActivity.class);
        i.putExtra("item", item);
        context.startActivity(i);
    }
    
    private View menu;
    private TextView title,desc,time,from;
    private MsgListAdapter.Model item;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_detail_layout);
        menu = findViewById(R.id.menu);
        findViewById(R.id.more_menu).setOnClickListener(this);
        findViewById(R.id.del).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.mask).setOnClickListener(this);

        title = (TextView) findViewById(R.id.title);
        desc = (TextView) findViewById(R.id.desc);
        from = (TextView) findViewById(R.id.from);
        time = (TextView) findViewById(R.id.time);
        
        String gstr = this.getIntent().getStringExtra("item");
        Gson gson = new Gson();
        // A missing extra gives a null string, which Gson turns into a null model, so the check
        // below leaves the four text views untouched.
        item = gson.fromJson(gstr, new TypeToken<MsgListAdapter.Model>(){}.getType());
        if (item!=null) {
            title.setText(item.title);
            desc.setText(item.desc);
            from.setText(item.from);
            time.setText(item.time);
        }
    }

    @Override
    protected Integer finishBtn() {
        return R.id.nav_left_btn;
    }

    @Override
    public void onClick(View v) {
        
        // cancel and mask share one branch by falling through; del also only hides the menu.
        switch (v.getId()) {
            case R.id.cancel:
            case R.id.mask:
                menu.setVisibility(View.GONE);
                break;
            
            case R.id.more_menu:
                menu.setVisibility(View.VISIBLE);
                break;
                
            case R.id.del:
                menu.setVisibility(View.GONE);
                break;
                
            default:
                break;
        }
        
    }

}
