/*
 * Shows a splash image, fetches the city list in the background and then routes to either the
 * guide pager or the main screen. onCreate reads the installed version code, fires the city
 * request and, after a short delay, starts a fade-out animation on the image. The animation's end
 * callback calls startRun, which compares that version code with the one stored in preferences to
 * pick the next screen. The city request runs on its own: on success it flattens the grouped lists
 * into one list, serializes it with Gson and stores it in preferences, and navigation never waits
 * for it.
 */
package com.solvolin.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.solvolin.app.activity.MainActivity;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.CityListRequest;
import com.solvolin.app.network.data.CityMode;
import com.solvolin.app.utils.Preferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class SplashActivity extends Activity implements Animation.AnimationListener {
	
	public static void open(Context context) {
		Intent intent = new Intent(context, SplashActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Current installed version code; stays 0 if the package lookup fails, and is compared in
	 * startRun with the code StartActivity stores when its guide is finished.
	 */
	private int versionCode = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Fired before the animation starts; startRun does not check whether it has finished, so
		// the reply may arrive after this activity is gone.
		request();
		imageView = (ImageView) findViewById(R.id.img);
		animation = AnimationUtils.loadAnimation(this, R.anim.activity_img_out);
		animation.setAnimationListener(this);
		// The image stays still for 800 ms, then animates; navigation happens only when that
		// animation ends.
		imageView.postDelayed(new Runnable() {
			@Override
			public void run() {
				imageView.startAnimation(animation);
			}
		}, 800);
	}
	
	/**
	 * Example: stored code 3 and installed code 4 differ, so the guide opens; once StartActivity
	 * saves 4, later launches go straight to MainActivity.
	 */
	public void startRun() {
		Preferences.Global global = new Preferences.Global(this);
		if (global.getOldCode() != versionCode) {
			Intent intent = new Intent(this, StartActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		}
		// Finishing removes the splash from the back stack, so Back from the next screen does not
		// return here.
		finish();
	}
	
	private void request() {
		CityListRequest request = new CityListRequest();
		request.request(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onSuccess(Object object) {
				CityListRequest.CityListRet cityListRet = (CityListRequest.CityListRet) object;
				if (cityListRet.isOK()) {

					List<CityMode> cityModes = new ArrayList<CityMode>();
					// The map groups cities under string keys; they are merged into one list, e.g.
					// {A:[a1,a2], B:[b1]} becomes [a1,a2,b1], in the map's iteration order.
					Map<String, List<CityMode>> cityMap = cityListRet.data.list;
					
					for (Map.Entry<String, List<CityMode>> entry : cityMap.entrySet()) {
						List<CityMode> objSub = entry.getValue();
						cityModes.addAll(objSub);
					}
					
					Gson gson = new Gson();
					String json = gson.toJson(cityModes);
					Preferences.setCityListJson(json);
				}
			}

			// Server errors are ignored and nothing is written to preferences.
			@Override
			public void onServerError(int statusCode, Header[] header, byte[] responseBody, Throwable e) {
			}

			@Override
			public void onStart() {

			}

		});
	}
	
	private ImageView imageView;
	private Animation animation;
	
	@Override
	public void onAnimationStart(Animation animation) {

	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		startRun();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
	
}
