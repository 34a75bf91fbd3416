/*
 * Builds the home screen: a looping image banner at the top of a question list, shortcut buttons
 * that open other screens, and a floating copy of the "every ask" label. onViewCreated inflates a
 * list header holding the banner, its dot indicators and the header label, starts the banner
 * request, and starts a 5-second handler tick that advances the pager. The banner callback fills
 * imageViews, actionList and arrayList, builds the dots and installs the pager adapter, while the
 * page-change listener keeps currentItem and the highlighted dot in step. Each onStart reloads the
 * question list, and the scroll callbacks toggle the floating label and open the full list after
 * two idle stops at the bottom.
 */
package com.solvolin.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvolin.app.App;
import com.solvolin.app.AskActivity;
import com.solvolin.app.AskAllActivity;
import com.solvolin.app.FindShopActivity;
import com.solvolin.app.ListActivity;
import com.solvolin.app.LoginActivity;
import com.solvolin.app.QuestionDetailActivity;
import com.solvolin.app.R;
import com.solvolin.app.RepairCallforhelpActivity;
import com.solvolin.app.SearchActivity;
import com.solvolin.app.SelectCityActivity;
import com.solvolin.app.ShopDetailActivity;
import com.solvolin.app.ShopServiceDetailActivity;
import com.solvolin.app.TechnicianDetailActivity;
import com.solvolin.app.TechnicianMapActivity;
import com.solvolin.app.WebViewActivity;
import com.solvolin.app.adapter.EveryQuestionListAdapter;
import com.solvolin.app.model.PushDataModel;
import com.solvolin.app.model.QuestionDetails;
import com.solvolin.app.network.ActionUrlRequest;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.question.EveryAskRequest;
import com.solvolin.app.network.question.QuestionListRequest;
import com.solvolin.app.utils.BitmapLoader;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.UserCar;
import com.solvolin.app.widget.BaseListViewContro;
import com.mengle.lib.wiget.BaseListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * The fragment registers itself for several callbacks: button clicks, adapter item actions, list
 * load events and list scroll events.
 */
public class MainPageFragmentT extends BasePageFragment implements
        View.OnClickListener, EveryQuestionListAdapter.itemAction, BaseListView.OnLoadListener,
        AbsListView.OnScrollListener {

    public LinearLayout group;
    public ViewPager viewPager;
    /**
     * Banner entries from the last successful response, in the same order as imageViews. A banner
     * tap looks up the entry at currentItem.
     */
    private List<ActionUrlRequest.ActionValue> actionList;
    private BaseListViewContro mostAskList;
    private EveryQuestionListAdapter mAdapter;
    private List<QuestionDetails> mList;
    private UserCar mCar;
    private TextView cityView;
    private ArrayList<String> imageViews;// 滑动的图片集合
    private ImageView[] tips;// 装小圆点的数组
    private ActionUrlRequest actionUrlRequest;
    /**
     * Gates the auto-advance chain. It is set when the banner has images and cleared in onDestroy
     * and by onPutMsg type 1.
     */
    private boolean isRunning = false;
    @SuppressLint("HandlerLeak")
    private Handler  handler  = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isRunning) {
                handler.sendEmptyMessageDelayed(0, 5000);
                if (!isViewPagerOnTouch)
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        };
    };

    private View textEveryAsk,textEveryAskHead;
    private View footView, listHeadView;
    /**
     * Real banner index in 0..size-1, derived from the pager's virtual position in onPageSelected.
     */
    private int currentItem = 0;

    /**
     * Set while the banner is being touched so the tick skips its advance.
     */
    private boolean isViewPagerOnTouch = false;

    /**
     * Indices of banner entries that have no url (null or empty) and location 0. Pages at these
     * indices get no click listener.
     */
    private ArrayList<Integer> arrayList = new ArrayList<>();

    /**
     * Handles the banner response: it rebuilds the image list, the link-less index set, the dots
     * and the pager adapter.
     */
    private BaseClient.SimpleRequestHandler requestHandler = new BaseClient.SimpleRequestHandler() {

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public void onSuccess(Object object) {

            final ActionUrlRequest.ActionUrlResult result = (ActionUrlRequest.ActionUrlResult) object;
            // A result that is not OK, or a null value list, leaves the current banner unchanged.
            if (result.isOK() || result.isOKSendMessage()) {
                List<ActionUrlRequest.ActionValue> list = result.getValue();
                if (list != null) {
                    actionList = list;
                    imageViews.clear();
                    arrayList.clear();
                    for (int i = 0; i < list.size(); i++) {
                        ActionUrlRequest.ActionValue value = list.get(i);
                        imageViews.add(value.image);
                        String url = value.url;
                        // Example: entries {url "", location 0}, {url "x", location 0}, {url "",
                        // location 1} give arrayList [0]. Entry 2 stays clickable because its
                        // location opens a detail screen.
                        if ((url == null || url.equals(""))
                                && value.location == 0) {
                            arrayList.add(i);
                        }
                    }

                    // Auto-advance runs only when there is at least one image. addViewToGroup
                    // makes one dot per image.
                    if (imageViews.size() > 0) {
                        isRunning = true;
                        addViewToGroup(imageViews.size());
                    } else {
                        isRunning = false;
                    }
                    // A new adapter is set on every response, so a refresh rebuilds all pages. The
                    // listener divides by imageViews.size(), which the adapter's zero count for an
                    // empty list keeps from being called.
                    viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
                    viewPager.setOnPageChangeListener(new MyPageChangeListener());

                } else {
                    return;
                }
            }
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Logs the raw error body to standard output.
            String text = new String(responseBody);
            System.out.println(text);
        }

    };

    public static MainPageFragmentT newInstance() {
        MainPageFragmentT fragment = new MainPageFragmentT();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mainpage, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header and footer are inflated on their own and attached to the list in initView.
        // The banner, the dots and a second textEveryAsk live in the header.
        listHeadView = View.inflate(getActivity(), R.layout.listhead_mainpage, null);
        footView     = View.inflate(getActivity(), R.layout.list_foot_view, null);
        // Giving the footer the layout id lets onClick match it with case R.layout.list_foot_view.
        footView.setId(R.layout.list_foot_view);
        cityView = (TextView) view.findViewById(R.id.city_name);
        mostAskList = (BaseListViewContro) view.findViewById(R.id.mostAskList);
        // Both textEveryAsk views share one id. This one is looked up in the fragment layout (the
        // floating label), and textEveryAskHead is looked up in the list header.
        textEveryAsk     = view.findViewById(R.id.textEveryAsk);

        imageViews = new ArrayList<>();
        group = (LinearLayout) listHeadView.findViewById(R.id.viewGroup);
        viewPager = (ViewPager) listHeadView.findViewById(R.id.welfare);
        textEveryAskHead    = listHeadView.findViewById(R.id.textEveryAsk);

        // The request is kept in a field so that onPutMsg can call refresh on it later.
        actionUrlRequest = new ActionUrlRequest(getActivity(), "2");
        actionUrlRequest.newRequest(requestHandler);
        // Starts the tick chain before the banner response arrives.
        isRunning = true;
        handler.sendEmptyMessageDelayed(0, 5000);

        view.findViewById(R.id.btn_city).setOnClickListener(this);
        view.findViewById(R.id.search_btn).setOnClickListener(this);
        listHeadView.findViewById(R.id.ask).setOnClickListener(this);
        listHeadView.findViewById(R.id.findtechnician).setOnClickListener(this);
        listHeadView.findViewById(R.id.rescue).setOnClickListener(this);
        listHeadView.findViewById(R.id.repair_item2).setOnClickListener(this);
        listHeadView.findViewById(R.id.repair_item3).setOnClickListener(this);
        textEveryAskHead.setOnClickListener(this);
        textEveryAsk.setOnClickListener(this);
        footView.setOnClickListener(this);
        // The floating label starts hidden, and onScroll shows or hides it afterwards.
        textEveryAsk.setVisibility(View.GONE);
        initView();
    }

    private void initView() {
        mList        = new ArrayList<>();
        mAdapter     = new EveryQuestionListAdapter(getActivity(), mList, this);

        // The header and footer are added before setAdapter because older ListView versions reject
        // addHeaderView after an adapter is set.
        mostAskList.getRefreshableView().addFooterView(footView);
        mostAskList.getRefreshableView().addHeaderView(listHeadView);
        mostAskList.setAdapter(mAdapter);
        mostAskList.setOnLoadListener(this);
        mostAskList.getRefreshableView().setOnScrollListener(this);

        // Returning false leaves swipe handling to the pager. The listener only records the touch
        // state for the auto-advance tick and the question adapter.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        mAdapter.setOnTouching(true);
                        isViewPagerOnTouch = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        mAdapter.setOnTouching(false);
                        isViewPagerOnTouch = false;
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Replaces the whole of mList with the server's list and redraws. It is called on every
     * onStart, so the list is refreshed each time the fragment becomes visible.
     */
    private void getAskList() {
        EveryAskRequest everyAskRequest = new EveryAskRequest();
        everyAskRequest
                .request(new BaseClient.SimpleRequestHandler() {

                    @Override
                    public void onSuccess(Object object) {
                        final QuestionListRequest.QuestionListResult result = (QuestionListRequest.QuestionListResult) object;
                        if (result.isOK()) {
                            // A null data field keeps the previous list.
                            if (result.data == null) {
                                return;
                            }
                            mList.clear();
                            mList.addAll(result.data.list);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        String text = new String(responseBody);
                        Log.v("-------onServerError--------", text);
                    }
                });
    }

    @Override
    public void onCarInfoUpdated(UserCar car) {
        super.onCarInfoUpdated(car);
        // Announces a car change by broadcasting an intent with this fixed action.
        Intent intent = new Intent();
        intent.setAction("com.solvolin.app");
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the default car on every resume.
        mCar = Preferences.getDefaultCar();

    }

    @Override
    public void onStart() {
        super.onStart();
        final Preferences.Global global = new Preferences.Global(
                getActivity());
        cityView.setText(global.getCityName());
        mostAskList.postDelayed(new Runnable() {
            @Override
            public void run() {
                mostAskList.scrollBy(0, 0);
            }
        }, 10L);

        getAskList();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any pending tick now finds isRunning false, so it neither advances the pager nor
        // re-posts.
        isRunning = false;
        isViewPagerOnTouch = true;
    }

    @Override
    public void onReceivePushMsg(PushDataModel pushDataModel) {
        App.IsLogin();


    }

    @Override
    public void onClick(View v) {
        // The footer and both "every ask" labels fall through to the same branch, which opens the
        // full question list.
        switch (v.getId()) {
            case R.layout.list_foot_view:
            case R.id.textEveryAsk:
                MobclickAgent.onEvent(getActivity(), "clickHome_EveryoneAskList");
                AskAllActivity.open(getActivity());
                break;
            case R.id.repair_item2:
                MobclickAgent.onEvent(getActivity(), "clickHome_Merchant");
                FindShopActivity.open(getActivity());
                break;
            case R.id.rescue:
                // Rescue opens the generic list screen with fixed arguments.
                ListActivity.open(getActivity(), "救援", ListActivity.REQUEST_RESCURE, 105, "", "", "", 0, 0f, "");
                break;
            case R.id.btn_city:
                MobclickAgent.onEvent(getActivity(), "clickHome_SelectCity");
                SelectCityActivity.open(getActivity());
                break;
            case R.id.search_btn:
                MobclickAgent.onEvent(getActivity(), "clickHome_Search");
                SearchActivity.open(getActivity());
                break;
            case R.id.repair_item3:
                MobclickAgent.onEvent(getActivity(), "clickHome_Mechanics");
                TechnicianMapActivity.open(getActivity());
                break;
            case R.id.ask:

                // Asking needs a logged-in user. Otherwise checkLogin opens the login screen, and
                // the ask screen is not opened.
                if (checkLogin()) {
                    MobclickAgent.onEvent(getActivity(), "clickHome_Ask");
                    AskActivity.open(getActivity());
                }
                break;
            case R.id.findtechnician:
                MobclickAgent.onEvent(getActivity(), "clickHome_Call");
                RepairCallforhelpActivity.open(getActivity());
                break;
            default:
                break;
        }
    }

    private boolean checkLogin() {
        if (App.IsLogin()) {
            return true;
        } else {
            LoginActivity.open(getActivity());
            return false;
        }
    }

    /**
     * Builds one dot per banner image, each 10x10 pixels with a 12-pixel right margin. Only the
     * first dot starts highlighted.
     */
    private void addViewToGroup(final int item) {
        group.removeAllViews();
        // 有多少个图片就有多少个小圆点
        tips = new ImageView[item];
        for (int i = 0; i < tips.length; i++) {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    10, 10);// 设置小圆点imageview的参数
            params.setMargins(0, 0, 12, 0);// 设置小圆点左右之间的间隔

            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(params);

            tips[i] = imageView;// 得到每个小圆点的引用，用于滑动页面时，（onPageChangeListener监听器）更改它们的状态。

            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.red);// 默认选中第一张图片
            } else {
                tips[i].setBackgroundResource(R.drawable.wite);
            }
            group.addView(imageView);
        }
    }

    /**
     * Relies on tips having been built by addViewToGroup. An index outside the range leaves every
     * dot unhighlighted.
     */
    private void setImageBackground(int selectItemsIndex) {
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItemsIndex) {
                tips[i].setBackgroundResource(R.drawable.red);// 当前页面对应的小圆点设置为亮色。
            } else {
                tips[i].setBackgroundResource(R.drawable.wite);
            }
        }
    }

    @Override
    public void onAction(long id) {
        // The id passed back by the adapter is cast to an int and used as the item position.
        QuestionDetails questionDetails = mAdapter.getItem((int) id);
        switch (questionDetails.type) {
            case 1: {
                // Falls back to the consumer's number when the user name is null or empty.
                String pp = questionDetails.consumer.userName;
                if (pp == null || pp.equals(""))
                    pp = questionDetails.consumer.number + "";
                MobclickAgent.onEvent(getActivity(), "clickHome_EveryoneAskDetails");// 用户点击问题详情
                QuestionDetailActivity.open(getActivity(), questionDetails.id, false, true, pp);
                break;
            }
            case 2:
                // Type 2 items open a web page only when their url is non-empty. Other types do
                // nothing.
                if (questionDetails.url != null
                        && !questionDetails.url.equals("")) {
                    WebViewActivity.open(getActivity(), questionDetails.url,
                            questionDetails.title, true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLoad(int offset, int limit) {
        // Returns false without loading more. The list is filled only by getAskList.
        return false;
    }

    @Override
    public void onLoadSuccess() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onScrollToBottom() {
    }

    /**
     * Counts idle stops at the bottom of the list. Any idle stop elsewhere resets it to zero.
     */
    private int count = 0;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // 第二次停在列表底部时打开全部问题
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    // Trace: the first idle stop at the bottom raises count from 0 to 1, and the
                    // second opens the full list if more than 2 questions are loaded. Count is not
                    // reset after opening, so each later idle stop at the bottom opens the list
                    // again.
                    if (count == 1) {
                        if (mList != null && mList.size() > 2) {
                            onClick(footView);
                        }
                    } else {
                        count++;
                    }
                } else {
                    count = 0;
                }
                break;
        }
    }

    /**
     * The array is reused for both screen-location reads on each scroll event.
     */
    private int[] position = new int[2];

    private int y1 = 0;
    private int y2 = 0;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        textEveryAsk.getLocationOnScreen(position);
        y1 = position[1];
        textEveryAskHead.getLocationOnScreen(position);
        y2 = position[1];
        // Compares screen y values. The floating label shows once the header's label has scrolled
        // up to or above it, and hides while the header label is still below, so only one copy is
        // visible.
        if (y1 < y2) {
            textEveryAsk.setVisibility(View.GONE);
        } else {
            textEveryAsk.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPutMsg(int type, Object obj) {
        // Type 1 stops the tick, resets the index and re-requests the banner. The response then
        // installs a new adapter and sets isRunning from the image count.
        switch (type) {
            case 1:
                isRunning = false;
                currentItem = 0;
                actionUrlRequest.refresh();
                break;
            default:
                break;
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Maps the pager's virtual position to a real index. With 3 images, position 7 gives 7
            // % 3 = 1.
            currentItem = position % imageViews.size();
            setImageBackground(currentItem);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

    }

    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A near-unbounded count allows endless swiping. A count of zero when the list is
            // empty keeps the modulo in instantiateItem from dividing by zero.
            return imageViews.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is its own view, so identity decides the match.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);// 拉伸图片填满ImageView

            // Wraps the virtual position onto the image list. With 4 images, position 10 shows
            // image 2.
            position = position % imageViews.size();
            // 加载网络图片
            BitmapLoader.displayImage(getActivity(),
                    imageViews.get(position), imageView);

            ((ViewPager) container).addView(imageView);
            // Link-less entries recorded in arrayList stay plain images with no tap handler.
            if (!arrayList.contains(position)) {
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The entry is read from currentItem at tap time, which onPageSelected
                        // keeps on the page being shown.
                        ActionUrlRequest.ActionValue value = actionList
                                .get(currentItem);
                        // Locations 1, 2 and 3 open a shop, technician or shop-service detail
                        // screen using mark. Any other location opens url in a web view.
                        switch (value.location) {
                            case 1:
                                ShopDetailActivity
                                        .open(getActivity(), value.mark, value.post);
                                break;
                            case 2:
                                TechnicianDetailActivity.open(getActivity(),
                                        value.mark);
                                break;
                            case 3:
                                ShopServiceDetailActivity.open(getActivity(),
                                        value.mark, null);
                                break;
                            default:
                                WebViewActivity
                                        .open(getActivity(), value.url, "活动详情",
                                                true);
                                break;
                        }

                    }
                });
            }
            return imageView;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so pages are rebuilt from imageViews after a restore.
            return null;
        }

    }
}
