/*
 * Intro page inflated from view_start2 with eight image views, a title and an icon, all hidden
 * until startViewAnim runs. That call makes them visible, fades in the title, runs the base
 * class's left animation on the icon and fades the images in one after another. outView hides
 * everything again so the sequence can be replayed.
 */
package com.solvolin.app.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.solvolin.app.R;

public class StartView2 extends MyAnimView{
	private Context context;
	private View view;
	
	private View imageView1;
	private View imageView2;
	private View imageView3;
	private View imageView4;
	private View imageView5;
	private View imageView6;
	private View imageView7;
	private View imageView8;
	private TextView textTitle;
	private TextView textIcon;
	
	public StartView2(Activity context) {
		super(context);
		initView(context);
	}
	
	public StartView2(Activity context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Activity context){
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.view_start2, this);
		imageView1 = view.findViewById(R.id.imageView1);
		imageView2 = view.findViewById(R.id.imageView2);
		imageView3 = view.findViewById(R.id.imageView3);
		imageView4 = view.findViewById(R.id.imageView4);
		imageView5 = view.findViewById(R.id.imageView5);
		imageView6 = view.findViewById(R.id.imageView6);
		imageView7 = view.findViewById(R.id.imageView7);
		imageView8 = view.findViewById(R.id.imageView8);
		textTitle = (TextView) view.findViewById(R.id.textTitle);
		textIcon = (TextView) view.findViewById(R.id.textIcon);
		
		// Zero alpha keeps every child hidden from inflation until startViewAnim is called.
		imageView1.setAlpha(0);
		imageView2.setAlpha(0);
		imageView3.setAlpha(0);
		imageView4.setAlpha(0);
		imageView5.setAlpha(0);
		imageView6.setAlpha(0);
		imageView7.setAlpha(0);
		imageView8.setAlpha(0);
		textTitle.setAlpha(0);
		textIcon.setAlpha(0);
	}
	
	public void startViewAnim(){
		// Each view is made fully visible before its animation starts; otherwise it would stay
		// invisible after the animation ends.
		imageView1.setAlpha(1);
		imageView2.setAlpha(1);
		imageView3.setAlpha(1);
		imageView4.setAlpha(1);
		imageView5.setAlpha(1);
		imageView6.setAlpha(1);
		imageView7.setAlpha(1);
		imageView8.setAlpha(1);
		textTitle.setAlpha(1);
		textIcon.setAlpha(1);
		
		textTitle.startAnimation(getAlphaAnimation());
		textIcon.startAnimation(getLeftAnimation());

		// Each image gets its own getAlphaAnimation result with a 100 ms duration and a start
		// offset of n*100 ms for image n. Image 1 fades in from 100 to 200 ms and image 8 from 800
		// to 900 ms, so the images appear in order.
		AlphaAnimation a;
		a = getAlphaAnimation();
		a.setDuration(100);
		a.setStartOffset(100);
		imageView1.startAnimation(a);
		a = getAlphaAnimation();
		a.setDuration(100);
		a.setStartOffset(200);
		imageView2.startAnimation(a);
		a = getAlphaAnimation();
		a.setDuration(100);
		a.setStartOffset(300);
		imageView3.startAnimation(a);
		a = getAlphaAnimation();
		a.setDuration(100);
		a.setStartOffset(400);
		imageView4.startAnimation(a);
		a = getAlphaAnimation();
		a.setDuration(100);
		a.setStartOffset(500);
		imageView5.startAnimation(a);
		a = getAlphaAnimation();
		a.setDuration(100);
		a.setStartOffset(600);
		imageView6.startAnimation(a);
		a = getAlphaAnimation();
		a.setDuration(100);
		a.setStartOffset(700);
		imageView7.startAnimation(a);
		a = getAlphaAnimation();
		a.setDuration(100);
		a.setStartOffset(800);
		imageView8.startAnimation(a);
	}
	
	/**
	 * Resetting to zero alpha makes a later startViewAnim start again from hidden views.
	 */
	public void outView(){
		imageView1.setAlpha(0);
		imageView2.setAlpha(0);
		imageView3.setAlpha(0);
		imageView4.setAlpha(0);
		imageView5.setAlpha(0);
		imageView6.setAlpha(0);
		imageView7.setAlpha(0);
		imageView8.setAlpha(0);
		textTitle.setAlpha(0);
		textIcon.setAlpha(0);
	}
}
