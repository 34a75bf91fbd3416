/*
 * Fetches a page of messages with sort options and turns the result into list rows. The
 * constructor stores the page and sort settings as strings, and getParams sends them. onSuccess
 * parses the JSON into Result. Result.toList converts its items into MsgListAdapter.Model rows and
 * saves the highest message id to the user in Preferences.
 */
package com.solvolin.app.network.personal;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.adapter.MsgListAdapter;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.respond.ResponedDataList;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.ResultMap;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class UnreadMsgListRequest extends BaseClient{
	public static class Result extends ResponedDataList{
		/**
		 * Items are expected to be maps whose numbers are Double, the shape Gson gives untyped
		 * JSON. An item without a numeric id throws at the cast.
		 */
		public static List<MsgListAdapter.Model> toList( List<Object> result ){
			List<MsgListAdapter.Model> ls = new ArrayList<MsgListAdapter.Model>();
			GlobalUser user = GlobalUser.getUser();
			boolean regist=false;
			
			if (result != null) {
				// maxId starts at 1, so the saved read id is never below 1. For example, ids 3.0,
				// 7.0 and 5.0 give three rows and save "7".
				long maxId = 1;
				for ( Object item : result ){
					@SuppressWarnings("unchecked")
					Map<String, Object> model = (Map<String, Object>)item;
					
					MsgListAdapter.Model e = new MsgListAdapter.Model();
					
					e.title = ResultMap.getString(model, "title");
					e.from = ResultMap.getString(model, "comeFrom");
					e.desc = ResultMap.getString(model, "content");
					e.time = ResultMap.getString(model, "publicDate");
					double id = (Double)model.get("id");
					// The row id keeps the double form, so 12 becomes "12.0".
					e.id =""+ id;
					ls.add(e);
					if (maxId < id ) {
						maxId = (long)id;
					}
				}
				// 记录已读到的最大消息id
				if (!regist) {
					// The saved id is the long form, so 7.0 becomes "7", unlike the "7.0" stored
					// in each row.
					user.setReadMsgId(""+maxId);
				}
			}
			// The user is written back even when result is null and nothing changed.
			Preferences.setUser(user);
			return ls;
		}
	}
	

	
	class PostData{
		/*
		 * pageNum=当前页&pageSize=每页条数&sortFieldName=字段名称&sortOrder=升序ASC、降序DESC
		 * */
		
		public String pageNum;
		
		public String pageSize;
		
		public String sortFieldName;
		
		public String sortOrder;
	}
	
	private PostData postData = new PostData();
	
	public UnreadMsgListRequest(int pageNum,int pageSize,String sortFieldName,String sortOrder){
		// Page values are sent as decimal text; 2 becomes "2".
		postData.pageNum = String.valueOf(pageNum) ;
		postData.pageSize = String.valueOf(pageSize);
		postData.sortFieldName =sortFieldName;
		postData.sortOrder = sortOrder;
	}
	
	@Override
	public Object onSuccess(String content){
		Gson gson = new Gson();
		Type type = new TypeToken<Result>(){}.getType();
		return gson.fromJson(content, type);
	}

	@Override
	public void onServerError(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
	}
	
	@Override
	protected RequestParams getParams(){
		RequestParams params = new RequestParams();
		params.put("pageNum", postData.pageNum);
		params.put("pageSize", postData.pageSize);
		params.put("sortFieldName", postData.sortFieldName );
		params.put("sortOrder", postData.sortOrder);

		return params;
	}
	
	@Override
	protected String getUrl(){
		return "http://www.carcare.example/car/messages/appList";
	}
	
	@Override
	protected String getContent(){
		return null;
	}
	
}
