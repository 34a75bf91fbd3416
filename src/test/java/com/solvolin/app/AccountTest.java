/*
 * Robolectric tests that drive the account screens against a stub server running in the same
 * process: registering and logging in by SMS code, the home screen's token check, the Mine page,
 * the avatar, nickname, system messages, feedback, settings and the city choice. Each test
 * launches screens with launch(), clicks views, and waits for server round-trips with idleUntil
 * before checking both the server's rows and the app's static login state (App, GlobalUser,
 * Preferences). Every read of server.store here happens under the store's own monitor. Because the
 * login flag and user are static, tests that need to start anonymous call logOut() first, and each
 * test uses its own phone number so its server rows stay apart from the others'.
 */
package com.solvolin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvolin.app.activity.MainActivity;
import com.solvolin.app.activity.MyMessageActivity;
import com.solvolin.app.activity.TabZoneActivity;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.widget.PublicDialog;
import com.solvolin.libs.selectimgpic.Bimp;
import com.solvolin.libs.selectimgpic.TestPicActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account: register, log in, the Mine page, nickname, messages, settings, city. */
public class AccountTest extends AppTestBase {

	/**
	 * Builds an explicit intent on the Robolectric application, so it can be handed to launch() or
	 * compared by component class name.
	 */
	private static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	/**
	 * Looks up the server's user row by phone number, under the store's monitor like every store
	 * access in these tests; the refusal checks rely on it returning null when no such user
	 * exists.
	 */
	private static JsonObject serverUser(String phone) {
		synchronized (server.store) {
			return server.store.find("users", "number", phone);
		}
	}

	/**
	 * Sets the field's text directly, as if typed; the cast fails if the id is not an EditText.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Clears both the static login flag and the global user so the next screen treats the session
	 * as anonymous; the user saved in Preferences is left as it is.
	 */
	private static void logOut() {
		App.setIsLogin(false);
		GlobalUser.setUser(null);
	}

	/**
	 * Returns a four-digit code that always differs from the given one: add one, wrap within
	 * 0000–9999, keep the zero padding. For example "0427" gives "0428" and "9999" gives "0000".
	 * The code must be numeric or parseInt throws.
	 */
	private static String wrong(String code) {
		return String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
	}

	@Test
	public void registerStoresTheUserThenLogsInAndReturns() {
		// Starts anonymous, so any login state at the end can only come from the registration
		// itself.
		logOut();
		String phone = "13900000001";
		// The "to" extra names the screen to open after success; the check at the end of the test
		// reads it back.
		RegisterActivity reg = launch(RegisterActivity.class,
				intent(RegisterActivity.class).putExtra("to", TabZoneActivity.class.getName()));
		type(reg, R.id.username, phone);
		reg.findViewById(R.id.smscode).performClick();
		// The SMS code is issued by the server after the click; smsCode returns null until then.
		idleUntil("SMS code", () -> TestLogin.smsCode(phone) != null);

		// A wrong code must be refused with a toast and must not create the user.
		type(reg, R.id.code, wrong(TestLogin.smsCode(phone)));
		reg.findViewById(R.id.submit).performClick();
		idleUntil("refusal", () -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().contains("验证码错误"));
		assertNull(serverUser(phone));

		type(reg, R.id.code, TestLogin.smsCode(phone));
		reg.findViewById(R.id.submit).performClick();
		// Success ends by starting the next screen, so waiting for that start means the register
		// and login calls are done.
		idleUntil("return to the caller", () -> shadowOf(reg).peekNextStartedActivity() != null);
		assertEquals("1.0", serverUser(phone).get("version").getAsString());
		assertTrue(App.IsLogin());
		// The token the client keeps must be the one the server issued.
		assertEquals(serverUser(phone).get("token").getAsString(), GlobalUser.getUser().getToken());
		assertEquals(TabZoneActivity.class.getName(),
				shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		// The city is sent after the return to the caller, so it is awaited on its own.
		idleUntil("the city, sent with the token over https", () -> serverUser(phone).has("city_id"));
	}

	@Test
	public void loginChecksTheServersCodeAndSavesTheUser() {
		// TestLogin.login runs the whole SMS login; the token must then be in both the returned
		// user and the one saved in Preferences.
		GlobalUser user = TestLogin.login("13900000002");
		assertEquals(serverUser("13900000002").get("token").getAsString(), user.getToken());
		assertEquals(user.getToken(), Preferences.getUser().getToken());
		// the code is spent: the same code no longer logs in
		assertNull(TestLogin.smsCode("13900000002"));
	}

	@Test
	public void loginRefusesWrongInput() {
		logOut();
		// The first three refusals are checked right after each click, with no waiting, so they
		// come from local checks made before any request.
		LoginActivity login = launch(LoginActivity.class, intent(LoginActivity.class));
		View button = login.findViewById(R.id.login_btn);
		button.performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		// Ten digits, one short of the eleven-digit numbers used elsewhere.
		type(login, R.id.username, "1390000000");
		button.performClick();
		assertEquals("手机号有误", ShadowToast.getTextOfLatestToast());
		type(login, R.id.username, "13900000003");
		// A three-character code is refused locally.
		type(login, R.id.code, "123");
		button.performClick();
		assertEquals("验证码有误", ShadowToast.getTextOfLatestToast());

		login.findViewById(R.id.smscode).performClick();
		idleUntil("SMS code", () -> TestLogin.smsCode("13900000003") != null);
		type(login, R.id.code, wrong(TestLogin.smsCode("13900000003")));
		button.performClick();
		// The server's refusal arrives later; its toast begins with the login-failure text.
		idleUntil("refusal", () -> ShadowToast.getTextOfLatestToast().startsWith("登录失败"));
		assertFalse(App.IsLogin());
		// A failed login must not create a user on the server.
		assertNull(serverUser("13900000003"));
	}

	@Test
	public void homeOpensLoginForAGatedActionAndLoginReturnsHome() {
		logOut();
		MainActivity home = launch(MainActivity.class, intent(MainActivity.class));
		// Asking is gated: while logged out the click opens LoginActivity, carrying the home
		// screen's name in "to".
		home.findViewById(R.id.layoutAsk).performClick();
		Intent toLogin = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), toLogin.getStringExtra("to"));

		// The login screen is launched with the very intent the home screen built, so its "to"
		// extra is kept.
		LoginActivity login = launch(LoginActivity.class, toLogin);
		type(login, R.id.username, "13900000012");
		login.findViewById(R.id.smscode).performClick();
		idleUntil("SMS code", () -> TestLogin.smsCode("13900000012") != null);
		type(login, R.id.code, TestLogin.smsCode("13900000012"));
		login.findViewById(R.id.login_btn).performClick();
		idleUntil("back home", () -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(App.IsLogin());
	}

	@Test
	public void homeChecksTheStoredTokenAndLoadsTheUser() {
		TestLogin.login("13900000004");
		synchronized (server.store) {
			// The name is changed only on the server row, so it can reach the client only through
			// the home screen's user-info load.
			serverUser("13900000004").addProperty("userName", "老王");
		}
		launch(MainActivity.class, intent(MainActivity.class));
		idleUntil("user info", () -> "老王".equals(GlobalUser.getUser().getNickname()));

		// a token the server no longer knows: logged out and sent to log in
		synchronized (server.store) {
			// Replaces the token so the one stored on the client is no longer known to the server;
			// the next home launch must log out and open LoginActivity.
			serverUser("13900000004").addProperty("token", "gone");
		}
		MainActivity home = launch(MainActivity.class, intent(MainActivity.class));
		idleUntil("logout", () -> !App.IsLogin());
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void minePageShowsTheUserAndGatesItsLinks() {
		logOut();
		TabZoneActivity zone = launch(TabZoneActivity.class, intent(TabZoneActivity.class));
		// While logged out the Mine page's button leads to login and names TabZoneActivity as the
		// way back.
		zone.findViewById(R.id.my_car_btn).performClick();
		Intent toLogin = shadowOf(zone).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		assertEquals(TabZoneActivity.class.getName(), toLogin.getStringExtra("to"));

		String uid = TestLogin.login("13900000005", TabZoneActivity.class.getName()).getId();
		// Clears and then seeds exactly one order and one coupon, both with status 1, so each
		// counter below reads exactly one.
		synchronized (server.store) { // one booked order and one coupon of the user (a rerun starts again from none)
			server.store.table("orders").removeIf(o -> uid.equals(o.get("consumerId").getAsString()));
			server.store.table("userCoupons").removeIf(c -> uid.equals(c.get("uid").getAsString()));
			server.store.table("orders").add(stubserver.Json.obj("id", server.store.nextId(), "consumerId", uid, "status", 1));
			server.store.table("userCoupons").add(stubserver.Json.obj("id", server.store.nextId(), "uid", uid, "couponId", 901, "status", 1));
		}
		// A fresh launch so the page loads the seeded rows; the final copy is what the lambdas
		// capture, since zone is reassigned.
		final TabZoneActivity mine = launch(TabZoneActivity.class, intent(TabZoneActivity.class));
		zone = mine;
		// Logged in, the login button shows the phone number.
		assertEquals("13900000005", ((TextView) zone.findViewById(R.id.login_btn)).getText().toString());
		// The counters load asynchronously; the coupon count carries its unit suffix.
		idleUntil("counters", () -> "1张".equals(((TextView) mine.findViewById(R.id.dicount)).getText().toString())
				&& "1".equals(((TextView) mine.findViewById(R.id.order4)).getText().toString()));
		assertEquals("1", ((TextView) zone.findViewById(R.id.order2)).getText().toString()); // to serve
		assertEquals("0", ((TextView) zone.findViewById(R.id.order1)).getText().toString()); // to pay
		// red dot: a system message newer than the last one read
		idleUntil("red dot", () -> mine.findViewById(R.id.img_newmsg).getVisibility() == View.VISIBLE);
		// Logged in, each link now opens its own screen instead of login.
		zone.findViewById(R.id.layoutMyAsk).performClick();
		assertEquals(QuestionListActivity.class.getName(), shadowOf(zone).getNextStartedActivity().getComponent().getClassName());
		zone.findViewById(R.id.layoutMyMsg).performClick();
		assertEquals(MyMessageActivity.class.getName(), shadowOf(zone).getNextStartedActivity().getComponent().getClassName());
		zone.findViewById(R.id.layoutFind).performClick();
		assertEquals(FindMoreActivity.class.getName(), shadowOf(zone).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void avatarIsPickedCroppedUploadedAndSaved() {
		TestLogin.login("13900000011");
		TabZoneActivity zone = launch(TabZoneActivity.class, intent(TabZoneActivity.class));
		zone.findViewById(R.id.avatar).performClick();
		// Tapping the avatar opens a popup menu; its album item starts the picture picker.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.album).performClick();
		Intent picker = shadowOf(zone).getNextStartedActivity();
		assertEquals(TestPicActivity.class.getName(), picker.getComponent().getClassName());

		// the picker hands back the picture chosen (Bimp.drr) with its result code
		Bimp.drr.add(picture(zone));
		// The picker's result carries no data intent, only the request code.
		shadowOf(zone).receiveResult(picker, TestPicActivity.REQUEST_CODE, null);
		// Peeked rather than taken, so the crop intent stays queued while the test keeps it to
		// route the crop's result back.
		Intent toCrop = shadowOf(zone).peekNextStartedActivity();
		Activity crop = next(zone);
		// The dialog's positive button confirms the crop.
		crop.findViewById(android.R.id.button1).performClick();
		// Robolectric does not pass results between activities, so the crop's result is handed to
		// the Mine page by hand.
		shadowOf(zone).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

		// The icon field stays empty until the upload has been stored.
		idleUntil("new icon on the server", () -> !serverUser("13900000011").get("icon").getAsString().isEmpty());
		String icon = serverUser("13900000011").get("icon").getAsString();
		// The saved portrait must end with the icon name the server stored.
		idleUntil("portrait saved", () -> Preferences.getUser().getPortrait().endsWith(icon));
	}

	/**
	 * Writes a 300×300 single-colour PNG into the app's files directory and returns its path; an
	 * I/O failure becomes an AssertionError so the test fails with the cause attached.
	 */
	private static String picture(Activity a) {
		try {
			java.io.File f = new java.io.File(a.getFilesDir(), "avatar.png");
			android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888);
			b.eraseColor(0xFF3366CC);
			java.io.FileOutputStream out = new java.io.FileOutputStream(f);
			b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return f.getPath();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void nicknameIsSavedOnTheServer() {
		TestLogin.login("13900000006");
		UserInfoActivity info = launch(UserInfoActivity.class, intent(UserInfoActivity.class));
		// With nothing typed, the save sends nothing and the screen stays open.
		info.findViewById(R.id.save).performClick();
		assertFalse(info.isFinishing()); // empty: nothing sent
		type(info, R.id.username, "小李");
		info.findViewById(R.id.save).performClick();
		// The screen finishing marks a completed save round-trip.
		idleUntil("saved", info::isFinishing);
		assertEquals("小李", serverUser("13900000006").get("userName").getAsString());
		assertEquals("小李", Preferences.getUser().getNickname());
	}

	@Test
	public void systemMessagesListAndOpen() {
		TestLogin.login("13900000007");
		MsgListActivity list = launch(MsgListActivity.class, intent(MsgListActivity.class));
		ListView lv = (ListView) list.findViewById(R.id.listview);
		// More than two rows, counting the refresh header at row 0, means at least two messages
		// have loaded.
		idleUntil("messages", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
		// newest first; row 0 is the list's refresh header
		lv.performItemClick(null, 1, 1);
		Activity detail = next(list);
		assertEquals("冬季保养提醒", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		detail.findViewById(R.id.more_menu).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.menu).getVisibility());
		detail.findViewById(R.id.mask).performClick(); // a tap beside the menu closes it
		assertEquals(View.GONE, detail.findViewById(R.id.menu).getVisibility());
		// After opening the newest message, the user's read-message id is "2".
		assertEquals("2", GlobalUser.getUser().getReadMsgId());
	}

	@Test
	public void feedbackIsStored() {
		logOut();
		FeedbackActivity fb = launch(FeedbackActivity.class, intent(FeedbackActivity.class));
		TextView send = (TextView) fb.findViewById(R.id.right_nav_btn);
		// Text this short keeps the send button disabled.
		type(fb, R.id.question, "太短");
		assertFalse(send.isEnabled());
		type(fb, R.id.question, "希望增加夜间预约服务");
		// The click itself is the login gate: logged out, it opens LoginActivity and sends
		// nothing.
		send.performClick(); // logged out: to login first
		assertEquals(LoginActivity.class.getName(), shadowOf(fb).getNextStartedActivity().getComponent().getClassName());

		TestLogin.login("13900000008");
		// The same screen sends on the next click, which shows the login is checked at click time.
		send.performClick();
		idleUntil("sent", fb::isFinishing);
		synchronized (server.store) {
			assertNotNull(server.store.find("feedbacks", "content", "希望增加夜间预约服务"));
		}

		// the test menu is reached by its code word
		FeedbackActivity fb2 = launch(FeedbackActivity.class, intent(FeedbackActivity.class));
		// Typing the code word opens the test menu on its own, with no click.
		type(fb2, R.id.question, "*#xcctest#*");
		Activity menu = next(fb2);
		assertTrue(menu instanceof MyTestActivity);
		((MyTestActivity) menu).getListView().performItemClick(null, 2, 2);
		Activity where = next(menu);
		assertTrue(where instanceof CurrentLocationTestActivity);
		assertTrue(((TextView) where.findViewById(R.id.text)).getText().toString().contains(","));
	}

	@Test
	public void settingsLeadToFeedbackAboutAndTheUpdateCheck() {
		MoreActivity more = launch(MoreActivity.class, intent(MoreActivity.class));
		more.findViewById(R.id.traffic_violation).performClick();
		assertEquals(FeedbackActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		more.findViewById(R.id.about).performClick();
		Activity about = next(more);
		assertTrue(((TextView) about.findViewById(R.id.textName)).getText().toString().contains("1.0"));
		// Ten taps reach the tenth-tap branch; only the absence of a failure is checked.
		for (int i = 0; i < 10; i++) { // every tenth tap on the picture plays the particles
			about.findViewById(R.id.imageView1).performClick();
		}
		more.findViewById(R.id.check_update).performClick();
		// The update check answers asynchronously with a PublicDialog that must be showing.
		idleUntil("update check", () -> ShadowDialog.getLatestDialog() instanceof PublicDialog
				&& ShadowDialog.getLatestDialog().isShowing());
	}

	/** Logged in, the city also goes to the server's https CitySet: HttpsTest. */
	@Test
	public void cityChoiceLoggedOutKeepsItAndReturnsHome() {
		logOut();
		SelectCityActivity sel = launch(SelectCityActivity.class, intent(SelectCityActivity.class));
		ListView lv = (ListView) sel.findViewById(R.id.country_lvcountry);
		// The row is found by name, because row positions depend on the loaded city data.
		int row = cityRow(lv, "上海市");
		lv.performItemClick(null, row, row);
		// The chosen city's id is kept in the global preferences even while logged out.
		assertEquals(2, new Preferences.Global(sel).getCityId());
		Intent home = shadowOf(sel).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// Choosing a city returns to the home screen with type 1.
		assertEquals(1, home.getIntExtra("type", 0));
		// the city chosen logged out goes to the server at the next login
		TestLogin.login("13900001601");
		// The login itself must send the city chosen while logged out.
		idleUntil("the city sent at login", () -> serverUser("13900001601").has("city_id"));
		assertEquals(2, serverUser("13900001601").get("city_id").getAsInt());
	}

	private static int cityRow(ListView lv, String name) {
		// Waits for the cities to load, then scans the adapter's items and returns the first
		// position whose name matches, which is also the position passed to performItemClick; if
		// no row matches it throws an AssertionError.
		idleUntil("cities", () -> lv.getAdapter().getCount() > 0);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			com.solvolin.app.adapter.SelectCityAdapter.Render r =
					(com.solvolin.app.adapter.SelectCityAdapter.Render) lv.getAdapter().getItem(i);
			if (name.equals(r.getName())) {
				return i;
			}
		}
		throw new AssertionError("no city " + name);
	}
}
