/*
 * Loads the nested service category list and keeps the newest copy in Preferences. request
 * delivers any cached copy at once and then asks the server, with getParams sending the cached
 * version; onSuccess compares versions and stores or keeps whichever is newer; onServerError falls
 * back to the cache or a bundled asset. The stored JSON string is the state these methods share,
 * and every path ends by parsing a body into ResultData.
 */
package com.solvolin.app.network;

import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.solvolin.app.App;
import com.solvolin.app.utils.IOUtils;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.Sysout;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class IndexDataRequest extends BaseClient {

	private Params params;

	public IndexDataRequest(Params params) {
		this.params = params;
	}

	@Override
	public Object onSuccess(String content) {
		// Bodies from the server, the cache and the bundled asset all pass through here.
		Sysout.out("get" + content);
		ResultData result = new Gson().fromJson(content, ResultData.class);
		String cache = Preferences.getIndexRequestResult();
		ResultData r = null;

		if (cache != null) {
			r = new Gson().fromJson(cache, ResultData.class);
		}
		// Only a reply with error_code 0 may replace the cache; any other reply is returned as it
		// is and leaves the cache untouched.
		if (result.error_code == 0) {
			if (r == null) {
				Preferences.setIndexRequestResult(content);
			} else if(r.getData().getVersion() < result.getData().getVersion()){
				Preferences.setIndexRequestResult(content);
			} else {
				// the cached data is not older, keep using it
				content = cache;
			}
		}

		// Parsed again so the returned object matches whichever body won, server or cache.
		ResultData ret = new Gson().fromJson(content, ResultData.class);
		return ret;
	}

	@Override
	public void request(BaseClient.SimpleRequestHandler requestHandler) {
		// deliver cached data first, then ask the server for newer data
		String cache = Preferences.getIndexRequestResult();
		// With a cache the handler gets this early result before the server call starts; without
		// one, nothing is delivered at this point.
		if (cache != null) {
			requestHandler.onSuccess(onSuccess(cache));
		}
		super.request(requestHandler);
	}

	@Override
	public void onServerError(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		String cache = Preferences.getIndexRequestResult();
		// Falls back to the bundled datas/index_list.json when nothing is stored; a read failure
		// is printed and leaves cache null.
		if (cache == null) {
			try {
				AssetManager asset = App.getInstance().getAssets();
				cache = IOUtils.toString(asset.open("datas/index_list.json"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (cache != null) {
			// Passing the fallback through onSuccess means a bundled asset with error_code 0 is
			// also saved as the cache when none existed.
			mRequestHandler.onSuccess(onSuccess(cache));
		}
	}

	@Override
	protected RequestParams getParams() {
		RequestParams params = new RequestParams();
		String cache = Preferences.getIndexRequestResult();
		// With a cache of version 7 the request carries version=7; without one no version field is
		// sent. A fresh RequestParams is built on every call.
		if (cache != null) {
			ResultData data = new Gson().fromJson(cache, ResultData.class);
			params.put("version", String.valueOf(data.getData().getVersion()));

		}
		return params;
	}

	@Override
	protected String getUrl() {
		return "http://www.carservice.example/car/services/appAll";
	}

	@Override
	protected String getContent() {
		Sysout.out("post.....");
		return "{}";
	}

	public static class ResultData {
		private int error_code;
		private String error_message;
		private Result data;

		public Result getData() {
			return data;
		}

		public void setData(Result data) {
			this.data = data;
		}

		public String getError_message() {
			return error_message;
		}

		public void setError_message(String error_message) {
			this.error_message = error_message;
		}

		public int getError_code() {
			return error_code;
		}

		public void setError_code(int error_code) {
			this.error_code = error_code;
		}

	}

	public static class Result {
		private List<service> serviceCategory;
		private long version;

		/**
		 * Returns serviceCategory, the top level; each service may hold a nested service list of
		 * the same type.
		 */
		public List<service> getData() {
			return serviceCategory;
		}

		public void setData(List<service> serviceCategory) {
			this.serviceCategory = serviceCategory;
		}

		public long getVersion() {
			return version;
		}

		public static class service {
			private int id;
			private int serviceLevel;
			private String serviceName;
			private int type;
			private List<service> service;

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}

			public int getServiceLevel() {
				return serviceLevel;
			}

			public void setServiceLevel(int serviceLevel) {
				this.serviceLevel = serviceLevel;
			}

			public String getServiceName() {
				return serviceName;
			}

			public void setServiceName(String serviceName) {
				this.serviceName = serviceName;
			}

			public int getType() {
				return type;
			}

			public void setType(int type) {
				this.type = type;
			}

			public List<service> getService() {
				return service;
			}

			public void setService(List<service> service) {
				this.service = service;
			}
		}

	}

	public static class Params {
		private String city_id;

		public Params(String city_id) {
			this.city_id = city_id;
		}
	}
}
