/* Stand-in server: pictures. Uploads are kept in memory; any ".../image/<name>" path serves one. */
package stubserver;

import java.util.HashMap;
import java.util.Map;

public class Images {
	static final Map<String, byte[]> files = new HashMap<String, byte[]>();

	static void register(StubServer s) {
		// uploads and the picture paths are written by the areas that need them
	}
}
