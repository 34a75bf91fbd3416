/*
 * Base for every network call in the app. A subclass supplies the URL, the parameters and the
 * parse step (onSuccess(String)). request keys each call by getOfflineHash, cancels any pending
 * call with the same key through RequestList, and calls onStart on the caller's
 * SimpleRequestHandler. It then either answers from the OfflineDataField cache or posts the
 * parameters as a form-encoded body through one shared AsyncHttpClient. The inner ResponseHandler
 * removes the RequestList entry, runs the subclass parser and forwards the result or an error to
 * the caller. It also caches the raw JSON when saving is enabled and the status code matches
 * succCode.
 */
package com.solvolin.app.network;

import com.solvolin.app.App;
import com.solvolin.app.database.OfflineDataField;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.Sysout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseClient implements HttpResponseHandler {

	/**
	 * Static and shared by all subclasses, so its settings apply to every request: at most 5
	 * connections, a 30000 ms timeout, a JSON Accept header, and the system proxy when both proxy
	 * properties are set.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	static {
		client.setMaxConnections(5);
		client.setTimeout(30 * 1000);
		client.addHeader("Accept", "application/json");
		String proxyHost = System.getProperty("http.proxyHost");
		String proxyPort = System.getProperty("http.proxyPort");
		if (proxyHost != null && proxyPort != null) {
			// A non-numeric port makes parseInt throw during class initialization, so BaseClient
			// could not be loaded at all.
			client.setProxy(proxyHost, Integer.parseInt(proxyPort));
		}
	}

	public enum Method {
		POST, POST_FORM, POST_TEST
	}

	protected Method getMethod() {
		return Method.POST;
	}

	public BaseClient() {
	}

	private RequestHandle handle;
	protected SimpleRequestHandler mRequestHandler;
	private boolean mUseLocalCache = false;
	protected boolean mSaveLocalCache = false;
	protected RequestParams params;
	/**
	 * With 0, the status is read from "error_code". newRequest sets it to 1, which switches the
	 * status to the "error" key. The value stays 1 for every later request on the same instance,
	 * including requestagain.
	 */
	private int succCode = 0;// 成功的返回码

	protected abstract String getUrl();

	protected abstract RequestParams getParams();

	protected abstract String getContent();

	{
		// The instance initializer runs before any subclass constructor body, so subclass
		// constructors can already put entries into params.
		params = new RequestParams();
	}

	public void putParam(String key, Object val) {
		// Removes before putting, so the key ends up with only the new value.
		params.remove(key);
		params.put(key, val);
	}

	public void removeParam(String key) {
		params.remove(key);
	}

	public void request(SimpleRequestHandler requestHandler, boolean useLocalCache) {
		mRequestHandler = requestHandler;
		String url = getUrl();
		Sysout.out("-uuuuuuu-访问地址Url-uuuuuuu-" + url);
		// Two calls with the same URL, parameters and login state get the same key. That key lets
		// a newer identical request replace an older one.
		String hash = getOfflineHash();

		// The older client is cancelled so that only the most recent of two identical requests
		// sends results to a handler.
		BaseClient oldlient = (BaseClient) RequestList.getItem(hash);
		if (oldlient != null)
			oldlient.cancel(true);

		RequestList.addItem(hash, this);
		mUseLocalCache = useLocalCache;

		// Called before the cache check, so a cache hit also gets onStart, followed at once by
		// onSuccess on the same thread.
		mRequestHandler.onStart();

		if (mUseLocalCache) {
			OfflineDataField dataField = OfflineDataField.getOffline(getOfflineHash());
			if (dataField != null) {
				// Cached text goes through the subclass's own parser, so callers receive the same
				// type as they would from a network reply.
				requestHandler.onSuccess(this.onSuccess(dataField.getData()));
				return;
			}
		}
		String p = "";
		// This local shadows the field, because a subclass may return a different RequestParams
		// object, or null, from getParams.
		RequestParams params = getParams();
		
		if (params != null) {
			Sysout.log("-----------当前参数-----------", params.toString());
			params.setContentEncoding("utf-8");
			// The parameters are sent as their toString form, such as "type=a&id=5", as a plain
			// UTF-8 body. With null params the body is empty.
			p = params.toString();
		}
		post(url, p, "application/x-www-form-urlencoded", this);
	}

	public void request(SimpleRequestHandler requestHandler) {
		request(requestHandler, false);
	}

	/**
	 * 请求成功后改为读取返回的error字段，其值为1时为成功
	 * 
	 * @param requestHandler
	 */
	public void newRequest(SimpleRequestHandler requestHandler) {
		succCode = 1;
		request(requestHandler, false);
	}

	public void requestagain() {
		if (mRequestHandler != null) {
			request(mRequestHandler, false);
		}
	}

	public void setRequestHandler(SimpleRequestHandler RequestHandler) {
		mRequestHandler = RequestHandler;
	}

	/**
	 * Built from the URL plus the current parameter string. For example, with token "t" and a
	 * string hash of 12345 the key is "t12345", and with no login it is "12345"; the number can be
	 * negative. It is recomputed on each call, so it matches the key stored in request only while
	 * the URL and parameters are unchanged.
	 */
	protected String getOfflineHash() {
		String hash = getUrl();
		RequestParams params = getParams();
		if (params != null) {
			hash = hash + params.toString();
		}
		if (App.IsLogin()) {
			hash = GlobalUser.getUser().getToken() + hash.hashCode();
		} else {
			hash = "" + hash.hashCode();
		}

		return hash;
	}

	/**
	 * The RequestHandle is kept so cancel can stop this call. If building the entity or posting
	 * throws, the exception is only printed, and the caller gets onStart with no later callback.
	 */
	private void post(String url, String content, String contentType, HttpResponseHandler handler) {
		Sysout.out("post:" + content);
		try {
			StringEntity re = new StringEntity(content, "utf-8");
			handle = client.post(App.getInstance(), url, re, contentType, new ResponseHandler(handler));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adapts the library's callbacks to this client: the subclass (handler) is notified first, and
	 * then the caller's mRequestHandler.
	 */
	private class ResponseHandler extends AsyncHttpResponseHandler {
		private HttpResponseHandler handler;

		private ResponseHandler(HttpResponseHandler handler) {
			this.handler = handler;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			RequestList.removeItem(BaseClient.this.getOfflineHash());
			if (responseBody == null) {
				// A null body becomes a fixed message so that new String does not fail and callers
				// always receive bytes.
				responseBody = "未知错误".getBytes();
			}
			String msg = new String(responseBody);
			Sysout.out(msg);
			try {
				// Both calls share one try block, so an exception in the subclass hook means the
				// caller's handler is not told of the failure.
				handler.onServerError(statusCode, headers, responseBody, error);
				mRequestHandler.onServerError(statusCode, headers, responseBody, error);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			RequestList.removeItem(BaseClient.this.getOfflineHash());
			// Decoded with the platform's default charset.
			String json = new String(responseBody);
			Sysout.out("get" + json);
			JSONObject object = null;// 原始JSONObject解析结果
			boolean isJson = true;
			try {
				object = new JSONObject(json);
			} catch (JSONException e) {
				// Any body that is not a JSON object, including a top-level JSON array, takes the
				// error branch below.
				isJson = false;
			}
			// Stays -1 when the status key is missing, so such replies are never cached.
			int error = -1;
			Sysout.log("-----返回结果json--------", json);
			if (isJson) {
				try {
					if (succCode == 0) {
						error = object.getInt("error_code");
					} else {
						error = object.getInt("error");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					// An exception thrown by either the parser or the caller's onSuccess is turned
					// into onServerError with a fixed message and a null Throwable.
					mRequestHandler.onSuccess(handler.onSuccess(json));
				} catch (Exception e) {
					mRequestHandler.onServerError(statusCode, headers, "错误".getBytes(), null);
					e.printStackTrace();
				}
				if (mSaveLocalCache) {
					// Only a reply whose status equals succCode is stored, and only when caching
					// was enabled by setSaveLocalCache.
					if (error == succCode) {
						OfflineDataField.create(new OfflineDataField(getOfflineHash(), json));
					}
				}
			} else {
				try {
					handler.onServerError(statusCode, headers, "数组错误".getBytes(), null);
					mRequestHandler.onServerError(statusCode, headers, "数组错误".getBytes(), null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void cancel(boolean mayInterruptIfRunning) {
		// Only an unfinished request is cancelled; without a prior post, or after completion, this
		// does nothing.
		if (handle != null && !handle.isFinished()) {
			handle.cancel(mayInterruptIfRunning);
		}
	}

	/**
	 * onSuccess receives whatever the subclass's onSuccess(String) returned, which may be null.
	 * The caller must cast it to that subclass's result type.
	 */
	public interface SimpleRequestHandler {
		public void onSuccess(Object obj);

		public void onStart();

		public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
	}

	/**
	 * 是否启用离线存储,只对成功访问有效。 注意：
	 * detail类型的获取实例，如商家id的离线存储相对安全，而添加类(如评价)若启用该功能可能产生多份相同的添加
	 * 
	 * @param saveLocalCache
	 */
	public void setSaveLocalCache(boolean saveLocalCache) {
		this.mSaveLocalCache = saveLocalCache;
	}
}
