/* Stand-in server: the endpoints of one area of the app: shops (find, page, pictures, services, grades,
 * comments, collections), search, and the flash sale. Tables: providers (shops), products (their pictures),
 * gifts (their services on offer; "sale" 1 = flash sale, 2 = famous shops' sale), comments,
 * providerCollections. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ShopApi {
	static final String IMG = "http://www.carservice.example/car/image/";

	static void register(StubServer s) {
		Store st = s.store;

		// Shops of the city near the user, with the brand and type filters; recommended (sort 2) first,
		// then the nearest. The list answer lies in data{list, pageInfo}.
		s.what("appProviderList", req -> {
			double lat = dbl(req.get("latitude")), lng = dbl(req.get("longitude"));
			String city = req.get("cityId"), brand = req.get("brand"), type = req.get("type");
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject p : st.table("providers")) {
				if (city != null && !city.equals(str(p, "cityId"))) {
					continue;
				}
				if (brand != null && !brand.isEmpty() && !contains(p.getAsJsonArray("brandIds"), brand)) {
					continue;
				}
				if (type != null && !contains(p.getAsJsonArray("typeIds"), type)) {
					continue;
				}
				list.add(shopRow(st, p, lat, lng));
			}
			Collections.sort(list, new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					int bySort = Integer.compare(b.get("sort").getAsInt(), a.get("sort").getAsInt());
					return bySort != 0 ? bySort : Long.compare(a.get("distance").getAsLong(), b.get("distance").getAsLong());
				}
			});
			return Json.ok(Json.page(list, req));
		});

		// A shop's page: top-level "provider" and its technicians as "consumer".
		s.path("/CarPort/Provider/Home", req -> {
			JsonObject p = st.find("providers", "id", req.get("providerId", ""));
			if (p == null) {
				return Json.fail("1", "商户不存在");
			}
			JsonArray techs = new JsonArray();
			for (JsonObject t : st.where("technicians", "providerId", str(p, "id"))) {
				techs.add(Json.obj("id", t.get("id"), "modal", t.has("modal") ? t.get("modal") : 0, "icon", str(t, "icon"),
						"username", str(t, "userName"), "occupation_level", t.has("occupationLevel") ? t.get("occupationLevel") : 0));
			}
			JsonObject o = Json.ok(null);
			o.add("provider", provider(st, p, Double.NaN, 0));
			o.add("consumer", techs);
			return o;
		});

		// The services a shop offers.
		s.path("/CarPort/Provider/product", req -> {
			JsonArray list = new JsonArray();
			for (JsonObject g : st.where("gifts", "provider_id", req.get("providerId", ""))) {
				list.add(gift(st, g));
			}
			return Json.obj("error_code", "0", "data", list);
		});

		// A shop's grades: index 0 the overall one, then five single grades.
		s.path("/CarPort/Provider/fraction", req -> {
			JsonObject p = st.find("providers", "id", req.get("id", ""));
			return p == null ? Json.fail("1", "商户不存在") : Json.ok(p.getAsJsonArray("fractions"));
		});

		// One service on offer, with its shop (top-level "provider").
		s.path("/CarPort/Provider/getOneProduct", req -> {
			JsonObject g = st.find("gifts", "id", req.get("id", ""));
			if (g == null) {
				return Json.fail("1", "服务不存在");
			}
			JsonObject d = gift(st, g);
			d.addProperty("name", str(g, "service_name"));
			d.addProperty("priceorigin", str(g, "originalprice"));
			d.addProperty("service_id", str(g, "id"));
			d.remove("remark");
			JsonObject o = Json.ok(d);
			o.add("provider", provider(st, st.find("providers", "id", str(g, "provider_id")), Double.NaN, 0));
			return o;
		});

		// A shop's comments, newest first; with serviceId those of one service. data also holds the
		// shop's mark, number of comments and the tags given most ("1;3").
		s.path("/car/comments/appList", req -> {
			String shop = req.get("providerId", "");
			String service = req.get("serviceId");
			List<JsonObject> list = new ArrayList<JsonObject>();
			int[] tags = new int[7];
			double marks = 0;
			for (JsonObject c : st.where("comments", "providerId", shop)) {
				if (service != null && !service.equals(str(c, "serviceId"))) {
					continue;
				}
				list.add(0, c);
				marks += dbl(c, "markpoint");
				for (String l : str(c, "label").split(";")) {
					int i = (int) dbl(l);
					if (i >= 1 && i <= 6) {
						tags[i]++;
					}
				}
			}
			StringBuilder label = new StringBuilder();
			for (int n = list.size(); n > 0; n--) {
				for (int i = 1; i <= 6; i++) {
					if (tags[i] == n) {
						label.append(label.length() > 0 ? ";" : "").append(i);
					}
				}
			}
			JsonObject data = Json.page(list, req);
			data.addProperty("commentNum", list.size());
			data.addProperty("creditrank", list.isEmpty() ? 0 : Math.round(marks / list.size() * 10) / 10.0);
			data.addProperty("label", label.toString());
			return Json.ok(data);
		});

		// Collect a shop, remove it, or say whether it is collected.
		s.path("/car/consumerproviders/appSave", req -> {
			String uid = req.get("consumerId", ""), shop = req.get("providerId", "");
			if (st.find("users", "id", uid) == null || st.find("providers", "id", shop) == null) {
				return Json.fail("1", "收藏失败");
			}
			if (collection(st, uid, shop) == null) {
				st.table("providerCollections").add(Json.obj("consumerId", uid, "providerId", shop));
			}
			return Json.ok(Json.obj("collect", true));
		});
		s.path("/car/consumerproviders/appRemove", req -> {
			JsonObject c = collection(st, req.get("consumerId", ""), req.get("providerId", ""));
			if (c == null) {
				return Json.fail("1", "没有收藏这家商户");
			}
			st.table("providerCollections").remove(c);
			return Json.ok(Json.obj("collect", false));
		});
		s.path("/car/consumerproviders/collect", req -> Json.ok(Json.obj("collect",
				collection(st, req.get("consumerId", ""), req.get("providerId", "")) != null)));

		// The shops the user collected, as the shop list shows them.
		s.what("providerC", req -> {
			double lat = dbl(req.get("latitude")), lng = dbl(req.get("longitude"));
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject c : st.where("providerCollections", "consumerId", req.get("consumerId", ""))) {
				JsonObject p = st.find("providers", "id", str(c, "providerId"));
				if (p != null) {
					list.add(shopRow(st, p, lat, lng));
				}
			}
			return Json.ok(Json.page(list, req));
		});

		// cp: how many orders the user has had at the shop (above 0 allows tagging a comment).
		s.what("cp", req -> {
			int has = 0;
			for (JsonObject o : st.where("orders", "consumerId", req.get("consumerId", ""))) {
				if (str(o, "providerId").equals(req.get("providerId"))) {
					has++;
				}
			}
			JsonObject o = Json.ok(null);
			o.addProperty("has", has);
			return o;
		});

		// A shop's pictures (file names).
		s.path("/car/products/appList", req -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject p : st.where("products", "providerId", req.get("providerId", ""))) {
				list.add(Json.obj("id", p.get("id"), "pic", str(p, "pic"), "title", str(p, "title")));
			}
			return Json.ok(Json.page(list, 1, 1000));
		});

		// Shops (and, for a keyword without a service, technicians) found by keyword and/or service.
		s.path("/car/providers/appList", req -> {
			double lat = dbl(req.get("latitude")), lng = dbl(req.get("longitude"));
			String word = req.get("word", "").trim();
			String service = req.get("serviceId", "").replace(",", ";");
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject p : st.table("providers")) {
				// the service asked: one of its offers (gifts) or of its services by category (providerServices)
				JsonObject g = null;
				for (JsonObject x : st.where("gifts", "provider_id", str(p, "id"))) {
					if (service.isEmpty() || (";" + service + ";").contains(";" + str(x, "id") + ";")) {
						g = g == null ? x : g;
					}
				}
				// the lowest of the services that keep the shop (a category's included)
				String offered = HomeApi.offered(st, str(p, "id"), service);
				boolean gift = g != null;
				for (JsonObject x : st.where("providerServices", "providerId", str(p, "id"))) {
					if (!gift && (g == null || dbl(x, "priceAgreement") < dbl(g, "presentprice"))
							&& ("," + offered + ",").contains("," + str(x, "serviceId") + ",")) {
						g = Json.obj("id", x.get("serviceId"), "presentprice", x.get("priceAgreement"), "originalprice",
								x.get("priceOrigin"));
					}
				}
				if (!service.isEmpty() && g == null && offered.isEmpty()
						|| !HomeApi.inArea(st, str(p, "id"), req.get("area", ""))) {
					continue;
				}
				if (!word.isEmpty() && !(str(p, "providerName") + str(p, "providerAddress") + str(p, "look")
						+ str(p, "servicedescription")).contains(word)) {
					continue;
				}
				JsonObject o = shopRow(st, p, lat, lng);
				o.addProperty("logo", str(p, "logo"));
				o.addProperty("creditrank", str(p, "creditrank"));
				o.addProperty("commentMarkPoint", dbl(p, "commentMarkPoint"));
				o.addProperty("commentNum", st.where("comments", "providerId", str(p, "id")).size());
				o.addProperty("priceAgreement", g == null ? 0 : dbl(g, "presentprice"));
				o.addProperty("priceOrigin", g == null ? 0 : dbl(g, "originalprice"));
				o.addProperty("serviceId", !offered.isEmpty() ? offered : g == null ? "" : str(g, "id"));
				o.addProperty("rescuePhone", str(p, "telephone"));
				o.addProperty("rescueRange", "");
				list.add(o);
			}
			if (!word.isEmpty() && service.isEmpty()) {
				for (JsonObject t : st.table("technicians")) {
					if ((str(t, "userName") + str(t, "description") + str(t, "majorModels")).contains(word)) {
						JsonObject o = TechnicianApi.technician(st, t, lat, lng);
						for (String k : new String[] { "occupationLevel", "technicianOrderNum", "markpoint", "modal",
								"workExperience", "technicianAnswerNum" }) {
							if (!o.has(k)) {
								o.addProperty(k, 0);
							}
						}
						if (!o.has("provider")) {
							o.add("provider", Json.obj("telephone", str(t, "number")));
						}
						list.add(o);
					}
				}
			}
			HomeApi.sort(list, req.get("sortFieldName", "distance"), req.get("sortOrder", "asc"));
			return Json.ok(Json.page(list, req));
		});

		// A comment on a shop, or on a service of one of the user's orders (which then counts as
		// commented; an order whose services are all commented is done).
		s.what("addCommentProvidr", req -> {
			JsonObject user = req.user();
			if (user == null) {
				return Json.fail("15", "请先登录");
			}
			JsonObject p = st.find("providers", "id", req.get("providerId", ""));
			if (p == null) {
				return Json.fail("1", "商户不存在");
			}
			String content = req.get("content", "").trim();
			if (content.isEmpty()) {
				return Json.fail("2", "请填写评价内容");
			}
			JsonObject c = new JsonObject();
			c.addProperty("id", st.nextId());
			c.addProperty("providerId", str(p, "id"));
			c.addProperty("providerName", str(p, "providerName"));
			c.addProperty("consumerId", str(user, "id"));
			c.addProperty("consumerName", str(user, "userName"));
			c.addProperty("consumerNumber", str(user, "number"));
			String icon = str(user, "icon");
			c.addProperty("consumerIcon", icon.isEmpty() || icon.startsWith("http") ? icon : IMG + icon);
			c.addProperty("content", content);
			c.addProperty("image", req.get("image", ""));
			c.addProperty("label", req.get("label", ""));
			double mark = 0;
			for (int i = 1; i <= 5; i++) {
				mark += dbl(req.get("F" + i));
			}
			c.addProperty("markpoint", Math.round(mark / 5 * 10) / 10.0);
			c.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			String orderId = req.get("paymentOrderId");
			if (orderId != null) {
				JsonObject order = st.find("orders", "id", orderId);
				if (order == null || !str(order, "consumerId").equals(str(user, "id"))) {
					return Json.fail("3", "订单不存在");
				}
				JsonObject line = null;
				boolean all = true;
				for (JsonElement e : order.getAsJsonArray("serviceList")) {
					JsonObject l = e.getAsJsonObject();
					if (str(l, "serviceId").equals(req.get("service_id"))) {
						line = l;
					} else if (dbl(l, "commentOk") != 1) {
						all = false;
					}
				}
				if (line == null || dbl(line, "commentOk") == 1) {
					return Json.fail("3", "该服务不能评价");
				}
				line.addProperty("commentOk", 1);
				if (all && order.get("status").getAsInt() == 7) {
					order.addProperty("status", 2);
				}
				c.addProperty("paymentOrderId", orderId);
				c.addProperty("orderId", orderId);
				c.addProperty("serviceId", str(line, "serviceId"));
				c.addProperty("serviceProductId", str(line, "serviceId"));
				c.addProperty("serviceProductName", str(line, "serviceName"));
				c.addProperty("serviceProductPrice", (long) dbl(line, "priceAgreement"));
			}
			st.table("comments").add(c);
			return Json.ok(Json.obj("id", c.get("id")));
		});

		// The flash sale (flash) and the famous shops' sale (rush).
		s.what("flash", req -> Json.ok(Json.page(sale(st, "1"), req)));
		s.what("rush", req -> Json.ok(Json.page(sale(st, "2"), req)));
	}

	private static List<JsonObject> sale(Store st, String kind) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject g : st.where("gifts", "sale", kind)) {
			JsonObject p = st.find("providers", "id", str(g, "provider_id"));
			list.add(Json.obj("id", g.get("id"), "originalprice", (int) dbl(g, "originalprice"), "presentprice",
					(int) dbl(g, "presentprice"), "c_num", g.get("c_num"), "service_name", str(g, "service_name"),
					"provider_id", g.get("provider_id"), "logo", p == null ? "" : IMG + str(p, "logo")));
		}
		return list;
	}

	/** A shop as the shop list reads it (FindShopData.ShopData). */
	static JsonObject shopRow(Store st, JsonObject p, double lat, double lng) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "id", "providerName", "chaintype", "providerAddress", "qualification", "latitude",
				"longitude", "telephone", "picture", "grade", "look", "sort" }) {
			o.add(k, p.get(k));
		}
		o.addProperty("logo", IMG + str(p, "logo"));
		o.addProperty("creditrank", dbl(p, "creditrank"));
		o.addProperty("commentNum", String.valueOf(st.where("comments", "providerId", str(p, "id")).size()));
		o.addProperty("distance", Double.isNaN(lat) ? 0 : TechnicianApi.distance(lat, lng, dbl(p, "latitude"), dbl(p, "longitude")));
		return o;
	}

	/** A shop as the app's Provider model reads it. */
	static JsonObject provider(Store st, JsonObject p, double lat, double lng) {
		JsonObject o = p.deepCopy();
		o.remove("fractions");
		o.remove("brandIds");
		o.remove("typeIds");
		List<JsonObject> comments = st.where("comments", "providerId", str(p, "id"));
		double marks = 0;
		for (JsonObject c : comments) {
			marks += dbl(c, "markpoint");
		}
		o.addProperty("commentNum", String.valueOf(comments.size()));
		o.addProperty("commentMarkPoint", comments.isEmpty() ? (float) dbl(p, "commentMarkPoint")
				: Math.round(marks / comments.size() * 10) / 10.0);
		o.addProperty("distance", Double.isNaN(lat) ? 0 : TechnicianApi.distance(lat, lng, dbl(p, "latitude"), dbl(p, "longitude")));
		return o;
	}

	/** A service on offer as ShopDetailGift reads it, with its mark from the comments. */
	private static JsonObject gift(Store st, JsonObject g) {
		JsonObject o = g.deepCopy();
		o.remove("sale");
		double marks = 0;
		int n = 0;
		for (JsonObject c : st.where("comments", "serviceId", str(g, "id"))) {
			marks += dbl(c, "markpoint");
			n++;
		}
		o.addProperty("commentmarkpoint", n == 0 ? (int) dbl(g, "commentmarkpoint") : (int) Math.round(marks / n));
		return o;
	}

	private static JsonObject collection(Store st, String uid, String shop) {
		for (JsonObject c : st.where("providerCollections", "consumerId", uid)) {
			if (str(c, "providerId").equals(shop)) {
				return c;
			}
		}
		return null;
	}

	static boolean contains(JsonArray a, String v) {
		if (a != null) {
			for (JsonElement e : a) {
				if (e.getAsString().equals(v)) {
					return true;
				}
			}
		}
		return false;
	}

	static String str(JsonObject o, String k) {
		return TechnicianApi.str(o, k);
	}

	static double dbl(JsonObject o, String k) {
		return TechnicianApi.dbl(o, k);
	}

	static double dbl(String v) {
		return TechnicianApi.dbl(v);
	}
}
