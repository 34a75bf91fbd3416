/*
 * Stand-in for the loonggg picture-cut library: a small crop screen built in code. It shows the
 * centre crop (width/height = the ratio given, 1 = square) of the picture at the path given;
 * "确定" (android.R.id.button1) writes it, scaled to the size given, as a JPEG under the app's
 * files dir and returns result code 248 with the extra "filePath"; "取消" (android.R.id.button2)
 * or back returns RESULT_CANCELED.
 */
package net.loonggg.piccut;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CutBmpActivity extends Activity {

	/** Request code and result code of the crop screen. */
	public static final int CODE = 248;

	private static final String EXTRA_PATH = "path";
	private static final String EXTRA_RATIO = "ratio";
	private static final String EXTRA_SIZE = "size";

	private Bitmap cropped;
	private int outWidth;
	private int outHeight;

	/** ratio is the crop's width / height, size the width in pixels of the written picture. */
	public static void open(Activity activity, String path, float ratio, int size) {
		Intent intent = new Intent(activity, CutBmpActivity.class);
		intent.putExtra(EXTRA_PATH, path);
		intent.putExtra(EXTRA_RATIO, ratio);
		intent.putExtra(EXTRA_SIZE, size);
		activity.startActivityForResult(intent, CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra(EXTRA_PATH);
		float ratio = getIntent().getFloatExtra(EXTRA_RATIO, 1f);
		int size = getIntent().getIntExtra(EXTRA_SIZE, 200);
		if (ratio <= 0) {
			ratio = 1f;
		}
		if (size <= 0) {
			size = 200;
		}
		outWidth = size;
		outHeight = Math.max(1, Math.round(size / ratio));
		cropped = centreCrop(path, ratio);
		if (cropped == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		setContentView(buildView());
	}

	private View buildView() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xff000000);

		ImageView preview = new ImageView(this);
		preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
		preview.setImageBitmap(cropped);
		root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.CENTER);
		Button cancel = new Button(this);
		cancel.setId(android.R.id.button2);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		Button ok = new Button(this);
		ok.setId(android.R.id.button1);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		buttons.addView(cancel, lp);
		buttons.addView(ok, new LinearLayout.LayoutParams(lp));
		root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return root;
	}

	private void save() {
		File dir = new File(getFilesDir(), "cut");
		dir.mkdirs();
		File file = new File(dir, "cut_" + System.currentTimeMillis() + ".jpg");
		Bitmap out = Bitmap.createScaledBitmap(cropped, outWidth, outHeight, true);
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(file);
			out.compress(Bitmap.CompressFormat.JPEG, 90, stream);
		} catch (IOException e) {
			Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					// already written
				}
			}
		}
		Intent data = new Intent();
		data.putExtra("filePath", file.getAbsolutePath());
		setResult(CODE, data);
		finish();
	}

	/** The largest centred part of the picture with the given width / height ratio, or null. */
	private Bitmap centreCrop(String path, float ratio) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		BitmapFactory.Options options = new BitmapFactory.Options();
		int shorter = Math.min(bounds.outWidth, bounds.outHeight);
		int wanted = Math.max(outWidth, outHeight);
		options.inSampleSize = 1;
		while (shorter > 0 && shorter / (options.inSampleSize * 2) >= wanted) {
			options.inSampleSize *= 2;
		}
		Bitmap source = BitmapFactory.decodeFile(path, options);
		if (source == null || source.getWidth() <= 0 || source.getHeight() <= 0) {
			return null;
		}
		int w = source.getWidth();
		int h = source.getHeight();
		int cropW;
		int cropH;
		if ((float) w / h > ratio) {
			cropH = h;
			cropW = Math.max(1, Math.round(h * ratio));
		} else {
			cropW = w;
			cropH = Math.max(1, Math.round(w / ratio));
		}
		return Bitmap.createBitmap(source, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
	}
}
