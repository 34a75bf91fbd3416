/*
 * Lists reply threads under a shared post: each entry of replylist is one thread whose first
 * ShareReplyMode is the top reply and whose later entries are follow-ups. getView reuses rows
 * through the view tag, binds the top reply's author, level, distance, text and like state, and
 * renders the follow-ups as one HTML block naming who answered whom. One extra position past the
 * last thread yields a 1-pixel filler row. Reply and like taps go to the OnItemOperListening,
 * which must be set before rows are first built.
 */
package com.solvolin.app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvolin.app.R;
import com.solvolin.app.network.ShareReplyListRequest.ShareReplyMode;
import com.solvolin.app.utils.BitmapLoader;
import com.solvolin.app.utils.OtherUtils;
import com.makeramen.RoundedImageView;

import java.util.List;

public class ShareReplyListAdapter extends BaseAdapter {

    private OnItemOperListening itemOperListening;

    /**
     * Must be called before the list first builds rows, because ViewHolder wires its click
     * handlers only when a listener already exists.
     */
    public void setOnItemOperListening(OnItemOperListening itemOperListening) {
        this.itemOperListening = itemOperListening;
    }

    public interface OnItemOperListening {
        void onReview(long techid);

        void onPraise(long id, View view, ShareReplyMode mode);
    }

    private LayoutInflater inflater;

    private List<List<ShareReplyMode>> replylist;
    private Context context;
    private String hostName = "";// 楼主的名字

    public ShareReplyListAdapter(Context context, List<List<ShareReplyMode>> replylist, String hostName) {
        this.replylist = replylist;
        this.context = context;
        this.hostName = hostName;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // One extra position is reserved for a filler row after the last thread.
        return replylist.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return replylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Reuses the row and holder stored in the view's tag when the list passes back a recycled
        // view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_share_reply, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The extra last position becomes a 1-pixel-high empty row and skips binding.
        if (position == replylist.size()) {
            android.widget.AbsListView.LayoutParams layoutParams = new android.widget.AbsListView.LayoutParams(
                    android.widget.AbsListView.LayoutParams.MATCH_PARENT, 1);
            convertView.setLayoutParams(layoutParams);
        } else {
            // Restores full size on every bound row, since a recycled former filler row would
            // otherwise stay 1 pixel high.
            android.widget.AbsListView.LayoutParams layoutParams = new android.widget.AbsListView.LayoutParams(
                    android.widget.AbsListView.LayoutParams.MATCH_PARENT,
                    android.widget.AbsListView.LayoutParams.MATCH_PARENT);
            convertView.setLayoutParams(layoutParams);

            List<ShareReplyMode> list = replylist.get(position);
            holder.setDate(list);
        }

        return convertView;
    }

    private class ViewHolder implements View.OnClickListener {
        private RoundedImageView icon;
        private TextView name, rank, textDist, info, content, textTime, textReview, textPraise, replay_items;

        private ShareReplyMode replyMode;
        private List<ShareReplyMode> modes;

        private View layoutReplyItem;

        public ViewHolder(View view) {
            icon = (RoundedImageView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.name);
            rank = (TextView) view.findViewById(R.id.rank);
            textDist = (TextView) view.findViewById(R.id.textDist);
            info = (TextView) view.findViewById(R.id.info);
            content = (TextView) view.findViewById(R.id.content);
            textTime = (TextView) view.findViewById(R.id.textTime);
            textReview = (TextView) view.findViewById(R.id.textReview);
            textPraise = (TextView) view.findViewById(R.id.textPraise);
            replay_items = (TextView) view.findViewById(R.id.replay_items);
            layoutReplyItem = view.findViewById(R.id.layoutReplyItem);

            // Handlers are attached only if a listener is set now; holders created earlier never
            // get them.
            if (itemOperListening != null) {
                textReview.setOnClickListener(this);
                textPraise.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textReview:
                    itemOperListening.onReview(replyMode.id);
                    break;
                case R.id.textPraise:
                    // Disables the label and marks the model as praised before notifying, so a
                    // rebind through setDate keeps it disabled.
                    v.setEnabled(false);
                    replyMode.praise = true;
                    itemOperListening.onPraise(replyMode.id, v, replyMode);
                    break;
            }
        }

        /**
         * modes must hold at least one entry; index 0 fills the main row and the rest become the
         * reply block.
         */
        public void setDate(List<ShareReplyMode> modes) {

            this.modes = modes;
            replyMode = modes.get(0);

            BitmapLoader.displayImage(context, replyMode.technician.icon, icon);

            // This local starts as the top author and then tracks whom each follow-up answers; it
            // hides the adapter field of the same name.
            String hostName = replyMode.technician.userName;
            name.setText(hostName);
            rank.setText(replyMode.technician.getOccupationLevel());
            // Treats distance as metres: 2350 becomes 2.35 before doubleDot1 formats it and "km"
            // is appended.
            String doubTmp = OtherUtils.doubleDot1((replyMode.technician.distance / 1000.0));
            textDist.setText(doubTmp + "km");
            info.setText(replyMode.technician.introduction);
            content.setText(replyMode.getContent());
            textTime.setText(replyMode.praisedate);
            textPraise.setEnabled(!replyMode.praise);

            // 下面的所有评论
            StringBuffer buffer = new StringBuffer();
            // Each follow-up names the previous author as its target. For a top reply by A and
            // follow-ups by B and then C, the lines read B to A, then C to B.
            for (int i = 1; i < modes.size(); i++) {
                ShareReplyMode mode = modes.get(i);
                String name2 = mode.technician.userName;
                // A null author is shown with a fixed guest label, and that label is written back
                // into the model.
                if (name2 == null) {
                    name2 = "游客";
                    mode.technician.userName = name2;
                }
                // When a follow-up's author equals the current target, the target is switched to
                // the post owner given to the constructor, so no one is shown answering
                // themselves.
                if (name2.equals(hostName)) {
                    hostName = ShareReplyListAdapter.this.hostName;
                }

                buffer.append("<font color='#5174ab' size='5'>" + name2 + "</font>" + "回复" + "<font color='#5174ab'>" + hostName + "</font>");
                // The next follow-up will be addressed to this author.
                hostName = mode.technician.userName;
                buffer.append(mode.getContent());
                buffer.append("<br/>");
                buffer.append("<font color='#979797'>");
                buffer.append(mode.praisedate + "</font>");
                // Blank lines separate entries, with none after the last.
                if (i != modes.size() - 1) {
                    buffer.append("<br/><br/>");
                }
            }
            String buffString = buffer.toString();
            // A thread with no follow-ups builds an empty string, which hides the whole reply
            // block.
            if (!"".equals(buffString)) {
                layoutReplyItem.setVisibility(View.VISIBLE);
                replay_items.setText(Html.fromHtml(buffString));
            } else {
                layoutReplyItem.setVisibility(View.GONE);
            }
        }
    }
}
