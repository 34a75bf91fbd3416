/*
 * Adds one tagged View, as high as the status bar, to the top of the decor view and keeps it in
 * statusBarView; the setters only show, hide or colour that view. The view is found again by its
 * tag, so a second manager for the same activity reuses the first one's view.
 */
package com.solvolin.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Colours the area behind a translucent status bar with a view laid at the top of the window.
 */
public class SystemBarTintManager {
	private static final String TAG_TINT = "SystemBarTintManager.statusBar";
	private final View statusBarView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View view = decor.findViewWithTag(TAG_TINT);
		if (view == null) {
			int height = 0;
			// The height comes from the platform's status_bar_height dimension. If the lookup
			// finds nothing, the view stays 0 high.
			int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (id > 0) {
				height = activity.getResources().getDimensionPixelSize(id);
			}
			view = new View(activity);
			view.setTag(TAG_TINT);
			// Hidden until setStatusBarTintEnabled(true) is called.
			view.setVisibility(View.GONE);
			decor.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
		}
		statusBarView = view;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintColor(int color) {
		statusBarView.setBackgroundColor(color);
	}
}
