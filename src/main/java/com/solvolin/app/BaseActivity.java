/*
 * Common base for the app's screens. onCreate registers the screen with App, and onDestroy closes
 * the progress dialog and then unregisters it. The overridden setContentView applies the status
 * bar tint and wires up the view that finishBtn names, so subclasses must set translucent and
 * statusBarTintColor before calling it. dispatchTouchEvent sees every gesture after the views have
 * handled it. It finishes the screen on a long enough rightward swipe, unless sideslipping is off
 * or the swipe started on a view passed to disableBack.
 */
package com.solvolin.app;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.solvolin.app.widget.NetProcessingDialog;
import com.solvolin.utils.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: back button, status bar tint, the request progress dialog, swipe
 * right to close, and registration with App so that App.activityExit() can close every screen.
 */
public abstract class BaseActivity extends FragmentActivity {

	/** Swipe right closes the screen (set false where the screen itself scrolls sideways). */
	protected boolean sideslipping = true;
	/** Translucent status bar tinted with statusBarTintColor; set before setContentView. */
	protected boolean translucent = true;
	protected int statusBarTintColor = 0xFF5D86C9;
	/** True once onDestroy has run. */
	protected boolean isDestory = false;
	protected boolean onBack = false;

	/**
	 * Created on first show and then reused for every later show.
	 */
	private NetProcessingDialog netProcDiag;
	private final List<View> noBackViews = new ArrayList<View>();
	private float downX;
	private float downY;
	private boolean swipeBlocked;

	/**
	 * Id of the view that closes the screen, or null when there is none.
	 */
	protected Integer finishBtn() {
		return null;
	}

	/**
	 * Called once after onCreate has finished, with the views set up.
	 */
	protected void onViewInitOver() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().onActivityCreat(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Below SDK 19, or with translucent off, the window is left unchanged.
		if (translucent && Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// The first child of the content frame is the layout just inflated. Letting it fit
			// system windows keeps it from lying under the now translucent status bar.
			View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
			if (root != null) {
				root.setFitsSystemWindows(true);
			}
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(statusBarTintColor);
		}
		// A null id, or an id not present in the layout, gets no close handler.
		Integer id = finishBtn();
		View back = id == null ? null : findViewById(id);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// onPostCreate runs after onCreate and onStart, so subclasses see every view already set
		// up.
		onViewInitOver();
	}

	@Override
	protected void onDestroy() {
		// Set first so callbacks arriving during teardown can check it.
		isDestory = true;
		closeNetProcDiag();
		App.getInstance().activityFinish(this);
		super.onDestroy();
	}

	public void showNetProcDiag() {
		// Skipped once the screen is finishing.
		if (!isFinishing()) {
			netProcDiag().show();
		}
	}

	public void showNetProcDiag(String msg) {
		if (!isFinishing()) {
			netProcDiag().show(msg);
		}
	}

	public void closeNetProcDiag() {
		// Does nothing if the dialog was never created or is already hidden, so onDestroy can
		// always call it.
		if (netProcDiag != null && netProcDiag.isShowing()) {
			netProcDiag.dismiss();
		}
	}

	private NetProcessingDialog netProcDiag() {
		if (netProcDiag == null) {
			netProcDiag = new NetProcessingDialog(this);
		}
		return netProcDiag;
	}

	/**
	 * A swipe that starts on this view (slider, map) does not close the screen.
	 */
	protected void disableBack(View v) {
		// Null views are ignored.
		if (v != null) {
			noBackViews.add(v);
		}
	}

	/**
	 * Plain Activity.finish(), skipping what subclasses add to finish().
	 */
	public void superFinish() {
		super.finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The event always reaches the views first, and their result is returned unchanged; the
		// swipe check never consumes the event.
		boolean handled = super.dispatchTouchEvent(ev);
		// Checked after the views had the event: a view may turn sideslipping off while touched.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// A gesture is blocked from its start if sideslipping is off or it begins inside a
			// view given to disableBack.
			swipeBlocked = !sideslipping || onNoBackView((int) downX, (int) downY);
			break;
		case MotionEvent.ACTION_MOVE:
			// Sticky for the whole gesture: once sideslipping is seen off during a move, the
			// release cannot close the screen.
			swipeBlocked |= !sideslipping;
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			float dy = Math.abs(ev.getY() - downY);
			// Closes only on a rightward swipe longer than a third of the window width and less
			// than half as tall as it is wide. On a 1080 px window, dx 400 with dy 150 closes,
			// while dx 400 with dy 250 does not.
			if (!swipeBlocked && sideslipping && dx > getWindow().getDecorView().getWidth() / 3 && dy < dx / 2) {
				finish();
			}
			break;
		default:
			break;
		}
		return handled;
	}

	private boolean onNoBackView(int x, int y) {
		Rect rect = new Rect();
		for (View v : noBackViews) {
			// Hidden views and views with no visible area never block a swipe.
			if (v.isShown() && v.getGlobalVisibleRect(rect) && rect.contains(x, y)) {
				return true;
			}
		}
		return false;
	}
}
