/*
 * Loads one technician's details by id and parses the reply into TechnicianDetailResult, whose
 * getData returns the Technician from the data field, or null when it is absent. Only the id is
 * sent, with no user token. Params are filled once in the constructor and returned as-is by
 * getParams.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.model.Technician;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class TechnicianDetailRequest extends BaseClient {
    public TechnicianDetailRequest(long id) {
        params.put("id", String.valueOf(id));
    }

    @Override
    public Object onSuccess(String result) {
        Gson gson = new Gson();
        // The TypeToken gives Gson the target type, so the JSON data object is mapped onto
        // Technician fields by name.
        TechnicianDetailResult respond = (TechnicianDetailResult) gson.fromJson(
                result, new TypeToken<TechnicianDetailResult>() {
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
        return "/consumers/appGetTechnician";
    }

    @Override
    protected Method getMethod() {
        return Method.POST_TEST;
    }

    @Override
    protected String getContent() {
        return "";
    }

    public class TechnicianDetailResult extends RespondData {
        private Technician data;

        public Technician getData() {
            return data;
        }
    }
}
