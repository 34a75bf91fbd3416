/*
 * Abstract LinearLayout base that gives subclasses ready-made entry animations: a fade-in, two
 * horizontal slide-ins and a grow-from-centre scale. Subclasses implement startViewAnim and
 * outView and choose among these helpers; each helper builds a new animation per call and does not
 * start it.
 */
package com.solvolin.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

public abstract class MyAnimView extends LinearLayout {
    public MyAnimView(Context context) {
        super(context);
    }

    public MyAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 渐变动画
     * @return
     */
    public AlphaAnimation getAlphaAnimation(){
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
        alphaAnimation.setDuration(1 * 1000);
        return alphaAnimation;
    }

    /**
     * 位移动画，适合没有展开功能的view
     * @return
     */
    public TranslateAnimation getLeftAnimation(){
        // Starts one full width of this view to the left of its place and slides back to it, with
        // no vertical movement.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        animation.setDuration(1 * 1000);
        return animation;
    }
    public ScaleAnimation getUnfoldA(){
        // Grows from zero to full size around the view's centre; unlike the other helpers it sets
        // no duration, so the caller must set one.
        ScaleAnimation animation = new ScaleAnimation(0f,1f,0f,1f, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        return animation;
    }

    public TranslateAnimation getRightAnimation(){
        // Starts one parent width to the right, so the view enters from beyond the parent's right
        // edge, and ends at its own position.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,1f,Animation.RELATIVE_TO_SELF,0f,Animation.ABSOLUTE,0,Animation.ABSOLUTE,0);
        animation.setDuration(1*1000);
        return animation;
    }

    /**
     * 开始动画
     */
    abstract public void startViewAnim();

    /**
     * 消失动画
     */
    abstract public void outView();
}
