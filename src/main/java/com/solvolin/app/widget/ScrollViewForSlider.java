/*
 * ScrollView that stops intercepting touches that land on one chosen child view, so that child,
 * for example a horizontal slider, receives its own drags instead of the page scrolling.
 * onInterceptTouchEvent converts the touch to window coordinates and compares it with the child's
 * window bounds. A vertical-dominant gesture check is also defined as an inner class.
 */
package com.solvolin.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ScrollViewForSlider extends ScrollView {
    OnTouchListener mGestureListener;

    View disableView;

    public void setdisableView(View disableView) {
        this.disableView = disableView;
    }

    public ScrollViewForSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (disableView != null) {
            int[] viewPos = new int[2];
            disableView.getLocationInWindow(viewPos);
            int[] selfPos = new int[2];
            this.getLocationInWindow(selfPos);
            // Event coordinates are relative to this view, so adding this view's window position
            // puts them in the same frame as the child's window position.
            float bx = ev.getX() + selfPos[0];
            float vx = viewPos[0] + disableView.getMeasuredWidth();

            float by = ev.getY() + selfPos[1];
            float vy = viewPos[1] + disableView.getMeasuredHeight();
            // Edges count as inside; returning false keeps the gesture with the child, while
            // touches elsewhere use normal ScrollView interception.
            if (bx >= viewPos[0] && bx <= vx && by >= viewPos[1] && by <= vy) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    // Return false if we're scrolling in the x direction
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Equal horizontal and vertical distances count as vertical.
            return (Math.abs(distanceY) >= Math.abs(distanceX));
        }
    }
}
