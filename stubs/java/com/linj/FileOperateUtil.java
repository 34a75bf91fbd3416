/*
 * Stand-in for the com.linj camera library's file helper: pictures live in the "images" folder
 * under the app's files dir; a name resolves to its path there, a path loads as a Bitmap.
 */
package com.linj;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class FileOperateUtil {

	private FileOperateUtil() {
	}

	/** Absolute path of the picture with this file name (an absolute path is returned as it is). */
	public static String getPathOfName(Context context, String name) {
		if (name == null) {
			return null;
		}
		if (name.startsWith("/")) {
			return name;
		}
		File dir = new File(context.getFilesDir(), "images");
		dir.mkdirs();
		return new File(dir, name).getAbsolutePath();
	}

	/** The picture at this path, or null when there is none. */
	public static Bitmap getBitmapOfFilePath(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}
}
