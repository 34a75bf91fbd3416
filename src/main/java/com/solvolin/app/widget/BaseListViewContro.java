/*
 * Pins touch events to a fixed vertical coordinate while the attached BaseControAdapter reports
 * isOnTouching, so children receive only horizontal movement. Both setAdapter overloads store
 * adapters of that type in the adapter field. Other adapters go to the base class and leave the
 * field unchanged.
 */
package com.solvolin.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;

import com.solvolin.app.adapter.BaseControAdapter;
import com.mengle.lib.wiget.BaseListView;

public class BaseListViewContro extends BaseListView {

    BaseControAdapter adapter = null;

    private float y = 0;
    private float x = 0;

    public BaseListViewContro(Context context) {
        this(context, null);
    }

    public BaseListViewContro(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseControAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof BaseControAdapter) {
            BaseControAdapter controAdapter = (BaseControAdapter) adapter;
            setAdapter(controAdapter);
        } else {
            super.setAdapter(adapter);
        }
    }

    // 适配器处理触摸时固定y坐标，只传递水平移动
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without a control adapter, every event passes through untouched.
        if (adapter != null) {
            if (adapter.isOnTouching) {
                x = ev.getX();
                // The y value is the one recorded on the last event before touching began, so
                // every event in the touch shares it.
                ev.setLocation(x, y);
            } else {
                y = ev.getY();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

}
