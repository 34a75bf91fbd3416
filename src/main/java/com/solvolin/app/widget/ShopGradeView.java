/*
 * Draws a bar filled from the left edge to a width proportional to gradeTemp out of MaxGrade, in
 * one of two colours picked by setYellow. setGrade shows a value at once. setAnimGrade restarts
 * gradeTemp at zero and posts runnable, which raises it one step per run on the UI thread until it
 * reaches grade, invalidating each time so that draw repaints the growing bar.
 */
package com.solvolin.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ShopGradeView extends View {
    public Context context;
    private Paint paint;
    private double MaxGrade = 5;// 最大值5分
    private double grade = 3;// 3分
    private double addGrade = 0.01;
    private double gradeTemp = 3;// 3分暂存
    private int yellowColor = -19420;// 黄色
    private int blueColor = -12027186;// 蓝色
    private boolean isYellow;

    public ShopGradeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ShopGradeView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        setBackgroundColor(-3618616);
        paint = new Paint();
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public void draw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width > 0 && height > 0) {
            super.draw(canvas);
            paint.reset();
            paint.setColor(isYellow ? yellowColor : blueColor);
            // Example: width 300, gradeTemp 3 and MaxGrade 5 give a bar 180 px wide; a gradeTemp
            // equal to MaxGrade fills the whole width.
            float gText = (float) (1.0 * width * gradeTemp / MaxGrade);
            canvas.drawRect(0, 0, gText, height, paint);
        }
    }

    public void setAnimGrade(double grade) {
        this.grade = grade;
        this.gradeTemp = 0;
        // Sixty equal steps reach the target, one every 10 ms; a grade of 0 gives a step of 0, and
        // the first run stops because 0 >= 0.
        this.addGrade = grade / 60;
        post(runnable);
    }

    Runnable runnable = new Runnable() {
        public void run() {
            gradeTemp += addGrade;
            if (gradeTemp >= grade) {
                gradeTemp = grade;
            } else {
                postDelayed(runnable, 10);
            }
            invalidate();
        }
    };

    public void setGrade(double grade) {
        this.grade = grade;
        this.gradeTemp = grade;
        invalidate();
    }

    public void setYellow(boolean isYellow) {
        this.isYellow = isYellow;
        invalidate();
    }

}
