/*
 * Shows a user's orders in rows wrapped in SlideView, so each row can be swiped open to reveal a
 * delete button. getView inflates order_item into a new SlideView, attaches a ViewHolder through
 * the tag and links the model to its view, and ViewHolder.setData then fills the row and wires the
 * status button. The Status enum supplies each order state's label, colour, button text and button
 * background. onSlide keeps at most one row open by shrinking the one opened before, and delete
 * taps are passed to the OnDeleteClike listener rather than handled here.
 */
package com.solvolin.app.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvolin.Sliding.SlideView;
import com.solvolin.app.CommentListActivity;
import com.solvolin.app.OrderActivity;
import com.solvolin.app.OrderActivity.Model;
import com.solvolin.app.PublishCommentActivity;
import com.solvolin.app.R;
import com.solvolin.app.network.RefundRequest;
import com.solvolin.app.utils.BitmapLoader;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.widget.PublicDialog;
import com.solvolin.utils.LibraryUtils;
import com.solvolin.utils.ShowToast;

import java.util.List;

public class OrderAdapter extends BaseAdapter implements SlideView.OnSlideListener {

	private Activity context;
	private LayoutInflater mInflater;
	private List<Model> list;
	/**
	 * The row most recently reported as slid open; onSlide closes it when a different row moves.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	/**
	 * Optional; while it is null, taps on a delete button do nothing.
	 */
	private OnDeleteClike onDeleteClike;
	
	public OrderAdapter(Activity context,List<Model> list){
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}
	
	public void setOnDeleteClike(OnDeleteClike onDeleteClike){
		this.onDeleteClike = onDeleteClike;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		Model model = list.get(pos);
		// The cast works because getView only ever returns SlideView instances, so any recycled
		// view is one.
		SlideView slideView = (SlideView) view;;
		ViewHolder holder = null;
		if(slideView==null){
			View itemView = mInflater.inflate(R.layout.order_item, null);
			slideView = new SlideView(context);
			slideView.setContentView(itemView);
			// The holder searches the whole SlideView, which reaches the content view's children
			// as well as the delete button.
			holder = new ViewHolder(slideView);
			slideView.setOnSlideListener(this);
			slideView.setTag(holder);
		}
		else holder = (ViewHolder) slideView.getTag();
		// With recycling, one SlideView is handed to different models over time; this keeps the
		// current model linked to the view that shows it.
		model.setSlideView(slideView);
		holder.setData(model,pos);
		return slideView;
	}
	/**
	 * 订单状态
	 */
	public enum Status {
		/** 已取消 */
		已取消("已取消", null, Color.parseColor("#898989"),
				R.drawable.button_blue, 3),
		/** 待支付 */
		待支付("待支付", null, Color.parseColor("#ff0000"), R.drawable.button_blue,
				6),
		/** 待体验 */
		待体验("待体验", "取消预约", Color.parseColor("#f49e17"),
				R.drawable.shape_color_yellow, 1),
		/** 已完成 */
		已完成("已完成", null, Color.parseColor("#73e048"), R.drawable.button_blue,
				2),
		/** 待评价 */
		待评价("待评价", "立即评价", Color.parseColor("#73e048"),
				R.drawable.button_blue, 7),
		/** 退款中 */
		退款中("已取消", null, Color.parseColor("#f49e17"), R.drawable.button_blue,
				5),
		/** 退款完成 */
		退款完成("已退款", null, Color.parseColor("#898989"), R.drawable.button_blue,
				4),
		/** 退款失败 */
		退款失败("退款失败", null, Color.parseColor("#ff0000"), R.drawable.button_blue,
				0),
		/** 养护记录 */
		养护("养车记录", null, Color.parseColor("#ff0000"), R.drawable.button_blue,
				11)
		;

		/** 操作按钮 */
		private String btn;
		/** 字段 */
		private String text;
		/** 字体颜色 */
		private int color;
		/** 按钮着色 */
		private int btn_color;
		
		/**
		 * Codes do not follow declaration order (待体验 is 1, 养护 is 11), so getStatusCode and
		 * ordinal() give different values.
		 */
		private int status_code;

		/**
		 * Takes text before btn, the reverse of the field order. A null btn means the row shows no
		 * action button. 退款中 shows the same text as 已取消 but in a different colour.
		 */
		private Status(String text, String btn, int color, int btn_color,
				int status_code) {
			this.btn = btn;
			this.text = text;
			this.color = color;
			this.btn_color = btn_color;
			this.status_code = status_code;
		}

		public String getBtn() {
			return btn;
		}

		/** 获取颜色 */
		public int getColor() {
			return color;
		}

		public String getText() {
			return text;
		}

		public int getBtnColor() {
			return btn_color;
		}
		public int getStatusCode(){
			return status_code;
		}
	}
	
	/**
	 * Keeps only the shop id, order number and status; the other constructor arguments are not
	 * stored.
	 */
	public static class Model1 {
		private Status status;
		private String no;
		private String shop_id;
		public Model1(String shop_id,String thumbnail, String time,String name,String type, String price,String no,Status status) {
			this.shop_id = shop_id;
			this.no = no;
			this.status = status;
		}
		public String getNo() {
			return no;
		}
		public Status getStatus() {
			return status;
		}
		public String getShop_id() {
			return shop_id;
		}
	}

	

	/**
	 * One holder per SlideView, and also the delete button's click listener. setData replaces
	 * model and position on every bind, so a delete reports the entry the row shows now.
	 */
	private class ViewHolder implements View.OnClickListener {
		private ImageView thumbnail;
		private TextView time;
		private TextView name;
		private TextView type;
		private TextView price;
		private TextView no;
		private TextView status;
		private TextView status_btn;
		private View septop;
		
		private View deleteButton;
		
		private Model model;
		private int position;

		public ViewHolder(SlideView view) {
			this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
			this.time = (TextView) view.findViewById(R.id.time);
			this.name = (TextView) view.findViewById(R.id.name);
			this.type = (TextView) view.findViewById(R.id.type);
			this.price = (TextView) view.findViewById(R.id.price);
			this.no = (TextView) view.findViewById(R.id.no);
			this.status = (TextView) view.findViewById(R.id.status);
			this.status_btn = (TextView) view.findViewById(R.id.status_btn);
			this.septop = view.findViewById(R.id.septop);
			deleteButton = view.getDeleteButton();
			deleteButton.setOnClickListener(this);
		}
		
		public void setData(Model mo,int position) {
			this.model = mo;
			this.position = position;
			Status status = model.status;
			// The price shown is the sum taken from the order's pay object.
			BitmapLoader.displayImage(context, model.thumbnail, thumbnail);
			time.setText(model.time);
			name.setText(model.title);
			type.setText(""+model.getAllServiceTitle());
			no.setText("订单编号："+model.paymentOrderCode);
			
			price.setText("￥"+model.pay.getSum());
			this.status.setText(status.getText());
			this.status.setTextColor(status.getColor());
			// A status with no button text hides the button; otherwise the label and background
			// come from the Status entry.
			if (status.getBtn() == null) {
				status_btn.setVisibility(View.GONE);
			} else {
				status_btn.setVisibility(View.VISIBLE);
				if(model.status==Status.已完成){
					if(model.serviceList.size()>1){
						status_btn.setText("查看详情");
					}
					else{
						if(model.serviceList.get(0).hasComment) status_btn.setText("查看评价");
						else status_btn.setText("立即评价");
					}
				}
				else{
					status_btn.setText(status.getBtn());
				}
				status_btn.setBackgroundResource(status.getBtnColor());
				// A new listener is set on each bind. It reads the holder's current model when
				// tapped, so it acts on whichever order the row shows at that moment.
				status_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(model.status==Status.待支付){
							model.pay.getSum();
						}
						else if(model.status==Status.已完成){
							if(model.serviceList.size()>1){
								OrderActivity.open(context, model.id);
							}
							else{
								if(model.serviceList.get(0).hasComment){
									CommentListActivity.open(context, Integer.parseInt(model.providerId), Integer.parseInt(model.serviceList.get(0).serviceId));
								}
								else{
									PublishCommentActivity.Params params = new PublishCommentActivity.Params(
											model.providerId,model.serviceList.get(0).serviceId, model.id);
									PublishCommentActivity.open(context, params);
								}
							}
						}else if(model.status==Status.待评价){
							// 待评价 with several services opens the order detail screen; with one
							// service it opens the comment form for that service, passing the
							// provider, service and order ids.
							if(model.serviceList.size()>1){
								OrderActivity.open(context, model.id);
							}
							else{
								PublishCommentActivity.Params params = new PublishCommentActivity.Params(model.providerId,
										model.serviceList.get(0).serviceId, model.id);
								PublishCommentActivity.open(context, params);
							}
						} else if(model.status==Status.待体验) {
							// 待体验 asks for confirmation in a dialog that is given a bitmap
							// captured from the activity. Confirming dismisses the dialog and
							// sends a refund request for the order id, converted with
							// Integer.valueOf.
							final Bitmap bitmap = LibraryUtils.GetActivityBitmap(context);
							final PublicDialog publicDialog2 = new PublicDialog(context);
							publicDialog2.setCancelable(true);
							publicDialog2.setCanceledOnTouchOutside(true);
							publicDialog2.setContent("是否要取消预约？").setTitle("提示")
									.setCancelBtnText("取消").setConfirmBtnText("确认")
									.setBitmap(bitmap).setOnPublicDialogClick(new PublicDialog.OnPublicDialogClick() {
								@Override
								public void onConfirmClick() {
									publicDialog2.dismiss();
									RefundRequest.requestRefund(context, Integer.valueOf(model.id), new RefundRequest.handleRefundSuccess() {
										@Override
										public void onSuccess() {
											ShowToast.alertShortOfWhite(context, "取消预约成功！");
											// Updating the status before notifyDataSetChanged
											// makes the redraw show "已取消" in orange with no
											// button. The preference flag records that an order
											// changed.
											model.status = Status.退款中;
											notifyDataSetChanged();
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
					}
				});
			}
		}
			
		@Override
		public void onClick(View v) {
			// Reached through the delete button that SlideView reveals; the order is removed only
			// if the listener does it.
			if(onDeleteClike!=null){
				onDeleteClike.onDelete(model,position);
			}
			
		}
	}

	@Override
	public void onSlide(View view, int status) {
		// Example: row A is open and the user slides row B, so A shrinks. B is remembered only if
		// it reports SLIDE_STATUS_ON. Sliding A again does not shrink A itself.
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}
		if (status == SLIDE_STATUS_ON) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}
	
	/**
	 * Receives the model and row position of the entry whose delete button was tapped.
	 */
	public interface OnDeleteClike{
		void onDelete(Model model,int position);
	}
}
