/*
 * Lets a logged-in user send a free-text feedback message. The send button starts disabled and is
 * enabled once the text is longer than five characters. The same text watcher opens MyTestActivity
 * and closes this screen when the text is exactly the 11-character code it checks for. onClick
 * hides the keyboard, requires login, cleans the text, rejects it if ColateText flags it, and
 * otherwise sends a FeedBackRequest. The screen finishes on a successful send.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.FeedBackRequest;
import com.solvolin.utils.ColateText;
import com.solvolin.utils.LibraryUtils;
import com.solvolin.utils.ShowToast;

import org.apache.http.Header;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener{

	private EditText mQuestion;
	private TextView send;
	
	public static void open(Context context){
		Intent intent = new Intent(context, FeedbackActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		send = (TextView) findViewById(R.id.right_nav_btn);
		mQuestion = (EditText) findViewById(R.id.question);
		send.setEnabled(false);
		
		mQuestion.addTextChangedListener(new TextWatcher() {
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
				// The button is only ever enabled here. Shortening the text back to five
				// characters or fewer does not disable it again.
				String str = mQuestion.getText().toString();
				if (str.length() > 5) {
					send.setEnabled(true);
					// Length 11 together with contains() means the whole text must equal the code
					// string.
					if (str.length() == 11 && str.contains("*#xcctest#*")) {
						MyTestActivity.open(FeedbackActivity.this);
						finish();
					}
				}
			}
		});
		
		send.setOnClickListener(this);
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	@Override
	public void onClick(View v) {
		// 隐藏输入法
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		// The keyboard is hidden before the login check, so it closes even when the login screen
		// opens instead.
		imm.hideSoftInputFromWindow(mQuestion.getWindowToken(), 0);
		
		if(checkLogin()){
			String strContent = mQuestion.getText().toString().trim();
			
			// The text is trimmed and then passed through replaceBlank. The same cleaned string is
			// both checked and sent.
			strContent = LibraryUtils.replaceBlank(strContent);
			ColateText colateText = new ColateText(strContent);
			// When selectWord returns true, the colate_text_show message is shown and nothing is
			// sent.
			if (colateText.selectWord()) {
				ShowToast.alertShortOfWhite(this, getResources().getString(R.string.colate_text_show));
			}else{
				FeedBackRequest request = new FeedBackRequest(strContent);
				request.newRequest(new BaseClient.SimpleRequestHandler(){
					@Override
					public void onStart() {
						showNetProcDiag("发送中");
					}
					@Override
					public void onSuccess(Object object) {
						closeNetProcDiag();
						FeedBackRequest.FeedBackResult r = (FeedBackRequest.FeedBackResult)object;
						// A reply that parsed but reports failure keeps the screen open, so the
						// user can resend.
						if(r.isOKSendMessage()){
							ShowToast.alertShortOfWhite(FeedbackActivity.this, "发送成功\n感谢你的支持");
							finish();
						}else{
							ShowToast.alertShortOfWhite(FeedbackActivity.this, "发送失败\n请检查网络");
						}
					}
					@Override
					public void onServerError(int statusCode, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						closeNetProcDiag();
						ShowToast.alertShortOfWhite(FeedbackActivity.this, "网络错误");
					}
				});
			}
		}
	}

	/**
	 * Returns true only when App.IsLogin() is true. Otherwise it opens LoginActivity and returns
	 * false, and the caller drops the send.
	 */
	private boolean checkLogin(){
		if(App.IsLogin()){
			return true;
		}else{
			LoginActivity.open(this);
		}
		return false;
	}
}
