/* Stand-in server: the endpoints of one area of the app (my car: brands, series, the car's record, check, care). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CarApi {
	static void register(StubServer s) {
		final Store st = s.store;

		// Hot brands and all brands by index letter.
		s.path("/car/brands/appList", req -> {
			JsonArray hot = new JsonArray();
			Map<String, JsonArray> byLetter = new TreeMap<String, JsonArray>();
			for (JsonObject b : st.table("brands")) {
				JsonObject item = Json.obj("id", b.get("id"), "title", b.get("title"), "logo", b.get("logo"),
						"series", st.where("series", "brandId", AccountApi.str(b, "id")).size(),
						"num", String.valueOf(st.where("series", "brandId", AccountApi.str(b, "id")).size()));
				if (b.has("hot") && b.get("hot").getAsBoolean()) {
					hot.add(item);
				}
				String letter = AccountApi.str(b, "letter");
				if (!byLetter.containsKey(letter)) {
					byLetter.put(letter, new JsonArray());
				}
				byLetter.get(letter).add(item);
			}
			JsonObject list = new JsonObject();
			for (Map.Entry<String, JsonArray> e : byLetter.entrySet()) {
				list.add(e.getKey(), e.getValue());
			}
			return Json.ok(Json.obj("hot", hot, "list", list));
		});

		// The series of a brand.
		s.path("/car/series/appList", req -> {
			if (st.find("brands", "id", req.get("brandId", "")) == null) {
				return Json.fail("1", "没有该品牌");
			}
			return Json.ok(Json.page(pick(st.where("series", "brandId", req.get("brandId")), "id", "title"), 1, 1000));
		});

		// The car types of a series.
		s.path("/car/cartypes/appList", req -> Json.ok(Json.page(
				pick(st.where("cartypes", "seriesId", req.get("seriesId", "")), "id", "title"), 1, 1000)));

		// The user's car.
		s.path("/CarPort/XII/getUserCar", req -> {
			JsonObject car = st.find("userCars", "consumerId", req.get("consumerId", ""));
			if (car == null) {
				return Json.fail("1", "还没有车辆信息");
			}
			return Json.ok(car);
		});

		// Saves the user's car; the series (modelId) names the brand.
		s.path("/CarPort/XII/UserCarKeep", req -> {
			String uid = req.get("consumerId", "");
			if (st.find("users", "id", uid) == null) {
				return Json.fail("15", "没有该用户");
			}
			JsonObject series = st.find("series", "id", req.get("modelId", ""));
			if (series == null) {
				return Json.fail("2", "没有该车型");
			}
			JsonObject brand = st.find("brands", "id", AccountApi.str(series, "brandId"));
			JsonObject car = st.find("userCars", "consumerId", uid);
			if (car == null) {
				car = new JsonObject();
				car.addProperty("consumerId", uid);
				st.table("userCars").add(car);
			}
			car.addProperty("carId", AccountApi.str(series, "id"));
			car.addProperty("carSeriesId", AccountApi.str(series, "id"));
			car.addProperty("carSeriesName", AccountApi.str(series, "title"));
			car.addProperty("carBrandId", AccountApi.str(brand, "id"));
			car.addProperty("carBrandName", AccountApi.str(brand, "title"));
			car.addProperty("brandLogo", AccountApi.str(brand, "logo"));
			car.addProperty("carKm", req.get("carKm", "0"));
			for (String k : new String[] {"carEngineNo", "carStructureNo", "purchaseTime", "carNumber"}) {
				if (req.get(k) != null) {
					car.addProperty(k, req.get(k));
				}
			}
			return Json.ok(Json.obj("carId", car.get("carId")));
		});

		// Oil brands by group.
		s.path("/CarPort/oliGroup", req -> {
			JsonObject groups = new JsonObject();
			for (JsonObject o : st.table("oilGroups")) {
				String g = AccountApi.str(o, "group");
				if (!groups.has(g)) {
					groups.add(g, new JsonArray());
				}
				groups.getAsJsonArray(g).add(Json.obj("brand", o.get("brand"), "subtitle", o.get("subtitle"), "logo", o.get("logo")));
			}
			return Json.ok1(groups);
		});

		// Care services of a level and type.
		s.path("/car/services/appList", req -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject c : st.table("careServices")) {
				if (AccountApi.str(c, "serviceLevel").equals(req.get("serviceLevel", AccountApi.str(c, "serviceLevel")))
						&& AccountApi.str(c, "type").equals(req.get("type", AccountApi.str(c, "type")))) {
					out.add(c);
				}
			}
			return Json.ok(Json.page(out, 1, 1000));
		});

		// The maintenance items of a car type at a mileage; "need" when the mileage has reached the item's interval.
		s.path("/car/maintenances/appList", req -> {
			int km = req.getInt("km", 0);
			String type = req.get("carTypeId", "0");
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject m : st.table("maintenances")) {
				String t = AccountApi.str(m, "carTypeId");
				if (t.equals(type) || t.equals("0")) {
					JsonObject item = m.deepCopy();
					item.addProperty("need", km > 0 && km >= AccountApi.num(m, "km"));
					out.add(item);
				}
			}
			return Json.ok(Json.page(out, 1, 1000));
		});
	}

	private static List<JsonObject> pick(List<JsonObject> rows, String... keys) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject r : rows) {
			JsonObject o = new JsonObject();
			for (String k : keys) {
				o.add(k, r.get(k));
			}
			out.add(o);
		}
		return out;
	}
}
