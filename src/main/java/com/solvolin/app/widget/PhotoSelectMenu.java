/*
 * Full-screen popup for choosing where a photo comes from: two options report an index to a
 * registered listener and a cancel option does nothing, and each of the three closes the popup. It
 * can also show a blurred crop of a supplied bitmap in its img view; setBitmap re-posts a runnable
 * every 10 ms until img has a height (or the popup stops showing), then setImgBitmap crops from
 * the bottom, blurs and displays it.
 */
package com.solvolin.app.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.solvolin.app.R;
import com.solvolin.utils.FastBlur;

/**
 * 选择头像的控件
 * 
 */
public class PhotoSelectMenu extends PopupWindow implements
		View.OnClickListener {

	private Activity context;
	private View conentView;
	private ImageView img;
	private Bitmap bitmap;
	/**
	 * Busy flag for setBitmap: 1 while a blur job is pending, reset to 0 when it runs, so
	 * overlapping calls are dropped.
	 */
	private int numb;
	private OnPhotoItemClickListener onItemClickListener;

	public PhotoSelectMenu(Activity context) {
		this.numb = 0;
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		conentView = inflater.inflate(R.layout.menu_photo_select, null);

		setContentView(conentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		update();

		initView();
	}

	/**
	 * 设置各点击监听事件
	 */
	private void initView() {
		conentView.findViewById(R.id.takeapic).setOnClickListener(this);
		conentView.findViewById(R.id.album).setOnClickListener(this);
		conentView.findViewById(R.id.cancel).setOnClickListener(this);
		img = (ImageView) conentView.findViewById(R.id.img);
	}

	/**
	 * 设置完图片后最后一定要把numb设成0
	 * 
	 * @param bitmap
	 */
	public PhotoSelectMenu setBitmap(Bitmap bitmap) {
		if (bitmap != null && numb <= 0) {
			numb++;
			this.bitmap = bitmap;
			img.postDelayed(new Runnable() {
				@Override
				public void run() {
					int iH = img.getHeight();
					// Retrying continues only while the popup is visible; once it is not showing,
					// the else branch runs the crop at once with whatever size img has.
					if (iH <= 0 && isShowing()) {
						img.postDelayed(this, 10);
					} else {
						setImgBitmap();
						numb = 0;
					}
				}
			}, 10);
		}
		return this;
	}

	private void setImgBitmap() {
		int iH = img.getHeight();
		int iW = img.getWidth();
		int bW = bitmap.getWidth();
		int bH = bitmap.getHeight();
		// Same bottom-anchored crop as the share menu: a 720x1280 bitmap in a 720x400 view gives
		// y=880, the bottom 400 rows.
		iW = bW < iW ? bW : iW;
		iH = bH < iH ? bH : iH;
		int y = bH - iH;

		Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, y, iW, iH);
		newBitmap = FastBlur.doBlurOfRenderScript(
				context, newBitmap, 20f);
		img.setImageBitmap(newBitmap);
	}

	/**
	 * 显示popupWindow
	 * 
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// Shown at the parent window's left edge; with MATCH_PARENT width and height it covers
			// the whole window. A second call while showing closes it.
			PhotoSelectMenu.super.showAtLocation(parent, Gravity.LEFT, 0, 0);
		} else {
			this.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// takeapic reports index 0 and album reports index 1; cancel reports nothing.
		switch (v.getId()) {
		case R.id.takeapic:
			onShareItem(0);
			break;
		case R.id.album:
			onShareItem(1);
			break;
		case R.id.cancel:
			break;
		}
		dismiss();
	}

	public interface OnPhotoItemClickListener {
		public void onItemClick(int index);
	}

	public void setOnItemClickListener(
			OnPhotoItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * With no listener registered a choice is dropped silently, though the popup still closes.
	 */
	private void onShareItem(int type) {
		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(type);
		}
	}

}
