/*
 * Shows the details of one order. It reads the order id from the launching intent, fetches the
 * order detail from the server and turns the response map into a Model holding a Pay and a list of
 * service rows, which ViewHolder then draws. The order's status decides which sections and buttons
 * show. The right nav button and the pay button branch on the stored model's status: after a
 * confirm dialog they cancel or refund through RefundRequest, or they open the payment screen with
 * the model as JSON. A successful cancel refetches the order and raises the Preferences
 * order-changed flag, and onResume refetches whenever that flag is set.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvolin.Sliding.SlideItem;
import com.solvolin.app.activity.MainActivity;
import com.solvolin.app.adapter.OrderAdapter.Status;
import com.solvolin.app.adapter.OrderServiceAdapter;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.RefundRequest;
import com.solvolin.app.network.respond.RespondDataOrderDetail;
import com.solvolin.app.network.technician.OrderDetailRequest;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.OtherUtils;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.ResultMap;
import com.solvolin.app.widget.ListViewForScrollView;
import com.solvolin.app.widget.PublicDialog;
import com.solvolin.utils.LibraryUtils;
import com.solvolin.utils.ShowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class OrderActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	/**
	 * Order id from the intent extra. It is sent as-is to OrderDetailRequest and parsed with
	 * Integer.valueOf for the refund and cancel calls.
	 */
	private String id;
	/**
	 * Either "paySuccess" or "normal", as set by open/openClear; finish() checks it to pick where
	 * the back navigation goes.
	 */
	private String lastActivity;
	private ViewHolder holder;
	private TextView bar_title;
	/**
	 * The last order built from a successful detail response, replaced on each one; onClick reads
	 * its status to choose an action.
	 */
	private Model model;
	/**
	 * True from the start of request() until onSuccess or onServerError runs; onResume checks it
	 * so it does not start a second fetch while one is in flight.
	 */
	private boolean isRequesting = false;

	public static void open(Context context, String id) {
		Intent intent = new Intent(context, OrderActivity.class);
		// The caller's own class decides the tag, so a launch from the payment success screen
		// later routes finish() to MainActivity.
		if (context instanceof PaySuccessActivity)
			intent.putExtra("lastActivity", "paySuccess");
		else
			intent.putExtra("lastActivity", "normal");

		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	public static void openClear(Context context, String id) {
		Intent intent = new Intent(context, OrderActivity.class);
		intent.putExtra("id", id);
		if (context instanceof PaySuccessActivity)
			intent.putExtra("lastActivity", "paySuccess");
		else
			intent.putExtra("lastActivity", "normal");

		// CLEAR_TOP removes activities above an existing OrderActivity in the task. SINGLE_TOP
		// reuses that instance, which then loads this order in onNewIntent.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		context.startActivity(intent);
	}

	/**
	 * Snapshot of one order as shown on this screen; toJson passes the whole of it, nested Pay and
	 * service list included, to OrderPayActivity.
	 */
	public static class Model extends SlideItem {
		public static class Pay {
			/**
			 * Filled from "price", while price2 is filled from "couponsPrice".
			 */
			public float price1;
			public float price2;
			public String pay_from;

			public Pay(float price1, float price2, String pay_from) {
				this.price1 = price1;
				this.price2 = price2;
				this.pay_from = pay_from;
			}

			/**
			 * Subtracts the coupon and clamps at zero, then rounds half-up to two decimals through
			 * BigDecimal. For example, price1 20 and price2 25 give 0, and price1 30.5 and price2
			 * 10 give 20.5.
			 */
			public float getSum() {
				float result = price1 - price2;
				result = result < 0 ? 0 : result;
				BigDecimal b = new BigDecimal(result);
				float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
				return f1;
			}

		}

		/**
		 * The no argument is stored as paymentOrderCode.
		 */
		public Model(String id, String time, String no, String consume_no, Status status, String thumbnail, String providerId,
				String title, String address, String phone, Pay pay, List<OrderServiceAdapter.Model> serviceList) {
			this.id = id;
			this.time = time;
			this.paymentOrderCode = no;
			this.consume_no = consume_no;
			this.status = status;
			this.thumbnail = thumbnail;
			this.providerId = providerId;
			this.title = title;
			this.address = address;
			this.phone = phone;

			this.pay = pay;
			this.serviceList = serviceList;
		}

		public String time;
		public String paymentOrderCode;
		public String id;
		public String consume_no;
		public Status status;
		public String thumbnail;
		public String providerId;
		public String title;
		public String address;
		public String phone;
		public Pay pay;
		public List<OrderServiceAdapter.Model> serviceList;

		/**
		 * Joins the service names with commas and drops the trailing comma, so "Wash" and "Wax"
		 * give "Wash,Wax". An empty list leaves "", which the length check keeps as "".
		 */
		public String getAllServiceTitle() {
			String title = "";

			for (OrderServiceAdapter.Model item : serviceList) {
				title = title + item.serviceName + ",";
			}

			if (title.length() > 1)
				title = title.substring(0, title.length() - 1);
			else
				title = "";

			return title;
		}

		public String toJson() {
			Gson gson = new Gson();
			// Gson serializes the public fields reflectively, inherited SlideItem fields included.
			String jsonString = gson.toJson(this);
			return jsonString;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both extras are read before setContentView; request() relies on id being set.
		id = getIntent().getStringExtra("id");
		lastActivity = getIntent().getStringExtra("lastActivity");
		context = this;

		setContentView(R.layout.order_layout);

		// ViewHolder's field initializers call findViewById, so it must be built after
		// setContentView.
		holder = new ViewHolder();
		findViewById(R.id.right_nav_btn).setOnClickListener(this);
		findViewById(R.id.pay_btn).setOnClickListener(this);
		bar_title = (TextView) findViewById(R.id.bar_title);

		request();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// openClear hands a reused instance the order to show.
		setIntent(intent);
		// The new id replaces the old one before request(), so the reused screen reloads with the
		// new order.
		id = intent.getStringExtra("id");
		lastActivity = intent.getStringExtra("lastActivity");
		request();
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	@Override
	public void finish() {
		// On the paySuccess path this opens the main screen and does not call super.finish().
		// Every other caller closes the activity normally.
		if (TextUtils.equals(lastActivity, "paySuccess")) {
			MainActivity.open(context);
		} else {
			super.finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before the refetch, so a single change triggers only one reload
		// here.
		if (Preferences.getOrderChanged()) {
			Preferences.setOrderChanged(false);
			if (!isRequesting)
				request();
		}
	}

	/**
	 * Marks a fetch as in flight, then asks for the current user's order detail. The success
	 * callback either rebuilds model and the views or shows an error and calls finish().
	 */
	private void request() {
		isRequesting = true;
		GlobalUser user = GlobalUser.getUser();
		OrderDetailRequest orderDetailRequest = new OrderDetailRequest(user.getToken(), id);
		orderDetailRequest.request(new BaseClient.SimpleRequestHandler() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object result) {
				isRequesting = false;
				RespondDataOrderDetail data = ((RespondDataOrderDetail) result);
				if (data.isOK()) {
					// indexed by the server's status code; code 0 has no status
					Status[] statusVector = { null, Status.待体验, Status.已完成, Status.已取消, Status.退款完成, Status.退款中,
							Status.待支付, Status.待评价 };
					// Indexed by the server's paymentType; index 0 gives "", which setModel shows
					// as the bare payment label.
					String[] payVector = { "", "支付宝", "微信", "银联" };

					Map<String, Object> map = data.getData();
					Model.Pay pay = new Model.Pay(ResultMap.getFloat(map, "price"), ResultMap.getFloat(map, "couponsPrice"), payVector[ResultMap
							.getInt(map, "paymentType")]);
					List<OrderServiceAdapter.Model> serviceList = new ArrayList<OrderServiceAdapter.Model>();
					// The service rows arrive as a list of maps, and each map becomes one
					// OrderServiceAdapter.Model.
					ArrayList<Map<String, Object>> services = (ArrayList<Map<String, Object>>) map.get("serviceList");
					for (int i = 0; i < services.size(); ++i) {
						Map<String, Object> item = services.get(i);
						OrderServiceAdapter.Model model = new OrderServiceAdapter.Model();
						model.id = String.valueOf(ResultMap.getLong(item, "id"));
						model.serviceName = ResultMap.getString(item, "serviceName");
						model.serviceId = String.valueOf(ResultMap.getLong(item, "serviceId"));
						model.price = String.valueOf(ResultMap.getFloat(item, "priceAgreement"));
						model.paymentOrderId = String.valueOf(ResultMap.getLong(item, "paymentOrderId"));
						model.hasComment = ResultMap.getInt(item, "commentOk") == 1;
						// providerId and status come from the outer order map, so every row gets
						// the same values. hasBtn is set only for status code 7, which
						// statusVector maps to 待评价.
						model.providerId = String.valueOf(ResultMap.getLong(map, "providerId"));

						if (ResultMap.getInt(map, "status") == 7)
							model.hasBtn = true;
						else
							model.hasBtn = false;

						serviceList.add(model);
					}

					// Keeps the first ten characters of createTime, so that string must be at
					// least ten long. The thumbnail is a fixed URL prefix followed by
					// providerLogo, and the status is picked from statusVector by code.
					model = new Model(String.valueOf(ResultMap.getLong(map, "id")), ResultMap.getString(map, "createTime").substring(0, 10),
							ResultMap.getString(map, "paymentOrderCode"), ResultMap.getString(map, "orderConsumptionCode"), statusVector[ResultMap
									.getInt(map, "status")], "http://www.carservice.example/car/image/" + ResultMap.getString(map, "providerLogo"), String
									.valueOf(ResultMap.getLong(map, "providerId")), ResultMap.getString(map, "providerName"), ResultMap.getString(
									map, "providerAddress"), ResultMap.getString(map, "providerNumber"), pay, serviceList);

					holder.setModel(model);
				} else {
					// A failed response shows the server's error message and leaves through
					// finish(), which also follows the paySuccess routing.
					ShowToast.alertShortOfWhite(OrderActivity.this, "获取订单信息出错\n" + data.getErrMsg());
					finish();
				}
			}

			@Override
			public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A transport or server failure clears the flag and leaves the screen in the same
				// way.
				isRequesting = false;
				ShowToast.alertShortOfWhite(OrderActivity.this, "获取订单信息出错");
				finish();
			}
		});
	}

	/**
	 * Caches the views of order_layout once and refills them from each new Model in setModel.
	 */
	private class ViewHolder {
		private TextView rightBtn = (TextView) findViewById(R.id.right_nav_btn);
		private TextView time = (TextView) findViewById(R.id.time);
		private TextView no = (TextView) findViewById(R.id.no);
		private View consume_no_layout = findViewById(R.id.consume_no_layout);
		private TextView consume_no = (TextView) findViewById(R.id.consume_no);
		private TextView status = (TextView) findViewById(R.id.status);
		private TextView title = (TextView) findViewById(R.id.title);
		private TextView address = (TextView) findViewById(R.id.address);
		private TextView phone = (TextView) findViewById(R.id.phone);

		private TextView price1 = (TextView) findViewById(R.id.price1);
		private TextView price2 = (TextView) findViewById(R.id.price2);
		private TextView pay_from = (TextView) findViewById(R.id.pay_from);
		private View pay_container = findViewById(R.id.pay_container);
		private View pay = findViewById(R.id.pay);
		private TextView sum = (TextView) findViewById(R.id.sum);
		private ListViewForScrollView listView1 = (ListViewForScrollView) findViewById(R.id.listView1);
		private ScrollView scroll = (ScrollView) findViewById(R.id.scroll);

		public void setModel(Model model) {
			// Status picks the layout. 待支付 shows cancel plus the pay section, 待体验 shows
			// cancel-booking plus the consume code, 已取消 hides all three, and any other status
			// shows the consume code and prices without a button.
			if (model.status == Status.待支付) {
				rightBtn.setVisibility(View.VISIBLE);
				rightBtn.setText("取消订单");
				this.consume_no_layout.setVisibility(View.GONE);
				this.pay_container.setVisibility(View.VISIBLE);
				this.pay.setVisibility(View.VISIBLE);
			} else if (model.status == Status.待体验) {
				rightBtn.setVisibility(View.VISIBLE);
				rightBtn.setText("取消预约");
				this.consume_no_layout.setVisibility(View.VISIBLE);
				this.pay_container.setVisibility(View.VISIBLE);
				this.pay.setVisibility(View.GONE);
			} else if (model.status == Status.已取消) {
				rightBtn.setVisibility(View.GONE);
				this.consume_no_layout.setVisibility(View.GONE);
				this.pay_container.setVisibility(View.GONE);
				this.pay.setVisibility(View.GONE);

			} else {
				rightBtn.setVisibility(View.GONE);
				this.consume_no_layout.setVisibility(View.VISIBLE);
				this.pay_container.setVisibility(View.VISIBLE);
				this.pay.setVisibility(View.GONE);

			}
			time.setText("订单日期：" + model.time);
			no.setText("订单编号：" + model.paymentOrderCode);
			consume_no.setText(model.consume_no);

			status.setText(model.status.getText());
			status.setTextColor(model.status.getColor());

			title.setText(model.title);
			address.setText("地址：" + model.address);
			phone.setText(model.phone);
			// The number is captured for the click listener, and a tap dials it only when it is
			// non-empty.
			final String tel = model.phone;
			phone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (tel.length() > 0)
						OtherUtils.call(OrderActivity.this, tel);
				}
			});

			if (model.pay != null) {
				// Prices are written only when the pay container is visible, so for 已取消 the price
				// views are not updated.
				if (this.pay_container.getVisibility() == View.VISIBLE) {
					Model.Pay pay = model.pay;
					// Shows the raw float difference, without getSum's clamp or rounding; a price
					// of 50 with a coupon of 10 displays "￥40.0".
					price1.setText("￥" + (pay.price1 - pay.price2));
					price2.setText("￥" + pay.price2);
					if (pay.pay_from == null || pay.pay_from.length() <= 0) {
						pay_from.setText("支付方式：");
					} else
						pay_from.setText("支付方式：" + pay.pay_from);
					sum.setText("合计:￥" + pay.getSum());
				}
			}

			// Each setModel call builds a new adapter over the new service list.
			OrderServiceAdapter oAdapter = new OrderServiceAdapter(OrderActivity.this, model.serviceList);
			listView1.setAdapter(oAdapter);

			Handler mHandler = new Handler();
			// The scroll to the top is posted to the main-thread queue, so it runs after the
			// current work, including the adapter change, has finished.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					scroll.scrollTo(0, 0);
				}
			}, 0);
		}
	}

	@Override
	public void onClick(View v) {
		// Both buttons act on the current model.status; statuses without a branch do nothing.
		switch (v.getId()) {
		case R.id.right_nav_btn:
			// For 待体验 this asks for confirmation and then calls requestRefund. On success it shows
			// a toast, refetches and raises the order-changed flag.
			if (model.status == Status.待体验) {
				Bitmap bgBitmap = LibraryUtils.GetActivityBitmap(OrderActivity.this);
				final PublicDialog publicDialog2 = new PublicDialog(OrderActivity.this);
				publicDialog2.setCancelable(true);
				publicDialog2.setCanceledOnTouchOutside(true);
				publicDialog2.setContent("确定取消预约？").setTitle("提示").setCancelBtnText("取消").setConfirmBtnText("确认").setBitmap(bgBitmap)
						.setOnPublicDialogClick(new PublicDialog.OnPublicDialogClick() {

							@Override
							public void onConfirmClick() {
								publicDialog2.dismiss();

								RefundRequest.requestRefund(OrderActivity.this, Integer.valueOf(id),
										new RefundRequest.handleRefundSuccess() {
											@Override
											public void onSuccess() {
												ShowToast.alertShortOfWhite(context, "取消预约成功！");
												request();
												// Because request() has just set isRequesting, a
												// later onResume clears this flag and refetches only
												// if that fetch has already finished.
												Preferences.setOrderChanged(true);
											}
										});
							}

							@Override
							public void onCancelClick() {
								publicDialog2.dismiss();
							}
						}).show();

			} else if (model.status == Status.待支付) {
				Bitmap bgBitmap = LibraryUtils.GetActivityBitmap(OrderActivity.this);
				final PublicDialog publicDialog2 = new PublicDialog(OrderActivity.this);
				publicDialog2.setCancelable(true);
				publicDialog2.setCanceledOnTouchOutside(true);
				publicDialog2.setContent("是否要取消订单？").setTitle("提示").setCancelBtnText("取消").setConfirmBtnText("确认").setBitmap(bgBitmap)
						.setOnPublicDialogClick(new PublicDialog.OnPublicDialogClick() {

							@Override
							public void onConfirmClick() {
								publicDialog2.dismiss();
								// For 待支付 this confirms and then calls requestCancle instead of
								// requestRefund; the success path is the same as for the refund.
								RefundRequest.requestCancle(OrderActivity.this, Integer.valueOf(id),
										new RefundRequest.handleRefundSuccess() {

											@Override
											public void onSuccess() {
												ShowToast.alertShortOfWhite(context, "取消成功！");
												request();
												Preferences.setOrderChanged(true);
											}
										});
							}

							@Override
							public void onCancelClick() {
								publicDialog2.dismiss();
							}
						}).show();

			}
			break;
		case R.id.pay_btn:
			if (model.status == Status.待支付) {
				// An unpaid order opens the payment screen, passing the whole model as JSON.
				OrderPayActivity.open(this, model.toJson());
			} else if (model.status == Status.已完成) {

			} else if (model.status == Status.待评价) {

			} else if (model.status == Status.待体验) {
				Bitmap bgBitmap = LibraryUtils.GetActivityBitmap(OrderActivity.this);
				final PublicDialog publicDialog2 = new PublicDialog(OrderActivity.this);
				publicDialog2.setCancelable(true);
				publicDialog2.setCanceledOnTouchOutside(true);
				publicDialog2.setContent("确定取消预约？").setTitle("提示").setCancelBtnText("取消").setConfirmBtnText("确认").setBitmap(bgBitmap)
						.setOnPublicDialogClick(new PublicDialog.OnPublicDialogClick() {

							@Override
							public void onConfirmClick() {
								publicDialog2.dismiss();

								// This path uses the same refund request as the right nav button.
								// Its success callback has an empty body, so there is no toast, no
								// refetch and no flag.
								RefundRequest.requestRefund(OrderActivity.this, Integer.valueOf(id),
										new RefundRequest.handleRefundSuccess() {

											@Override
											public void onSuccess() {
											}
										});

							}

							@Override
							public void onCancelClick() {
								publicDialog2.dismiss();
							}
						}).show();

			}
			break;
		}
	}
}
