/*
 * Shows the replies to a question, one row per group. In each list entry, element 0 is the main
 * reply and the remaining elements are follow-ups under it. getView recycles rows through a
 * ViewHolder and calls setDate, which picks the layout from the main reply's consumer. A type-2
 * consumer gets level, distance, praise count, the follow-up thread, provider tags and adopt
 * state. Other consumers, or a null consumer, get most controls hidden. isPublic is fixed at
 * construction, while hasAdo and userName are read on every bind, so the caller sets them before
 * the list is shown or refreshed. Button taps forward ids from the bound group's main reply to
 * itemAction.
 */
package com.solvolin.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvolin.app.R;
import com.solvolin.app.model.Reply;
import com.solvolin.app.network.question.ReplyListRequest;
import com.solvolin.app.utils.BitmapLoader;
import com.solvolin.app.utils.OtherUtils;
import com.makeramen.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ReplyListAdapter extends BaseAdapter {
	private Context mContext;
	private itemAction mAction;
	private List<ArrayList<ReplyListRequest.ReplyItems>> mList;
	/**
	 * When true, the praise and reply buttons stay hidden, and follow-up names come from the
	 * group's non-type-2 authors.
	 */
	private boolean isPublic = false;
	/**
	 * When true, the adopt button is disabled on every type-2 row, and the adopted badge appears
	 * only where the main reply's ado equals 2.
	 */
	private boolean hasAdo = false;
	/**
	 * Name used for the other side in follow-up lines. In public mode the screen sets it to the
	 * asker, and the loop overwrites it with each of the asker's own follow-ups' author.
	 */
	private String userName = "我";
	
	public ReplyListAdapter(Context context,
			List<ArrayList<ReplyListRequest.ReplyItems>> list,
			itemAction action, boolean isPublic) {
		this.mContext = context;
		this.mList = list;
		this.mAction = action;
		this.isPublic = isPublic;
	}

	public void setHasAdo(boolean hasAdo) {
		this.hasAdo = hasAdo;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setList(List<ArrayList<ReplyListRequest.ReplyItems>> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ArrayList<ReplyListRequest.ReplyItems> getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_reply, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ArrayList<ReplyListRequest.ReplyItems> item = getItem(position);
		holder.setDate(item);
		return convertView;
	}

	private class ViewHolder {
		public RoundedImageView icon;
		public TextView info;
		public ImageView imgAdopt;
		public TextView textAdopt;
		public TextView textWorkType; // 技师的工种
		public TextView name;
		public TextView rank;
		public TextView time;
		public TextView content;
		public TextView textDist; // 距义工的距离
		public LinearLayout Praiseview;
		public TextView textPraiseNumb;
		public TextView location;
		public View btn_reply;
		public Button Praise;
		public TextView replayitems;
		public LinearLayout layoutLook;
		public View layoutTechAbout;
		
		/**
		 * Tag backgrounds that getLookTextView cycles through by index.
		 */
		int[] colors = {
				R.drawable.shape_color_bg1,
				R.drawable.shape_color_bg2,
				R.drawable.shape_color_bg3
		};
		
		/**
		 * The main reply's consumer, updated only when that consumer has type 2.
		 */
		private Reply.Consumer consumer;
		/**
		 * The group currently bound. All click listeners read element 0, so taps act on the reply
		 * the row shows. It is null until the first setDate.
		 */
		private	ArrayList<ReplyListRequest.ReplyItems> item;

		/**
		 * Called once from the constructor. isPublic is set only in the adapter constructor, so in
		 * public mode these buttons stay hidden, and setDate shows them again only when not
		 * public.
		 */
		public void initGoneView() {
			if (isPublic) {
				Praise.setVisibility(View.GONE);
				btn_reply.setVisibility(View.GONE);
				Praiseview.setGravity(Gravity.RIGHT
						| Gravity.CENTER_VERTICAL);
			}
		}
		public ViewHolder(View convertView) {
			layoutTechAbout = convertView.findViewById(R.id.layoutTechAbout);
			layoutLook = (LinearLayout) convertView
					.findViewById(R.id.layoutLook);
			icon = (RoundedImageView) convertView.findViewById(R.id.icon);
			info = (TextView) convertView.findViewById(R.id.info);
			imgAdopt = (ImageView) convertView.findViewById(R.id.imgAdopt);
			textAdopt = (TextView) convertView.findViewById(R.id.textAdopt);
			textWorkType = (TextView) convertView
					.findViewById(R.id.textWorkType);
			name = (TextView) convertView.findViewById(R.id.name);
			rank = (TextView) convertView.findViewById(R.id.rank);
			time = (TextView) convertView.findViewById(R.id.time);
			content = (TextView) convertView.findViewById(R.id.content);
			textDist = (TextView) convertView.findViewById(R.id.textDist);
			Praiseview = (LinearLayout) convertView
					.findViewById(R.id.praiseLayout);
			textPraiseNumb = (TextView) convertView
					.findViewById(R.id.textPraiseNumb);
			location = (TextView) convertView.findViewById(R.id.location);

			btn_reply = convertView.findViewById(R.id.btn_reply);
			Praise = (Button) convertView.findViewById(R.id.btn_praise);
			replayitems = (TextView) convertView
					.findViewById(R.id.replay_items);

			// Acts only when the main reply's consumer has type 2. It relies on a group being
			// bound with a non-null consumer at element 0.
			layoutTechAbout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
						if (mAction != null) {
							ReplyListRequest.ReplyItems replyItems = item.get(0);
							if(replyItems.consumer.type != 2)return;
							mAction.onClick(replyItems.consumer.id);
						}
				}
			});
			// Passes the main reply's id, its author's name and that author's consumer id, so the
			// caller can address a follow-up.
			btn_reply.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mAction != null) {
						mAction.onReply(item.get(0).id,
								item.get(0).consumer.userName,
								item.get(0).consumer.id);
					}
				}
			});
			// Passes the pressed view along with the main reply's id, so the callback can act on
			// the button itself.
			Praise.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mAction != null) {
						long id = item.get(0).id;//点赞的id
						if (mAction != null) {
							mAction.onPraise(id,v);
						}
					}
				}
			});
			initGoneView();
			textAdopt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (item != null) {
						long id = item.get(0).id;//采纳的id
						if (mAction != null) {
							mAction.onAdopt(id);
						}
					}
				}
			});
		}
		/**
		 * Each group must be non-empty, because element 0 is read before any check.
		 */
		private void setDate(ArrayList<ReplyListRequest.ReplyItems> item) {
			this.item = item;
			if(item.get(0).consumer != null){
				if(item.get(0).consumer.type == 2){
					consumer = item.get(0).consumer;
					rank.setText(item.get(0).consumer.getOccupationLevel());// 等级

					info.setVisibility(View.VISIBLE);
					long di = item.get(0).consumer.distance;
					// The distance is divided by 1000.0 as a double before formatting, so 1534
					// becomes 1.534, and the result is shown with "km" appended.
					String dist = OtherUtils.doubleDot2(di / 1000.);
					textDist.setText(dist + "km"); // 距义工的距离

					textPraiseNumb.setText(item.get(0).amassNum + ""); // 赞 个数
					// A hasAmass of 1 disables the praise button. Any other value enables it
					// again, which a recycled row needs.
					if (item.get(0).hasAmass == 1) {
						Praise.setEnabled(false);
					} else {
						Praise.setEnabled(true);
					}

					
					StringBuffer buffer = new StringBuffer();

					// Starts at 1 to skip the main reply. Each follow-up renders as "A回复B", its
					// content, a grey date line, and a blank line between entries but not after
					// the last. A type-2 follow-up is written as the main author replying to
					// userName; any other is written as userName replying to the main author. In
					// public mode userName is first set to that follow-up's author. With main
					// author T and follow-ups [X, T], this gives X回复T, then T回复X. Every follow-up
					// needs a non-null consumer.
					for (int i = 1; i < item.size(); i++) {
						if(isPublic && item.get(i).consumer.type != 2){
							String un = item.get(i).consumer.userName;
							ReplyListAdapter.this.setUserName(un);
						}
						if(item.get(i).consumer.type == 2)
							buffer.append("<font color='#5174ab' size='5'>" + item.get(0).consumer.userName
									+ "</font>回复<font color='#5174ab'>" + ReplyListAdapter.this.userName + "</font>"
									);
						else{
							buffer.append("<font color='#5174ab' size='5'>" + ReplyListAdapter.this.userName
									+ "</font>回复<font color='#5174ab'>" + item.get(0).consumer.userName + "</font>"
									);
						}
						
						buffer.append(item.get(i).getContent());
						buffer.append("<br/>");
						buffer.append("<font color='#979797'>");
						buffer.append(OtherUtils.formatDate(item.get(i)
								.create_time)+ "</font>");
						if (i != item.size() - 1) {
							buffer.append("<br/><br/>");
						}
					}
					// Only groups that have follow-ups show the thread text.
					if (item.size() > 1) {
						replayitems.setVisibility(View.VISIBLE);
						replayitems.setText(Html.fromHtml(buffer.toString()));
					} else {
						replayitems.setVisibility(View.GONE);
					}
					
					if (consumer.provider == null) {
						info.setText("");
						// The tag container is emptied in both branches because recycled rows
						// would otherwise keep the previous reply's tags.
						layoutLook.removeAllViews();
					} else {
						info.setText(consumer.provider.providerName);
						String[] servicemark = consumer.provider.getServicemark();
						int idx = 0;
						layoutLook.removeAllViews();
						// Each service mark becomes a tag TextView. Indexes 0, 1, 2, 3 get bg1,
						// bg2, bg3 and then bg1 again.
						for (String serName : servicemark) {
							TextView lookTextView = getLookTextView(idx++);
							lookTextView.setText(serName);
							layoutLook.addView(lookTextView);
							layoutLook.invalidate();
						}
					}
					String occupationType = consumer.getOccupationType();
					textWorkType.setText("(" + occupationType + ")");
					if (isPublic == false) {
						Praiseview.setVisibility(View.VISIBLE);
						btn_reply.setVisibility(View.VISIBLE);
						Praise.setVisibility(View.VISIBLE);
					}
					// The location is shown only for a provider whose id is not 0.
					if (consumer.provider == null
							|| consumer.provider.id == 0) {
						location.setVisibility(View.GONE);
					} else {
						location.setVisibility(View.VISIBLE);
					}
					if(hasAdo){
						int ado = item.get(0).ado;
						imgAdopt.setVisibility(ado == 2?View.VISIBLE:View.GONE);
						textAdopt.setEnabled(false);
					}else{
						imgAdopt.setVisibility(View.GONE);
						textAdopt.setEnabled(true);
					}
				}else{
					imgAdopt.setVisibility(View.GONE);
					textAdopt.setVisibility(View.GONE);
					location.setVisibility(View.GONE);
					btn_reply.setVisibility(View.GONE);
					replayitems.setVisibility(View.GONE);
					Praiseview.setVisibility(View.GONE);
					Praise.setVisibility(View.GONE);
				}
			}else{
				imgAdopt.setVisibility(View.GONE);
				textAdopt.setVisibility(View.GONE);
				info.setVisibility(View.GONE);
				location.setVisibility(View.GONE);
				btn_reply.setVisibility(View.GONE);
				replayitems.setVisibility(View.GONE);
				Praiseview.setVisibility(View.GONE);
				Praise.setVisibility(View.GONE);
			}
			// The time and content are set for every group, whatever the consumer.
			time.setText(OtherUtils.formatDate(item.get(0).create_time));
			content.setText(item.get(0).getContent());
			// With a null consumer only the name is cleared.
			if (item.get(0).consumer != null) {
				BitmapLoader.displayImage(mContext,item.get(0).consumer.icon,icon);
				name.setText(item.get(0).consumer.userName);
			} else {
				name.setText("");
			}
		}

		/**
		 * Builds one white tag label. Text size 10 is in sp, the setTextSize default, while
		 * padding and margins are raw pixels.
		 */
		private TextView getLookTextView(int idx) {
			TextView textView = new TextView(mContext);
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(10);
			textView.setBackgroundResource(colors[idx%3]);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			textView.setPadding(5, 0, 5, 0);
			layoutParams.setMargins(3, 0, 3, 0);
			textView.setLayoutParams(layoutParams);
			return textView;
		}
	}
	/**
	 * Every id passed here comes from the bound group's main reply. onClick receives the consumer
	 * id of a type-2 author.
	 */
	public interface itemAction {
		void onReply(long id, String userName, long consumerId);
		void onAdopt(long id);
		void onPraise(long id,View v);
		void onClick(long id);
	}

}
