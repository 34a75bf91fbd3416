/*
 * Loads the logged-in user's profile. getParams sends only the token, and onSuccess parses the
 * reply as RespondDataSimple.
 */
package com.solvolin.app.network.personal;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.respond.RespondDataSimple;
import com.solvolin.app.utils.GlobalUser;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.Header;

public class GetUserInfoRequest extends BaseClient{
	
	@Override
	public Object onSuccess(String content){
		Gson gson = new Gson();
		Type type = new TypeToken<RespondDataSimple>(){}.getType();
		return gson.fromJson(content, type);
	}

	@Override
	public void onServerError(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
	}
	
	@Override
	protected RequestParams getParams(){
		RequestParams params = new RequestParams();
		// Sets UTF-8 as the encoding for the form parameters.
		params.setContentEncoding("utf-8");
		// The token is read each time getParams runs, so it reflects the current user when the
		// request is built, unlike the requests that capture the token in their constructors.
		params.put("token", GlobalUser.getUser().getToken());

		return params;
	}
	
	@Override
	protected String getUrl(){
		return "http://www.carcare.example/car/consumers/appGet";
	}

	@Override
	protected String getContent(){
		return null;
	}
	
}
