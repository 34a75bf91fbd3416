/*
 * Lists unread messages. onCreate sends one UnreadMsgListRequest. On a reply with error code "0"
 * it converts the result into MsgListAdapter.Model items, keeps them in list and installs a new
 * adapter. Tapping a row serialises the matching model to JSON and opens MsgDetailActivity with
 * it, so the click handler depends on list having been filled by that request.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.adapter.MsgListAdapter;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.personal.UnreadMsgListRequest;
import com.mengle.lib.wiget.BaseListView;

import java.util.List;

import org.apache.http.Header;

public class MsgListActivity extends BaseActivity implements BaseListView.OnLoadListener {

    public static void open(Context context) {
        context.startActivity(new Intent(context, MsgListActivity.class));
    }

    private BaseListView listView;

    private List<MsgListAdapter.Model> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_list_layout);
        listView = (BaseListView) findViewById(R.id.listview);
        listView.setOnLoadListener(this);

        getMsgList();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Gson gson = new Gson();
                // The row position is shifted down by one to index list, so position 1 opens
                // list.get(0), position 2 opens list.get(1), and so on.
                String item = gson.toJson(list.get(position-1), new TypeToken<MsgListAdapter.Model>() {}.getType());
                MsgDetailActivity.open(MsgListActivity.this, item);
            }
        });
    }

    @Override
    protected Integer finishBtn() {
        return R.id.nav_left_btn;
    }

    @Override
    public boolean onLoad(int offset, int limit) {
        return false;
    }

    @Override
    public void onScrollToBottom() {

    }

    @Override
    public void onLoadSuccess() {

    }

    private void getMsgList() {

        // One request with fixed arguments; nothing else in this class fetches more messages, and
        // onLoad does not start a load.
        UnreadMsgListRequest request = new UnreadMsgListRequest(1, 1000, "id", "desc");
        request.request(new BaseClient.SimpleRequestHandler() {

            @Override
            public void onSuccess(Object object) {
                UnreadMsgListRequest.Result result = (UnreadMsgListRequest.Result) object;
                // Any other error code, like a server error, leaves the list view without an
                // adapter and list unchanged.
                if (result.getErrCode().equals("0")) {
                    list = UnreadMsgListRequest.Result.toList(result.getList().list);
                    MsgListAdapter adapter = new MsgListAdapter(MsgListActivity.this, list);
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onServerError(int statusCode, Header[] headers, byte[] responseBody,
                    Throwable error) {

            }

        });

    }

}
