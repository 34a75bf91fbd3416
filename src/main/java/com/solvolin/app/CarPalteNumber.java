/*
 * Edits a licence plate stored as a one-character province prefix followed by the rest of the
 * number. The incoming "number" extra is split at its first character: the province label shows
 * the first character and the text field holds the rest. The province button hides the keyboard
 * and shows the ProvinceSelector overlay. Picking an item, or pressing back, hides the overlay
 * again. Save joins the province and the upper-cased number back into one "number" result.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvolin.app.widget.ProvinceSelector;
import com.solvolin.utils.ColateText;
import com.solvolin.utils.LibraryUtils;
import com.solvolin.utils.ShowToast;

public class CarPalteNumber extends BaseActivity {
	private ProvinceSelector provinceSel;
	
	private EditText number;
	private TextView province;
	private String info;
	private View province_btn;
	private Button save;

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// The length checks below use this value directly, so the caller must always supply the
		// "number" extra.
		info = intent.getStringExtra("number");

		setContentView(R.layout.car_plate_number);
		
		
		provinceSel = (ProvinceSelector) findViewById(R.id.provinceSelector);
		province_btn = findViewById(R.id.province_btn);
		
		province = (TextView) findViewById(R.id.province);
		number = (EditText) findViewById(R.id.number);
		save = (Button) findViewById(R.id.save);

		provinceSel.setVisibility(View.INVISIBLE);
		provinceSel.setonProvinceSelect(new ProvinceSelector.OnProvinceItemClickListener() {
			@Override
			public void onItemClick(String name) {
				provinceSel.setVisibility(View.INVISIBLE);
				province.setText(name);
			}
		});
		
		// For example, "XAB123" puts "X" in the province label and, further down, "AB123" in the
		// text field; a one-character value fills only the label.
		if (info.length() > 0) {
			province.setText(info.substring(0, 1));
		}
		
		province_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(number.getWindowToken(), 0);
				// The selector is shown 200 ms after the keyboard is asked to hide, so it does not
				// appear while the keyboard is still on screen.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						provinceSel.setVisibility(View.VISIBLE);
					}
				}, 200);
			}
		});

		if (info.length() > 1) {
			number.setText(info.substring(1));
		}
		number.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Save is enabled only when the text is non-empty and LibraryUtils.isWords accepts
				// the trimmed, upper-cased version of it.
				String tStr = CarPalteNumber.this.number.getText().toString().trim().toUpperCase();
				boolean words = LibraryUtils.isWords(tStr);
				CarPalteNumber.this.save.setEnabled(s.length() > 0 && words);
			}
		});
		
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number is upper-cased but not trimmed. If ColateText.selectWord reports a
				// match, a toast is shown and nothing is returned.
				String numb = number.getEditableText().toString().toUpperCase();
				if(numb.length() > 0 ){
					ColateText colateText = new ColateText(numb);
					if(colateText.selectWord()){
						ShowToast.alertShortOfWhite(CarPalteNumber.this, getResources().getString(R.string.colate_text_show));
						return ;
					}
				}
				Intent data = new Intent();
				// The result is the province label followed by the number, for example "X" plus
				// "AB123" gives "XAB123".
				data.putExtra(
					"number",
					new StringBuilder().append(province.getText().toString())
							.append(numb).toString());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		
		// Save stays disabled until the user edits the field, because the prefilled text was set
		// before the watcher was added.
		save.setEnabled(false);
	}
	
	/**
	 * A finished, uncancelled back press while the selector is visible only hides the selector and
	 * consumes the key. Every other key event goes to the base class.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK 
					&& event.isTracking() 
					&& !event.isCanceled()
					&& provinceSel.getVisibility() == View.VISIBLE
		) {
			provinceSel.setVisibility(View.INVISIBLE);
			flag = true;
		} 
		if (!flag) {
			flag = super.onKeyUp(keyCode, event);
		}
		return flag;
	}
}
