/*
 * Builds a multipart/form-data body by hand over HttpURLConnection. Each non-null bitmap becomes a
 * JPEG part at quality 80, and the closing boundary follows the last part. Both public methods
 * share upload and differ only in the target address and the number of images.
 */
package com.solvolin.app.network;

import android.graphics.Bitmap;

import com.solvolin.app.utils.IOUtils;
import com.solvolin.app.utils.Sysout;
import com.solvolin.app.utils.URLService;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;

/**
 * Uploads images as JPEG parts named "file" of a multipart POST. Blocking: callers run it on a
 * worker thread. Returns the reply body, or "" when the upload failed.
 */
public class FileImageUpload {
	/**
	 * Fixed once when the class loads, so every upload in the process uses the same boundary
	 * string.
	 */
	private static final String BOUNDARY = "----FileImageUpload" + System.currentTimeMillis();

	/** One image (portrait). */
	public static String uploadFile(Bitmap bitmap) {
		return upload(URLService.ImageUpLoad, Collections.singletonList(bitmap));
	}

	/** Several images (question, share, comment, complaint). */
	public static String uploadFileMore(List<Bitmap> bitmaps) {
		return upload(URLService.ImageUpLoadMore, bitmaps);
	}

	private static String upload(String url, List<Bitmap> bitmaps) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			for (int i = 0; i < bitmaps.size(); i++) {
				Bitmap bitmap = bitmaps.get(i);
				// Null bitmaps are skipped, but i still counts them, so each file name keeps its
				// list position: with a null at index 1, the parts are image0.jpg and image2.jpg.
				if (bitmap == null) {
					continue;
				}
				out.write(("--" + BOUNDARY + "\r\n"
						+ "Content-Disposition: form-data; name=\"file\"; filename=\"image" + i + ".jpg\"\r\n"
						+ "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			// Any status other than 200 gives the same empty result as an exception does.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			String body = IOUtils.toString(conn.getInputStream());
			Sysout.log("FileImageUpload", body);
			return body;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
