/*
 * Runs the first step of a complaint: it takes the UserComplainModel from the launching intent,
 * collects a problem type, a short title, a description and photos, then passes the filled model
 * to UserComplainSendActivity. Photos live in the static lists of Bimp, which this screen clears
 * on start and on finish and which the grid adapter reads on each update. The chosen type comes
 * back through onNewIntent and is shown in onResume, while camera shots arrive in
 * onActivityResult.
 */
package com.solvolin.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.solvolin.app.BaseActivity;
import com.solvolin.app.R;
import com.solvolin.app.adapter.IssueGdAdapter;
import com.solvolin.app.model.UserComplainModel;
import com.solvolin.app.utils.OtherUtils;
import com.solvolin.app.widget.PhotoSelectMenu;
import com.solvolin.libs.selectimgpic.Bimp;
import com.solvolin.libs.selectimgpic.PhotoActivity;
import com.solvolin.libs.selectimgpic.TestPicActivity;
import com.solvolin.utils.LibraryUtils;
import com.solvolin.utils.ShowToast;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 车主投诉--提交
 * 
 */
public class UserComplainImgActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PhotoSelectMenu.OnPhotoItemClickListener, IssueGdAdapter.NumbChengeListing {

	/**
	 * Request code for the camera intent, matched again in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 0;

	/**
	 * Launches this screen with the model as a serializable extra under "model", the key onCreate
	 * reads back.
	 */
	public static void open(Context context, UserComplainModel model) {
		Intent intent = new Intent(context, UserComplainImgActivity.class);
		intent.putExtra("model", model);
		context.startActivity(intent);
	}

	private UserComplainModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		model = (UserComplainModel) getIntent().getSerializableExtra("model");
		setContentView(R.layout.activity_user_complain_img);

		textAskType = (TextView) findViewById(R.id.textAskType);
		editContent = (EditText) findViewById(R.id.editContent);
		editTitle = (EditText) findViewById(R.id.editTitle);
		findViewById(R.id.layout1).setOnClickListener(this);
		findViewById(R.id.textSend).setOnClickListener(this);
		bar = findViewById(R.id.bar);
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setVisibility(View.VISIBLE);
		adapter = new IssueGdAdapter(this);
		adapter.setNumbChengeListing(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		selectMenu = new PhotoSelectMenu(this);
		selectMenu.setOnItemClickListener(this);
		// 定义图片的存放路径
		String urlStr = "file://" + Environment.getExternalStorageDirectory().getPath() + "/temptech.jpg";
		// The camera writes to this one URI, so each capture replaces the same file, and path
		// keeps the identical string for Bimp.drr.
		imageUri = Uri.parse(urlStr);
		path = urlStr;

		// Starts from an empty photo selection, since Bimp's lists are static and would otherwise
		// keep images from an earlier visit.
		Bimp.cleanBitmap();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only intents flagged with AskType true carry a problem type; Android calls onResume
		// after onNewIntent, so the new label shows right away.
		if (intent.getBooleanExtra("AskType", false)) {
			typeMode = (ComplainAskTypeActivity.AskTypeMode) intent.getSerializableExtra("mode");
		}
	}

	private TextView textAskType;
	private View bar;
	private EditText editTitle;
	private EditText editContent;
	private GridView gridView;
	private IssueGdAdapter adapter;
	private Uri imageUri;
	private String path;
	private PhotoSelectMenu selectMenu;
	private ComplainAskTypeActivity.AskTypeMode typeMode;

	@Override
	public void finish() {
		// Clears the shared photo lists before leaving so they do not carry into the next
		// complaint.
		Bimp.cleanBitmap();
		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (typeMode != null) {
			textAskType.setText(typeMode.description);
		}
		try {
			// Rebuilds the grid from Bimp's lists each time the screen returns; a failure here is
			// only logged.
			adapter.update();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textSend:
			onNext();
			break;
		case R.id.layout1:
			ComplainAskTypeActivity.open(this);
			break;
		}
	}

	private void onStartCutInCamera() {
		// With EXTRA_OUTPUT set, the camera writes the image to imageUri, so onActivityResult
		// reads that file and ignores the result intent.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, TAKE_PICTURE);
	}

	private void enterChoosePhoto() {
		Intent intent = new Intent(this, TestPicActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// At most 5 photos are kept. The camera writes into
			// imageUri, and path holds the same string, so the stored path and the decoded bitmap
			// both refer to that one file.
			if (Bimp.drr.size() < 5 && resultCode == RESULT_OK) {
				// If the file cannot be opened or decoded, nothing is added and the counters stay
				// as they were.
				Bitmap bitmap = decodeUriAsBitmap(imageUri);
				if (bitmap == null) {
					break;
				}
				Bimp.drr.add(path);

				try {
					Bimp.bmp.add(Bimp.zipBitmap(bitmap));
				}
				catch (IOException e) {
					e.printStackTrace();
				}
				Bimp.max += 1;

				adapter.update();
			}
			break;
		}

	}

	/**
	 * Returns null when the URI cannot be opened, and decodeStream also gives null for data it
	 * cannot decode, so callers check only for null.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * Hides the soft keyboard, captures the current screen as a bitmap for the menu, and shows the
	 * photo source menu anchored to bar.
	 */
	private void showMenu() {
		final android.view.inputmethod.InputMethodManager im = (android.view.inputmethod.InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), android.view.inputmethod.InputMethodManager.HIDE_NOT_ALWAYS);
		Bitmap bitmap = LibraryUtils.GetActivityBitmap(this);
		selectMenu.setBitmap(bitmap);
		selectMenu.showPopupWindow(bar);
	}

	/**
	 * Called by the adapter when its count changes: more than four items give the grid 200dp,
	 * otherwise 100dp, so five cells get 200dp and four get 100dp.
	 */
	@Override
	public void numbChenge() {
		int num = adapter.getCount();
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, OtherUtils.dip2px(this, 200));
			gridView.setLayoutParams(params);
		}
		if (num > 4) {
			params.height = OtherUtils.dip2px(this, 200);
		}
		else {
			params.height = OtherUtils.dip2px(this, 100);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cell just past the last photo acts as the add button: with two photos, positions 0
		// and 1 open PhotoActivity with that index as "ID", and position 2 opens the source menu.
		if (position == Bimp.bmp.size()) {
			showMenu();
		}
		else {
			Intent intent = new Intent(this, PhotoActivity.class);
			intent.putExtra("ID", position);
			startActivity(intent);
		}

	}

	@Override
	public void onItemClick(int type) {
		// Menu choice 0 starts the camera and 1 opens the gallery picker; other values do nothing.
		switch (type) {
		case 0:
			onStartCutInCamera();
			break;
		case 1:
			enterChoosePhoto();
			break;
		}

	}

	private void onNext() {
		// Checks run in the order type, title, description; the first failure shows a toast and
		// stops.
		if (typeMode == null) {
			ShowToast.alertShortOfWhite(this, "请选择问题类型");
			return;
		}
		String editTitleStr = editTitle.getText().toString();
		if (TextUtils.isEmpty(editTitleStr)) {
			ShowToast.alertShortOfWhite(this, "请输入简要描述");
			return;
		}
		if (TextUtils.isEmpty(editContent.getText().toString())) {
			ShowToast.alertShortOfWhite(this, "请输入详细描述");
			return;
		}

		// The title is stored as typed while the description passes through
		// LibraryUtils.replaceBlank, and the model then goes to the send screen as an intent
		// extra.
		model.title = editTitle.getText().toString();
		model.desc = LibraryUtils.replaceBlank(editContent.getText().toString());
		model.faultId = typeMode.id;
		// 下一步
		UserComplainSendActivity.open(this, model);
	}
}
