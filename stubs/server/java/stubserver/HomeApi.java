/* Stand-in server: the endpoints of one area of the app: the start and home (city list, banners, red dots,
 * the version check) and the older home's pages (service index, stations and rescue lists, the older shop
 * page, call for help, fault diagnosis). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HomeApi {
	static void register(StubServer s) {
		Store st = s.store;

		// the city list, grouped by the first letter of each city's pinyin: data.list{"B":[{id,name,wm}],...}
		s.path("/CarPort/city", req -> {
			Map<String, JsonArray> groups = new TreeMap<String, JsonArray>();
			for (JsonObject c : st.table("cities")) {
				String letter = c.get("wm").getAsString().substring(0, 1).toUpperCase();
				if (!groups.containsKey(letter)) {
					groups.put(letter, new JsonArray());
				}
				groups.get(letter).add(c);
			}
			return Json.ok(Json.obj("list", groups));
		});

		// banners and activity pages of one type, for the user's city (by user id) or the city sent;
		// area 0 = every city. Top-level "value", both envelopes.
		s.path("/CarPort/getPropaganda", req -> {
			String city = req.get("cityId");
			if (req.get("id") != null) {
				JsonObject user = st.find("users", "id", req.get("id"));
				city = user != null && user.has("city_id") ? user.get("city_id").getAsString() : "1"; // the app's default city
			}
			JsonArray value = new JsonArray();
			for (JsonObject b : st.where("banners", "type", req.get("type", "2"))) {
				String area = b.get("area").getAsString();
				if ("0".equals(area) || area.equals(city)) {
					value.add(b);
				}
			}
			JsonObject o = Json.ok1(null);
			o.add("value", value);
			return o;
		});

		// the latest app version for the channel sent ("from"): data{version, url}
		s.path("/car/api/latestVersion", req -> {
			JsonObject v = st.find("appVersions", "channel", req.get("from", ""));
			if (v == null) {
				v = st.find("appVersions", "channel", "");
			}
			return Json.ok(Json.obj("version", v.get("version"), "url", v.get("url")));
		});

		// red dots: what is new for the token's user since the times the app sends: others' shares (lastTime1),
		// replies by others to the user's questions (lastTime2), chat lines from technicians (lastTime3),
		// comments by others on the user's complaints (lastTime4), system messages after messageId
		s.what("rouge", req -> {
			JsonObject user = req.user();
			if (user == null) {
				return Json.fail("15", "请重新登录");
			}
			String uid = user.get("id").getAsString();
			JsonObject d = new JsonObject();
			int share = 0, reply = 0, chat = 0, tousu = 0, message = 0;
			for (JsonObject r : st.table("shares")) {
				share += !uid.equals(str(r, "userId")) && num(r, "createTime") > parse(req.get("lastTime1")) ? 1 : 0;
			}
			for (JsonObject r : st.table("questionReplies")) {
				JsonObject q = st.find("questions", "id", str(r, "questionId"));
				reply += q != null && uid.equals(str(q, "consumerId")) && !uid.equals(str(r, "consumerId"))
						&& num(r, "createTime") > parse(req.get("lastTime2")) ? 1 : 0;
			}
			for (JsonObject r : st.table("chats")) {
				chat += uid.equals(str(r, "consumerId")) && num(r, "type") != 1
						&& num(r, "createTime") > parse(req.get("lastTime3")) ? 1 : 0;
			}
			for (JsonObject r : st.table("complainComments")) {
				JsonObject c = st.find("complaints", "id", str(r, "complaintsid"));
				tousu += c != null && uid.equals(str(c, "consumerid")) && !uid.equals(str(r, "consumerid"))
						&& num(r, "create_time") > parse(req.get("lastTime4")) ? 1 : 0;
			}
			for (JsonObject m : st.table("messages")) {
				message += num(m, "id") > parse(req.get("messageId")) ? 1 : 0;
			}
			d.addProperty("share", share);
			d.addProperty("reply", reply);
			d.addProperty("chat", chat);
			d.addProperty("tousu", tousu);
			d.addProperty("message", message);
			d.addProperty("ces", 0);
			return Json.ok(d);
		});
		registerOlder(s);
		registerOlderShop(s);
	}

	/** The older home's pages: service index, stations, areas, call for help, fault diagnosis. */
	static void registerOlder(StubServer s) {
		Store st = s.store;

		// the service index (categories and their services) with its version
		s.path("/car/services/appAll", req -> {
			long version = 0;
			JsonArray cats = new JsonArray();
			for (JsonObject c : st.table("serviceCategories")) {
				version = Math.max(version, c.get("version").getAsLong());
				cats.add(c);
			}
			return Json.ok(Json.obj("serviceCategory", cats, "version", version));
		});

		// petrol stations near the point sent, by name word, sorted, one page
		s.path("/car/stations/appList", req -> {
			double lng = Double.parseDouble(req.get("longitude", "0")), lat = Double.parseDouble(req.get("latitude", "0"));
			String word = req.get("word", "");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject t : st.table("stations")) {
				if (!t.get("title").getAsString().contains(word)) {
					continue;
				}
				JsonObject r = t.deepCopy();
				r.addProperty("distance", metres(lat, lng, t.get("lat").getAsDouble(), t.get("lng").getAsDouble()));
				rows.add(r);
			}
			sort(rows, req.get("sortFieldName", "distance"), req.get("sortOrder", "asc"));
			return Json.ok(Json.page(rows, req));
		});

		// the districts of a city and their areas (parentId = the district)
		s.path("/car/areas/district", req -> {
			return Json.ok(Json.page(st.where("areas", "cityId", req.get("cityId", "1")), 1, 1000));
		});

		// a call for help: the user's number is called back with the kind of help chosen
		s.path("/CarPort/addTelRecourse", req -> {
			JsonObject user = req.user();
			if (user == null) {
				return Json.fail("15", "请重新登录");
			}
			int type = req.getInt("type", 0);
			if (type < 1 || type > 3) {
				return Json.fail("2", "请选择求助类型");
			}
			long id = st.nextId();
			st.table("helpCalls").add(Json.obj("id", id, "consumerId", user.get("id"), "number", user.get("number"),
					"type", type, "createTime", System.currentTimeMillis()));
			StubServer.log("call for help " + id + ": call back " + user.get("number") + ", type " + type);
			return Json.ok1(Json.obj("id", id));
		});

		// one step of the fault tree: the rows under the node sent (0 = the first questions)
		s.path("/CarPort/getFaultDiagnose", req -> {
			List<JsonObject> rows = st.where("faults", "fatherid", req.get("fathercode", "0"));
			if (rows.isEmpty()) {
				return Json.fail("2", "没有诊断数据");
			}
			JsonObject o = Json.ok1(null);
			o.add("value", Store.array(rows));
			return o;
		});
	}

	/** The older shop page: a shop's services by category, and one service in full. */
	static void registerOlderShop(StubServer s) {
		Store st = s.store;

		// data.list[{id, serviceName (the category), service:[{id, serviceId, serviceName, priceAgreement, ...}]}]
		s.path("/car/providerproducts/appList", req -> {
			String shop = req.get("providerId", "");
			List<JsonObject> groups = new ArrayList<JsonObject>();
			for (JsonObject p : st.where("providerServices", "providerId", shop)) {
				JsonObject cat = category(st, p.get("serviceId").getAsInt());
				JsonObject group = null;
				for (JsonObject g : groups) {
					if (g.get("id").equals(cat.get("id"))) {
						group = g;
					}
				}
				if (group == null) {
					group = Json.obj("id", cat.get("id"), "serviceName", cat.get("serviceName"), "service", new JsonArray());
					groups.add(group);
				}
				JsonObject col = Json.obj("id", p.get("id"), "providerId", p.get("providerId"), "serviceId", p.get("serviceId"),
						"serviceName", p.get("serviceName"), "type", p.get("type"), "priceAgreement", p.get("priceAgreement"),
						"priceOrigin", p.get("priceOrigin"), "packageList", p.get("packageList").toString());
				group.getAsJsonArray("service").add(col);
			}
			return Json.ok(Json.page(groups, 1, 1000));
		});

		// one service of a shop; the maps and the steps go as JSON strings, as the app parses them
		s.path("/car/providerproducts/appGet", req -> {
			JsonObject p = null;
			for (JsonObject r : st.where("providerServices", "providerId", req.get("providerId", ""))) {
				if (r.get("serviceId").getAsString().equals(req.get("serviceId"))) {
					p = r;
				}
			}
			if (p == null) {
				return Json.fail("2", "该门店没有这项服务");
			}
			JsonObject d = p.deepCopy();
			d.addProperty("name", p.get("serviceName").getAsString());
			d.addProperty("packageList", p.get("packageList").toString());
			d.addProperty("description", p.get("description").toString());
			d.addProperty("process", p.get("process").toString());
			List<JsonObject> comments = new ArrayList<JsonObject>();
			double points = 0;
			for (JsonObject c : st.where("comments", "providerId", p.get("providerId").getAsString())) {
				if (c.has("serviceId") && c.get("serviceId").getAsString().equals(p.get("serviceId").getAsString())) {
					comments.add(c);
					points += c.has("markpoint") ? c.get("markpoint").getAsDouble() : 0;
				}
			}
			d.addProperty("commentNum", comments.size());
			d.addProperty("commentMarkPoint", comments.isEmpty() ? 5 : points / comments.size());
			JsonObject shop = st.find("providers", "id", p.get("providerId").getAsString());
			d.addProperty("telephone", shop != null && shop.has("telephone") ? shop.get("telephone").getAsString() : "");
			return Json.ok(d);
		});
	}

	/**
	 * For the shop list (/car/providers/appList, ListActivity): the catalogue services of a shop that match the
	 * "serviceId" sent (one id, or ids joined by "," or ";"; a category's id takes its services), joined by ","; "" when
	 * none match or none were asked for.
	 */
	static String offered(Store st, String providerId, String serviceParam) {
		List<String> wanted = new ArrayList<String>();
		for (String id : serviceParam.split("[,;]")) {
			id = id.trim();
			if (id.isEmpty()) {
				continue;
			}
			wanted.add(id);
			for (JsonObject c : st.table("serviceCategories")) {
				if (str(c, "id").equals(id)) {
					for (com.google.gson.JsonElement e : c.getAsJsonArray("service")) {
						wanted.add(str(e.getAsJsonObject(), "id"));
					}
				}
			}
		}
		StringBuilder out = new StringBuilder();
		for (JsonObject p : st.where("providerServices", "providerId", providerId)) {
			if (wanted.contains(str(p, "serviceId"))) {
				out.append(out.length() > 0 ? "," : "").append(str(p, "serviceId"));
			}
		}
		return out.toString();
	}

	/** Whether a shop lies in the area sent (an area, or a district and its areas); "" or "0" = anywhere. */
	static boolean inArea(Store st, String providerId, String area) {
		if (area == null || area.isEmpty() || "0".equals(area)) {
			return true;
		}
		for (JsonObject pa : st.where("providerAreas", "providerId", providerId)) {
			JsonObject a = st.find("areas", "id", str(pa, "areaId"));
			if (str(pa, "areaId").equals(area) || (a != null && str(a, "parentId").equals(area))) {
				return true;
			}
		}
		return false;
	}

	/** The category a service belongs to (itself when it is one). */
	static JsonObject category(Store st, int serviceId) {
		for (JsonObject c : st.table("serviceCategories")) {
			if (c.get("id").getAsInt() == serviceId) {
				return c;
			}
			for (com.google.gson.JsonElement e : c.getAsJsonArray("service")) {
				if (e.getAsJsonObject().get("id").getAsInt() == serviceId) {
					return c;
				}
			}
		}
		return Json.obj("id", 0, "serviceName", "其他");
	}

	/** Sorts by a numeric field, "asc" or "desc". */
	static void sort(List<JsonObject> rows, String field, String order) {
		rows.sort((a, b) -> {
			double x = a.has(field) ? a.get(field).getAsDouble() : 0, y = b.has(field) ? b.get(field).getAsDouble() : 0;
			return "desc".equals(order) ? Double.compare(y, x) : Double.compare(x, y);
		});
	}

	/** Distance on the ground in whole metres. */
	static long metres(double lat1, double lng1, double lat2, double lng2) {
		double r = Math.PI / 180, dLat = (lat2 - lat1) * r, dLng = (lng2 - lng1) * r;
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}

	static String str(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	static long num(JsonObject o, String k) {
		return parse(str(o, k));
	}

	static long parse(String v) {
		try {
			return v == null ? 0 : (long) Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
