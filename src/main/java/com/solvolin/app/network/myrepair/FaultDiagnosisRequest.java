/*
 * Requests fault-diagnosis entries under a given parent code and hands back the response text
 * without parsing it. The constructor puts the code into the inherited params, and getParams
 * returns them unchanged.
 */
package com.solvolin.app.network.myrepair;

import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.respond.RespondData;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class FaultDiagnosisRequest extends BaseClient{
	
	class Value{
		public String value;
	}
	
	public class FaultDiagnosisResult extends RespondData{
		
	}
	
	
	public FaultDiagnosisRequest(int question){
		params.put("fathercode", question);
	}
	
	@Override
	public Object onSuccess(String content){
		// Callers get the raw JSON string, not a result object.
		return content;
	}

	@Override
	public void onServerError(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
	}
	
	@Override
	protected RequestParams getParams(){
		return params;
	}
	
	@Override
	protected String getUrl(){
		return "http://www.carcare.example/CarPort/getFaultDiagnose/";
	}
	
	@Override
	protected String getContent(){
		return "";
	}
	
}
