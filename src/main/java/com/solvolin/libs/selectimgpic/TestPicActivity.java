/*
 * Lists every image path in the media store, newest first, leaving out paths already in Bimp.drr,
 * as a grid of thumbnails the user ticks and unticks. Ticks are capped at limit, which is the
 * caller's "max" minus what drr already holds. The done button shows the count and is enabled only
 * while at least one picture is ticked. Done appends the ticked paths to drr before finishing, and
 * the caller, started through open(), reads drr when the result arrives.
 */
package com.solvolin.libs.selectimgpic;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.solvolin.app.R;
import com.solvolin.utils.ShowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks pictures from the device's images. The picked paths are added to Bimp.drr, so that Bimp.drr
 * holds at most the "max" the caller passes; the caller gets result code 249, the request code
 * open() uses. Leaving without a pick sets no result.
 */
public class TestPicActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	/**
	 * This value is both the request code in open() and the result code set on done, so a caller
	 * can compare either one with it.
	 */
	public static final int REQUEST_CODE = 249;
	private static final int DEFAULT_MAX = 5;

	public static void open(Activity activity) {
		open(activity, DEFAULT_MAX);
	}

	public static void open(Activity activity, int max) {
		Intent intent = new Intent(activity, TestPicActivity.class);
		intent.putExtra("max", max);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	private List<String> paths = new ArrayList<String>();
	private List<String> selected = new ArrayList<String>();
	private int limit;
	private Button done;
	private PicAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_pic);
		// With max 5 and 3 paths already in drr, 2 more can be ticked. If drr holds more than max,
		// limit is negative and every new tick is refused.
		limit = getIntent().getIntExtra("max", DEFAULT_MAX) - Bimp.drr.size();

		// Only the DATA column, the file path, is read, and DATE_MODIFIED DESC puts the newest
		// images first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Null paths and paths already picked are skipped, so this screen cannot add a
				// path to drr twice.
				if (path != null && !Bimp.drr.contains(path)) {
					paths.add(path);
				}
			}
			cursor.close();
		}

		findViewById(R.id.select_pic_empty).setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
		findViewById(R.id.select_pic_back).setOnClickListener(this);
		done = (Button) findViewById(R.id.select_pic_done);
		done.setOnClickListener(this);
		GridView grid = (GridView) findViewById(R.id.select_pic_grid);
		adapter = new PicAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		showCount();
	}

	private void showCount() {
		// A negative limit shows as 0, so the label never shows a negative maximum.
		done.setText(getString(R.string.select_pic_done_count, selected.size(), Math.max(limit, 0)));
		done.setEnabled(!selected.isEmpty());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = paths.get(position);
		// Unticking always works. A new tick past limit only shows a toast and returns without
		// redrawing the grid.
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() >= limit) {
			ShowToast.alertShortOfWhite(this, getString(R.string.select_pic_max, Math.max(limit, 0)));
			return;
		} else {
			selected.add(path);
		}
		adapter.notifyDataSetChanged();
		showCount();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.select_pic_done && !selected.isEmpty()) {
			// addAll keeps the tick order, so drr ends with the pictures in the order they were
			// ticked.
			Bimp.drr.addAll(selected);
			setResult(REQUEST_CODE);
		}
		// Back, or done with nothing ticked, closes the screen with no result set.
		finish();
	}

	/** The device's pictures as small thumbnails, each with its picked mark. */
	private class PicAdapter extends BaseAdapter {
		/**
		 * Thumbnails by path. thumb() fills the map on first use, and getView removes an entry
		 * when its row view is reused for another path.
		 */
		private Map<String, Bitmap> thumbs = new HashMap<String, Bitmap>();

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public String getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String path = paths.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(TestPicActivity.this).inflate(R.layout.item_select_pic,
						parent, false);
			} else if (convertView.getTag() != null && !path.equals(convertView.getTag())) {
				thumbs.remove(convertView.getTag());
			}
			// The path in the tag tells the next reuse which thumbnail to evict.
			convertView.setTag(path);
			((ImageView) convertView.findViewById(R.id.select_pic_image)).setImageBitmap(thumb(path));
			((ImageView) convertView.findViewById(R.id.select_pic_check)).setImageResource(selected
					.contains(path) ? R.drawable.selectpic_checked : R.drawable.selectpic_unchecked);
			return convertView;
		}

		private Bitmap thumb(String path) {
			// containsKey is used, not a null check, so a file that failed to decode is stored as
			// null and is not decoded again on every redraw.
			if (!thumbs.containsKey(path)) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				// The long side is divided by 200 for thumbnails of about 200 pixels: 4000x3000
				// gives 20. Pictures under 400 pixels, and a failed bounds read, get 1.
				options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 200);
				options.inJustDecodeBounds = false;
				thumbs.put(path, BitmapFactory.decodeFile(path, options));
			}
			return thumbs.get(path);
		}
	}
}
