/*
 * Parses the order JSON from the "order" extra and shows the same title, code, services and sum as
 * the pay screen. The order button opens the order's own page by id and finishes this screen, so
 * Back does not return here.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

/**
 * The order has been paid (or cost nothing): its shop, services and sum; a button opens the order.
 */
public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {

	public static void open(Context context, String orderJson) {
		Intent intent = new Intent(context, PaySuccessActivity.class);
		intent.putExtra("order", orderJson);
		context.startActivity(intent);
	}

	private OrderActivity.Model model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		model = new Gson().fromJson(getIntent().getStringExtra("order"), OrderActivity.Model.class);
		setContentView(R.layout.pay_success_layout);
		((TextView) findViewById(R.id.title)).setText(model.title);
		((TextView) findViewById(R.id.no)).setText(getString(R.string.order_no, model.paymentOrderCode));
		((TextView) findViewById(R.id.services)).setText(model.getAllServiceTitle());
		((TextView) findViewById(R.id.sum)).setText("￥" + model.pay.getSum());
		findViewById(R.id.order_btn).setOnClickListener(this);
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	@Override
	public void onClick(View v) {
		OrderActivity.open(this, model.id);
		finish();
	}
}
