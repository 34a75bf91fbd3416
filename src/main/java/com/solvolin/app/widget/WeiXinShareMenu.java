/*
 * Implements a full-screen share menu as a PopupWindow subclass, with two share entries and a
 * cancel entry. Clicking a share entry reports 0 or 1 to the OnShareItemClickListener, and every
 * click, cancel included, dismisses the menu. setBitmap stores a bitmap and, once the ImageView
 * has a size, setImgBitmap crops its lower-left region to the view and shows it blurred. The numb
 * counter, shared between setBitmap and its posted task, stops a second bitmap from being accepted
 * while one is pending.
 */
package com.solvolin.app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.solvolin.app.R;
import com.solvolin.utils.FastBlur;

public class WeiXinShareMenu extends PopupWindow implements OnClickListener {
    private View conentView;

    private Activity context;

    /**
     * Counts pending bitmap jobs: setBitmap only starts a job while this is 0, and the posted task
     * sets it back to 0 after drawing.
     */
    private int numb = 0;

    private OnShareItemClickListener onItemClickListener;

    private ImageView img;

    private Bitmap bitmap;

    public WeiXinShareMenu(Activity context) {
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.menu_wei_xin_share, null);

        this.setContentView(conentView);

        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();

        initView();
    }

    private void initView() {
        conentView.findViewById(R.id.textShareAction).setOnClickListener(this);
        conentView.findViewById(R.id.textShareToWeixin)
                .setOnClickListener(this);
        conentView.findViewById(R.id.textShareCancel).setOnClickListener(this);

        img = (ImageView) conentView.findViewById(R.id.img);
    }

    public WeiXinShareMenu setBitmap(Bitmap bitmap) {

        // A null bitmap, or a call made while a job is pending, is ignored, but this is still
        // returned so calls can be chained.
        if (bitmap != null && numb <= 0) {
            numb++;
            this.bitmap = bitmap;
            img.postDelayed(new Runnable() {

                @Override
                public void run() {
                    int height = img.getHeight();

                    // Polling every 10 ms stops as soon as the view has a height or the menu is no
                    // longer showing.
                    if (height <= 0 && isShowing()) {
                        img.postDelayed(this, 10);
                    } else {
                        setImgBitmap();
                        numb = 0;
                    }
                }
            }, 10);
        }

        return this;

    }

    private void setImgBitmap() {

        int height = img.getHeight();
        int width = img.getWidth();
        int bwidth = this.bitmap.getWidth();
        int bheight = this.bitmap.getHeight();
        width = bwidth < width ? bwidth : width;
        height = bheight < height ? bheight : height;
        // Keeps the bottom-left region of the bitmap: a 1080x1920 bitmap in a 1080x500 view is
        // cropped from x=0, y=1420.
        int y = bheight - height;

        Bitmap bmp = Bitmap.createBitmap(this.bitmap, 0, y, width, height);
        bmp = FastBlur.doBlurOfRenderScript(context, bmp, 20);

        img.setImageBitmap(bmp);

    }

    public void showPopupWindow(View parent) {
        // Acts as a toggle: when hidden, the menu is anchored below parent; when showing, it is
        // closed.
        if (!this.isShowing()) {
            super.showAsDropDown(parent);
        } else {
            super.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.textShareAction:
                onShareItem(0);
                break;
            case R.id.textShareToWeixin:
                onShareItem(1);
                break;
        }
        // Runs for every id, so the cancel entry only closes the menu without notifying the
        // listener.
        this.dismiss();
    }

    public void setOnItemClickListener(
            OnShareItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void onShareItem(int type) {
        if (onItemClickListener != null)
            onItemClickListener.onItemClick(type);
    }

    public interface OnShareItemClickListener {
        public void onItemClick(int type);
    }
}
