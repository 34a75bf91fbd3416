/*
 * Lets a logged-in user pick one of three help categories and send a phone call-for-help, limited
 * to three per calendar day. The daily count lives in the "time" SharedPreferences file, where
 * "data" holds the day of month last seen and "id" the count. checkCallTime resets that count on a
 * new day and reports whether the limit is reached; getCallTime turns it into the number of calls
 * left shown in the header. Checking a radio button needs a login and records type 1 to 3, and the
 * send button passes that type on only when one is set and the quota allows.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Calendar;

//呼叫帮手
public class RepairCallforhelpActivity extends BaseActivity 
	implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	
	/**
	 * These buttons are kept to a single choice by hand in onCheckedChanged, through
	 * oldButtonView.
	 */
	private RadioButton radio0,radio1,radio2;
	private Button button;//发送呼叫帮手
	private TextView threadtime,textView5;
	/**
	 * view is the sending panel; views is the panel shown in its place once the daily limit is
	 * reached.
	 */
	private View view,views;
	/**
	 * 0 means no category chosen, and send is ignored while it stays 0; radio0 to radio2 set it to
	 * 1, 2 and 3.
	 */
	private int type = 0;
	/**
	 * The button checked last, unchecked when a different one is checked.
	 */
	private CompoundButton oldButtonView;

	public static void open(Context context) {
		Intent i  = new Intent(context, RepairCallforhelpActivity.class);
		// With CLEAR_TOP, an instance already in the task is reused and the activities above it
		// are removed, rather than a second copy being stacked.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair_callforhelp);
		radio0 = (RadioButton) findViewById(R.id.radio0);
		radio1 = (RadioButton) findViewById(R.id.radio1);
		radio2 = (RadioButton) findViewById(R.id.radio2);

		button = (Button) findViewById(R.id.callforhelper);
		button.setOnClickListener(this);
		threadtime = (TextView) findViewById(R.id.thread_time_textview);
		textView5 = (TextView) findViewById(R.id.textView5);
		view = findViewById(R.id.LinearLayout2);
		views = findViewById(R.id.no_send);
		findViewById(R.id.diagnosis_button).setOnClickListener(this);
		textView5.setOnClickListener(this);
		findViewById(R.id.online_question_button).setOnClickListener(this);
		radio0.setOnCheckedChangeListener(this);
		radio1.setOnCheckedChangeListener(this);
		radio2.setOnCheckedChangeListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// checkCallTime also resets the count on a new day, so it runs before getCallTime reads
		// the count for the header text.
		if(!checkCallTime()){
			views.setVisibility(View.VISIBLE);
			view.setVisibility(View.GONE);
		}
		threadtime.setText(Html.fromHtml("根据您留下的电话号码，我们将尽快联系您。您今天可以使用<font color='#ff0000'>"+getCallTime()+"</font>次电话求助："));
		textView5.setText(Html.fromHtml("您还可以拨打<font color='#4A6AA7'>400-000-0000</font> 联系我们。"));
		// Each uncheck fires onCheckedChanged with isChecked false, which that method ignores.
		radio0.setChecked(false);
		radio1.setChecked(false);
		radio2.setChecked(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.diagnosis_button://故障诊断
				RepairDiagnosisActivity.open(this);
				finish();
				break;
			case R.id.online_question_button://在线提问
				// When not logged in, checkLogin has already opened the login screen and this
				// activity stays open.
				if (checkLogin()) {
					AskActivity.open(this);
					finish();
				}
				break;
			case R.id.callforhelper://发送呼叫帮手
				// Both a chosen category and an unused quota are needed; otherwise the tap does
				// nothing.
				if(type!=0){
					if(checkCallTime()){
						SendCallForHelperResultActivity.open(this,type);
					}
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Re-checks the stored count when a started activity returns a result, so the visible
		// panel matches it.
		if(!checkCallTime()){
			views.setVisibility(View.VISIBLE);
			view.setVisibility(View.GONE);
		}
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}
	//检测今天可以发送请求的次数是否大于最大次数
	private boolean checkCallTime(){
		// Returns false only when the stored day is today and the count is 3 or more. Any other
		// stored day resets the count to 0 and returns true. A missing "data" defaults to today,
		// so on first use the count is read with its default of 0 and the result is true.
		boolean bl = true;
		Calendar calendar = Calendar.getInstance();

		int time = calendar.get(calendar.DAY_OF_MONTH);//获取时间

		SharedPreferences preference = getSharedPreferences("time", MODE_PRIVATE);//传入存储数据的文件名称，以及读取数据 的模式
		int data = preference.getInt("data", time);//获取存储的日期，如果没有就赋予默认值

		// A later stored day means the month has rolled over; the count is reset as on a new day.
		if(data>time){//第二天的第一个月时间要特殊处理
			SharedPreferences.Editor edit = preference.edit();
			edit.putInt("id", 0);
			edit.putInt("data", time);
			edit.commit();
		}else if(data<time){//是第二天
			SharedPreferences.Editor edit = preference.edit();
			edit.putInt("id", 0);
			edit.putInt("data", time);
			edit.commit();
		}else{
			int id = preference.getInt("id", 0);//获取存储的id,如果没有就赋予默认值
			if (id >= 3) {
				bl = false;
			}
		}
		return bl;
	}
	/**
	 * Maps the stored count to the calls left: 0 gives 3, 1 gives 2 and 2 gives 1. An earlier
	 * stored day is reset here and reports 3. On the 1st, with a later stored day, it reports 3
	 * without writing and leaves the reset to checkCallTime.
	 */
	private int getCallTime(){
		Calendar calendar = Calendar.getInstance();

		int time = calendar.get(calendar.DAY_OF_MONTH);//获取时间

		SharedPreferences preference = getSharedPreferences("time", MODE_PRIVATE);//传入存储数据的文件名称，以及读取数据 的模式

		int id = preference.getInt("id", 0);//获取存储的id,如果没有就赋予默认值
		int data = preference.getInt("data", time);//获取存储的日期，如果没有就赋予默认值
		if(time == 1 && data>time){//第二天的第一个月时间要特殊处理
			id = 3;
		}else if( data<time){//是第二天
			SharedPreferences.Editor edit = preference.edit();
			edit.putInt("id", 0);
			edit.putInt("data",time);
			edit.commit();
			id = 3;
		}else{
			if(id == 0){
				id = 3;
			}else if(id == 1 ){
				id = 2;
			}else if(id == 2){
				id= 1;
			}
		}
		return id;
	}
	/**
	 * Returns false and opens LoginActivity as a side effect when no user is logged in.
	 */
	private boolean checkLogin() {
		boolean bl = true;
		if (!App.IsLogin()) {
			bl = false;
			LoginActivity.open(this);
		}
		return bl;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a check is handled; unchecks from the line that clears oldButtonView, or from
		// onResume, arrive with false and are skipped.
		if(isChecked){
			if (!checkLogin()) {
				// Reverts the check, so no category can be chosen without a login.
				buttonView.setChecked(false);
			}else{
				if(oldButtonView!=null){
					oldButtonView.setChecked(false);
				}
				oldButtonView = buttonView;
				switch (buttonView.getId()) {
					case R.id.radio0:
						type = 1;
						break;
					case R.id.radio1:
						type = 2;
						break;
					case R.id.radio2:
						type = 3;
						break;
					default:
						break;
				}
			}
		}
	}
	
}
