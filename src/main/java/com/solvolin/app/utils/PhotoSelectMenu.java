package com.solvolin.app.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.solvolin.app.R;

/**
 * Full-screen popup for taking a picture, choosing from the album, or cancelling. The choice
 * reaches the listener as an index.
 */
public class PhotoSelectMenu extends PopupWindow implements View.OnClickListener {

	private View conentView;
	private Context context;
	private OnPhotoItemClickListener onItemClickListener;

	public PhotoSelectMenu(Activity context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.menu_photo_select, null);
		setContentView(conentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		// Focusable plus outside-touchable lets the back key and outside touches dismiss the
		// popup.
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		initView();
	}

	private void initView() {
		conentView.findViewById(R.id.takeapic).setOnClickListener(
				this);
		conentView.findViewById(R.id.album).setOnClickListener(this);
		conentView.findViewById(R.id.cancel).setOnClickListener(this);

	}

	/**
	 * Acts as a toggle: calling it while shown dismisses instead.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.LEFT, 0, 0);
		} else {
			super.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.takeapic:
			// Index 0 is the camera and 1 is the album. Cancel reports nothing to the listener.
			onShareItem(0);
			break;
		case R.id.album:
			
			onShareItem(1);
			break;

		default:
			break;
		}
		// Every click, cancel included, closes the menu after the listener has run.
		this.dismiss();
	}

	public interface OnPhotoItemClickListener {
		void onItemClick(int id);
	}

	public void setOnItemClickListener(
			OnPhotoItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	private void onShareItem(int id) {
		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(id);
		}
	}

}
