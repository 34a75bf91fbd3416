/*
 * Base for the filter drop-downs: subclasses inflate their layout here, fill it, and set the
 * protected callback and stateChange. toggle shows the popup under the anchor and signals onshow;
 * every dismissal, whether from choose, a tap outside or toggle, reaches onDismiss and signals
 * ondismiss. choose dismisses before reporting, so the callback runs with the popup already
 * closed.
 */
package com.solvolin.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * What the filter tabs' drop-downs share: a full-width popup from a layout, shown under its tab by
 * toggle. A chosen entry is reported by name and value; the tab hears when it shows and goes.
 */
public abstract class DropDownDialog extends PopupWindow implements PopupWindow.OnDismissListener {

	public interface Callback {
		void oncallback(String name, int value);
	}

	public interface StateChange {
		void ondismiss();

		void onshow();
	}

	protected Context context;
	protected View view;
	private View anchor;
	protected Callback callback;
	protected StateChange stateChange;

	protected DropDownDialog(Context context, View anchor, int layout) {
		super(context);
		this.context = context;
		this.anchor = anchor;
		view = LayoutInflater.from(context).inflate(layout, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable and outside-touchable lets a tap outside or the back key dismiss the
		// popup.
		setFocusable(true);
		setOutsideTouchable(true);
		setOnDismissListener(this);
	}

	/** A tap beside the list closes the drop-down. */
	protected void closeOnTapBeside() {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * The capture of the screen below the tabs becomes the backdrop; top is the tab's height.
	 */
	public void setBitmap(Bitmap bitmap, int top) {
		view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
		// The popup height becomes the capture's height minus the tab height, so a 1600 px capture
		// with top 120 gives 1480 px.
		setHeight(bitmap.getHeight() - top);
	}

	public void toggle() {
		if (isShowing()) {
			dismiss();
		} else {
			showAsDropDown(anchor);
			// onshow fires only when the popup is opened through toggle.
			if (stateChange != null) {
				stateChange.onshow();
			}
		}
	}

	/** Closes and reports the chosen entry. */
	protected void choose(String name, int value) {
		dismiss();
		if (callback != null) {
			callback.oncallback(name, value);
		}
	}

	@Override
	public void onDismiss() {
		if (stateChange != null) {
			stateChange.ondismiss();
		}
	}
}
