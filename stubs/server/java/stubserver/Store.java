/* Stand-in server: the data, in memory, seeded at start from stubs/server/data.json. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {
	private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
	private long nextId = 1000;

	static Store load() {
		Store s = new Store();
		try (Reader r = open()) {
			JsonObject seed = JsonParser.parseReader(r).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
				List<JsonObject> rows = s.table(e.getKey());
				for (JsonElement row : e.getValue().getAsJsonArray()) {
					rows.add(row.getAsJsonObject());
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read the seed data", e);
		}
		return s;
	}

	/** data.json beside the sources (stubs/server), or on the class path. */
	private static Reader open() throws Exception {
		String dir = System.getProperty("stubserver.data", "stubs/server/data.json");
		File f = new File(dir);
		if (!f.exists()) {
			f = new File(System.getProperty("user.dir"), "stubs/server/data.json");
		}
		return new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8);
	}

	/** The rows of one collection (created empty when new). */
	public List<JsonObject> table(String name) {
		List<JsonObject> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<JsonObject>();
			tables.put(name, t);
		}
		return t;
	}

	public JsonObject find(String table, String key, String value) {
		for (JsonObject row : table(table)) {
			if (row.has(key) && !row.get(key).isJsonNull() && row.get(key).getAsString().equals(value)) {
				return row;
			}
		}
		return null;
	}

	public List<JsonObject> where(String table, String key, String value) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject row : table(table)) {
			if (row.has(key) && !row.get(key).isJsonNull() && row.get(key).getAsString().equals(value)) {
				out.add(row);
			}
		}
		return out;
	}

	public long nextId() {
		return ++nextId;
	}

	public String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public JsonObject userByToken(String token) {
		return token == null || token.isEmpty() ? null : find("users", "token", token);
	}

	public static JsonArray array(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		for (JsonObject r : rows) {
			a.add(r);
		}
		return a;
	}
}
