/*
 * Walks the older home screen, its four tabs, and the screens reached from them, checking each
 * step against what the server holds. Each test starts its screens with launch or next and waits
 * with idleUntil on a visible result before reading it. The helpers read a WebView's last loaded
 * URL and a list's data-row count. The help-call test also counts records in server.store, read
 * under the store's monitor. The tests share no state except the logged-in user that TestLogin
 * sets.
 */
package com.solvolin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvolin.app.activity.DiscountActivity;
import com.solvolin.app.adapter.DetailServiceAdapter;
import com.solvolin.app.fragment.DiscountFragment;
import com.solvolin.app.fragment.MainPageFragmentT;
import com.solvolin.app.fragment.ShareFragment;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.IndexDataRequest;
import com.solvolin.app.utils.Preferences;

import org.apache.http.Header;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import pushstub.PushService;

/** The older home and its tabs, discover more and its lists, web pages, call for help, fault diagnosis. */
public class OlderHomeTest extends AppTestBase {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Returns null until webView1 has loaded something, which is what the offer-page waits poll
	 * for.
	 */
	private static String loaded(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	/**
	 * Same count as in the other tests: data rows only, and 0 while no adapter is set yet.
	 */
	private static int rows(Activity a, int listId) {
		ListView l = (ListView) a.findViewById(listId);
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	@Test
	public void olderHomeSwitchesItsFourTabs() {
		// as a push opens it, with the pushed question on top
		PushService.deliver(app(), QuestionTest.push(1));
		// Runs the main looper so the delivered push has started its activity before the next line
		// takes that intent.
		shadowOf(Looper.getMainLooper()).idle();
		MainActivity home = launch(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(QuestionDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		MainPageFragmentT page = (MainPageFragmentT) home.fragments[0];
		// The banner group is built asynchronously; two children mean the server's two banners
		// arrived.
		idleUntil("the banners", () -> page.group != null && page.group.getChildCount() == 2);
		page.getView().findViewById(R.id.textEveryAsk).performClick();
		assertEquals(AskAllActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		page.getView().findViewById(R.id.findtechnician).performClick();
		assertEquals(RepairCallforhelpActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		home.findViewById(R.id.tab2).performClick();
		// Also waits for page to be hidden, which shows the tab switch replaced the home fragment
		// rather than stacking on it.
		idleUntil("the shares tab", () -> home.fragments[1].isVisible() && !page.isVisible());
		assertTrue(home.fragments[1] instanceof ShareFragment);

		home.findViewById(R.id.tab3).performClick();
		// The offers fragment is looked up by its class-name tag, not through home.fragments like
		// the other tabs.
		idleUntil("the offers tab", () -> home.getSupportFragmentManager().findFragmentByTag(DiscountFragment.class.getName()) != null);
		DiscountFragment offers = (DiscountFragment) home.getSupportFragmentManager()
				.findFragmentByTag(DiscountFragment.class.getName());
		idleUntil("the offer page", () -> shadowOf((WebView) offers.getView().findViewById(R.id.webView1))
				.getLastLoadedUrl() != null);
		// Compared by prefix because a logged-in user gets "?id=" appended to the address.
		assertTrue(shadowOf((WebView) offers.getView().findViewById(R.id.webView1)).getLastLoadedUrl()
				.startsWith("http://www.carservice.example/CarPort/activity/hot.html")); // + "?id=" when logged in

		home.findViewById(R.id.tab4).performClick();
		// Leaving the offers tab removes the fragment, so isAdded turns false, while the mine
		// tab's fragment becomes visible.
		idleUntil("the mine tab", () -> !offers.isAdded() && home.fragments[2].isVisible());
		home.findViewById(R.id.layoutFind).performClick();
		assertEquals(FindMoreActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void discoverMoreListsBeautyServicesAndStationsNearestFirst() {
		FindMoreActivity more = launch(FindMoreActivity.class, new Intent(app(), FindMoreActivity.class));
		// Waits for the server's index to be stored in Preferences; otherwise the type list would
		// be built from the bundled index, giving 3 rows instead of the expected 4.
		idleUntil("the service index", () -> Preferences.getIndexRequestResult() != null);
		more.findViewById(R.id.check).performClick();
		Activity types = next(more);
		assertEquals(4, rows(types, R.id.listview)); // the server's index (the bundled one has 3)
		ListView typeList = (ListView) types.findViewById(R.id.listview);
		// The first category leads to a shop list for service 1021.
		typeList.performItemClick(null, 0, 0);
		Intent shops = shadowOf(types).getNextStartedActivity();
		assertEquals(ListActivity.class.getName(), shops.getComponent().getClassName());
		assertEquals(1021, shops.getIntExtra("serviceId", 0));

		more.findViewById(R.id.refuel).performClick();
		Activity stations = next(more);
		idleUntil("the stations", () -> rows(stations, R.id.listview) == 3);
		ListView list = (ListView) stations.findViewById(R.id.listview);
		View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("中石化金水路加油站", ((TextView) first.findViewById(R.id.title)).getText().toString());
		// The nearest station comes first; its distance is shown as "1.4km".
		assertEquals("1.4km", ((TextView) first.findViewById(R.id.loc2)).getText().toString());
		list.performItemClick(null, 0, 0); // the pull-to-refresh header row: no station
		assertNull(shadowOf(stations).getNextStartedActivity());
		list.performItemClick(null, 1, 1);
		assertEquals(MapActivity.class.getName(), shadowOf(stations).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theBundledIndexServesWhenTheServerCannotBeReached() {
		// Calls onServerError directly with all-null arguments to take the fallback path without
		// any network. The handler stores what onSuccess receives in a one-slot array, because the
		// anonymous class can only write through an effectively final reference.
		IndexDataRequest request = new IndexDataRequest(new IndexDataRequest.Params("1"));
		Object[] got = new Object[1];
		request.setRequestHandler(new BaseClient.SimpleRequestHandler() {
			@Override
			public void onSuccess(Object obj) {
				got[0] = obj;
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
		request.onServerError(0, null, null, null);
		List<IndexDataRequest.Result.service> cats = ((IndexDataRequest.ResultData) got[0]).getData().getData();
		// In the bundled index, the category at index 1 has id 102, and its first service is "洗车".
		assertEquals(102, cats.get(1).getId());
		assertEquals("洗车", cats.get(1).getService().get(0).getServiceName());
	}

	@Test
	public void webPagesLoadTheirLinks() {
		String illegal = "http://www.service.example/CarPort/illegal.html";
		Intent i = new Intent(app(), WebViewActivity.class).putExtra("url", illegal).putExtra("title", "");
		Activity web = launch(WebViewActivity.class, i);
		assertEquals(illegal, loaded(web));
		assertEquals("违章查询", ((TextView) web.findViewById(R.id.text_title)).getText().toString());

		Intent hot = new Intent(app(), DiscountActivity.class).putExtra("UrlType", "1").putExtra("pos", 0);
		Activity offers = launch(DiscountActivity.class, hot);
		idleUntil("the hot activity", () -> loaded(offers) != null);
		// UrlType "1" with pos 0 loads the hot activity page without the "?id=" suffix, since no
		// user is logged in here.
		assertEquals("http://www.carservice.example/CarPort/activity/hot.html", loaded(offers));
	}

	private static RepairCallforhelpActivity helpScreen() {
		return launch(RepairCallforhelpActivity.class, new Intent(app(), RepairCallforhelpActivity.class));
	}

	/**
	 * Counts the help calls the server has stored for this consumer.
	 */
	private static int helpCalls(String uid) {
		synchronized (server.store) {
			return server.store.where("helpCalls", "consumerId", uid).size();
		}
	}

	@Test
	public void callForHelpIsSentThreeTimesADay() {
		RepairCallforhelpActivity loggedOut = helpScreen();
		// With no user logged in, checking the radio is undone and the login screen is started
		// instead.
		CompoundButton radio = (CompoundButton) loggedOut.findViewById(R.id.radio1);
		radio.setChecked(true);
		assertFalse(radio.isChecked());
		assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

		String uid = TestLogin.login("13900000812").getId();
		// Each round opens a fresh screen, because the send leaves it for the result screen. A
		// click with no kind chosen must start nothing before the real send.
		for (int n = 1; n <= 3; n++) {
			RepairCallforhelpActivity help = helpScreen();
			assertEquals(View.VISIBLE, help.findViewById(R.id.LinearLayout2).getVisibility());
			help.findViewById(R.id.callforhelper).performClick(); // no kind chosen: nothing is sent
			assertNull(shadowOf(help).getNextStartedActivity());
			((CompoundButton) help.findViewById(R.id.radio1)).setChecked(true);
			help.findViewById(R.id.callforhelper).performClick();
			Activity sent = next(help);
			// Copied into an effectively final local so the lambda can read this round's number.
			int count = n;
			// Waits for both the server's record count and the result screen's "发送成功" text, so the
			// next round starts only after this call is stored.
			idleUntil("call " + n, () -> helpCalls(uid) == count
					&& ((TextView) sent.findViewById(R.id.send_result_textView)).getText().toString().contains("发送成功"));
		}
		synchronized (server.store) {
			JsonObject call = server.store.where("helpCalls", "consumerId", uid).get(0);
			// Choosing radio1 sends a call of type 2.
			assertEquals(2, call.get("type").getAsInt());
		}
		// After three calls, a fourth screen hides the form (LinearLayout2) and shows no_send
		// instead.
		RepairCallforhelpActivity spent = helpScreen();
		assertEquals(View.GONE, spent.findViewById(R.id.LinearLayout2).getVisibility());
		assertEquals(View.VISIBLE, spent.findViewById(R.id.no_send).getVisibility());
	}

	@Test
	public void faultDiagnosisLeadsFromQuestionsToAResultAndATechnician() {
		RepairDiagnosisActivity start = launch(RepairDiagnosisActivity.class, new Intent(app(), RepairDiagnosisActivity.class));
		// Three top-level questions come from the server before any can be picked.
		idleUntil("the first questions", () -> rows(start, R.id.repairdiagnosis_list) == 3);
		ListView first = (ListView) start.findViewById(R.id.repairdiagnosis_list);
		first.performItemClick(null, 0, 0); // "发动机无法启动", answered in words
		Activity words = next(start);
		idleUntil("the answers", () -> rows(words, R.id.fault_word_list) == 2);
		assertEquals("启动时仪表灯亮吗？", ((TextView) words.findViewById(R.id.fault_word_title)).getText().toString());
		((ListView) words.findViewById(R.id.fault_word_list)).performItemClick(null, 0, 0); // "仪表灯不亮"
		Activity result = next(words);
		idleUntil("the result", () -> "蓄电池亏电".equals(
				((TextView) result.findViewById(R.id.diagnosisresult_textView)).getText().toString()));
		// The result screen's order button leads on to finding a technician.
		result.findViewById(R.id.online_order_button).performClick();
		assertEquals(FindTechnicianActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());

		// a node the server has no rows for
		Activity none = launch(FaultDiagnosisActivity.class, new Intent(app(), FaultDiagnosisActivity.class)
				.putExtra("id", "999").putExtra("title", "?"));
		// An id with no rows on the server ends in the "网络错误" toast with an empty list, not a next
		// screen.
		idleUntil("the refusal", () -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(none, R.id.repairdiagnosislist));
	}

	@Test
	public void theOlderShopPageTicksTheServiceItCameForAndShowsOneServiceInFull() {
		TestLogin.login("13900000813");
		// as ListActivity opens it for a shop found for the car wash (service 1021)
		Intent i = new Intent(app(), DetailActivity.class).putExtra("id", 1L).putExtra("forService", -1).putExtra("ser", "1021");
		DetailActivity shop = launch(DetailActivity.class, i);
		idleUntil("the shop's services", () -> shop.getRenders() != null && !shop.getRenders().isEmpty());
		DetailServiceAdapter.Render wash = null;
		for (DetailServiceAdapter.Render r : shop.getRenders()) {
			// Exactly the row for service 1021 is ticked and every other row is not; the loop also
			// keeps that row in wash.
			assertEquals(r.getServiceId() == 1021, r.isChecked());
			wash = r.getServiceId() == 1021 ? r : wash;
		}
		assertEquals("精致洗车", wash.getName());
		shop.findViewById(R.id.mul).performClick();
		assertEquals(SubmitActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

		// the service's own page, from its row's "详情"
		ListView rows = (ListView) shop.findViewById(R.id.listview);
		// The position in getRenders is used directly as the adapter position, with no header
		// offset added.
		int at = shop.getRenders().indexOf(wash);
		rows.getAdapter().getView(at, null, rows).findViewById(R.id.btn).performClick();
		Activity service = next(shop);
		idleUntil("the service's steps", () -> rows(service, R.id.listview) == 3);
		ListView steps = (ListView) service.findViewById(R.id.listview);
		// Adapter position 1 of the service's step list reads "泡沫清洗".
		assertEquals("泡沫清洗", ((TextView) steps.getAdapter().getView(1, null, steps).findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void aPictureIsPreviewedAtScreenWidthAndCanBeDeleted() {
		// At 2000 pixels the bitmap is wider than the display, so it is scaled down to fit.
		Bitmap photo = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888); // wider than the screen
		Intent i = new Intent(app(), PreviewpictureActivity.class).putExtra("photo", photo).putExtra("callDelect", true);
		PreviewpictureActivity preview = launch(PreviewpictureActivity.class, i);
		View image = preview.findViewById(R.id.imageView1);
		// The expected scale is display width divided by bitmap width: for example, a 480-pixel
		// display gives 480 / 2000 = 0.24.
		assertEquals((float) preview.getWindowManager().getDefaultDisplay().getWidth() / 2000, image.getScaleX(), 0.0001f);
		assertTrue(image.getScaleX() > 0);

		preview.findViewById(R.id.right_nav_btn).performClick();
		assertEquals(View.VISIBLE, preview.findViewById(R.id.menu).getVisibility());
		preview.findViewById(R.id.delet).performClick();
		assertTrue(preview.isFinishing());
		// Deleting finishes the screen with result code 5 and hasphoto false. The default of true
		// means a missing extra would fail this check.
		assertEquals(5, shadowOf(preview).getResultCode());
		assertFalse(shadowOf(preview).getResultIntent().getBooleanExtra("hasphoto", true));
	}
}
