/*
 * Shows shared posts as list rows, each with author details, a like count, a reply count and a
 * swipeable stack of thumbnail images. getView inflates a new row and ViewHolder on each call; the
 * holder owns its own URL list and SwipeFlingAdapter, and setData refills both from the ShareMode.
 * Taps on the reply and like labels go to the OnItemOperListening set on the adapter, while taps
 * on the row or on an image card open ShareDetailActivity. Liking changes the ShareMode itself, so
 * a row rebuilt later from the same object shows the new count and the disabled like label.
 */
package com.solvolin.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.solvolin.app.R;
import com.solvolin.app.ShareDetailActivity;
import com.solvolin.app.model.ShareMode;
import com.solvolin.app.utils.BitmapLoader;
import com.solvolin.app.utils.Sysout;
import com.solvolin.app.widget.ShowPageCircleView;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.makeramen.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ShareListAdapter extends BaseControAdapter {

    /**
     * Read at tap time, so it may be set after rows exist; while it is null, taps on the reply and
     * like labels do nothing.
     */
    private OnItemOperListening itemOperListening;

    public void setItemOperListening(OnItemOperListening itemOperListening) {
        this.itemOperListening = itemOperListening;
    }

    public interface OnItemOperListening {
        void onReview(final int techid, ShareMode mode);

        void onPraise(final int techid, TextView textView, ShareMode mode);

    }

    private Context mContext = null;
    private LayoutInflater layoutInflater = null;
    private List<ShareMode> shareModeList = null;

    public ShareListAdapter(Context mContext, List<ShareMode> shareModes) {
        this.shareModeList = shareModes;
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        return shareModeList.size();
    }

    @Override
    public Object getItem(int position) {
        return shareModeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row and holder on every call, so each row gets its own image stack and
        // fling adapter.
        convertView = layoutInflater.inflate(R.layout.listitem_share, null);
        ViewHolder holder = new ViewHolder(convertView);

        ShareMode listMode = shareModeList.get(position);
        holder.setData(listMode);

        return convertView;
    }

    /**
     * Acts as the row's click handler and as the fling view's card-click and swipe listener, all
     * working on the ShareMode stored in data.
     */
    private class ViewHolder implements View.OnClickListener, SwipeFlingAdapterView.OnItemClickListener,
            SwipeFlingAdapterView.onFlingListener {

        private SwipeFlingAdapterView swipeFlingView;

        private TextView textUserName, textTechLevel, textShopAddress, textContent,
                textTime, textReview, textPraise;

        private RoundedImageView roundedImageView;
        private ShowPageCircleView showPageView;
        private View viewShowImg;

        private List<String> imgUrlList;
        private SwipeFlingAdapter adapter;

        private ShareMode data;

        public ViewHolder(View view) {
            textUserName = (TextView) view.findViewById(R.id.textUserName);
            textTechLevel = (TextView) view.findViewById(R.id.textTechLevel);
            textShopAddress = (TextView) view.findViewById(R.id.textShopAddress);
            roundedImageView = (RoundedImageView) view.findViewById(R.id.icon);
            textContent = (TextView) view.findViewById(R.id.textContent);
            textTime = (TextView) view.findViewById(R.id.textTime);
            textReview = (TextView) view.findViewById(R.id.textReview);
            textPraise = (TextView) view.findViewById(R.id.textPraise);
            showPageView = (ShowPageCircleView) view.findViewById(R.id.showPageView);
            swipeFlingView = (SwipeFlingAdapterView) view.findViewById(R.id.viewPager);
            viewShowImg = view.findViewById(R.id.viewShowImg);
            textReview.setOnClickListener(this);
            textPraise.setOnClickListener(this);
            // Uses data as set by the latest setData call, so the row opens the post it currently
            // shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareDetailActivity.open(mContext, data);
                }
            });

            // The fling adapter is given this list by reference; setData refills it in place and
            // then notifies the adapter.
            imgUrlList = new ArrayList<String>();
            adapter = new SwipeFlingAdapter(mContext, imgUrlList);
            swipeFlingView.setAdapter(adapter);
            swipeFlingView.setOnItemClickListener(this);
            swipeFlingView.setFlingListener(this);

            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.alpha_in);
            swipeFlingView.setAnimation(animation);
        }

        private void setData(ShareMode mode) {
            data = mode;
            // Falls back to the poster's number when the username is null or empty.
            if (mode.username == null || mode.username.equals("")) {
                textUserName.setText(mode.getNumber());
            } else {
                textUserName.setText(mode.username);
            }
            textTechLevel.setText(mode.getOccupationLevel());
            textShopAddress.setText(mode.provider_name);
            textContent.setText(mode.getContent());
            textTime.setText(mode.getdate);
            textPraise.setText("" + mode.praise_num);
            // The like label is enabled only when empty is 2; onClick sets it to 1 after a like.
            textPraise.setEnabled(mode.empty == 2);
            // A count of 0 leaves the label's layout text unchanged.
            if (mode.discuss_num != 0)
                textReview.setText("" + mode.discuss_num);

            if (mode.icon != null && !mode.icon.equals("")) {
                BitmapLoader.displayImage(mContext, mode.icon, roundedImageView);
            } else {
                roundedImageView.setImageResource(R.drawable.icon);
            }

            List<String> imgMinUrlList = mode.getImgMinUrlList();
            imgUrlList.clear();
            imgUrlList.addAll(imgMinUrlList);
            // Posts with no thumbnails hide the whole image area; otherwise the page indicator is
            // sized to the image count.
            if (imgMinUrlList == null || imgMinUrlList.size() == 0) {
                viewShowImg.setVisibility(View.GONE);
            } else {
                viewShowImg.setVisibility(View.VISIBLE);
                showPageView.setTotalPage(imgMinUrlList.size());
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onClick(View v) {
            if (itemOperListening != null) {
                switch (v.getId()) {
                    case R.id.textReview:// 评论数
                        itemOperListening.onReview(data.id, data);
                        break;
                    case R.id.textPraise:// 点赞数
                        // Only a post in state 2 can be liked. The label is disabled and the
                        // model's count and state are updated before the listener is told, so the
                        // change shows at once and survives a rebuild of the row.
                        if (data.empty == 2) {
                            v.setEnabled(false);
                            TextView textView = (TextView) v;
                            data.praise_num++;
                            data.empty = 1;
                            textView.setText("" + data.praise_num);
                            itemOperListening.onPraise(data.id, (TextView) v, data);
                        }
                        break;
                }
            }
        }

        @Override
        public void onItemClicked(int itemPosition, Object dataObject) {
            ShareDetailActivity.open(mContext, data);
        }

        /**
         * 1-based page shown by the indicator, starting on the first card.
         */
        private int pos = 1;

        @Override
        public void removeFirstObjectInAdapter() {
            // Rotates the stack: the swiped card's URL is moved from the front to the back, so the
            // images cycle without end.
            String remove = imgUrlList.remove(0);
            adapter.notifyDataSetChanged();
            imgUrlList.add(remove);
            pos++;
            // Wraps the page number, e.g. with 3 images it goes 2, 3, then back to 1.
            if (pos > imgUrlList.size()) {
                pos = 1;
            }
            showPageView.setNowPage(pos);
        }

        @Override
        public void onLeftCardExit(Object dataObject) {

        }

        @Override
        public void onRightCardExit(Object dataObject) {

        }

        @Override
        public void onAdapterAboutToEmpty(int itemsInAdapter) {
            Sysout.out("wqer");
        }

        @Override
        public void onScroll(float scrollProgressPercent) {
            Sysout.out("wqer");
        }

    }

}
