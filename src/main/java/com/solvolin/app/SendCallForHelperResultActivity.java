/*
 * Sends a call-for-help request of the type given in the "type" extra as soon as the screen is
 * created, then shows the outcome. onStart shows a progress dialog, and success or server error
 * closes it. The outcome appears as a centred custom toast and as HTML-coloured text in the result
 * view. open starts the screen for result with request code 1, and the rewrite button returns
 * result code 2 to that caller. The online-question button opens the ask screen only for a
 * logged-in user, and otherwise sends the user to login.
 */
package com.solvolin.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.myrepair.CallForHelperRequest;

import java.util.Calendar;

import org.apache.http.Header;

public class SendCallForHelperResultActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView sendresult;
	private Button rewrite;
	private Button onlinequestion;
	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request type defaults to 1 when the starting intent carries no "type" extra.
		int type = getIntent().getIntExtra("type", 1);
		setContentView(R.layout.activity_send_call_for_helper_result);
		sendresult = (TextView)findViewById(R.id.send_result_textView);
		rewrite = (Button)findViewById(R.id.rewrite_button);
		onlinequestion = (Button)findViewById(R.id.onlinequestion_button);
		rewrite.setOnClickListener(this);
		onlinequestion.setOnClickListener(this);
		
		CallForHelperRequest request = new CallForHelperRequest(type);
		request.newRequest(new BaseClient.SimpleRequestHandler() {
			
			@Override
			public void onSuccess(Object obj) {
				closeNetProcDiag();
				CallForHelperRequest.CallForHelperResult res  = (CallForHelperRequest.CallForHelperResult)obj;
				
				// Only a positive send result updates the stored counter; the failure branch just
				// reports it.
				if (res.isOKSendMessage()) {
					// On success, the "time" prefs count successful sends under "id". "data"
					// stores the day of the month (1–31) of the last send.
					SharedPreferences time=getSharedPreferences("time", MODE_PRIVATE);
					SharedPreferences.Editor editor=time.edit();
					int id = time.getInt("id", 0);
					editor.putInt("id", id+1);
					Calendar a=Calendar.getInstance();
				    editor.putInt("data", a.get(Calendar.DATE));
					// commit() writes the counter and day synchronously before the toast is shown.
					editor.commit();
					toast("发送成功", "感谢你的支持");
					sendresult.setText(Html.fromHtml("<font color='#30a982'>发送成功！</font>我们将尽快与您取得联系，当您电话有新进来电，请接听。"));
				}else {
					toast("发送失败", "请检查网络");
					sendresult.setText(Html.fromHtml("<font color='#979797'>发送失败！</font>我们将尽快与您取得联系，当您电话有新进来电，请接听。"));
				}
			}
			
			@Override
			public void onStart() {
				showNetProcDiag("发送中");
			}
			
			@Override
			public void onServerError(int errorCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeNetProcDiag();
				toast("网络错误", responseBody+"");
			}
		});
	}

	public static void open(Activity activity, int index) {
		Intent intent = new Intent(activity, SendCallForHelperResultActivity.class);
		intent.putExtra("type", index);
		activity.startActivityForResult(intent, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.onlinequestion_button:
			// When not logged in, checkLogin has already opened the login screen, and this screen
			// stays open.
			if (checkLogin()) {
				AskActivity.open(this);
				finish();
			}
			break;
		case R.id.rewrite_button:
			// Result code 2 tells the caller that started this screen through open to let the user
			// re-enter the request.
			SendCallForHelperResultActivity.this.setResult(2);
			SendCallForHelperResultActivity.this.finish();
			break;

		default:
			break;
		}
	}
	
	private boolean checkLogin() {
		if (App.IsLogin()) {
			return true;
		}else {
			LoginActivity.open(this);
			return false;
		}
	}
	
	/**
	 * Builds a long, centred toast from the custom toast layout, with str1 as the first line and
	 * str2 as the second.
	 */
	private void toast(String str1,String str2){
		Toast toast=new Toast(this);
        View view=getLayoutInflater().inflate(R.layout.toast, null);
        final TextView toast_str1,toast_str2;
        toast_str1=(TextView)view.findViewById(R.id.toast_str1);
        toast_str1.setText(str1);
        toast_str2=(TextView)view.findViewById(R.id.toast_str2);
        toast_str2.setText(str2);
        toast.setGravity(Gravity.CENTER, 0, 0); 
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
	}

}
