/*
 * Both open overloads put the int score in "fen", and the second one also adds the "text" string.
 * onCreate reads only "text".
 */
package com.solvolin.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvolin.app.BaseActivity;
import com.solvolin.app.R;

/**
 * Confirmation screen shown after rating. It always shows the same fixed thanks text; the R.id.text
 * view shows the caller's "text" hint and stays hidden without one.
 */
public class CommentsTechnicianFinishActivity extends BaseActivity {

	public static void open(Context context,int fen) {
		Intent intent = new Intent(context, CommentsTechnicianFinishActivity.class);
		intent.putExtra("fen", fen);
		context.startActivity(intent);
	}
	
	public static void open(Context context,int fen,String text) {
		Intent intent = new Intent(context, CommentsTechnicianFinishActivity.class);
		intent.putExtra("fen", fen);
		intent.putExtra("text", text);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comments_technician_finish);
		
		TextView textView = (TextView)findViewById(R.id.text);
		// Hidden first so the overload without text, where the extra is null, leaves the view
		// hidden.
		textView.setVisibility(View.GONE);
		String text = getIntent().getStringExtra("text");
		if (text != null) {
			textView.setText(text);
			textView.setVisibility(View.VISIBLE);
		}
		
		textView1 = (TextView)findViewById(R.id.textView1);
		textView1.setText("感谢您的评级。");
	}

	private TextView textView1;
	
	@Override
	protected Integer finishBtn() {
		// This screen closes from the right navigation button instead of the left one.
		return R.id.right_nav_btn;
	}
}
