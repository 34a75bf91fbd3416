/*
 * Shows the reviews for one shop and service. open() passes shop_id and service_id as extras, and
 * onCreate reads them, using -1 for a missing one. onCreate then calls requestComment once, which
 * sends the ids as providerId and serviceId to the comment list endpoint. On a reply with errCode
 * "0", each row becomes a DetailCommentAdapter.Model in listComment, and a DetailCommentFragment
 * built from that list is added to the fragment container. The BaseListView.OnLoadListener methods
 * do no work, so there is no paging.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.solvolin.app.adapter.DetailCommentAdapter;
import com.solvolin.app.fragment.DetailCommentFragment;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.SimpleRequest;
import com.solvolin.app.network.respond.ResponedDataList;
import com.solvolin.app.utils.ResultMap;
import com.solvolin.utils.ShowToast;
import com.mengle.lib.wiget.BaseListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class CommentListActivity extends BaseActivity implements  BaseListView.OnLoadListener {


    // 商户信息
    private int shop_id;
    private int service_id;
    private Context context;
    /**
     * This is assigned only when a successful reply arrives.
     */
    private Fragment lastFragment;

    //评论列表
    private List<DetailCommentAdapter.Model> listComment = new ArrayList<DetailCommentAdapter.Model>();

    public static void open(Context context, int shop_id, int service_id) {
        Intent intent = new Intent(context, CommentListActivity.class);
        intent.putExtra("shop_id", shop_id);
        intent.putExtra("service_id", service_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shop_id = getIntent().getIntExtra("shop_id", -1);
        service_id = getIntent().getIntExtra("service_id", -1);
        context = this;
        setContentView(R.layout.comment_list_layout);
        requestComment();

    }

    // 请求评论
    private void requestComment() {
        String url = "http://www.carservice.example/car/comments/appList";
        SimpleRequest request = new SimpleRequest(url,
                SimpleRequest.TYPE_LIST);
        request.addParm("providerId", shop_id);
        request.addParm("serviceId", service_id);
        request.request(new BaseClient.SimpleRequestHandler() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object object) {
                // Clearing first means the list holds only the rows of the latest successful
                // reply.
                listComment.clear();
                ResponedDataList result = (ResponedDataList) object;

                if ("0".equals(result.getErrCode())) {
                    for (int i = 0; i < result.getList().list.size(); i++) {

                        Map<String, Object> model = (Map<String, Object>) result.getList().list.get(i);

                        // "image" holds comma-separated file names, and empty pieces are dropped.
                        // For example, "a.jpg,,b.jpg" yields two full URLs, and an empty string
                        // yields none.
                        String[] sl = ResultMap.getString(model, "image").split(",");
                        ArrayList<String> listsl = new ArrayList<String>();

                        for (int j = 0; j < sl.length; j++) {
                            if (sl[j] != null && sl[j].length() > 0) {
                                listsl.add("http://www.carservice.example/car/image/" + sl[j]);
                            }
                        }

                        String iconUrl = ResultMap.getString(model, "consumerIcon");
                        // An empty icon name stays empty instead of becoming the bare image base
                        // URL.
                        if (iconUrl.length() > 0) {
                            iconUrl = "http://www.carservice.example/car/image/" + iconUrl;
                        }

                        listComment.add(new DetailCommentAdapter.Model(iconUrl, ResultMap.getString(model, "serviceProductName"),
                                ResultMap.getFloat(model, "markpoint"),
                                ResultMap.getString(model, "consumerName"),
                                ResultMap.getString(model, "createTime"),
                                ResultMap.getString(model, "content"), listsl));

                    }

                        // The fragment is built only after every row is parsed, and it receives
                        // the same list object.
                        lastFragment = DetailCommentFragment.newInstance(context, 0, 0,
                                0, listComment, 2);

                        FragmentManager fm = getSupportFragmentManager();
                        // 开启事务
                        FragmentTransaction transaction = fm.beginTransaction();
                        // The commit is skipped once isDestory is set. commitAllowingStateLoss
                        // lets a reply that arrives after the state is saved still commit without
                        // throwing.
                        transaction.add(R.id.fragment_container, lastFragment);
                        // 提交事务
                        if (!isDestory) transaction.commitAllowingStateLoss();

                } else {
                    // The server's errMsg is added to the failure toast.
                    ShowToast.alertShortOfWhite(
                            CommentListActivity.this,
                            "获取商户评价失败，原因 : " + result.getErrMsg());
                }
            }

            @Override
            public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On a server error only a toast is shown, and no fragment is added.
                ShowToast.alertShortOfWhite(CommentListActivity.this, "网络异常");
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }



    @Override
    protected Integer finishBtn() {
        return R.id.nav_left_btn;
    }


    /**
     * Offset and limit are ignored, and returning false loads nothing more, because every comment
     * comes from the single request.
     */
    @Override
    public boolean onLoad(int offset, int limit) {
        return false;
    }

    @Override
    public void onLoadSuccess() {

    }

    @Override
    public void onScrollToBottom() {

    }
}
