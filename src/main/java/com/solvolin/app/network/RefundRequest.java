/*
 * Runs an order operation through SimpleRequest in single-object mode and reports the outcome;
 * both static methods send the order id, operation code 3 and the user's token, and differ only in
 * endpoint and error text. Each handler casts the parsed reply to RespondDataSingle, which matches
 * TYPE_SINGLE. Only errCode "0" reaches the caller's callback; any other code shows the server's
 * errMsg in a toast, and transport failures show a fixed toast.
 */
package com.solvolin.app.network;

import android.content.Context;

import com.solvolin.app.network.respond.RespondDataSingle;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.utils.ShowToast;

import org.apache.http.Header;

public class RefundRequest {

	/**
	 * Called only on success; failures are shown to the user by toast and never reach this
	 * callback.
	 */
	public interface handleRefundSuccess {
		public void onSuccess();
	}

	public static void requestRefund(final Context context, int id, final handleRefundSuccess handle) {
		SimpleRequest request = new SimpleRequest("http://www.carapp.example/CarPort/PayOrder/operation",
				SimpleRequest.TYPE_SINGLE);
		request.addParm("id", id);
		request.addParm("operation", 3);
		request.addParm("token", GlobalUser.getUser().getToken());
		request.request(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onStart() {

			}

			@Override
			public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ShowToast.alertShortOfWhite(context, "网络异常");
			}

			@Override
			public void onSuccess(Object object) {
				RespondDataSingle res = (RespondDataSingle) object;
				if (!"0".equals(res.getErrCode())) {
					ShowToast.alertShortOfWhite(context, "取消预约错误，原因 : " + res.getErrMsg());
				}
				else{
					handle.onSuccess();
				}
			}
		});
	}

	/**
	 * Same flow as requestRefund, but against the paymentorders endpoint and with its own error
	 * text.
	 */
	public static void requestCancle(final Context context, int id, final handleRefundSuccess handle) {
		SimpleRequest request = new SimpleRequest("http://www.carapp.example/car/paymentorders/operation",
				SimpleRequest.TYPE_SINGLE);
		request.addParm("id", id);
		request.addParm("operation", 3);
		request.addParm("token", GlobalUser.getUser().getToken());
		request.request(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onStart() {
			}

			@Override
			public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ShowToast.alertShortOfWhite(context, "网络异常");
			}

			@Override
			public void onSuccess(Object object) {
				RespondDataSingle res = (RespondDataSingle) object;
				if (!"0".equals(res.getErrCode())) {
					ShowToast.alertShortOfWhite(context, "订单取消错误，原因 : " + res.getErrMsg());
				}
				else{
					handle.onSuccess();
				}
			}
		});
	}

}
