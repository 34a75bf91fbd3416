/*
 * Binds a list of QuestionDetails to rows of the listitem_question layout. getView inflates a row
 * only when no recycled view is passed in, keeps a ViewHolder in the view's tag, and passes the
 * item at that position to setData. setData rewrites every field on each call, so a reused row
 * keeps nothing from the question it showed before. Tapping a row reports the bound question's id
 * through itemAction with reply set to false.
 */
package com.solvolin.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvolin.app.R;
import com.solvolin.app.model.QuestionDetails;
import com.solvolin.app.utils.BitmapLoader;
import com.solvolin.app.utils.OtherUtils;

import java.util.List;

public class QuestionListAdapter extends BaseAdapter {
	private Context mContext;
	private itemAction mAction;
	private List<QuestionDetails> mList;

	public QuestionListAdapter(Context context, List<QuestionDetails> list,
			itemAction action) {
		this.mContext = context;
		this.mList = list;
		this.mAction = action;
	}
	/**
	 * Swaps only the list reference and notifies no observers, so the caller must call
	 * notifyDataSetChanged for the list to redraw.
	 */
	public void setList(List<QuestionDetails> list) {
		this.mList = list;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_question, null);
			holder = new ViewHolder(convertView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		QuestionDetails data = (QuestionDetails) getItem(position);
		holder.setData(data);
		return convertView;
	}

	private class ViewHolder implements View.OnClickListener {

		/**
		 * The question last passed to setData. The row click listener reads it, so a recycled row
		 * reports the question it currently shows.
		 */
		private QuestionDetails data;

		public ViewHolder(View view) {
			bg = view.findViewById(R.id.bg);
			icon = (ImageView) view.findViewById(R.id.icon);
			type = (TextView) view.findViewById(R.id.type);
			distance = (TextView) view.findViewById(R.id.distance);
			content = (TextView) view.findViewById(R.id.content);
			time = (TextView) view.findViewById(R.id.time);
			lasttime = (TextView) view.findViewById(R.id.lasttime);
			replynum = (TextView) view.findViewById(R.id.replynum);
			lastreply = view.findViewById(R.id.lastreply);
			replybtn = view.findViewById(R.id.replybtn);

			// The listener is set on the whole row view. A tap before the first setData would find
			// data still null.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mAction != null) {
						mAction.onAction(false,data.id);
					}
				}
			});
		}

		public View bg;
		public ImageView icon;
		public TextView type;
		public TextView distance;
		public TextView content;
		public TextView time;
		public TextView lasttime;
		public TextView replynum;

		public View lastreply;
		public View replybtn;

		@Override
		public void onClick(View v) {
		}

		public void setData(QuestionDetails data) {
			this.data = data;
			content.setText(data.content);
			time.setText(OtherUtils.formatDate(data.createTime));
			// With zero replies or a reply time of 0, the last-reply block becomes INVISIBLE
			// rather than GONE, so it keeps its space and the row height does not change.
			if (data.replyNum == 0 || data.replyTime == 0L) {
				lastreply.setVisibility(View.INVISIBLE);
				lasttime.setText("");
			} else {
				lastreply.setVisibility(View.VISIBLE);
				lasttime.setText(OtherUtils.formatDate(data.replyTime));
			}
			// With 3 replies this shows 回复(3). At 0 both the count and the reply button are
			// disabled.
			replynum.setText("回复(" + data.replyNum + ")");
			replynum.setEnabled(data.replyNum > 0);
			replybtn.setEnabled(data.replyNum > 0);
			// Without car info, the icon and texts are cleared so a recycled row does not keep the
			// previous question's car.
			if (data.carType != null) {
				BitmapLoader.displayImage(mContext,data.carType.brandLogo,icon);
				type.setText(data.carType.brandName + data.carType.seriesName);
				distance.setText(data.carKm + "");
			} else {
				icon.setImageDrawable(null);
				type.setText("");
				distance.setText("");
			}
		}
	}

	/**
	 * Receives the question id. Rows in this adapter always pass reply as false.
	 */
	public interface itemAction {
		void onAction(boolean reply, long id);
	}
}
