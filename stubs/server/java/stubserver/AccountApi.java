/* Stand-in server: the endpoints of one area of the app (account, profile, city choice, messages, feedback).
 * The city list, the version check and the red dots are served by HomeApi. */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AccountApi {
	private static final Random RANDOM = new Random();

	static void register(StubServer s) {
		final Store st = s.store;

		// The server makes a 4-digit code, keeps it for the number and prints it to its log.
		s.path("/car/smses/get_code", req -> {
			String number = req.get("number", "");
			if (!number.matches("\\d{11}")) {
				return Json.fail("1", "手机号有误");
			}
			String code = String.format("%04d", RANDOM.nextInt(10000));
			JsonObject row = st.find("smsCodes", "number", number);
			if (row == null) {
				row = new JsonObject();
				row.addProperty("number", number);
				st.table("smsCodes").add(row);
			}
			row.addProperty("code", code);
			row.addProperty("sentAt", System.nanoTime());
			StubServer.log("SMS code for " + number + ": " + code);
			JsonObject user = st.find("users", "number", number);
			return Json.ok(Json.obj("number", number, "id", user == null ? "" : str(user, "id")));
		});

		// Register stores the user once its SMS code is right.
		s.path("/car/consumers/register", req -> {
			String number = req.get("number", "");
			if (!codeMatches(st, number, req.get("code"))) {
				return Json.fail("2", "验证码错误");
			}
			if (st.find("users", "number", number) != null) {
				return Json.fail("3", "该手机号已注册");
			}
			JsonObject user = newUser(st, number);
			user.addProperty("channel", req.get("channel", ""));
			user.addProperty("version", req.get("version", ""));
			user.addProperty("clientType", req.get("clientType", ""));
			return Json.ok(Json.obj("number", number));
		});

		// SMS login checks the code the server made (then spends it); a new number becomes a user.
		s.path("/car/consumers/newLogin", req -> {
			String number = req.get("number", "");
			if (!codeMatches(st, number, req.get("code"))) {
				return Json.fail("2", "验证码错误");
			}
			st.table("smsCodes").remove(st.find("smsCodes", "number", number));
			JsonObject user = st.find("users", "number", number);
			if (user == null) {
				user = newUser(st, number);
			}
			user.addProperty("token", st.newToken());
			JsonObject car = st.find("userCars", "consumerId", str(user, "id"));
			return Json.ok(Json.obj("id", str(user, "id"), "number", number, "token", str(user, "token"),
					"carBrand", car == null ? "" : str(car, "carBrandName"),
					"carId", car == null ? "" : str(car, "carSeriesId"),
					"carKm", car == null ? "" : str(car, "carKm")));
		});

		// The user of the token.
		s.path("/car/consumers/appGet", req -> {
			JsonObject user = req.user();
			if (user == null) {
				return Json.fail("15", "token无效");
			}
			return Json.ok(Json.obj("id", str(user, "id"), "number", str(user, "number"), "icon", str(user, "icon"),
					"userName", str(user, "userName"), "integral", str(user, "integral")));
		});

		// Saves the icon and/or the nickname sent, and echoes what is stored.
		s.path("/car/consumers/appSave", req -> {
			JsonObject user = req.user();
			if (user == null) {
				return Json.fail("15", "token无效");
			}
			if (req.get("icon") != null) {
				user.addProperty("icon", req.get("icon"));
			}
			if (req.get("userName") != null) {
				if (req.get("userName").trim().isEmpty()) {
					return Json.fail("4", "昵称不能为空");
				}
				user.addProperty("userName", req.get("userName"));
			}
			return Json.ok(Json.obj("icon", str(user, "icon"), "userName", str(user, "userName")));
		});

		// "15" when the token belongs to no user.
		s.path("/car/consumers/checkToken", req -> req.user() == null ? Json.fail("15", "token已失效")
				: Json.ok(Json.obj("isVaild", 1)));

		// The user's city (served for every host the app sends it to).
		s.path("/CarPort/CitySet", req -> {
			JsonObject user = req.user();
			if (user == null) {
				return Json.fail("15", "token无效");
			}
			int cityId = req.getInt("city_id", -1);
			if (st.find("cities", "id", String.valueOf(cityId)) == null) {
				return Json.fail("5", "没有该城市");
			}
			user.addProperty("city_id", cityId);
			return Json.ok(Json.obj("city_id", cityId));
		});

		// Feedback is stored (Json.ok's envelope).
		s.path("/CarPort/addThoughtResponse", req -> {
			JsonObject user = req.user();
			String text = req.get("thoughcontent", "");
			if (user == null || text.trim().isEmpty()) {
				return Json.fail("7", user == null ? "请先登录" : "内容为空");
			}
			long id = st.nextId();
			st.table("feedbacks").add(Json.obj("id", id, "consumerId", str(user, "id"), "content", text,
					"createTime", System.currentTimeMillis()));
			return Json.ok1(Json.obj("id", id));
		});

		// System messages, newest first.
		s.path("/car/messages/appList", req -> {
			List<JsonObject> all = new ArrayList<JsonObject>(st.table("messages"));
			final boolean desc = "desc".equalsIgnoreCase(req.get("sortOrder", "desc"));
			all.sort((a, b) -> desc ? Long.compare(num(b, "id"), num(a, "id")) : Long.compare(num(a, "id"), num(b, "id")));
			return Json.ok(Json.page(all, req));
		});

		// Whether a message newer than the one read exists.
		s.path("/car/messages/unread", req -> {
			long read = req.getInt("id", 0);
			return Json.ok(Json.obj("read", newerMessages(st, read) > 0));
		});

	}

	static JsonObject newUser(Store st, String number) {
		JsonObject user = new JsonObject();
		user.addProperty("id", String.valueOf(st.nextId()));
		user.addProperty("number", number);
		user.addProperty("userName", "");
		user.addProperty("icon", "");
		user.addProperty("integral", 0);
		st.table("users").add(user);
		return user;
	}

	private static boolean codeMatches(Store st, String number, String code) {
		JsonObject row = st.find("smsCodes", "number", number);
		return row != null && code != null && str(row, "code").equals(code);
	}

	private static int newerMessages(Store st, long readId) {
		int n = 0;
		for (JsonObject m : st.table("messages")) {
			if (num(m, "id") > readId) {
				n++;
			}
		}
		return n;
	}

	static String str(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	static long num(JsonObject o, String k) {
		try {
			return o.has(k) && !o.get(k).isJsonNull() ? (long) o.get(k).getAsDouble() : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
