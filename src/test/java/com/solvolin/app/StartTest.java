package com.solvolin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.LocationUtils;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.UserCar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;


/** The start: launcher intent, splash, the intro pages on a first run, then home filled from the server. */
public class StartTest extends AppTestBase {

	/** The location client is one for the process: stop it, so that this test's home starts it afresh. */
	@Before
	public void freshStart() {
		LocationUtils.getInstance().stop();
		if (App.IsLogin()) { // the login state is the process's: start logged out
			App.setIsLogin(false);
		}
	}

	@After
	public void clearCity() {
		System.clearProperty("stub.location.city");
	}

	/** Runs the main looper's clock forward (the splash waits 800 ms, then plays its exit animation). */
	private static void pass(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static Activity splashToNext() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.solvolin.app");
		Activity splash = launch(SplashActivity.class, launcher);
		idleUntil("the city list", () -> Preferences.getCityListJson().contains("郑州市"));
		pass(1500);
		assertTrue(splash.isFinishing());
		return next(splash);
	}

	private static int banners(Activity home) {
		return ((LinearLayout) home.findViewById(R.id.viewGroup)).getChildCount();
	}

	@Test
	public void firstRunShowsTheIntroThenHomeWithBannersAndTheLocatedCity() {
		System.setProperty("stub.location.city", "郑州市");
		Activity start = splashToNext();
		assertEquals(StartActivity.class, start.getClass());

		ViewPager pages = (ViewPager) start.findViewById(R.id.start_view);
		assertEquals(4, pages.getAdapter().getCount());
		pages.setCurrentItem(3);
		start.findViewById(R.id.btn).performClick();
		assertEquals(1, new Preferences.Global(start).getOldCode());

		Intent toHome = shadowOf(start).getNextStartedActivity();
		ActivityController<com.solvolin.app.activity.MainActivity> c =
				Robolectric.buildActivity(com.solvolin.app.activity.MainActivity.class, toHome).setup();
		com.solvolin.app.activity.MainActivity home = c.get();
		// banners for every city (the default city, id 1): two in the seed data
		idleUntil("the banners", () -> banners(home) == 2);
		assertNotNull(((ViewPager) home.findViewById(R.id.welfare)).getAdapter());

		// back on home once located: it offers the located city, which is in the server's list
		c.pause().resume();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		if (App.IsLogin()) { // a late reply of an earlier test's login: this run is logged out
			App.setIsLogin(false);
		}
		ask.findViewById(R.id.textCancel).performClick(); // "切换"
		assertEquals(4, new Preferences.Global(home).getCityId());
		c.newIntent(shadowOf(home).getNextStartedActivity());
		// the banners of that city too, and its name on the city button
		idleUntil("the city's banners", () -> banners(home) == 3);
		c.pause().resume();
		assertEquals("郑州", ((TextView) home.findViewById(R.id.city_name)).getText().toString());
	}

	@Test
	public void laterRunsGoStraightHome() {
		new Preferences.Global(RuntimeEnvironment.getApplication()).setOldCode(1);
		Activity home = splashToNext();
		assertEquals(com.solvolin.app.activity.MainActivity.class, home.getClass());
	}

	private static com.solvolin.app.activity.MainActivity home() {
		return launch(com.solvolin.app.activity.MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), com.solvolin.app.activity.MainActivity.class));
	}

	@Test
	public void homeShowsTheShareDotUntilSharesAreOpenedAndKeepsTheNewMileage() throws Exception {
		GlobalUser me = TestLogin.login("13900000801");
		UserCar car = new UserCar();
		car.setModelid("101");
		car.setMileage("0");
		Preferences.setDefaultCar(car);
		com.solvolin.app.activity.MainActivity home = home(); // others' shares in the seed data are new to this user
		View dot = home.findViewById(R.id.imgDot2);
		idleUntil("the share dot", () -> dot.getVisibility() == View.VISIBLE);
		home.findViewById(R.id.menu_item2).performClick();
		assertEquals(View.GONE, dot.getVisibility());

		// a new mileage (the mileage dialog's broadcast) is kept on the default car and sent to the server
		home.sendOrderedBroadcast(new Intent("updateDefaultCar").putExtra("mile", "5200").putExtra("modeldetailid", "101"), null);
		idleUntil("the mileage on the server", () -> {
			synchronized (server.store) {
				JsonObject saved = server.store.find("userCars", "consumerId", me.getId());
				return saved != null && "5200".equals(saved.get("carKm").getAsString());
			}
		});
		assertEquals("5200", Preferences.getDefaultCar().getMileage());

		// the same broadcast from another app changes nothing
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		shadowOf(home.getPackageManager()).installPackage(other);
		home.createPackageContext(other.packageName, 0).sendOrderedBroadcast(
				new Intent("updateDefaultCar").putExtra("mile", "1").putExtra("modeldetailid", "101"), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("5200", Preferences.getDefaultCar().getMileage());
	}

	@Test
	public void theTechnicianBannerOpensItsTechnician() {
		com.solvolin.app.activity.MainActivity home = home();
		idleUntil("the banners", () -> banners(home) == 2);
		ViewPager pager = (ViewPager) home.findViewById(R.id.welfare);
		pager.setCurrentItem(1); // 金牌技师
		pager.getChildAt(0).performClick();
		Activity technician = next(home);
		idleUntil("the technician", () -> "王建国".equals(((TextView) technician.findViewById(R.id.name)).getText().toString()));
	}

	private static String started(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void homeEntriesAndDrawerLeadToTheirScreensAndANewerVersionIsOffered() {
		JsonObject version;
		synchronized (server.store) {
			version = server.store.find("appVersions", "channel", "");
			version.addProperty("version", "1.1");
			version.addProperty("url", "http://www.autoservice.example/car/download/app-1.1.apk");
		}
		try {
			com.solvolin.app.activity.MainActivity home = home();
			idleUntil("the update offer", () -> ShadowDialog.getLatestDialog() != null
					&& ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textContent)).getText().toString().contains("1.1"));
			ShadowDialog.getLatestDialog().findViewById(R.id.textCancel).performClick();

			home.findViewById(R.id.layoutShow).performClick(); // no car chosen yet: choose one first
			assertEquals(CarBrandActivity.class.getName(), started(home));
			home.findViewById(R.id.layoutAsk).performClick(); // logged out
			assertEquals(LoginActivity.class.getName(), started(home));
			UserCar car = new UserCar();
			car.setModelid("101");
			Preferences.setDefaultCar(car);
			home.findViewById(R.id.layoutShow).performClick();
			assertEquals(FindShopActivity.class.getName(), started(home));
			home.findViewById(R.id.layoutTech).performClick();
			assertEquals(FindTechnicianActivity.class.getName(), started(home));
			home.findViewById(R.id.btn_city).performClick();
			assertEquals(SelectCityActivity.class.getName(), started(home));

			home.findViewById(R.id.menu_item7).performClick();
			assertEquals(RepairDiagnosisActivity.class.getName(), started(home));
			home.findViewById(R.id.menu_item9).performClick();
			Intent web = shadowOf(home).getNextStartedActivity();
			assertEquals("http://www.service.example/CarPort/illegal.html", web.getStringExtra("url"));
			home.findViewById(R.id.menu_item6).performClick();
			assertEquals("1", shadowOf(home).getNextStartedActivity().getStringExtra("UrlType"));
		} finally {
			synchronized (server.store) {
				version.addProperty("version", "1.0");
				version.addProperty("url", "");
			}
		}
	}
}
