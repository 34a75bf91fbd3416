/*
 * Abstract list adapter that keeps a public touch flag and passes each change made through
 * setOnTouching to one optional listener; subclasses still supply the four BaseAdapter methods.
 */
package com.solvolin.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BaseControAdapter extends BaseAdapter {

	public boolean isOnTouching = false;
	private IsOnTouchingListen touchingListen;

	public void setTouchingListen(IsOnTouchingListen touchingListen) {
		this.touchingListen = touchingListen;
	}

	/**
	 * Assigning isOnTouching directly skips the listener; only this setter notifies it.
	 */
	public void setOnTouching(boolean isOnTouching) {
		this.isOnTouching = isOnTouching;
		if (touchingListen != null) {
			touchingListen.setIsTouching(isOnTouching);
		}
	}

	@Override
	public abstract int getCount();

	@Override
	public abstract Object getItem(int position);

	@Override
	public abstract long getItemId(int position);

	@Override
	public abstract View getView(int position, View view, ViewGroup parent);

	public static interface IsOnTouchingListen {

		public void setIsTouching(boolean isOnTouching);

	}

}
