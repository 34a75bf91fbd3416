/*
 * Lets the user pick a date and returns it to the caller as a "yyyy-MM-dd" string in the "date"
 * extra, with result code 0. An incoming "date" extra of exactly ten characters preselects the
 * picker.
 */
package com.solvolin.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import java.util.Calendar;

public class CarBuyDateActivity extends BaseActivity {

	DatePicker date;
	String info;
	Button save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_buy_date);
		info = this.getIntent().getStringExtra("date");
		Calendar.getInstance();
		
		date = (DatePicker)findViewById(R.id.date);
		
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent();
				// DatePicker months run 0 to 11, so picking March (month 2) on the 7th of 2015
				// gives "2015-03-07".
				i.putExtra("date", String.format("%04d-%02d-%02d", date.getYear(), date.getMonth()+1, date.getDayOfMonth()));
				CarBuyDateActivity.this.setResult(0, i);
				CarBuyDateActivity.this.finish();
			}
		});

		// expects "yyyy-MM-dd"
		if (info != null && info.length() == 10) {
			int y = Integer.parseInt(info.substring(0, 4));
			int m = Integer.parseInt(info.substring(5, 7)) - 1;
			int d = Integer.parseInt(info.substring(8, 10));
			date.init(y, m, d, null);
		} 
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}
}
