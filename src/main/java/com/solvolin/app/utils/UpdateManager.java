/*
 * Asks the server for the current app version and downloads the new package on a worker thread
 * into a fixed file. The package is kept only if its package name and signatures match the
 * installed app, and then the system installer is started. checkUpdate must succeed first, because
 * it is the only place downloadUrl is set. Download progress and results reach the callback
 * through updateHandler, while the version result is passed to the callback directly from the
 * request handler.
 */
package com.solvolin.app.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.solvolin.app.App;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.SimpleRequest;
import com.solvolin.app.network.respond.RespondDataSingle;
import com.solvolin.utils.ShowToast;
import com.umeng.analytics.AnalyticsConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.apache.http.Header;

public class UpdateManager {

	private String savefolder = "/sdcard/";
	public final static String UPDATE_SAVENAME = "temp.apk";

	private static final int UPDATE_CHECKCOMPLETED = 1;
	private static final int UPDATE_DOWNLOADING = 2;
	private static final int UPDATE_DOWNLOAD_ERROR = 3;
	private static final int UPDATE_DOWNLOAD_COMPLETED = 4;
	private static final int UPDATE_DOWNLOAD_CANCELED = 5;

	private Context ctx;
	private Boolean hasNewVersion;
	private String curVersion;
	private String newVersion;
	private int progress;
	private Boolean canceled;
	private String updateInfo;
	private String downloadUrl;
	private UpdateCallback callback;

	/**
	 * Reads the installed versionName once, at construction; checkUpdate compares against it.
	 */
	public UpdateManager(Context context, UpdateCallback updateCallback) {
		ctx = context;
		callback = updateCallback;
		canceled = false;
		this.getCurVersion();
	}

	public String getNewVersionName() {
		return newVersion;
	}

	public String getUpdateInfo() {
		return updateInfo;
	}

	private void getCurVersion() {
        try {
    		PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
    		this.curVersion = pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
        	Sysout.log("update", e.getMessage());
        	// Falling back to a fixed string keeps curVersion non-null, so the equals call in
        	// checkUpdate cannot throw.
        	this.curVersion = "1.1.1000";
        }
	}

	public void checkUpdate() {
		hasNewVersion = false;
		SimpleRequest request = new SimpleRequest(URLService.CheckAppVersion, SimpleRequest.TYPE_SINGLE);
		request.addParm("from", AnalyticsConfig.getChannel(App.getInstance()));
		request.request(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ShowToast.alertShortOfWhite(ctx, "网络异常");
			}

			@Override
			public void onSuccess(Object object) {
				RespondDataSingle result = (RespondDataSingle) object;
				// Any errCode other than "0" counts as failure: a toast is shown and the callback
				// is never called.
				if (!"0".equals(result.getErrCode())) {
					ShowToast.alertShortOfWhite(ctx, "检查更新失败 : " + result.getErrMsg());
					return;
				}
				String versionn = result.getStringItem("version");
				downloadUrl = result.getStringItem("url");
				// Compares for equality, not order: an installed 2.0 against a server 1.9 with a
				// non-empty url still reports an update.
				if (!curVersion.equals(versionn)) {
					if (downloadUrl != null && !downloadUrl.isEmpty()) {
						callback.checkUpdateCompleted(true, versionn);
					}
					else {
						callback.checkUpdateCompleted(false, versionn);
					}
				}
				else {
					callback.checkUpdateCompleted(false, versionn);
				}
			}
		});
	}

	public void update() {
		File apkFile = new File(savefolder, UPDATE_SAVENAME);
		// Checked again at install time, so a file replaced after the download check is still
		// refused.
		if (!hasSameSignature(apkFile)) {
			ShowToast.alertShortOfWhite(ctx, "安装包校验失败");
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		ctx.startActivity(i);
	}

	private boolean hasSameSignature(File apkFile) {
		PackageManager pm = ctx.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// Returns false before comparing signers if the archive is unreadable, has no signatures,
		// or names another package.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !ctx.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals requires the same number of signatures, in the same order, each equal.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void downloadPackage() {
		new Thread() {
			public void run() {
				try {
					URL url = new URL(downloadUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();

					File ApkFile = new File(savefolder, UPDATE_SAVENAME);

					if (ApkFile.exists()) {
						ApkFile.delete();
					}

					FileOutputStream fos = new FileOutputStream(ApkFile);
					boolean finished = false;
					int count = 0;
					byte[] buf = new byte[512];
					while (true) {
						int numread = is.read(buf);
						count += numread;
						// Percentage of the reported content length: with length 1024, the first
						// 512-byte read gives count 512 and progress 50.
						progress = (int) (((float) count / length) * 100);
						// Sent before the end-of-stream test, so every read posts a progress
						// event, the last one included.
						updateHandler.sendMessage(updateHandler
								.obtainMessage(UPDATE_DOWNLOADING));

						if (numread <= 0) {
							finished = true;
							break;
						}
						fos.write(buf, 0, numread);
						// Cancel is checked only between chunks, so one more chunk can be written
						// after cancelDownload, and the loop ends with finished still false.
						if (canceled) {
							break;
						}
					}
					if (canceled) {
						updateHandler.sendEmptyMessage(UPDATE_DOWNLOAD_CANCELED);
					}
					fos.close();
					is.close();
					// Only a fully read stream reaches the signature check; a cancelled download
					// keeps its partial file and skips the check.
					if (finished) {
						if (hasSameSignature(ApkFile)) {
							updateHandler.sendEmptyMessage(UPDATE_DOWNLOAD_COMPLETED);
						} else {
							ApkFile.delete();
							updateHandler.sendMessage(updateHandler.obtainMessage(UPDATE_DOWNLOAD_ERROR, "安装包校验失败"));
						}
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
					updateHandler.sendMessage(updateHandler.obtainMessage(UPDATE_DOWNLOAD_ERROR, e.getMessage()));
				} catch (IOException e) {
					e.printStackTrace();
					updateHandler.sendMessage(updateHandler.obtainMessage(UPDATE_DOWNLOAD_ERROR, e.getMessage()));
				}

			}
		}.start();
	}

	public void cancelDownload() {
		// canceled is only cleared in the constructor, so any later download on this instance also
		// stops after its first chunk.
		canceled = true;
	}

	/**
	 * Created with no Looper argument, so handleMessage runs on the constructing thread's looper,
	 * and the manager must be built on a thread that has one.
	 */
	Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATE_CHECKCOMPLETED:
					callback.checkUpdateCompleted(hasNewVersion, newVersion);
					break;
				case UPDATE_DOWNLOADING:
					callback.downloadProgressChanged(progress);
					break;
				case UPDATE_DOWNLOAD_COMPLETED:
					callback.downloadCompleted(true, "");
					break;
				case UPDATE_DOWNLOAD_CANCELED:
					callback.downloadCanceled();
					break;
				case UPDATE_DOWNLOAD_ERROR:
					// The text is the exception message or the verification message put in
					// msg.obj; a null obj becomes an empty string.
					callback.downloadCompleted(false, msg.obj != null ? msg.obj.toString() : "");
					break;
			}
		}
	};

	public interface UpdateCallback {
		public void checkUpdateCompleted(Boolean hasUpdate, CharSequence updateInfo);

		public void downloadProgressChanged(int progress);

		public void downloadCompleted(Boolean sucess, CharSequence errorMsg);

		public void downloadCanceled();
	}

}
