/* Stand-in server: community shares (notes §2.10). Success is "1001", failure "1000" (the app's share codes).
 * Tables: shares {id, userId, content, image, thumbnail, getdate, createTime (ms), praise_num, discuss_num, and the
 * author's username, number, icon, occupation_level, provider_name}; shareDiscuss {id, share_id, pid (0 = a comment,
 * else the comment it answers), consumer_id, content, praisedate, status}; sharePraises {share_id, discuss_id
 * (0 = the share itself), consumer_id}. */
package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ShareApi {
	static final String OK = "1001";
	static final String FAIL = "1000";
	/** The base GlobalUser puts before a user's portrait file name. */
	static final String PORTRAIT_BASE = "http://www.api-server.example/car/image/";

	static void register(StubServer s) {
		final Store st = s.store;

		// Newest first; "empty" is 1 where the asking consumer has praised the share, else 2.
		s.path("/CarPort/ConsumerShare/share_list", req -> {
			String me = req.get("consumer_id", "");
			List<JsonObject> rows = newestFirst(st.table("shares"));
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject share : rows) {
				out.add(view(st, share, me));
			}
			return reply(OK, "ok", Json.page(out, req));
		});

		// A share needs a known consumer and at least one picture; the text may be empty.
		s.path("/CarPort/ConsumerShare/share", req -> {
			JsonObject user = st.find("users", "id", req.get("consumer_id", ""));
			if (user == null) {
				return reply(FAIL, "请先登录", null);
			}
			String image = req.get("image", "");
			if (image.isEmpty()) {
				return reply(FAIL, "您至少上传一张图片", null);
			}
			JsonObject share = new JsonObject();
			share.addProperty("id", st.nextId());
			share.addProperty("userId", Long.parseLong(AccountApi.str(user, "id")));
			share.addProperty("content", req.get("content", ""));
			share.addProperty("image", image);
			share.addProperty("thumbnail", req.get("thumbnail", image));
			share.addProperty("getdate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			share.addProperty("createTime", System.currentTimeMillis());
			share.addProperty("praise_num", 0);
			share.addProperty("discuss_num", 0);
			st.table("shares").add(share);
			return reply(OK, "分享成功", null);
		});

		// Praise a share, or with discuss_id one of its comments; once per consumer.
		s.path("/CarPort/ConsumerShare/praise", req -> {
			String me = req.get("consumer_id", "");
			JsonObject share = st.find("shares", "id", req.get("share_id", ""));
			if (st.find("users", "id", me) == null || share == null) {
				return reply(FAIL, "点赞失败", null);
			}
			String discussId = req.get("discuss_id", "0");
			if (!"0".equals(discussId) && discussOf(st, share, discussId) == null) {
				return reply(FAIL, "评论不存在", null);
			}
			if (praised(st, AccountApi.str(share, "id"), discussId, me)) {
				return reply(FAIL, "您已经赞过了", null);
			}
			st.table("sharePraises").add(Json.obj("share_id", AccountApi.str(share, "id"), "discuss_id", discussId,
					"consumer_id", me));
			if ("0".equals(discussId)) {
				share.addProperty("praise_num", AccountApi.num(share, "praise_num") + 1);
			}
			return reply(OK, "点赞成功", null);
		});

		// A comment on a share, or with pid a reply to one of its comments.
		s.path("/CarPort/ConsumerShare/discuss", req -> {
			String me = req.get("consumer_id", "");
			JsonObject share = st.find("shares", "id", req.get("share_id", ""));
			String content = req.get("content", "").trim();
			if (st.find("users", "id", me) == null || share == null) {
				return reply(FAIL, "评论失败", null);
			}
			if (content.isEmpty()) {
				return reply(FAIL, "请输入内容", null);
			}
			String pid = req.get("pid", "0");
			if (!"0".equals(pid) && discussOf(st, share, pid) == null) {
				return reply(FAIL, "评论不存在", null);
			}
			JsonObject d = new JsonObject();
			d.addProperty("id", st.nextId());
			d.addProperty("share_id", AccountApi.str(share, "id"));
			d.addProperty("pid", Long.parseLong(pid));
			d.addProperty("consumer_id", me);
			d.addProperty("content", content);
			d.addProperty("praisedate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			d.addProperty("status", "1");
			st.table("shareDiscuss").add(d);
			share.addProperty("discuss_num", AccountApi.num(share, "discuss_num") + 1);
			return reply(OK, "评论成功", null);
		});

		// A share's comments and replies, newest first (the page groups them under their comment).
		s.path("/CarPort/ConsumerShare/getShareReplyList", req -> {
			String shareId = req.get("id", "");
			JsonObject asker = req.user();
			String me = asker == null ? "" : AccountApi.str(asker, "id");
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject d : newestFirst(st.where("shareDiscuss", "share_id", shareId))) {
				JsonObject row = d.deepCopy();
				row.addProperty("praise", praised(st, shareId, AccountApi.str(d, "id"), me));
				row.add("technician", writer(st, AccountApi.str(d, "consumer_id")));
				out.add(row);
			}
			return reply(OK, "ok", Json.page(out, req));
		});

		// How many shares came since the time given (unused by the screens).
		s.path("/CarPort/ConsumerShare/shareRed", req -> {
			long since = (long) Double.parseDouble(req.get("time", "0"));
			int n = 0;
			for (JsonObject share : st.table("shares")) {
				if (AccountApi.num(share, "createTime") > since) {
					n++;
				}
			}
			JsonObject o = reply(OK, "ok", null);
			o.addProperty("red", String.valueOf(n));
			return o;
		});
	}

	static JsonObject reply(String code, String message, Object data) {
		JsonObject o = Json.ok(data);
		o.addProperty("error_code", code);
		o.addProperty("error_message", message);
		return o;
	}

	static List<JsonObject> newestFirst(List<JsonObject> rows) {
		List<JsonObject> out = new ArrayList<JsonObject>(rows);
		Collections.sort(out, (a, b) -> Long.compare(AccountApi.num(b, "id"), AccountApi.num(a, "id")));
		return out;
	}

	/** A share as the app reads it (ShareMode), with its author's current name and portrait. */
	private static JsonObject view(Store st, JsonObject share, String me) {
		JsonObject v = share.deepCopy();
		JsonObject user = st.find("users", "id", AccountApi.str(share, "userId"));
		if (user != null) {
			v.addProperty("username", AccountApi.str(user, "userName"));
			v.addProperty("number", AccountApi.str(user, "number"));
			v.addProperty("icon", portrait(user));
		}
		if (!v.has("number")) {
			v.addProperty("number", "");
		}
		v.addProperty("empty", praised(st, AccountApi.str(share, "id"), "0", me) ? 1 : 2);
		return v;
	}

	/** The writer of a comment in the shape the comment rows read (a technician object). */
	private static JsonObject writer(Store st, String consumerId) {
		JsonObject user = st.find("users", "id", consumerId);
		JsonObject w = new JsonObject();
		w.addProperty("id", consumerId.isEmpty() ? 0 : Long.parseLong(consumerId));
		if (user != null) {
			String name = AccountApi.str(user, "userName");
			String number = AccountApi.str(user, "number");
			w.addProperty("userName", !name.isEmpty() ? name
					: number.length() == 11 ? number.substring(0, 3) + "****" + number.substring(7) : number);
			w.addProperty("icon", portrait(user));
		} else {
			w.addProperty("userName", "游客");
		}
		w.addProperty("occupationLevel", 0);
		w.addProperty("distance", 0);
		w.addProperty("introduction", "");
		return w;
	}

	private static String portrait(JsonObject user) {
		String icon = AccountApi.str(user, "icon");
		return icon.isEmpty() || icon.contains("://") ? icon : PORTRAIT_BASE + icon;
	}

	private static JsonObject discussOf(Store st, JsonObject share, String id) {
		JsonObject d = st.find("shareDiscuss", "id", id);
		return d != null && AccountApi.str(d, "share_id").equals(AccountApi.str(share, "id")) ? d : null;
	}

	private static boolean praised(Store st, String shareId, String discussId, String consumerId) {
		for (JsonObject p : st.where("sharePraises", "share_id", shareId)) {
			if (AccountApi.str(p, "discuss_id").equals(discussId) && AccountApi.str(p, "consumer_id").equals(consumerId)) {
				return true;
			}
		}
		return false;
	}
}
