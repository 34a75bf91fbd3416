/*
 * Fills in and taps LoginActivity's own fields and buttons, and takes the SMS code from the
 * server's store where a person would read it on their phone.
 */
package com.solvolin.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.solvolin.app.utils.GlobalUser;

import org.robolectric.RuntimeEnvironment;

/**
 * Logs a user in the way the app does it, for any test: LoginActivity as LoginActivity.open starts it, the
 * phone typed, "get code" tapped (the stand-in server makes the code and keeps it), the code typed, "log in"
 * tapped, then the looper idled until the user info has come back and the screen has handed on.
 * Use inside a test of a class extending AppTestBase (the server must run): {@code TestLogin.login("13800000001")}.
 */
public final class TestLogin {
	private TestLogin() {
	}

	/** Logs in with this phone (11 digits; a new number becomes a user) and returns the logged-in user. */
	public static GlobalUser login(String phone) {
		// With null, no "to" extra is put on the intent.
		return login(phone, null);
	}

	/** As {@link #login(String)}, with the "to" extra LoginActivity.open would put (the caller's class name). */
	public static GlobalUser login(String phone, String to) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
		if (to != null) {
			intent.putExtra("to", to);
		}
		final LoginActivity login = AppTestBase.launch(LoginActivity.class, intent);
		((EditText) login.findViewById(R.id.username)).setText(phone);
		// Taken before the tap so the wait passes only for a code this tap made; an older row for
		// the same phone has a sentAt at or below it.
		final long before = System.nanoTime();
		login.findViewById(R.id.smscode).performClick();
		AppTestBase.idleUntil("the SMS code for " + phone, () -> sentAt(phone) > before);
		((EditText) login.findViewById(R.id.code)).setText(smsCode(phone));
		login.findViewById(R.id.login_btn).performClick();
		// Each part guards against a false pass: the phone check rejects a user already logged in
		// under another number, and the last part waits until the screen has finished or has
		// started the next activity.
		AppTestBase.idleUntil("the login of " + phone, () -> App.IsLogin() && GlobalUser.getUser() != null
				&& phone.equals(GlobalUser.getUser().getPhone())
				&& (login.isFinishing() || shadowOf(login).peekNextStartedActivity() != null));
		return GlobalUser.getUser();
	}

	/** When the stand-in server last made a code for this phone (System.nanoTime), or 0. */
	public static long sentAt(String phone) {
		// Locks the store object so the read does not interleave with other code that holds the
		// same monitor.
		synchronized (AppTestBase.server.store) {
			JsonObject row = AppTestBase.server.store.find("smsCodes", "number", phone);
			return row == null ? 0 : row.get("sentAt").getAsLong();
		}
	}

	/** The code the stand-in server made for this phone and keeps until a login spends it, or null. */
	public static String smsCode(String phone) {
		synchronized (AppTestBase.server.store) {
			JsonObject row = AppTestBase.server.store.find("smsCodes", "number", phone);
			return row == null ? null : row.get("code").getAsString();
		}
	}
}
