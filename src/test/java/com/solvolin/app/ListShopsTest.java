/*
 * Drives the shop list screens against the server's data and reads rows back through their
 * adapters. rows and title skip the list's header rows, so row 0 is always the first shop and not
 * the pull-to-refresh header. The wash test chains three steps: sort, then area filter, then a
 * click on a shop. Each step waits for the list to settle before the next one reads it, so a later
 * count never sees the earlier step's rows.
 */
package com.solvolin.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The shop lists of the older home: narrowed by area, sorted as chosen, priced from a category's cheapest service. */
public class ListShopsTest extends AppTestBase {

	/**
	 * Counts data rows only, leaving out headers and footers. It returns 0 while no adapter is
	 * set, so a wait polling it before the first load sees false instead of throwing.
	 */
	private static int rows(Activity a) {
		ListView l = (ListView) a.findViewById(R.id.listview);
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private static String title(Activity a, int row) {
		ListView l = (ListView) a.findViewById(R.id.listview);
		// Builds a fresh row view at the header offset plus row and reads its title, so the result
		// does not depend on which rows are currently laid out on screen.
		return ((TextView) l.getAdapter().getView(l.getHeaderViewsCount() + row, null, l).findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void washShopsNarrowByAreaAndSortByPrice() {
		// Saved before launch so the city is already in the preferences when ListActivity starts
		// and makes its first request.
		new com.solvolin.app.utils.Preferences.Global(RuntimeEnvironment.getApplication()).setCity(4, "郑州市"); // the city chosen
		// as TypeListActivity opens it for the car wash (1021)
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ListActivity.class).putExtra("titleType", "洗车")
				.putExtra("requestType", 1).putExtra("serviceId", 1021).putExtra("keyWord", "").putExtra("carBrand", "")
				.putExtra("oilBrand", "").putExtra("area", 0).putExtra("distance", 0f).putExtra("serviceIdList", "");
		Activity list = launch(ListActivity.class, i);
		idleUntil("the wash shops", () -> rows(list) == 3);

		list.findViewById(R.id.sort_container).performClick();
		PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) sort.getContentView().findViewById(R.id.listview)).performItemClick(null, 1, 1); // 价格最低
		// Both the row count and the first title are checked, because the re-sorted list holds the
		// same three shops and only their order shows the sort took effect.
		idleUntil("cheapest first", () -> rows(list) == 3 && title(list, 0).equals("二七钣喷中心"));

		list.findViewById(R.id.loc_container).performClick();
		PopupWindow areas = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView districts = (ListView) areas.getContentView().findViewById(R.id.listview);
		// The district list fills after the popup opens, so clicking before this wait would hit an
		// empty list.
		idleUntil("the districts", () -> districts.getAdapter().getCount() == 2);
		districts.performItemClick(null, 0, 0); // 金水区: has areas, so they show on the right
		((ListView) areas.getContentView().findViewById(R.id.listview2)).performItemClick(null, 0, 0); // 花园路
		assertEquals("花园路", ((TextView) list.findViewById(R.id.loc_btn)).getText().toString());
		idleUntil("the area's shops", () -> rows(list) == 1 && title(list, 0).equals("金水汽车服务中心"));

		((ListView) list.findViewById(R.id.listview)).performItemClick(null, 1, 1);
		Intent shop = shadowOf(list).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), shop.getComponent().getClassName());
		// The service the list was opened for travels on to the shop page as a String extra, not
		// the int it arrived as.
		assertEquals("1021", shop.getStringExtra("ser"));
	}

	@Test
	public void rescueShopsShowTheLowestPriceOfTheCategory() {
		Activity more = launch(FindMoreActivity.class, new Intent(RuntimeEnvironment.getApplication(), FindMoreActivity.class));
		more.findViewById(R.id.rescue).performClick();
		Activity list = next(more);
		idleUntil("the rescue shops", () -> rows(list) == 1);
		ListView l = (ListView) list.findViewById(R.id.listview);
		View row = l.getAdapter().getView(l.getHeaderViewsCount(), null, l);
		assertEquals("中原快修店", ((TextView) row.findViewById(R.id.title)).getText().toString());
		// The price shown is the lower of the category's two rescue prices, 300 and 120, so 120.
		assertEquals("￥120", ((TextView) row.findViewById(R.id.price)).getText().toString()); // its rescues: 300 and 120
	}
}
