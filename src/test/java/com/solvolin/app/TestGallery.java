/*
 * Writes PNG files to the app's cache directory and registers a provider under the media authority
 * through Robolectric's ShadowContentResolver, so the app's MediaStore queries list exactly those
 * files, one DATA row per path in writing order. hold must run before the code under test queries.
 */
package com.solvolin.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** The device's gallery (MediaStore) for the picture picker: PNG pictures of their own sizes. */
final class TestGallery extends ContentProvider {
	/**
	 * The same list that hold returns to the caller, not a copy.
	 */
	private final List<String> paths;

	private TestGallery(List<String> paths) {
		this.paths = paths;
	}

	static void holdOnePicture() {
		hold(1);
	}

	/** Puts n pictures in the gallery; returns their paths in the gallery's order. */
	static List<String> hold(int n) {
		try {
			List<String> paths = new ArrayList<String>();
			for (int i = 0; i < n; i++) {
				File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery" + i + ".png");
				// A width of 64 + i gives every picture a different size: hold(3) writes 64x48,
				// 65x48 and 66x48 as gallery0.png to gallery2.png.
				ImageIO.write(new BufferedImage(64 + i, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
				paths.add(photo.getAbsolutePath());
			}
			ShadowContentResolver.registerProviderInternal("media", new TestGallery(paths));
			return paths;
		} catch (Exception e) {
			// Any IO failure fails the test here instead of surfacing as a checked exception.
			throw new AssertionError(e);
		}
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// The URI, projection, selection, arguments and order are all ignored, so every query
		// lists every path.
		MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		for (String path : paths) {
			c.addRow(new Object[] { path });
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
