/*
 * Screen for writing a comment, or a reply to a comment, and sending it. open passes an id and an
 * optional parent id. The text watcher caps input at 150 characters and keeps the send button's
 * state and the remaining-count label up to date. On send, the text is trimmed and has its blanks
 * removed, then it is checked for emptiness and blocked words before a ShareReviewRequest is built
 * and sent, with a progress dialog around the call.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvolin.app.fragment.ShareFragment;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.ShareReviewRequest;
import com.solvolin.app.network.respond.RespondDataSingle;
import com.solvolin.utils.ColateText;
import com.solvolin.utils.LibraryUtils;
import com.solvolin.utils.ShowToast;

import org.apache.http.Header;

public class ShareReviewActivity extends BaseActivity implements View.OnClickListener {
	
	private int id;
	/**
	 * The parent comment id. It defaults to -1 when absent, which selects a top-level comment
	 * rather than a reply.
	 */
	private long pid;
	
	private TextView bar_title;
	private TextView right_nav_btn;
	private TextView textnum;
	private EditText editText;
	
	public static void open(Context context, int id, long pid) {
		Intent intent = new Intent(context, ShareReviewActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("pid", pid);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply);
		
		id = getIntent().getIntExtra("id", 0);
		pid = getIntent().getLongExtra("pid", -1);
		
		bar_title = (TextView) findViewById(R.id.bar_title);
		right_nav_btn = (TextView) findViewById(R.id.right_nav_btn);
		textnum = (TextView) findViewById(R.id.textnum);
		editText = (EditText) findViewById(R.id.content);
		
		bar_title.setText("发评论");
		right_nav_btn.setText("发送");
		editText.setHint("写评论...");
		
		right_nav_btn.setOnClickListener(this);
		
		initEditText();
	}
	
	private void initEditText() {
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// The button state is set from the length before trimming. Both branches agree,
				// since the length stays above zero after trimming.
				if(s.length() >0 ){
					right_nav_btn.setEnabled(true);
				}else{
					right_nav_btn.setEnabled(false);
				}
				
				if (s.length() > 150)
				{
					// Trims anything past 150 characters, so pasting 160 characters leaves 150 and
					// the counter shows 0. Deleting from the Editable triggers this watcher again,
					// and the second pass finds nothing more to trim.
					s.delete(150, s.length());
				}
				textnum.setText(""+(150-s.length()));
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
		case R.id.right_nav_btn :
			// 发送评论
			sendShareReview();
			break;
		default:
			break;
		}
	}

	private void sendShareReview() {
		final String content = editText.getText().toString().trim();
        
        // The text is validated and sent after blank removal, so input of only whitespace counts
        // as empty.
        String colateStr = LibraryUtils.replaceBlank(content);
		
		if (colateStr.length() == 0) {
			ShowToast.alertShortOfWhite(ShareReviewActivity.this, "请输入内容");
		} else {
	        ColateText colateText = new ColateText(colateStr);
	        // A true result means the text contains a word that selectWord matches. The request is
	        // then not sent and a message from resources is shown.
	        boolean isContainWord = colateText.selectWord();
	       if (isContainWord) {
	            ShowToast.alertShortOfWhite(ShareReviewActivity.this,  getResources().getString(R.string.colate_text_show));
	        } else {
	        	ShareReviewRequest request; 
	    		// 二级
	    		if(pid > 0){
	    			request = new ShareReviewRequest("" + id, "" + pid,colateStr); 
	    		} else {
	    		// 一级	
	    			request = new ShareReviewRequest("" + id, colateStr); 
	    		}
	    		
	    		// Set before the request is sent, so it is already true whether or not the post
	    		// succeeds.
	    		ShareFragment.isUpdata = true;
	    		request.request(new BaseClient.SimpleRequestHandler() {

	    			@Override
	    			public void onStart() {
	    				showNetProcDiag();
	    			}

	    			@Override
	    			public void onSuccess(Object object) {
	    				closeNetProcDiag();
	    				RespondDataSingle data = (RespondDataSingle) object;
	    				
	    				// Only code "1001" closes the screen. The server's message is shown in
	    				// every case, on success or refusal.
	    				if (data.getErrCode().equals("1001")) {
	    					ShareReviewActivity.this.finish();
	    					
	    				} 
	    				ShowToast.alertShortOfWhite(ShareReviewActivity.this,
	    						data.getErrMsg());

	    			}

	    			@Override
	    			public void onServerError(int statusCode, Header[] headers,
	    					byte[] responseBody, Throwable error) {
	    				closeNetProcDiag();
	    				ShowToast.alertShortOfWhite(ShareReviewActivity.this,
	    						"网络出错");

	    			}
	    		});
	        }
		}
	}

}
