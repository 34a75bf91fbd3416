/*
 * Fetches a page of the user's questions and marks each one read or unread. The constructor puts
 * the token, page number and a page size of 20 into params. It also stamps the user with the
 * current time as the last new-reply request time and saves the user through Preferences. After
 * BaseListRequest's onSuccess runs, the reply is parsed into a QuestionListResult. Its getList
 * compares each item's replyTime with the user's last question-list request time, and
 * getTotalCount reads alarmCount from the page info.
 */
package com.solvolin.app.network.question;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.model.PageInfo;
import com.solvolin.app.model.QuestionDetails;
import com.solvolin.app.network.BaseListRequest;
import com.solvolin.app.network.BaseListRespondData;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.Preferences;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;

public class QuestionListRequest extends BaseListRequest {

    public QuestionListRequest() {
        final GlobalUser globalUser = GlobalUser.getUser();
        // Requires a logged-in user; getUser() is used without a null check.
        params.put("token", globalUser.getToken());
        params.put("pageNum", String.valueOf(getRequestPageNum()));
        params.put("pageSize", "20");
        // The timestamp is set and saved when the object is built, before any response arrives, so
        // it is recorded even if the request then fails.
        globalUser.setLastNewReplyRequestTime(System.currentTimeMillis());
        Preferences.setUser(globalUser);
    }

    @Override
    protected String getUrl() {
        return "http://www.carhelp.example/car/technicianquestionanswers/appQuestionList";
    }

    @Override
    protected RequestParams getParams() {
        // Delegates to BaseListRequest instead of returning the field directly as the other
        // requests do.
        return super.getParams();
    }

    @Override
    protected String getContent() {
        return "";
    }

    @Override
    public void onServerError(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {
    }

    @Override
    public Object onSuccess(String string) {
        super.onSuccess(string);
        Gson gson = new Gson();
        Type type = new TypeToken<QuestionListResult>() {
        }.getType();
        QuestionListResult result = gson.fromJson(string, type);
        return result;
    }

    /**
     * 问题请求返回的总数据，数据内包括数组和分页信息
     */
    public class QuestionListResult extends BaseListRespondData {
        public Data data;

        @Override
        public List<QuestionDetails> getList() {
            if (data != null) {
                GlobalUser globalUser = GlobalUser.getUser();
                // Sets the flags on the items in place, so they are recomputed on every getList
                // call.
                for (int i = 0; i < data.list.size(); i++) {
                    QuestionDetails qd = data.list.get(i);
                    // An item is unread only when its reply is newer than the stored time; equal
                    // times count as read, so a stored 1000 with a replyTime of 1000 gives isRead
                    // true.
                    if (globalUser.getLastQuestionListRequestTime() < qd.replyTime)
                        qd.isRead = false;
                    else qd.isRead = true;
                }
                return data.list;
            } else return null;
        }

        @Override
        public int getTotalCount() {
            // Falls back to 0 when data or pageInfo is absent.
            if (data != null && data.pageInfo != null)
                return data.pageInfo.alarmCount;
            return 0;
        }
    }

    /**
     * data数据内包括数组和分页信息
     */
    public class Data {
        public List<QuestionDetails> list;
        public PageInfo pageInfo;
    }

}
