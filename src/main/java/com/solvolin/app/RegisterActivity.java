/*
 * Registers a user by phone number and SMS verification code, then logs in and opens the activity
 * named by the `to` extra. Typing a number enables the code button; getSmsCode starts a 60-second
 * countdown on a main-thread Handler, saves the send time in Preferences and asks the server for a
 * code, storing the returned user id under that number. submit checks the inputs and sends the
 * stored id, number, code and app version; a successful registration chains into login, which sets
 * up GlobalUser and then calls getUserInfo and sendCityId. onResume and onPause rebuild the
 * countdown from the saved send time, so leaving the screen does not reset the wait.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvolin.app.network.BaseClient.SimpleRequestHandler;
import com.solvolin.app.network.SimpleRequest;
import com.solvolin.app.network.personal.GetUserInfoRequest;
import com.solvolin.app.network.personal.LoginRequest;
import com.solvolin.app.network.personal.RegisterRequest;
import com.solvolin.app.network.personal.SmsCodeRequest;
import com.solvolin.app.network.respond.RespondDataSimple;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.Preferences.Global;
import com.solvolin.app.utils.Sysout;
import com.solvolin.utils.LibraryUtils;
import com.solvolin.utils.ShowToast;

import org.apache.http.Header;

public class RegisterActivity extends BaseActivity implements OnClickListener {
	
	private Button submit;
	private TextView smscode;
	private EditText tel;
	private EditText code;
	/**
	 * Class name of the activity to start after login, taken from the "to" extra that open puts in
	 * the Intent and passed to setClassName in getUserInfo.
	 */
	private String to;
	
	/**
	 * Seconds left before another code may be requested; getSmsCode sets it to 60 and onResume
	 * sets it to what remains of the 60-second window.
	 */
	private long sec = 60;
	Handler  handle = new Handler(Looper.getMainLooper());
	/**
	 * Each run shows the current value, decrements it and reposts itself one second later. From
	 * sec = 60 it shows "60s" through "1s"; the run that shows "1s" drops sec to 0, so the text is
	 * replaced at once and the button and phone field are enabled again.
	 */
	Runnable countdownTask = new Runnable() {
		
		@Override
		public void run() {
			smscode.setText(new StringBuilder().append(sec).append("s").toString());
			sec --;
			if(sec <=0){
				smscode.setText("获取验证码");
				smscode.setEnabled(true);
				tel.setEnabled(true);
				handle.removeCallbacks(countdownTask);
			}else{
				handle.postDelayed(countdownTask, 1000);
			}
		}
	};
	
	
	/**
	 * Callers pass the class name of the screen to show once registration and login succeed.
	 */
	public static void open(Context context, String to){
		Intent intent = new Intent(context, RegisterActivity.class);
		intent.putExtra("to", to);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		translucent = false;
		LibraryUtils.NoStatusBar(this);
		to = getIntent().getStringExtra("to");
		setContentView(R.layout.register_layout);
		tel = (EditText) findViewById(R.id.username);
		code = (EditText) findViewById(R.id.code);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		smscode = (TextView) findViewById(R.id.smscode);
		smscode.setOnClickListener(this);
		// onResume runs after onCreate and sets this button's state again from the saved send
		// time.
		smscode.setEnabled(false);
		
		tel.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(!tel.getEditableText().toString().isEmpty() && !code.getEditableText().toString().isEmpty()){
				}
				// The code button is enabled only while the phone field has text.
				if(!tel.getEditableText().toString().isEmpty()){
					smscode.setEnabled(true);
				}else{
					smscode.setEnabled(false);
				}
			}
		});
		
		
		code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(!tel.getEditableText().toString().isEmpty() && !code.getEditableText().toString().isEmpty()){
				}
			}
		});		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The saved value is a millisecond timestamp of the last code request; both sides are
		// turned into whole seconds before comparing.
		long oldtime = Preferences.getSmsCodeSec()/1000;
		long curr = System.currentTimeMillis()/1000;
		
		// If the last request was 0 to 60 seconds ago, the countdown resumes with what is left; a
		// request sent 45 seconds ago gives sec = 15. A negative gap or one over 60 takes the else
		// branch and unlocks the inputs.
		if(0 <= (curr - oldtime) && 60 >= (curr - oldtime)){
			sec = 60 - (curr - oldtime);
			smscode.setEnabled(false);
			tel.setEnabled(false);
			handle.post(countdownTask);
		}else{
			smscode.setEnabled(true);
			smscode.setText("获取验证码");
			tel.setEnabled(true);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the ticks while paused; onResume works out the remaining time again instead of
		// relying on them.
		handle.removeCallbacks(countdownTask);
		if(sec <= 0){
			// Moves the saved time 60 seconds back so that on resume the window counts as already
			// used up.
			Preferences.setSmsCodeSec(System.currentTimeMillis()-60*1000);
		}
	}
	
	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.smscode:
			getSmsCode();
			break;
		case R.id.submit:
			submit();
			break;
		}
	}

	private String curVersion;
	
	/**
	 * Checks run in order and stop at the first failure: the number must be exactly 11 characters
	 * and the code exactly 4; only length is tested, not digits.
	 */
	private void submit(){		
		String tels = tel.getEditableText().toString();
		String pwd = code.getEditableText().toString();
		if(tels.length() == 0){
			ShowToast.alertShortOfWhite(RegisterActivity.this, "请输入手机号");
		}else if(tels.length() != 11){
			ShowToast.alertShortOfWhite(RegisterActivity.this, "手机号有误");
		}else if(pwd.length() == 0 ){
			ShowToast.alertShortOfWhite(RegisterActivity.this, "请输入验证码");
		}else if(pwd.length() != 4 ){
			ShowToast.alertShortOfWhite(RegisterActivity.this, "验证码有误");
		}else{
			try {
				PackageInfo pInfo = getPackageManager()
				.getPackageInfo(getPackageName(), 0);
				// The app's version name goes into the registration request; a fixed value is used
				// if the package lookup fails.
				curVersion = pInfo.versionName;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				curVersion = "1.1.1";
			}
			// The user id comes from getRegUserId for this number, which is the id that
			// getSmsCode's success handler stored under the number the server returned.
			RegisterRequest request = new RegisterRequest(
					new Global(RegisterActivity.this).getRegUserId(tel.getEditableText().toString()),
					tel.getEditableText().toString(), code.getEditableText().toString(), curVersion);
			request.request(new SimpleRequestHandler(){
				@Override
				public void onSuccess(Object object) {
					closeNetProcDiag();
					RespondDataSimple rd = (RespondDataSimple) object;
					if(rd.getErrCode().equals("0")){
						ShowToast.alertShortOfWhite(RegisterActivity.this, "注册成功");
						// Logs in with the number from the response, using the verification code
						// as the password; login shows its own progress dialog.
						login(rd.getStringItem("number"), code.getEditableText().toString());
					}else{
						ShowToast.alertShortOfWhite(RegisterActivity.this, "注册失败！\n" + rd.getErrMsg());
					}
				}

				@Override
				public void onStart() {
					showNetProcDiag();
				}

				@Override
				public void onServerError(int statusCode, Header[] headers,
						byte[] content, Throwable error) {
					closeNetProcDiag();
					ShowToast.alertShortOfWhite(RegisterActivity.this, "注册失败");
				}
			});
		}
	}
	
	private void getSmsCode(){
		String telStr = tel.getEditableText().toString();
		// Quietly does nothing if the phone field is empty.
		if(telStr == null || telStr.equals("")){
			return;
		}
		// The inputs are locked and the send time saved before the request goes out, so the
		// 60-second wait applies even if the request fails.
		smscode.setEnabled(false);
		tel.setEnabled(false);
		sec = 60;
		handle.post(countdownTask);	
		
		Preferences.setSmsCodeSec(System.currentTimeMillis());
		
		SmsCodeRequest request = new SmsCodeRequest(tel.getEditableText().toString());
		request.request(new SimpleRequestHandler(){
			@Override
			public void onSuccess(Object object) {
				RespondDataSimple rd = (RespondDataSimple) object;
					if(rd.isOK()){
						// Stores the server's id under its number for submit to read.
						new Global(RegisterActivity.this).setRegUserId(rd.getStringItem("number"),rd.getStringItem("id"));
					}
					else{
						ShowToast.alertShortOfWhite(RegisterActivity.this, "获取验证码失败！\n" + rd.getErrMsg());
					}
				}
				
				@Override
				public void onStart() {
				}
				
				@Override
				public void onServerError(int statusCode, Header[] headers,
						byte[] content, Throwable error) {
					ShowToast.alertShortOfWhite(RegisterActivity.this, "网络异常");
				}
			});
	}
	
	/**
	 * On success it fills GlobalUser from the response, then starts getUserInfo and sendCityId one
	 * after the other without waiting for either to finish.
	 */
	private void login(String tel, String pwd){
		LoginRequest request = new LoginRequest(tel, pwd);
		request.request(new SimpleRequestHandler(){
			@Override
			public void onSuccess(Object object) {
				closeNetProcDiag();
				RespondDataSimple rd = (RespondDataSimple) object;
				if(rd.getErrCode().equals("0")){
					ShowToast.alertShortOfWhite(RegisterActivity.this, "登录成功");
					String userid = rd.getStringItem("id");
					String telno = rd.getStringItem("number");
					String token = rd.getStringItem("token");
					String carBrand = rd.getStringItem("carBrand");
					String carId = rd.getStringItem("carId");
					String carKm = rd.getStringItem("carKm");
					GlobalUser.initUser(telno, telno, userid, "0", token, carBrand, carId, carKm, "0");
					getUserInfo();
					
					sendCityId();
					
				}else{
					ShowToast.alertShortOfWhite(RegisterActivity.this, "登录失败！\n" + rd.getErrMsg());
				}
			}
			@Override
			public void onStart() {
				showNetProcDiag("正在登陆");
			}
			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] content, Throwable error) {
				closeNetProcDiag();
				String str = new String(content);
				Sysout.out("请求错误" + str);
				ShowToast.alertShortOfWhite(RegisterActivity.this, "登录失败");
			}
		});
	}
	
	private void getUserInfo(){
		GetUserInfoRequest request = new GetUserInfoRequest();
		request.request(new SimpleRequestHandler(){

			@Override
			public void onSuccess(Object object) {
				closeNetProcDiag();
				RespondDataSimple rd = (RespondDataSimple) object;
				// Only when the error code is "0" are the profile fields copied into the user,
				// saved through Preferences and the target screen opened; any other code just
				// closes the dialog.
				if(rd.getErrCode().equals("0")){
					GlobalUser u = GlobalUser.getUser();
					u.setPortrait(rd.getStringItem("icon"));
					u.setNickname(rd.getStringItem("userName"));
					String coin = rd.getStringItem("integral");
					u.setCoin(coin);
					Sysout.log("-------coin--------", coin+"");
					Preferences.setUser(GlobalUser.getUser());
					
					Intent intent = new Intent();
					intent.setClassName(RegisterActivity.this, to);
					// SINGLE_TOP with CLEAR_TOP reuses an existing instance of the target activity
					// and closes the activities above it in the task.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				
			}

			@Override
			public void onStart() {
				showNetProcDiag("请求信息中");
			}

			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] content, Throwable error) {
				closeNetProcDiag();
			}
			
		});
	}
	
	private void sendCityId(){
		Global global = new Preferences.Global(RegisterActivity.this);
		// Sends the stored city id with the user's token only while getSendCity is false. All
		// callbacks are empty, so the result is ignored and the flag is not changed here.
		if(!global.getSendCity()){
			int id = global.getCityId();
			GlobalUser u = GlobalUser.getUser();
			SimpleRequest request = new SimpleRequest("https://www.carapp.example/CarPort/CitySet", SimpleRequest.TYPE_SINGLE);
			request.putParam("token", u.getToken());
			request.putParam("city_id", id);
			request.request(new SimpleRequestHandler(){
				@Override
				public void onSuccess(Object respond) {
				}
				
				@Override
				public void onStart() {
				}
				
				@Override
				public void onServerError(int statusCode, Header[] headers,
						byte[] content, Throwable error) {
				}});
		}
	}
	
}
