/*
 * Places an order with a technician. The constructor fills the inherited params with the session
 * token, the technician id, the message and, when one is saved, the default car's model and
 * mileage. onSuccess parses the reply into TechnicianOrderResult, whose getId returns the created
 * order's id, or 0 when the reply has no data.
 */
package com.solvolin.app.network.technician;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.utils.UserCar;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.Preferences;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class TechnicianOrderRequest extends BaseClient {

    public TechnicianOrderRequest(long tid, String message) {
        // A user must already be set in GlobalUser here, or this call throws NullPointerException.
        params.put("token", GlobalUser.getUser().getToken());
        params.put("consumerTechnicianId", String.valueOf(tid));
        params.put("message", message);

        // add car info.
        UserCar car = Preferences.getDefaultCar();
        // With no default car saved, carTypeId and carKm are left out of the request entirely
        // rather than sent empty.
        if (car != null) {
            params.put("carTypeId", car.getModelid());
            params.put("carKm", car.getMileage());
        }
    }

    @Override
    public Object onSuccess(String content) {
        Gson gson = new Gson();
        TechnicianOrderResult result = gson.fromJson(content,
                new TypeToken<TechnicianOrderResult>() {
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
        return "http://www.api-server.example/car/technicianorders/appSave";
    }

    @Override
    protected String getContent() {
        return "";
    }

    public class TechnicianOrderResult extends RespondData {
        private Data data;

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
