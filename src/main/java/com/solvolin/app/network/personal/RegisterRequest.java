/*
 * Registers a phone number with an SMS code, tagging the request with the app's distribution
 * channel and version. The constructor resolves the channel once. getParams sends the number,
 * code, channel, version and a fixed client type, and onSuccess parses the reply as
 * RespondDataSimple.
 */
package com.solvolin.app.network.personal;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.App;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.respond.RespondDataSimple;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.AnalyticsConfig;

import java.lang.reflect.Type;

import org.apache.http.Header;

public class RegisterRequest extends BaseClient{
	
	class PostData{
		public String id;
		public String number;
		public String code;
	}
	
	private PostData postData = new PostData();
	private String channel;
	private String curVersion;
	
	public RegisterRequest(String id, String phone_num, String msg_code, String curVersion){
		postData.id = id;
		postData.number = phone_num;
		postData.code = msg_code;
		this.curVersion = curVersion;
		channel = AnalyticsConfig.getChannel(App.getInstance()); 
		// A null or empty channel from the analytics config falls back to a fixed name, so the
		// channel parameter always has a value.
		if (channel==null||channel.equals("")) {
			channel = "51huiyangcheOld";
		}
	}
	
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
		params.put("number", String.valueOf(postData.number) );
		// String.valueOf turns a null code into the text "null" rather than leaving it out.
		params.put("code", String.valueOf(postData.code));
		params.put("channel", channel);
		params.put("version", curVersion);
		// clientType is always sent as the number 3.
		params.put("clientType", 3);
		return params;
	}
	
	@Override
	protected String getUrl(){
		return "http://www.carcare.example/car/consumers/register";
	}
	
	@Override
	protected String getContent(){
		Gson gson = new Gson();
		// Serialises all of PostData to JSON, including id, which getParams does not send.
		String jsonString = gson.toJson(postData);
		return jsonString;
	}
	
}
