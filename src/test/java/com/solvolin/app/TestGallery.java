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

import javax.imageio.ImageIO;

/** The device's gallery (MediaStore) for the picture picker: one PNG picture. */
final class TestGallery extends ContentProvider {
	private final String path;

	private TestGallery(String path) {
		this.path = path;
	}

	static void holdOnePicture() {
		try {
			File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery_photo.png");
			ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
			ShadowContentResolver.registerProviderInternal("media", new TestGallery(photo.getAbsolutePath()));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		c.addRow(new Object[] { path });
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
