/*
 * Stand-in for the app's backend, which can't be had: a small working server on the JDK's
 * com.sun.net.httpserver. The app reaches it as its HTTP proxy (http.proxyHost/http.proxyPort), so every
 * host name in the code arrives here unchanged; requests are routed by path alone. Data lives in memory,
 * seeded from stubs/server/data.json (Store). Each area of the app registers its endpoints in its own class.
 * The public port is a Front: plain requests go to an HttpServer, CONNECT tunnels (the https URLs) to an HttpsServer
 * with the certificate the build makes (system property stubserver.keystore); both route alike.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

	/** One endpoint: answers a request with a JSON object (or byte[] for a file). */
	public interface Handler {
		Object handle(Req req) throws Exception;
	}

	private final Map<String, Handler> paths = new HashMap<String, Handler>();
	private final Map<String, Handler> whats = new HashMap<String, Handler>();
	public final Store store;
	private HttpServer http;
	private HttpsServer https;
	private Front front;

	public StubServer() {
		store = Store.load();
		Images.register(this);
		AccountApi.register(this);
		CarApi.register(this);
		QuestionApi.register(this);
		ShopApi.register(this);
		OrderApi.register(this);
		TechnicianApi.register(this);
		ShareApi.register(this);
		ComplainApi.register(this);
		HomeApi.register(this);
	}

	/** Serves a path, e.g. "/car/consumers/newLogin"; a trailing slash is ignored. */
	public void path(String path, Handler handler) {
		paths.put(trim(path), handler);
	}

	/** Serves one "what" of the single Find/getData endpoint (json={"what":..,"param":{..}}). */
	public void what(String what, Handler handler) {
		whats.put(what, handler);
	}

	private static String trim(String path) {
		return path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
	}

	public StubServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();
		File keys = new File(System.getProperty("stubserver.keystore", "target/stubserver/server.p12"));
		if (keys.isFile()) {
			https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls(keys)));
			https.createContext("/", this::serve);
			https.setExecutor(http.getExecutor());
			https.start();
		} else {
			log("no certificate at " + keys + ": CONNECT (https) is refused");
		}
		front = new Front(port, http.getAddress().getPort(), https != null ? https.getAddress().getPort() : -1);
		log("stand-in server on 127.0.0.1:" + port());
		return this;
	}

	/** TLS with the build's key, by the first provider installed (inside Robolectric that is Conscrypt). */
	private static SSLContext tls(File keys) throws IOException {
		char[] pass = "stubserver".toCharArray();
		try (InputStream in = new FileInputStream(keys)) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, pass);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			return ctx;
		} catch (Exception e) {
			throw new IOException("certificate " + keys, e);
		}
	}

	public int port() {
		return front.port();
	}

	public void stop() {
		front.stop();
		http.stop(0);
		if (https != null) {
			https.stop(0);
		}
	}

	/** Points this JVM's HTTP traffic (the app's AsyncHttpClient and HttpURLConnection) at this server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
	}

	private void serve(HttpExchange ex) throws IOException {
		Object answer;
		int status = 200;
		try {
			Req req = new Req(ex.getRequestURI().getPath(), read(ex.getRequestBody()), store);
			Handler h = paths.get(trim(req.path));
			if (h == null && req.path.endsWith("/Find/getData")) {
				h = whats.get(req.what);
			}
			if (h == null && req.path.contains("/image/")) {
				h = Images::picture;
			}
			if (h == null) {
				status = 404;
				answer = Json.fail("404", "no endpoint " + req.path + (req.what != null ? " what=" + req.what : ""));
			} else {
				synchronized (store) {
					answer = h.handle(req);
				}
			}
			log(ex.getRequestMethod() + " " + req.path + (req.what != null ? " " + req.what : "") + " -> " + status);
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			answer = Json.fail("500", String.valueOf(e));
		}
		byte[] body;
		if (answer instanceof byte[]) {
			body = (byte[]) answer;
			ex.getResponseHeaders().set("Content-Type", "image/png");
		} else {
			body = (answer instanceof JsonElement ? answer.toString() : new Gson().toJson(answer))
					.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		}
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	public static void log(String line) {
		System.out.println("[server] " + line);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		new StubServer().start(port);
	}
}
