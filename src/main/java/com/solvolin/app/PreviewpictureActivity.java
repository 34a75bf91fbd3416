/*
 * Shows a Bitmap handed over in the launching Intent in a DragImageView scaled to the screen width
 * and, when the caller asks for it, offers a delete menu. A global layout listener gives the view
 * its usable screen size once the status bar height can be read. Choosing delete returns result
 * code 5 with "hasphoto" false and finishes, and onDestroy recycles the bitmap.
 */
package com.solvolin.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvolin.app.widget.DragImageView;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("ClickableViewAccessibility")
public class PreviewpictureActivity extends BaseActivity implements OnClickListener{
	private DragImageView dragImageView;
	private Bitmap bm;
	/**
	 * Defaults only; onCreate overwrites both with the real display size before they are used.
	 */
	private int displayHeight = 480;
	private int displayWidth = 320;
	/**
	 * Status bar height in pixels; zero means it has not been measured yet, which is what the
	 * layout listener checks.
	 */
	private int state_height;
	private ViewTreeObserver viewTreeObserver;
	/**
	 * Read from the "callDelect" extra; open() never sets it, so only callers that build their own
	 * Intent get the delete button.
	 */
	boolean callDelect = false;
	private View menu;
	
	public static void open(Context context, Bitmap bm){
		Intent intent = new Intent(context, PreviewpictureActivity.class);
		intent.putExtra("photo", bm);
		context.startActivity(intent);
	}
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sideslipping = false;
		setContentView(R.layout.activity_previewpicture);
	
		Intent intent = getIntent();
		bm = intent.getParcelableExtra("photo");
		callDelect = intent.getBooleanExtra("callDelect", false);
		
		dragImageView = (DragImageView) findViewById(R.id.imageView1);

		WindowManager wm = this.getWindowManager();
		displayWidth = wm.getDefaultDisplay().getWidth();
		displayHeight = wm.getDefaultDisplay().getHeight();
		
		// Both axes use displayWidth divided by the bitmap width, so the aspect ratio is kept; a
		// 1080 px wide screen and a 540 px wide bitmap give a scale of 2.0 on X and Y.
		dragImageView.setScaleX((float) displayWidth/bm.getWidth());
		dragImageView.setScaleY((float) displayWidth/bm.getWidth());
		dragImageView.setImageBitmap(bm);
		dragImageView.setmActivity(this);       //建立与DragImageView类关联
		
	
		
		viewTreeObserver = dragImageView.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListener(){
			@Override
			public void onGlobalLayout() {
				// Global layout fires on every layout pass, so the zero check makes the size
				// hand-off happen once, after frame.top first reads nonzero.
				if(state_height==0){
					//获取状况栏高度
					Rect frame = new Rect();
					PreviewpictureActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
					state_height = frame.top;
					// The view gets the height below the status bar, for example 1920 - 72 = 1848.
					dragImageView.setScreen_H(displayHeight-state_height);
					dragImageView.setScreen_W(displayWidth);
				}
			}
		});
		
		TextView right_nav_btn = (TextView)findViewById(R.id.right_nav_btn);
		right_nav_btn.setOnClickListener(this);
		if(callDelect){
			right_nav_btn.setVisibility(View.VISIBLE);
		}
		
		menu = findViewById(R.id.menu);
		menu.findViewById(R.id.delet).setOnClickListener(this);
		menu.findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}
	
	
	@Override
	protected void onDestroy() {
		// Guards against a null or already recycled bitmap, so a second onDestroy path cannot
		// recycle twice.
		if(bm != null && !bm.isRecycled()){
			bm.recycle();
			bm = null;
		}
		super.onDestroy();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_nav_btn:
			menu.setVisibility(View.VISIBLE);
			break;
		case R.id.cancel:
			menu.setVisibility(View.INVISIBLE);
			break;
		case R.id.delet:
			MobclickAgent.onEvent(this, "clickAsk_PictureDelete");
			Intent intent = new Intent();
			intent.putExtra("hasphoto", false);
			// Result code 5 with "hasphoto" false is how the caller learns the picture was
			// deleted.
			PreviewpictureActivity.this.setResult(5, intent);
			finish();
			break;
		}
	}
	
}
