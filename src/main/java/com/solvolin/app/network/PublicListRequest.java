/*
 * Adds paging to the JSON requests: every subclass starts with pageSize 20 and pageNum 1,
 * getParams writes the current pageNum into the param object before the envelope is built, and
 * onSuccess advances it from the reply.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.network.respond.ResponedDataList;
import com.loopj.android.http.RequestParams;

public abstract class PublicListRequest extends PublicRequest {

	public PublicListRequest() {
		putParam("pageSize", "20");
	}
	
	public int mPageCount;
	public int mPageNum;

	public boolean mHasNaextPage;
	public int mCurrentPage;
	
	{
		// Runs before the constructor body, so the counters hold these starting values before any
		// subclass code.
		mPageCount = 0;
		mPageNum = 1;
		mCurrentPage = 0;
	}

	public int getRequestPageNum() {
		return mPageNum;
	}
	
	public boolean hasNext() {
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
		// Returns null; subclasses call this for the counter updates and then parse the body into
		// their own type.
		return null;
	}

	@Override
	protected RequestParams getParams() {
		putParam("pageNum", ""+mPageNum);
		return super.getParams();
	}
	
	@Override
	protected String getContent() {
		return null;
	}

	@Override
	public abstract String getType();

}
