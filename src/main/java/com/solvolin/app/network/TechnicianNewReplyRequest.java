/*
 * Asks how many new replies a question has beyond a given reply id, and parses the count into
 * TechnicianNewReplyResult. The constructor puts the token, question id and current id into the
 * inherited params. setCurrendId overwrites currentId, so later sends of the same instance carry
 * the new value. getTotal returns 0 when the reply has no data.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.utils.GlobalUser;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class TechnicianNewReplyRequest extends BaseClient {

    class Data {
        public int total;
    }

    public class TechnicianNewReplyResult extends RespondData {
        private Data data;

        public int getTotal() {
            return data != null ? data.total : 0;
        }

    }

    public TechnicianNewReplyRequest(long questionId, long currentId) {
        params.put("token", GlobalUser.getUser().getToken());
        params.put("questionId", String.valueOf(questionId));
        params.put("currentId", String.valueOf(currentId));
    }

    public void setCurrendId(long currentId) {
        // RequestParams.put replaces the earlier value under the same key, so only the latest
        // currentId is sent.
        params.put("currentId", String.valueOf(currentId));
    }


    @Override
    public Object onSuccess(String result) {
        Gson gson = new Gson();
        TechnicianNewReplyResult respond = (TechnicianNewReplyResult) gson.fromJson(
                result, new TypeToken<TechnicianNewReplyResult>() {
                }.getType());
        return respond;
    }

    @Override
    public void onServerError(int httpResponseCode, Header[] headers, byte[] result, Throwable error) {
    }

    @Override
    protected RequestParams getParams() {
        return params;
    }

    @Override
    protected String getUrl() {
        return "/technicianquestionanswers/appReplyNewNum";
    }

    @Override
    protected Method getMethod() {
        return Method.POST_TEST;
    }

    @Override
    protected String getContent() {
        return "";
    }
}
