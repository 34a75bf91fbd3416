package com.solvolin.app;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

public class HttpsTest extends AppTestBase {
	@Test
	public void probe() throws Exception {
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.out.println("UNCAUGHT in " + t.getName()); e.printStackTrace(System.out); });
		System.out.println("PROBE sslsf=" + org.apache.http.conn.ssl.SSLSocketFactory.class.getProtectionDomain().getCodeSource());
		System.out.println("PROBE providers=" + java.util.Arrays.toString(java.security.Security.getProviders()));
		System.out.println("PROBE default ctx=" + javax.net.ssl.SSLContext.getDefault().getProvider());
		System.out.println("PROBE ts=" + System.getProperty("javax.net.ssl.trustStore"));
		AsyncHttpClient c = new AsyncHttpClient();
		c.setProxy("127.0.0.1", server.port());
		AtomicReference<Object> r = new AtomicReference<>();
		c.post(RuntimeEnvironment.getApplication(), "https://api.carport.example/CarPort/CitySet", new StringEntity("city_id=1"), "application/x-www-form-urlencoded", new AsyncHttpResponseHandler() {
			@Override public void onSuccess(int s, Header[] h, byte[] b) { r.set(new String(b)); }
			@Override public void onFailure(int s, Header[] h, byte[] b, Throwable e) { e.printStackTrace(System.out); r.set(e); }
		});
		try { Thread.sleep(3000); } catch (Exception e) {}
		for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			System.out.println("THREAD " + e.getKey().getName());
			for (StackTraceElement el : e.getValue()) System.out.println("    " + el);
		}
		idleUntil("reply", () -> r.get() != null);
		System.out.println("PROBE result=" + r.get());
	}
}
