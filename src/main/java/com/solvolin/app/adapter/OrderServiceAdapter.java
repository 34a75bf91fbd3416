/*
 * Lists an order's service lines and gives each row one optional button, whose text and target
 * depend on the line's state. hasComment wins over hasBtn, and with neither flag set the button is
 * hidden. A new listener is set on each bind and captures that row's Model, so a reused row never
 * keeps the previous row's target.
 */
package com.solvolin.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvolin.app.CommentListActivity;
import com.solvolin.app.PublishCommentActivity;
import com.solvolin.app.R;

import java.util.List;

/**
 * The services of one order: name and price; a commented service offers its comments, one that
 * awaits a comment (hasBtn) offers the comment form.
 */
public class OrderServiceAdapter extends BaseAdapter {

	/** One service line of an order. */
	public static class Model {
		/** The order's service row. */
		public String id;
		public String serviceName;
		public String serviceId;
		public String price;
		public String paymentOrderId;
		public String providerId;
		public boolean hasComment;
		public boolean hasBtn;
	}

	private Context context;
	private List<Model> list;

	public OrderServiceAdapter(Context context, List<Model> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_order_service, parent, false);
		}
		final Model model = list.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(model.serviceName);
		((TextView) convertView.findViewById(R.id.price)).setText("￥" + model.price);
		TextView btn = (TextView) convertView.findViewById(R.id.comment_btn);
		// Checked first, so a service with both flags set shows the see-comments action.
		if (model.hasComment) {
			btn.setVisibility(View.VISIBLE);
			btn.setText(R.string.order_see_comment);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// providerId and serviceId are strings here and are parsed only when tapped; a
					// non-numeric value throws NumberFormatException at that moment.
					CommentListActivity.open(context, Integer.parseInt(model.providerId), Integer.parseInt(model.serviceId));
				}
			});
		} else if (model.hasBtn) {
			btn.setVisibility(View.VISIBLE);
			btn.setText(R.string.order_comment);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The comment form gets the ids as strings along with the payment order id,
					// which ties the comment to this order.
					PublishCommentActivity.open(context,
							new PublishCommentActivity.Params(model.providerId, model.serviceId, model.paymentOrderId));
				}
			});
		} else {
			// Hidden on purpose, because a recycled row may still have the button visible from an
			// earlier line.
			btn.setVisibility(View.GONE);
		}
		return convertView;
	}
}
