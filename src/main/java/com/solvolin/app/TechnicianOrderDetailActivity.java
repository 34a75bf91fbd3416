/*
 * Shows one technician order taken from the launching Intent. Depending on the order's status, the
 * right nav button cancels it or opens rating. onCreate picks the button label from status and
 * haveComment, and onClick repeats the same test to pick the action, so the two branches must stay
 * in step. Cancelling asks for confirmation, sends TechnicianCancelOrderRequest and, on success,
 * returns RESULT_OK with the order id to the caller and finishes. ViewHolder fills the order, car,
 * technician and provider sections, and initTechView also stores the technician that the rating
 * action uses.
 */
package com.solvolin.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvolin.app.activity.TechnicianCommentActivity;
import com.solvolin.app.model.Provider;
import com.solvolin.app.model.Technician;
import com.solvolin.app.model.TechnicianOrder;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.technician.TechnicianCancelOrderRequest;
import com.solvolin.app.utils.BitmapLoader;
import com.solvolin.app.utils.OtherUtils;
import com.solvolin.app.widget.PublicDialog;
import com.solvolin.utils.LibraryUtils;
import com.solvolin.utils.ShowToast;
import com.makeramen.RoundedImageView;

import org.apache.http.Header;

public class TechnicianOrderDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Also serves as the request code in open(), so the caller receives the cancel result under
	 * 111 in onActivityResult.
	 */
	public static final int CANCEL_ORDER_RESULT_CODE = 111;

	/**
	 * 工匠预约订单详情页
	 * 
	 * @param activity
	 * @param order
	 */
	public static void open(Activity activity, TechnicianOrder order) {
		// Takes an Activity rather than a Context because startActivityForResult needs one to
		// deliver the result.
		Intent kIntent = new Intent(activity, TechnicianOrderDetailActivity.class);
		kIntent.putExtra("order", order);
		activity.startActivityForResult(kIntent, CANCEL_ORDER_RESULT_CODE);
	}

	private ViewHolder mHolder;
	private TechnicianOrder mOrder;
	private TextView mRightBtn;
	private View layoutTech;
	/**
	 * Set only by initTechView, which runs only when the order carries a technician; otherwise it
	 * stays null when passed to the rating screen.
	 */
	Technician technician;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_technician_order_detail);
		mOrder = (TechnicianOrder) getIntent().getParcelableExtra("order");
		mRightBtn = (TextView) findViewById(R.id.right_nav_btn);
		layoutTech = findViewById(R.id.layoutTech);
		mRightBtn.setOnClickListener(this);
		layoutTech.setOnClickListener(this);
		// Status 1 offers cancelling, and status 2 without a comment offers rating. For example,
		// status 2 with haveComment true falls to the last branch. INVISIBLE hides the button but
		// keeps its space in the nav bar.
		if (mOrder.status == 1) {
			mRightBtn.setVisibility(View.VISIBLE);
			mRightBtn.setText("取消预约");
		} else if (mOrder.status == 2 && !mOrder.haveComment) {
			mRightBtn.setVisibility(View.VISIBLE);
			mRightBtn.setText("服务评价");
		} else {
			mRightBtn.setVisibility(View.INVISIBLE);
		}
		mHolder = new ViewHolder();
		mHolder.setData(this, mOrder);
	}

	/**
	 * Builds the same technician card as the booking screen and records the technician for
	 * onClick.
	 */
	private void initTechView(Technician kTechnician) {
		this.technician = kTechnician;
		TextView name = (TextView) findViewById(R.id.name);
		name.setText(kTechnician.userName);
		RoundedImageView img = (RoundedImageView) findViewById(R.id.img);
		img.setBorderWidth(2f);
		img.setBorderColor(0xff969696);
		BitmapLoader.displayImage(this, kTechnician.icon, img);

		ImageView imgBrand = (ImageView) findViewById(R.id.imgBrand);
		imgBrand.setVisibility(View.GONE);
		switch (kTechnician.modal) {
		case 1:
			imgBrand.setImageResource(R.drawable.img_brand1);
			break;
		case 2:
			imgBrand.setImageResource(R.drawable.img_brand2);
			break;
		case 3:
			imgBrand.setImageResource(R.drawable.img_brand3);
			break;
		default:
			imgBrand.setVisibility(View.GONE);
			break;
		}

		TextView textWorkTime = (TextView) findViewById(R.id.textWorkTime);
		TextView textTechChaintype = (TextView) findViewById(R.id.textTechChaintype);
		TextView rank = (TextView) findViewById(R.id.rank);

		textWorkTime.setText(kTechnician.workExperience + "年");

		rank.setText(kTechnician.getOccupationLevel());

		if (TextUtils.isEmpty(kTechnician.chaintype)) {
			textTechChaintype.setVisibility(View.GONE);
		} else {
			textTechChaintype.setVisibility(View.VISIBLE);

			textTechChaintype.setText(kTechnician.chaintype);
		}

		// Cleared before the icons are added so a repeated call does not stack them. Here, too,
		// "a;b" gives two 30 dp icons, while an empty or null brand gives none.
		LinearLayout layoutCar = (LinearLayout) findViewById(R.id.layoutCar);
		layoutCar.removeAllViews();
		if (!TextUtils.isEmpty(kTechnician.brand)) {
			String urls[] = kTechnician.brand.split(";");
			for (String url : urls) {
				ImageView imageView = new ImageView(this);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				LinearLayout.LayoutParams imageViewLp = new LinearLayout.LayoutParams(
						OtherUtils.dip2px(this, 30), OtherUtils.dip2px(this, 30));
				imageViewLp.setMargins(5, 0, 0, 0);
				imageView.setLayoutParams(imageViewLp);
				BitmapLoader.displayImage(this, url, imageView);
				layoutCar.addView(imageView);
			}
		}
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_nav_btn:
			if (mOrder.status == 1) {

				// A capture of the current page, taken before the dialog is built, is handed to
				// the dialog.
				Bitmap bitmap = LibraryUtils.GetActivityBitmap(this);
				final PublicDialog publicDialog = new PublicDialog(this);
				publicDialog.setCancelable(true);
				publicDialog.setCanceledOnTouchOutside(true);
				publicDialog.setContent("确定取消预约？").setTitle("提示").setCancelBtnText("取消")
						.setConfirmBtnText("确认").setBitmap(bitmap)
						.setOnPublicDialogClick(new PublicDialog.OnPublicDialogClick() {

							@Override
							public void onConfirmClick() {
								// The dialog is dismissed before the request starts, so only the
								// progress dialog is visible while cancelling.
								publicDialog.dismiss();
								cancelOrder();
							}

							@Override
							public void onCancelClick() {
								publicDialog.dismiss();
							}
						}).show();
			} else if (mOrder.status == 2 && !mOrder.haveComment) {
				// Passes the stored technician, which is null when the order had none.
				TechnicianCommentActivity.open(this, technician);
			}
			break;
		case R.id.layoutTech:
			// Opening the technician's page needs both the order and its technician, since it uses
			// the technician id.
			if (mOrder != null && mOrder.technician != null) {
				TechnicianDetailActivity.open(this, mOrder.technician.id);
			}
			break;
		}
	}

	private void cancelOrder() {
		showNetProcDiag();
		TechnicianCancelOrderRequest request = new TechnicianCancelOrderRequest(mOrder.id);
		request.request(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(Object obj) {
				closeNetProcDiag();
				TechnicianCancelOrderRequest.TechnicianCancelOrderResult result = (TechnicianCancelOrderRequest.TechnicianCancelOrderResult) obj;
				if (result.isOK()) {
					ShowToast.alertLongOfWhite(TechnicianOrderDetailActivity.this, "预约取消成功");
					// The id from the server result, not mOrder.id, goes back to the caller under
					// "id".
					Intent intent = new Intent();
					intent.putExtra("id", result.getId());
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					// The screen stays open with the cancel button, so the user can try again.
					ShowToast.alertLongOfWhite(TechnicianOrderDetailActivity.this, "预约取消失败，请重试");
				}
			}

			@Override
			public void onServerError(int statusCode, Header[] responseHeaders,
					byte[] errorResponse, Throwable e) {
				closeNetProcDiag();
				ShowToast.alertShortOfWhite(TechnicianOrderDetailActivity.this, "网络异常");
			}
		});
	}

	/**
	 * Looks up all section views at construction, so it must be created after setContentView.
	 */
	private class ViewHolder {
		public TextView orderdate;
		public TextView consume_no;
		public TextView no;

		public TextView cartype;
		public TextView status;
		public View layout_car;

		public TextView title;
		public TextView address;
		public TextView phone;
		public TextView message;

		public ViewHolder() {
			orderdate = (TextView) findViewById(R.id.orderdate);
			consume_no = (TextView) findViewById(R.id.consume_no);
			no = (TextView) findViewById(R.id.no);
			cartype = (TextView) findViewById(R.id.cartype);
			status = (TextView) findViewById(R.id.status);
			layout_car = findViewById(R.id.layout_car);

			title = (TextView) findViewById(R.id.title);
			address = (TextView) findViewById(R.id.address);
			phone = (TextView) findViewById(R.id.phone);
			message = (TextView) findViewById(R.id.message);
		}

		public void setData(Context context, TechnicianOrder obj) {
			if (obj != null) {
				orderdate.setText(OtherUtils.formatDateShowYear(obj.createTime));
				consume_no.setText(obj.technicianConsumptionCode);
				no.setText(obj.technicianOrderCode);
				// Brand and series are joined with no separator: "A" plus "B" shows "AB", and
				// series alone shows just the series. When both are empty, or carType is null, the
				// fallback text is shown, but layout_car's visibility is only set when carType
				// exists.
				if (obj.carType != null) {
					layout_car.setVisibility(View.VISIBLE);
					String carMsg = "";
					if (!TextUtils.isEmpty(obj.carType.brandName)) {
						carMsg = carMsg + obj.carType.brandName;
					}
					if (!TextUtils.isEmpty(obj.carType.seriesName)) {
						carMsg = carMsg + obj.carType.seriesName;
					}
					if (TextUtils.isEmpty(carMsg)) {
						carMsg = "无";
					}
					cartype.setText(carMsg);
				} else {
					cartype.setText("无");
				}
				// Both the label and its color come from the order model, so a new status needs
				// handling there.
				status.setText(obj.getStatus());
				status.setTextColor(obj.getStatusColor());

				Technician technician = obj.technician;
				if (technician != null)
					initTechView(technician);

				final Provider provider = obj.provider;
				if (provider != null) {
					title.setText(provider.providerName);
					address.setText(provider.providerAddress);
					phone.setText(provider.telephone);
					// The listener captures this provider, so the call uses the telephone it held
					// when the view was filled.
					phone.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							OtherUtils.call(TechnicianOrderDetailActivity.this, provider.telephone);
						}
					});
				}
				message.setText(obj.message);
			}
		}
	}
}
