/*
 * Resizes a bitmap to an exact width and height with a scaling Matrix, and stretches it if the two
 * ratios differ.
 */
package com.solvolin.libs.selectimgpic;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap size changes (share thumbnails).
 */
public class BitmapTransTools {

	/** The picture scaled to width x height; null stays null. */
	public static Bitmap transImage(Bitmap bitmap, double width, double height) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// The x and y factors are separate, so a 200x100 picture asked for at 100x100 gets 0.5 and
		// 1.0 and is squeezed. The filter flag smooths the result.
		matrix.postScale((float) (width / w), (float) (height / h));
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}
}
