/*
 * Shows the user's consultation chats in a BaseListView, backed by an inner adapter and one paged
 * ConsultChatListRequest. The request is created with the views, and initData issues the first
 * load. Refresh and requestagain are then called on that same object. The success handler clears
 * mList only when mCurrentPage is at most 1, so replies for later pages are appended.
 * Pull-to-refresh, a resume with rows already shown, and scrolling to the end while more pages
 * exist all go through that request. After each successful reply the has-data and no-data views
 * are switched to match the list.
 */
package com.solvolin.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvolin.app.R;
import com.solvolin.app.activity.ConsultChatActivity;
import com.solvolin.app.model.ConsultChatListModel;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.ConsultChatListRequest;
import com.solvolin.app.utils.BitmapLoader;
import com.solvolin.app.utils.Sysout;
import com.solvolin.utils.ShowToast;
import com.mengle.lib.wiget.BaseListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * @title ConsultChatListFragment
 * @description 我的咨询: the technicians the user has chatted with, newest first; a tap opens the chat
 */
public class ConsultChatListFragment extends BasePageFragment implements BaseListView.OnLoadListener {

    private BaseListView mListView;
    private ChatListAdapter mAdapter;
    /**
     * Created in onViewCreated and shared by reference with mAdapter, so it must be refilled in
     * place and never replaced.
     */
    private List<ConsultChatListModel> mList;
    private ConsultChatListRequest mRequest;
    private View mHasData;
    private View mNoData;

    public static ConsultChatListFragment newInstance() {
        ConsultChatListFragment fragment = new ConsultChatListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_consult_chat_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (BaseListView) view.findViewById(R.id.listview);
        mHasData = view.findViewById(R.id.hasdata);
        mNoData = view.findViewById(R.id.noData);
        // mHasData stays hidden until a successful reply decides between it and mNoData.
        mHasData.setVisibility(View.GONE);

        mListView.setOnLoadListener(this);
        mList = new ArrayList<ConsultChatListModel>();
        mAdapter = new ChatListAdapter(getActivity(), mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the list's refresh header.
                if (position >= 1 && position <= mList.size()) {
                    // position - 1 maps a list-view row back to mList, and the range check drops
                    // both the header and any row past the last chat.
                    ConsultChatActivity.open(getActivity(), mList.get(position - 1).getTechnician(), 0);
                }
            }
        });

        // One request object is kept so that refresh, requestagain, hasNext and mCurrentPage all
        // share a single paging state.
        mRequest = new ConsultChatListRequest();
        initData();
    }

    private void initData() {
        mRequest.request(new BaseClient.SimpleRequestHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Sysout.out(new String(responseBody));
                // A server error only shows a toast; the list and both data views keep what they
                // showed.
                ShowToast.alertShortOfWhite(getActivity(), "网络错误");
            }

            @Override
            public void onSuccess(Object object) {
                ConsultChatListRequest.ConsultChatListRet result = (ConsultChatListRequest.ConsultChatListRet) object;
                if (result.isOK()) {
                    // A page of at most 1 is a first load or a refresh, so the old rows are
                    // dropped; any later page appends its rows to them.
                    if (mRequest.mCurrentPage <= 1) {
                        mList.clear();
                    }
                    if (result.data != null && result.data.list != null) {
                        mList.addAll(result.data.list);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // On a non-OK reply the list is left as it was and the server's message is
                    // shown.
                    ShowToast.alertShortOfWhite(getActivity(), result.getErrMsg());
                }
                // Runs after every success, OK or not, so the two views match whether mList holds
                // rows.
                mHasData.setVisibility(mList.size() > 0 ? View.VISIBLE : View.GONE);
                mNoData.setVisibility(mList.size() > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only when rows are already shown. A null mRequest means the views are not
        // built yet, and an empty list is left to the load that onViewCreated started.
        if (mRequest != null && mList.size() > 0) {
            mRequest.refresh();
        }
    }

    @Override
    public boolean onLoad(int offset, int limit) {
        // Returning false ignores offset and limit; paging runs through mRequest instead.
        return false;
    }

    @Override
    public void onLoadSuccess() {
        mRequest.refresh();
    }

    @Override
    public void onScrollToBottom() {
        // hasNext stops requestagain from asking past the last page when the list reaches its end.
        if (mRequest.hasNext()) {
            mRequest.requestagain();
        }
    }

    /** One row a chat: the technician's picture and name, the last words and their time. */
    private static class ChatListAdapter extends BaseAdapter {
        private Context context;
        private List<ConsultChatListModel> list;

        ChatListAdapter(Context context, List<ConsultChatListModel> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the chat model's id, not the position, as the row id.
            return list.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // No holder is kept, so the views are looked up on every bind. Every field is set each
            // time, so a recycled row shows only the current chat.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_consult_chat_list, null);
            }
            ConsultChatListModel model = list.get(position);
            ((TextView) convertView.findViewById(R.id.name)).setText(model.username);
            ((TextView) convertView.findViewById(R.id.content)).setText(model.content);
            ((TextView) convertView.findViewById(R.id.time)).setText(model.getTime());
            BitmapLoader.displayImage(context, model.icon, (ImageView) convertView.findViewById(R.id.icon));
            return convertView;
        }
    }
}
