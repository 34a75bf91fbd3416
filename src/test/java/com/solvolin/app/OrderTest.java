/*
 * Runs the ordering flows from a shop's page through booking, payment, cancellation and deletion,
 * plus coupons, collections and the sales lists. book and submit chain the screens: ticking
 * services on the shop page, pressing "book", then submitting to reach either the payment screen
 * or the success screen. Each step's effect is checked against the orders held in server.store,
 * read under the store's monitor. The order status values seen are 6 for unpaid, 1 for paid, 3 for
 * cancelled before payment and 5 for cancelled after payment.
 */
package com.solvolin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.paygate.Billing;
import com.solvolin.Sliding.SlideView;
import com.solvolin.app.activity.MyCollectActivity;
import com.solvolin.app.activity.ShoppingActivity;
import com.solvolin.app.utils.GlobalUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Orders: booking and payment, my orders, coupons, collections, the sales. */
public class OrderTest extends AppTestBase {

	/**
	 * Data rows only; 0 while no adapter is set.
	 */
	private static int count(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Shifts the row past the header rows and passes the real item id, so row 0 is always the
	 * first data row.
	 */
	private static void click(ListView list, int row) {
		int pos = row + list.getHeaderViewsCount();
		list.performItemClick(null, pos, list.getItemIdAtPosition(pos));
	}

	private static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	/**
	 * Returns null once the order is removed from the store, which the deletion wait relies on.
	 */
	private static JsonObject order(String id) {
		synchronized (server.store) {
			return server.store.find("orders", "id", id);
		}
	}

	/**
	 * Returns the consumer's last stored order, or null if they have none.
	 */
	private static JsonObject lastOrder(String uid) {
		synchronized (server.store) {
			java.util.List<JsonObject> mine = server.store.where("orders", "consumerId", uid);
			return mine.isEmpty() ? null : mine.get(mine.size() - 1);
		}
	}

	/** The shop's page, its services tab with the given rows ticked, then "book": the submit screen. */
	private static SubmitActivity book(long shop, int... rows) {
		// Opens the shop's page with a "to" extra naming MainActivity.
		ShopDetailActivity page = launch(ShopDetailActivity.class, intent(ShopDetailActivity.class).putExtra("shopId", shop)
				.putExtra("to", MainActivity.class.getName()));
		idleUntil("the shop's page", () -> page.findViewById(R.id.shopName) != null);
		page.findViewById(R.id.tab2).performClick();
		idleUntil("the services tab", () -> page.findViewById(R.id.check) != null);
		ListView services = (ListView) page.findViewById(R.id.listview);
		for (int row : rows) {
			// rows are adapter positions on the services list; each tick clicks the check view in
			// a freshly built row view.
			services.getAdapter().getView(row, null, services).findViewById(R.id.check).performClick();
		}
		// The book button is enabled only once the ticks have registered.
		idleUntil("the book button", () -> page.findViewById(R.id.mul).isEnabled());
		page.findViewById(R.id.mul).performClick();
		return (SubmitActivity) next(page);
	}

	private static Activity submit(SubmitActivity submit) {
		submit.findViewById(R.id.submit_btn).performClick();
		// Peeks so that next can still take the started screen afterwards.
		idleUntil("the order", () -> shadowOf(submit).peekNextStartedActivity() != null);
		return next(submit);
	}

	@Test
	public void bookingIsPaidOnlyOnceTheGatewayTookTheMoney() {
		String uid = TestLogin.login("13700000801").getId();
		// Shop 1, rows 0 and 1: the total comes to ￥230.0, and the new order starts at status 6.
		OrderPayActivity pay = (OrderPayActivity) submit(book(1, 0, 1));
		JsonObject o = lastOrder(uid);
		assertEquals(6, o.get("status").getAsInt());
		assertEquals("￥230.0", ((TextView) pay.findViewById(R.id.sum)).getText().toString());
		assertEquals("订单支付", ((TextView) pay.findViewById(R.id.bar_title)).getText().toString());

		// the gateway answers unpaid: the order still waits for its payment
		pay.findViewById(R.id.pay_btn).performClick();
		// The pay button turning enabled again marks the gateway's answer arriving.
		idleUntil("the gateway's answer", () -> pay.findViewById(R.id.pay_btn).isEnabled());
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertEquals(6, order(o.get("id").getAsString()).get("status").getAsInt());

		// Marks this order's paymentOrderCode as paid at the gateway, so the second attempt
		// succeeds.
		Billing.markPaid(o.get("paymentOrderCode").getAsString());
		pay.findViewById(R.id.pay_btn).performClick();
		idleUntil("the success page", () -> shadowOf(pay).peekNextStartedActivity() != null);
		PaySuccessActivity done = (PaySuccessActivity) next(pay);
		assertEquals(1, order(o.get("id").getAsString()).get("status").getAsInt());
		assertEquals("支付成功", ((TextView) done.findViewById(R.id.bar_title)).getText().toString());
		done.findViewById(R.id.order_btn).performClick();
		OrderActivity paid = (OrderActivity) next(done);
		assertEquals(o.get("id").getAsString(), paid.getIntent().getStringExtra("id"));

		// a paid booking cancelled waits for its refund
		TextView cancel = (TextView) paid.findViewById(R.id.right_nav_btn);
		idleUntil("the order", () -> cancel.getVisibility() == View.VISIBLE);
		cancel.performClick();
		// Cancelling asks for confirmation in a dialog; textConfirm accepts it.
		ShadowDialog.getLatestDialog().findViewById(R.id.textConfirm).performClick();
		idleUntil("the refund", () -> order(o.get("id").getAsString()).get("status").getAsInt() == 5);
	}

	@Test
	public void serviceCommentsAreListed() {
		CommentListActivity list = launch(CommentListActivity.class,
				intent(CommentListActivity.class).putExtra("shop_id", 1).putExtra("service_id", 301));
		idleUntil("the comments", () -> list.findViewById(R.id.listview) != null);
		assertEquals(1, ((ListView) list.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void freeBookingIsDoneAtOnce() {
		String uid = TestLogin.login("13700000802").getId();
		// Shop 2's first service costs nothing, so submitting goes straight to the success screen
		// with the order already at status 1.
		assertTrue(submit(book(2, 0)) instanceof PaySuccessActivity);
		assertEquals(1, lastOrder(uid).get("status").getAsInt());
	}

	@Test
	public void couponIsAddedByCodePickedForAnOrderAndAnUnknownCodeRefused() {
		String uid = TestLogin.login("13700000803").getId();
		MyCoupenActivity coupons = launch(MyCoupenActivity.class, intent(MyCoupenActivity.class));
		ListView list = (ListView) coupons.findViewById(R.id.listView);
		((EditText) coupons.findViewById(R.id.editCouPons)).setText("NOPE");
		coupons.findViewById(R.id.buttCouPons).performClick();
		idleUntil("the refusal", () -> "优惠券码无效".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) coupons.findViewById(R.id.editCouPons)).setText("SHOP50");
		coupons.findViewById(R.id.buttCouPons).performClick();
		idleUntil("the coupon", () -> count(list) == 1);
		click(list, 0); // a shop's coupon opens the shop
		// A shop's coupon opens that shop, here shop 1.
		assertEquals(1L, shadowOf(coupons).getNextStartedActivity().getLongExtra("shopId", 0));

		// picked for an order of that shop: 230 less 50
		SubmitActivity submit = book(1, 0, 1);
		submit.findViewById(R.id.add_coupen).performClick();
		Intent pick = shadowOf(submit).getNextStartedActivity();
		MyCoupenActivity picker = launch(MyCoupenActivity.class, pick);
		ListView usable = (ListView) picker.findViewById(R.id.listView);
		idleUntil("the usable coupons", () -> count(usable) == 1);
		click(usable, 0);
		// The picker's result is handed to the submit screen by hand, with the same request
		// intent: 230 less the coupon's 50 gives 180.0.
		shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("合计:￥180.0", ((TextView) submit.findViewById(R.id.sum)).getText().toString());
		// picked again, it is cleared: the order goes without one
		submit.findViewById(R.id.add_coupen).performClick();
		picker = launch(MyCoupenActivity.class, shadowOf(submit).getNextStartedActivity());
		ListView again = (ListView) picker.findViewById(R.id.listView);
		idleUntil("the usable coupons", () -> count(again) == 1);
		click(again, 0);
		// Picking the same coupon a second time clears it. The order is then stored with
		// couponsPrice 0.
		shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		submit(submit);
		assertEquals(0, lastOrder(uid).get("couponsPrice").getAsInt());
	}

	@Test
	public void myOrdersListOpenCancelAndDelete() {
		String uid = TestLogin.login("13700000804").getId();
		submit(book(1, 0));
		String id = lastOrder(uid).get("id").getAsString();
		AllOrderActivity all = launch(AllOrderActivity.class, intent(AllOrderActivity.class).putExtra("title", "全部订单"));
		ListView list = (ListView) all.findViewById(R.id.listview);
		idleUntil("my orders", () -> count(list) == 1);
		click(list, 0);
		OrderActivity one = (OrderActivity) next(all);
		TextView cancel = (TextView) one.findViewById(R.id.right_nav_btn);
		idleUntil("the order", () -> cancel.getVisibility() == View.VISIBLE);
		// An unpaid order's page pays through OrderPayActivity.
		one.findViewById(R.id.pay_btn).performClick(); // an unpaid order is paid from its page
		assertEquals(OrderPayActivity.class.getName(), shadowOf(one).getNextStartedActivity().getComponent().getClassName());
		cancel.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.textConfirm).performClick();
		// Cancelling before payment sets status 3.
		idleUntil("the cancellation", () -> order(id).get("status").getAsInt() == 3);

		// a finished order is deleted from its row's delete button
		ActivityController<AllOrderActivity> c = Robolectric.buildActivity(AllOrderActivity.class,
				intent(AllOrderActivity.class).putExtra("title", "全部订单")).setup();
		ListView rows = (ListView) c.get().findViewById(R.id.listview);
		idleUntil("my orders", () -> count(rows) == 1);
		// Each row is a SlideView; its delete button removes the order from the store.
		SlideView row = (SlideView) rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		row.getDeleteButton().performClick();
		idleUntil("the deletion", () -> order(id) == null);
	}

	@Test
	public void collectedShopIsListedThenGoneOnceRemoved() {
		TestLogin.login("13700000805");
		ShopDetailActivity page = launch(ShopDetailActivity.class, intent(ShopDetailActivity.class).putExtra("shopId", 3L)
				.putExtra("to", MainActivity.class.getName()));
		idleUntil("the shop's page", () -> page.findViewById(R.id.shopName) != null);
		page.findViewById(R.id.starBtn).performClick();
		// ShopTest.collected reports whether the server holds this user's collection of shop 3.
		idleUntil("collected", () -> ShopTest.collected(GlobalUser.getUser().getId(), "3"));

		ActivityController<MyCollectActivity> c = Robolectric.buildActivity(MyCollectActivity.class,
				intent(MyCollectActivity.class)).setup();
		idleUntil("the tabs", () -> c.get().findViewById(R.id.radioCut1) != null);
		((android.widget.RadioButton) c.get().findViewById(R.id.radioCut2)).setChecked(true);
		idleUntil("my shops", () -> shops(c.get()) == 1);
		// the listed shop's page removes it; back on the list, it is gone
		click(list(c.get()), 0);
		ShopDetailActivity again = (ShopDetailActivity) next(c.get());
		idleUntil("the star", () -> again.findViewById(R.id.shopName) != null && again.findViewById(R.id.starBtn).isSelected());
		again.findViewById(R.id.starBtn).performClick();
		idleUntil("removed", () -> !ShopTest.collected(GlobalUser.getUser().getId(), "3"));
		// Pausing and resuming makes the list show the removal; the wait below expects it to reach
		// 0.
		c.pause().resume();
		idleUntil("my shops emptied", () -> shops(c.get()) == 0);
	}

	private static ListView list(MyCollectActivity a) {
		View shops = a.getSupportFragmentManager()
				.findFragmentByTag(com.solvolin.app.fragment.CollectShopFragment.class.getName()).getView();
		return (ListView) shops.findViewById(R.id.listView);
	}

	private static int shops(MyCollectActivity a) {
		android.support.v4.app.Fragment f = a.getSupportFragmentManager()
				.findFragmentByTag(com.solvolin.app.fragment.CollectShopFragment.class.getName());
		// Returns -1 while the fragment or its view is missing, so a wait for 0 is not satisfied
		// before the list exists.
		return f == null || f.getView() == null ? -1 : count(list(a));
	}

	@Test
	public void salesOpenTheServiceOrTheShop() {
		TestLogin.login("13700000806");
		ShoppingActivity flash = launch(ShoppingActivity.class, intent(ShoppingActivity.class).putExtra("type", 1));
		ListView list = (ListView) flash.findViewById(R.id.listview);
		idleUntil("the flash sale", () -> count(list) == 1);
		click(list, 0);
		// The flash sale's single row opens service 301, passed as "id".
		assertEquals(301L, shadowOf(flash).getNextStartedActivity().getLongExtra("id", 0));

		ShoppingActivity rush = launch(ShoppingActivity.class, intent(ShoppingActivity.class).putExtra("type", 2));
		ListView shops = (ListView) rush.findViewById(R.id.listview);
		idleUntil("the famous shops' sale", () -> count(shops) == 2);
		click(shops, 0);
		// Sale type 2 lists two shops; the first opens shop 2 under "shopId".
		assertEquals(2L, shadowOf(rush).getNextStartedActivity().getLongExtra("shopId", 0));
	}
}
