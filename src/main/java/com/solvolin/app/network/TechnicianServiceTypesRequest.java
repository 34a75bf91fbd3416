/*
 * Downloads the technician service types and caches them in Preferences. getParams builds fresh
 * params on each call, carrying the version already stored in Preferences. onSuccess parses the
 * reply into TechTypeResult and, only when isOK is true, saves the type list as JSON.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.model.TechType;
import com.solvolin.app.utils.Preferences;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class TechnicianServiceTypesRequest extends BaseClient {
    class Data {
        public String version;
        public List<TechType> list;
    }

    public class TechTypeResult extends RespondData {
        private Data data;

        public List<TechType> getTypeList() {
            return data != null ? data.list : null;
        }

        public String getVersion() {
            return data != null ? data.version : "";
        }
    }

    @Override
    public Object onSuccess(String result) {
        Gson gson = new Gson();
        TechTypeResult respond = (TechTypeResult) gson.fromJson(
                result, new TypeToken<TechTypeResult>() {
                }.getType());
        // On a non-zero error code nothing is stored, so the cached list stays as it was.
        if (respond.isOK()) {
            // When the reply has no data, getTypeList returns null and Gson writes the text null.
            Preferences.setTechnicianServiceTypes(new Gson().toJson(respond.getTypeList()));
        }

        return respond;
    }

    @Override
    public void onServerError(int httpResponseCode, Header[] headers, byte[] result, Throwable error) {
        // err, do nothing
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.put("version", Preferences.getTechnicianServiceTypesVersion());
        return params;
    }

    @Override
    protected String getUrl() {
        return "/technicianservicetypes/appList";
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
