/*
 * Lets the user change their nickname. onCreate fills the field from GlobalUser. The save button
 * calls updateNickname, which ignores empty input, stops with a toast when ColateText.selectWord()
 * matches, and otherwise sends the name as "userName". On errCode "0", the name returned by the
 * server goes into GlobalUser and is persisted through Preferences before the screen closes.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.personal.UpdateUserInfoRequest;
import com.solvolin.app.network.respond.RespondDataSimple;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.Preferences;
import com.solvolin.utils.ColateText;
import com.solvolin.utils.ShowToast;

import org.apache.http.Header;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
	public static void open(Context context) {
		context.startActivity(new Intent(context, UserInfoActivity.class));
	}
	private EditText username;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_layout);
		findViewById(R.id.save).setOnClickListener(this);
		username = (EditText)findViewById(R.id.username);
		// GlobalUser.getUser() must already hold a user here, or this line throws.
		username.setText(GlobalUser.getUser().getNickname());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			updateNickname();
			break;
		default:
			break;
		}
	}
	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}
	/**
	 * 更新昵称
	 */
	private void updateNickname(){
		String nickname = username.getEditableText().toString();
		// Empty input does nothing and shows no message.
		if(nickname.length()>0) {
			ColateText c = new ColateText(nickname);
			// A match shows the colate_text_show string and sends no request.
			if(c.selectWord()) {
				ShowToast.alertShortOfWhite(this,getResources().getString(R.string.colate_text_show));
				return;
			}
			UpdateUserInfoRequest req = new UpdateUserInfoRequest();
			req.putParam("userName", nickname);
			req.request(new BaseClient.SimpleRequestHandler(){
				@Override
				public void onStart() {
					
				}

				@Override
				public void onSuccess(Object object) {
					RespondDataSimple res = (RespondDataSimple)object;
					if(res.getErrCode().equals("0")){
						GlobalUser user = GlobalUser.getUser();
						// Stores the name echoed back by the server, not the typed text.
						user.setNickname(res.getStringItem("userName"));
						// Persisting the updated user keeps the new nickname after the app
						// restarts.
						Preferences.setUser(GlobalUser.getUser());
						UserInfoActivity.this.finish();
					}else{
						// Any error code other than "0" keeps the screen open and shows the
						// server's message.
						ShowToast.alertShortOfWhite(UserInfoActivity.this, "更新用户信息失败！\n"+res.getErrMsg());
					}
				}

				// Server errors are ignored, so the user stays on the screen with the typed text
				// and sees no message.
				@Override
				public void onServerError(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					
				}
			});
		}
	}
}
