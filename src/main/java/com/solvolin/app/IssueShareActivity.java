/*
 * Composes an image share post: free text with a 150-character counter plus pictures held in the
 * static Bimp lists (drr paths, bmp bitmaps, max counter). Pictures come from the camera, written
 * to one fixed temp file and handled in onActivityResult, or from TestPicActivity, and onResume
 * and numbChenge keep the grid and add button in step with those lists. Posting runs in two
 * stages: updateBitmap validates the input and uploads the bitmaps on a background thread, then
 * updateMsg on the UI thread sends the returned URLs with the text to the share endpoint. isUping
 * links the stages and makes finish show a wait dialog instead of closing.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvolin.app.adapter.IssueGdAdapter;
import com.solvolin.app.fragment.ShareFragment;
import com.solvolin.app.model.UpdataImgMode;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.FileImageUpload;
import com.solvolin.app.network.SimpleRequest;
import com.solvolin.app.network.respond.RespondDataSingle;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.OtherUtils;
import com.solvolin.app.widget.PhotoSelectMenu;
import com.solvolin.app.widget.PublicDialog;
import com.solvolin.libs.selectimgpic.Bimp;
import com.solvolin.libs.selectimgpic.PhotoActivity;
import com.solvolin.libs.selectimgpic.TestPicActivity;
import com.solvolin.utils.ColateText;
import com.solvolin.utils.LibraryUtils;
import com.solvolin.utils.ShowToast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.apache.http.Header;

/**
 * 贴子分享
 * 
 */
public class IssueShareActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		IssueGdAdapter.NumbChengeListing, PhotoSelectMenu.OnPhotoItemClickListener {
	/**
	 * Request code that onActivityResult matches to recognise a camera capture.
	 */
	private static final int TAKE_PICTURE = 0;
	private View bar;
	private IssueGdAdapter adapter;
	private TextView textAddImg;
	private TextView textnum;
	private GridView gridShowImg;
	private EditText editContent;
	private PhotoSelectMenu selectMenu;
	private Uri imageUri;
	private String strContent = "";
	private UpdataImgMode updataImgMode;
	/**
	 * Set before the upload thread starts and cleared on any failure or server reply. While it is
	 * true, repeated taps on submit do nothing and finish only shows a dialog.
	 */
	private boolean isUping = false;
	private String path = "";// 拍照存放图片的地址
	private TextView right_nav_btn;

	public static void open(Context context) {
		Intent intent = new Intent(context, IssueShareActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_issue_share);
		LibraryUtils.SendMediaMounted(this);
		gridShowImg = (GridView) findViewById(R.id.gridShowImg);
		editContent = (EditText) findViewById(R.id.content);
		textnum = (TextView) findViewById(R.id.textnum);
		textAddImg = (TextView) findViewById(R.id.textAddImg);
		right_nav_btn = (TextView) findViewById(R.id.right_nav_btn);

		// The decor view serves as the anchor for the photo menu popup.
		bar = getWindow().getDecorView();
		selectMenu = new PhotoSelectMenu(this);
		selectMenu.setOnItemClickListener(this);
		right_nav_btn.setOnClickListener(this);
		textAddImg.setOnClickListener(this);
		gridShowImg.setOnItemClickListener(this);
		initView();
		adapter = new IssueGdAdapter(this);
		adapter.setNumbChengeListing(this);
		gridShowImg.setAdapter(adapter);
		gridShowImg.setOnItemClickListener(this);
		// Every camera capture is written to this one external-storage file, so each new shot
		// overwrites the previous file.
		String urlStr = "file://" + Environment.getExternalStorageDirectory().getPath() + "/temptech.jpg";
		imageUri = Uri.parse(urlStr);// 传递路径
		path = urlStr;
	}

	private void initView() {
		editContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the characters left, e.g. 40 typed gives "110".
				textnum.setText("" + (150 - s.length()));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_nav_btn:// 上传按钮
			updateBitmap();
			break;
		case R.id.textAddImg:// 添加图片按钮
			showMenu();
			break;

		default:
			break;
		}
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The Bimp lists are static and are filled by the picker activities, so the grid is
		// re-synced each time this screen returns to the front.
		if (Bimp.drr.size() == 0) {
			gridShowImg.setVisibility(View.GONE);
		} else {
			adapter.update();
			gridShowImg.setVisibility(View.VISIBLE);
		}
	}

	// 弹出添加图片菜单框
	private void showMenu() {
		// 隐藏软键盘
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		// A screenshot of the current screen is handed to the menu before it pops up.
		Bitmap bitmap = LibraryUtils.GetActivityBitmap(this);
		selectMenu.setBitmap(bitmap);
		selectMenu.showPopupWindow(bar);
	}

	// 进入选择图片界面
	private void enterChoosePhoto() {
		TestPicActivity.open(this);
	}

	/*
	 * 适配回调
	 */
	@Override
	public void numbChenge() {
		// The add button is disabled once five bitmaps are held, and the grid is hidden whenever
		// there are no paths.
		if (Bimp.bmp.size() >= 5) {
			textAddImg.setEnabled(false);
		} else {
			textAddImg.setEnabled(true);
		}

		if (Bimp.drr.size() == 0) {
			gridShowImg.setVisibility(View.GONE);
		} else {
			gridShowImg.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * 上传选择的图片
	 */
	private void updateBitmap() {
		if (isUping) {
			return;
		}

		strContent = editContent.getText().toString().trim();
		// Text is trimmed and its blanks replaced before the word check. Empty text is allowed;
		// only non-empty text is checked, and a hit from selectWord aborts with a toast.
		strContent = LibraryUtils.replaceBlank(strContent);

		if (strContent.length() > 0) {
			ColateText colateText = new ColateText(strContent);
			if (colateText.selectWord()) {
				ShowToast.alertShortOfWhite(this, getResources().getString(R.string.colate_text_show));
				return;
			}
		}

		// At least one picture path is required.
		if (Bimp.drr.size() == 0) {
			ShowToast.alertShortOfWhite(this, "您至少上传一张图片");
			return;
		}

		if (isUping) {
			ShowToast.alertShortOfWhite(this, "正在发布分享，请稍后");
			return;
		}
		OtherUtils.closeKey(this);
		isUping = true;
		ShareFragment.isUpdata = true;
		showNetProcDiag("上传图片中...");
		// The upload runs off the UI thread. Its parsed result is left in updataImgMode, and any
		// exception leaves it null, which updateMsg treats as a failed upload.
		new Thread() { // 提交分享 获取图片Url地址
			public void run() {
				try {
					List<Bitmap> bitmaps = Bimp.bmp;
					String json = FileImageUpload.uploadFileMore(bitmaps);
					updataImgMode = new Gson().fromJson(json, UpdataImgMode.class);
				} catch (Exception e) {
					e.printStackTrace();
					updataImgMode = null;
				}

				runOnUiThread(new Runnable() {
					public void run() {
						updateMsg();
					}
				});
			}
		}.start();
	}

	/*
	 * 上传数据
	 */
	private void updateMsg() {
		// 图片上传失败时结束上传状态
		if (updataImgMode == null || updataImgMode.data == null || updataImgMode.small == null) {
			isUping = false;
			closeNetProcDiag();
			ShowToast.alertShortOfWhite(this, "图片上传失败");
			return;
		}
		String image = "";
		String thumbnail = "";
		String consumer_id = GlobalUser.getUser().getId();

		List<String> listPath = updataImgMode.data;
		List<String> thumbnails = updataImgMode.small;

		// Builds matching comma-joined strings, e.g. data [a, b] and small [as, bs] give image
		// "a,b" and thumbnail "as,bs". small needs at least as many entries as data.
		for (int i = 0; i < listPath.size(); i++) {
			String url = listPath.get(i);
			String thumbnailUrl = thumbnails.get(i);
			if (i == 0) {
				image += url;
				thumbnail += thumbnailUrl;
			} else {
				image += "," + url;
				thumbnail += "," + thumbnailUrl;
			}
		}

		SimpleRequest request = new SimpleRequest("http://app-server.example/CarPort/ConsumerShare/share", SimpleRequest.TYPE_SINGLE);

		request.putParam("thumbnail", thumbnail);
		request.putParam("image", image);
		request.putParam("consumer_id", consumer_id);
		request.putParam("content", strContent);
		request.request(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onSuccess(Object object) {
				isUping = false;
				closeNetProcDiag();
				RespondDataSingle dataSingle = (RespondDataSingle) object;
				// Any code other than "1000" closes the screen. isUping is already false at this
				// point, so finish takes its cleanup path. The server's message is shown in every
				// case.
				if (!dataSingle.getErrCode().equals("1000")) {
					finish();
				}
				ShowToast.alertShortOfWhite(IssueShareActivity.this, dataSingle.getErrMsg());
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A server error just ends the busy state and closes the progress dialog, without
				// showing a message.
				isUping = false;
				closeNetProcDiag();
			}
		});
	}

	/*
	 * 九宫格添加图片按钮，需要预先判断
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cell just past the last bitmap is the add-image cell; any other cell opens
		// PhotoActivity with its index as "ID".
		if (position == Bimp.bmp.size()) {// 添加图片按钮
			showMenu();
		} else {
			Intent intent = new Intent(this, PhotoActivity.class);
			intent.putExtra("ID", position);
			startActivity(intent);
		}
	}

	private void onStartCutInCamera() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, TAKE_PICTURE);
	}

	/*
	 * 各种图片选择回调 点击更换图片时重置回调数据 bitmap 和max
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// The path is appended to drr and the compressed bitmap to bmp, and
			// max counts the new image.
			if (Bimp.drr.size() < 5 && resultCode == RESULT_OK) {
				Bitmap bitmap = decodeUriAsBitmap(imageUri);
				if (bitmap == null) {
					break;
				}
				// The path is added before compression, so if zipBitmap throws, drr keeps the path
				// while bmp gets no entry.
				Bimp.drr.add(path);
				try {
					Bimp.bmp.add(Bimp.zipBitmap(bitmap));// 加入拍照图片数组及图片数
				} catch (IOException e) {
					e.printStackTrace();
				}
				Bimp.max++;
				adapter.update();
			}
			break;

		default:
			break;
		}
	}

	// 解析图片
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			// decodeStream returns null for undecodable data, and the caller skips the capture in
			// that case.
			bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	@Override
	public void finish() {
		// While an upload is running, both dialog buttons only dismiss the dialog, so the activity
		// stays open.
		if (isUping) {
			final Bitmap bitmap = LibraryUtils.GetActivityBitmap(this);
			final PublicDialog publicDialog = new PublicDialog(this);
			publicDialog.setCancelable(true);
			publicDialog.setCanceledOnTouchOutside(true);
			publicDialog.setContent("请稍后返回...").setTitle("上传中...").setCancelBtnText("取消").setConfirmBtnText("确认")
					.setBitmap(bitmap).setOnPublicDialogClick(new PublicDialog.OnPublicDialogClick() {

						@Override
						public void onConfirmClick() {
							publicDialog.dismiss();
						}

						@Override
						public void onCancelClick() {
							publicDialog.dismiss();
						}
					}).show();
		} else {
			// The shared Bimp selection is passed to cleanBitmap before the activity closes.
			Bimp.cleanBitmap();
			super.finish();
		}
	}

	@Override
	public void onItemClick(int type) {
		switch (type) {
		case 0:
			onStartCutInCamera();
			break;
		case 1:
			enterChoosePhoto();
			break;
		default:
			break;
		}
	}

}
