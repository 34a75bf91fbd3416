/*
 * Cancels an order by id with a POST_TEST request that carries the user token, and parses the
 * reply into TechnicianCancelOrderResult. Params are filled once in the constructor and returned
 * unchanged by getParams. The result's getId returns the id in the reply's data, or 0 when data is
 * absent.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.utils.GlobalUser;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class TechnicianCancelOrderRequest extends BaseClient {
    class Data {
        public long id;
    }

    public class TechnicianCancelOrderResult extends RespondData {
        private Data data;

        public long getId() {
            return data != null ? data.id : 0;
        }
    }

    public TechnicianCancelOrderRequest(long id) {
        // The token is read at construction, so the user must already be signed in.
        params.put("token", GlobalUser.getUser().getToken());
        params.put("id", String.valueOf(id));
    }

    @Override
    public Object onSuccess(String result) {
        Gson gson = new Gson();
        TechnicianCancelOrderResult respond = (TechnicianCancelOrderResult) gson.fromJson(
                result, new TypeToken<TechnicianCancelOrderResult>() {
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
        return "/technicianorders/appCancel";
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
