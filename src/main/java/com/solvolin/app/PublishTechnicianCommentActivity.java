/*
 * Lets the user rate a technician order with stars and text and send it to the server. open()
 * starts the screen for a result with both ids as extras, and onCreate reads them back and routes
 * the right nav button to publish(). publish() sends the ids, the star count and the text in one
 * request. A successful response returns RESULT_OK with a publishComment flag and closes the
 * screen; any other outcome shows a toast and keeps the screen open for another try.
 */
package com.solvolin.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.technician.TechnicianOrderPublishCommentRequest;
import com.solvolin.app.widget.CarStarView;
import com.solvolin.utils.ColateText;
import com.solvolin.utils.ShowToast;

import org.apache.http.Header;

public class PublishTechnicianCommentActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code passed to startActivityForResult; the calling activity receives it back in
	 * onActivityResult together with this screen's result.
	 */
	public static final int PUBLISH_TECHNICIAN_COMMENT_RETURN_CODE = 555;

	private long mConsumerTechnicianId;
	private long mTechnicianOrderId;

	private CarStarView mStar;
	private EditText 	mText;

	public static void open(final Activity context, long consumerTechnicianId, long technicianOrderId) {
		Intent i = new Intent(context, PublishTechnicianCommentActivity.class);
		// Extra keys must match the names read back in onCreate.
		i.putExtra("consumerTechnicianId", consumerTechnicianId);
		i.putExtra("technicianOrderId", technicianOrderId);
		context.startActivityForResult(i, PUBLISH_TECHNICIAN_COMMENT_RETURN_CODE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_technician_comment);
		
		findViewById(R.id.right_nav_btn).setOnClickListener(this);

		mStar = (CarStarView)findViewById(R.id.star);
		mStar.setIndicator(false);
		
		mText = (EditText)findViewById(R.id.text);

		// A missing extra reads as 0, and that 0 is sent with the comment unchanged.
		mConsumerTechnicianId = getIntent().getLongExtra("consumerTechnicianId", 0L);
		mTechnicianOrderId    = getIntent().getLongExtra("technicianOrderId", 0L);
	}
	
	@Override
	protected Integer finishBtn(){
		return R.id.nav_left_btn; 
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.right_nav_btn:
			publish();
			break;
		}
	}

	private void publish() {
		String strContent = mText.getText().toString();
		ColateText colateText = new ColateText(strContent);
		// When selectWord returns true, the user only sees the warning string and no request is
		// sent.
		if(colateText.selectWord()){//屏蔽词汇
			ShowToast.alertShortOfWhite(PublishTechnicianCommentActivity.this,
					getResources().getString(R.string.colate_text_show));
		}else {
			
			TechnicianOrderPublishCommentRequest request;
			
			request = new TechnicianOrderPublishCommentRequest(
					mConsumerTechnicianId, mTechnicianOrderId, 
					mStar.getStar(), strContent);
			
			request.request(new BaseClient.SimpleRequestHandler() {
				@Override
				public void onStart() {
					
				}

				@Override
				public void onSuccess(Object object) {
					TechnicianOrderPublishCommentRequest.PublishCommentResult result = (TechnicianOrderPublishCommentRequest.PublishCommentResult)object;
					if (result.isOK()) {
						ShowToast.alertShortOfWhite(PublishTechnicianCommentActivity.this,
								"发布评价成功");
						
						Intent data = new Intent();
						data.putExtra("publishComment", true);
						// The result is set before finish so the caller receives RESULT_OK and the
						// flag.
						setResult(RESULT_OK, data);
						
						finish();
					} else {
						ShowToast.alertShortOfWhite(PublishTechnicianCommentActivity.this,
								"发布评价失败，请重试");
					}
				}

				@Override
				public void onServerError(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// The raw response body is printed to standard output; the screen stays open,
					// so publishing can be tried again.
					String result = new String(responseBody);
					System.out.println(result);
					
					ShowToast.alertShortOfWhite(PublishTechnicianCommentActivity.this,
							"网络错误");
				}
			});
		}
	}

}
