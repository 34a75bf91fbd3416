/* Stand-in server: the endpoints of one area of the app (questions to technicians: ask, my questions, everyone's
 * questions, a question and its replies, reply, adopt, praise, close/delete, the new-reply count).
 * Tables: questions (seed + asked; type 2 rows are links shown in everyone's list), questionReplies (seed + replied).
 * A question's employstatus: 1 open, 2 closed, 3 deleted. A reply's groupCode is questionId * 1000000 + the
 * technician's id, so a user's follow-up falls into the thread of the technician it answers. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuestionApi {

	static void register(StubServer s) {
		final Store st = s.store;

		// The user's question is stored; its id comes back at the top level (Json.ok's envelope).
		s.path("/CarPort/addTechnicianQuestionAnswer", req -> {
			JsonObject user = req.user();
			if (user == null) {
				return Json.fail("15", "请先登录");
			}
			String content = req.get("content", "").trim();
			if (content.isEmpty()) {
				return Json.fail("1", "请输入内容");
			}
			JsonObject q = Json.obj("id", st.nextId(), "type", 1, "consumerId", str(user, "id"), "content", content,
					"photo", req.get("photo", ""), "image", req.get("image", ""), "carTypeId", req.get("car_type_id", ""),
					"carKm", (long) dbl(req.get("car_km")), "employstatus", 1, "createTime", System.currentTimeMillis(),
					"title", "", "url", "");
			st.table("questions").add(q);
			JsonObject ok = Json.ok1(null);
			ok.add("id", q.get("id"));
			return ok;
		});

		// The user's own questions, newest first (deleted ones left out).
		s.path("/car/technicianquestionanswers/appQuestionList", req -> {
			JsonObject user = req.user();
			if (user == null) {
				return Json.fail("15", "请先登录");
			}
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject q : newestFirst(st.where("questions", "consumerId", str(user, "id")))) {
				if (num(q, "employstatus") != 3) {
					out.add(summary(st, q));
				}
			}
			return Json.ok(Json.page(out, req));
		});

		// Everyone's questions and the link rows between them, newest first (deleted ones left out).
		s.path("/CarPort/NewOpen", req -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject q : newestFirst(st.table("questions"))) {
				if (num(q, "employstatus") != 3) {
					out.add(summary(st, q));
				}
			}
			return Json.ok(Json.page(out, req));
		});

		// One question: the asker's own (token) or, on GetOpen, anyone's.
		s.path("/CarPort/getTechnicianQuestionAnswer", req -> {
			JsonObject user = req.user();
			if (user == null) {
				return Json.fail("15", "请先登录");
			}
			JsonObject q = question(st, req.get("id"));
			if (q == null || !str(q, "consumerId").equals(str(user, "id"))) {
				return Json.fail("1", "问题不存在");
			}
			return detail(st, q);
		});
		s.path("/CarPort/GetOpen", req -> {
			JsonObject q = question(st, req.get("id"));
			if (q == null || num(q, "employstatus") == 3) {
				return Json.fail("1", "问题不存在");
			}
			return detail(st, q);
		});

		// The replies of a question, oldest first, with the distance of each technician to the point sent.
		s.path("/CarPort/getReply", req -> {
			JsonObject q = question(st, req.get("id"));
			if (q == null) {
				return Json.fail("1", "问题不存在");
			}
			double lat = dbl(req.get("latitude"));
			double lng = dbl(req.get("longitude"));
			JsonArray list = new JsonArray();
			for (JsonObject r : st.where("questionReplies", "questionId", str(q, "id"))) {
				list.add(reply(st, r, lat, lng));
			}
			JsonObject ok = Json.ok1(null);
			ok.add("TechnicianQuestionAnswerList", Json.obj("list", list));
			return ok;
		});

		// The user answers a technician's reply (id): the follow-up joins that reply's thread. A closed or
		// deleted question takes no more replies.
		s.path("/CarPort/addReply", req -> {
			JsonObject user = req.user();
			if (user == null) {
				return Json.fail("15", "请先登录");
			}
			JsonObject parent = st.find("questionReplies", "id", req.get("id", ""));
			String content = req.get("content", "").trim();
			if (parent == null || content.isEmpty()) {
				return Json.fail("1", parent == null ? "回复不存在" : "请输入内容");
			}
			JsonObject q = question(st, str(parent, "questionId"));
			if (q == null || num(q, "employstatus") != 1) {
				return Json.fail("2", "问题已关闭");
			}
			JsonObject r = Json.obj("id", st.nextId(), "questionId", str(q, "id"), "parentId", str(parent, "id"),
					"consumerId", str(user, "id"), "consumerType", 1, "content", content,
					"createTime", System.currentTimeMillis(), "ado", 1, "amassNum", 0, "hasAmass", 0,
					"groupCode", num(parent, "groupCode"));
			st.table("questionReplies").add(r);
			return Json.ok1(Json.obj("id", r.get("id")));
		});

		// The asker adopts one technician reply; a question adopts once.
		s.what("ado", req -> {
			JsonObject user = req.user();
			if (user == null) {
				return Json.fail("15", "请先登录");
			}
			JsonObject r = st.find("questionReplies", "id", req.get("id", ""));
			JsonObject q = r == null ? null : question(st, str(r, "questionId"));
			if (q == null || num(r, "consumerType") != 2 || !str(q, "consumerId").equals(str(user, "id"))) {
				return Json.fail("1", "不能采纳该回复");
			}
			for (JsonObject other : st.where("questionReplies", "questionId", str(q, "id"))) {
				if (num(other, "ado") == 2) {
					return Json.fail("2", "已采纳过回复");
				}
			}
			r.addProperty("ado", 2);
			return Json.ok(null);
		});

		// A reply is praised once (the app sends no token, so the praise is the reply's).
		s.path("/CarPort/setTechnicianQuestionAnswerAmass", req -> {
			JsonObject r = st.find("questionReplies", "id", req.get("id", ""));
			if (r == null) {
				return Json.fail("1", "回复不存在");
			}
			if (num(r, "hasAmass") == 1) {
				return Json.fail("2", "已经赞过了");
			}
			r.addProperty("hasAmass", 1);
			r.addProperty("amassNum", num(r, "amassNum") + 1);
			return Json.ok1(Json.obj("id", r.get("id")));
		});

		// An open question is closed (2) or deleted (3).
		s.path("/CarPort/setTechnicianQuestionAnswerEmploy", req -> {
			JsonObject q = question(st, req.get("id"));
			int employ = req.getInt("employ", 0);
			if (q == null || (employ != 2 && employ != 3)) {
				return Json.fail("1", "问题不存在");
			}
			if (num(q, "employstatus") != 1) {
				return Json.fail("2", "问题已关闭");
			}
			q.addProperty("employstatus", employ);
			return Json.ok1(Json.obj("id", q.get("id")));
		});

		// How many replies by others came after the reply the user last saw (currentId).
		s.path("/car/technicianquestionanswers/appReplyNewNum", req -> {
			JsonObject user = req.user();
			if (user == null) {
				return Json.fail("15", "请先登录");
			}
			long current = (long) dbl(req.get("currentId"));
			int total = 0;
			for (JsonObject r : st.where("questionReplies", "questionId", req.get("questionId", ""))) {
				if (num(r, "id") > current && !str(r, "consumerId").equals(str(user, "id"))) {
					total++;
				}
			}
			return Json.ok(Json.obj("total", total));
		});

		// whether a reply by someone else came to one of the user's questions after lastRequestTime (https)
		s.path("/car/technicianquestionanswers/hasReply", req -> {
			JsonObject user = req.user();
			if (user == null) {
				return Json.fail("15", "请先登录");
			}
			long since = (long) dbl(req.get("lastRequestTime"));
			boolean has = false;
			for (JsonObject q : st.where("questions", "consumerId", str(user, "id"))) {
				for (JsonObject r : st.where("questionReplies", "questionId", str(q, "id"))) {
					has |= num(r, "createTime") > since && !str(r, "consumerId").equals(str(user, "id"));
				}
			}
			return Json.ok(Json.obj("hasReply", has));
		});
	}

	/**
	 * A technician answers a question (the technicians' side of the service, outside this app): stored as the
	 * app's getReply lists it. Returns the reply's id.
	 */
	public static long answer(Store st, long questionId, long technicianId, String content) {
		synchronized (st) {
			long id = st.nextId();
			st.table("questionReplies").add(Json.obj("id", id, "questionId", String.valueOf(questionId), "parentId", "0",
					"consumerId", String.valueOf(technicianId), "consumerType", 2, "content", content,
					"createTime", System.currentTimeMillis(), "ado", 1, "amassNum", 0, "hasAmass", 0,
					"groupCode", questionId * 1000000 + technicianId));
			return id;
		}
	}

	private static JsonObject question(Store st, String id) {
		JsonObject q = id == null ? null : st.find("questions", "id", String.valueOf((long) dbl(id)));
		return q != null && num(q, "type") == 1 ? q : null;
	}

	private static List<JsonObject> newestFirst(List<JsonObject> rows) {
		List<JsonObject> out = new ArrayList<JsonObject>(rows);
		Collections.reverse(out);
		out.sort((a, b) -> Long.compare(num(b, "createTime"), num(a, "createTime")));
		return out;
	}

	/** The asker: the user of the question, or the consumer kept on a seeded row. */
	private static JsonObject asker(Store st, JsonObject q) {
		JsonObject user = st.find("users", "id", str(q, "consumerId"));
		return user != null ? user : q;
	}

	/** The car of a question: its series (car_type_id) with the brand. */
	private static JsonObject[] car(Store st, JsonObject q) {
		JsonObject series = st.find("series", "id", str(q, "carTypeId"));
		JsonObject brand = series == null ? null : st.find("brands", "id", str(series, "brandId"));
		return brand == null ? null : new JsonObject[] { series, brand };
	}

	/** A list row (QuestionDetails). */
	private static JsonObject summary(Store st, JsonObject q) {
		List<JsonObject> replies = st.where("questionReplies", "questionId", str(q, "id"));
		JsonObject a = asker(st, q);
		JsonObject o = Json.obj("id", num(q, "id"), "type", num(q, "type"), "title", str(q, "title"), "url", str(q, "url"),
				"content", str(q, "content"), "carKm", num(q, "carKm"), "createTime", num(q, "createTime"),
				"replyNum", replies.size(), "replyTime", replies.isEmpty() ? 0 : num(replies.get(replies.size() - 1), "createTime"),
				"images", str(q, "type").equals("2") ? str(q, "images") : str(q, "image"),
				"consumer", Json.obj("id", num(a, "id"), "userName", str(a, "userName"), "icon", str(a, "icon"),
						"number", str(a, "number")));
		JsonObject[] car = car(st, q);
		if (car != null) {
			o.add("carType", Json.obj("brandLogo", str(car[1], "logo"), "brandName", str(car[1], "title"),
					"seriesName", str(car[0], "title"), "title", ""));
		}
		return o;
	}

	/** A question (QuestionDetail) in Json.ok's envelope under "TechnicianQuestionAnswer". */
	private static JsonObject detail(Store st, JsonObject q) {
		List<JsonObject> replies = st.where("questionReplies", "questionId", str(q, "id"));
		JsonObject o = Json.obj("id", num(q, "id"), "consumer", Json.obj("number", num(asker(st, q), "number")),
				"employstatus", num(q, "employstatus"), "car_km", num(q, "carKm"), "content", str(q, "content"),
				"photo", str(q, "photo"), "create_time", num(q, "createTime"), "reply_num", replies.size(),
				"reply_time", replies.isEmpty() ? 0 : num(replies.get(replies.size() - 1), "createTime"));
		JsonObject[] car = car(st, q);
		if (car != null) {
			JsonObject brand = Json.obj("id", num(car[1], "id"), "logo", str(car[1], "logo"), "title", str(car[1], "title"));
			o.add("carType", Json.obj("title", "", "brandName", str(car[1], "title"), "seriesName", str(car[0], "title"),
					"logo", str(car[1], "logo"),
					"series", Json.obj("id", num(car[0], "id"), "title", str(car[0], "title"), "brand", brand)));
		}
		JsonObject ok = Json.ok1(null);
		ok.add("TechnicianQuestionAnswer", o);
		return ok;
	}

	/** A reply (ReplyItems): a technician's with its shop and distance, or the asker's follow-up. */
	private static JsonObject reply(Store st, JsonObject r, double lat, double lng) {
		JsonObject consumer;
		if (num(r, "consumerType") == 2) {
			JsonObject t = st.find("technicians", "id", str(r, "consumerId"));
			consumer = t != null ? TechnicianApi.technician(st, t, lat, lng) : Json.obj("id", num(r, "consumerId"));
			consumer.addProperty("type", 2);
		} else {
			JsonObject user = st.find("users", "id", str(r, "consumerId"));
			consumer = Json.obj("id", num(r, "consumerId"), "userName", user == null ? "" : str(user, "userName"),
					"number", user == null ? "" : str(user, "number"), "icon", user == null ? "" : str(user, "icon"),
					"type", 1);
		}
		return Json.obj("id", num(r, "id"), "ado", num(r, "ado"), "parent_id", num(r, "parentId"),
				"hasAmass", num(r, "hasAmass"), "content", str(r, "content"), "amassNum", num(r, "amassNum"),
				"amass", num(r, "amassNum"), "consumer", consumer, "create_time", num(r, "createTime"),
				"replymutualgroupcode", num(r, "groupCode"));
	}

	static String str(JsonObject o, String k) {
		return AccountApi.str(o, k);
	}

	static long num(JsonObject o, String k) {
		return AccountApi.num(o, k);
	}

	static double dbl(String v) {
		try {
			return v == null ? 0 : Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
