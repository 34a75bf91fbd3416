/*
 * Takes a reply of up to 150 characters to a question, posts it to the server and returns the new
 * reply's id to the caller. Callers go through open, which packs the question id, currentId, a
 * display name and tecId as extras. onCreate reads these back and the send handler passes them on
 * to ReplyRequest. A text watcher keeps the send button and the remaining-character counter in
 * step with the input, and a sensitive-word check runs before any request is made.
 */
package com.solvolin.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.question.ReplyRequest;
import com.solvolin.utils.ColateText;
import com.solvolin.utils.ShowToast;

import org.apache.http.Header;

public class ReplyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed as the request code to startActivityForResult, so callers match their
     * onActivityResult against it.
     */
    public static final int REPLY_RESULT_CODE = 123;

    private TextView mTextnum;
    private EditText mContent;
    private View mSend;
    /**
     * These hold the launch extras; a missing long reads as 0 and a missing string as null.
     */
    private long mQuestionId;
    private String mCurrentId;
    private long tecId;
    private String mName;

    /**
     * Takes an Activity rather than a Context because the reply is returned through
     * startActivityForResult.
     */
    public static void open(Activity context, long questionId, String currentId,String name,long tecId) {
        Intent i = new Intent(context, ReplyActivity.class);
        i.putExtra("questionId", questionId);
        i.putExtra("currentId",currentId);
        i.putExtra("tecId",tecId);
        i.putExtra("name",name);
        context.startActivityForResult(i, REPLY_RESULT_CODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);
        mQuestionId = getIntent().getLongExtra("questionId", 0);
        mCurrentId = getIntent().getStringExtra("currentId");
        tecId = getIntent().getLongExtra("tecId",0);
        mName = getIntent().getStringExtra("name");

        mTextnum = (TextView)findViewById(R.id.textnum);
        mContent = (EditText) findViewById(R.id.content);
        mSend = findViewById(R.id.right_nav_btn);
        mSend.setOnClickListener(this);
        mContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mSend.setEnabled(true);
                } else {
                    mSend.setEnabled(false);
                }
                // The delete edits s and runs this watcher again at length 150, so the counter
                // settles on 0; for example, pasting 160 characters leaves 150.
                if (s.length() > 150) {
                    s.delete(150, s.length());
                }
                // Shows the characters left, for example 110 after typing 40.
                mTextnum.setText((150 - s.length()) + "");
            }
        });
        // Setting empty text after the watcher is registered runs afterTextChanged once, so send
        // starts disabled and the counter reads 150.
        mContent.setText("");
        mContent.setHint("回复@"+mName+":");
    }

    @Override
    protected Integer finishBtn() {
        return R.id.nav_left_btn;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_nav_btn:
                // The keyboard is hidden before any toast or progress dialog appears.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mContent.getWindowToken(), 0);
                String strContent = mContent.getText().toString();
                // 检测敏感词
                ColateText colateText = new ColateText(strContent);
                // When selectWord reports a sensitive word, only a toast is shown; nothing is sent
                // and the text stays in place for editing.
                if (colateText.selectWord()) {
                    ShowToast.alertShortOfWhite(ReplyActivity.this, getResources().getString(R.string.colate_text_show));
                } else {
                    ReplyRequest request = new ReplyRequest(mQuestionId,strContent ,mCurrentId,tecId);

                    request.newRequest(new BaseClient.SimpleRequestHandler() {
                        @Override
                        public void onStart() {
                            showNetProcDiag("发送中");
                        }

                        @Override
                        public void onSuccess(Object object) {
                            closeNetProcDiag();
                            // This handler receives a parsed ReplyResult, not the raw response
                            // string.
                            ReplyRequest.ReplyResult result = (ReplyRequest.ReplyResult) object;
                            if(result.isOKSendMessage()){
                                // Hands the new reply's id back with RESULT_OK; on failure the
                                // activity stays open so the user can send again.
                                Intent i = new Intent();
                                i.putExtra("id",result.getId());
                                setResult(RESULT_OK,i);
                                finish();
                            }else{
                                ShowToast.alertShortOfWhite(ReplyActivity.this,"回复失败,请重试");
                            }
                        }

                        @Override
                        public void onServerError(int statusCode,Header[] headers,byte[] responseBody,Throwable error) {
                            closeNetProcDiag();
                            ShowToast.alertShortOfWhite(ReplyActivity.this, "网络错误");
                        }
                    });
                }
                break;
            default:
                break;
        }
    }
}
