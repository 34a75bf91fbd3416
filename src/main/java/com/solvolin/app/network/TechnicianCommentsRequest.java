/*
 * Fetches one technician's comments as a paged list through BaseListRequest and parses them into
 * TechnicianCommentsResult. The constructor adds only the technician id, and getParams returns
 * whatever the base list request builds. getList returns the comments, or null when the reply has
 * no data.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.model.PageInfo;
import com.solvolin.app.model.TechnicianComment;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class TechnicianCommentsRequest extends BaseListRequest {
    public TechnicianCommentsRequest(long id) {
        // The id is sent as text under consumerTechnicianId, e.g. 42 becomes "42"; no token is
        // added.
        params.put("consumerTechnicianId", "" + id);
    }

    @Override
    public Object onSuccess(String result) {
        Gson gson = new Gson();
        TechnicianCommentsResult respond = (TechnicianCommentsResult) gson.fromJson(
                result, new TypeToken<TechnicianCommentsResult>() {
                }.getType());
        return respond;
    }

    @Override
    public void onServerError(int httpResponseCode, Header[] headers, byte[] result, Throwable error) {
    }

    @Override
    protected RequestParams getParams() {
        return super.getParams();
    }

    @Override
    protected String getUrl() {
        return "/technicianordercommnets/appList";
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
        public List<TechnicianComment> list;
        public PageInfo pageInfo;
    }

    public class TechnicianCommentsResult extends BaseListRespondData {
        private Data data;

        public List<TechnicianComment> getList() {
            return data != null ? data.list : null;
        }
    }
}
