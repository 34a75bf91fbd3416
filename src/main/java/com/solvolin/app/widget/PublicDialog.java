/*
 * Reusable confirm/cancel dialog with a title, a message and a blurred background image,
 * configured through chained setters that return the dialog. It cannot be closed by the back key
 * or by touching outside, and its buttons only call OnPublicDialogClick, so the caller must
 * dismiss it. setBitmap waits for img to be measured, re-posting every 10 ms while the dialog is
 * showing, then setImgBitmap blurs a centred crop into it. onTouch darkens a button's text while
 * it is pressed.
 */
package com.solvolin.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvolin.app.R;
import com.solvolin.utils.FastBlur;

public class PublicDialog extends Dialog implements View.OnClickListener,
		View.OnTouchListener {
	private TextView textTitle;
	private TextView textContent;
	private TextView textConfirm;
	private TextView textCancel;
	private ImageView img;
	private Bitmap bitmap;
	/**
	 * Busy flag for setBitmap: 1 while a blur job is pending, back to 0 when it ends, whether or
	 * not an image was drawn.
	 */
	private int numb = 0;
	public OnPublicDialogClick onPublicDialogClick;

	public PublicDialog(Context context) {
		super(context, R.style.Dialog_NoBg);
		// Neither back nor an outside touch closes the dialog, and the button handlers do not
		// dismiss it either.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_public);
		textTitle = (TextView) findViewById(R.id.textTitle);
		textContent = (TextView) findViewById(R.id.textContent);
		textConfirm = (TextView) findViewById(R.id.textConfirm);
		textCancel = (TextView) findViewById(R.id.textCancel);
		img = (ImageView) findViewById(R.id.img);
		textConfirm.setOnClickListener(this);
		textCancel.setOnClickListener(this);
		textConfirm.setOnTouchListener(this);
		textCancel.setOnTouchListener(this);
	}

	/**
	 * 设置完图片后最后一定要把numb设成0
	 * 
	 * @param b
	 */
	public PublicDialog setBitmap(Bitmap b) {
		if (b != null && numb <= 0) {
			numb++;
			this.bitmap = b;
			img.postDelayed(new Runnable() {
				@Override
				public void run() {
					int iH = img.getHeight();
					// Retries every 10 ms until the image has a height, and stops retrying once
					// the dialog is not showing (then there is nothing to draw into).
					if (iH <= 0 && isShowing()) {
						img.postDelayed(this, 10);
					} else {
						// Reached with a height of 0 only when the dialog stopped showing;
						// skipping the crop then avoids building a bitmap with zero height.
						if (iH > 0) {
							setImgBitmap();
						}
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

		iW = bW < iW ? bW : iW;
		iH = bH < iH ? bH : iH;
		// The crop is centred, not bottom-aligned: a 1080x1920 bitmap in an 800x500 view gives
		// iW=800, iH=500, x=140 and y=710.
		int x = (bW - iW) / 2;
		int y = (bH - iH) / 2;
		Bitmap newBitmap = Bitmap.createBitmap(bitmap, x, y, iW, iH);
		newBitmap = FastBlur.doBlurOfRenderScript(getContext(),
				newBitmap, 20f);
		img.setImageBitmap(newBitmap);
	}

	public PublicDialog setTitle(String title) {
		// A null or empty title hides the title view entirely, so the message moves up in its
		// place.
		if (TextUtils.isEmpty(title)) {
			textTitle.setVisibility(View.GONE);
		} else {
			textTitle.setVisibility(View.VISIBLE);
			textTitle.setText(title);
		}
		return this;
	}

	public PublicDialog setContent(String content) {
		textContent.setText(content);
		return this;
	}

	public PublicDialog setTextSize(int size) {
		// TextView.setTextSize with one argument reads the value in scaled pixels (sp).
		textContent.setTextSize(size);
		return this;
	}

	public PublicDialog setConfirmBtnText(String confirmText) {
		textConfirm.setText(confirmText);
		return this;
	}

	public PublicDialog setCancelBtnText(String cancelText) {
		textCancel.setText(cancelText);
		return this;
	}

	public PublicDialog setOnPublicDialogClick(
			OnPublicDialogClick onPublicDialogClick) {
		this.onPublicDialogClick = onPublicDialogClick;
		return this;
	}

	@Override
	public void onClick(View v) {
		// Only reports the click; it neither dismisses the dialog nor does anything when no
		// listener is set.
		switch (v.getId()) {
		case R.id.textCancel:
			if (onPublicDialogClick != null) {
				onPublicDialogClick.onCancelClick();
			}
			break;
		case R.id.textConfirm:
			if (onPublicDialogClick != null) {
				onPublicDialogClick.onConfirmClick();
			}
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		TextView tv = (TextView) v;
		// DOWN turns the text half-transparent black; MOVE keeps that colour; every other action,
		// such as UP or CANCEL, restores opaque black. Returning false lets the click listener
		// still receive the tap.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tv.setTextColor(0x88000000);
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		default:
			tv.setTextColor(0xff000000);
		}
		return false;
	}

	public interface OnPublicDialogClick {
		public void onConfirmClick();

		public void onCancelClick();
	}
}
