/* Stand-in server: the reply envelopes the app's parsers read. */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public class Json {
	private static final Gson GSON = new Gson();

	/** Envelope of request(): {"error_code":"0","error_message":"...","data":data}. */
	public static JsonObject ok(Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("error_code", "0");
		o.addProperty("error_message", "ok");
		if (data != null) {
			o.add("data", tree(data));
		}
		return o;
	}

	/** Envelope of newRequest(): {"error":"1","data":data}. */
	public static JsonObject ok1(Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("error", "1");
		o.addProperty("error_code", "0");
		o.addProperty("error_message", "ok");
		if (data != null) {
			o.add("data", tree(data));
		}
		return o;
	}

	public static JsonObject fail(String code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("error_code", code);
		o.addProperty("error", "0");
		o.addProperty("error_message", message);
		return o;
	}

	/** One page of a list: {"list":[...],"pageInfo":{...}}; pageNum counts from 1. */
	public static JsonObject page(List<JsonObject> all, int pageNum, int pageSize) {
		if (pageNum < 1) pageNum = 1;
		if (pageSize < 1) pageSize = 10;
		int total = all.size();
		int totalPage = Math.max(1, (total + pageSize - 1) / pageSize);
		int from = Math.min(total, (pageNum - 1) * pageSize);
		int to = Math.min(total, from + pageSize);
		JsonArray list = new JsonArray();
		for (JsonObject e : all.subList(from, to)) {
			list.add(e);
		}
		JsonObject info = new JsonObject();
		info.addProperty("currentPage", pageNum);
		info.addProperty("totalPage", totalPage);
		info.addProperty("pageSize", pageSize);
		info.addProperty("alarmCount", total);
		info.addProperty("pageStartRow", from);
		info.addProperty("pageEndRow", to);
		JsonObject o = new JsonObject();
		o.add("list", list);
		o.add("pageInfo", info);
		return o;
	}

	public static JsonObject page(List<JsonObject> all, Req req) {
		return page(all, req.getInt("pageNum", 1), req.getInt("pageSize", 10));
	}

	public static JsonElement tree(Object data) {
		return data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data);
	}

	/** A shallow object from key, value pairs. */
	public static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.add(String.valueOf(kv[i]), tree(kv[i + 1]));
		}
		return o;
	}
}
