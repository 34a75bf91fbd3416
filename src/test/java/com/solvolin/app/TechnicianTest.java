/*
 * Exercises the technician screens against the seeded server store. Covers the finder list with
 * its sort, type and brand filters, the map with its markers, pin and route, and the technician's
 * page with collecting, sharing and comments. Also covers booking with the car picker and
 * cancelling, rating, and chat. The private helpers chain on each other: detail opens a page,
 * bookingScreen waits on it to open the booking screen, and book fills in a default car and books.
 * rows, ids and chatRows read list adapters, and row reads server.store under its lock. Each test
 * logs in with its own number, so rows are looked up by that user's id.
 */
package com.solvolin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.solvolin.app.activity.CommentsTechnicianFinishActivity;
import com.solvolin.app.activity.ConsultChatActivity;
import com.solvolin.app.activity.MyMessageActivity;
import com.solvolin.app.activity.TechnicianCommentActivity;
import com.solvolin.app.activity.TechnicianMoreCommentActivity;
import com.solvolin.app.fragment.ConsultChatListFragment;
import com.solvolin.app.model.ConsultChatModel;
import com.solvolin.app.model.Technician;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.technician.TechnicianServiceTypesRequest;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.UserCar;
import com.solvolin.app.widget.CarStarView;
import com.solvolin.app.widget.MoreAreaShareMenu;

import org.apache.http.Header;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Technicians: finding them, the map, a technician's page, booking, rating, chat. */
public class TechnicianTest extends AppTestBase {

	/**
	 * Resolved once per test instance; every intent and popup lookup here uses this application.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void findTechnicians_listsSortsAndFiltersByTypeAndBrand() {
		// The controller is kept so the brand picker's reply can be delivered later with
		// newIntent.
		ActivityController<FindTechnicianActivity> c = Robolectric.buildActivity(FindTechnicianActivity.class,
				new Intent(app, FindTechnicianActivity.class)).setup();
		FindTechnicianActivity a = c.get();
		ListView list = a.findViewById(R.id.listview);
		idleUntil("the technicians", () -> ids(list).size() == 4);

		// the sort drop-down: "离我最近" (index 1) puts the technician beside the user first
		a.findViewById(R.id.sort_btn).performClick();
		PopupWindow sort = shadowOf(app).getLatestPopupWindow();
		assertTrue(sort.isShowing());
		ListView options = sort.getContentView().findViewById(R.id.listview);
		// The view is null; position and id are both 1, the option that sorts by distance.
		options.performItemClick(null, 1, 1);
		// The ids after sorting by distance from the user: 2003, 2002, 2001, 2004.
		idleUntil("the nearest first", () -> ids(list).equals(Arrays.asList(2003L, 2002L, 2001L, 2004L)));
		assertFalse(sort.isShowing());

		// the type drop-down offers the service types the home screen fetched: 钣金工 (type 2) leaves one
		new TechnicianServiceTypesRequest().request(new BaseClient.SimpleRequestHandler() {
			public void onSuccess(Object o) {
			}

			public void onStart() {
			}

			public void onServerError(int code, Header[] headers, byte[] body, Throwable e) {
			}
		});
		idleUntil("the service types", () -> Preferences.getTechnicianServiceTypes() != null);
		a.findViewById(R.id.type_btn).performClick();
		ListView types = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
		assertEquals("钣金工", types.getAdapter().getItem(2));
		types.performItemClick(null, 2, 2);
		idleUntil("the type's technicians", () -> ids(list).equals(Arrays.asList(2003L)));
		// The types list captured above is clicked again after the button reopens the drop-down;
		// position 0 clears the filter.
		a.findViewById(R.id.type_btn).performClick();
		types.performItemClick(null, 0, 0);
		idleUntil("all types again", () -> ids(list).size() == 4);

		// the brand picker hands a car back: it becomes the default car and only its brand's technicians stay
		UserCar car = new UserCar();
		car.setBrandid("4");
		car.setBrand("大众");
		// carinfo marks the intent as the brand picker's reply, and car holds the picked brand.
		c.newIntent(new Intent(app, FindTechnicianActivity.class).putExtra("carinfo", true).putExtra("car", car));
		idleUntil("the brand's technicians", () -> ids(list).equals(Arrays.asList(2001L, 2004L)));
		assertEquals("4", Preferences.getDefaultCar().getBrandid());
		assertEquals("大众", ((TextView) a.findViewById(R.id.textBrand)).getText().toString());
	}

	@Test
	public void map_showsTheListedTechniciansRoutesOnceAndNavigatesWithoutAMapApp() {
		FindTechnicianActivity find = launch(FindTechnicianActivity.class, new Intent(app, FindTechnicianActivity.class));
		idleUntil("the technicians", () -> ids(find.findViewById(R.id.listview)).size() == 4);
		find.findViewById(R.id.right_nav_btn).performClick();
		Activity m = next(find);
		assertTrue(m instanceof TechnicianMapActivity);
		BaiduMap map = ((MapView) ((ViewGroup) m.findViewById(R.id.map)).getChildAt(0)).getMap();
		// Only markers carrying extra info are technicians, so pins and route ends are left out of
		// this count.
		assertEquals(4, technicianMarkers(map).size());

		// the first technician is selected by itself: its bubble and its shop
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotNull(map.getInfoWindow());
		assertEquals(View.VISIBLE, m.findViewById(R.id.container).getVisibility());
		assertFalse(((TextView) m.findViewById(R.id.name)).getText().toString().isEmpty());

		// the bubble opens the technician's page
		map.performInfoWindowClick();
		assertEquals(TechnicianDetailActivity.class.getName(),
				shadowOf(m).getNextStartedActivity().getComponent().getClassName());

		// a long press asks for the technicians around that point and pins it
		List<Marker> shown = technicianMarkers(map);
		map.performLongClick(new LatLng(34.47, 113.39));
		// Four technician markers plus the pin make 5. The technician markers are replaced by the
		// reply for that point.
		idleUntil("the pin", () -> map.getOverlays().size() == 5);
		// The first technician marker after the long press must be a new object, not one shown
		// before.
		assertFalse(shown.contains(technicianMarkers(map).get(0)));

		// the driving route to it is drawn once: two more markers, its two ends
		int before = map.getOverlays().size();
		m.findViewById(R.id.route_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A drawn route adds exactly its start and end markers.
		assertEquals(before + 2, map.getOverlays().size());
		// a second press takes the route off again and keeps the technicians
		m.findViewById(R.id.route_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, map.getOverlays().size());
		// A third press draws the route again, so navigation below starts with a route shown.
		m.findViewById(R.id.route_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// no map app: navigation goes to the web/geo page
		m.findViewById(R.id.nav_btn).performClick();
		// With no map app to handle it, navigation falls back to a geo: intent.
		assertEquals("geo", shadowOf(m).getNextStartedActivity().getData().getScheme());
	}

	@Test
	public void technicianPage_showsCommentsCollectsAndOpensAllComments() {
		String uid = TestLogin.login("13700000901").getId();
		TechnicianDetailActivity d = detail(2001);
		// the technician and its comments come in separate replies
		idleUntil("the technician and its comments", () -> !text(d, R.id.name).isEmpty()
				&& d.findViewById(R.id.listViewForScrollView1).getVisibility() == View.VISIBLE);
		assertEquals("王建国", text(d, R.id.name));
		// The comment count is shown inside the heading; 2 is the seeded number for technician
		// 2001.
		assertEquals("用户评价(2)", text(d, R.id.textUserNum));

		View star = d.findViewById(R.id.starBtn);
		star.performClick();
		// The star becomes selected only after the server's reply, so the wait checks selection,
		// not the click.
		idleUntil("collected", star::isSelected);
		assertNotNull(row("techCollects", "consumerId", uid));
		star.performClick();
		idleUntil("uncollected", () -> !star.isSelected());
		// Removing deletes the user's row from techCollects; row returns null when nothing
		// matches.
		assertNull(row("techCollects", "consumerId", uid));

		// share: once the share picture is ready the share menu opens under the bar
		idleUntil("the share menu", () -> {
			d.findViewById(R.id.imgShare).performClick();
			PopupWindow menu = shadowOf(app).getLatestPopupWindow();
			return menu instanceof MoreAreaShareMenu && menu.isShowing();
		});

		d.findViewById(R.id.tipimg).performClick();
		assertEquals(WebViewActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		d.findViewById(R.id.textCommentMore).performClick();
		Activity more = next(d);
		assertTrue(more instanceof TechnicianMoreCommentActivity);
		// The more-comments screen loads its own list, which must show the same two comments.
		idleUntil("all comments", () -> rows(more.findViewById(R.id.listviewComment)).size() == 2);
	}

	@Test
	public void booking_needsACarThenIsListedAndCancelled() {
		String uid = TestLogin.login("13700000902").getId();
		ActivityController<TechnicianOnlineOrderActivity> c = bookingScreen(2002);
		TechnicianOnlineOrderActivity order = c.get();
		((EditText) order.findViewById(R.id.message)).setText("刹车异响");
		// With no default car the booking is refused by a toast, nothing is stored, and the car
		// picker is started.
		order.findViewById(R.id.order).performClick();
		assertEquals("请添加你的爱车", ShadowToast.getTextOfLatestToast());
		assertNull(row("technicianOrders", "consumerId", uid));

		// the car picker: the first brand (奥迪, after its letter row), its first series, handed back here
		Activity brands = next(order);
		ListView bl = (ListView) brands.findViewById(R.id.country_lvcountry);
		idleUntil("brands", () -> bl.getCount() > 2);
		// Position 2 is the first brand after the letter row; that row's view is passed as the
		// clicked view, with id 1.
		bl.performItemClick(bl.getAdapter().getView(2, null, bl), 2, 1);
		Activity series = next(brands);
		idleUntil("series", () -> ((ListView) series.findViewById(R.id.listview)).getCount() == 2);
		((ListView) series.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		// The series screen's next intent carries the picked car back to the booking screen as a
		// new intent.
		c.newIntent(shadowOf(series).getNextStartedActivity());
		order.findViewById(R.id.order).performClick();
		// The booking succeeds only when the server replies, after which the order's page is
		// started; peek leaves that intent for next.
		idleUntil("the booking", () -> shadowOf(order).peekNextStartedActivity() != null);
		Activity detail = next(order);
		// The stored booking carries the model id of the picked series.
		assertEquals("101", row("technicianOrders", "consumerId", uid).get("carTypeId").getAsString());
		assertEquals("待体验", text(detail, R.id.status));
		assertEquals("刹车异响", text(detail, R.id.message));

		TechnicianOrderListActivity list = launch(TechnicianOrderListActivity.class,
				new Intent(app, TechnicianOrderListActivity.class));
		// The list's count view must show 1 before its rows are checked.
		idleUntil("the booking list", () -> "1".equals(text(list, R.id.ordernum)));
		assertEquals(1, rows(list.findViewById(R.id.listview)).size());

		detail.findViewById(R.id.right_nav_btn).performClick();
		// The cancel button asks first; confirming sends the cancel, and the page then finishes
		// with RESULT_OK.
		ShadowDialog.getLatestDialog().findViewById(R.id.textConfirm).performClick();
		idleUntil("the cancel", detail::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// Status 3 is the value stored for a cancelled booking.
		assertEquals(3, row("technicianOrders", "consumerId", uid).get("status").getAsInt());
	}

	@Test
	public void rating_needsTextThenIsStoredAndThanked() {
		String uid = TestLogin.login("13700000903").getId();
		// A booking comes first because the page enables rating only after one.
		book(2003, "补漆");
		TechnicianDetailActivity d = detail(2003);
		// the rating screen is handed the technician the page has loaded (btn_order comes on with it)
		idleUntil("the technician, and rating allowed after a booking",
				() -> d.findViewById(R.id.btn_order).isEnabled() && d.findViewById(R.id.btn_comment).isEnabled());
		d.findViewById(R.id.btn_comment).performClick();
		Activity rate = next(d);
		assertTrue(rate instanceof TechnicianCommentActivity);

		((RatingBar) rate.findViewById(R.id.star)).setRating(4);
		rate.findViewById(R.id.right_nav_btn).performClick();
		// Stars alone are refused: the toast shows and no row is stored.
		assertEquals("评论不可为空", ShadowToast.getTextOfLatestToast());
		assertNull(row("technicianComments", "consumerId", uid));

		((CheckBox) rate.findViewById(R.id.checkBox1)).setChecked(true);
		((CheckBox) rate.findViewById(R.id.checkBox4)).setChecked(true);
		((EditText) rate.findViewById(R.id.editText)).setText("很专业");
		rate.findViewById(R.id.right_nav_btn).performClick();
		idleUntil("the thanks screen", () -> shadowOf(rate).peekNextStartedActivity() != null);
		Intent thanks = shadowOf(rate).getNextStartedActivity();
		// The thanks screen gets the stars under the extra fen.
		assertEquals(CommentsTechnicianFinishActivity.class.getName(), thanks.getComponent().getClassName());
		assertEquals(4, thanks.getIntExtra("fen", 0));
		JsonObject c = row("technicianComments", "consumerId", uid);
		// The checked labels are stored as their numbers joined with ';', here boxes 1 and 4.
		assertEquals("1;4", c.get("label").getAsString());
		assertEquals(4, c.get("markpoint").getAsInt());

		// the hint a caller passes is shown
		Activity done = launch(CommentsTechnicianFinishActivity.class,
				new Intent(app, CommentsTechnicianFinishActivity.class).putExtra("fen", 1).putExtra("text", "评价已提交"));
		assertEquals(View.VISIBLE, done.findViewById(R.id.text).getVisibility());
		assertEquals("评价已提交", text(done, R.id.text));
	}

	@Test
	public void bookingRating_marksTheBookingCommented() {
		TestLogin.login("13700000904");
		Activity detail = book(2004, "打蜡");
		// The booking's id is read from the order parcelable that the order page was started with.
		long orderId = ((com.solvolin.app.model.TechnicianOrder) detail.getIntent().getParcelableExtra("order")).id;
		PublishTechnicianCommentActivity p = launch(PublishTechnicianCommentActivity.class,
				new Intent(app, PublishTechnicianCommentActivity.class).putExtra("consumerTechnicianId", 2004L)
						.putExtra("technicianOrderId", orderId));
		((CarStarView) p.findViewById(R.id.star)).setStar(5);
		((EditText) p.findViewById(R.id.text)).setText("漆面很亮");
		p.findViewById(R.id.right_nav_btn).performClick();
		idleUntil("the rating", p::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		// The order row is found by its id as a string, and rating it must set haveComment.
		assertTrue(row("technicianOrders", "id", String.valueOf(orderId)).get("haveComment").getAsBoolean());
	}

	@Test
	public void chat_sendsKeepsAndDeletesMessagesButNoEmptyOne() {
		String uid = TestLogin.login("13700000905").getId();
		TechnicianDetailActivity d = detail(2001);
		idleUntil("the technician", () -> "王建国".equals(text(d, R.id.name)));
		d.findViewById(R.id.btnConsult).performClick();
		Intent open = shadowOf(d).getNextStartedActivity();
		ConsultChatActivity chat = launch(ConsultChatActivity.class, open);
		ListView list = chat.findViewById(R.id.listView1);
		// the history's reply replaces the list: let it land before sending (unless it already has)
		boolean[] loaded = { false };
		// The history reply replaces the adapter's data; the observer records that change.
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				loaded[0] = true;
			}
		});
		long shown = System.currentTimeMillis();
		// The wait ends on the change or after 1.5 s of wall time, because the history may have
		// landed before the observer was added.
		idleUntil("the chat history", () -> loaded[0] || System.currentTimeMillis() > shown + 1500);

		chat.findViewById(R.id.textSend).performClick();
		// Runs the main looper to clear what is queued before checking that the empty text stored
		// nothing.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(row("chats", "consumerId", uid));

		((EditText) chat.findViewById(R.id.editText)).setText("发动机抖动怎么办");
		chat.findViewById(R.id.textSend).performClick();
		idleUntil("the message", () -> chatRows(list).size() == 1);
		assertEquals("发动机抖动怎么办", row("chats", "consumerId", uid).get("content").getAsString());

		// the server keeps it: a new chat screen loads it
		ConsultChatActivity again = launch(ConsultChatActivity.class, open);
		ListView list2 = again.findViewById(R.id.listView1);
		idleUntil("the kept message", () -> chatRows(list2).size() == 1);

		// the message centre lists the chat; a tap opens it
		MyMessageActivity centre = launch(MyMessageActivity.class, new Intent(app, MyMessageActivity.class));
		// The 50 ms idle lets the message centre set up before its second tab is chosen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		((RadioButton) centre.findViewById(R.id.radioCut2)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		// The chat list fragment is found by a tag equal to its class name.
		ListView chats = centre.getSupportFragmentManager().findFragmentByTag(ConsultChatListFragment.class.getName())
				.getView().findViewById(R.id.listview);
		idleUntil("the chat list", () -> rows(chats).size() == 1);
		chats.performItemClick(null, 1, 1);
		assertEquals(ConsultChatActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());

		// long press on it, then "delete"
		list2.measure(0, 0);
		list2.layout(0, 0, 480, 800);
		// The last child is the newest row, the message just sent.
		View item = list2.getChildAt(list2.getChildCount() - 1);
		item.findViewById(R.id.textMe).performLongClick();
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.textDelect).performClick();
		// Deleting must empty the list and remove the user's row from the store.
		idleUntil("the deletion", () -> chatRows(list2).isEmpty());
		assertNull(row("chats", "consumerId", uid));
	}

	/** The technician's page as the callers open it. */
	private TechnicianDetailActivity detail(long tid) {
		// The "to" extra names the screen the page returns to, here always the finder.
		return launch(TechnicianDetailActivity.class, new Intent(app, TechnicianDetailActivity.class)
				.putExtra("tid", tid).putExtra("to", FindTechnicianActivity.class.getName()));
	}

	/** The booking screen (its controller), reached from the technician's page once it has loaded. */
	private ActivityController<TechnicianOnlineOrderActivity> bookingScreen(long tid) {
		TechnicianDetailActivity d = detail(tid);
		// The booking button is enabled only after the technician has loaded.
		idleUntil("the booking button", () -> d.findViewById(R.id.btn_order).isEnabled());
		d.findViewById(R.id.btn_order).performClick();
		// A controller is built from the started intent so the caller can later hand it a new
		// intent.
		return Robolectric.buildActivity(TechnicianOnlineOrderActivity.class, shadowOf(d).getNextStartedActivity()).setup();
	}

	/** Books the technician with a default car and returns the booking's page the app then opens. */
	private Activity book(long tid, String message) {
		// A default car with brand, model and mileage lets the booking go through without the car
		// picker.
		UserCar car = new UserCar();
		car.setBrandid("1");
		car.setModelid("101");
		car.setMileage("12000");
		Preferences.setDefaultCar(car);
		TechnicianOnlineOrderActivity order = bookingScreen(tid).get();
		((EditText) order.findViewById(R.id.message)).setText(message);
		order.findViewById(R.id.order).performClick();
		// The order's page starts only on the server's reply; peek leaves the intent for next.
		idleUntil("the booking", () -> shadowOf(order).peekNextStartedActivity() != null);
		return next(order);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static List<Object> rows(View listView) {
		ListAdapter adapter = ((ListView) listView).getAdapter();
		List<Object> out = new ArrayList<Object>();
		// A list with no adapter yet gives an empty list instead of throwing, so waits can poll it
		// early.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Null items, such as header rows, are skipped, so the list holds only data.
			if (adapter.getItem(i) != null) {
				out.add(adapter.getItem(i));
			}
		}
		return out;
	}

	private static List<Long> ids(View listView) {
		List<Long> ids = new ArrayList<Long>();
		for (Object o : rows(listView)) {
			// Every non-null item must be a Technician, otherwise the cast throws.
			ids.add(((Technician) o).id);
		}
		return ids;
	}

	private static List<Object> chatRows(ListView list) {
		List<Object> out = new ArrayList<Object>();
		for (Object o : rows(list)) {
			// The chat list may hold items of other types; only ConsultChatModel items are
			// messages.
			if (o instanceof ConsultChatModel) {
				out.add(o);
			}
		}
		return out;
	}

	private static List<Marker> technicianMarkers(BaiduMap map) {
		List<Marker> out = new ArrayList<Marker>();
		for (Overlay o : map.getOverlays()) {
			// Technician markers carry extra info; the pin and the route ends do not.
			if (o instanceof Marker && ((Marker) o).getExtraInfo() != null) {
				out.add((Marker) o);
			}
		}
		return out;
	}

	private static JsonObject row(String table, String key, String value) {
		// Returns the first matching row, or null when none matches, read under the store's lock.
		synchronized (server.store) {
			return server.store.find(table, key, value);
		}
	}
}
