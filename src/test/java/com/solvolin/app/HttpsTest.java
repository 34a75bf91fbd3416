/*
 * Logs a user in, opens the city picker, waits for its list, finds the row named "广州市" and clicks
 * it, then checks that the save went through over https. Three things must hold: a "保存成功" toast, a
 * hop to MainActivity, and the user's record in server.store now holding city_id 3.
 */
package com.solvolin.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.solvolin.app.activity.MainActivity;
import com.solvolin.app.adapter.SelectCityAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's https URLs reach the stand-in server: the client sends CONNECT to its proxy, checks the server's
 * certificate against the trust store the build made (javax.net.ssl.trustStore) and gets the reply through the tunnel.
 */
public class HttpsTest extends AppTestBase {

	@Test
	public void cityChoiceIsSavedOverHttps() {
		TestLogin.login("13900000091");
		SelectCityActivity sel = launch(SelectCityActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SelectCityActivity.class));
		ListView lv = (ListView) sel.findViewById(R.id.country_lvcountry);
		// Without this wait the adapter may still be empty, and the search loop below would reach
		// getItem past the end.
		idleUntil("cities", () -> lv.getAdapter().getCount() > 0);
		int row = 0;
		// The loop has no upper bound, so a list without this name ends in an exception from
		// getItem rather than a failed assertion.
		while (!"广州市".equals(((SelectCityAdapter.Render) lv.getAdapter().getItem(row)).getName())) {
			row++;
		}
		lv.performItemClick(null, row, row);
		idleUntil("CitySet at https://api.carport.example", () -> shadowOf(sel).peekNextStartedActivity() != null);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), shadowOf(sel).getNextStartedActivity().getComponent().getClassName());
		// Every read of server.store in these tests holds the store's monitor.
		synchronized (server.store) {
			assertEquals(3, server.store.find("users", "number", "13900000091").get("city_id").getAsInt());
		}
	}
}
