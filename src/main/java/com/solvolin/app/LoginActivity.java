/*
 * Lets a user sign in with a phone number and a four-digit SMS code, loads the profile, then
 * returns to the screen that asked for login. open stores the caller's class name as the "to"
 * extra, and onCreate wires the buttons and the ViewHolder text watchers. Tapping the code button
 * starts the countdown in r on the main-thread handler and sends SmsCodeRequest, while tapping
 * login checks the input and sends LoginRequest. A successful login fills GlobalUser and then runs
 * getUserInfo and sendCityId, and getUserInfo saves the user and either brings MainActivity to the
 * front or finishes.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvolin.app.activity.MainActivity;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.SimpleRequest;
import com.solvolin.app.network.personal.GetUserInfoRequest;
import com.solvolin.app.network.personal.LoginRequest;
import com.solvolin.app.network.personal.SmsCodeRequest;
import com.solvolin.app.network.respond.RespondDataSimple;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.Sysout;
import com.solvolin.utils.LibraryUtils;
import com.solvolin.utils.ShowToast;

import org.apache.http.Header;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private Button login;
	private TextView smscode;
	/**
	 * Seconds left in the resend countdown; getSmsCode resets it to 60 and r decrements it.
	 */
	private long sec=60;
	private ViewHolder holder;
	
	/**
	 * Class name of the activity that opened this screen; getUserInfo uses it to pick where to go
	 * after login, and it is handed on to registration.
	 */
	private String to;
	
	public static void open(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		// Stores the caller so a later login can return to it. FLAG_ACTIVITY_CLEAR_TOP reuses an
		// existing LoginActivity in the task and closes any activities above it.
		intent.putExtra("to", context.getClass().getName());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		translucent=false;
		LibraryUtils.NoStatusBar(this);
		to=getIntent().getStringExtra("to");
		// The layout must be set before the findViewById calls below, including those in the
		// ViewHolder constructor.
		setContentView(R.layout.login_layout);

		login = (Button) this.findViewById(R.id.login_btn);
		findViewById(R.id.reg_btn).setOnClickListener(this);
		login.setOnClickListener(this);

		smscode = (TextView) this.findViewById(R.id.smscode);
		smscode.setOnClickListener(this);
		// Stays disabled until the username watcher sees text.
		smscode.setEnabled(false);				
		holder=new ViewHolder();
	}
	
	/**
	 * Bound to the main looper so r updates views on the UI thread.
	 */
	Handler handle=new Handler(Looper.getMainLooper());
	// Counts down the SMS code resend delay once per second
	Runnable r=new Runnable() {
		// Trace from sec=60: the first run shows "60s" and leaves 59, then repeats each second.
		// The 60th run, about 59 seconds after the first, shows "1s", drops sec to 0 and at once
		// restores the label, re-enables the code button and number field, and stops posting.
		public void run() {
			smscode.setText(sec+"s");
			sec--;
			if (sec<=0) {
				smscode.setText("获取验证码");
				smscode.setEnabled(true);
				holder.username.setEnabled(true);
				handle.removeCallbacks(this);
			} else {
				handle.postDelayed(this, 1000);
			}			
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.smscode:
			getSmsCode();
			break;
		case R.id.login_btn:
			login(holder.username.getText().toString(), holder.code.getText().toString());
			break;
		case R.id.reg_btn:
			// Passes the destination on so registration can return to the same screen.
			RegisterActivity.open(this,to);
			break;
		}
	}
	
	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}
	
	/**
	 * Holds the two input fields; its constructor needs the content view already set.
	 */
	private class ViewHolder {
		private EditText username;
		private EditText code;
			
		public ViewHolder() {
			username=(EditText)findViewById(R.id.username);
			code=(EditText)findViewById(R.id.code);			
			username.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
				    // Any non-empty number enables the code button; the length is checked only at
				    // login.
				    if (!username.getEditableText().toString().isEmpty()) {
				    	smscode.setEnabled(true);
					} else {
						smscode.setEnabled(false);
					}
				}
			});
			
			code.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if (!username.getEditableText().toString().isEmpty()&&!code.getEditableText().toString().isEmpty()) {
						
					} else {
						
					}
				}
			});
		}
	}

	private void login(String tel, String pwd) {
		// The checks run in order, so an empty field gets the "enter" message rather than the
		// "wrong" one. The number must be exactly 11 characters and the code exactly 4.
		if (tel.length() == 0) {
			ShowToast.alertShortOfWhite(this, "请输入手机号");
		} else if (tel.length()!=11) {
			ShowToast.alertShortOfWhite(this, "手机号有误");
		} else if (pwd.length() == 0) {
			ShowToast.alertShortOfWhite(this, "请输入验证码");
		} else if (pwd.length()!=4) {
			ShowToast.alertShortOfWhite(this, "验证码有误");
		} else {
			LoginRequest request=new LoginRequest(tel, pwd);
			request.request(new BaseClient.SimpleRequestHandler() {
				@Override
				public void onSuccess(Object success) {
					closeNetProcDiag();
					RespondDataSimple respond=(RespondDataSimple)success;
					// An error code of "0" marks success; any other value shows the server's
					// message and leaves the user on this screen.
					if(respond.getErrCode().equals("0")){					
						ShowToast.alertShortOfWhite(LoginActivity.this, "登录成功");
						String uid=respond.getStringItem("id");
						String number=respond.getStringItem("number");
						String token=respond.getStringItem("token");						
						// GlobalUser must hold the token before sendCityId runs, because
						// sendCityId reads it from GlobalUser.getUser().
						GlobalUser.initUser(number, number, uid, "0", token, respond.getStringItem("carBrand"), respond.getStringItem("carId"), respond.getStringItem("carKm"), "0");						
						getUserInfo();
						sendCityId();
					}else{
						ShowToast.alertShortOfWhite(LoginActivity.this, "登录失败！\n"+respond.getErrMsg());	
					}				
				}
				@Override
				public void onStart() {
					showNetProcDiag();
				}
				@Override
				public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					closeNetProcDiag();
					String msg=new String(responseBody);
					Sysout.out("请求错误"+msg);
					ShowToast.alertShortOfWhite(LoginActivity.this, "登录失败");	
				}			
			});
		}
	}

	private void getSmsCode() {
		String telStr = holder.username.getEditableText().toString();
		if (telStr == null || telStr.equals(""))
			return;
		// Disables both the button and the number field so the number cannot change while the
		// countdown runs; r re-enables them.
		smscode.setEnabled(false);
		holder.username.setEnabled(false);
		sec=60;
		// The countdown starts before the request is sent and runs whatever the reply is.
		handle.post(r);
		// Stores the request time in milliseconds.
		Preferences.setSmsCodeSec(System.currentTimeMillis());
		SmsCodeRequest codeRequest=new SmsCodeRequest(telStr);
		codeRequest.request(new BaseClient.SimpleRequestHandler() {
			@Override
			public void onSuccess(Object success) {
				RespondDataSimple respond=(RespondDataSimple)success;
				if(respond.isOK()){
					Preferences.Global global=new Preferences.Global(LoginActivity.this);
					// Saves the number and id from the reply in the global preferences.
					global.setRegUserId(respond.getStringItem("number"),respond.getStringItem("id"));
				}else{
					ShowToast.alertShortOfWhite(LoginActivity.this, "获取验证码失败！\n"+respond.getErrMsg());
				}
			}
			@Override
			public void onStart() {
				
			}
			@Override
			public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				String msg=new String(responseBody);
				Sysout.out(msg);
				ShowToast.alertShortOfWhite(LoginActivity.this, "网络异常");
			}			
		});
	}
	
	private void getUserInfo(){
		GetUserInfoRequest getUserInfoRequest=new GetUserInfoRequest();
		getUserInfoRequest.request(new BaseClient.SimpleRequestHandler() {
			@Override
			public void onSuccess(Object success) {
				RespondDataSimple respond=(RespondDataSimple)success;
				if(respond.getErrCode().equals("0")){
					GlobalUser user=GlobalUser.getUser();				
					user.setPortrait(respond.getStringItem("icon"));
					user.setNickname(respond.getStringItem("userName"));
					String coin =respond.getStringItem("integral");
					user.setCoin(coin);
					Sysout.log("-------coin--------", coin+"");
					// Persists the user after the in-memory portrait, nickname and coin updates.
					Preferences.setUser(GlobalUser.getUser());
					// With CLEAR_TOP and SINGLE_TOP, an existing MainActivity comes to the front
					// and the activities above it close, this one included. For any other caller
					// this screen just finishes and the caller shows again. If the error code is
					// not "0", nothing happens.
					if (MainActivity.class.getName().equals(to)) {
						Intent intent=new Intent();
						intent.setClassName(LoginActivity.this, to);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					} else {
						finish();
					}
				}
			}
			@Override
			public void onServerError(int statusCode, Header[] headers,	byte[] responseBody, Throwable error) {
				Sysout.out(new String(responseBody));					
			}			
			@Override
			public void onStart() {
				
			}
		});
	}
	
	private void sendCityId(){
		Preferences.Global global=new Preferences.Global(this);
		// Runs only while the stored flag says the city is not sent yet. The result is ignored.
		if(!global.getSendCity()){
			int cityId=global.getCityId();
			GlobalUser user=GlobalUser.getUser();
			// Sends the stored city id together with the logged-in user's token.
			SimpleRequest request=new SimpleRequest("https://www.api.example/CarPort/CitySet", SimpleRequest.TYPE_SINGLE);
			request.putParam("token", user.getToken());
			request.putParam("city_id", cityId);
			request.request(new BaseClient.SimpleRequestHandler() {
				@Override
				public void onSuccess(Object success) {
					
				}
				@Override
				public void onStart() {
					
				}
				@Override
				public void onServerError(int statusCode, Header[] headers,	byte[] responseBody, Throwable error) {
					
				}
			});
		}
	}
}
