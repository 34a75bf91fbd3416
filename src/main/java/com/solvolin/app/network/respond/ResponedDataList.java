/*
 * Paged list reply: Gson fills data with a list and a pageInfo map. The accessors read that block
 * and treat a missing one as an empty page with zero page counts.
 */
package com.solvolin.app.network.respond;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResponedDataList
{
	private String error_code;
	private String error_message;
	public listdata data;
	
	public String getErrCode() {
		return error_code;
	}

	public String getErrMsg() {
		return error_message;
	}
	
	/**
	 * When data is null, a fresh empty listdata is built on every call and never stored, so data
	 * stays null and getPageCount still returns 0.
	 */
	public listdata getList() {
		listdata result;
		if (data == null) {
			// 无数据时返回空列表与零页信息
			result = new listdata();
			result.list = new ArrayList<Object>();
			result.list.clear();
			result.pageInfo = new HashMap<String, Object>();
			result.pageInfo.clear();
			result.pageInfo.put("totalPage", 0);
			result.pageInfo.put("currentPage", 0);
		} else {
			result = data;
		}
		return result;
	}

	/**
	 * Non-static inner holder, so it can only be created through an enclosing ResponedDataList
	 * instance, as getList does.
	 */
	public class listdata {
		public List<Object> list;
		public Map<String, Object> pageInfo;
	}
	
	public boolean isOK() {
		return "0".equals(error_code);
	}
	
	/**
	 * Only the upper bound is checked, so index must be non-negative; an index at or past the size
	 * returns null.
	 */
	public Object getListItemByIndex(int index) {
		return data != null && data.list != null && data.list.size() > index ? data.list.get(index) : null;
	}
	
	public int getPageCount() {
		if (data != null && data.pageInfo != null) {
			Object obj = data.pageInfo.get("totalPage");
			// Gson reads JSON numbers in an Object map as Double, and intValue truncates, so 3.7
			// gives 3.
			if (obj instanceof Double)    
			{    
				return ((Double)obj).intValue() ;    
			}    
			else if(obj instanceof String )   
			{    
			    // Numeric text such as "4" or "4.0" parses to 4 and an empty string gives 0.
			    // Values of any other type fall through to 0.
			    String strValue = (String)obj;  
			    return TextUtils.isEmpty(strValue)?0: Double.valueOf(strValue).intValue();    
			} 
		}
		return 0;
	}
	
	public int getPageNum() {
		if (data != null && data.pageInfo != null) {
			// Same conversion as getPageCount, applied to currentPage.
			Object obj = data.pageInfo.get("currentPage");
			if (obj instanceof Double)    
			{    
			    return ((Double)obj).intValue() ;    
			}    
			else if(obj instanceof String )   
			{    
			    String strValue = (String)obj;    
			    return TextUtils.isEmpty(strValue)?0: Double.valueOf(strValue).intValue(); 
			} 
		}
		return 0;
	}
}
