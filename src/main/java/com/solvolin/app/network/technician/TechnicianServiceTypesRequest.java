/*
 * Fetches the list of technician service types and sends the locally kept version with the
 * request. On an OK reply, onSuccess writes the returned list back to Preferences as JSON before
 * handing the parsed TechTypeResult to the caller. For any other reply the stored list stays as it
 * was.
 */
package com.solvolin.app.network.technician;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.model.TechType;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.utils.Preferences;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class TechnicianServiceTypesRequest extends BaseClient {
    public TechnicianServiceTypesRequest() {
        // onSuccess stores only the list and never the reply's getVersion(), so this request does
        // not change the version value it sends.
        params.put("version",
                Preferences.getTechnicianServiceTypesVersion());
    }

    @Override
    public Object onSuccess(String content) {
        Gson gson = new Gson();
        TechTypeResult result = gson.fromJson(content,
                new TypeToken<TechTypeResult>() {
                }.getType());

        // Only an OK reply overwrites the cached list; if data was absent, getTypeList() is null
        // and Gson writes the JSON literal null.
        if (result.isOK()) {
            Preferences.setTechnicianServiceTypes(new Gson().toJson(result
                    .getTypeList()));
        }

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
        return "http://www.api-server.example/car/technicianservicetypes/appList";
    }

    @Override
    protected String getContent() {
        return "";
    }

    class Data {
        public List<TechType> list;
        public String version;
    }

    public class TechTypeResult extends RespondData {
        private Data data;

        /**
         * Returns null when the reply has no data object, while getVersion returns "" in the same
         * case.
         */
        public List<TechType> getTypeList() {
            if (data != null)
                return data.list;
            return null;
        }

        public String getVersion() {
            if (data != null)
                return data.version;
            return "";
        }
    }
}
