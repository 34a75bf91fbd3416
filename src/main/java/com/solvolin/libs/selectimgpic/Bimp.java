/*
 * Keeps the pictures picked for one post in static lists that the pickers and the posting screen
 * share, and turns a picked file into an upload-ready bitmap. loadBitmap first decodes a path at a
 * power-of-two sample size, and zipBitmap then scales the result to at most MAX_SIDE and
 * round-trips it through JPEG. cleanBitmap resets drr, bmp and max together, so the next post
 * starts with no pictures.
 */
package com.solvolin.libs.selectimgpic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for one post, shared by the pickers and the screen that posts them: drr holds
 * the file paths, bmp the compressed bitmaps in the same order, max how many paths of drr have
 * already been turned into bitmaps (IssueGdAdapter.update loads the rest).
 */
public class Bimp {

	public static int max = 0;
	public static List<String> drr = new ArrayList<String>();
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();

	/** Longest side of a picture as it is kept and uploaded. */
	private static final int MAX_SIDE = 1024;

	/** Scales a picture down to MAX_SIDE and re-encodes it as JPEG, the form it is uploaded in. */
	public static Bitmap zipBitmap(Bitmap bitmap) throws IOException {
		if (bitmap == null) {
			throw new IOException("no picture");
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int side = Math.max(w, h);
		if (side > MAX_SIDE) {
			// The aspect ratio is kept: 4000x3000 gives scale 0.256 and so 1024x768, and
			// Math.max(1, ...) stops a very thin side from rounding down to 0 pixels.
			float scale = (float) MAX_SIDE / side;
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
					Math.max(1, Math.round(h * scale)), true);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.close();
		byte[] data = out.toByteArray();
		// Decoding the JPEG bytes back gives the bitmap as it will be uploaded. A null decode
		// means the bytes could not be read, and it becomes an IOException.
		Bitmap zipped = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (zipped == null) {
			throw new IOException("cannot compress the picture");
		}
		return zipped;
	}

	/** Reads a picked file, sampled down by powers of two close to MAX_SIDE. */
	public static Bitmap loadBitmap(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This pass only fills outWidth and outHeight, so the sample size is chosen before any
		// pixels are allocated.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample doubles while the sampled long side is still above twice MAX_SIDE. A
		// 5000-pixel side gives 5000, then 2500, then 1250, so the sample is 4, and zipBitmap
		// scales the rest of the way.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE * 2) {
			sample *= 2;
		}
		// A fresh Options object, so inJustDecodeBounds is off for the real decode.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new IOException("cannot read " + path);
		}
		return bitmap;
	}

	/** Forgets every picked picture. */
	public static void cleanBitmap() {
		drr.clear();
		bmp.clear();
		max = 0;
	}
}
