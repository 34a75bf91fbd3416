/*
 * A popup offering copy and delete actions, drawn over an anchor view. show uses bit flags in type
 * to pick which actions are visible. A click on either action reports a code to the listener set
 * through setOnDetectListening, then dismisses the popup. A click on the root view dismisses it
 * without any callback.
 */
package com.solvolin.app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.solvolin.app.R;

public class ChatListOperDialog extends PopupWindow implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private View view;
    private OnOperListening onOperListening;
    private View view1;
    private View textCopy;
    private View textDelect;

    public ChatListOperDialog(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.dialog_delect_chat, null);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        this.update();
        // The root view also routes through onClick; its id matches neither case, so tapping it
        // only dismisses.
        view.setOnClickListener(this);
        view1 = view.findViewById(R.id.view1);
        textCopy = view.findViewById(R.id.textCopy);
        textDelect = view.findViewById(R.id.textDelect);
        textCopy.setOnClickListener(this);
        textDelect.setOnClickListener(this);
    }

    public void setOnDetectListening(OnOperListening onOperListening) {
        this.onOperListening = onOperListening;
    }

    /**
     * 显示弹出框
     *
     * @param parent 控件
     * @param type   显示类型 1|2
     */
    public void show(View parent, int x, int type) {
        // Bit 1 controls copy and bit 2 controls delete. For example, type 3 shows both actions
        // plus the view1 separator, while type 1 or 2 shows a single action and hides the
        // separator.
        view1.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
        textCopy.setVisibility((type & 1) == 1 ? View.VISIBLE : View.GONE);
        textDelect.setVisibility((type & 2) == 2 ? View.VISIBLE : View.GONE);
        // With a null parent, visibility is still updated but nothing is shown.
        if (parent != null) {
            // showAsDropDown places the popup below the anchor, so shifting up by the anchor's
            // height puts it over the anchor's top edge.
            int offectY = 0 - parent.getHeight();
            this.showAsDropDown(parent, 0, offectY);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textCopy:
                if (onOperListening != null) {
                    // 0 means copy and 1 means delete, matching the codes noted on
                    // OnOperListening.
                    onOperListening.OnOper(0);
                }
                break;

            case R.id.textDelect:
                if (onOperListening != null) {
                    onOperListening.OnOper(1);
                }
                break;
        }
        // Runs after any click, whether or not a listener is set.
        dismiss();
    }

    public interface OnOperListening {
        void OnOper(int type); // 0 复制， 1 删除
    }
}
