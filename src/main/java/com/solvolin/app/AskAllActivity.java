/*
 * Shows a paged list of questions from EveryAskRequest, keeping only type 1 entries. Every page's
 * results are appended to mList, and the adapter is notified. Pull-to-refresh clears the list and
 * asks the same request object to refresh, while scrolling to the bottom fetches the next page
 * when one exists. A tap comes back through onAction and opens either the question detail or a web
 * page.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solvolin.app.adapter.EveryQuestionListAdapter;
import com.solvolin.app.model.QuestionDetails;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.question.EveryAskRequest;
import com.solvolin.app.network.question.QuestionListRequest;
import com.solvolin.app.utils.Sysout;
import com.mengle.lib.wiget.BaseListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 查看全部的提问
 */
public class AskAllActivity extends BaseActivity implements View.OnClickListener, BaseListView.OnLoadListener,
        EveryQuestionListAdapter.itemAction {

    public static void open(Context context) {
        Intent i = new Intent(context, AskAllActivity.class);
        context.startActivity(i);
    }

    BaseListView AskAllList = null;
    private List<QuestionDetails> mList;
    private EveryQuestionListAdapter mAdapter;
    /**
     * Built once in initMostAskList and then reused for the first load, for refresh and for
     * paging.
     */
    EveryAskRequest mRequest = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_all);

        AskAllList = (BaseListView) findViewById(R.id.listview);
        AskAllList.setOnLoadListener(this);

        initMostAskList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void initMostAskList() {
        mRequest = new EveryAskRequest(0);
        mRequest.request(new BaseClient.SimpleRequestHandler() {
            @Override
            public void onServerError(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                Sysout.log("-------onServerError--------", "" + statusCode);
            }

            @Override
            public void onSuccess(Object obj) {
                QuestionListRequest.QuestionListResult result = (QuestionListRequest.QuestionListResult) obj;
                // Only OK replies that carry data are used; type 1 questions are appended, not
                // swapped in, so that pages pile up in order.
                if (result.isOK() && (result.data != null)) {
                    List<QuestionDetails> list = result.data.list;
                    for (QuestionDetails q : list) {
                        if (q.type == 1) {
                            mList.add(q);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onStart() {
            }
        });
        mList = new ArrayList<QuestionDetails>();
        mAdapter = new EveryQuestionListAdapter(this, mList, this);
        AskAllList.setAdapter(mAdapter);
    }

    @Override
    protected Integer finishBtn() {
        return R.id.nav_left_btn;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public boolean onLoad(int offset, int limit) {
        return false;
    }

    @Override
    public void onLoadSuccess() {
        // The list is emptied first so that the refreshed first page, appended in onSuccess,
        // replaces the old rows.
        mList.clear();
        mRequest.refresh();
    }

    @Override
    public void onScrollToBottom() {
        // hasNext stops requests after the last page has been loaded.
        if (mRequest.hasNext()) {
            mRequest.requestagain();
        }
    }


    @Override
    public void onAction(long id) {
        // The id is cast to int and used as the adapter position.
        QuestionDetails q = mAdapter.getItem((int) id);
        switch (q.type) {
            case 1: {
                // Falls back to the consumer's number when the user name is null or empty; for
                // example, number 123 gives "123".
                String contacts = q.consumer.userName;
                if (contacts == null || contacts.equals("")) {
                    contacts = q.consumer.number + "";
                }
                QuestionDetailActivity.open(this, q.id, false, true, contacts);
            }
            break;
            case 2:
                // Type 2 entries open in a web view only when they have a non-empty url; other
                // types do nothing.
                if (q.url != null && !q.url.equals("")) {
                    WebViewActivity.open(this, q.url, q.title);
                }
                break;
        }
    }
}
