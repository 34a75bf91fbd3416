/*
 * Binds a list of QuestionDetails to question rows and reports clicks through itemAction. Type 1
 * entries show text, car type, time, user name and avatar, while type 2 entries hide that block
 * and show a single image. The row position is stored on the holder at each bind, so the shared
 * click listener reports the position the row currently shows.
 */
package com.solvolin.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvolin.app.R;
import com.solvolin.app.model.QuestionDetails;
import com.solvolin.app.utils.BitmapLoader;
import com.solvolin.app.utils.OtherUtils;

import java.util.List;

/**
 * 每日问题列表ListView的Adapter
 */
public class EveryQuestionListAdapter extends BaseControAdapter {

	Context mContext;
	/**
	 * Must not be null, since getCount reads its size directly.
	 */
	List<QuestionDetails> mList;
	private itemAction mAction;

	public EveryQuestionListAdapter(Context context,
			List<QuestionDetails> list, itemAction action) {
		mContext = context;
		mList = list;
		mAction = action;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void setList(List<QuestionDetails> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public QuestionDetails getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.most_ask_list_item, null);
			holder = new ViewHolder();
			holder.content = (TextView) view.findViewById(R.id.textAskTitle);
			holder.carType = (TextView) view.findViewById(R.id.textUserCar);
			holder.userName = (TextView) view.findViewById(R.id.textAskUser);
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			holder.replynum = (TextView) view.findViewById(R.id.replynum);
			holder.layoutInfo = view.findViewById(R.id.layoutInfo);
			holder.image = (ImageView) view.findViewById(R.id.imageView1);
			holder.textTime = (TextView) view.findViewById(R.id.textTime);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Updated on every bind because a recycled view keeps its holder, and the click listener
		// reads the position from it.
		holder.position = position;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clicked view is the row itself, whose tag is the holder set when it was
				// inflated.
				ViewHolder holder = (ViewHolder) v.getTag();
				if (null != mAction) {
					mAction.onAction(holder.position);
				}
			}
		});
		QuestionDetails data = getItem(position);
		// Types other than 1 and 2 call neither setter, so a recycled row keeps whatever it showed
		// before.
		switch (data.type) {
		case 1:
			// 一般类型
			holder.setData(data);
			break;
		case 2:
			// 图片类型
			holder.setImg(data);
			break;
		}
		return view;
	}

	private class ViewHolder {

		public TextView content;
		public TextView replynum;
		public TextView carType;
		public TextView userName;
		public ImageView icon;
		public TextView textTime;
		public View layoutInfo;

		public ImageView image;
		public int position;

		public void setData(QuestionDetails data) {

			image.setVisibility(View.GONE);
			layoutInfo.setVisibility(View.VISIBLE);

			content.setText(data.content);
			replynum.setText("" + data.replyNum);
			// carType must be non-null here, since toString is called on it.
			carType.setText(data.carType.toString());
			textTime.setText(OtherUtils.formatDateShowYear(data.createTime));
			// With no user name the row shows the consumer number, for example 用户 followed by that
			// number.
			if (data.consumer.userName == null
					|| data.consumer.userName.equals("")) {
				userName.setText("用户 " + data.consumer.number);
			} else {
				userName.setText("用户 " + data.consumer.userName);
			}
			// An empty or missing icon falls back to the bundled drawable; otherwise the icon name
			// is appended to a fixed image base address and loaded.
			if (data.consumer.icon == null || data.consumer.icon.length() == 0) {
				icon.setImageResource(R.drawable.icon);
			} else {
				BitmapLoader.displayImage(mContext,
						"http://www.carapp.example/car/image/" + data.consumer.icon,
						icon);
			}
		}

		public void setImg(QuestionDetails data) {
			
			image.setVisibility(View.VISIBLE);
			layoutInfo.setVisibility(View.GONE);

			BitmapLoader.displayImage(mContext, data.images, image);
			
		}
	}

	public interface itemAction {
		/**
		 * Receives the int row position, widened to long.
		 */
		void onAction(long id);
	}
}
