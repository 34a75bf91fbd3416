/*
 * Starts the app the way the launcher does and follows the first-run path to home. It waits for
 * the banners and a banner's picture, then draws the home window to a 480×800 PNG and prints its
 * path. The splash is run in 100 ms clock steps until it finishes; after that each screen is
 * reached through next, with the intro pages skipped only when they are shown.
 */
package com.solvolin.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Not part of the suite (the pom leaves it out): `mvn test -Dtest=StartApp` starts the app from its launcher
 * intent with the stand-in server running, goes on as a first run would to the home screen, and leaves a
 * screenshot of it in target/screenshots/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.solvolin.app");
		Activity screen = launch(SplashActivity.class, launcher);
		// There is no limit on this loop: the clock keeps moving until the splash finishes.
		while (!screen.isFinishing()) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		screen = next(screen);
		// The intro pages come up only on a first run. Index 3 is their last page, the one whose
		// button goes on to home.
		if (screen instanceof StartActivity) {
			((ViewPager) screen.findViewById(R.id.start_view)).setCurrentItem(3);
			screen.findViewById(R.id.btn).performClick();
			screen = next(screen);
		}
		Activity home = screen;
		// The banner indicator gets one child per banner, so any child shows the banner list has
		// come in.
		idleUntil("the banners", () -> ((LinearLayout) home.findViewById(R.id.viewGroup)).getChildCount() > 0);
		ViewPager banners = (ViewPager) home.findViewById(R.id.welfare);
		// A banner page exists before its picture loads; the wait ends only when the first page's
		// image has a drawable.
		idleUntil("a banner's picture", () -> banners.getChildCount() > 0
				&& ((ImageView) banners.getChildAt(0)).getDrawable() != null);

		View root = home.getWindow().getDecorView();
		// the device's part: the status bar's height as the window's top inset, which the host leaves out
		int bar = home.getResources().getDimensionPixelSize(
				home.getResources().getIdentifier("status_bar_height", "dimen", "android"));
		// Applying the top inset before measuring makes layout leave room for the status bar, as
		// on a device.
		root.dispatchApplyWindowInsets(new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, bar, 0, 0)).build());
		// EXACTLY specs fix the root at 480×800 whatever the views ask for, matching the bitmap
		// below.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File out = new File("target/screenshots/home.png");
		// Creates target/screenshots on the first run; the result is ignored and the stream opened
		// below fails if it could not be made.
		out.getParentFile().mkdirs();
		try (FileOutputStream f = new FileOutputStream(out)) {
			// PNG is lossless, so the quality argument has no effect; the stream is closed by
			// try-with-resources.
			shot.compress(Bitmap.CompressFormat.PNG, 100, f);
		}
		System.out.println("screenshot of " + home.getClass().getName() + ": " + out.getAbsolutePath());
	}
}
