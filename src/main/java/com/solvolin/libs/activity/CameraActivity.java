/*
 * Opens the requested camera in onResume and releases it in onPause, starting the preview only
 * once both the camera and the surface exist, whichever comes second. The shutter takes one
 * picture at a time; onPictureTaken writes the JPEG bytes to a file named from the current time
 * and returns that name. A failed write re-arms the shutter and restarts the preview. Cancel, or a
 * camera that will not open, finishes without a result.
 */
package com.solvolin.libs.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.linj.FileOperateUtil;
import com.solvolin.app.R;
import com.solvolin.utils.ShowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes one photo and saves it under a new name where FileOperateUtil.getPathOfName finds it; the
 * caller gets result code 1360 with the name in extra "imgName".
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback,
		View.OnClickListener, Camera.PictureCallback {

	/**
	 * Used both as the request code for startActivityForResult and as the result code passed to
	 * setResult.
	 */
	public static final int RESULT_CODE = 1360;

	/** back: the camera on the back of the device, else the one facing the user. */
	public static void open(Activity activity, boolean back) {
		Intent intent = new Intent(activity, CameraActivity.class);
		intent.putExtra("back", back);
		activity.startActivityForResult(intent, RESULT_CODE);
	}

	private Camera camera;
	private SurfaceHolder holder;
	private boolean taking = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		SurfaceView preview = (SurfaceView) findViewById(R.id.camera_preview);
		preview.getHolder().addCallback(this);
		findViewById(R.id.camera_shutter).setOnClickListener(this);
		findViewById(R.id.camera_cancel).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		int facing = getIntent().getBooleanExtra("back", true) ? Camera.CameraInfo.CAMERA_FACING_BACK
				: Camera.CameraInfo.CAMERA_FACING_FRONT;
		// Falls back to camera 0 when no camera faces the requested way.
		int id = 0;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				id = i;
				break;
			}
		}
		try {
			camera = Camera.open(id);
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			ShowToast.alertShortOfWhite(this, getString(R.string.camera_failed));
			finish();
			return;
		}
		startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startPreview() {
		// Called from both onResume and surfaceCreated; whichever runs later actually starts the
		// preview.
		if (camera == null || holder == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Dropping the holder keeps a later onResume from binding the preview to a destroyed
		// surface.
		this.holder = null;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.camera_shutter) {
			if (camera != null && !taking) {
				// taking blocks repeated shutter taps until the picture is saved or the save
				// fails.
				taking = true;
				camera.takePicture(null, null, this);
			}
		} else {
			finish();
		}
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		String imgName = System.currentTimeMillis() + ".jpg";
		File file = new File(FileOperateUtil.getPathOfName(this, imgName));
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			ShowToast.alertShortOfWhite(this, getString(R.string.camera_save_failed));
			taking = false;
			// takePicture stops the preview, so it is restarted here to allow another try.
			camera.startPreview();
			return;
		}
		Intent result = new Intent();
		result.putExtra("imgName", imgName);
		setResult(RESULT_CODE, result);
		finish();
	}
}
