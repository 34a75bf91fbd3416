/*
 * Shows one complaint's details and lets a logged-in user post a comment on it. open() sends users
 * who are not logged in to the login screen instead of this one. onCreate starts a
 * ComplainDatailRequest, and its response fills the title, description, feedback and comment
 * count, then replaces the model field with the fetched copy. The comment count is kept in
 * commentnum and raised locally after each successful post rather than fetched again. The right
 * nav button opens the comment list, textShowDialog shows ComplainDetailDialog over a screenshot,
 * and textSend posts the typed comment.
 */
package com.solvolin.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvolin.app.App;
import com.solvolin.app.BaseActivity;
import com.solvolin.app.LoginActivity;
import com.solvolin.app.R;
import com.solvolin.app.model.UserComplainModel;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.ComplainCommentRequest;
import com.solvolin.app.network.ComplainDatailRequest;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.utils.OtherUtils;
import com.solvolin.app.utils.Sysout;
import com.solvolin.app.widget.ComplainDetailDialog;
import com.solvolin.utils.ColateText;
import com.solvolin.utils.LibraryUtils;
import com.solvolin.utils.ShowToast;

import org.apache.http.Header;

public class ComplainDetailActivity extends BaseActivity implements View.OnClickListener {

	private UserComplainModel model;

	private ComplainDetailDialog dialog;

	private EditText editText;

	private TextView textFeedBack, textTitle, textContent, right_nav_btn;

	private String content;

	/**
	 * Starts from the detail response's commentnum; the button label is always rebuilt from this
	 * field.
	 */
	private int commentnum;

	public static void open(Context context, UserComplainModel model) {
		
		if (!App.IsLogin()) {
			LoginActivity.open(context);
		} else {
			Intent intent = new Intent(context, ComplainDetailActivity.class);
			intent.putExtra("model", model);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		model = (UserComplainModel) getIntent().getSerializableExtra("model");

		setContentView(R.layout.activity_complain_detail);

		// 评价按钮
		right_nav_btn = (TextView) findViewById(R.id.right_nav_btn);
		// 反馈
		textFeedBack = (TextView) findViewById(R.id.textFeedBack);
		// 标题
		textTitle = (TextView) findViewById(R.id.textTitle);
		// 内容
		textContent = (TextView) findViewById(R.id.textContent);
		// 评论输入框
		editText = (EditText) findViewById(R.id.editText);

		// The request is asynchronous, so the views stay empty until the response arrives;
		// listeners and the dialog are set up meanwhile.
		getData();

		right_nav_btn.setOnClickListener(this);
		findViewById(R.id.textShowDialog).setOnClickListener(this);
		findViewById(R.id.textSend).setOnClickListener(this);

		// The dialog is built before the detail response can arrive, so it gets the model from the
		// intent, not the fetched copy.
		dialog = new ComplainDetailDialog(this, model);

	}

	private void getData() {

		ComplainDatailRequest request = new ComplainDatailRequest(model.id);
		request.request(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onSuccess(Object object) {
				ComplainDatailRequest.ComplainDatailRet ret = (ComplainDatailRequest.ComplainDatailRet) object;
				if (ret.isOK()) {
					// Only the first element of ret.data is read, so an OK response has to carry
					// at least one complaint.
					UserComplainModel model = ret.data.get(0);
					commentnum = model.commentnum;
					// 评论
					right_nav_btn.setText("评论(" + model.commentnum + ")");
					// 标题
					String title = "[";
					// For brand "A", model "B" and title "C", the text becomes "[A-B]C".
					title += model.brand + "-";
					title += model.model + "]";
					title += model.title;
					textTitle.setText(title);
					// 内容
					if (model.description != null) {
						// The cleaned description is written back into the fetched model, which
						// becomes the field below.
						model.description = LibraryUtils.replaceBlank(model.description);
						textContent.setText(model.description);
					}
					// 反馈
					if (model.feedback != null) {
						textFeedBack.setText(model.feedback);

					}

					// The local variable shadows the field, so the qualified this is needed to
					// store the fetched copy for later navigation.
					ComplainDetailActivity.this.model = model;

				} else {
					ShowToast.alertShortOfWhite(ComplainDetailActivity.this, ret.getErrMsg());
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Sysout.out(new String(responseBody));
			}
		});
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 评论按钮 -- 跳转到评论列表
		case R.id.right_nav_btn:
			// This passes whichever model the field holds: the intent's copy until the detail
			// response replaces it.
			ComplainCommentListActivity.open(this, model);
			break;
		case R.id.textShowDialog:
			// 关闭键盘
			OtherUtils.closeKey(this);

			// 截屏
			Bitmap bitmap = LibraryUtils.GetActivityBitmap(this);
			dialog.setBitmap(bitmap);
			dialog.show();
			break;
		// 提交评论
		case R.id.textSend:
			sendComment();
			break;
		}
	}

	private void sendComment() {
		String trim = editText.getText().toString().trim();
		if(trim != null)
			trim = LibraryUtils.replaceBlank(trim);
		if (!TextUtils.isEmpty(trim)) {
			// The input is cleared at once; the text stays in content so the failure paths can put
			// it back.
			editText.setText("");
			content = trim;
			// 检测内容
			ColateText colateText = new ColateText(content);
			// A true result from selectWord blocks the post and shows the colate_text_show string
			// instead.
			if (colateText.selectWord()) {
				ShowToast.alertShortOfWhite(this, getResources().getString(R.string.colate_text_show));
			} else {
				// The two-argument constructor posts on the complaint itself; the reply screen
				// uses the three-argument form with a comment id.
				ComplainCommentRequest request = new ComplainCommentRequest(model.id, content);
				request.request(new BaseClient.SimpleRequestHandler() {

					@Override
					public void onSuccess(Object object) {
						RespondData data = (RespondData) object;
						if (data.isOK()) {
							// The count is raised locally on success instead of reloading the
							// details.
							commentnum++;
							right_nav_btn.setText("评论(" + commentnum + ")");
							ShowToast.alertLongOfWhite(ComplainDetailActivity.this, "评论成功");
						} else {
							// A rejected post puts the text back in the input so the user can send
							// it again.
							editText.setText(content);
							ShowToast.alertLongOfWhite(ComplainDetailActivity.this, "评论失败");
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// A server error also restores the text before the body is logged.
						editText.setText(content);
						Sysout.out(new String(responseBody));

					}
				});
			}
		}
	}

}
