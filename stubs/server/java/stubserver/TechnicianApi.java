/* Stand-in server: the endpoints of one area of the app (technicians: the list and map, a technician's page,
 * comments, collecting, bookings, the service types, and the chat with a technician).
 * Tables: technicians (seed), techTypes (seed), technicianComments (seed + posted), techCollects,
 * technicianOrders, chats. A technician's shop is the "providers" row of its providerId. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class TechnicianApi {
	private static final Random RANDOM = new Random();
	/** The fields of the app's Technician model that are kept as seeded. */
	private static final String[] TECH_FIELDS = { "id", "userName", "number", "icon", "occupationLevel",
			"workExperience", "description", "introduction", "majorModels", "technicianAnswerNum", "longitude",
			"latitude", "flag", "modal", "chaintype" };
	/** The fields of the app's Provider model taken from a shop row. */
	private static final String[] PROVIDER_FIELDS = { "id", "providerName", "providerAddress", "telephone",
			"qualification", "chaintype", "picture", "servicedescription", "opentime", "authority", "description",
			"longitude", "latitude", "commentMarkPoint", "commentNum", "logo" };

	static void register(StubServer s) {
		final Store st = s.store;

		// Technicians near the point sent, filtered by the car's brand and the service type, sorted by
		// "panne" (1 nearest, 2 best rated, 3 most bookings; else as seeded).
		s.what("appTechnicianList", req -> {
			final double lat = dbl(req.get("latitude"));
			final double lng = dbl(req.get("longitude"));
			String brand = req.get("brand", "");
			String type = req.get("type", "");
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject t : st.table("technicians")) {
				if (!brand.isEmpty() && !contains(t.getAsJsonArray("brandIds"), brand)) {
					continue;
				}
				if (!type.isEmpty() && !str(t, "typeId").equals(String.valueOf((long) dbl(type)))) {
					continue;
				}
				out.add(technician(st, t, lat, lng));
			}
			int panne = req.getInt("panne", 0);
			Comparator<JsonObject> order = panne == 1 ? Comparator.comparingDouble(t -> dbl(t, "distance"))
					: panne == 2 ? Comparator.comparingDouble((JsonObject t) -> -dbl(t, "markpoint"))
					: panne == 3 ? Comparator.comparingDouble((JsonObject t) -> -dbl(t, "technicianOrderNum"))
					: null;
			if (order != null) {
				out.sort(order);
			}
			return Json.ok(Json.page(out, req));
		});

		// One technician; its shop may be null.
		s.path("/car/consumers/appGetTechnician", req -> {
			JsonObject t = st.find("technicians", "id", req.get("id", ""));
			if (t == null) {
				return Json.fail("1", "技师不存在");
			}
			return Json.ok(technician(st, t, Double.NaN, Double.NaN));
		});

		// A technician's comments, newest first.
		s.path("/car/technicianordercommnets/appList", req -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject c : st.where("technicianComments", "consumerTechnicianId",
					req.get("consumerTechnicianId", ""))) {
				list.add(comment(st, c));
			}
			list.sort(Comparator.comparingLong((JsonObject c) -> -num(c, "createTime")));
			return Json.ok(Json.page(list, req));
		});

		// A user rates a technician (1..5 stars, labels "1;3", text).
		s.what("appSave", req -> {
			JsonObject user = req.user();
			if (user == null) {
				return Json.fail("15", "请重新登录");
			}
			JsonObject t = st.find("technicians", "id", req.get("consumerTechnicianId", ""));
			String error = commentError(t, req.get("content", ""), req.getInt("markpoint", 0));
			if (error != null) {
				return Json.fail("2", error);
			}
			JsonObject c = addComment(st, user, t, req.getInt("markpoint", 0), req.get("content"),
					req.get("label", ""));
			return Json.ok(Json.obj("contentId", c.get("id")));
		});

		// A booking's rating (its twin screen); the booking is marked as commented.
		s.path("/car/technicianordercommnets/appSave", req -> {
			JsonObject user = req.user();
			if (user == null) {
				return Json.fail("15", "请重新登录");
			}
			JsonObject o = ownOrder(st, user, req.get("technicianOrderId", ""));
			JsonObject t = st.find("technicians", "id", req.get("consumerTechnicianId", ""));
			int mark = (int) Math.round(dbl(req.get("markpoint")));
			String error = o == null ? "预约不存在" : commentError(t, req.get("content", ""), mark);
			if (error != null) {
				return Json.fail("2", error);
			}
			JsonObject c = addComment(st, user, t, mark, req.get("content"), "");
			o.addProperty("haveComment", true);
			return Json.ok(Json.obj("id", c.get("id")));
		});

		// How many bookings the user has had with the technician (not cancelled): top-level "has".
		s.what("ct", req -> {
			int has = 0;
			for (JsonObject o : st.where("technicianOrders", "consumerId", req.get("consumerId", ""))) {
				if (str(o, "technicianId").equals(req.get("technicianId", "")) && num(o, "status") != 3) {
					has++;
				}
			}
			JsonObject r = Json.ok(null);
			r.addProperty("has", has);
			return r;
		});

		// Collect, uncollect, and whether collected: data.list.collect
		s.what("collectAdd", req -> {
			String uid = req.get("consumerId", "");
			String tid = req.get("technicianId", "");
			if (st.find("users", "id", uid) == null || st.find("technicians", "id", tid) == null) {
				return Json.fail("1", "收藏失败");
			}
			if (collect(st, uid, tid) == null) {
				st.table("techCollects").add(Json.obj("consumerId", uid, "technicianId", tid,
						"createTime", System.currentTimeMillis()));
			}
			return Json.ok(new JsonObject());
		});
		s.what("collectRemove", req -> {
			JsonObject row = collect(st, req.get("consumerId", ""), req.get("technicianId", ""));
			if (row == null) {
				return Json.fail("1", "未收藏");
			}
			st.table("techCollects").remove(row);
			return Json.ok(new JsonObject());
		});
		s.what("collect", req -> Json.ok(Json.obj("list", Json.obj("collect",
				collect(st, req.get("consumerId", ""), req.get("technicianId", "")) == null ? "0" : "1"))));

		// The technicians the user collected, last collected first.
		s.what("collectList", req -> {
			List<JsonObject> rows = new ArrayList<JsonObject>(st.where("techCollects", "consumerId",
					req.get("consumerId", "")));
			rows.sort(Comparator.comparingLong((JsonObject r) -> -num(r, "createTime")));
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject r : rows) {
				JsonObject t = st.find("technicians", "id", str(r, "technicianId"));
				if (t != null) {
					list.add(technician(st, t, Double.NaN, Double.NaN));
				}
			}
			return Json.ok(Json.page(list, 1, Math.max(1, list.size())));
		});

		// The service types, with their version.
		s.path("/car/technicianservicetypes/appList", req -> Json.ok(Json.obj("version", "1",
				"list", Store.array(st.table("techTypes")))));

		// A booking with a technician at his shop, for the user's car.
		s.path("/car/technicianorders/appSave", req -> {
			JsonObject user = req.user();
			if (user == null) {
				return Json.fail("15", "请重新登录");
			}
			JsonObject t = st.find("technicians", "id", req.get("consumerTechnicianId", ""));
			if (t == null || provider(st, t, Double.NaN, Double.NaN) == null) {
				return Json.fail("2", "该技师暂不接受预约");
			}
			long id = st.nextId();
			long now = System.currentTimeMillis();
			JsonObject o = Json.obj("id", id, "consumerId", str(user, "id"), "technicianId", str(t, "id"),
					"status", 1, "haveComment", false, "message", req.get("message", ""),
					"carTypeId", req.get("carTypeId", ""), "carKm", req.getInt("carKm", 0), "createTime", now,
					"completeTime", 0, "technicianOrderCode", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + id,
					"technicianConsumptionCode", String.format("%06d", RANDOM.nextInt(1000000)));
			st.table("technicianOrders").add(o);
			return Json.ok(Json.obj("id", id));
		});

		// One of the user's bookings.
		s.path("/car/technicianorders/appGet", req -> {
			JsonObject user = req.user();
			if (user == null) {
				return Json.fail("15", "请重新登录");
			}
			JsonObject o = ownOrder(st, user, req.get("id", ""));
			return o == null ? Json.fail("2", "预约不存在") : Json.ok(order(st, o));
		});

		// The user's bookings, newest first (pageInfo.alarmCount = all of them).
		s.path("/car/technicianorders/appList", req -> {
			JsonObject user = req.user();
			if (user == null) {
				return Json.fail("15", "请重新登录");
			}
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject o : st.where("technicianOrders", "consumerId", str(user, "id"))) {
				list.add(order(st, o));
			}
			list.sort(Comparator.comparingLong((JsonObject o) -> -num(o, "createTime")));
			return Json.ok(Json.page(list, req));
		});

		// Only a booking still to be served (status 1) can be cancelled.
		s.path("/car/technicianorders/appCancel", req -> {
			JsonObject user = req.user();
			if (user == null) {
				return Json.fail("15", "请重新登录");
			}
			JsonObject o = ownOrder(st, user, req.get("id", ""));
			if (o == null || num(o, "status") != 1) {
				return Json.fail("2", o == null ? "预约不存在" : "该预约不能取消");
			}
			o.addProperty("status", 3);
			return Json.ok(Json.obj("id", o.get("id")));
		});

		// The user's messages with one technician, newest first (the app turns each page over).
		s.what("listChat", req -> {
			JsonObject user = req.user();
			if (user == null) {
				return Json.fail("15", "请重新登录");
			}
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject c : st.where("chats", "consumerId", str(user, "id"))) {
				if (str(c, "technicienId").equals(req.get("technicienId", ""))) {
					list.add(chat(c));
				}
			}
			list.sort(Comparator.comparingLong((JsonObject c) -> -num(c, "id")));
			return Json.ok(Json.page(list, req));
		});

		// The user writes to a technician; top-level "id" of the message.
		s.what("addChat", req -> {
			JsonObject user = req.user();
			if (user == null) {
				return Json.fail("15", "请重新登录");
			}
			String content = req.get("content", "");
			String tid = String.valueOf((long) dbl(req.get("technicienId")));
			if (content.trim().isEmpty() || st.find("technicians", "id", tid) == null) {
				return Json.fail("2", content.trim().isEmpty() ? "内容为空" : "技师不存在");
			}
			long id = st.nextId();
			st.table("chats").add(Json.obj("id", id, "consumerId", str(user, "id"), "technicienId", tid,
					"content", content, "type", 1, "createTime", System.currentTimeMillis()));
			JsonObject r = Json.ok(null);
			r.addProperty("id", id);
			return r;
		});

		// The user deletes one of the messages of his chats.
		s.what("delChat", req -> {
			JsonObject user = req.user();
			if (user == null) {
				return Json.fail("15", "请重新登录");
			}
			JsonObject c = st.find("chats", "id", String.valueOf((long) dbl(req.get("id"))));
			if (c == null || !str(c, "consumerId").equals(str(user, "id"))) {
				return Json.fail("2", "消息不存在");
			}
			st.table("chats").remove(c);
			return Json.ok(null);
		});

		// the user's chats, one row per technician with its last message, newest first
		s.what("chatList", req -> {
			JsonObject user = req.user();
			if (user == null) {
				return Json.fail("15", "请重新登录");
			}
			List<JsonObject> list = new ArrayList<JsonObject>();
			List<JsonObject> chats = new ArrayList<JsonObject>(st.where("chats", "consumerId", str(user, "id")));
			chats.sort(Comparator.comparingLong((JsonObject c) -> -num(c, "id")));
			List<String> seen = new ArrayList<String>();
			for (JsonObject c : chats) {
				JsonObject t = st.find("technicians", "id", str(c, "technicienId"));
				if (t == null || seen.contains(str(t, "id"))) {
					continue;
				}
				seen.add(str(t, "id"));
				JsonObject tech = technician(st, t, Double.NaN, Double.NaN);
				list.add(Json.obj("id", c.get("id"), "content", c.get("content"), "technicienid", t.get("id"),
						"userid", num(user, "id"), "username", t.get("userName"), "chaintype", tech.get("chaintype"),
						"brand", tech.get("brand"), "icon", t.get("icon"), "number", t.get("number"),
						"occupationLevel", t.get("occupationLevel"), "workExperience", t.get("workExperience"),
						"modal", t.get("modal"), "status", 0, "create_time", c.get("createTime")));
			}
			return Json.ok(Json.page(list, req));
		});
	}

	/** A technician as the app's Technician model reads it; distance in metres from (lat, lng) when given. */
	static JsonObject technician(Store st, JsonObject t, double lat, double lng) {
		JsonObject o = new JsonObject();
		for (String k : TECH_FIELDS) {
			if (t.has(k)) {
				o.add(k, t.get(k));
			}
		}
		StringBuilder brand = new StringBuilder();
		JsonArray brandIds = t.has("brandIds") ? t.getAsJsonArray("brandIds") : new JsonArray();
		for (JsonElement b : brandIds) {
			JsonObject row = st.find("brands", "id", b.getAsString());
			if (row != null) {
				brand.append(brand.length() > 0 ? ";" : "").append(str(row, "logo"));
			}
		}
		o.addProperty("brand", brand.toString());
		// label: how often each of the 6 labels was given, e.g. "3;0;1;0;0;2"
		int[] labels = new int[6];
		double marks = 0;
		List<JsonObject> comments = st.where("technicianComments", "consumerTechnicianId", str(t, "id"));
		for (JsonObject c : comments) {
			marks += dbl(c, "markpoint");
			for (String l : str(c, "label").split(";")) {
				int i = (int) dbl(l);
				if (i >= 1 && i <= 6) {
					labels[i - 1]++;
				}
			}
		}
		StringBuilder label = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			label.append(i > 0 ? ";" : "").append(labels[i]);
		}
		o.addProperty("label", label.toString());
		o.addProperty("commentNum", String.valueOf(comments.size()));
		o.addProperty("markpoint", comments.isEmpty() ? dbl(t, "markpoint") : Math.round(marks / comments.size() * 10) / 10.0);
		o.addProperty("technicianOrderNum", num(t, "technicianOrderNum") + st.where("technicianOrders", "technicianId", str(t, "id")).size());
		JsonObject p = provider(st, t, lat, lng);
		if (p != null) {
			o.add("provider", p);
		}
		o.addProperty("distance", !Double.isNaN(lat) ? distance(lat, lng, dbl(t, "latitude"), dbl(t, "longitude")) : 0);
		return o;
	}

	/** The technician's shop as the app's Provider model reads it, or null. */
	static JsonObject provider(Store st, JsonObject t, double lat, double lng) {
		JsonObject row = st.find("providers", "id", str(t, "providerId"));
		if (row == null) {
			return null;
		}
		JsonObject p = new JsonObject();
		for (String k : PROVIDER_FIELDS) {
			if (row.has(k) && !row.get(k).isJsonNull()) {
				p.add(k, row.get(k));
			}
		}
		p.addProperty("commentNum", str(row, "commentNum"));
		p.addProperty("distance", Double.isNaN(lat) ? 0 : distance(lat, lng, dbl(row, "latitude"), dbl(row, "longitude")));
		return p;
	}

	private static JsonObject order(Store st, JsonObject o) {
		JsonObject r = Json.obj("id", o.get("id"), "status", o.get("status"), "haveComment", o.get("haveComment"),
				"message", o.get("message"), "carKm", o.get("carKm"), "createTime", o.get("createTime"),
				"completeTime", o.get("completeTime"), "technicianOrderCode", o.get("technicianOrderCode"),
				"technicianConsumptionCode", o.get("technicianConsumptionCode"));
		JsonObject t = st.find("technicians", "id", str(o, "technicianId"));
		if (t != null) {
			JsonObject tech = technician(st, t, Double.NaN, Double.NaN);
			r.add("technician", tech);
			if (tech.has("provider")) {
				r.add("provider", tech.get("provider"));
			}
		}
		// the app sends its car's model (a series) or model year (a car type) as carTypeId
		JsonObject type = st.find("cartypes", "id", str(o, "carTypeId"));
		JsonObject series = st.find("series", "id", type != null ? str(type, "seriesId") : str(o, "carTypeId"));
		if (series != null) {
			JsonObject brand = st.find("brands", "id", str(series, "brandId"));
			r.add("carType", Json.obj("title", type == null ? "" : str(type, "title"), "seriesName", str(series, "title"),
					"brandName", brand == null ? "" : str(brand, "title")));
		}
		return r;
	}

	private static JsonObject comment(Store st, JsonObject c) {
		JsonObject user = st.find("users", "id", str(c, "consumerId"));
		JsonObject consumer = user == null ? Json.obj("number", str(c, "number"), "userName", str(c, "userName"), "icon", "")
				: Json.obj("number", str(user, "number"), "userName", str(user, "userName"), "icon", str(user, "icon"));
		return Json.obj("markpoint", c.get("markpoint"), "content", c.get("content"), "label", c.get("label"),
				"image", str(c, "image"), "createTime", c.get("createTime"), "consumer", consumer);
	}

	private static String commentError(JsonObject t, String content, int mark) {
		if (t == null) {
			return "技师不存在";
		}
		if (content.trim().isEmpty()) {
			return "评论不可为空";
		}
		return mark < 1 || mark > 5 ? "请为技师打分" : null;
	}

	private static JsonObject addComment(Store st, JsonObject user, JsonObject t, int mark, String content, String label) {
		JsonObject c = Json.obj("id", st.nextId(), "consumerTechnicianId", str(t, "id"), "consumerId", str(user, "id"),
				"markpoint", mark, "content", content, "label", label, "createTime", System.currentTimeMillis());
		st.table("technicianComments").add(c);
		return c;
	}

	private static JsonObject chat(JsonObject c) {
		return Json.obj("id", c.get("id"), "content", c.get("content"), "type", c.get("type"),
				"userid", num(c, "consumerId"), "technicienid", num(c, "technicienId"), "create_time", c.get("createTime"));
	}

	private static JsonObject ownOrder(Store st, JsonObject user, String id) {
		JsonObject o = st.find("technicianOrders", "id", String.valueOf((long) dbl(id)));
		return o != null && str(o, "consumerId").equals(str(user, "id")) ? o : null;
	}

	private static JsonObject collect(Store st, String uid, String tid) {
		for (JsonObject r : st.where("techCollects", "consumerId", uid)) {
			if (str(r, "technicianId").equals(tid)) {
				return r;
			}
		}
		return null;
	}

	/** Metres between two points. */
	static long distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return Math.round(r * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}

	private static boolean contains(JsonArray a, String v) {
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
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	static long num(JsonObject o, String k) {
		return (long) dbl(o, k);
	}

	static double dbl(JsonObject o, String k) {
		return dbl(str(o, k));
	}

	static double dbl(String v) {
		try {
			return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
