/*
 * Collects the complainant's name, phone, city and gender into the model from the previous step,
 * asks for confirmation, then submits it. On confirm, photos in Bimp.bmp are uploaded on a
 * background thread and the JSON reply is parsed into UpdataImgMode; upData then joins the
 * returned names into model.images, posts the model as "addOne" and opens
 * UserComplaninFinishActivity on an OK reply. The isUping flag blocks a second upload and turns
 * finish into a wait notice. A car plate in the model is also sent as a car info update.
 */
package com.solvolin.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.solvolin.app.BaseActivity;
import com.solvolin.app.R;
import com.solvolin.app.model.UpdataImgMode;
import com.solvolin.app.utils.UserCar;
import com.solvolin.app.model.UserComplainModel;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.FileImageUpload;
import com.solvolin.app.network.PublicRequest;
import com.solvolin.app.network.UpdateCarInfoRequest;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.network.respond.RespondDataSimple;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.OtherUtils;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.Sysout;
import com.solvolin.app.widget.PublicDialog;
import com.solvolin.libs.selectimgpic.Bimp;
import com.solvolin.utils.LibraryUtils;
import com.solvolin.utils.ShowToast;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 车主投诉--提交
 * 
 */
public class UserComplainSendActivity extends BaseActivity implements View.OnClickListener, PublicDialog.OnPublicDialogClick, CompoundButton.OnCheckedChangeListener {

	public static void open(Context context, UserComplainModel model) {
		Intent intent = new Intent(context, UserComplainSendActivity.class);
		intent.putExtra("model", model);
		context.startActivity(intent);
	}

	private UserComplainModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		model = (UserComplainModel) getIntent().getSerializableExtra("model");
		setContentView(R.layout.activity_user_complain_send);
		editName = (EditText) findViewById(R.id.editName);
		editPhone = (EditText) findViewById(R.id.editPhone);
		editCity = (EditText) findViewById(R.id.editCity);
		radio0 = (RadioButton) findViewById(R.id.radio0);
		radio1 = (RadioButton) findViewById(R.id.radio1);
		findViewById(R.id.textSend).setOnClickListener(this);
		// The listeners are attached before the delayed check, so checking radio0 runs
		// onCheckedChanged and sets model.sex to 1 as the default.
		radio0.setOnCheckedChangeListener(this);
		radio1.setOnCheckedChangeListener(this);
		radio0.postDelayed(new Runnable() {

			@Override
			public void run() {
				radio0.setChecked(true);
			}
		}, 10);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button writes, radio0 as 1 and radio1 as 2; the uncheck event of
		// the other button is ignored.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.radio0:
				model.sex = 1;
				break;
			case R.id.radio1:
				model.sex = 2;
				break;
			}
		}
	}

	private EditText editName;
	private EditText editPhone;
	private EditText editCity;
	private RadioButton radio0;
	private RadioButton radio1;
	private PublicDialog dialog;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textSend:
			// 下一步
			String editNameStr = editName.getText().toString();
			if (TextUtils.isEmpty(editNameStr)) {
				ShowToast.alertShortOfWhite(this, "请输入您的姓名");
				return;
			}
			String editPhoneStr = editPhone.getText().toString();
			if (TextUtils.isEmpty(editPhoneStr)) {
				ShowToast.alertShortOfWhite(this, "请输入手机号");
				return;
			}
			// Only the length is checked, so any eleven characters pass.
			if (editPhoneStr.length() != 11) {
				ShowToast.alertShortOfWhite(this, "手机号必须11位");
				return;
			}
			String editCityStr = editCity.getText().toString();
			if (TextUtils.isEmpty(editCityStr)) {
				ShowToast.alertShortOfWhite(this, "请输入所在城市");
				return;
			}
			GlobalUser user = GlobalUser.getUser();
			// Fields reach the model only after every check passes, together with the current
			// user's token.
			model.token = user.getToken();
			model.userName = editNameStr;
			model.number = editPhoneStr;
			model.city = editCityStr;
			// The dialog is built once and reused, with a fresh screen capture set before each
			// show.
			if (dialog == null) {
				dialog = new PublicDialog(this);
				dialog.setTitle("温馨提示").setContent("确定是否提交当前投诉").setOnPublicDialogClick(this);
			}
			Bitmap bitmap = LibraryUtils.GetActivityBitmap(this);
			dialog.setBitmap(bitmap);
			dialog.show();
			break;
		}

	}

	@Override
	public void onConfirmClick() {
		updateBitmap();
		dialog.dismiss();
	}

	@Override
	public void onCancelClick() {
		dialog.dismiss();
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	private boolean isUping;
	private UpdataImgMode updataImgMode;

	private void updateBitmap() {
		// A second confirm while an upload runs is ignored.
		if (isUping) {
			return;
		}
		OtherUtils.closeKey(this);
		// With no photos the complaint goes straight to upData, which sets model.images only if an
		// earlier upload left a result.
		if (Bimp.bmp.size() <= 0) {
			upData();
		}
		else {
			isUping = true;
			showNetProcDiag("上传图片中...");
			new Thread() {
				@Override
				public void run() {
					List<Bitmap> bmp = Bimp.bmp;
					String jsonString = FileImageUpload.uploadFileMore(bmp);

					Gson gson = new Gson();
					UpdataImgMode parsed = null;
					try {
						// A parse failure gives null and is handled like a failed upload.
						parsed = gson.fromJson(jsonString, UpdataImgMode.class);
					}
					catch (Exception e) {
						parsed = null;
					}
					final UpdataImgMode result = parsed;
					// Cleared before the UI step, so back navigation and a new confirm work again
					// even after a failed upload.
					isUping = false;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// On failure the progress indicator closes and the user may confirm
							// again; updataImgMode keeps its previous value.
							if (result == null || result.data == null) {
								closeNetProcDiag();
								ShowToast.alertShortOfWhite(UserComplainSendActivity.this, "图片上传失败，请重试");
								return;
							}
							updataImgMode = result;
							// upData runs on the UI thread, and its request callbacks close the
							// progress indicator.
							upData();
						}
					});
				}
			}.start();
		}
	}

	private void upData() {
		if (updataImgMode != null) {
			// Joins the names with commas and drops the trailing one: ["a", "b"] becomes "a,b,"
			// then "a,b"; an empty list leaves "" and the length check skips the cut.
			String str = "";
			for (String bimStr : updataImgMode.data) {
				str += bimStr + ",";
			}
			if (str.length() > 1) {
				str = str.substring(0, str.length() - 1);
			}
			model.images = str;
		}

		PublicRequest send = new PublicRequest() {
			@Override
			public String getType() {
				return "addOne";
			}

			@Override
			public Object onSuccess(String str) {
				closeNetProcDiag();
				Sysout.out(str);
				Gson gson = new Gson();
				return gson.fromJson(str, RespondData.class);
			}
		};
		JSONObject jsonObject = model.getJsonObject();
		send.setAllParam(jsonObject);
		send.request(new BaseClient.SimpleRequestHandler() {
			@Override
			public void onSuccess(Object respond) {
				closeNetProcDiag();
				RespondData data = (RespondData) respond;
				// Only an OK reply moves on to the finish screen; otherwise the server's message
				// is shown and the form stays open.
				if (data.isOK()) {
					UserComplaninFinishActivity.open(UserComplainSendActivity.this);
				}
				else {
					ShowToast.alertShortOfWhite(UserComplainSendActivity.this, data.getErrMsg());
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeNetProcDiag();
				Sysout.out(new String(responseBody));
			}

		});
		// The plate update is sent whenever the model has a plate, whatever the complaint
		// request's outcome.
		if (!TextUtils.isEmpty(model.carNo)) {
			GlobalUser user = GlobalUser.getUser();
			UserCar car = Preferences.getDefaultCar();

			// Without a saved default car a new one is built only for this request; an existing
			// default gets the new plate and is saved back to Preferences.
			if (car == null) {
				car = new UserCar();
				car.setCarPlateNo(model.carNo);
			}
			else {
				car.setCarPlateNo(model.carNo);
				Preferences.setDefaultCar(car);
			}
			UpdateCarInfoRequest request = new UpdateCarInfoRequest(user.getId(), car);
			request.request(new BaseClient.SimpleRequestHandler() {
				@Override
				public void onSuccess(Object respond) {
					RespondDataSimple simple = (RespondDataSimple) respond;
					simple.isOK();
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Sysout.out(new String(responseBody));
				}

			});
		}
	}

	private PublicDialog publicDialog2;

	@Override
	public void finish() {
		// While an upload runs, leaving is replaced by a notice whose two buttons only close it,
		// so the screen stays until isUping is cleared.
		if (isUping) {
			Bitmap bitmap = LibraryUtils.GetActivityBitmap(this);
			publicDialog2 = new PublicDialog(this);
			publicDialog2.setCancelable(true);
			publicDialog2.setCanceledOnTouchOutside(true);
			publicDialog2.setContent("请稍后返回...").setTitle("上传中...").setCancelBtnText("取消").setConfirmBtnText("确认").setBitmap(bitmap).setOnPublicDialogClick(new PublicDialog.OnPublicDialogClick() {
				@Override
				public void onConfirmClick() {
					publicDialog2.dismiss();
				}

				@Override
				public void onCancelClick() {
					publicDialog2.dismiss();
				}
			}).show();
			return;
		}
		super.finish();
	}
}
