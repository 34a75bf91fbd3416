/*
 * Shows a technician's comments as a paged list. open passes the technician id, and onCreate
 * builds one TechnicianCommentsRequest for it. That request is bound through the adapter to the
 * comments list, and the first page is fetched. Later loads reuse the same request object:
 * onLoadSuccess calls refresh and onScrollToBottom calls requestagain while pages remain. Each
 * successful response either replaces or extends the shared list, depending on its page number.
 */
package com.solvolin.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.solvolin.app.BaseActivity;
import com.solvolin.app.R;
import com.solvolin.app.adapter.TechnicianMoreCommentAdapter;
import com.solvolin.app.model.TechnicianComment;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.technician.TechnicianCommentsRequest;
import com.solvolin.app.utils.Sysout;
import com.solvolin.utils.ShowToast;
import com.mengle.lib.wiget.BaseListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TechnicianMoreCommentActivity extends BaseActivity implements BaseListView.OnLoadListener {
    private TechnicianCommentsRequest request;

    private long tid;
    private BaseListView listView;
    private List<TechnicianComment> comments;
    private TechnicianMoreCommentAdapter adapter;

    public static void open(Context context, long tid) {
        Intent i = new Intent(context, TechnicianMoreCommentActivity.class);
        i.putExtra("tid", tid);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra gives tid 0, which is still passed to the request.
        tid = getIntent().getLongExtra("tid", 0);
        request = new TechnicianCommentsRequest(tid);

        // Reuses the shop comment layout; only the title text is set here.
        setContentView(R.layout.activity_shop_user_comment);

        ((TextView) findViewById(R.id.text_title)).setText("更多评论");

        listView = (BaseListView) findViewById(R.id.listviewComment);

        comments = new ArrayList<TechnicianComment>();
        // The adapter holds this same list, so changes to comments show up after
        // notifyDataSetChanged.
        adapter = new TechnicianMoreCommentAdapter(this, comments);
        listView.setAdapter(adapter);
        listView.setOnLoadListener(this);

        getComment();
    }

    @Override
    protected Integer finishBtn() {
        return R.id.nav_left_btn;
    }

    private void getComment() {
        request.request(new BaseClient.SimpleRequestHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object e) {
                TechnicianCommentsRequest.TechnicianCommentsResult result = (TechnicianCommentsRequest.TechnicianCommentsResult) e;
                if (result.isOK()) {
                    List<TechnicianComment> list = result.getList();
                    // Page 1 replaces the list and later pages append to it. If pages 1 and 2 each
                    // return 10 items, the list holds 20; a refresh that returns page 1 brings it
                    // back to 10.
                    if (result.getPageInfo().currentPage == 1) {
                        comments.clear();
                    }
                    comments.addAll(list);
                    adapter.notifyDataSetChanged();
                } else {
                    ShowToast.alertShortOfWhite(TechnicianMoreCommentActivity.this, result.getErrMsg());
                }
            }

            @Override
            public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Server errors are only logged and show no toast here.
                String retString = new String(responseBody);
                Sysout.out(retString);
            }
        });
    }

    @Override
    public boolean onLoad(int start, int limit) {
        return false;
    }

    @Override
    public void onLoadSuccess() {
        request.refresh();
    }

    @Override
    public void onScrollToBottom() {
        // hasNext stops a request past the last page when the list reaches its bottom.
        if (request.hasNext()) {
            request.requestagain();
        }
    }
}
