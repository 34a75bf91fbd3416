package com.solvolin.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images into ImageViews: http(s) URLs on a background thread with a memory cache, and
 * "drawable://<resource id>" from the app's resources.
 */
public class BitmapLoader {
	private static final String DRAWABLE = "drawable://";
	/**
	 * Sized in kilobytes: an eighth of the heap limit, so 256 MB of max memory gives a 32768 KB
	 * budget, with each entry weighing its bitmap's byte count / 1024.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount() / 1024;
		}
	};
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	/** The URL each view waits for; touched on the main thread only. */
	private static final Map<ImageView, String> waiting = new WeakHashMap<ImageView, String>();

	public static void displayImage(Context context, final String url, final ImageView imageView) {
		// Cleared first, so any earlier download for this view is dropped even when this call
		// returns early.
		waiting.remove(imageView);
		if (url == null || imageView == null) {
			return;
		}
		if (url.startsWith(DRAWABLE)) {
			int id = drawableId(url);
			if (id != 0) {
				imageView.setImageResource(id);
			}
			return;
		}
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Other schemes are ignored, and the view keeps whatever it showed.
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			return;
		}
		// A view reused for another URL before this one arrives keeps the later one.
		waiting.put(imageView, url);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = download(url);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Applied only if the view still waits for this same URL; a failed
						// download (null) still clears the wait but leaves the image as it was.
						if (url.equals(waiting.get(imageView))) {
							waiting.remove(imageView);
							if (loaded != null) {
								imageView.setImageBitmap(loaded);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Loads on the calling thread (callers use a worker thread); null when it fails.
	 */
	public static Bitmap loadImageSync(Context context, String url) {
		if (url == null) {
			return null;
		}
		if (url.startsWith(DRAWABLE)) {
			int id = drawableId(url);
			// Resource bitmaps are decoded fresh each time and never cached.
			return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
		}
		Bitmap bitmap = cache.get(url);
		return bitmap != null ? bitmap : download(url);
	}

	public static void clear() {
		cache.evictAll();
	}

	private static int drawableId(String url) {
		try {
			return Integer.parseInt(url.substring(DRAWABLE.length()));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(15 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			if (bitmap != null) {
				cache.put(url, bitmap);
			}
			return bitmap;
		} catch (Exception e) {
			Sysout.log("BitmapLoader", "failed " + url + ": " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
