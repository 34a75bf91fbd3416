/*
 * Places an order with a technician, sending the user token, the technician id and a message, plus
 * details of the default car when one is saved. The reply is parsed into TechnicianOrderResult,
 * whose getId gives the id in its data, or 0 when data is absent. Params are filled once in the
 * constructor and returned unchanged by getParams.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.UserCar;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class TechnicianOrderRequest extends BaseClient {
    class Data {
        public long id;
    }

    public class TechnicianOrderResult extends RespondData {
        private Data data;

        public long getId() {
            return data != null ? data.id : 0;
        }

    }

    public TechnicianOrderRequest(long consumerTechnicianId, String message) {
        params.put("token", GlobalUser.getUser().getToken());
        params.put("consumerTechnicianId", String.valueOf(consumerTechnicianId));
        params.put("message", message);

        //附带默认车辆信息
        UserCar car = Preferences.getDefaultCar();
        // Without a saved default car, only the token, technician id and message are sent; with
        // one, its model id and mileage are added as carTypeId and carKm.
        if (car != null) {
            params.put("carTypeId", car.getModeldetailid());
            params.put("carKm", car.getMileage());
        }
    }

    @Override
    public Object onSuccess(String result) {
        Gson gson = new Gson();
        TechnicianOrderResult respond = (TechnicianOrderResult) gson.fromJson(
                result, new TypeToken<TechnicianOrderResult>() {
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
        return "/technicianorders/appSave";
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
