/*
 * Sends a rating and a comment for a technician order. The constructor fills the inherited params
 * from its arguments and from the current GlobalUser. onSuccess parses the JSON reply into
 * PublishCommentResult, whose getId gives the new comment's id. GlobalUser.getUser() must already
 * hold a user, because the token, portrait and name are read from it.
 */
package com.solvolin.app.network.technician;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.utils.GlobalUser;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class TechnicianOrderPublishCommentRequest extends BaseClient {
    public TechnicianOrderPublishCommentRequest(long technicianId,
                                                long orderId, float markpoint, String content) {
        GlobalUser user = GlobalUser.getUser();
        params.put("token", user.getToken());
        params.put("consumerTechnicianId", String.valueOf(technicianId));
        params.put("technicianOrderId", String.valueOf(orderId));
        // The float goes out as its Java text form: 4.5f is sent as "4.5" and 4f as "4.0".
        params.put("markpoint", String.valueOf(markpoint));
        params.put("content", content);
        // getPortrait returns the value that setPortrait built, so this is either the bundled
        // drawable URI or the server image path, never the raw file name.
        params.put("icon", user.getPortrait());
        params.put("userName", user.getName());
    }

    @Override
    public Object onSuccess(String content) {
        Gson gson = new Gson();
        // Gson fills the private data field by reflection, so the reply needs a data object with
        // an id for getId to return anything but 0.
        PublishCommentResult result = gson.fromJson(content,
                new TypeToken<PublishCommentResult>() {
                }.getType());
        return result;
    }

    @Override
    public void onServerError(int statusCode, Header[] headers, byte[] content,
                              Throwable e) {

    }

    @Override
    protected RequestParams getParams() {
        return params;
    }

    @Override
    protected String getUrl() {
        return "http://www.api-server.example/car/technicianordercommnets/appSave";
    }

    @Override
    protected String getContent() {
        return "";
    }

    public class PublishCommentResult extends RespondData {
        private Data data;

        /**
         * Returns 0 when the reply carries no data object.
         */
        public long getId() {
            if (data != null)
                return data.id;
            return 0;
        }
    }

    class Data {
        public long id;
    }
}
