/*
 * Drives the shop screens end to end under Robolectric against the server's seeded store,
 * asserting on views, started intents and stored rows. Screens are opened with intents, and the
 * main looper is run through idleUntil until a view or reply shows up. Each step works from an
 * activity that is already open and checks the next started intent or the activity picked up by
 * next. The static helpers collected and comments read server.store under its lock, so the tests
 * see rows the app's requests have written. Logged-in tests each use a different phone number, so
 * their stored rows never match another test's.
 */
package com.solvolin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.gson.JsonObject;
import com.solvolin.app.activity.ShopImgActivity;
import com.solvolin.app.network.technician.TechnicianServiceTypesRequest;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.UserCar;

import org.apache.http.Header;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Shops and search: find a shop, its page and tabs, a service's page, comments, the map, search. */
public class ShopTest extends AppTestBase {

	/**
	 * Casts the view found by id; a missing id gives null and the caller's first use fails.
	 */
	private static ListView rows(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** Waits until the list shows at least n rows (besides its header and footer). */
	private static void rowsShown(ListView list, int n) {
		// Header and footer views are counted by the adapter but are not data. A list with 1
		// header and 3 adapter entries therefore shows 2 rows. A null adapter keeps the wait going
		// instead of failing.
		idleUntil(n + " rows", () -> list.getAdapter() != null
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= n);
	}

	private static void click(ListView list, int row) {
		// Rows are counted from the first data row, so row 0 with one header is adapter position
		// 1. The clicked view is null and the id comes from the adapter at that position.
		int pos = row + list.getHeaderViewsCount();
		list.performItemClick(null, pos, list.getItemIdAtPosition(pos));
	}

	private static ShopDetailActivity shopPage(long id) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class);
		// The "to" extra names the activity the page goes back to. This helper always names
		// MainActivity of this package.
		i.putExtra("shopId", id);
		i.putExtra("to", MainActivity.class.getName());
		ShopDetailActivity page = launch(ShopDetailActivity.class, i);
		// The name view existing is taken as the sign that the page's layout is in place.
		idleUntil("the shop's page", () -> page.findViewById(R.id.shopName) != null);
		return page;
	}

	private static void defaultCar(String brandId, String brand) {
		UserCar car = new UserCar();
		car.setBrandid(brandId);
		car.setBrand(brand);
		// Only the brand differs between callers; the model id is the same for every default car
		// set here.
		car.setModelid("1011");
		Preferences.setDefaultCar(car);
	}

	@Test
	public void findShopFiltersByBrandAndTypeAndOpensShopAndMap() {
		// City 4 and brand 2 together pick the seeded shops the assertions below expect.
		new Preferences.Global(RuntimeEnvironment.getApplication()).setCityId(4);
		defaultCar("2", "宝马");
		// The reply stores the service types in Preferences, and the type drop-down is built from
		// them. The handler is left empty because only the stored result is awaited.
		new TechnicianServiceTypesRequest().request(new BaseClient.SimpleRequestHandler() {
			public void onStart() {
			}

			public void onSuccess(Object o) {
			}

			public void onServerError(int c, Header[] h, byte[] b, Throwable e) {
			}
		});
		idleUntil("the service types", () -> Preferences.getTechnicianServiceTypes() != null);
		FindShopActivity find = launch(FindShopActivity.class, new Intent(RuntimeEnvironment.getApplication(), FindShopActivity.class));
		ListView list = rows(find, R.id.listview);
		rowsShown(list, 2);
		// brand 2 is served by shops 2 and 3 of the city, the nearer first
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
		assertEquals("宝马", ((TextView) find.findViewById(R.id.sort_btn)).getText().toString());
		// Position header + 1 is the second data row, the farther shop, because the list puts the
		// nearer one first.
		View far = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
		// The distance is shown in kilometres with one decimal: 1619 m gives 1.6km.
		assertEquals("1.6km", ((TextView) far.findViewById(R.id.loc2)).getText().toString()); // 1619 m

		// the type filter: "钣金工" (type 2) leaves shop 3 alone
		find.findViewById(R.id.layoutType).performClick();
		PopupWindow drop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView types = (ListView) drop.getContentView().findViewById(R.id.listview);
		int type = -1;
		// The loop keeps the last position whose text matches. The index is then passed as both
		// position and id.
		for (int i = 0; i < types.getCount(); i++) {
			if (types.getItemAtPosition(i).toString().equals("钣金工")) {
				type = i;
			}
		}
		types.performItemClick(null, type, type);
		// The filter reply replaces the adapter's contents, so the count is re-read on each poll.
		idleUntil("the type filter", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 1);
		assertEquals("钣金工", ((TextView) find.findViewById(R.id.loc_btn)).getText().toString());

		click(list, 0);
		Intent shop = shadowOf(find).getNextStartedActivity();
		assertEquals(3L, shop.getLongExtra("shopId", 0));

		// the map shows the shops listed; a marker, then its card, opens the shop
		find.findViewById(R.id.nav_right_btn).performClick();
		MapActivity map = (MapActivity) next(find);
		// The map view is the first child of the container laid out as R.id.map.
		BaiduMap baidu = ((MapView) ((android.view.ViewGroup) map.findViewById(R.id.map)).getChildAt(0)).getMap();
		// Exactly one overlay shows that the map is given only the filtered list, the one shop
		// left.
		assertEquals(1, baidu.getOverlays().size());
		baidu.performMarkerClick((Marker) baidu.getOverlays().get(0));
		assertEquals("二七钣喷中心", ((TextView) map.findViewById(R.id.name)).getText().toString());
		// The card below the map shows the tapped marker's shop, and tapping it starts that shop's
		// page.
		map.findViewById(R.id.container).performClick();
		assertEquals(3L, shadowOf(map).getNextStartedActivity().getLongExtra("shopId", 0));
	}

	@Test
	public void shopPageShowsInfoGradesServicesTechniciansPicturesAndCollects() {
		TestLogin.login("13700000701");
		ShopDetailActivity page = shopPage(1);
		assertEquals("金水汽车服务中心", ((TextView) page.findViewById(R.id.shopName)).getText().toString());
		// grades: the overall one, and each single one opens its explanation
		assertEquals("4.5分", ((TextView) page.findViewById(R.id.textTotal)).getText().toString());
		page.findViewById(R.id.btnDetail2).performClick();
		assertEquals("价格透明", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textTitle)).getText().toString());
		// share, once the share card is made
		idleUntil("the share card", () -> {
			page.findViewById(R.id.imgShare).performClick();
			PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return menu != null && menu.isShowing();
		});

		page.findViewById(R.id.tab1).performClick();
		// Each tab inflates its own content on demand, so a view only that tab has marks it as
		// loaded.
		idleUntil("the comments tab", () -> page.findViewById(R.id.textMark) != null);
		assertEquals(2, ((ListView) page.findViewById(R.id.listviewComment)).getAdapter().getCount());
		page.findViewById(R.id.textMore).performClick();
		// The more-comments link passes the shop's id under the extra providerId.
		assertEquals(1L, shadowOf(page).getNextStartedActivity().getLongExtra("providerId", 0));

		page.findViewById(R.id.tab2).performClick();
		idleUntil("the services tab", () -> page.findViewById(R.id.check) != null);
		assertEquals(View.VISIBLE, page.findViewById(R.id.lresult3).getVisibility());

		page.findViewById(R.id.tab3).performClick();
		idleUntil("the technicians tab", () -> page.findViewById(R.id.textnum) != null);
		// The technicians tab shows the shop's technicians in a grid; the seed data gives shop 1
		// two of them.
		assertEquals(2, ((android.widget.GridView) page.findViewById(R.id.gridview)).getAdapter().getCount());

		// the slider's picture opens the shop's pictures
		ViewPager slider = (ViewPager) page.findViewById(R.id.slider_pager);
		// The slider's first child is the picture that was clicked; the next activity must be the
		// pictures screen.
		slider.getChildAt(0).performClick();
		ShopImgActivity pics = (ShopImgActivity) next(page);
		assertEquals(2, ((android.widget.GridView) pics.findViewById(R.id.gridview)).getAdapter().getCount());

		// collect, then remove
		String uid = com.solvolin.app.utils.GlobalUser.getUser().getId();
		// The same star button collects and removes. The server store is polled because the tap
		// only sends a request.
		page.findViewById(R.id.starBtn).performClick();
		idleUntil("the collection", () -> collected(uid, "1"));
		page.findViewById(R.id.starBtn).performClick();
		idleUntil("the removal", () -> !collected(uid, "1"));
	}

	static boolean collected(String uid, String shop) {
		// The lock is held while iterating, so a write to the store cannot interleave with the
		// loop.
		synchronized (server.store) {
			for (JsonObject c : server.store.where("providerCollections", "consumerId", uid)) {
				// Shop ids are compared as strings, so the caller passes the id as text ("1", not
				// 1).
				if (c.get("providerId").getAsString().equals(shop)) {
					return true;
				}
			}
			// Returns false when the user has no collections at all.
			return false;
		}
	}

	@Test
	public void unknownShopClosesItsPage() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class);
		// 99 is not a shop in the seed data. No "to" extra is needed because the page closes on
		// the server's reply.
		i.putExtra("shopId", 99L);
		ShopDetailActivity page = launch(ShopDetailActivity.class, i);
		idleUntil("the refusal", page::isFinishing);
		assertEquals("商户不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serviceFromTheServicesTabIsBookedWithItsOwnId() {
		TestLogin.login("13700000702");
		ShopDetailActivity page = shopPage(1);
		page.findViewById(R.id.tab2).performClick();
		idleUntil("the services tab", () -> page.findViewById(R.id.msg) != null);
		// The first service of the services tab; its page must carry the shop's name and
		// discounted price.
		click((ListView) page.findViewById(R.id.listview), 0);
		ShopServiceDetailActivity service = (ShopServiceDetailActivity) next(page);
		assertEquals("金水汽车服务中心", ((TextView) service.findViewById(R.id.title)).getText().toString());
		assertEquals("￥30.00", ((TextView) service.findViewById(R.id.price_discount)).getText().toString());
		service.findViewById(R.id.pay_btn).performClick();
		Intent submit = shadowOf(service).getNextStartedActivity();
		// The booking form receives the order as a JSON string under SubmitRequest. It must name
		// service 301, the id of the clicked service itself.
		assertTrue(submit.getStringExtra("SubmitRequest").contains("\"serviceId\":301"));
	}

	@Test
	public void theServicesTabOutlivesARotation() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class);
		i.putExtra("shopId", 1L);
		i.putExtra("to", MainActivity.class.getName());
		// A controller is kept so the activity can be recreated as on a rotation.
		ActivityController<ShopDetailActivity> c = Robolectric.buildActivity(ShopDetailActivity.class, i).setup();
		idleUntil("the shop's page", () -> c.get().findViewById(R.id.shopName) != null);
		c.get().findViewById(R.id.tab2).performClick();
		idleUntil("the services tab", () -> c.get().findViewById(R.id.msg) != null);
		// recreate swaps in a new activity instance. The waits call c.get() each time rather than
		// holding the old one.
		c.recreate();
		idleUntil("the services tab again", () -> c.get().findViewById(R.id.msg) != null);
	}

	@Test
	public void serviceOpenedByIdShowsItsShop() {
		ShopServiceDetailActivity service = launch(ShopServiceDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShopServiceDetailActivity.class).putExtra("id", 304L));
		// The title is empty until the reply arrives, so a non-empty title marks it loaded.
		idleUntil("the service", () -> ((TextView) service.findViewById(R.id.title)).length() > 0);
		assertEquals("二七钣喷中心", ((TextView) service.findViewById(R.id.title)).getText().toString());
		// The environment grade is compared as a float within 0.01.
		assertEquals(3.5f, ((com.solvolin.app.widget.CarStarView) service.findViewById(R.id.env_rating)).getStar(), 0.01);
	}

	@Test
	public void commentIsPublishedThenListedAndAnEmptyOneIsRefused() {
		TestLogin.login("13700000703");
		PublishCommentActivity.Params params = new PublishCommentActivity.Params("2", false);
		PublishCommentActivity form = launch(PublishCommentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PublishCommentActivity.class).putExtra("params", params));
		// Publishing with no text and no rating must be refused by a toast and must store nothing.
		form.findViewById(R.id.publish_btn).performClick();
		idleUntil("the refusal", () -> "评价发布失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, comments("2"));

		((EditText) form.findViewById(R.id.text)).setText("换胎很快");
		((RatingBar) form.findViewById(R.id.star1)).setRating(4);
		form.findViewById(R.id.publish_btn).performClick();
		// Counts rows under provider "2", the shop the form's params name.
		idleUntil("the comment", () -> comments("2") == 1);

		ShopUserCommentActivity all = launch(ShopUserCommentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShopUserCommentActivity.class).putExtra("providerId", 2L));
		ListView list = rows(all, R.id.listviewComment);
		rowsShown(list, 1);
		// The first data row, skipping headers, holds the comment just stored.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("换胎很快", ((TextView) row.findViewById(R.id.content)).getText().toString());
	}

	static int comments(String shop) {
		synchronized (server.store) {
			// Counted under the store's lock; shop ids are matched as strings.
			return server.store.where("comments", "providerId", shop).size();
		}
	}

	@Test
	public void searchFindsShopsAndTechniciansAndANewMissClearsTheList() {
		SearchActivity search = launch(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
		ListView list = rows(search, R.id.listview);
		((EditText) search.findViewById(R.id.text)).setText("洗车");
		// The nav_back_btn starts the search; pressing it again later repeats it with the new
		// text.
		search.findViewById(R.id.nav_back_btn).performClick();
		rowsShown(list, 2);
		// A shop hit opens the shop's page.
		click(list, 0);
		assertEquals(ShopDetailActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

		((EditText) search.findViewById(R.id.text)).setText("王建国");
		((EditText) search.findViewById(R.id.text)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH); // the keyboard's key
		idleUntil("the technician", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 1);
		click(list, 0);
		assertEquals(TechnicianDetailActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

		((EditText) search.findViewById(R.id.text)).setText("没有这家店");
		search.findViewById(R.id.nav_back_btn).performClick();
		// The list view is kept and its adapter re-read, so a search that finds nothing must empty
		// the earlier hits.
		idleUntil("no hits", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 0);
	}
}
