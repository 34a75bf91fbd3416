/*
 * Shows a paged feed of shared posts and handles adding a post, commenting and liking from its
 * rows. The ShareRequest carries the logged-in user's id when there is one, and getShareList
 * appends each page while saving the page count and next page number on that request for hasNext
 * and requestagain. onResume rebuilds the request and reloads from scratch when the static
 * isUpdata flag is set or the logged-in user id differs from the one recorded. Liking sends a
 * SimpleRequest, and backType rolls back the liked row using the view and model that onPraise
 * stored in fields.
 */
package com.solvolin.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvolin.app.App;
import com.solvolin.app.IssueShareActivity;
import com.solvolin.app.LoginActivity;
import com.solvolin.app.R;
import com.solvolin.app.ShareReviewActivity;
import com.solvolin.app.adapter.ShareListAdapter;
import com.solvolin.app.model.PageInfo;
import com.solvolin.app.model.ShareMode;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.ShareRequest;
import com.solvolin.app.network.SimpleRequest;
import com.solvolin.app.network.respond.RespondDataSingle;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.Sysout;
import com.solvolin.utils.ShowToast;
import com.mengle.lib.wiget.BaseListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ShareFragment extends BasePageFragment implements
        View.OnClickListener, BaseListView.OnLoadListener, ShareListAdapter.OnItemOperListening {
    private BaseListView listView;
    private TextView textAddShare;
    private ShareListAdapter adapter;
    private ShareRequest request;
    /**
     * Stays 0 while nobody is logged in. It is compared with each post's userId to block self
     * comments and self likes.
     */
    private long myUserId = 0;

    /**
     * Static, so any code can set it to force a full reload the next time an instance resumes.
     * onResume clears it after reloading.
     */
    public static boolean isUpdata = false;
    private TextView praiseView;
    private ShareMode data;
    private List<ShareMode> shareModeList;


    public static ShareFragment newInstance() {
        ShareFragment fragment = new ShareFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (BaseListView) view.findViewById(R.id.listview);

        textAddShare = (TextView) view.findViewById(R.id.textAddShare);
        textAddShare.setOnClickListener(this);
        GlobalUser user = GlobalUser.getUser();
        if (user != null) {
            String id = user.getId();
            // The user id must be a numeric string, or Long.parseLong throws
            // NumberFormatException.
            myUserId = Long.parseLong(id);
            request = new ShareRequest(id);
        } else {
            request = new ShareRequest();
        }

        initView();
        getShareList();
    }

    private void initView() {
        shareModeList = new ArrayList<>();
        adapter = new ShareListAdapter(getActivity(), shareModeList);
        listView.setAdapter(adapter);
        listView.setOnLoadListener(this);
        adapter.setItemOperListening(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        GlobalUser user = GlobalUser.getUser();
        if (isUpdata == true) {
            if (user != null) {
                String id = user.getId();
                myUserId = Long.parseLong(id);
                request = new ShareRequest(id);
            } else {
                request = new ShareRequest();
            }
            // The list is cleared before the fetch because getShareList only appends.
            shareModeList.clear();
            getShareList();
            isUpdata = false;
        } else if (user != null) {
            String id = user.getId();
            long idTemp = Long.parseLong(id);
            // A different id means another account logged in, so the feed is rebuilt for that
            // user.
            if (idTemp != myUserId) {
                myUserId = idTemp;
                request = new ShareRequest(id);
                shareModeList.clear();
                getShareList();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Opens the login screen as a side effect whenever it returns false.
     */
    private boolean isLogin() {
        if (App.IsLogin()) {
            return true;
        } else {
            LoginActivity.open(getActivity());
        }
        return false;
    }

    private void getShareList() {
        request.request(new BaseClient.SimpleRequestHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onServerError(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                String msg = new String(responseBody);

                Sysout.out(msg);

                ShowToast
                        .alertShortOfWhite(getActivity(), "请求有误");
            }

            @Override
            public void onSuccess(Object object) {
                ShareRequest.ShareListResult result = (ShareRequest.ShareListResult) object;
                // Rows are added only when the error code is the string "1001". Any other code
                // shows the server's message.
                if (result.getErrCode().equals("1001")) {
                    shareModeList.addAll(result.getList());
                    adapter.notifyDataSetChanged();
                    PageInfo pageInfo = result.data.pageInfo;
                    request.mPageCount = pageInfo.totalPage;
                    // Storing currentPage + 1 makes the next requestagain fetch the following
                    // page. With currentPage 2 and totalPage 5, the next request asks for page 3.
                    request.mPageNum = pageInfo.currentPage + 1;
                } else {
                    ShowToast
                            .alertShortOfWhite(getActivity(),
                                    result.getErrMsg());
                }
            }
        });

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textAddShare:
                if (!isLogin()) {
                    ShowToast
                            .alertShortOfWhite(getActivity(), "您需要登录");
                    return;
                }
                IssueShareActivity.open(getActivity());
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onLoad(int offset, int limit) {
        return false;
    }

    /**
     * The list is cleared before refresh so the reloaded first page does not land after the old
     * rows.
     */
    @Override
    public void onLoadSuccess() {
        Preferences.setShareRed();
        shareModeList.clear();
        request.refresh();
    }

    @Override
    public void onScrollToBottom() {
        if (request.hasNext()) {
            request.requestagain();
        }
    }

    /**
     * 对分享进行评论
     */
    @Override
    public void onReview(int id, ShareMode data) {
        if (!isLogin()) {
            ShowToast
                    .alertShortOfWhite(getActivity(), "您需要登录");
            return;
        }
        // Compares the logged-in id with the post's author so users cannot comment on their own
        // shares.
        if (myUserId == data.userId) {
            ShowToast
                    .alertShortOfWhite(getActivity(), "您不能对自己评论");
            return;
        }
        ShareReviewActivity.open(getActivity(), id, -1L);
    }

    /**
     * 对分享进行点赞
     */
    @Override
    public void onPraise(int id, TextView textView, ShareMode data) {
        // Kept in fields so backType can roll this row back later, including from the async
        // callbacks. A newer onPraise call overwrites them.
        this.data = data;
        praiseView = textView;

        if (!isLogin()) {
            // The row's like display is rolled back before asking the user to log in.
            backType();
            ShowToast.alertShortOfWhite(getActivity(), "您需要登录");
            return;
        }

        if (myUserId == data.userId) {
            ShowToast
                    .alertShortOfWhite(getActivity(), "您不能对自己点赞");
            backType();
            return;
        } else {
            GlobalUser user = GlobalUser.getUser();
            SimpleRequest request = new SimpleRequest("http://www.carshare.example/CarPort/ConsumerShare/praise", SimpleRequest.TYPE_SINGLE);
            // user comes from GlobalUser.getUser, and reaching this branch relies on isLogin
            // having returned true.
            request.putParam("consumer_id", user.getId());
            request.putParam("share_id", id);
            request.request(new BaseClient.SimpleRequestHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onServerError(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                    backType();
                    String msg = new String(responseBody);
                    Sysout.out(msg);

                    ShowToast.alertShortOfWhite(getActivity(), "点赞失败");
                }

                @Override
                public void onSuccess(Object object) {
                    RespondDataSingle data = (RespondDataSingle) object;
                    // Only a non-"1001" code rolls the like back, but the server message is shown
                    // in both cases.
                    if (!data.getErrCode().equals("1001")) {
                        backType();
                    }
                    ShowToast.alertShortOfWhite(getActivity(), data.getErrMsg());
                }
            });
        }
    }

    /**
     * Re-enables the like view, lowers the count by one, sets empty to 2 and redraws the number.
     * For example, a count of 5 shows 4 afterwards.
     */
    private void backType() {
        praiseView.setEnabled(true);
        data.praise_num--;
        data.empty = 2;
        praiseView.setText(data.praise_num + "");
    }
}
