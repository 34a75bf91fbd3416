/*
 * Intro page inflated from view_start3 with a title and six text views, hidden until
 * startViewAnim. That call shows them and starts all their animations at once. The title and text1
 * fade in, and text6 unfolds with the base class's scale animation over 500 ms. text2 to text5
 * wait 500 ms, then fade in while sliding into place from four sides. outView hides every view so
 * the page can be played again.
 */
package com.solvolin.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.solvolin.app.R;

public class StartView3 extends MyAnimView{
	private Context context;
	private View view;
	private TextView text1;
	private TextView text2;
	private TextView text3;
	private TextView text4;
	private TextView text5;
	private TextView text6;
	private TextView textTitle;
	
	public StartView3(Context context) {
		super(context);
		initView(context);
	}
	
	public StartView3(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context){
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.view_start3, this);
		text1 = (TextView) view.findViewById(R.id.text1);
		text2 = (TextView) view.findViewById(R.id.text2);
		text3 = (TextView) view.findViewById(R.id.text3);
		text4 = (TextView) view.findViewById(R.id.text4);
		text5 = (TextView) view.findViewById(R.id.text5);
		text6 = (TextView) view.findViewById(R.id.text6);
		textTitle = (TextView) view.findViewById(R.id.textTitle);
		
        // Zero alpha keeps the views hidden between inflation and startViewAnim.
        textTitle.setAlpha(0);
		text1.setAlpha(0);
        text2.setAlpha(0);
        text3.setAlpha(0);
        text4.setAlpha(0);
        text5.setAlpha(0);
        text6.setAlpha(0);
	}
	
	public void startViewAnim(){
		textTitle.setAlpha(1);
		text1.setAlpha(1);
        text2.setAlpha(1);
        text3.setAlpha(1);
        text4.setAlpha(1);
        text5.setAlpha(1);
        text6.setAlpha(1);
        
        textTitle.startAnimation(getAlphaAnimation());
        
        // text6 gets an explicit 500 ms duration, the same span the four surrounding texts wait
        // before they move.
        ScaleAnimation unfoldA = getUnfoldA();
        unfoldA.setDuration(500);
        text6.startAnimation(unfoldA);
        
        AlphaAnimation alphaA=getAlphaAnimation();
        text1.startAnimation(alphaA);
        
        // Each set holds a fade and a slide with the same 500 ms duration and 500 ms offset, so
        // both begin as text6 finishes unfolding and both end at 1000 ms. Passing true makes the
        // two children share the set's interpolator, so they progress at the same rate.
        AnimationSet set2 = new AnimationSet(true);
        alphaA=getAlphaAnimation();
        alphaA.setDuration(500);
        alphaA.setStartOffset(500);
        // text3 starts three of its own widths to the left and slides right into its laid-out
        // position.
        TranslateAnimation ta2=new TranslateAnimation(Animation.RELATIVE_TO_SELF,-3f,Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f);
        ta2.setDuration(500);
        ta2.setStartOffset(500);
        set2.addAnimation(alphaA);
        set2.addAnimation(ta2);
        text3.startAnimation(set2);
        
        AnimationSet set22 = new AnimationSet(true);
        alphaA=getAlphaAnimation();
        alphaA.setDuration(500);
        alphaA.setStartOffset(500);
        // text2 starts three of its own heights below its place and rises into it.
        TranslateAnimation ta22=new TranslateAnimation(Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,3f,Animation.RELATIVE_TO_SELF,0.0f);
        ta22.setDuration(500);
        ta22.setStartOffset(500);
        set22.addAnimation(alphaA);
        set22.addAnimation(ta22);
        text2.startAnimation(set22);

        
        AnimationSet set4 = new AnimationSet(true);
        alphaA=getAlphaAnimation();
        alphaA.setDuration(500);
        alphaA.setStartOffset(500);
        // text4 starts three of its own heights above its place and drops into it.
        TranslateAnimation ta4=new TranslateAnimation(Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,-3f,Animation.RELATIVE_TO_SELF,0.0f);
        ta4.setDuration(500);
        ta4.setStartOffset(500);
        set4.addAnimation(alphaA);
        set4.addAnimation(ta4);
        text4.startAnimation(set4);
        
        
        AnimationSet set32 = new AnimationSet(true);
        alphaA = getAlphaAnimation();
        alphaA.setDuration(500);
        alphaA.setStartOffset(500);
        // text5 starts three of its own widths to the right and slides left into place.
        TranslateAnimation ta32=new TranslateAnimation(Animation.RELATIVE_TO_SELF,3f,Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f);
        ta32.setDuration(500);
        ta32.setStartOffset(500);
        set32.addAnimation(alphaA);
        set32.addAnimation(ta32);
        text5.startAnimation(set32);
	}
	
	/**
	 * Hides all seven views so the next startViewAnim starts with nothing visible.
	 */
	public void outView(){
		textTitle.setAlpha(0);
		text1.setAlpha(0);
        text2.setAlpha(0);
        text3.setAlpha(0);
        text4.setAlpha(0);
        text5.setAlpha(0);
        text6.setAlpha(0);
	}
}
