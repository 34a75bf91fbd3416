/*
 * Posts a reply to one comment on a complaint. The intent carries the complaint and the id of the
 * comment being replied to, and that id is 0 when absent. The submit button in the nav bar reads
 * the input, normalizes its whitespace and runs the word check. If the text passes, it sends a
 * ComplainCommentRequest with both ids. A progress dialog opens when the request starts and closes
 * on success or server error, and the typed text is put back whenever the post fails.
 */
package com.solvolin.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvolin.app.BaseActivity;
import com.solvolin.app.R;
import com.solvolin.app.model.UserComplainModel;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.ComplainCommentRequest;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.utils.Sysout;
import com.solvolin.utils.ColateText;
import com.solvolin.utils.LibraryUtils;
import com.solvolin.utils.ShowToast;

import org.apache.http.Header;

public class ComplainReplyActivity extends BaseActivity implements View.OnClickListener {

	private EditText question;

	/**
	 * Only its id is used on this screen, as the complaint the reply belongs to.
	 */
	private UserComplainModel model;

	// 提交的内容
	private String content;

	// 被回复评论的id
	private long id;

	public static void open(Context context, UserComplainModel model, long id) {
		Intent intent = new Intent(context, ComplainReplyActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("model", model);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// A missing extra gives 0, which is then sent as the replied-to comment id.
		id = intent.getLongExtra("id", 0);
		model = (UserComplainModel) intent.getSerializableExtra("model");

		// The feedback layout is reused here; its right nav button becomes the submit button.
		setContentView(R.layout.activity_feedback);

		((TextView) findViewById(R.id.bar_title)).setText("回复评论");

		TextView tView = (TextView) findViewById(R.id.right_nav_btn);
		tView.setText("提交");
		// This is the only view that gets this listener, so onClick does not check which view was
		// clicked.
		tView.setOnClickListener(this);

		question = (EditText) findViewById(R.id.question);
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	@Override
	public void onClick(View v) {

		String trim = question.getText().toString().trim();
		// After trimming and replaceBlank, empty text is ignored with no message.
		trim = LibraryUtils.replaceBlank(trim);
		if (!TextUtils.isEmpty(trim)) {
			ColateText colateText = new ColateText(trim);
			if (colateText.selectWord()) {
				ShowToast.alertShortOfWhite(ComplainReplyActivity.this, getResources().getString(R.string.colate_text_show));
			} else {
				// The text is saved before the input is cleared so that both failure paths can
				// restore it.
				content = trim;
				question.setText("");
				// The three-argument form ties the post to the replied-to comment id as well as
				// the complaint id.
				ComplainCommentRequest request = new ComplainCommentRequest(model.id, id, content);
				request.request(new BaseClient.SimpleRequestHandler() {

					@Override
					public void onSuccess(Object object) {
						// The progress dialog is closed first on every response, whether it
						// reports success or failure.
						closeNetProcDiag();
						RespondData data = (RespondData) object;
						if (!data.isOK()) {
							question.setText(content);
							ShowToast.alertLongOfWhite(ComplainReplyActivity.this, "回复失败");
						} else {
							ShowToast.alertLongOfWhite(ComplainReplyActivity.this, "回复成功");
						}
					}

					@Override
					public void onStart() {
						// The progress dialog opened here is closed in onSuccess or onServerError.
						showNetProcDiag();
					}

					@Override
					public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						closeNetProcDiag();
						question.setText(content);
						Sysout.out(new String(responseBody));
					}
				});
			}
		}

	}

}
