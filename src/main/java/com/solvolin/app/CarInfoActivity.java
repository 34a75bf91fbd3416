/*
 * Shows and edits the user's default car: model, frame number, engine number, plate and mileage.
 * Values come from Preferences, or, when none is stored, from a GetCarInfoRequest, after which
 * Preferences is read again. Brand and model come back through onNewIntent from the brand and
 * model pickers, the three numbers through onActivityResult from editor screens, and mileage from
 * a dialog. On destroy the five texts are joined and compared with oldinfo. If anything changed,
 * the numbers are written into the car, saved to Preferences and uploaded with
 * UpdateCarInfoRequest.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvolin.app.utils.UserCar;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.GetCarInfoRequest;
import com.solvolin.app.network.UpdateCarInfoRequest;
import com.solvolin.app.network.respond.RespondDataSimple;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.Sysout;
import com.solvolin.app.widget.UpdateKmDialog;
import com.solvolin.utils.LibraryUtils;

import org.apache.http.Header;

public class CarInfoActivity extends BaseActivity implements View.OnClickListener {

	public static void open(Context context) {
		context.startActivity(new Intent(context, CarInfoActivity.class));
	}

	private View addCarLayout;

	private TextView plate, frame, engine, modeldetail, km;
	/**
	 * The car being edited, null until one is stored, picked or given a mileage; the callbacks
	 * below share it, and updateCarInfo writes it out.
	 */
	private UserCar localcar;

	/**
	 * Snapshot compared in onDestroy to decide whether to upload. It is first taken of the empty
	 * screen, so closing it with nothing entered stores and uploads nothing.
	 */
	private String oldinfo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_info_layout);
		addCarLayout = findViewById(R.id.addCarLayout);
		findViewById(R.id.item3).setOnClickListener(this);
		findViewById(R.id.item4).setOnClickListener(this);
		findViewById(R.id.item6).setOnClickListener(this);
		findViewById(R.id.item8).setOnClickListener(this);

		findViewById(R.id.addCarBtn).setOnClickListener(this);

		findViewById(R.id.addCarBtn).setOnClickListener(this);
		plate = (TextView) findViewById(R.id.plate);
		frame = (TextView) findViewById(R.id.frame);
		engine = (TextView) findViewById(R.id.engine);
		modeldetail = (TextView) findViewById(R.id.modeldetail);
		modeldetail.setOnClickListener(this);
		km = (TextView) findViewById(R.id.km);
		// Fields are joined with '#' in the fixed order frame, engine, plate, model, km; every
		// snapshot uses the same order, so equals compares like with like.
		oldinfo = frame.getText() + "#" + engine.getText() + "#"
				+ plate.getText() + "#" + modeldetail.getText() + "#"
				+ km.getText();

		localcar = Preferences.getDefaultCar();

		getCarInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Shows the add-car prompt only while no car is held.
		if (localcar == null) {
			addCarLayout.setVisibility(View.VISIBLE);
		} else {
			addCarLayout.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The intent comes from CarModelActivity carrying carinfo true and the picked car. Only
		// brand, model and logo are copied into the held car, and a newly created car starts with
		// mileage "0". The car is saved to Preferences at once rather than waiting for onDestroy.
		if (intent.getBooleanExtra("carinfo", false)) {
			UserCar newcar = intent.getParcelableExtra("car");

			UserCar car = localcar != null ? localcar : Preferences.getDefaultCar();
			if (car == null) {
				car = new UserCar();
				car.setMileage("0");
			}
			car.setBrand(newcar.getBrand());
			car.setBrandid(newcar.getBrandid());
			car.setModel(newcar.getModel());
			car.setModelid(newcar.getModelid());
			car.setCarLogo(newcar.getCarLogo());

			Preferences.setDefaultCar(car);
			// Changing modeldetail here makes the onDestroy snapshot differ unless the text is the
			// same, so the numbers are also uploaded on exit.
			setText(modeldetail, car.getBrand() + car.getModel());

			localcar = car;
		}
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Request codes are 1 plate, 2 frame and 3 engine; the current text goes out as "number",
		// and onActivityResult reads the new value back under the same key.
		case R.id.addCarBtn:
		case R.id.modeldetail:
			CarBrandActivity.open(this);
			break;
		case R.id.item4:
			Intent intent = new Intent(CarInfoActivity.this,
					CarOtherInfoActivity.class);
			intent.putExtra("type", 3);
			intent.putExtra("number", engine.getText().toString());
			startActivityForResult(intent, 3);
			break;
		case R.id.item3: // 车架号
			Intent intent3 = new Intent(CarInfoActivity.this,
					CarFrameNumberActivity.class);
			intent3.putExtra("number", frame.getText().toString());
			startActivityForResult(intent3, 2);
			break;
		case R.id.item6:
			Intent intent2 = new Intent(CarInfoActivity.this,
					CarPalteNumber.class);
			intent2.putExtra("number", plate.getText().toString());
			startActivityForResult(intent2, 1);
			break;
		case R.id.item8:
			// The chosen mileage changes only the text and the in-memory car; it is saved with the
			// rest in onDestroy because the km text now differs.
			UpdateKmDialog kmDialog = new UpdateKmDialog(this, v);
			Bitmap bitmap = LibraryUtils.GetActivityBitmap(this);
			kmDialog.setBitmap(bitmap);
			kmDialog.setCallback(new UpdateKmDialog.Callback() {
				@Override
				public void oncallback(int ckm) {
					km.setText("" + ckm);
					if (localcar == null) {
						localcar = new UserCar();
					}
					localcar.setMileage("" + ckm);
				}
			});
			kmDialog.toggle();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or empty results leave every field untouched.
		if (data == null
				|| resultCode != android.app.Activity.RESULT_OK) { // Activity.RESULT_OK
			return;
		}
		if (1 == requestCode) {
			String number = data.getExtras().getString("number");
			plate.setText(number);
		} else if (2 == requestCode) {
			String number = data.getExtras().getString("number");
			frame.setText(number);
		} else if (3 == requestCode) {
			String number = data.getExtras().getString("number");
			engine.setText(number);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Example: frame "F1", engine "E1", empty plate, model "XY" and km "0" give "F1#E1##XY#0".
		String newinfo = frame.getText() + "#" + engine.getText() + "#"
				+ plate.getText() + "#" + modeldetail.getText() + "#"
				+ km.getText();
		if (!newinfo.equals(oldinfo)) {
			updateCarInfo();
		}
	}

	/**
	 * The three numbers are copied from the text views, while the brand, model and mileage already
	 * on localcar are kept; the upload outcome is only logged.
	 */
	private void updateCarInfo() {
		boolean ret = false;
		if (localcar == null) {
			localcar = new UserCar();
		}

		if (!ret) {
			localcar.setCarEngineNo(engine.getText().toString());
			localcar.setCarPlateNo(plate.getText().toString());
			localcar.setCarStructureNo(frame.getText().toString());
			Preferences.setDefaultCar(localcar);

			GlobalUser user = GlobalUser.getUser();
			UpdateCarInfoRequest request = new UpdateCarInfoRequest(
					user.getId(), localcar);
			request.request(new BaseClient.SimpleRequestHandler() {
				@Override
				public void onSuccess(Object object) {
					Sysout.log("-------onSuccess-------", "车辆信息上传成功");
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onServerError(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Sysout.log("-------onSuccess-------", "车辆信息上传失败");
				}
			});
		}
	}

	private void getCarInfo() {
		// A locally stored car wins; the server is asked only when Preferences holds none.
		if (localcar != null) {
			setText(modeldetail, localcar.getBrand() + localcar.getModel());
			setText(frame, localcar.getCarStructureNo());
			setText(engine, localcar.getCarEngineNo());
			setText(km, localcar.getMileage());
			setText(plate, localcar.getCarPlateNo());
			oldinfo = frame.getText() + "#" + engine.getText() + "#"
					+ plate.getText() + "#" + modeldetail.getText() + "#"
					+ km.getText();
		} else {
			GetCarInfoRequest request = new GetCarInfoRequest(GlobalUser
					.getUser().getId());
			request.request(new BaseClient.SimpleRequestHandler() {
				@Override
				public void onSuccess(Object object) {
					closeNetProcDiag();
					RespondDataSimple result = (RespondDataSimple) object;
					if (result.isOK()) {
						// After a successful reply the car is re-read from Preferences rather than
						// built from the response; if there is still none, the add-car prompt is
						// shown.
						localcar = Preferences.getDefaultCar();
						if (localcar == null) {
							showCarNull();
						} else {
							setText(frame, localcar.getCarStructureNo());
							setText(engine, localcar.getCarEngineNo());
							setText(km, localcar.getMileage());
							setText(plate, localcar.getCarPlateNo());
							setText(modeldetail, localcar.getBrand()
									+ localcar.getModel());
							oldinfo = frame.getText() + "#" + engine.getText() + "#"
									+ plate.getText() + "#" + modeldetail.getText() + "#"
									+ km.getText();
							result.getStringItem("carId");
						}
					}
				}

				@Override
				public void onStart() {
					showNetProcDiag();
				}

				@Override
				public void onServerError(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					closeNetProcDiag();
					String msg = new String(responseBody);
					Sysout.out(msg);
					showCarNull();
				}
			});
		}
	}

	private void showCarNull() {
		addCarLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Skips null, empty and literal "null" values, so a missing value leaves the view's current
	 * text, and the snapshot then records that text.
	 */
	private void setText(TextView view, String str) {
		if (str != null && !str.equals("null") && !str.equals("")) {
			view.setText(str);
		}
	}
}
