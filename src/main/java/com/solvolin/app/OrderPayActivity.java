/*
 * Parses the order JSON from the intent into OrderActivity.Model, shows its title, code, services
 * and sum, and pays when tapped. The pay button stays disabled and the progress dialog stays up
 * through the whole chain: first Billing.pay, then a server request carrying the user token, order
 * id and payment order code. Every failure path closes the dialog and re-enables the button. A
 * confirmed report sets the order-changed flag in Preferences, opens the success page with the
 * same JSON and finishes.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.paygate.Billing;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.SimpleRequest;
import com.solvolin.app.network.respond.RespondDataSingle;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.URLService;
import com.solvolin.utils.ShowToast;

import org.apache.http.Header;

/**
 * Pays an order that costs more than nothing: shows it and pays through the payment gateway; a
 * paid order is reported to the server and the success page opens.
 */
public class OrderPayActivity extends BaseActivity implements View.OnClickListener {

	public static void open(Context context, String orderJson) {
		Intent intent = new Intent(context, OrderPayActivity.class);
		intent.putExtra("order", orderJson);
		context.startActivity(intent);
	}

	/**
	 * Kept as the raw string so the success page gets exactly the JSON this screen received.
	 */
	private String orderJson;
	private OrderActivity.Model model;
	private View payBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderJson = getIntent().getStringExtra("order");
		model = new Gson().fromJson(orderJson, OrderActivity.Model.class);
		setContentView(R.layout.order_pay_layout);
		((TextView) findViewById(R.id.title)).setText(model.title);
		((TextView) findViewById(R.id.no)).setText(getString(R.string.order_no, model.paymentOrderCode));
		((TextView) findViewById(R.id.services)).setText(model.getAllServiceTitle());
		((TextView) findViewById(R.id.sum)).setText("￥" + model.pay.getSum());
		payBtn = findViewById(R.id.pay_btn);
		payBtn.setOnClickListener(this);
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	@Override
	public void onClick(View v) {
		// Disabled first so a second tap cannot start another payment while one is in progress.
		payBtn.setEnabled(false);
		showNetProcDiag();
		Billing.pay(model.paymentOrderCode, model.pay.getSum(), new Billing.Callback() {
			@Override
			public void onResult(boolean paid) {
				if (paid) {
					// The dialog stays up and the button stays disabled until the report answers.
					report();
				} else {
					closeNetProcDiag();
					payBtn.setEnabled(true);
					ShowToast.alertShortOfWhite(OrderPayActivity.this, getString(R.string.order_unpaid));
				}
			}
		});
	}

	/** Tells the server the gateway took the money, then shows the success page. */
	private void report() {
		SimpleRequest request = new SimpleRequest(URLService.YinLianGateway, SimpleRequest.TYPE_SINGLE);
		request.addParm("token", GlobalUser.getUser().getToken());
		request.addParm("id", model.id);
		request.addParm("paymentOrderCode", model.paymentOrderCode);
		request.request(new BaseClient.SimpleRequestHandler() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object object) {
				closeNetProcDiag();
				RespondDataSingle result = (RespondDataSingle) object;
				if (result.isOK()) {
					Preferences.setOrderChanged(true);
					PaySuccessActivity.open(OrderPayActivity.this, orderJson);
					finish();
				} else {
					// Re-enabling the button means a new tap runs Billing.pay again, not only the
					// report.
					payBtn.setEnabled(true);
					ShowToast.alertShortOfWhite(OrderPayActivity.this, result.getErrMsg());
				}
			}

			@Override
			public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeNetProcDiag();
				payBtn.setEnabled(true);
				ShowToast.alertShortOfWhite(OrderPayActivity.this, "网络异常");
			}
		});
	}
}
