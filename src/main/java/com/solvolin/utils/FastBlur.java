/*
 * Blurs a bitmap with two one-dimensional box blurs: along rows from pixels into tmp, then along
 * columns from tmp back into pixels. Together they average a square of side 2r+1. blurLine keeps
 * running channel sums, so each output pixel costs the same whatever the radius.
 */
package com.solvolin.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap (backgrounds of dialogs and menus) with two box-blur passes in Java.
 */
public class FastBlur {

	public static Bitmap doBlurOfRenderScript(Context context, Bitmap src, float radius) {
		if (src == null) {
			return null;
		}
		// The radius is truncated and clamped to 1..25: 0.5 becomes 1 and 40 becomes 25.
		int r = Math.max(1, Math.min(25, (int) radius));
		int w = src.getWidth();
		int h = src.getHeight();
		int[] pixels = new int[w * h];
		src.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		// For rows, step 1 walks along a row and next w jumps to the next row. The column pass
		// swaps the two, so one method covers both directions.
		blurLine(pixels, tmp, w, h, r, 1, w);	// rows
		blurLine(tmp, pixels, h, w, r, w, 1);	// columns
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(pixels, 0, w, 0, 0, w, h);
		return out;
	}

	/**
	 * Averages each pixel with r neighbours on each side along one direction. len pixels per line,
	 * lines lines; step moves along a line, next moves to the next line.
	 */
	private static void blurLine(int[] in, int[] out, int len, int lines, int r, int step, int next) {
		for (int line = 0; line < lines; line++) {
			int base = line * next;
			long a = 0, red = 0, g = 0, b = 0;
			int count = 0;
			// The window is primed with pixels 0..r, clipped to the line length, because pixel 0
			// has nothing to its left.
			for (int i = 0; i <= r && i < len; i++) {
				int c = in[base + i * step];
				// The unsigned shift keeps the alpha byte from being sign-extended, and the sums
				// are long.
				a += c >>> 24; red += (c >> 16) & 0xFF; g += (c >> 8) & 0xFF; b += c & 0xFF;
				count++;
			}
			for (int i = 0; i < len; i++) {
				// The window is [i-r, i+r] clipped to the line, and count is its size, so edge
				// pixels average fewer neighbours. With r 1 on a 3-pixel line: out[0] averages p0
				// and p1, out[1] averages p0, p1 and p2, and out[2] averages p1 and p2.
				out[base + i * step] = (int) ((a / count) << 24 | (red / count) << 16 | (g / count) << 8 | (b / count));
				// After pixel i is written, the window slides by one: i+r+1 comes in and i-r goes
				// out, ready for i+1.
				int add = i + r + 1;
				if (add < len) {
					int c = in[base + add * step];
					a += c >>> 24; red += (c >> 16) & 0xFF; g += (c >> 8) & 0xFF; b += c & 0xFF;
					count++;
				}
				int remove = i - r;
				if (remove >= 0) {
					int c = in[base + remove * step];
					a -= c >>> 24; red -= (c >> 16) & 0xFF; g -= (c >> 8) & 0xFF; b -= c & 0xFF;
					count--;
				}
			}
		}
	}
}
