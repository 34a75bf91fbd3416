/*
 * Shows a technician and the technician's service provider, taken from the Technician passed in
 * the launching Intent, and lets the user book that technician with an optional message. Tapping
 * the order view runs order(). It requires a default car, rejects a message that ColateText flags,
 * then sends TechnicianOrderRequest. On success, getOrderDetail loads the new order and opens
 * TechnicianOrderDetailActivity. The progress dialog opened in order() stays up across both
 * requests and is closed by whichever callback ends the chain. Each accepted order also raises an
 * "order" counter kept in the "neworder" SharedPreferences file.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvolin.app.model.Technician;
import com.solvolin.app.model.TechnicianOrder;
import com.solvolin.app.utils.UserCar;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.technician.TechnicianOrderDetailRequest;
import com.solvolin.app.network.technician.TechnicianOrderRequest;
import com.solvolin.app.utils.BitmapLoader;
import com.solvolin.app.utils.OtherUtils;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.Sysout;
import com.solvolin.utils.ColateText;
import com.solvolin.utils.LibraryUtils;
import com.solvolin.utils.ShowToast;
import com.makeramen.RoundedImageView;

import org.apache.http.Header;

/**
 * 在线预约
 * 
 */
public class TechnicianOnlineOrderActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Passes the technician as a Parcelable extra under "technician", the key onCreate reads back.
	 */
	public static void open(Context context, Technician technician) {
		Intent it = new Intent(context, TechnicianOnlineOrderActivity.class);
		it.putExtra("technician", technician);
		context.startActivity(it);
	}

	/**
	 * Read from the intent in onCreate; onClick, order() and ViewHolder.setData all dereference it
	 * without a null check on the field itself.
	 */
	private Technician mTechnician;
	private ViewHolder mHolder;
	private EditText mMessage;
	private ScrollView mScrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_order);

		findViewById(R.id.tip);
		findViewById(R.id.order).setOnClickListener(this);
		mMessage = (EditText) findViewById(R.id.message);
		mScrollView = (ScrollView) findViewById(R.id.scrollView1);
		mTechnician = (Technician) getIntent().getParcelableExtra("technician");
		// The holder's constructor looks up views, so it has to run after setContentView. Any
		// exception while filling the views is printed and swallowed, so the screen still opens
		// with whatever was filled before the failure.
		mHolder = new ViewHolder();
		try {
			mHolder.setData(this, mTechnician);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mMessage.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Caps the message at 150 characters; a 160-character paste has characters 150 to
				// 159 deleted. The delete fires this watcher once more, but the length is then
				// 150, so it stops.
				if (s.length() > 150) {
					s.delete(150, s.length());
				}
			}
		});
		// Each layout change of the message box, such as the box growing by a line, posts a scroll
		// down by 1000 px after 100 ms. The delay lets the new layout settle, and ScrollView
		// clamps the scroll to the end of its content.
		mMessage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
					int oldLeft, int oldTop, int oldRight, int oldBottom) {
				mScrollView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mScrollView.scrollBy(0, 1000);
					}
				}, 100);
			}
		});
	}

	/**
	 * Starts by clearing layoutCar, so a repeated call does not duplicate icons. Then it adds one
	 * 30 dp icon per ';'-separated URL in brand. For example, "a;b;" gives two icons, because
	 * String.split drops trailing empty parts.
	 */
	private void initTechView(Technician kTechnician) {

		TextView name = (TextView) findViewById(R.id.name);
		name.setText(kTechnician.userName);
		RoundedImageView img = (RoundedImageView) findViewById(R.id.img);
		img.setBorderWidth(2f);
		img.setBorderColor(0xff969696);
		BitmapLoader.displayImage(this, kTechnician.icon, img);

		ImageView imgBrand = (ImageView) findViewById(R.id.imgBrand);
		imgBrand.setVisibility(View.GONE);
		// modal values 1 to 3 pick a brand drawable; any other value sets none.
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

		LinearLayout layoutCar = (LinearLayout) findViewById(R.id.layoutCar);
		layoutCar.removeAllViews();
		if (!TextUtils.isEmpty(kTechnician.brand)) {
			String urls[] = kTechnician.brand.split(";");
			for (String url : urls) {
				ImageView imageView = new ImageView(this);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				// dip2px turns the 30 dp size into pixels, while setMargins takes its 5 directly
				// as pixels.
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
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The car picker opened by order() hands the chosen car back here.
		if (intent.getBooleanExtra("carinfo", false)) {
			UserCar userCar = intent.getParcelableExtra("car");
			userCar.setNeedUpload(true);
			Preferences.setDefaultCar(userCar);
		}
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The phone view only gets this listener in ViewHolder.setData when a provider exists, so
		// this check repeats that condition.
		case R.id.phone:
			if (mTechnician.provider != null) {
				OtherUtils.call(this, mTechnician.provider.telephone);
			}
			break;
		case R.id.order:
			order();
			break;
		}
	}

	private void order() {

		// An order needs a default car. Without one, the user is sent to add a car (it comes back
		// through onNewIntent) and no request is made.
		UserCar userCar = Preferences.getDefaultCar();
		if (userCar == null) {
			ShowToast.alertShortOfWhite(this, "请添加你的爱车");
			CarBrandActivity.open(this);
			return;
		}
		// An empty message skips the word check. A non-empty one has its blanks removed by
		// replaceBlank first, and that cleaned text is what gets sent. When selectWord returns
		// true, only a toast is shown and no request is made.
		String strContent = mMessage.getText().toString();
		if (strContent.length() > 0) {
			strContent = LibraryUtils.replaceBlank(strContent);
			ColateText ct = new ColateText(strContent);
			if (ct.selectWord()) {
				ShowToast.alertShortOfWhite(this,
						this.getResources().getString(R.string.colate_text_show));
				return;
			}
		}

		// On the success path this dialog stays open until getOrderDetail's callbacks close it.
		// Here it is closed only when the order fails.
		showNetProcDiag("预约中...");
		TechnicianOrderRequest mTechnicianOrderRequest = new TechnicianOrderRequest(mTechnician.id,
				strContent);
		mTechnicianOrderRequest.request(new BaseClient.SimpleRequestHandler() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object obj) {
				TechnicianOrderRequest.TechnicianOrderResult result = (TechnicianOrderRequest.TechnicianOrderResult) obj;
				if (result.isOK()) {
					// For example, a missing counter reads as 0 and becomes 1. commit writes
					// synchronously on this callback's thread.
					final long orderId = result.getId();
					getOrderDetail(orderId);

					SharedPreferences share = getSharedPreferences("neworder", MODE_PRIVATE);
					int newOrder = share.getInt("order", 0);
					SharedPreferences.Editor edit = share.edit();
					edit.putInt("order", newOrder + 1);
					edit.commit();
				} else {
					closeNetProcDiag();
					ShowToast.alertShortOfWhite(TechnicianOnlineOrderActivity.this, "预约失败，请重试");
				}
			}

			@Override
			public void onServerError(int statusCode, Header[] responseHeaders,
					byte[] errorResponse, Throwable e) {
				closeNetProcDiag();
				String ret = new String(errorResponse);
				Sysout.out(ret);
				ShowToast.alertShortOfWhite(TechnicianOnlineOrderActivity.this, "网络错误");
			}
		});
	}

	/**
	 * Its callbacks close the dialog left open by order(). On success, the detail screen is
	 * started for a result with this activity as caller, and this activity is not finished.
	 */
	private void getOrderDetail(long orderId) {
		TechnicianOrderDetailRequest request = new TechnicianOrderDetailRequest(orderId);
		request.request(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object obj) {
				closeNetProcDiag();
				TechnicianOrderDetailRequest.TechnicianOrderDetailResult result = (TechnicianOrderDetailRequest.TechnicianOrderDetailResult) obj;
				if (result.isOK()) {
					ShowToast.alertShortOfWhite(TechnicianOnlineOrderActivity.this, "预约成功");
					TechnicianOrder mOrder = result.getData();

					TechnicianOrderDetailActivity.open(TechnicianOnlineOrderActivity.this, mOrder);
				} else {
					ShowToast.alertShortOfWhite(TechnicianOnlineOrderActivity.this, "获取预约信息失败");
				}
			}

			@Override
			public void onServerError(int statusCode, Header[] responseHeaders,
					byte[] errorResponse, Throwable e) {
				closeNetProcDiag();
				String ret = new String(errorResponse);
				Sysout.log("----失败信息", ret);
				ShowToast.alertShortOfWhite(TechnicianOnlineOrderActivity.this, "网络错误");
			}
		});
	}

	/**
	 * Holds the provider views and has to be created after setContentView.
	 */
	private class ViewHolder {
		public TextView title;
		public TextView address;
		public TextView phone;

		public ViewHolder() {
			title = (TextView) findViewById(R.id.title);
			address = (TextView) findViewById(R.id.address);
			phone = (TextView) findViewById(R.id.phone);
		}

		/**
		 * Fills the technician card first, then the provider fields. When there is no provider,
		 * those fields keep their layout contents and the phone gets no click listener.
		 */
		public void setData(Context context, Technician tech) {
			initTechView(tech);
			if (tech.provider != null) {
				title.setText(tech.provider.providerName);
				address.setText(tech.provider.providerAddress);
				phone.setText(tech.provider.telephone);
				phone.setOnClickListener(TechnicianOnlineOrderActivity.this);
			}
		}
	}
}
