/*
 * Tracks page numbers for a paged form request: onSuccess records the reported page and count,
 * getParams sends the next page number, and refresh restarts at page 1 with the handler kept in
 * mRequestHandler.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.network.respond.ResponedDataList;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ListRequest extends BaseClient {
	int mPageCount = 0;
	int mPageNum = 1;
	boolean mHasNaextPage;
	int mCurrentPage = 0;

	public int getCurrentPage() {
		return mCurrentPage;
	}
	
	public int getRequestPageNum() {
		return mPageNum;
	}
	
	public boolean hasNext() {
		// Before any successful reply mPageCount is 0, so this is false; after page 2 of 3,
		// mPageNum is 3 and it is true, and after page 3 it is 4 and false.
		return mPageNum <= mPageCount;
	}

	public void refresh() {
		mPageNum = 1;
		request(mRequestHandler);
	}

	@Override
	public Object onSuccess(String content) {
		ResponedDataList result = new Gson().fromJson(content,  new TypeToken<ResponedDataList>(){}.getType());
		if (result.isOK()) {
			mPageCount = result.getPageCount();
			mPageNum = result.getPageNum() + 1;
			mCurrentPage = result.getPageNum();
		}
		return result;
	}

	@Override
	public void onServerError(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
	}

	@Override
	protected RequestParams getParams() {
		// Each call overwrites pageNum in the shared params.
		params.put("pageNum", String.valueOf(getRequestPageNum()));
		return params;
	}

	@Override
	protected String getUrl() {
		return null;
	}

	@Override
	protected String getContent() {
		return null;
	}

}
