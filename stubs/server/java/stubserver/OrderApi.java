/* Stand-in server: the endpoints of one area of the app. */
package stubserver;

public class OrderApi {
	static void register(StubServer s) {
	}
}
