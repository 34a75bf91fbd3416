/*
 * Shows the frame number passed in the "number" extra and lets the user edit it. The save button
 * stays enabled only while the trimmed, upper-cased text is exactly 17 characters and
 * LibraryUtils.isWords accepts it. Saving returns that normalized text as the result.
 */
package com.solvolin.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solvolin.utils.LibraryUtils;

/**
 * Edits the car's frame number (VIN: 17 letters and digits) and returns it, upper-cased, as the
 * "number" extra with RESULT_OK.
 */
public class CarFrameNumberActivity extends BaseActivity {

	private EditText number;
	private Button save;

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_frame_number);

		number = (EditText) findViewById(R.id.number);
		save = (Button) findViewById(R.id.save);

		// A missing extra leaves the field empty, and the check below then disables save.
		String info = getIntent().getStringExtra("number");
		number.setText(info);
		number.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				save.setEnabled(isFrameNumber(getNumber()));
			}
		});
		// Run once here because the watcher only fires on later edits.
		save.setEnabled(isFrameNumber(getNumber()));
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("number", getNumber());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	private String getNumber() {
		// Both the check and the returned value use this form. Padded lower-case input therefore
		// passes when its 17 trimmed characters are valid, and it is returned upper-cased.
		return number.getText().toString().trim().toUpperCase();
	}

	private static boolean isFrameNumber(String txt) {
		return txt.length() == 17 && LibraryUtils.isWords(txt);
	}
}
