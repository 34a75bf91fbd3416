/*
 * Shows the stored default car and lets the user change it, enter a new mileage or open the
 * check-result screen. onViewCreated wires the click targets and builds the mileage dialog once.
 * onResume reloads the default car from Preferences into `car` and the two labels, and onPause
 * closes the dialog if it is open. Confirming a non-empty mileage updates the label at once and
 * sends an ordered "updateDefaultCar" broadcast that carries the typed text and the current car's
 * model-detail id.
 */
package com.solvolin.app.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolin.app.App;
import com.solvolin.app.CarBrandActivity;
import com.solvolin.app.CarCheckResultActivity;
import com.solvolin.app.MainActivity;
import com.solvolin.app.R;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.UserCar;
import com.solvolin.app.widget.UpdateKmDialog;

/**
 * 添加车辆成功页面
 */

public class AddOverFragment extends BaseFragment implements View.OnClickListener {

	private View checkCarButton;
	private TextView btnChange;
	private TextView text1, text2;
	/**
	 * Replaced on every onResume and null when no default car is stored; updateCarKm dereferences
	 * it.
	 */
	private UserCar car;
	private RelativeLayout kmlayout;
	private UpdateKmDialog kmDialog;
	/**
	 * Created in onViewCreated; onClick and onPause call it directly, so neither may run before
	 * the view exists.
	 */
	private AlertDialog mDialog = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The car text and the change button both lead to the same brand picker.
		case R.id.carmodel:
			CarBrandActivity.open(getActivity());
			break;
		case R.id.btnchange:
			CarBrandActivity.open(getActivity());
			break;
		case R.id.layoutkm:
			mDialog.show();
			break;
		case R.id.btnTest:
			// The host must be MainActivity, whose serviceList is passed on; any other host makes
			// this cast throw.
			CarCheckResultActivity.open(getActivity(), ((MainActivity)getActivity()).serviceList);			
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.car_add_over_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		checkCarButton = view.findViewById(R.id.btnTest);
		checkCarButton.setOnClickListener(this);
		kmlayout = (RelativeLayout)view.findViewById(R.id.layoutkm);
		kmlayout.setOnClickListener(this);
		btnChange = (TextView)view.findViewById(R.id.btnchange);
		btnChange.setOnClickListener(this);
		text1 = (TextView)view.findViewById(R.id.carmodel);
		text1.setOnClickListener(this);
		text2 = (TextView)view.findViewById(R.id.carmel1);
		
		final EditText edit = new EditText(getActivity());
		
		// Six characters at most, and the listener allows unsigned digits with a decimal point, so
		// "123456" and "1234.5" both fit.
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6)});
		edit.setKeyListener(new DigitsKeyListener(false, true));
		
		mDialog = new AlertDialog.Builder(getActivity())
		.setTitle("请输入公里数：")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setView(edit)
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						String km = edit.getText().toString();
						// An empty entry closes the dialog and leaves the label and stored data
						// unchanged.
						if(km.length() == 0){
							return;
						}
						text2.setText(edit.getText());
						updateCarKm(edit.getText().toString());
					}
				})
		.setNegativeButton("取消", null).create();
		
		mDialog.setOnShowListener(new DialogInterface.OnShowListener(){
			@Override
			public void onShow(DialogInterface dialog) {
				// The soft keyboard is requested only in portrait.
				if ( getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
					InputMethodManager imm = (InputMethodManager) App.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE); 
						imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT); 
				}
				}
			});
	}

	@Override
	public void onResume() {
		super.onResume();
		car = Preferences.getDefaultCar();
		if (car != null) {
			text1.setText(car.getBrand() + " " + car.getModel() + " "
					+ car.getModelDetail());
			text2.setText(String.valueOf(car.getMileage()));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the dialog so it is not left open over a fragment that is no longer in front.
		if(mDialog.isShowing()){
			mDialog.dismiss();
		}
	}

	public static Fragment newInstance() {
		AddOverFragment fragment = new AddOverFragment();
		return fragment;
	}

	private void updateCarKm(String km) {
		Intent intent = new Intent("updateDefaultCar");
		// The mileage is sent as the raw typed string, not parsed.
		intent.putExtra("mile", km);
		intent.putExtra("modeldetailid", car.getModeldetailid());
		App.getInstance().sendOrderedBroadcast(intent, null);
	}
}
