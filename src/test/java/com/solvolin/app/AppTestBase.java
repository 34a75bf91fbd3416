/*
 * Before each test, one StubServer per JVM is started on a free port, made the app's proxy, and
 * the app's shared HTTP client is patched once; login state is then reset. Tests drive screens
 * with launch and next, and wait for replies with idleUntil, which pumps the main looper because
 * replies are delivered there. After each test, settle drains late replies.
 */
package com.solvolin.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import com.loopj.android.http.AsyncHttpClient;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.utils.GlobalUser;

import org.apache.http.client.protocol.RequestProxyAuthentication;
import org.apache.http.impl.client.DefaultHttpClient;

import stubserver.StubServer;

/** Base of the app's tests: the stand-in server runs in-process and the app reaches it as its proxy. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Created by the first test that runs and kept for all later tests in the same JVM, since it
	 * is never stopped here; subclasses read its store under a lock on that store.
	 */
	protected static StubServer server;

	@Before
	public void startServer() throws Exception {
		// The class lock makes the null check and the creation one step, so two setups cannot
		// start two servers or patch the client twice.
		synchronized (AppTestBase.class) {
			if (server == null) {
				server = new StubServer().start(0);
				server.useAsProxy();
				// loopj runs all the app's requests in one shared HttpContext, and this host's httpclient 4.5 reads
				// "the" connection back from it (user token, proxy auth): a request that meets another's released
				// connection there fails ("Connection has been shut down") and its reply is lost
				Field client = BaseClient.class.getDeclaredField("client");
				client.setAccessible(true);
				// get(null) works because BaseClient.client is static; the DefaultHttpClient under
				// the AsyncHttpClient is the object whose shared context the requests use.
				DefaultHttpClient http = (DefaultHttpClient) ((AsyncHttpClient) client.get(null)).getHttpClient();
				http.setUserTokenHandler(context -> null);
				http.removeRequestInterceptorByClass(RequestProxyAuthentication.class);
			}
		}
		// each test starts as a new process of the app would: logged out
		App.setIsLogin(false);
		// Login state is held in statics that outlive a test in the same JVM, so without this
		// reset a test would inherit the previous test's user.
		GlobalUser.setUser(null);
	}

	/** Lets the replies of this test's last requests land here rather than in the next test. */
	@After
	public void settle() throws InterruptedException {
		// Fifteen rounds of idle plus a 20 ms sleep give about 300 ms for background replies to be
		// posted and run.
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Runs the main looper until the condition holds (replies come back on it); fails after 10 s. */
	protected static void idleUntil(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Idling runs every task posted so far before the check, so a condition that is
			// already true returns without any sleep.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt becomes a test failure, so an interrupted wait is never taken for
				// success.
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** Builds and starts an activity from the intent its callers send. */
	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		// setup takes the activity through create, start and resume, so its views exist when it is
		// returned.
		return c.setup().get();
	}

	/** The activity the given one started last, built and started. */
	protected static Activity next(Activity from) {
		// Taking the intent removes it from the shadow's record, so a second call does not return
		// it again.
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null) {
			throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
			return launch(cls, i);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
