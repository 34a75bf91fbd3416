/*
 * Collects a service complaint and passes it on to UserComplainImgActivity as a UserComplainModel.
 * The fields are a car model, a service date, a shop name, an optional plate with a province
 * prefix, and a frame number. The car model comes back from CarBrandActivity through onNewIntent.
 * The date comes from a DatePickerDialog that refuses future days. Plate and frame input are
 * filtered as the user types. A ComplainHintDialog is shown when the screen is created, and onNext
 * checks the required fields in order before building the model.
 */
package com.solvolin.app.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.solvolin.app.BaseActivity;
import com.solvolin.app.CarBrandActivity;
import com.solvolin.app.R;
import com.solvolin.app.utils.UserCar;
import com.solvolin.app.model.UserComplainModel;
import com.solvolin.app.utils.OtherUtils;
import com.solvolin.app.widget.ComplainHintDialog;
import com.solvolin.app.widget.ProvinceSelector;
import com.solvolin.utils.LibraryUtils;
import com.solvolin.utils.ShowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserComplainActivity extends BaseActivity implements View.OnClickListener,
		DatePickerDialog.OnDateSetListener {
	/**
	 * Stays null until onNewIntent delivers a car, and onNext refuses to continue without it.
	 */
	private UserCar	userCar;
	/**
	 * Set only after a valid date is picked, and checked in onNext.
	 */
	private String	timeStr;
	private EditText	editShop, editCarNo, editFrame;
	private TextView	province,
			textCar, textTime;
	private ProvinceSelector provinceSel;
	private View	province_btn;
	
	private ComplainHintDialog dialog;
	/**
	 * Last accepted date, used to open the picker. The month is zero-based, as DatePicker uses it.
	 */
	private int inYear, inMonth, inDay;

	public static void open(Context context) {
		Intent i = new Intent(context, UserComplainActivity.class);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_complain);

		textCar = (TextView) findViewById(R.id.textCar);
		textTime = (TextView) findViewById(R.id.textTime);
		editShop = (EditText) findViewById(R.id.editShop);
		editCarNo = (EditText) findViewById(R.id.editCarNo);
		editFrame = (EditText) findViewById(R.id.editFrame);
		provinceSel = (ProvinceSelector) findViewById(R.id.provinceSelector);
		province_btn = findViewById(R.id.province_btn);
		province = (TextView) findViewById(R.id.province);
		// The selector stays hidden until province_btn is tapped. Picking an entry hides it again
		// and writes the choice into the province label.
		provinceSel.setVisibility(View.INVISIBLE);
		provinceSel
				.setonProvinceSelect(new ProvinceSelector.OnProvinceItemClickListener() {

					@Override
					public void onItemClick(String province) {
						provinceSel
								.setVisibility(View.INVISIBLE);
						UserComplainActivity.this.province
								.setText(province);
					}
				});
		province_btn
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						OtherUtils
								.closeKey(UserComplainActivity.this);
						provinceSel
								.setVisibility(View.VISIBLE);
					}
				});

		findViewById(R.id.layoutCar).setOnClickListener(this);
		findViewById(R.id.layoutTime).setOnClickListener(this);
		findViewById(R.id.textSend).setOnClickListener(this);

		Date date = new Date();
		// Date.getYear counts years from 1900, and getMonth is zero-based, which matches the
		// DatePickerDialog arguments.
		inYear = date.getYear() + 1900;
		inMonth = date.getMonth();
		inDay = date.getDate();
		
		dialog = new ComplainHintDialog(this);
		dialog.show();
		
		initEdit();
	}

	private void initEdit() {
		editFrame.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// replaceNoWords filters the input. setText runs only when the result differs,
				// because setText calls afterTextChanged again; the second pass finds equal text
				// and stops. The cursor is moved to the end after the replacement.
				String strContent = editFrame.getText().toString();
				String value = LibraryUtils.replaceNoWords(strContent);
				if (!strContent.equals(value)) {
					editFrame.setText(value);
					editFrame.setSelection(value.length());
				}
			}
		});

		editCarNo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String strContent = editCarNo.getText().toString();
				String value = LibraryUtils.replaceNoWords(strContent);
				if (!strContent.equals(value)) {
					editCarNo.setText(value);
					editCarNo.setSelection(value.length());
				}
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A car is read only when "carinfo" is true; any other intent reaching this activity is
		// ignored.
		boolean isreselect = intent.getBooleanExtra("carinfo", false);
		// 检查是否是点击了重选
		if (!isreselect) {
		} else {
			// 重新选择车型
			userCar = intent.getParcelableExtra("car");
			textCar.setText(userCar.getBrand() + " "
					+ userCar.getModel());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutCar:
			// The chosen car does not return as a result; it arrives later through onNewIntent.
			CarBrandActivity.open(this);
			break;
		case R.id.textSend:
			onNext();
			break;
		case R.id.layoutTime:
			DatePickerDialog dialog = new DatePickerDialog(this, this,
					inYear, inMonth, inDay);
			dialog.setTitle("服务日期");
			dialog.show();
			break;
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month,
			int day) {
		// The picked day is built at local midnight and compared with now. Today passes, because
		// midnight is not later than now, and tomorrow is rejected.
		Date date = new Date(year - 1900, month, day);
		Date date1 = new Date();
		long datel = date.getTime();
		long cul = date1.getTime();
		if (datel > cul) {
			ShowToast.alertShortOfWhite(this, "时间选取有误");
		} else {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String reString = format.format(date);
			// Only an accepted date updates the picker seed and timeStr. A rejected pick keeps the
			// previous values.
			inYear = year;
			inMonth = month;
			inDay = day;
			timeStr = reString;
			textTime.setText(reString);
		}
	}

	// - 下一步
	private void onNext() {
		// Checks run in order: car, then date, then shop. The first missing one shows its toast
		// and stops.
		if (userCar == null) {
			ShowToast.alertShortOfWhite(this, "请选择车型");
			return;
		}
		if (TextUtils.isEmpty(timeStr)) {
			ShowToast.alertShortOfWhite(this, "请选择服务日期");
			return;
		}
		String strShop = editShop.getText().toString();
		if (TextUtils.isEmpty(strShop)) {
			ShowToast.alertShortOfWhite(this, "请输入服务门店");
			return;
		}

		String strCar = editCarNo.getText().toString();
		String carNo = "";
		// The plate is optional. When it is given, the current province label is prefixed, so
		// province "X" and input "A123" give "XA123".
		if (!TextUtils.isEmpty(strCar)) {
			carNo = province.getText() + strCar;
		}

		UserComplainModel model = new UserComplainModel();
		model.modelId = userCar.getModelid();
		model.theDate = timeStr;
		model.provider = editShop.getText().toString();
		model.carNo = carNo;
		// The frame number is optional and is sent as already filtered by its TextWatcher.
		model.frame = editFrame.getText().toString();
		UserComplainImgActivity.open(this, model);
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}
}
