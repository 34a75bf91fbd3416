/*
 * Shows a full-screen, focusable popup where the user types a distance and then confirms or
 * cancels. The constructor inflates the layout and wires both buttons to onClick, so setCallback,
 * setBitmap and show all work on views that already exist. On confirm, onClick hands the typed
 * value as an int to the registered Callback and closes the popup. setBitmap waits for the
 * background ImageView to be laid out, and then setImgBitmap crops the stored bitmap to the view's
 * size, blurs it and displays it.
 */
package com.solvolin.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.solvolin.app.R;
import com.solvolin.utils.FastBlur;

public class UpdateKmDialog implements OnClickListener {

	private Context context;
	private PopupWindow mPopupWindow;

	private View parent;
	private EditText text1;
	private Button bt1;
	private Button bt2;
	private Bitmap bitmap;
	private ImageView img;
	private Callback callback;

	public interface Callback {
		public void oncallback(int distance);
	}

	public UpdateKmDialog(Context context, View parent) {
		this.context = context;
		this.parent = parent;
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle_btn:
			dismiss();
			break;
		case R.id.update_btn:
			// An empty field leaves the dialog open and fires nothing; otherwise the text is
			// parsed as an int, and the popup closes even when no callback is set.
			if (text1.getEditableText().toString().length() > 0) {
				if (callback != null) {
					callback.oncallback(Integer.parseInt(text1.getEditableText()
							.toString()));
				}
				dismiss();
			}
			break;
		default:
			break;
		}
	}

	private void init() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.updata_km_diaog, null);
		text1 = (EditText) view.findViewById(R.id.km);
		bt1 = (Button) view.findViewById(R.id.cancle_btn);
		bt2 = (Button) view.findViewById(R.id.update_btn);
		bt1.setOnClickListener(this);
		bt2.setOnClickListener(this);
		// -1 is MATCH_PARENT for both width and height; the last argument makes the window
		// focusable so the EditText can take keyboard input.
		mPopupWindow = new PopupWindow(view, -1, -1, true);
		// The alpha byte of this colour is 00, so the background drawable is fully transparent.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#00b7bbc2")));
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		img = (ImageView) view.findViewById(R.id.img);
	}

	public void setBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			this.bitmap = bitmap;
			img.postDelayed(new Runnable() {

				@Override
				public void run() {
					int height = img.getHeight();

					// Before layout the view reports a height of 0, so the task re-posts itself
					// every 10 ms until a real size exists.
					if (height <= 0) {
						img.postDelayed(this, 10);
					} else {
						setImgBitmap();
					}
				}
			}, 10);
		}

	}

	public void setImgBitmap() {

		int height = img.getHeight();
		int width = img.getWidth();
		int bwidth = this.bitmap.getWidth();
		int bheight = this.bitmap.getHeight();
		// Each axis uses the smaller of view and bitmap size, and the crop is centred: a 1080x1920
		// bitmap in a 1080x600 view gives x=0, y=660.
		width = bwidth < width ? bwidth : width;
		height = bheight < height ? bheight : height;
		int x = (bwidth - width) / 2;
		int y = (bheight - height) / 2;

		Bitmap bmp = Bitmap.createBitmap(this.bitmap, x, y, width, height);
		bmp = FastBlur.doBlurOfRenderScript(context, bmp, 20);

		img.setImageBitmap(bmp);

	}

	public void show() {
		if (parent != null)
			mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public void toggle() {
		if (!mPopupWindow.isShowing()) {
			show();
		} else
			dismiss();
	}

	public void dismiss() {

		mPopupWindow.dismiss();
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

}
