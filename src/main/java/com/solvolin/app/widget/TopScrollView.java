/*
 * Vertical scroll view that snaps between two pages held in a LinearLayout child. onMeasure sizes
 * the first page to the view height less bottomShow and the second to the full height. On release,
 * onTouchEvent uses the drag direction to scroll smoothly either to the top or to the offset where
 * the second page fills the view. idx remembers which page was last chosen.
 */
package com.solvolin.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class TopScrollView extends ScrollView {
    private int height;
    public int bottomShow = 100;// bottomShow是bottomView显示的高度
    private float downY;
    private int isTop = 0;
    private int idx = 0;
    private Context context;

    public TopScrollView(Context context) {
        super(context);
        initView(context);
    }

    public TopScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
    }

    // 设置子view的高度
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height are 0 before the first layout, so child sizes are set only on later
        // measure passes. Child 0 must be a LinearLayout, and it must have at least two children
        // for the sizes to be applied.
        int w = getWidth();
        height = getHeight();
        if (w > 0 && height > 0) {
            LinearLayout view = (LinearLayout) getChildAt(0);
            if (view.getChildCount() > 1) {
                View v0 = view.getChildAt(0);
                v0.getLayoutParams().width = w;
                // Example: a height of 1000 and a bottomShow of 100 make the first page 900 tall,
                // so at the top 100 px of the second page show below it.
                v0.getLayoutParams().height = height - bottomShow;

                View v1 = view.getChildAt(1);
                v1.getLayoutParams().width = w;
                v1.getLayoutParams().height = height;
                setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // 当手指抬起时自动滚动到相应的位置
    public boolean onTouchEvent(MotionEvent ev) {
        boolean b;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A downY of 0 means no drag start yet, so the first move event records the start
                // instead of ACTION_DOWN.
                if (downY == 0)
                    downY = ev.getY();
                else {
                    float y = ev.getY();
                    // Moves under 100 px count as no direction; a finger moving down (y > downY)
                    // asks for the top page, and moving up asks for the second.
                    if (Math.abs(y - downY) < 100)
                        isTop = 0;
                    else
                        isTop = (y > downY ? 1 : 2);
                }
                break;
            case MotionEvent.ACTION_UP:
                switch (isTop) {
                    case 1:
                        onFaceTop();
                        idx = 0;
                        break;
                    case 2:
                        onFaceDown();
                        idx = 1;
                        break;
                    default:
                        if (idx == 0) {
                            onFaceTop();
                        } else {
                            onFaceDown();
                        }
                }
                isTop = 0;
                downY = 0;
                return true;
        }
        b = super.onTouchEvent(ev);
        return b;
    }

    public void onFaceTop() {
        smoothScrollTo(0, 0);
    }

    public void onFaceDown() {
        // height - bottomShow puts the top of the second page at the top of the view, for example
        // 900 for a 1000 px view.
        smoothScrollTo(0, height - bottomShow);
    }
}
