/*
 * Shows a fixed confirmation after a complaint is submitted, reusing another screen's layout with
 * its image and right nav button hidden and its title, heading and message replaced. The finish
 * override opens MainActivity before closing this screen, so leaving it through finish lands on
 * the main screen.
 */
package com.solvolin.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvolin.app.BaseActivity;
import com.solvolin.app.R;

/**
 * 车主投诉--提交成功
 * 
 */
public class UserComplaninFinishActivity extends BaseActivity {

	public static void open(Context context) {
		Intent intent = new Intent(context, UserComplaninFinishActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comments_technician_finish);
		findViewById(R.id.imageView1).setVisibility(View.GONE);
		findViewById(R.id.right_nav_btn).setVisibility(View.GONE);
		findViewById(R.id.nav_left_btn).setVisibility(View.VISIBLE);
		text_title = (TextView) findViewById(R.id.text_title);
		textTitle = (TextView) findViewById(R.id.textView1);
		textContent = (TextView) findViewById(R.id.text);
		textTitle.setTextSize(30);
		textContent.setTextSize(14);
		// Stretches the message view to full height by editing its existing layout params in
		// place.
		textContent.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		text_title.setText("车主投诉");
		textTitle.setText("您已成功提交投诉");
		textContent.setText("尊敬的用户，您的投诉信息已经收到，客服人员会和您取得联系，进一步确认投诉信息及相关事宜，请您保持通讯畅通。");
	}

	private TextView text_title;
	private TextView textTitle;
	private TextView textContent;

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	@Override
	public void finish() {
		MainActivity.open(this);
		super.finish();
	}
}
