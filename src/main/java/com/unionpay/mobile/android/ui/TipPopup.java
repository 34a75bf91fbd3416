/*
 * Shows a tip message in a bar with a close icon and leaves the actual showing of the popup to
 * PopupDialog. The constructor sizes the square close icon from the text height of the initial
 * message, then passes that height and an ActionListener to PopupDialog. createContentView builds
 * the bar and also sets messageView. show depends on messageView to replace the text before it
 * displays the popup at a given view.
 */
package com.unionpay.mobile.android.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public final class TipPopup {
    Context context = null;
    PopupDialog popup = null;
    TextView messageView = null;
    int iconSize;

    public TipPopup(Context context_, String s) {
        context = context_;
        // The icon is square at twice the text height, so a message 20 px tall gives a 40x40 icon;
        // a null message gives 0.
        iconSize = measureTextHeight(s) * 2;
        ActionListener listener = new ActionListener(this);
        TextPaint textpaint = createTextView().getPaint();
        if (textpaint != null && s != null) {
            Rect rect = new Rect();
            textpaint.getTextBounds(s, 0, s.length(), rect);
            rect.width();
        }
        int textHeight = measureTextHeight(s);
        popup = new PopupDialog(textHeight, listener);
    }

    private int measureTextHeight(String s) {
        // Measures with the paint of a fresh TextView, so the height matches the 14sp text later
        // used for messageView.
        TextPaint textpaint = createTextView().getPaint();
        int i = 0;
        if (textpaint != null && s != null) {
            Rect rect = new Rect();
            textpaint.getTextBounds(s, 0, s.length(), rect);
            i = rect.height();
        }
        return i;
    }

    // Builds the tip bar: a scrollable message on the left and a close icon on the right.
    static View createContentView(TipPopup tip, int iconId) {
        RelativeLayout layout = new RelativeLayout(tip.context);
        layout.setBackgroundColor(-503584328);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        layout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        Drawable drawable = com.unionpay.mobile.android.resource.ResourceManager
                .getInstance(tip.context).getDrawable(iconId);
        ImageView closeView = new ImageView(tip.context);
        // The icon needs a view id so that the LEFT_OF rule on the text below can refer to it.
        closeView.setId(closeView.hashCode());
        // Falls back to the platform delete icon when the resource manager returns no drawable.
        if (drawable != null) {
            closeView.setBackgroundDrawable(drawable);
        } else {
            closeView.setBackgroundResource(android.R.drawable.ic_delete);
        }
        closeView.setOnClickListener(new CloseClickListener(tip));
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(tip.iconSize, tip.iconSize);
        // Rule 11 is ALIGN_PARENT_RIGHT and rule 15 is CENTER_VERTICAL; -1 stands for true.
        closeParams.addRule(11, -1);
        closeParams.addRule(15, -1);
        layout.addView(closeView, closeParams);
        tip.messageView = tip.createTextView();
        ScrollView scrollView = new ScrollView(tip.context);
        scrollView.addView(tip.messageView);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(-2, -2);
        // Rules 9 and 0 pin the text to the left edge and keep it left of the icon, so long
        // messages scroll inside the ScrollView and do not run under the icon.
        textParams.addRule(9, -1);
        textParams.addRule(15, -1);
        textParams.addRule(0, closeView.getId());
        textParams.leftMargin = com.unionpay.mobile.android.global.Dimens.marginSmall;
        layout.addView(scrollView, textParams);
        return layout;
    }

    final TextView createTextView() {
        TextView textview = new TextView(context);
        textview.setTextColor(-10466801);
        textview.setTextSize(14F);
        return textview;
    }

    public final void show(View view, String s) {
        // messageView exists only after createContentView has run; before that, the new text is
        // dropped and only the popup is shown.
        if (s != null && messageView != null)
            messageView.setText(s);
        popup.show(view);
    }

    public final boolean isShowing() {
        boolean flag = false;
        // Reports false when the popup or its window has not been created yet.
        if (popup != null && popup.getPopupWindow() != null) {
            PopupWindow popupwindow = popup.getPopupWindow();
            flag = popupwindow.isShowing();
        }
        return flag;
    }
}
