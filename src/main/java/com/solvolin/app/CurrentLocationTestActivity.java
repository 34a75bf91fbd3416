/*
 * Shows the location held by LocationUtils, with "latitude,longitude" on one line and the address
 * on the next, read once in onCreate.
 */
package com.solvolin.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.solvolin.app.utils.LocationUtils;

public class CurrentLocationTestActivity extends Activity
{

    private TextView myLocationText;

    public static void open(Context context) {
        Intent intent = new Intent(context, CurrentLocationTestActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_location_test);

        myLocationText = (TextView) findViewById(R.id.text);

        // The location is read once and never refreshed. It is used without a null check, so
        // LocationUtils must already hold a location when this screen opens.
        BDLocation location = LocationUtils.getInstance().getLocation();
        String msg = "";
        msg += location.getLatitude() + "," + location.getLongitude();
        msg += "\n" + location.getAddrStr();

        myLocationText.setText(msg);
    }
}
