/*
 * Shows an about screen with the app's version name, a tap-to-call row and a hidden particle
 * effect on the logo image. It also routes image results returned from camera, picker or file
 * activities into a crop screen or a bitmap load. onCreate reads the version into curVersion
 * before the label shows it. The tap counter idx and the running ParticleSystem are fields shared
 * by the logo listener and its delayed stop.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.solvolin.app.utils.OtherUtils;
import com.solvolin.libs.activity.CameraActivity;
import com.solvolin.libs.selectimgpic.Bimp;
import com.solvolin.libs.selectimgpic.TestPicActivity;
import com.solvolin.utils.LibraryUtils;
import com.linj.FileOperateUtil;
import com.plattysoft.leonids.ParticleSystem;

import net.loonggg.piccut.CutBmpActivity;

public class AboutActivity extends BaseActivity {
	public static void open(Context context) {
		Intent intent = new Intent(context, AboutActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		translucent = false;
		LibraryUtils.NoStatusBar(this);
		setContentView(R.layout.about_layout);
		findViewById(R.id.tel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OtherUtils.call(AboutActivity.this, "4001234567");
			}
		});
		try {
			// If the package lookup fails, curVersion keeps its initial fallback text, so the
			// label still renders.
			PackageInfo   pInfo=this.getPackageManager().getPackageInfo(this.getPackageName(),0);  
		    curVersion =pInfo.versionName;  
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		TextView textName=(TextView) findViewById(R.id.textName);
		textName.setText("Android "+curVersion+"版本");
		findViewById(R.id.imageView1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				idx++;
				// every tenth tap shows a short particle effect
				if(idx==10){
					idx=0;
					// Stops any effect still running from an earlier tenth tap before starting a
					// new one, so only one system emits at a time.
					if (setFadeOut!=null) {
						setFadeOut.stopEmitting();
						setFadeOut = null;
					}
					// Each of the 100 particles lives 3000 ms, and emitWithGravity then releases
					// 30 per second from the view's bottom edge.
					setFadeOut = new ParticleSystem(AboutActivity.this, 100, R.drawable.icon_min, 3000)
					  	            .setAcceleration(0.00013f, 90)
					  	            .setSpeedByComponentsRange(0f, 0f, 0.05f, 0.1f)
					  	            .setFadeOut(200, new AccelerateInterpolator());
					setFadeOut.emitWithGravity(v, Gravity.BOTTOM,30);
					// Stops emission 3000 ms later and clears the field so the next tenth tap
					// starts fresh.
					v.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if (setFadeOut!=null) {
								setFadeOut.stopEmitting();
								setFadeOut = null;
							}
						}
					}, 3000);
				}
			}
		});
	}
	int idx=0;
	String curVersion = "版本号获取失败";
	private ParticleSystem setFadeOut;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera results are matched by result code only, while picker and code-248 results need
		// the request code to equal the result code. The picker branch takes the first path in
		// Bimp.drr, so that list must be non-empty.
		if(resultCode==CameraActivity.RESULT_CODE&&data!=null){
			String imgName=data.getStringExtra("imgName");
			String imgPath=FileOperateUtil.getPathOfName(this,imgName);
			CutBmpActivity.open(this, imgPath,1,200);
		}else if(requestCode==TestPicActivity.REQUEST_CODE&&requestCode==resultCode){
			String imgPath=Bimp.drr.get(0);
			CutBmpActivity.open(this, imgPath,1,200);
		}else if(requestCode==248&&requestCode==resultCode&&data!=null){
			String filePath=data.getStringExtra("filePath");
			FileOperateUtil.getBitmapOfFilePath(filePath);
		}
	}
	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}
}
