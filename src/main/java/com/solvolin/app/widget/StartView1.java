/*
 * Intro page inflated from view_start1 whose three text views start hidden. startViewAnim shows
 * them with entry animations and outView hides them again, so the two can alternate as the page is
 * entered and left.
 */
package com.solvolin.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.solvolin.app.R;

public class StartView1 extends MyAnimView{
	private Context context;
	private View view;
	
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	public StartView1(Context context) {
		super(context);
		initView(context);
	}
	
	public StartView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context){
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.view_start1, this);
		textView1 = (TextView) view.findViewById(R.id.textView1);
		textView2 = (TextView) view.findViewById(R.id.textView2);
		textView3 = (TextView) view.findViewById(R.id.textView3);
		
		textView1.setAlpha(0);
		textView2.setAlpha(0);
		textView3.setAlpha(0);
	}
	
	public void startViewAnim(){
		// Alpha goes back to 1 first, since views left at alpha 0 would stay invisible once their
		// animations end.
		textView1.setAlpha(1);
		textView2.setAlpha(1);
		textView3.setAlpha(1);
		
		textView1.startAnimation(getAlphaAnimation());
		
		// textView2 turns from 180 degrees back to upright around its own centre over one second.
		RotateAnimation a = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		a.setDuration(1000);
		textView2.startAnimation(a);
		
		textView3.startAnimation(getAlphaAnimation());
	}

	public void outView(){
		textView1.setAlpha(0);
		textView2.setAlpha(0);
		textView3.setAlpha(0);
	}
}
