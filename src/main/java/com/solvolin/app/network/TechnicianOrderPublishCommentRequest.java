/*
 * Posts a rating and comment for an order with a technician, and parses the reply into
 * PublishCommentResult, whose getId gives the id in the reply's data, or 0 when data is absent.
 * The constructor fills the inherited params once with the token, both ids, the score and the
 * text, and getParams returns them unchanged.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.utils.GlobalUser;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class TechnicianOrderPublishCommentRequest extends BaseClient {
    class Data {
        public long id;
    }

    public class PublishCommentResult extends RespondData {
        private Data data;

        public long getId() {
            return data != null ? data.id : 0;
        }

    }

    public TechnicianOrderPublishCommentRequest(long consumerTechnicianId, long technicianOrderId, float markpoint, String content) {
        // The token is read here, so a signed-in user is needed before construction.
        params.put("token", GlobalUser.getUser().getToken());
        params.put("consumerTechnicianId", String.valueOf(consumerTechnicianId));
        params.put("technicianOrderId", String.valueOf(technicianOrderId));
        // The float score is sent as its Java text form, so 4.5f is sent as "4.5" and 5f as "5.0".
        params.put("markpoint", String.valueOf(markpoint));
        params.put("content", content);
    }

    @Override
    public Object onSuccess(String result) {
        Gson gson = new Gson();
        PublishCommentResult respond = (PublishCommentResult) gson.fromJson(
                result, new TypeToken<PublishCommentResult>() {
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
        return "/technicianordercommnets/appSave";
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
