/* Stand-in server: complaints (notes §2.2, §2.11), all on Find/getData. Tables: faultTypes {id, parentid,
 * description} (seeded; parentid 0 = a top type); complaints {the UserComplainModel fields, consumerid, create_time
 * (ms), commentnum, status (1..5, the step reached), feedback}; complainComments {id, parentid, consumerid,
 * complaintsid, content, create_time, status, username}. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

public class ComplainApi {
	/** The steps a complaint goes through, as the progress dialog names them. */
	static final String[] STEPS = {"提交投诉", "客服受理", "门店处理", "结果反馈", "投诉完成"};

	static void register(StubServer s) {
		final Store st = s.store;

		// The fault types under Pid (0 = the top types).
		s.what("technicianFault", req -> {
			List<JsonObject> list = st.where("faultTypes", "parentid", String.valueOf(req.getInt("Pid", 0)));
			return Json.ok(Json.obj("list", Store.array(list)));
		});

		// Files a complaint for the user of the token; the fault must be a sub-type.
		s.what("addOne", req -> {
			JsonObject user = req.user();
			if (user == null) {
				return Json.fail("15", "请先登录");
			}
			JsonObject fault = st.find("faultTypes", "id", req.get("faultId", ""));
			if (fault == null || AccountApi.num(fault, "parentid") == 0) {
				return Json.fail("1", "请选择问题类型");
			}
			for (String k : new String[] {"userName", "number", "title", "desc", "provider", "theDate", "city"}) {
				if (req.get(k, "").trim().isEmpty()) {
					return Json.fail("2", "投诉信息不完整");
				}
			}
			if (!req.get("number").matches("\\d{11}")) {
				return Json.fail("3", "手机号必须11位");
			}
			JsonObject series = st.find("series", "id", req.get("modelId", ""));
			if (series == null) {
				return Json.fail("4", "请选择车型");
			}
			JsonObject brand = st.find("brands", "id", AccountApi.str(series, "brandId"));
			JsonObject c = new JsonObject();
			c.addProperty("id", st.nextId());
			c.addProperty("consumerid", Long.parseLong(AccountApi.str(user, "id")));
			for (String k : new String[] {"userName", "number", "title", "desc", "provider", "theDate", "city", "modelId",
					"carNo", "frame", "images"}) {
				c.addProperty(k, req.get(k, ""));
			}
			c.addProperty("sex", req.getInt("sex", 0));
			c.addProperty("faultId", AccountApi.num(fault, "id"));
			c.addProperty("description", req.get("desc"));
			c.addProperty("brand", brand == null ? "" : AccountApi.str(brand, "title"));
			c.addProperty("logo", brand == null ? "" : AccountApi.str(brand, "logo"));
			c.addProperty("model", AccountApi.str(series, "title"));
			c.addProperty("create_time", System.currentTimeMillis());
			c.addProperty("commentnum", 0);
			c.addProperty("status", 1);
			st.table("complaints").add(c);
			return Json.ok(Json.obj("id", c.get("id")));
		});

		// The user's own complaints, newest first.
		s.what("myList", req -> {
			JsonObject user = req.user();
			if (user == null) {
				return Json.fail("15", "请先登录");
			}
			return Json.ok(Json.page(ShareApi.newestFirst(st.where("complaints", "consumerid", AccountApi.str(user, "id"))),
					req));
		});

		// Hot complaints: the most commented first, then the newest.
		s.what("complaintsHot", req -> {
			List<JsonObject> list = ShareApi.newestFirst(st.table("complaints"));
			Collections.sort(list, (a, b) -> Long.compare(AccountApi.num(b, "commentnum"), AccountApi.num(a, "commentnum")));
			return Json.ok(Json.page(list, req));
		});

		// One complaint, as a one-element array.
		s.what("getOne", req -> {
			JsonObject c = st.find("complaints", "id", req.get("id", ""));
			if (c == null) {
				return Json.fail("5", "投诉不存在");
			}
			JsonArray data = new JsonArray();
			data.add(c);
			return Json.ok(data);
		});

		// The steps and the one the complaint has reached.
		s.what("going", req -> {
			JsonObject c = st.find("complaints", "id", req.get("id", ""));
			if (c == null) {
				return Json.fail("5", "投诉不存在");
			}
			JsonArray title = new JsonArray();
			for (String step : STEPS) {
				title.add(step);
			}
			return Json.ok(Json.obj("status", AccountApi.num(c, "status"), "title", title));
		});

		// A complaint's comments and replies, newest first.
		s.what("commentList", req -> {
			List<JsonObject> list = ShareApi.newestFirst(st.where("complainComments", "complaintsid",
					req.get("complaintsId", "")));
			return Json.ok(Json.page(list, req));
		});

		// A comment on a complaint, or with parentId a reply to one of its comments.
		s.what("addComment", req -> {
			JsonObject user = req.user();
			if (user == null) {
				return Json.fail("15", "请先登录");
			}
			JsonObject c = st.find("complaints", "id", req.get("complaintsId", ""));
			if (c == null) {
				return Json.fail("5", "投诉不存在");
			}
			String content = req.get("content", "").trim();
			if (content.isEmpty()) {
				return Json.fail("6", "请输入内容");
			}
			String parentId = req.get("parentId", "0");
			JsonObject parent = st.find("complainComments", "id", parentId);
			if (!"0".equals(parentId) && (parent == null
					|| !AccountApi.str(parent, "complaintsid").equals(AccountApi.str(c, "id")))) {
				return Json.fail("7", "评论不存在");
			}
			String name = AccountApi.str(user, "userName");
			String number = AccountApi.str(user, "number");
			JsonObject m = new JsonObject();
			m.addProperty("id", st.nextId());
			m.addProperty("parentid", Long.parseLong(parentId));
			m.addProperty("consumerid", Long.parseLong(AccountApi.str(user, "id")));
			m.addProperty("complaintsid", AccountApi.num(c, "id"));
			m.addProperty("content", content);
			m.addProperty("create_time", System.currentTimeMillis());
			m.addProperty("status", 1);
			m.addProperty("username", !name.isEmpty() ? name
					: number.length() == 11 ? number.substring(0, 3) + "****" + number.substring(7) : number);
			st.table("complainComments").add(m);
			c.addProperty("commentnum", AccountApi.num(c, "commentnum") + 1);
			return Json.ok(null);
		});
	}
}
