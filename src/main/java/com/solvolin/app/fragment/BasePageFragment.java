/*
 * Subclasses override only the hooks they react to. The other hooks keep their empty defaults, and
 * onKeyUp goes on reporting every key as unused.
 */
package com.solvolin.app.fragment;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.solvolin.app.model.PushDataModel;
import com.solvolin.app.utils.UserCar;

/**
 * Base of the tab pages. The screen holding the pages calls these hooks; by default they do
 * nothing.
 */
public class BasePageFragment extends Fragment {

	/** The default car changed. */
	public void onCarInfoUpdated(UserCar car) {
	}

	/** A push message arrived. */
	public void onReceivePushMsg(PushDataModel model) {
	}

	/** A key from the screen; true when the page used it. */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/** A message from the screen to the page. */
	public void onPutMsg(int type, Object obj) {
	}
}
