/*
 * Adds paging to BaseClient. Every request carries pageSize 20 and the current pageNum. A
 * successful, OK response updates the total page count and advances pageNum to the next page. The
 * parser always returns null, so callers get null in onSuccess and read the paging state from this
 * object.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.network.respond.ResponedDataList;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 翻页请求
 */
public class BaseListRequest extends BaseClient {

	public boolean mHasNaextPage;

	public int mPageCount = 0;// 总页数
	public int mPageNum = 1;// 请求页码，从1开始

	public int mCurrentPage = 0;

	public BaseListRequest() {
		params.put("pageSize", "20");
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	public int getRequestPageNum() {
		return mPageNum;
	}

	public boolean hasNext() {
		// True while the page to request next is within the total. For example, after page 3 of 3,
		// mPageNum is 4, so the result is false. Before any reply, 1 <= 0 is false.
		return mPageNum <= mPageCount;
	}

	public void refresh() {
		// Uses the stored handler, which must already be set by an earlier request or by
		// setRequestHandler. Without it, onStart is called on null.
		mPageNum = 1;
		request(mRequestHandler);
	}
	
	/**
	 * 从第一页重新请求，成功返回码为1
	 */
	public void NewRefresh() {
		mPageNum = 1;
		// Also sets succCode to 1 for this instance from now on.
		newRequest(mRequestHandler);
	}

	@Override
	public Object onSuccess(String json) {
		ResponedDataList r = (ResponedDataList) new Gson().fromJson(json, new TypeToken<ResponedDataList>() {
		}.getType());
		if (r.isOK()) {
			mPageCount = r.getPageCount();
			// The next page number is the page just returned plus one. For example, a reply for
			// page 2 sets mPageNum to 3 and mCurrentPage to 2.
			mPageNum = r.getPageNum() + 1;
			mCurrentPage = r.getPageNum();
		}
		return null;
	}

	@Override
	public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	}

	@Override
	protected RequestParams getParams() {
		// pageNum is rewritten on every call, including the calls made by getOfflineHash, so the
		// cache key follows the current page.
		params.put("pageNum", mPageNum);
		return params;
	}

	@Override
	protected String getUrl() {
		return "";
	}

	@Override
	protected String getContent() {
		return null;
	}

	/**
	 * 可以翻页查看的数据源必须实现此接口
	 */
	public interface ListDataInterface {
		int getPageCount();

		int getPageNum();
	}
}
