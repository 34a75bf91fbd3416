/*
 * Lists the questions the current user asked, with a count header and a separate empty-state view.
 * onViewCreated builds an empty list and its adapter, then initData starts the first request
 * through a QuestionListRequest. Results from page 1 replace the list and later pages are
 * appended. Pull-to-refresh and resuming with data already shown call refresh, and reaching the
 * bottom calls requestagain while more pages remain. Tapping an item's action opens the question
 * detail screen.
 */
package com.solvolin.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solvolin.app.QuestionDetailActivity;
import com.solvolin.app.R;
import com.solvolin.app.adapter.QuestionListAdapter;
import com.solvolin.app.model.QuestionDetails;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.question.QuestionListRequest;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.Sysout;
import com.solvolin.utils.ShowToast;
import com.mengle.lib.wiget.BaseListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * @title MyAskListFragment
 * @description 我问他答
 */
public class MyAskListFragment extends BasePageFragment implements
        BaseListView.OnLoadListener, QuestionListAdapter.itemAction {
    private TextView mQuestionNum;

    private BaseListView mListView;

    private QuestionListAdapter mAdapter;

    private List<QuestionDetails> mList;

    private QuestionListRequest mRequest;
    private View mHasData;
    private View mNoData;

    public static MyAskListFragment newInstance() {
        MyAskListFragment fragment = new MyAskListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.activity_myquestion, null);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The shared layout has a bar view that this screen hides.
        view.findViewById(R.id.bar).setVisibility(View.GONE);
        mQuestionNum = (TextView) view.findViewById(R.id.questionnum);
        mListView = (BaseListView) view.findViewById(R.id.listview);

        mHasData = view.findViewById(R.id.hasdata);
        mNoData = view.findViewById(R.id.noData);
        // The data area stays hidden until the first response decides between the list and the
        // empty view.
        mHasData.setVisibility(View.GONE);

        mListView.setOnLoadListener(this);

        mList = new ArrayList<>();
        mAdapter = new QuestionListAdapter(getActivity(), mList, this);
        mListView.setAdapter(mAdapter);
        mListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    }
                });

        mRequest = new QuestionListRequest();

        initData();

    }

    private void initData() {
        // The handler both fills the list and records the request times on the stored user.
        mRequest.request(new BaseClient.SimpleRequestHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onServerError(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {

                // The raw error body is decoded with the platform default charset, written to the
                // log, and replaced by a generic toast.
                String msg = new String(responseBody);

                Sysout.out(msg);

                ShowToast
                        .alertShortOfWhite(getActivity(), "网络错误");

            }

            @Override
            public void onSuccess(Object object) {
                QuestionListRequest.QuestionListResult result = (QuestionListRequest.QuestionListResult) object;
                if (result.isOK()) {
                    // A page number of 1 or less means a fresh load, so old rows are cleared
                    // first. For page 3, the new rows are appended after the existing ones.
                    if (mRequest.getCurrentPage() <= 1) {
                        mList.clear();
                    }

                    mList.addAll(result.getList());
                    mAdapter.notifyDataSetChanged();

                    // The header shows pageInfo.pageEndRow, the end row of the page returned, as
                    // the question count.
                    mQuestionNum.setText(result.data.pageInfo.pageEndRow + "");

                    GlobalUser user = GlobalUser.getUser();

                    // Both timestamps are set to the same current time, and Preferences.setUser
                    // persists the updated user.
                    user.setLastQuestionListRequestTime(System.currentTimeMillis());
                    user.setLastNewReplyRequestTime(System.currentTimeMillis());
                    Preferences.setUser(user);
                } else {
                    ShowToast.alertShortOfWhite(getActivity(), result.getErrMsg());
                }
                // This runs after success and after an error result alike, so an error keeps the
                // list visible if it already holds rows.
                if (mList != null && mList.size() > 0) {
                    mHasData.setVisibility(View.VISIBLE);
                    mNoData.setVisibility(View.GONE);
                } else {
                    mHasData.setVisibility(View.GONE);
                    mNoData.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The first onResume comes before the initial response has filled the list, so no second
        // request is started then. Only later resumes with rows already shown trigger a refresh.
        if (mList.size() > 0) {
            mRequest.refresh();
        }
    }


    @Override
    public boolean onLoad(int offset, int limit) {
        // Returning false leaves loading to the refresh and scroll callbacks below.
        return false;
    }

    @Override
    public void onLoadSuccess() {
        mRequest.refresh();
    }

    @Override
    public void onScrollToBottom() {
        // Without this check, scrolling to the bottom on the last page would request past the end.
        if (mRequest.hasNext()) {
            mRequest.requestagain();
        }
    }

    @Override
    public void onAction(boolean scrollToFirst, long id) {
        // The final false and empty string are passed through unchanged to
        // QuestionDetailActivity.open.
        QuestionDetailActivity.open(getActivity(), id, scrollToFirst, false, "");
    }
}
