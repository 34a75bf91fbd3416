/*
 * A progress dialog that ignores taps outside it; plain show() uses DEFAULT_MESSAGE, and
 * show(String) sets a custom message first.
 */
package com.solvolin.app.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The small "please wait" dialog shown while a request runs.
 */
public class NetProcessingDialog extends ProgressDialog {
	private static final String DEFAULT_MESSAGE = "加载中...";

	public NetProcessingDialog(Context context) {
		super(context);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		show(DEFAULT_MESSAGE);
	}

	public void show(String message) {
		setMessage(message);
		super.show();
	}
}
