/*
 * Wraps a single Baidu LocationClient that reports bd09ll coordinates with address details and
 * keeps the latest fix in mLocation. Each fix stops the client and posts a restart one minute
 * later on mHandler, so fixes arrive roughly once a minute. stop() stops the client and also
 * removes that pending restart. The first getInstance call must come from a thread with a Looper,
 * because the constructor creates a Handler.
 */
package com.solvolin.app.utils;

import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solvolin.app.App;

public class LocationUtils {

    private static LocationUtils mInstance;
    private LocationClient mLocClient;
    private MyLocationListenner myListener = new MyLocationListenner();
    private BDLocation mLocation = null;
    private Handler mHandler;

    private LocationUtils() {
        // Uses the application context, so the singleton never holds on to an activity.
        mLocClient = new LocationClient(App.getInstance().getApplicationContext());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式
        option.setOpenGps(true);

        option.setCoorType("bd09ll");
        // 1000 * 60 is 60000 ms between scans.
        option.setScanSpan(1000 * 60);
        option.setIsNeedAddress(true);

        mLocClient.setLocOption(option);
        mHandler = new Handler();
    }

    public static LocationUtils getInstance() {
        if (mInstance == null) {
            mInstance = new LocationUtils();
        }
        return mInstance;
    }

    public void start() {
        if (!mLocClient.isStarted()) {
            mLocClient.start();
        }
    }

    public void stop() {
        if (mLocClient.isStarted()) {
            mLocClient.stop();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    public BDLocation getLocation() {
        // Before any real fix this caches a fixed default position, and from then on isReady()
        // reports true even though no real fix has arrived.
        if (mLocation == null) {
            mLocation = new BDLocation();
            mLocation.setLatitude(34.44);
            mLocation.setLongitude(113.42);
        }
        return mLocation;
    }

    public boolean isReady() {
        return (mLocation != null);
    }

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            mLocation = location;
            mLocClient.stop();
            // If stop() runs before this delay ends, the restart is dropped; a fix that arrives
            // after stop() still posts a new restart.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mLocClient.start();
                }
            }, 1000 * 60);
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

}
