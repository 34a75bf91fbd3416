package com.solvolin.app.utils;

import android.content.Intent;

import com.google.gson.Gson;
import com.solvolin.app.App;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.PublicRequest;
import com.solvolin.app.network.respond.RespondData;

import org.apache.http.Header;

public class RedDotShowTools {
	
	public static final String Intent_updata_red = "IntentUpdataRed";
	
	private static RedDotShowTools dotShowTools;
	
	private static RedData redData;
	
	public static RedDotShowTools getInstance(){
		if(dotShowTools == null){
			dotShowTools = new RedDotShowTools();
		
		}
		return dotShowTools;
	}
	/**
	 * An all-zero instance is returned until the first successful refresh. The field is static, so
	 * every caller shares the same counts.
	 */
	public static RedData getRedData(){
		if(redData == null){
			redData = new RedData();
		}
		return redData;
	}
	
	PublicRequest publicRequest = new PublicRequest() {
		@Override
		public Object onSuccess(String str) {
			Sysout.log("-----red-dat---------", str);
			// The handler below casts its object to RedRet, so this must keep returning that type.
			return new Gson().fromJson(str, RedRet.class);
		}
		@Override
		public String getType() {
			return "rouge";
		}
	};
	
	private RedDotShowTools(){
		
	}
	
	public class RedRet extends RespondData{
		public RedData data;
	}
	
	public static class RedData{
		public int chat,message,share,reply,tousu,ces;
	}
	
	BaseClient.SimpleRequestHandler simpleRequestHandler = new BaseClient.SimpleRequestHandler() {
		@Override
		public void onStart() {
		}
		@Override
		public void onSuccess(Object object) {
			RedRet ret = (RedRet) object;
			// When data is null, the previous counts stay and no broadcast is sent.
			if(ret.data != null){
				redData = ret.data;
				// Receivers of Intent_updata_red are expected to reread getRedData.
				App.getInstance().sendBroadcast(new Intent(Intent_updata_red));
			}
			
			
	 
		}
		@Override
		public void onServerError(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
			Sysout.out(new String(responseBody));
		}
	};
	public void refresh(){
		GlobalUser user = GlobalUser.getUser();
		// Nothing is requested without a logged-in user.
		if(user != null){
			publicRequest.putParam("token", user.getToken());
			publicRequest.putParam("lastTime1", Preferences.getShareRed());
			publicRequest.putParam("lastTime2", user.getLastNewReplyRequestTime());
			// Passing true only reads the stored time and leaves it unchanged.
			publicRequest.putParam("lastTime3", Preferences.setGet聊天Red(true));
			publicRequest.putParam("lastTime4", Preferences.getComplainRed());
			publicRequest.putParam("messageId", user.getReadMsgId());
			publicRequest.request(simpleRequestHandler);
		}
	}

}
