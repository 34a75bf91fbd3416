/*
 * Intro page inflated from view_start4 with a title, an icon, a button and four text lines, all
 * hidden until startViewAnim. That call fades in the title and the button, runs the base class's
 * left animation on the icon, and runs its right animation on the lines one after another. outView
 * hides them again. Click listeners set on this view go to the button.
 */
package com.solvolin.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.solvolin.app.R;

public class StartView4 extends MyAnimView{
	private Context context;
	private View view;
	private View textTitle;
	private TextView textIcon,btn;
	private TextView text1,text2,text3,text4;
	
	public StartView4(Context context) {
		super(context);
		initView(context);
	}
	
	public StartView4(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context){
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.view_start4, this);
		textTitle = view.findViewById(R.id.textTitle);
		textIcon = (TextView) view.findViewById(R.id.textIcon);
		btn = (TextView) view.findViewById(R.id.btn);
		text1 = (TextView) view.findViewById(R.id.text1);
		text2 = (TextView) view.findViewById(R.id.text2);
		text3 = (TextView) view.findViewById(R.id.text3);
		text4 = (TextView) view.findViewById(R.id.text4);
		
		textTitle.setAlpha(0);
        textIcon.setAlpha(0);
        btn.setAlpha(0);
		text1.setAlpha(0);
        text2.setAlpha(0);
        text3.setAlpha(0);
        text4.setAlpha(0);
	}
	
	public void startViewAnim(){
		textTitle.setAlpha(1);
        textIcon.setAlpha(1);
        btn.setAlpha(1);
		text1.setAlpha(1);
        text2.setAlpha(1);
        text3.setAlpha(1);
        text4.setAlpha(1);
        
        textTitle.startAnimation(getAlphaAnimation());
        btn.startAnimation(getAlphaAnimation());
        textIcon.startAnimation(getLeftAnimation());
        
        // Each line gets 300 ms and a start offset that is a multiple of 300 ms. text1 runs from 0
        // to 300 ms, text2 from 300 to 600, text3 from 600 to 900 and text4 from 900 to 1200, so
        // the lines arrive one by one.
        TranslateAnimation a = getRightAnimation();
        a.setDuration(300);
        text1.startAnimation(a);

	    a = getRightAnimation();
        a.setDuration(300);
        a.setStartOffset(300);
        text2.startAnimation(a);
        
	    a = getRightAnimation();
        a.setDuration(300);
        a.setStartOffset(600);
        text3.startAnimation(a);
        
	    a = getRightAnimation();
        a.setDuration(300);
        a.setStartOffset(900);
        text4.startAnimation(a);
	}
	
	public void outView(){
		textTitle.setAlpha(0);
        btn.setAlpha(0);
        textIcon.setAlpha(0);
		text1.setAlpha(0);
        text2.setAlpha(0);
        text3.setAlpha(0);
        text4.setAlpha(0);
	}
	
	/**
	 * This overrides View.setOnClickListener, so the listener is attached to btn only, and taps
	 * elsewhere on the page do not reach it.
	 */
	public void setOnClickListener(OnClickListener l) {
		btn.setOnClickListener(l);
	}
}
