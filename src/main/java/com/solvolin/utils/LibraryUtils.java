/*
 * Static helpers with no shared state: text checks and clean-up, a relative time label for lists,
 * snapshots of an activity's window, a media scan request, a clipboard copy and IPv4 formatting.
 */
package com.solvolin.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LibraryUtils {

	/**
	 * Hides the status bar (full screen).
	 */
	public static void NoStatusBar(Activity activity) {
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Removes spaces, tabs and line breaks. Null gives "".
	 */
	public static String replaceBlank(String str) {
		// In Java regex, \s matches space, tab, newline, vertical tab, form feed and carriage
		// return. Other Unicode spaces stay.
		return str == null ? "" : str.replaceAll("\\s", "");
	}

	/**
	 * Keeps only letters A-Z, a-z and digits.
	 */
	public static String replaceNoWords(String str) {
		// Everything else goes, including CJK characters and accented letters; null gives "", as
		// in replaceBlank.
		return str == null ? "" : str.replaceAll("[^A-Za-z0-9]", "");
	}

	/**
	 * True when the text is made of letters A-Z, a-z and digits only.
	 */
	public static boolean isWords(String str) {
		// The + needs at least one character, so "" is false.
		return str != null && str.matches("[A-Za-z0-9]+");
	}

	public static boolean containsEmoji(String str) {
		if (str == null) {
			return false;
		}
		// Stepping by code point treats a surrogate pair as one character.
		for (int i = 0; i < str.length(); ) {
			int cp = str.codePointAt(i);
			// Counts as emoji any code point above U+FFFF, the Miscellaneous Symbols and Dingbats
			// blocks (U+2600 to U+27BF), variation selector U+FE0F and the zero-width joiner
			// U+200D. Other BMP symbols pass.
			if (Character.isSupplementaryCodePoint(cp) || (cp >= 0x2600 && cp <= 0x27BF)
					|| cp == 0xFE0F || cp == 0x200D) {
				return true;
			}
			i += Character.charCount(cp);
		}
		return false;
	}

	/**
	 * Time of a message for lists: "刚刚", "N分钟前", "HH:mm" today, "昨天 HH:mm", "MM-dd HH:mm" this
	 * year, else "yyyy-MM-dd".
	 */
	public static String formatDateBackShow(long millis) {
		long now = System.currentTimeMillis();
		long diff = now - millis;
		// Future times have a negative diff, so they skip both relative labels and reach the
		// calendar checks.
		if (diff >= 0 && diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff >= 0 && diff < 60 * 60 * 1000L) {
			// Minutes are rounded down: 5 min 30 s ago gives "5分钟前".
			return diff / (60 * 1000L) + "分钟前";
		}
		Calendar today = Calendar.getInstance();
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(millis);
		Date date = new Date(millis);
		if (today.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
			// Days are compared by day of year within one year, so "yesterday" across New Year
			// shows the full date.
			int days = today.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
			if (days == 0) {
				return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
			}
			if (days == 1) {
				return "昨天 " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
			}
			return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(date);
		}
		// Other years show only the date, without the time.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
	}

	/**
	 * Picture of the activity's window without the status bar (background of blurred dialogs).
	 */
	public static Bitmap GetActivityBitmap(Activity activity) {
		Bitmap bitmap = GetActivityBitmapHasTitle(activity);
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int top = frame.top;
		// frame.top is where the visible area starts below the status bar. The crop is skipped
		// when top is 0 or not inside the picture.
		if (top > 0 && top < bitmap.getHeight()) {
			bitmap = Bitmap.createBitmap(bitmap, 0, top, bitmap.getWidth(), bitmap.getHeight() - top);
		}
		return bitmap;
	}

	/**
	 * Picture of the whole window of the activity.
	 */
	public static Bitmap GetActivityBitmapHasTitle(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		int width = decor.getWidth();
		int height = decor.getHeight();
		// A decor view that has not been laid out reports 0, so the screen size is used instead.
		if (width <= 0 || height <= 0) {
			DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			width = dm.widthPixels;
			height = dm.heightPixels;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Draws the decor view and everything under it onto the new bitmap.
		decor.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Asks the media scanner to look at external storage again, so new photos show in pickers.
	 */
	public static void SendMediaMounted(Context context) {
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.fromFile(Environment.getExternalStorageDirectory())));
	}

	/**
	 * Replaces the primary clip with plain text labelled "text".
	 */
	public static void copy(String text, Context context) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	/**
	 * IPv4 address from the int that WifiInfo.getIpAddress() gives (lowest byte first).
	 */
	public static String intToIp(int ip) {
		// 0x0100A8C0 gives 192.168.0.1.
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}
}
