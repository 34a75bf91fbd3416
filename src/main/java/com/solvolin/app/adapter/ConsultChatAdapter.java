/*
 * Shows a consultation chat between the current user and a technician. The constructor parses the
 * global user's id into uid, then runs initList. initList sets up each message against uid and
 * keeps a time label only on the first message of each 30-minute bucket. Each row's ViewHolder
 * shows a message on the "me" or "other" side by its type. It records the last touch x, so a long
 * press reports both the message and the finger position to an optional listener.
 */
package com.solvolin.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvolin.app.R;
import com.solvolin.app.model.ConsultChatModel;
import com.solvolin.app.model.Technician;
import com.solvolin.app.utils.BitmapLoader;
import com.solvolin.app.utils.GlobalUser;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsultChatAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ConsultChatModel> list;
	private Technician mTechnician;
	private long uid;

	public ConsultChatAdapter(Context context, List<ConsultChatModel> list, Technician mTechnician) {
		this.list = list;
		this.context = context;
		this.mTechnician = mTechnician;
		inflater = LayoutInflater.from(context);

		GlobalUser user = GlobalUser.getUser();
		String userId = user.getId();
		// If the id does not parse as a number, uid stays 0, and 0 is what initShow receives.
		try {
			this.uid = Long.parseLong(userId);
		} catch (Exception e) {
		}
		initList();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
		this.onLongClickListener = onLongClickListener;
	}

	/**
	 * Buckets count back from now in 1800-second steps; for example, a message 45 minutes old
	 * gives 2700000 / 1000 / 1800 = 1. The first message in list order for a bucket keeps its
	 * timeStr, and later ones in the same bucket lose it. The method is public, so it can be run
	 * again after the list changes.
	 */
	public void initList() {
		Map<Long, ConsultChatModel> map = new HashMap<Long, ConsultChatModel>();
		long currentTime = new Date().getTime();
		for (ConsultChatModel model : list) {
			model.initShow(uid);
			long time = (currentTime - model.create_time) / 1000 / 1800;
			if (!map.containsKey(time)) {
				map.put(time, model);
			} else {
				model.timeStr = null;
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.listitem_consult_chart, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		holder.setData(list.get(position), position);

		return convertView;
	}

	public class ViewHolder implements View.OnTouchListener, View.OnLongClickListener {
		private ImageView imgIcon;
		private TextView textTime;
		private TextView textMe;
		private TextView textOther;
		private View layoutOther;
		private View layoutMe;
		private ConsultChatModel model;
		private int onTouchX;

		public ViewHolder(View view) {
			this.imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
			this.textTime = (TextView) view.findViewById(R.id.textTime);
			this.textOther = (TextView) view.findViewById(R.id.textOther);
			this.textMe = (TextView) view.findViewById(R.id.textMe);
			this.layoutOther = view.findViewById(R.id.layoutOther);
			this.layoutMe = view.findViewById(R.id.layoutMe);

			// The technician icon is loaded once per inflated row, because it is the same for
			// every message.
			BitmapLoader.displayImage(context, mTechnician.icon, imgIcon);

			textOther.setOnLongClickListener(this);
			textMe.setOnLongClickListener(this);
			view.setOnTouchListener(this);
		}

		public void setData(ConsultChatModel model, int pos) {
			this.model = model;

			if (TextUtils.isEmpty(model.timeStr)) {
				textTime.setVisibility(View.GONE);
			} else {
				textTime.setText(model.timeStr);
				textTime.setVisibility(View.VISIBLE);
			}
			if (model.type == 1) { // 自己发送
				this.textMe.setText(model.content);
				layoutOther.setVisibility(View.GONE);
				layoutMe.setVisibility(View.VISIBLE);
			} else { // 别人发送
				this.textOther.setText(model.content);
				layoutMe.setVisibility(View.GONE);
				layoutOther.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public boolean onLongClick(View view) {
			if (onLongClickListener != null) {
				onLongClickListener.onLongClick(view, model, onTouchX);
			}

			// Returning false leaves the long click unconsumed.
			return false;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false lets the touch carry on to normal handling. x is relative to the
			// whole row, and the latest event's x is what onLongClick reports.
			onTouchX = (int) event.getX();
			return false;
		}
	}

	public static interface OnLongClickListener {
		public void onLongClick(View v, ConsultChatModel model, int x);
	}

	private OnLongClickListener onLongClickListener;
}
