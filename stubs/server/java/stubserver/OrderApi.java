/* Stand-in server: the endpoints of one area of the app: orders (submit, list, count, one order, cancel,
 * refund, delete, the paid report) and coupons. Tables: orders (status 1 to be served, 2 done, 3 cancelled,
 * 4 refunded, 5 refund asked, 6 to be paid, 7 to be commented), coupons (codes, seeded; type 1 for one
 * service of a shop, 2 for the shop), userCoupons (status 1 usable, 2 used, 3 expired). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderApi {

	static void register(StubServer s) {
		Store st = s.store;

		// An order of one shop's services; a coupon of the user's, for this shop, takes off its value.
		// Nothing to pay makes it "to be served" at once, else it waits for the payment.
		s.path("/CarPort/PayOrder/appSubmit", req -> {
			JsonObject user = req.user();
			if (user == null) {
				return Json.fail("15", "请先登录");
			}
			JsonObject p = st.find("providers", "id", req.get("providerId", ""));
			if (p == null) {
				return Json.fail("1", "商户不存在");
			}
			JsonArray services;
			try {
				services = JsonParser.parseString(req.get("serviceJson", "")).getAsJsonArray();
			} catch (RuntimeException e) {
				return Json.fail("1", "服务有误");
			}
			if (services.size() == 0) {
				return Json.fail("1", "请选择服务");
			}
			long id = st.nextId();
			JsonArray lines = new JsonArray();
			double price = 0;
			for (JsonElement e : services) {
				JsonObject sv = e.getAsJsonObject();
				JsonObject g = st.find("gifts", "id", String.valueOf((long) dbl(sv, "serviceId")));
				if (g == null || !str(g, "provider_id").equals(str(p, "id"))) {
					return Json.fail("1", "该商户没有这项服务");
				}
				double agreed = dbl(g, "presentprice");
				price += agreed;
				lines.add(Json.obj("id", st.nextId(), "serviceId", g.get("id"), "serviceName", str(g, "service_name"),
						"priceAgreement", agreed, "priceOrigin", dbl(g, "originalprice"), "paymentOrderId", id, "commentOk", 0));
			}
			double couponsPrice = 0;
			String couponsId = req.get("couponsId", "0");
			if (!"0".equals(couponsId)) {
				JsonObject uc = st.find("userCoupons", "id", couponsId);
				JsonObject c = uc == null ? null : st.find("coupons", "id", str(uc, "couponId"));
				if (c == null || !str(uc, "uid").equals(str(user, "id")) || userCouponStatus(uc, c) != 1
						|| !str(c, "providerid").equals(str(p, "id"))) {
					return Json.fail("4", "优惠券不可用");
				}
				uc.addProperty("status", 2);
				couponsPrice = Math.min(price, dbl(c, "price"));
			}
			JsonObject o = new JsonObject();
			o.addProperty("id", id);
			o.addProperty("consumerId", str(user, "id"));
			o.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			o.addProperty("paymentOrderCode", "P" + id);
			o.addProperty("orderConsumptionCode", String.valueOf(100000 + id % 900000));
			o.addProperty("status", price - couponsPrice > 0 ? 6 : 1);
			o.addProperty("providerId", p.get("id").getAsLong());
			o.addProperty("providerName", str(p, "providerName"));
			o.addProperty("providerAddress", str(p, "providerAddress"));
			o.addProperty("providerNumber", str(p, "telephone"));
			o.addProperty("providerLogo", str(p, "logo"));
			o.addProperty("price", price);
			o.addProperty("couponsPrice", couponsPrice);
			o.addProperty("couponsId", couponsId);
			o.addProperty("paymentType", 0);
			if (req.get("carTypeId") != null) {
				o.addProperty("carTypeId", req.get("carTypeId"));
			}
			o.add("serviceList", lines);
			st.table("orders").add(o);
			return Json.ok(Json.obj("id", id));
		});

		// The user's orders, newest first; status 0 = all.
		s.path("/car/paymentorders/appList", req -> {
			JsonObject user = req.user();
			if (user == null) {
				return Json.fail("15", "请先登录");
			}
			int status = req.getInt("status", 0);
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject o : st.where("orders", "consumerId", str(user, "id"))) {
				if (status == 0 || o.get("status").getAsInt() == status) {
					list.add(0, o);
				}
			}
			return Json.ok(Json.page(list, req));
		});

		// How many orders the user has of each status asked ("0" = all).
		s.path("/car/paymentorders/count", req -> {
			JsonObject user = req.user();
			if (user == null) {
				return Json.fail("15", "请先登录");
			}
			JsonObject counts = new JsonObject();
			for (String k : req.get("status", "0").split(",")) {
				int n = 0;
				for (JsonObject o : st.where("orders", "consumerId", str(user, "id"))) {
					if ("0".equals(k) || str(o, "status").equals(k)) {
						n++;
					}
				}
				counts.addProperty(k, n);
			}
			return Json.ok(counts);
		});

		// One of the user's orders.
		s.path("/car/paymentorders/appGet", req -> {
			JsonObject o = own(st, req);
			return o == null ? Json.fail("2", "订单不存在") : Json.ok(o);
		});

		// Cancel a booking to be served: a paid one waits for its refund, an unpaid one is cancelled.
		s.path("/CarPort/PayOrder/operation", req -> {
			JsonObject o = own(st, req);
			if (o == null) {
				return Json.fail("2", "订单不存在");
			}
			if (o.get("status").getAsInt() != 1) {
				return Json.fail("3", "该订单不能取消预约");
			}
			o.addProperty("status", o.get("paymentType").getAsInt() > 0 ? 5 : 3);
			releaseCoupon(st, o);
			return Json.ok(Json.obj("id", o.get("id"), "status", o.get("status")));
		});

		// Cancel an order that waits for its payment.
		s.path("/car/paymentorders/operation", req -> {
			JsonObject o = own(st, req);
			if (o == null) {
				return Json.fail("2", "订单不存在");
			}
			if (o.get("status").getAsInt() != 6) {
				return Json.fail("3", "该订单不能取消");
			}
			o.addProperty("status", 3);
			releaseCoupon(st, o);
			return Json.ok(Json.obj("id", o.get("id"), "status", 3));
		});

		// Delete one of the user's orders that is over (done, cancelled or refunded).
		s.path("/CarPort/PayOrder/orderDelete", req -> {
			JsonObject user = req.user();
			JsonObject o = st.find("orders", "id", req.get("order_id", ""));
			if (user == null || o == null || !str(o, "consumerId").equals(str(user, "id"))) {
				return Json.fail("2", "订单不存在");
			}
			int status = o.get("status").getAsInt();
			if (status != 2 && status != 3 && status != 4) {
				return Json.fail("3", "进行中的订单不能删除");
			}
			st.table("orders").remove(o);
			return Json.ok(null);
		});

		// The app's report that the payment gateway took the money for an order (paymentType 3).
		s.path("/car/YinLian/gateway", req -> {
			JsonObject o = own(st, req);
			if (o == null || !str(o, "paymentOrderCode").equals(req.get("paymentOrderCode"))) {
				return Json.fail("2", "订单不存在");
			}
			if (o.get("status").getAsInt() != 6) {
				return Json.fail("3", "订单不在待支付状态");
			}
			o.addProperty("status", 1);
			o.addProperty("paymentType", 3);
			return Json.ok(Json.obj("id", o.get("id"), "status", 1));
		});

		// The user's coupons; with providerid those for that shop. error_code 1001 is success here.
		s.path("/CarPort/CouPons/user_coupon_list", req -> coupons(st, req, null));
		s.path("/CarPort/CouPons/user_coupons_list", req -> coupons(st, req, req.get("providerid", "")));

		// Add a coupon by its code; "1003" is success.
		s.path("/CarPort/CouPons/user_CouPonsadd", req -> {
			String uid = req.get("uid", "");
			if (st.find("users", "id", uid) == null) {
				return Json.fail("15", "请先登录");
			}
			JsonObject c = st.find("coupons", "c_code", req.get("c_code", "").trim());
			if (c == null) {
				return Json.fail("1002", "优惠券码无效");
			}
			for (JsonObject uc : st.where("userCoupons", "uid", uid)) {
				if (str(uc, "couponId").equals(str(c, "id"))) {
					return Json.fail("1004", "您已领取过该优惠券");
				}
			}
			JsonObject uc = Json.obj("id", st.nextId(), "uid", uid, "couponId", c.get("id"), "status", 1);
			st.table("userCoupons").add(uc);
			return Json.fail("1003", "领取成功");
		});
	}

	private static JsonObject coupons(Store st, Req req, String provider) {
		String uid = req.get("uid", "");
		if (st.find("users", "id", uid) == null) {
			return Json.fail("15", "请先登录");
		}
		JsonArray list = new JsonArray();
		for (JsonObject uc : st.where("userCoupons", "uid", uid)) {
			JsonObject c = st.find("coupons", "id", str(uc, "couponId"));
			if (c == null || (provider != null && !provider.equals(str(c, "providerid")))) {
				continue;
			}
			list.add(Json.obj("id", str(uc, "id"), "price", (int) dbl(c, "price"), "status", userCouponStatus(uc, c),
					"type", c.get("type"), "providerid", opens(c), "name", str(c, "name"), "enddate",
					str(c, "enddate")));
		}
		JsonObject o = Json.ok(list);
		o.addProperty("error_code", 1001);
		return o;
	}

	/** What a tap on the coupon opens: its service (type 1) or its shop (type 2); the list's "providerid". */
	private static JsonElement opens(JsonObject c) {
		return c.get("type").getAsInt() == 1 ? c.get("serviceId") : c.get("providerid");
	}

	/** 3 (expired) once its end date is past, else as kept. */
	private static int userCouponStatus(JsonObject uc, JsonObject c) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		int status = uc.get("status").getAsInt();
		return status == 1 && str(c, "enddate").compareTo(today) < 0 ? 3 : status;
	}

	private static void releaseCoupon(Store st, JsonObject o) {
		JsonObject uc = st.find("userCoupons", "id", str(o, "couponsId"));
		if (uc != null) {
			uc.addProperty("status", 1);
		}
	}

	/** The order "id" of the user of the token, or null. */
	private static JsonObject own(Store st, Req req) {
		JsonObject user = req.user();
		JsonObject o = st.find("orders", "id", req.get("id", ""));
		return user == null || o == null || !str(o, "consumerId").equals(str(user, "id")) ? null : o;
	}

	static String str(JsonObject o, String k) {
		return TechnicianApi.str(o, k);
	}

	static double dbl(JsonObject o, String k) {
		return TechnicianApi.dbl(o, k);
	}
}
