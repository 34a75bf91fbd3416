/*
 * Shows one question with its replies grouped into threads, and lets the viewer close or delete
 * the question, share it to WeChat, and adopt or praise replies. onCreate reads the intent extras,
 * builds the list with a header bound through ViewHolder, then fires the question and reply
 * requests. The first successful reply load starts a Handler chain (checkNewReplyTask,
 * nrRequestHandler, dismissTip, then checkNewReplyTask again) that polls for replies newer than
 * the top one; onPause and onResume stop and restart it through isHide and mIsPollingStart.
 * onDestroy hands the last loaded QuestionDetail back to the caller as the activity result.
 */
package com.solvolin.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolin.app.adapter.QuestionImageAdapter;
import com.solvolin.app.adapter.ReplyListAdapter;
import com.solvolin.app.model.QuestionDetail;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.QuestionAdoptRequest;
import com.solvolin.app.network.question.CloseOrDeletRequest;
import com.solvolin.app.network.question.PraisRequest;
import com.solvolin.app.network.question.QuestionDetailRequest;
import com.solvolin.app.network.question.ReplyListRequest;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.network.technician.TechnicianNewReplyRequest;
import com.solvolin.app.utils.BitmapLoader;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.OtherUtils;
import com.solvolin.app.utils.Sysout;
import com.solvolin.app.widget.WeiXinShareMenu;
import com.solvolin.utils.FastBlur;
import com.solvolin.utils.LibraryUtils;
import com.solvolin.utils.ShowToast;
import com.mengle.lib.wiget.BaseListView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Acts as its own reply-adapter callback (reply, praise, adopt, technician click), list load and
 * scroll listener, click listener and share-menu listener, so every user action on this screen
 * routes back into methods below.
 */
public class QuestionDetailActivity extends BaseActivity implements
        ReplyListAdapter.itemAction, BaseListView.OnLoadListener, AbsListView.OnScrollListener,
        View.OnClickListener, WeiXinShareMenu.OnShareItemClickListener {
    private ViewHolder mHolder;
    private View headerView;
    /**
     * Pinned copy of the header strip outside the list; onScroll shows it only while the in-list
     * strip has reached the list's top edge.
     */
    private LinearLayout mHeader;

    private TextView mNewReplyNum;
    private View mNewReply;
    private TextView mAllreplycount;

    private ReplyListAdapter mAdapter;
    /**
     * Question id from the intent, 0 if the extra is absent; used for every question, reply and
     * close/delete request.
     */
    private long mId;
    public static final int QUESTION_DETAIL_RETURN_CODE = 222;
    /**
     * Set by ViewHolder.setData; true picks the close outcome in closeOrDeletQuestion (toast and
     * reload), false the delete outcome (toast and finish).
     */
    private boolean isClose = true;
    private ReplyListRequest mRequest;
    /**
     * Each inner list is one reply thread built by getReply; the adapter holds this same list
     * object, so getReply mutates it in place and then notifies the adapter.
     */
    private List<ArrayList<ReplyListRequest.ReplyItems>> mList;
    private BaseListView mListView;
    private Handler mHandler;
    /**
     * True once the new-reply poll chain has been started; it keeps getReply from starting a
     * second chain on later loads.
     */
    private boolean mIsPollingStart = false;
    /**
     * True between onPause and onResume; dismissTip checks it before rescheduling, and onResume
     * uses it to restart a chain that onPause stopped.
     */
    private boolean isHide = false;
    private QuestionDetail mQuestionDetail;
    /**
     * One-shot flag from the intent; getReply consumes it after the first successful load.
     */
    private boolean mScrollToFirst = false;

    private TechnicianNewReplyRequest mNrRequest = null;
    private String phoneStr = "";
    private WeiXinShareMenu shareMenu;
    private IWXAPI wxApi;
    private boolean isPublic = true;
    private String contentTitle = "";
    private View menu;
    public View layout1;
    private ImageView imgAskShare;
    private TextView album;
    /**
     * Last screenshot handed to setBitmap; setImgBitmap crops and blurs it.
     */
    private Bitmap bitmap;
    /**
     * Recomputed on every reply load: true if any reply in that page has ado equal to 2, then
     * passed to the adapter.
     */
    private boolean hasAdo;
    /**
     * Reply count from the last setData; the album button closes the question (status 2) when it
     * is above zero and deletes it (status 3) otherwise.
     */
    private int replayCount;

    /**
     * Starts the screen for a result with QUESTION_DETAIL_RETURN_CODE so the caller receives the
     * QuestionDetail set in onDestroy; CLEAR_TOP closes activities above an existing instance in
     * the task.
     */
    public static void open(Activity context, long id, boolean scrollToFirst,
                            boolean isPublic, String phoneStr) {
        Intent i = new Intent(context, QuestionDetailActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("id", id);
        i.putExtra("phoneStr", phoneStr);
        i.putExtra("isPublic", isPublic);
        i.putExtra("scrollToFirst", scrollToFirst);
        context.startActivityForResult(i, QUESTION_DETAIL_RETURN_CODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Missing extras fall back to public mode, no scroll, and a null phone label.
        this.isPublic = intent.getBooleanExtra("isPublic", true);
        this.phoneStr = intent.getStringExtra("phoneStr");
        mId = intent.getLongExtra("id", 0);
        mScrollToFirst = intent.getBooleanExtra("scrollToFirst", false);
        setContentView(R.layout.activity_myquestiondetail);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated once here but attached to the list only while there are no replies;
        // hasFootNoData tracks whether it is attached.
        list_foot_view = inflater.inflate(R.layout.listview_foot_nodata, null);
        menu = findViewById(R.id.menu);
        layout1 = findViewById(R.id.layout1);
        album = (TextView) findViewById(R.id.album);
        album.setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        shareMenu = new WeiXinShareMenu(this);
        shareMenu.setOnItemClickListener(this);
        imgAskShare = (ImageView) findViewById(R.id.imgAskShare);
        imgAskShare.setOnClickListener(this);
        mNewReply = findViewById(R.id.newreply);
        mNewReply.setVisibility(View.GONE);
        mNewReply.setOnClickListener(this);
        mHeader = (LinearLayout) findViewById(R.id.header);

        mNewReplyNum = (TextView) findViewById(R.id.newreplynum);
        mAllreplycount = (TextView) findViewById(R.id.allreplycount);

        mList = new ArrayList<ArrayList<ReplyListRequest.ReplyItems>>();
        // In public mode the adapter also gets the asking user's phone label.
        mAdapter = new ReplyListAdapter(this, mList, this, isPublic);
        if (isPublic) {
            mAdapter.setUserName(phoneStr);
        }
        mListView = (BaseListView) findViewById(R.id.listview);
        mListView.setAdapter(mAdapter);
        mListView.setOnLoadListener(this);

        headerView = inflater.inflate(R.layout.layour_questiondetailheader,
                null);
        mHolder = new ViewHolder(headerView);
        mHolder.closequestion.setOnClickListener(this);
        // Registered as a list header, so it scrolls with the replies; onScroll and scrollToFirst
        // measure its strip to drive the pinned header.
        mListView.getRefreshableView().addHeaderView(headerView);
        mListView.setOnScrollListener(this);

        mHandler = new Handler();
        // The two requests run independently and may answer in either order; each updates only its
        // own part of the screen.
        getQuestion();
        getReply();

        mNrRequest = new TechnicianNewReplyRequest(mId, mId);
        initGoneView();

        // Decoded once and used as the thumbnail of every WeChat share.
        bitmapShow = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon);
    }

    /**
     * Public mode shows the asker's label and hides the close button; otherwise the label is
     * hidden and the button is left to setData.
     */
    private void initGoneView() {
        if (isPublic) {
            mHolder.title.setVisibility(View.VISIBLE);
            mHolder.closequestion.setVisibility(View.GONE);
            mHolder.title.setText("用户：" + phoneStr);
        } else {
            mHolder.title.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts polling only if it had been started and the activity was actually paused; the
        // first check after returning waits 5 seconds.
        if (isHide && mIsPollingStart) {
            mHandler.postDelayed(checkNewReplyTask, 5000);
        }
        isHide = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the pending poll step so no request runs while the screen is hidden.
        mHandler.removeCallbacks(checkNewReplyTask);
        isHide = true;
    }

    @Override
    public void onDestroy() {
        if (mQuestionDetail != null) {
            Intent i = new Intent();
            // Returns the latest loaded question so the caller can refresh its copy; nothing is
            // set if the question never loaded.
            i.putExtra("QuestionDetail", mQuestionDetail);
            setResult(RESULT_OK, i);
        }
        // Clears every runnable still queued on mHandler, which ends the poll chain for good.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Handles each poll answer and schedules the next step, so at most one step of the chain is
     * pending at a time. With a total of 3, the banner shows "3" (owner only), dismissTip fades it
     * after 5 seconds, and the next poll runs 5 seconds after the fade; a zero total, a failed
     * result or a server error retries after 10 seconds.
     */
    BaseClient.SimpleRequestHandler nrRequestHandler = new BaseClient.SimpleRequestHandler() {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(Object object) {
            TechnicianNewReplyRequest.TechnicianNewReplyResult result = (TechnicianNewReplyRequest.TechnicianNewReplyResult) object;
            if (result.isOK()) {
                int total = result.getTotal();
                if (total > 0) {
                    mNewReplyNum.setText(total + "");
                    if (!isPublic) {
                        mNewReply.setVisibility(View.VISIBLE);
                    }
                    // In public mode the banner stays hidden but dismissTip still runs, because
                    // its animation end is what schedules the next poll.
                    mHandler.postDelayed(dismissTip, 5000);
                } else {
                    mHandler.postDelayed(checkNewReplyTask, 10000);
                }
            } else {
                mHandler.postDelayed(checkNewReplyTask, 10000);
            }
        }

        @Override
        public void onServerError(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
            mHandler.postDelayed(checkNewReplyTask, 10000);
        }
    };

    /**
     * Polls for replies newer than the top item of the first thread; with no threads loaded it
     * reuses the current id already held by mNrRequest.
     */
    private Runnable checkNewReplyTask = new Runnable() {

        @Override
        public void run() {
            if (mList.size() > 0) {
                ReplyListRequest.ReplyItems replyItems = mList.get(0).get(0);
                if (replyItems != null) {
                    mNrRequest.setCurrendId(replyItems.id);
                }
            }
            mNrRequest.request(nrRequestHandler);
        }

    };

    /**
     * Fades the banner from opaque to transparent over one second, hides it, and schedules the
     * next poll 5 seconds later unless the activity is paused, in which case onResume restarts the
     * chain.
     */
    private Runnable dismissTip = new Runnable() {

        @Override
        public void run() {
            AlphaAnimation alpha = new AlphaAnimation(1, 0);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(alpha);
            animationSet.setDuration(1000);
            animationSet.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    if (!isPublic) {
                        mNewReply.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mNewReply.setVisibility(View.GONE);
                    if (!isHide) {
                        mHandler.postDelayed(checkNewReplyTask, 5000);
                    }
                }
            });
            mNewReply.startAnimation(animationSet);
        }
    };

    @Override
    protected Integer finishBtn() {
        return R.id.nav_left_btn;
    }

    /**
     * Reloads the question and rebinds the header through ViewHolder.setData while showing a
     * progress dialog; it is called on create, after a reply, on refresh, after a close and when
     * the new-reply banner is tapped.
     */
    private void getQuestion() {
        QuestionDetailRequest request = new QuestionDetailRequest(mId, isPublic);
        request.newRequest(new BaseClient.SimpleRequestHandler() {

            @Override
            public void onStart() {
                showNetProcDiag();
            }

            @Override
            public void onSuccess(Object object) {
                closeNetProcDiag();
                QuestionDetailRequest.QuestionDetailResult results = (QuestionDetailRequest.QuestionDetailResult) object;
                // A result that fails the check leaves the previous mQuestionDetail and header
                // unchanged.
                if (results.isOKSendMessage()) {
                    mQuestionDetail = results.getData();
                    if (mQuestionDetail != null) {
                        mHolder.setData(QuestionDetailActivity.this,
                                mQuestionDetail);
                    }
                }
            }

            @Override
            public void onServerError(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                closeNetProcDiag();
                // Decodes the error body with the platform default charset before printing it.
                String errMsg = new String(responseBody);
                Sysout.out(errMsg);
            }
        });
    }

    /**
     * Guards the footer so it is added once when the list becomes empty and removed once when
     * replies arrive.
     */
    private boolean hasFootNoData = false;

    /**
     * Creates the reply request that later refresh and NewRefresh calls go through via mRequest,
     * and turns each page of replies into threads for the adapter.
     */
    private void getReply() {
        mRequest = new ReplyListRequest(mId);
        mRequest.newRequest(new BaseClient.SimpleRequestHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object object) {
                hasAdo = false;
                ReplyListRequest.ReplyListResult results = (ReplyListRequest.ReplyListResult) object;
                if (results.isOKSendMessage()) {
                    List<ReplyListRequest.ReplyItems> result = results.getList();
                    boolean noReply = result == null || result.size() <= 0;
                    mHolder.setNoReply(noReply);
                    // A first page replaces all threads; later pages are appended after the
                    // existing ones.
                    if (mRequest.getCurrentPage() <= 1) {
                        mList.clear();
                    }
                    // Replies with consumer type 2 are keyed by consumer id and each new one is
                    // inserted at the front of its thread; all others are keyed by their group
                    // code and appended in arrival order. Both kinds share one map, so a consumer
                    // id and a group key with the same value land in the same thread.
                    Map<Long, ArrayList<ReplyListRequest.ReplyItems>> map = new HashMap<Long, ArrayList<ReplyListRequest.ReplyItems>>();
                    List<Long> keyList = new ArrayList<Long>();
                    for (int m = 0; m < result.size(); m++) {
                        ReplyListRequest.ReplyItems replyItems = result.get(m);
                        if (replyItems.ado == 2) {
                            hasAdo = true;
                        }
                        if (result.get(m).consumer.type == 2) {
                            Long resultCode = result.get(m).consumer.id;
                            if (map.containsKey(resultCode)) {
                                ArrayList<ReplyListRequest.ReplyItems> arrayList = map
                                        .get(resultCode);
                                arrayList.add(0, result.get(m));
                            } else {
                                ArrayList<ReplyListRequest.ReplyItems> list = new ArrayList<ReplyListRequest.ReplyItems>();
                                list.add(result.get(m));
                                map.put(resultCode, list);
                                keyList.add(resultCode);
                            }
                        } else {
                            // Only the group code modulo 1000000 is used, so codes 1000005 and
                            // 2000005 both give key 5 and join one thread.
                            Long resultCode = result.get(m).replymutualgroupcode % 1000000L;
                            if (map.containsKey(resultCode)) {
                                ArrayList<ReplyListRequest.ReplyItems> arrayList = map
                                        .get(resultCode);
                                arrayList.add(result.get(m));

                            } else {
                                ArrayList<ReplyListRequest.ReplyItems> list1 = new ArrayList<ReplyListRequest.ReplyItems>();
                                list1.add(result.get(m));
                                map.put(resultCode, list1);
                                keyList.add(resultCode);
                            }
                        }
                    }
                    // keyList keeps the order in which each key was first seen, since the HashMap
                    // itself has no order.
                    for (Long key : keyList) {
                        mList.add(map.get(key));
                    }
                    // Starts the poll chain once, with the first check 10 seconds after the first
                    // successful load.
                    if (!mIsPollingStart) {
                        mIsPollingStart = true;
                        mHandler.postDelayed(checkNewReplyTask, 10000);
                    }
                    if (mRequest.getCurrentPage() <= 1) {
                        // Posted so the jump to the top happens after the list has taken the new
                        // rows.
                        mListView.post(new Runnable() {
                            @Override
                            public void run() {
                                ((ListView) mListView.getRefreshableView())
                                        .setSelection(0);
                            }
                        });
                    }
                    if (mScrollToFirst) {
                        mScrollToFirst = false;
                        scrollToFirst();
                    }
                }
                // Runs after failed and successful results alike; an empty thread list shows the
                // no-data footer, otherwise the adapter gets the adopt flag and is refreshed.
                if (mList == null || mList.size() == 0) {
                    if (!hasFootNoData) {
                        hasFootNoData = true;
                        ((ListView) mListView.getRefreshableView())
                                .addFooterView(list_foot_view);
                    }
                } else {
                    mAdapter.setHasAdo(hasAdo);
                    mAdapter.notifyDataSetChanged();
                    if (hasFootNoData) {
                        hasFootNoData = false;
                        ((ListView) mListView.getRefreshableView())
                                .removeFooterView(list_foot_view);
                    }
                }

            }

            @Override
            public void onServerError(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                // A failed load only adds the footer when nothing is loaded; threads already shown
                // stay.
                if (mList == null || mList.size() == 0) {
                    if (!hasFootNoData) {
                        hasFootNoData = true;
                        ((ListView) mListView.getRefreshableView())
                                .addFooterView(list_foot_view);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the reply screen triggers a reload.
        if (resultCode == Activity.RESULT_OK && ReplyActivity.REPLY_RESULT_CODE == requestCode) {
            long id = data.getLongExtra("id", -1);
            // When the reply screen returns the new reply's id, polling continues from that id; -1
            // means no id came back and the current one is kept.
            if (id != -1) {
                mNrRequest.setCurrendId(id);
            }
            getQuestion();
            mRequest.NewRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returning false leaves paging to the list widget; loading is driven through onLoadSuccess
     * instead.
     */
    @Override
    public boolean onLoad(int startPosition, int requestCount) {
        return false;
    }

    /**
     * Reloads both the question and the reply list when the list widget reports a finished load.
     */
    @Override
    public void onLoadSuccess() {
        getQuestion();
        mRequest.refresh();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScrollToBottom() {

    }

    /**
     * Shows the pinned header once the in-list strip's visible top is within 3 px below the list's
     * top, e.g. list top 200 and strip top 202 gives 203 >= 202, so it shows; list top 150 and
     * strip top 160 gives 153 < 160, so it hides.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        int[] listviewPos = new int[2];
        Rect sCurrentHeader = new Rect();
        view.getLocationInWindow(listviewPos);
        mHolder.header.getGlobalVisibleRect(sCurrentHeader);

        if (listviewPos[1] + 3 >= sCurrentHeader.top) {
            mHeader.setVisibility(View.VISIBLE);
        } else {
            mHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the header views of the list and binds a QuestionDetail to them; the image grid reads
     * the same list field that setData refills.
     */
    private class ViewHolder implements AdapterView.OnItemClickListener {

        public ImageView icon;
        public TextView type;
        public TextView distance;
        public TextView title;
        public TextView content;
        private GridView imageGridView;
        public TextView time;
        private List<String> list = new ArrayList<String>();
        private QuestionDetail data;

        public View header;
        public TextView allreplycount;
        public Button closequestion;
        private QuestionImageAdapter adapter;
        private View noreply;

        public ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.icon);
            type = (TextView) view.findViewById(R.id.type);
            distance = (TextView) view.findViewById(R.id.distance);
            title = (TextView) view.findViewById(R.id.user_title);
            content = (TextView) view.findViewById(R.id.content);
            imageGridView = (GridView) view.findViewById(R.id.imageGridView);
            time = (TextView) view.findViewById(R.id.time);

            header = view.findViewById(R.id.header);
            allreplycount = (TextView) view.findViewById(R.id.all_reply_count);
            closequestion = (Button) view.findViewById(R.id.close_question);
            // Stays disabled until setData decides whether the question may be closed or deleted.
            closequestion.setEnabled(false);
            noreply = view.findViewById(R.id.noreply);

            adapter = new QuestionImageAdapter(QuestionDetailActivity.this,
                    list);
            imageGridView.setAdapter(adapter);
            imageGridView.setOnItemClickListener(this);
        }

        /**
         * Binds text, reply count, car info and images, and sets the close/delete button from
         * reply_num and employstatus. No replies with status other than 3 gives the delete label
         * and isClose false; some replies with status other than 2 gives the close label and
         * isClose true; status 3 or 2 then overrides with a disabled button and its final label.
         * With 4 replies and status 2, only the last rule applies.
         */
        public void setData(Context context, QuestionDetail dataT) {
            this.data = dataT;
            // Kept in contentTitle as well, because wechatShar uses it as the share description.
            contentTitle = LibraryUtils.replaceBlank(this.data.content);
            content.setText(contentTitle);
            time.setText(OtherUtils.formatDate(this.data.create_time));
            replayCount = data.reply_num;
            if (data.reply_num == 0 && data.employstatus != 3) {
                closequestion.setEnabled(true);
                closequestion.setText("删除问题");
                // The album entry of the pop-up menu mirrors the button label so both offer the
                // same action.
                album.setText("删除问题");
                closequestion.setTextColor(getResources().getColor(
                        R.color.text_color6));
                isClose = false;
            }

            if (data.reply_num > 0 && data.employstatus != 2) {
                closequestion.setEnabled(true);
                album.setText("关闭问题");
                closequestion.setText("关闭问题");
                closequestion.setTextColor(getResources().getColor(
                        R.color.text_color6));
                isClose = true;
            }

            if (data.employstatus == 3) {
                closequestion.setEnabled(false);
                closequestion.setText("问题已删除");
            }

            if (data.employstatus == 2) {
                closequestion.setEnabled(false);
                closequestion.setText("问题已关闭");
            }

            int num = data.reply_num;
            String numS = String.valueOf(num);
            allreplycount.setText(numS);
            // Shows the count both in the in-list strip and in the pinned header.
            mAllreplycount.setText(numS);

            if (this.data.carType != null) {
                BitmapLoader.displayImage(context,
                        this.data.carType.series.brand.logo, icon);
                String typeS;
                // The label is brand plus series, with the model title appended only when it is
                // not empty.
                if (TextUtils.isEmpty(this.data.carType.title))
                    typeS = this.data.carType.series.brand.title
                            + this.data.carType.series.title;
                else
                    typeS = this.data.carType.series.brand.title
                            + this.data.carType.series.title
                            + this.data.carType.title;
                type.setText(typeS);
                distance.setText(this.data.car_km + "");
            }

            list.clear();
            list.addAll(this.data.getList());
            int size = list.size();
            if (size == 0) {
                imageGridView.setVisibility(View.GONE);
            } else {
                imageGridView.setVisibility(View.VISIBLE);
                // Sizes the grid for four images per row at 100 dp per row: 5 images give 5 / 4 =
                // 1 plus 1 for the remainder, so 2 rows and 200 dp.
                int h = 0;
                h = size / 4;
                h += (size % 4 == 0) ? 0 : 1;
                h = h * 100;
                ViewGroup.LayoutParams params = imageGridView.getLayoutParams();
                // A grid without layout params gets new ones; otherwise the existing params have
                // their height changed in place.
                if (null == params) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                    params.height = OtherUtils.dip2px(
                            QuestionDetailActivity.this, h);
                    imageGridView.setLayoutParams(params);
                } else {
                    params.height = OtherUtils.dip2px(
                            QuestionDetailActivity.this, h);
                }
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * Shows the empty-replies hint when true and hides it when false.
         */
        public void setNoReply(boolean b) {
            if (b)
                noreply.setVisibility(View.VISIBLE);
            else
                noreply.setVisibility(View.GONE);
        }

        /**
         * Opens the full-screen viewer on the tapped image, passing the complete URL list so the
         * viewer can page through all of them.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            ArrayList<String> imgUrlList = data.getList();
            PhotoMoreActivity.open(QuestionDetailActivity.this, imgUrlList,
                    position);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_question:
                // Captures the screen so setBitmap can paint a blurred copy behind the menu before
                // it is shown.
                Bitmap bitmap = LibraryUtils.GetActivityBitmap(this);
                setBitmap(bitmap);
                menu.setVisibility(View.VISIBLE);
                break;
            case R.id.imgAskShare:
                // The share menu gets its own fresh screenshot before it pops up under the bar.
                bitmap = LibraryUtils.GetActivityBitmap(this);
                shareMenu.setBitmap(bitmap);
                shareMenu.showPopupWindow(findViewById(R.id.bar));
                break;
            case R.id.newreply:
                mNewReply.setVisibility(View.GONE);
                // Drops every queued runnable on mHandler, including a pending dismissTip, and
                // clears mIsPollingStart so the reload below restarts the chain 10 seconds after
                // it succeeds.
                mHandler.removeCallbacksAndMessages(null);
                mIsPollingStart = false;
                getQuestion();
                mRequest.refresh();
                break;
            case R.id.cancel:
                // Hides the menu with INVISIBLE, so layout1 keeps its size for the next blurred
                // background.
                this.menu.setVisibility(View.INVISIBLE);
                break;
            case R.id.album:
                // Any reply count above zero closes the question (status 2); zero replies delete
                // it (status 3).
                if (replayCount > 0)
                    closeOrDeletQuestion(mId, 2);
                else
                    closeOrDeletQuestion(mId, 3);
                break;
            default:
                break;
        }

    }

    /**
     * Forwards the share menu's choice; type 1 selects the timeline and any other value a chat.
     */
    @Override
    public void onItemClick(int type) {
        wechatShar(type);
    }

    private Bitmap bitmapShow = null;

    /**
     * Builds a webpage share whose title is fixed, whose description is the question text from
     * setData and whose thumbnail is the app icon, then sends it through a freshly created and
     * registered WeChat API instance.
     */
    private void wechatShar(int type) {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // 将该app注册到微信
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // 初始化WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://www.share-site.example/CarPort/Share";

        // 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "车有问题  问汽修通";
        msg.description = contentTitle;
        msg.setThumbImage(bitmapShow);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as a per-request transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis()); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = (type == 1) ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        // 调用api接口发送数据到微信
        wxApi.sendReq(req);
    }

    /**
     * Measures the visible height of the whole header view and of its strip, then scrolls the list
     * by the difference after 100 ms; e.g. 600 px minus 80 px scrolls 520 px.
     */
    private void scrollToFirst() {
        int h1;
        int h2;
        {
            Rect rect = new Rect();
            headerView.getGlobalVisibleRect(rect);
            h1 = rect.bottom - rect.top;
        }

        {
            Rect rect = new Rect();
            mHolder.header.getGlobalVisibleRect(rect);
            h2 = rect.bottom - rect.top;
        }

        final int height = h1 - h2;

        mListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                ((ListView) mListView.getRefreshableView()).smoothScrollBy(
                        height, 0);
            }
        }, 100);
    }

    /**
     * Hides the menu and asks the server to set the given status; on success a close shows a toast
     * and reloads the question, while a delete shows a toast and finishes, which returns the last
     * loaded question through onDestroy. Failures show an error toast.
     */
    private void closeOrDeletQuestion(long id, int employ) {
        menu.setVisibility(View.INVISIBLE);
        CloseOrDeletRequest request = new CloseOrDeletRequest(id, employ);
        request.newRequest(new BaseClient.SimpleRequestHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object object) {
                CloseOrDeletRequest.CloseOrDeletResult results = (CloseOrDeletRequest.CloseOrDeletResult) object;

                if (results.isOKSendMessage()) {
                    // isClose comes from the same setData call that set replayCount, so it matches
                    // the status chosen by the album click.
                    if (isClose) {
                        ShowToast.alertShortOfWhite(
                                QuestionDetailActivity.this, "关闭成功");
                        getQuestion();
                    } else {
                        ShowToast.alertShortOfWhite(
                                QuestionDetailActivity.this, "删除成功");
                        finish();
                    }
                }
            }

            @Override
            public void onServerError(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                menu.setVisibility(View.INVISIBLE);
                ShowToast.alertShortOfWhite(QuestionDetailActivity.this, "请求出错");
            }

        });
    }

    private View list_foot_view;

    @Override
    public void onReply(long id, String name, long tecId) {
        // Sends the current user's id along with the target reply, name and technician; the reply
        // screen's OK result is handled in onActivityResult.
        ReplyActivity.open(this, id, GlobalUser.getUser().getId(), name, tecId);
    }

    @Override
    public void onClick(long technicianid) {
        // Opens the profile of the technician whose entry was tapped.
        TechnicianDetailActivity.open(this, technicianid);
    }

    /**
     * Marks the reply as adopted and, on success, reloads the reply list so hasAdo and the adapter
     * reflect the change.
     */
    @Override
    public void onAdopt(long relyId) {
        QuestionAdoptRequest request = new QuestionAdoptRequest(relyId);
        request.request(new BaseClient.SimpleRequestHandler() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object object) {
                RespondData respond = (RespondData) object;
                if (respond.isOK()) {
                    mRequest.refresh();
                }
            }

            @Override
            public void onServerError(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * Praises a reply; on success the tapped view is disabled so it cannot be praised again,
     * otherwise the server's message is shown.
     */
    @Override
    public void onPraise(long id, final View v) {
        PraisRequest mPraisRequest = new PraisRequest(id);
        mPraisRequest.newRequest(new BaseClient.SimpleRequestHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object object) {
                PraisRequest.PraisResult results = (PraisRequest.PraisResult) object;
                if (results.isOKSendMessage()) {
                    v.setEnabled(false);
                } else {
                    String text = results.getErrMsg();
                    ShowToast.alertShortOfWhite(QuestionDetailActivity.this,
                            text);
                }
            }

            @Override
            public void onServerError(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                String errMsg = new String(responseBody);
                Sysout.out(errMsg);
            }
        });
    }

    /**
     * Counts an active wait loop in setBitmap; while it is above zero, new screenshots are
     * ignored.
     */
    private int numb = 0;

    /**
     * Ignores null bitmaps and calls made while a wait is running; it retries every 10 ms until
     * layout1 has a height, then applies the blur and resets numb so the next request is accepted.
     */
    public void setBitmap(final Bitmap myBitMap) {
        if (myBitMap == null || numb > 0)
            return;
        numb++;
        bitmap = myBitMap;
        layout1.postDelayed(new Runnable() {

            @Override
            public void run() {
                int height = layout1.getHeight();
                if (height <= 0)
                    layout1.postDelayed(this, 10);
                else {
                    setImgBitmap();
                    numb = 0;
                }
            }
        }, 10);
    }

    /**
     * Clamps the crop to the screenshot size and takes its bottom part at the layout's size; e.g.
     * a 1080x1920 screenshot and an 1080x800 layout give y = 1120 and rows 1120 to 1919, which are
     * blurred with radius 20 and set as layout1's background.
     */
    private void setImgBitmap() {
        int height = layout1.getHeight();
        int width = layout1.getWidth();

        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();

        if (bw < width) {
            width = bw;
        }

        if (bh < height) {
            height = bh;
        }
        // crop the bottom part of the screenshot that fits the layout
        int y = bh - height;
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, y, width, height);
        bmp = FastBlur.doBlurOfRenderScript(QuestionDetailActivity.this, bmp,
                20.0f);
        layout1.setBackgroundDrawable(new BitmapDrawable(bmp));
    }
}
