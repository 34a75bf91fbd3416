/*
 * Collects a comment with five star ratings, free text, optional photos and, for order comments,
 * up to six tag check boxes, then submits it. Photos are kept in static lists on Bimp, which the
 * camera result, the photo grid and finish() all read or change. Publishing with photos first
 * uploads the bitmaps on a background thread and parses the reply into updataImgMode, and only
 * then sends the comment request. The isUping flag links the upload to finish(): while it is set,
 * leaving only shows a wait dialog; otherwise the shared photo state is cleared, or a confirmation
 * is asked if text remains.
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
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.solvolin.app.activity.CommentsTechnicianFinishActivity;
import com.solvolin.app.adapter.IssueGdAdapter;
import com.solvolin.app.model.UpdataImgMode;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.CommentsSubmitRequest;
import com.solvolin.app.network.FileImageUpload;
import com.solvolin.app.network.respond.RespondDataSimple;
import com.solvolin.app.utils.GlobalVar;
import com.solvolin.app.utils.OtherUtils;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.widget.PhotoSelectMenu;
import com.solvolin.app.widget.PublicDialog;
import com.solvolin.libs.selectimgpic.Bimp;
import com.solvolin.libs.selectimgpic.PhotoActivity;
import com.solvolin.libs.selectimgpic.TestPicActivity;
import com.solvolin.utils.LibraryUtils;
import com.solvolin.utils.ShowToast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;

/**
 * 发布评论
 */
public class PublishCommentActivity extends BaseActivity implements
		View.OnClickListener, PhotoSelectMenu.OnPhotoItemClickListener,
		PublicDialog.OnPublicDialogClick {

	/**
	 * Request code for the camera capture; onActivityResult acts only on this code.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	/**
	 * Read from the launching intent; has picks the request form in publish() and whether the tag
	 * boxes are shown.
	 */
	private Params params;
	private Context context;
	private ViewHolder holder;
	private PhotoSelectMenu selectMenu;
	/**
	 * The camera writes its photo to imageUri, and path holds the same string, which is what gets
	 * recorded in Bimp.drr.
	 */
	private Uri imageUri;
	private String path;
	private View bar,bar_title;
	private ScrollView scrollview;
	/**
	 * True from the start of the photo upload until its reply is parsed; it blocks a second upload
	 * and changes what finish() does.
	 */
	private boolean isUping = false;
	/**
	 * Parsed upload reply whose data strings become the comma-joined img field; it is null if
	 * parsing produced nothing.
	 */
	private UpdataImgMode updataImgMode;
	private int listH = 0;
	private CheckBox checkBox1,checkBox2,checkBox3,checkBox4,checkBox5,checkBox6;
	private CheckBox [] checkBoxs;
	private PublicDialog dialog;
	/**
	 * Sum of the five ratings, kept in a field so the success callback can derive the score for
	 * the finish screen.
	 */
	private float ratingInt;

	public static class Params implements Serializable {

		private String shop_id,service_id,paymentOrderId;
		private boolean has;

		/**
		 * Order comment: has becomes true, so the tag boxes stay visible and the full request is
		 * built.
		 */
		public Params(String shop_id,String service_id,String paymentOrderId) {
			this.shop_id = shop_id;
			this.service_id = service_id;
			this.paymentOrderId = paymentOrderId;
			has = true;
		}
		
		/**
		 * Shop-only comment: service_id and paymentOrderId stay null, so publish() must use the
		 * shop-only request when has is false.
		 */
		public Params(String shop_id,boolean has) {
			this.shop_id = shop_id;
			this.has = has;
		}
	}

	/**
	 * onCreate reads params.has without a null check, so every caller must supply Params.
	 */
	public static void open(Context context, Params params) {
		Intent intent = new Intent(context, PublishCommentActivity.class);
		intent.putExtra("params", params);
		context.startActivity(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		params = (Params) getIntent().getSerializableExtra("params");
		context = this;
		setContentView(R.layout.publish_comment);
		LibraryUtils.SendMediaMounted(this);
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		checkBox3 = (CheckBox) findViewById(R.id.checkBox3);
		checkBox4 = (CheckBox) findViewById(R.id.checkBox4);
		checkBox5 = (CheckBox) findViewById(R.id.checkBox5);
		checkBox6 = (CheckBox) findViewById(R.id.checkBox6);
		checkBoxs = new CheckBox[] {checkBox1,checkBox2,checkBox3,checkBox4,checkBox5,checkBox6};
		bar = findViewById(R.id.bar);
		bar_title = findViewById(R.id.bar_title);
		scrollview = (ScrollView)findViewById(R.id.scrollview);
		findViewById(R.id.publish_btn).setOnClickListener(this);
		holder = new ViewHolder();
		selectMenu = new PhotoSelectMenu(this);
		selectMenu.setOnItemClickListener(this);
		// Temporary capture file at the root of external storage; the same string serves as the
		// camera URI and as the recorded path.
		String urlStr = "file://"
				+ Environment.getExternalStorageDirectory().getPath()
				+ "/temptech.jpg";
		this.imageUri = Uri.parse(urlStr);
		path = urlStr;
		if (!params.has) {
			findViewById(R.id.layoutLab).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the grid from the shared Bimp lists each time the screen returns to the front.
		holder.adapter.update();
		OtherUtils.setFocusab(bar_title);
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	private void showMenu() {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard first, then passes a capture of the screen to the popup and anchors
		// it at bar.
		im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		Bitmap bitmap = LibraryUtils.GetActivityBitmap(this);
		selectMenu.setBitmap(bitmap);
		selectMenu.showPopupWindow(bar);
	}

	private void publish() {
		float ratingFi = holder.star1.getRating();
		float ratingSe = holder.star2.getRating();
		float ratingTh = holder.star3.getRating();
		float ratingFo = holder.star4.getRating();
		float ratingFif = holder.star5.getRating();
		// Example: ratings 4.5, 4, 4, 5 and 3 give 20.5.
		ratingInt = ratingFi + ratingSe + ratingTh + ratingFo + ratingFif;
		String content = holder.text.getText().toString();
		if (!TextUtils.isEmpty(content)) {
			content = LibraryUtils.replaceBlank(content);
		}
		// Uploaded image entries are joined with commas and no trailing comma, e.g. a, b, c gives
		// "a,b,c"; with no upload img stays empty.
		String img = "";
		if (updataImgMode != null) {
			List<String> data = updataImgMode.data;
			for (int i = 0; i < data.size(); i++) {
				if (i == 0) {
					img = img + data.get(i);
				} else {
					img = img + "," + data.get(i);
				}
			}
		}
		CommentsSubmitRequest request = null;
		if (params.has) {
			String label = "";
			// Tags are the 1-based positions of checked boxes joined by ";", e.g. boxes 1 and 3
			// give "1;3;", which is trimmed to "1;3".
			for (int i = 1; i <= checkBoxs.length; i++) {
				CheckBox checkBox = checkBoxs[i - 1];
				if (checkBox.isChecked()) {
					label = label + i + ";";
				}
			}
			if (label.length() > 0) {
				label = label.substring(0, label.length() - 1);
			}
			request = new CommentsSubmitRequest(params.paymentOrderId,
					params.service_id, params.shop_id, content, img, label,
					ratingFi, ratingSe, ratingTh, ratingFo, ratingFif);
		} else {
			request = new CommentsSubmitRequest(params.shop_id, content, img,
					ratingFi, ratingSe, ratingTh, ratingFo, ratingFif);
		}
		request.request(new BaseClient.SimpleRequestHandler() {
			public void onSuccess(Object object) {
				RespondDataSimple result = (RespondDataSimple) object;
				if (result.isOK()) {
					holder.text.setText("");
					ShowToast.alertShortOfWhite(PublishCommentActivity.this,
							"评价发布成功！");
					// Only order comments mark orders as changed, both in Preferences and in
					// GlobalVar.
					if (params.has) {
						Preferences.setOrderChanged(true);
						GlobalVar.orderChanged = true;
					}
					// The cast applies before the division, so 20.5 becomes 20, then 20 / 5 gives
					// 4.
					CommentsTechnicianFinishActivity.open(
							PublishCommentActivity.this,
							(int) ratingInt / 5,
							"您的评价将在“选择商户-商户列表-该商户评价”中显示");
					// The text was cleared above, so finish() takes its empty-text path: it clears
					// the photos and closes without asking.
					PublishCommentActivity.this.finish();
				} else {
					ShowToast.alertShortOfWhite(PublishCommentActivity.this,
							"评价发布失败！");
				}
			};
			public void onStart() {
			};
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ShowToast.alertShortOfWhite(PublishCommentActivity.this,
						"评价发布失败！");
			};
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish_btn:
			updateBitmap();
			break;
		}
	}

	/**
	 * With no photos the comment is published directly. Otherwise the upload runs off the UI
	 * thread and publish() follows on the UI thread once updataImgMode is parsed.
	 */
	private void updateBitmap() {
		if (!isUping) {
			OtherUtils.closeKey(this);
			if (Bimp.bmp.size() <= 0) {
				publish();
				return;
			}
			isUping = true;
			showNetProcDiag("上传图片中...");
			new Thread() {
				public void run() {
					List<Bitmap> bitmaps = Bimp.bmp;
					String result = FileImageUpload.uploadFileMore(bitmaps);
					updataImgMode = new Gson().fromJson(result, UpdataImgMode.class);
					// Cleared before the UI callback runs, so finish() no longer shows the wait
					// dialog by the time publish() or the error toast runs.
					isUping = false;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A null parse closes the progress dialog and sends nothing; isUping
							// is already false, so tapping publish again retries the upload.
							if (updataImgMode == null) {
								closeNetProcDiag();
								ShowToast.alertShortOfWhite(PublishCommentActivity.this, "图片上传失败");
								return;
							}
							publish();
						}
					});
				}
			}.start();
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
		}
	}

	private void onStartCutInCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, TAKE_PICTURE);
	}

	/**
	 * No result is read back here; the grid picks up changes in onResume.
	 */
	private void enterChoosePhoto() {
		Intent intent = new Intent(this, TestPicActivity.class);
		startActivity(intent);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// A cancelled capture or a full set of five photos adds nothing.
			if (Bimp.drr.size() < 5 && resultCode == RESULT_OK) {
				// A file that cannot be opened gives null, which leaves the lists unchanged.
				Bitmap bitmap = decodeUriAsBitmap(imageUri);
				if (bitmap == null) {
					break;
				}
				// The path, the compressed bitmap and the max counter are updated together, and
				// then the grid is redrawn.
				Bimp.drr.add(path);
				try {
					Bimp.bmp.add(Bimp.zipBitmap(bitmap));
				} catch (IOException e) {
					e.printStackTrace();
				}
				Bimp.max += 1;
				holder.adapter.update();
			}
			break;
		}
	}

	/**
	 * Returns null when the URI cannot be opened, and also when decodeStream cannot decode the
	 * file.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * Overrides finish so that the back button and the success path both pass through these
	 * checks.
	 */
	public void finish() {
		OtherUtils.closeKey(this);
		if (isUping) {
			// During an upload both dialog buttons only dismiss it, so the activity stays open
			// until the upload ends.
			Bitmap bitmap = LibraryUtils.GetActivityBitmap(this);
			final PublicDialog dialog = new PublicDialog(this);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContent("请稍后返回...").setTitle("上传中...")
					.setCancelBtnText("取消").setConfirmBtnText("确认")
					.setBitmap(bitmap)
					.setOnPublicDialogClick(new PublicDialog.OnPublicDialogClick() {

						@Override
						public void onConfirmClick() {
							dialog.dismiss();
						}

						@Override
						public void onCancelClick() {
							dialog.dismiss();
						}
					}).show();
		}else {
			// Empty or whitespace-only text leaves without asking and resets the shared photo
			// lists and counter, so the next comment starts empty.
			String strContent = holder.text.getText().toString().trim();
			if (TextUtils.isEmpty(strContent)) {
				Bimp.bmp.clear();
				Bimp.drr.clear();
				Bimp.max = 0;
				super.finish();
			} else {
				// The confirm dialog is built once and reused; its buttons call this activity's
				// onConfirmClick and onCancelClick.
				if (dialog == null) {
					dialog = new PublicDialog(this);
					Bitmap bitmap = LibraryUtils.GetActivityBitmap(this);
					dialog.setBitmap(bitmap);
					dialog.setTitle(null).setContent("确定取消评价吗？")
							.setTextSize(30).setOnPublicDialogClick(this);
				}
				dialog.show();
			}
		}
	}

	/**
	 * Holds the text field, the five rating bars and the photo grid; it handles taps on grid cells
	 * and resizes the grid when its item count changes.
	 */
	private class ViewHolder implements AdapterView.OnItemClickListener, IssueGdAdapter.NumbChengeListing {
		private EditText text;
		private GridView gridView;
		private IssueGdAdapter adapter;
		private RatingBar star1, star2, star3, star4, star5;
		private int editY,scrollH;

		public ViewHolder() {
			text = (EditText) findViewById(R.id.text);
			star1 = (RatingBar) findViewById(R.id.star1);
			star2 = (RatingBar) findViewById(R.id.star2);
			star3 = (RatingBar) findViewById(R.id.star3);
			star4 = (RatingBar) findViewById(R.id.star4);
			star5 = (RatingBar) findViewById(R.id.star5);
			star1.setIsIndicator(false);
			star2.setIsIndicator(false);
			star3.setIsIndicator(false);
			star4.setIsIndicator(false);
			star5.setIsIndicator(false);
			gridView = (GridView) findViewById(R.id.gridview);
			gridView.setVisibility(View.VISIBLE);
			adapter = new IssueGdAdapter(context);
			adapter.setNumbChengeListing(this);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(this);
			//修改输入框滚动问题
			text.postDelayed(new Runnable() {
				@Override
				public void run() {
					editY = (int) text.getY();
					if (editY == 0) {
						text.postDelayed(this, 50);
					}
				}
			}, 50);
			// When the scroll view's height shrinks, it scrolls to the stored Y of the text field;
			// any height change is recorded in scrollH.
			scrollview.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							int h = scrollview.getHeight();
							if (scrollH != h) {
								if (scrollH > h) {
									scrollview.smoothScrollTo(0, editY);
								}
								scrollH = h;
							} 
						}
					});

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The cell just past the last photo opens the photo menu; any other cell opens
			// PhotoActivity with its index as "ID".
			if (position == Bimp.bmp.size()) {
				showMenu();
			} else {
				Intent intent = new Intent(PublishCommentActivity.this,
						PhotoActivity.class);
				intent.putExtra("ID", position);
				startActivity(intent);
			}
		}

		@Override
		public void numbChenge() {
			// Grid height is 200 dp when the adapter reports more than 4 items, e.g. 5 gives 200
			// and 3 gives 100 dp.
			int count = adapter.getCount();
			ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
			if (layoutParams == null) {
				layoutParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						OtherUtils.dip2px(context, 200));
				gridView.setLayoutParams(layoutParams);
			}
			if (count > 4) {
				layoutParams.height = OtherUtils.dip2px(context, 200);
			} else {
				layoutParams.height =OtherUtils.dip2px(context, 100);
			}
		}
	}

	@Override
	public void onConfirmClick() {
		holder.text.setText("");
		dialog.dismiss();
		finish();
	}

	@Override
	public void onCancelClick() {
		dialog.dismiss();
	}

}
