/*
 * Fetches a page of technicians sorted by distance from the device's current location, optionally
 * narrowed to the user's default car. The constructor captures location, page number and filters
 * into the inherited params when the request is built. onSuccess runs the base list handler on the
 * raw text, then parses the typed TechnicianListResult.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.model.PageInfo;
import com.solvolin.app.model.Technician;
import com.solvolin.app.utils.LocationUtils;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.UserCar;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class TechnicianListRequest extends BaseListRequest {
    class Data {
        public List<Technician> list;
        public PageInfo pageInfo;
    }

    public class TechnicianListResult extends BaseListRespondData {
        private Data data;

        public List<Technician> getList() {
            return data != null ? data.list : null;
        }
    }

    public TechnicianListRequest(int recommend) {
        LocationUtils location = LocationUtils.getInstance();
        // Coordinates are read only once, here, so LocationUtils must already hold a location when
        // the request is built.
        params.put("longitude", ""
                + location.getLocation().getLongitude());
        params.put("latitude", "" + location.getLocation().getLatitude());
        params.put("pageNum", String.valueOf(getRequestPageNum()));
        // Pages are fixed at 20 items, nearest first.
        params.put("pageSize", "20");
        params.put("sortFieldName", "distance");
        params.put("sortOrder", "asc");
        params.put("recommend", String.valueOf(recommend));

        // When recommend is 1 the car filter is skipped; any other value, e.g. 0, adds the default
        // car's brand and model ids, provided a default car is saved.
        if (recommend != 1) {
            //默认车系列筛选
            UserCar car = Preferences.getDefaultCar();
            if (car != null) {
                params.put("brandId", car.getBrandid());//品牌id
                params.put("carTypeId", car.getModeldetailid());//车型id
            }
        }
    }

    @Override
    public Object onSuccess(String result) {
        // The base handler's return value is discarded; callers get the typed result built below.
        super.onSuccess(result);
        Gson gson = new Gson();
        TechnicianListResult respond = (TechnicianListResult) gson.fromJson(
                result, new TypeToken<TechnicianListResult>() {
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
        return "/consumers/appTechnicianList";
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
