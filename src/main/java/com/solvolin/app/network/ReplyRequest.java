/*
 * Sends a reply to a question as a POST_TEST request and parses the JSON answer into a
 * ReplyResult. The constructor fills the inherited params once, and getParams hands those same
 * params to the base client. onSuccess turns the response text into a typed result whose getId
 * exposes the id returned in the reply's data.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.utils.GlobalUser;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ReplyRequest extends BaseClient {

    public ReplyRequest(long questionId, String content, long currentId) {
        // The user token is read when the request is built, so a user must already be signed in
        // before this object is created.
        params.put("token", GlobalUser.getUser().getToken());
        params.put("questionId", String.valueOf(questionId));
        params.put("content", content);
        params.put("currentId", String.valueOf(currentId));
    }


    @Override
    public Object onSuccess(String result) {
        Gson gson = new Gson();
        ReplyResult respond = gson.fromJson(
                result, new TypeToken<ReplyResult>() {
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
        return "/technicianquestionanswers/appAnswerSave";
    }

    @Override
    protected Method getMethod() {
        return Method.POST_TEST;
    }

    @Override
    protected String getContent() {
        return "";
    }

    class Data {
        public long id;
    }

    public class ReplyResult extends RespondData {


        private Data data;

        public long getId() {
            // Returns 0 when the response carries no data object.
            return data != null ? data.id : 0;
        }

    }
}
