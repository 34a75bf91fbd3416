/* Stand-in server: one request as the app sends it (form body k=v&k=v, raw UTF-8, not percent-encoded). */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Req {
	public final String path;
	public final byte[] raw;
	public final Map<String, String> form = new HashMap<String, String>();
	/** For Find/getData: the "what" and its "param" object; else null. */
	public final String what;
	public final JsonObject param;
	final Store store;

	Req(String path, byte[] raw, Store store) {
		this.path = path;
		this.raw = raw;
		this.store = store;
		String body = new String(raw, StandardCharsets.UTF_8);
		String w = null;
		JsonObject p = null;
		if (body.startsWith("json=")) {
			JsonObject json = JsonParser.parseString(body.substring(5)).getAsJsonObject();
			w = json.has("what") ? json.get("what").getAsString() : null;
			p = json.has("param") && json.get("param").isJsonObject() ? json.getAsJsonObject("param") : new JsonObject();
		} else if (!body.isEmpty() && !body.startsWith("--")) {
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		what = w;
		param = p;
	}

	/** A value sent as a form field or inside Find/getData's param; null when absent. */
	public String get(String name) {
		if (param != null && param.has(name) && !param.get(name).isJsonNull()) {
			JsonElement e = param.get(name);
			return e.isJsonPrimitive() ? e.getAsString() : e.toString();
		}
		return form.get(name);
	}

	public String get(String name, String def) {
		String v = get(name);
		return v == null || v.isEmpty() ? def : v;
	}

	public int getInt(String name, int def) {
		String v = get(name);
		try {
			return v == null ? def : (int) Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The user whose token came with the request, or null. */
	public JsonObject user() {
		return store.userByToken(get("token"));
	}
}
