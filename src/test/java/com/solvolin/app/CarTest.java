/*
 * These tests log a user in and drive CarInfoActivity and the brand, series, type, date, frame and
 * plate screens by clicks. They check the views, the server's userCars table and the default car
 * in Preferences. Results between screens are handed back by hand, either with newIntent for
 * started intents or with receiveResult for result intents. The car is saved when CarInfoActivity
 * is destroyed, so tests destroy it and then poll the store with idleUntil. All access to
 * server.store is synchronized on it.
 */
package com.solvolin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvolin.app.adapter.BrandAdapter;
import com.solvolin.app.adapter.CarModelAdapter;
import com.solvolin.app.network.IndexDataRequest;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.UserCar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The car: brand and series, the car's record, mileage, car check and care. */
public class CarTest extends AppTestBase {

	private static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	/**
	 * Callers treat a null return as meaning no row has arrived yet, which is how the upload waits
	 * below tell when a car is saved.
	 */
	private static JsonObject serverCar(String uid) {
		synchronized (server.store) {
			return server.store.find("userCars", "consumerId", uid);
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A car of the user kept on the server (as another device would have saved it). */
	private static void serverHasCar(String uid) {
		synchronized (server.store) {
			// This is a complete row (brand and series with their ids, 8000 km and a plate), so
			// the screen has a car to load; the loaded model text is the brand followed directly
			// by the series.
			JsonObject car = new JsonObject();
			car.addProperty("consumerId", uid);
			car.addProperty("carBrandName", "丰田");
			car.addProperty("carBrandId", "5");
			car.addProperty("carSeriesName", "卡罗拉");
			car.addProperty("carSeriesId", "501");
			car.addProperty("carKm", "8000");
			car.addProperty("carNumber", "豫A11111");
			server.store.table("userCars").add(car);
		}
	}

	/** The mileage popup (UpdateKmDialog) shown last: types the km and confirms. */
	private static void enterKm(String km) {
		// This only works while the mileage popup is the most recent one shown; the km field and
		// the update button are searched in that popup.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.km)).setText(km);
		popup.findViewById(R.id.update_btn).performClick();
	}

	@Test
	public void chooseBrandAndSeriesReturnsTheCarAndSavesIt() {
		// Each test logs in with its own phone number, so rows that earlier tests left in the
		// shared store never match this user.
		String uid = TestLogin.login("13900000101").getId();
		ActivityController<CarInfoActivity> c = Robolectric.buildActivity(CarInfoActivity.class, intent(CarInfoActivity.class)).setup();
		CarInfoActivity info = c.get();
		// The add-car layout becomes visible only after the server has answered that this user has
		// no car; clicking before that would race the load.
		idleUntil("no car on the server", () -> info.findViewById(R.id.addCarLayout).getVisibility() == View.VISIBLE);
		info.findViewById(R.id.addCarBtn).performClick();

		Activity brands = next(info);
		ListView bl = (ListView) brands.findViewById(R.id.country_lvcountry);
		// The list has a header row, so a count above 1 means at least one brand has arrived.
		idleUntil("brands", () -> bl.getCount() > 1);
		BrandAdapter ba = (BrandAdapter) ((android.widget.HeaderViewListAdapter) bl.getAdapter()).getWrappedAdapter();
		int i = 0;
		// This is a linear search of the unwrapped adapter for the brand by name; it throws past
		// the end if the brand is absent.
		while (!"大众".equals(((BrandAdapter.Render) ba.getItem(i)).getName())) {
			i++;
		}
		// The list position is shifted by one for the header while the id is the data index, so
		// brand index 3 is clicked at position 4 with id 3.
		bl.performItemClick(bl.getAdapter().getView(i + 1, null, bl), i + 1, i);

		Activity series = next(brands);
		ListView sl = (ListView) series.findViewById(R.id.listview);
		idleUntil("series", () -> sl.getCount() == 2);
		// The series list holds exactly two entries in either order, so the wanted one sits at
		// index 0 or 1.
		int j = "速腾".equals(((CarModelAdapter.Model) sl.getAdapter().getItem(0)).getName()) ? 0 : 1;
		sl.performItemClick(null, j, j);

		// The series screen returns its pick by starting CarInfoActivity with the chosen id. The
		// test delivers that intent to the open instance with newIntent.
		Intent back = shadowOf(series).getNextStartedActivity();
		assertEquals(CarInfoActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("401", back.getStringExtra("modeldetailid"));
		c.newIntent(back);
		assertEquals("大众速腾", text(info, R.id.modeldetail));

		// Destroying the screen triggers the save: the row then appears on the server and the
		// default car carries the chosen series id.
		c.pause().stop().destroy();
		idleUntil("upload", () -> serverCar(uid) != null);
		assertEquals("速腾", serverCar(uid).get("carSeriesName").getAsString());
		assertEquals("401", Preferences.getDefaultCar().getModelid());
	}

	@Test
	public void myCarWithNoCarStoresNothingWhenClosedEmptyAndTakesAMileage() {
		TestLogin.login("13900001602");
		ActivityController<CarInfoActivity> c = Robolectric.buildActivity(CarInfoActivity.class, intent(CarInfoActivity.class)).setup();
		idleUntil("no car on the server", () -> c.get().findViewById(R.id.addCarLayout).getVisibility() == View.VISIBLE);
		// Closing with no car chosen and nothing entered stores no default car.
		c.pause().stop().destroy();
		assertNull(Preferences.getDefaultCar());

		// the mileage before a car is chosen
		ActivityController<CarInfoActivity> c2 = Robolectric.buildActivity(CarInfoActivity.class, intent(CarInfoActivity.class)).setup();
		idleUntil("no car on the server", () -> c2.get().findViewById(R.id.addCarLayout).getVisibility() == View.VISIBLE);
		// item8 opens the mileage popup even before a car exists; closing after that stores a
		// default car that holds only the mileage.
		c2.get().findViewById(R.id.item8).performClick();
		enterKm("1200");
		c2.pause().stop().destroy();
		assertEquals("1200", Preferences.getDefaultCar().getMileage());
	}

	@Test
	public void aMileageEnteredBeforeTheCarIsChosenStaysWithTheCar() {
		TestLogin.login("13900001603");
		ActivityController<CarInfoActivity> c = Robolectric.buildActivity(CarInfoActivity.class, intent(CarInfoActivity.class)).setup();
		idleUntil("no car on the server", () -> c.get().findViewById(R.id.addCarLayout).getVisibility() == View.VISIBLE);
		c.get().findViewById(R.id.item8).performClick();
		enterKm("1200");
		UserCar chosen = new UserCar();
		chosen.setBrand("大众");
		chosen.setModel("速腾");
		chosen.setModelid("401");
		// The car arrives the way the series screen sends it, with carinfo set. Both asserts after
		// destroy check that the earlier mileage is merged into the chosen car and not lost.
		c.newIntent(new Intent().putExtra("carinfo", true).putExtra("car", chosen));
		c.pause().stop().destroy();
		assertEquals("1200", Preferences.getDefaultCar().getMileage());
		assertEquals("401", Preferences.getDefaultCar().getModelid());
	}

	@Test
	public void carTypeAndPurchaseDateScreensReturnTheirPick() {
		UserCar car = new UserCar();
		car.setBrand("奥迪");
		car.setBrandid("1");
		car.setModel("A4L");
		car.setModelid("101");
		// The to extra names the screen that receives the pick, so the type screen starts
		// CarInfoActivity with the chosen type instead of setting a result.
		Activity types = launch(CarModelDetailActivity.class, intent(CarModelDetailActivity.class)
				.putExtra("UserCar", car).putExtra("to", CarInfoActivity.class.getName()));
		ListView tl = (ListView) types.findViewById(R.id.listview);
		idleUntil("car types", () -> tl.getCount() == 2);
		// Row 1 of the two types for model 101; its id and label come from the server data.
		tl.performItemClick(null, 1, 1);
		UserCar picked = shadowOf(types).getNextStartedActivity().getParcelableExtra("car");
		assertEquals("1012", picked.getModeldetailid());
		assertEquals("2015款 2.0T", picked.getModelDetail());

		Activity date = launch(CarBuyDateActivity.class, intent(CarBuyDateActivity.class).putExtra("date", "2014-05-20"));
		((android.widget.DatePicker) date.findViewById(R.id.date)).updateDate(2015, 2, 7);
		// DatePicker months are zero-based, so updateDate(2015, 2, 7) is the seventh of March,
		// returned as 2015-03-07 and replacing the initial date extra.
		date.findViewById(R.id.save).performClick();
		assertEquals("2015-03-07", shadowOf(date).getResultIntent().getStringExtra("date"));
	}

	@Test
	public void myCarIsLoadedEditedAndUploadedOnlyWhenChanged() {
		String uid = TestLogin.login("13900000102").getId();
		// The car is seeded before the screen opens, so the first load fetches it.
		serverHasCar(uid);
		ActivityController<CarInfoActivity> c = Robolectric.buildActivity(CarInfoActivity.class, intent(CarInfoActivity.class)).setup();
		CarInfoActivity info = c.get();
		idleUntil("car from the server", () -> "丰田卡罗拉".equals(text(info, R.id.modeldetail)));
		assertEquals("豫A11111", text(info, R.id.plate));

		// frame number: 17 letters and digits, else no save
		info.findViewById(R.id.item3).performClick();
		// Peeking leaves the intent in the record for next() to take, and the same intent is later
		// the request passed to receiveResult.
		Intent toFrame = shadowOf(info).peekNextStartedActivity();
		Activity frame = next(info);
		((EditText) frame.findViewById(R.id.number)).setText("LSV-123");
		// A hyphenated value of 7 characters keeps save disabled. The 17-character alphanumeric
		// value is accepted and comes back upper-cased, as asserted below.
		assertFalse(frame.findViewById(R.id.save).isEnabled());
		((EditText) frame.findViewById(R.id.number)).setText("lsvaa4180e2123456");
		frame.findViewById(R.id.save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(frame).getResultCode());
		// Robolectric does not pass results between these activities itself, so the frame screen's
		// result intent is fed to the info screen by hand.
		shadowOf(info).receiveResult(toFrame, Activity.RESULT_OK, shadowOf(frame).getResultIntent());
		assertEquals("LSVAA4180E2123456", text(info, R.id.frame));

		// plate: empty or not letters and digits, else no save; the province is kept
		info.findViewById(R.id.item6).performClick();
		Intent toPlate = shadowOf(info).peekNextStartedActivity();
		Activity plate = next(info);
		EditText number = (EditText) plate.findViewById(R.id.number);
		number.setText("");
		// An empty plate and a plate with a hyphen both leave save disabled.
		assertFalse(plate.findViewById(R.id.save).isEnabled());
		number.setText("B-222");
		assertFalse(plate.findViewById(R.id.save).isEnabled());
		number.setText("b22222");
		plate.findViewById(R.id.save).performClick();
		shadowOf(info).receiveResult(toPlate, Activity.RESULT_OK, shadowOf(plate).getResultIntent());
		// The province character of the loaded plate is kept and the typed part is upper-cased, so
		// b22222 becomes B22222 after that prefix.
		assertEquals("豫B22222", text(info, R.id.plate));

		info.findViewById(R.id.item8).performClick();
		enterKm("9500");
		assertEquals("9500", text(info, R.id.km));

		c.pause().stop().destroy();
		// The wait checks km rather than presence because the seeded row already exists; the plate
		// and frame are checked from the same upload.
		idleUntil("upload", () -> "9500".equals(serverCar(uid).get("carKm").getAsString()));
		assertEquals("豫B22222", serverCar(uid).get("carNumber").getAsString());
		assertEquals("LSVAA4180E2123456", serverCar(uid).get("carStructureNo").getAsString());

		// opened and closed without a change: nothing is sent
		synchronized (server.store) {
			// km is overwritten with a marker; an upload on close would replace it with the app's
			// own value and fail the final assert.
			serverCar(uid).addProperty("carKm", "1");
		}
		Robolectric.buildActivity(CarInfoActivity.class, intent(CarInfoActivity.class)).setup().pause().stop().destroy();
		// No event signals that nothing was sent, so the test waits a fixed 25 rounds of one idle
		// and a 20 ms sleep, about half a second.
		for (int k = 0; k < 25; k++) { // time enough for an upload to arrive
			idleUntil("a moment", () -> true);
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
		}
		assertEquals("1", serverCar(uid).get("carKm").getAsString());
	}

	private static IndexDataRequest.Result.service careService() {
		// The top-level service has id 2 and two child services, 21 and 25. The assertions below
		// show that 25 falls outside the check result.
		return new com.google.gson.Gson().fromJson("{\"id\":2,\"serviceLevel\":1,\"serviceName\":\"保养\",\"type\":1,\"service\":["
				+ "{\"id\":21,\"serviceLevel\":2,\"serviceName\":\"更换机油\",\"type\":2},"
				+ "{\"id\":25,\"serviceLevel\":2,\"serviceName\":\"洗车\",\"type\":2}]}", IndexDataRequest.Result.service.class);
	}

	@Test
	public void carCheckListsWhatIsDueAndLeadsToCare() {
		UserCar car = new UserCar();
		car.setBrand("大众");
		car.setModel("速腾");
		car.setModelid("401");
		car.setMileage("12000");
		// The check screen reads this stored default car, so its 12000 km decides what is due.
		Preferences.setDefaultCar(car);
		// The service tree is passed to the check screen as a JSON string extra.
		Intent open = intent(CarCheckResultActivity.class).putExtra("service", new com.google.gson.Gson().toJson(careService()));
		CarCheckResultActivity check = launch(CarCheckResultActivity.class, open);
		ListView due = (ListView) check.findViewById(R.id.check_result);
		ListView other = (ListView) check.findViewById(R.id.other_result);
		idleUntil("check result", () -> due.getAdapter().getCount() > 0);
		assertEquals(3, due.getAdapter().getCount()); // 5000, 5000 and 10000 km items at 12000 km
		assertEquals(1, other.getAdapter().getCount()); // 洗车, not in the result
		assertEquals("大众速腾", text(check, R.id.carmodel)); // no model detail on the brand and series path

		check.findViewById(R.id.sin).performClick();
		Activity single = next(check);
		ListView items = (ListView) single.findViewById(R.id.list);
		// The labour items load asynchronously and the adapter may still be null, so the null
		// check comes before the count of four.
		idleUntil("labour items", () -> items.getAdapter() != null && items.getAdapter().getCount() == 4);
		single.findViewById(R.id.mul).performClick();
		Intent list = shadowOf(single).getNextStartedActivity();
		assertEquals(ListActivity.class.getName(), list.getComponent().getClassName());
		// The list screen receives the due ids joined with commas and the brand of the default
		// car.
		assertEquals("21,22,23", list.getStringExtra("serviceIdList"));
		assertEquals("大众", list.getStringExtra("carBrand"));

		check.findViewById(R.id.mul).performClick();
		Activity multi = next(check);
		android.widget.ExpandableListView groups = (android.widget.ExpandableListView) multi.findViewById(R.id.list);
		// The multi screen's expandable list is awaited until it has two groups.
		idleUntil("oil groups", () -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 2);
	}

	@Test
	public void carCheckWithoutADefaultCarShowsNothingDue() {
		Intent open = intent(CarCheckResultActivity.class).putExtra("service", new com.google.gson.Gson().toJson(careService()));
		CarCheckResultActivity check = launch(CarCheckResultActivity.class, open);
		ListView other = (ListView) check.findViewById(R.id.other_result);
		// With no default car nothing is due, so both child services land in the other list.
		idleUntil("check result", () -> other.getAdapter().getCount() > 0);
		assertEquals(0, ((ListView) check.findViewById(R.id.check_result)).getAdapter().getCount());
		assertEquals(2, other.getAdapter().getCount());

		// a default car that has only a mileage, as my car stores it before a car is chosen
		UserCar mileageOnly = new UserCar();
		mileageOnly.setMileage("1200");
		Preferences.setDefaultCar(mileageOnly);
		CarCheckResultActivity again = launch(CarCheckResultActivity.class, open);
		ListView otherAgain = (ListView) again.findViewById(R.id.other_result);
		idleUntil("check result", () -> otherAgain.getAdapter().getCount() > 0);
		// A car that has only a mileage and no model also gives nothing due: both services stay in
		// the other list.
		assertEquals(2, otherAgain.getAdapter().getCount());
	}
}
