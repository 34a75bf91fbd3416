/*
 * Stand-in for the com.mengle widget library's confirm dialog: a yes/no AlertDialog whose buttons
 * call OnClickListener.onPositiveClick() / onNegativeClick(); cancelling it counts as negative.
 */
package com.mengle.lib.wiget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ConfirmDialog {

	public interface OnClickListener {
		void onPositiveClick();

		void onNegativeClick();
	}

	private ConfirmDialog() {
	}

	public static AlertDialog open(Context context, String title, String message, OnClickListener listener) {
		return open(context, title, message, "取消", "确定", listener);
	}

	/** negativeText is the left button (e.g. "取消"), positiveText the right one (e.g. "继续添加"). */
	public static AlertDialog open(Context context, String title, String message, String negativeText,
			String positiveText, final OnClickListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (listener != null) {
							listener.onNegativeClick();
						}
					}
				})
				.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (listener != null) {
							listener.onPositiveClick();
						}
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						if (listener != null) {
							listener.onNegativeClick();
						}
					}
				})
				.create();
		dialog.show();
		return dialog;
	}
}
