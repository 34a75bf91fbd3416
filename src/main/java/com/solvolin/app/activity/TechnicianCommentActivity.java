/*
 * Lets a user rate a technician from zero to five whole stars, tick up to six tag boxes and write
 * a comment, then sends it to the server. open starts the screen for a result and passes the
 * Technician. onCreate reads it and initView fills the header, wires the rating bar and scrolls to
 * the edit box when the keyboard shrinks the view. The right nav button runs sendComment, which
 * checks the text, builds the tag string, clears the box and posts a CommentsTechnicianRequest. On
 * success it opens the finish screen and closes this one. The overridden finish asks for
 * confirmation through a PublicDialog while the box still holds text.
 */
package com.solvolin.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvolin.app.BaseActivity;
import com.solvolin.app.R;
import com.solvolin.app.model.Technician;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.technician.CommentsTechnicianRequest;
import com.solvolin.app.utils.BitmapLoader;
import com.solvolin.app.utils.OtherUtils;
import com.solvolin.app.utils.Sysout;
import com.solvolin.app.widget.PublicDialog;
import com.solvolin.utils.ColateText;
import com.solvolin.utils.LibraryUtils;
import com.solvolin.utils.ShowToast;
import com.makeramen.RoundedImageView;

import org.apache.http.Header;

public class TechnicianCommentActivity extends BaseActivity implements View.OnClickListener,
        PublicDialog.OnPublicDialogClick {
    /**
     * Request code given to startActivityForResult, so the caller can match the result in
     * onActivityResult.
     */
    public static final int PUBLISH_TECHNICIAN_COMMENT_RETURN_CODE = 555;
    private CheckBox checkBox1;
    private CheckBox checkBox2;
    private CheckBox checkBox3;
    private CheckBox checkBox4;
    private CheckBox checkBox5;
    private CheckBox checkBox6;
    private CheckBox[] checkBoxs;
    private EditText editText;
    private RatingBar star;
    private int ratingInt;
    private TextView starNumb;
    private String strContent;
    private PublicDialog dialog;
    private Technician mTechnician;
    private ScrollView scrollview;
    private int editY;
    private int scrollH;

    /**
     * The caller must be an Activity because the screen is started for a result.
     */
    public static void open(Activity context, Technician mTechnician) {
        Intent i = new Intent(context, TechnicianCommentActivity.class);
        i.putExtra("technician", mTechnician);
        context.startActivityForResult(i, PUBLISH_TECHNICIAN_COMMENT_RETURN_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView, because initTechView dereferences mTechnician straight away.
        mTechnician = getIntent().getParcelableExtra("technician");
        setContentView(R.layout.activity_technician_comment);
        initView();
        // The right nav button is the send action; onClick routes it to sendComment.
        findViewById(R.id.right_nav_btn).setOnClickListener(this);
    }

    @Override
    protected Integer finishBtn() {
        return R.id.nav_left_btn;
    }

    private void initTechView(Technician tech) {
        TextView name = (TextView) findViewById(R.id.name);
        name.setText(tech.userName);

        RoundedImageView img = (RoundedImageView) findViewById(R.id.img);
        img.setBorderWidth(2f);
        img.setBorderColor(0xFF969696);
        BitmapLoader.displayImage(this, tech.icon, img);

        ImageView imgBrand = (ImageView) findViewById(R.id.imgBrand);
        imgBrand.setVisibility(View.GONE);
        // Maps modal values 1, 2 and 3 to badge drawables; any other value sets no image.
        switch (tech.modal) {
        case 1:
            imgBrand.setImageResource(R.drawable.img_brand1);
            break;
        case 2:
            imgBrand.setImageResource(R.drawable.img_brand2);
            break;
        case 3:
            imgBrand.setImageResource(R.drawable.img_brand3);
            break;
        default:
            imgBrand.setVisibility(View.GONE);
            break;
        }

        TextView textWorkTime = (TextView) findViewById(R.id.textWorkTime);
        TextView textTechChaintype = (TextView) findViewById(R.id.textTechChaintype);
        TextView rank = (TextView) findViewById(R.id.rank);
        // Appends the year suffix to the experience count, so 5 is shown as "5年".
        textWorkTime.setText(tech.workExperience + "年");
        rank.setText(tech.getOccupationLevel());

        // The chain-type label is hidden when the value is null or empty, and shown with the text
        // otherwise.
        if (TextUtils.isEmpty(tech.chaintype)) {
            textTechChaintype.setVisibility(View.GONE);
        } else {
            textTechChaintype.setVisibility(View.VISIBLE);
            textTechChaintype.setText(tech.chaintype);
        }

        LinearLayout layoutCar = (LinearLayout) findViewById(R.id.layoutCar);
        // Cleared first so a second call does not add a duplicate row of brand icons.
        layoutCar.removeAllViews();
        if (!TextUtils.isEmpty(tech.brand)) {
            // brand holds semicolon-separated image addresses, so "a;b" gives two 30dp icons
            // loaded by BitmapLoader.
            String[] carBrands = tech.brand.split(";");
            for (String carBrand : carBrands) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(OtherUtils.dip2px(this, 30),
                        OtherUtils.dip2px(this, 30));
                // The left margin is in raw pixels, while the width and height are converted from
                // 30dp.
                l.setMargins(5, 0, 0, 0);
                imageView.setLayoutParams(l);
                BitmapLoader.displayImage(this, carBrand, imageView);

                layoutCar.addView(imageView);
            }
        }
    }

    private void initView() {
        initTechView(mTechnician);
        checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
        checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
        checkBox3 = (CheckBox) findViewById(R.id.checkBox3);
        checkBox4 = (CheckBox) findViewById(R.id.checkBox4);
        checkBox5 = (CheckBox) findViewById(R.id.checkBox5);
        checkBox6 = (CheckBox) findViewById(R.id.checkBox6);
        // Array order fixes the tag numbers that sendComment sends: checkBox1 is tag 1 and
        // checkBox6 is tag 6.
        checkBoxs = new CheckBox[] {
            checkBox1, checkBox2, checkBox3, checkBox4, checkBox5, checkBox6
        };
        editText = (EditText) findViewById(R.id.editText);
        star = (RatingBar) findViewById(R.id.star);
        starNumb = (TextView) findViewById(R.id.starNumb);
        scrollview = (ScrollView) findViewById(R.id.scrollview);

        // A step of 1 keeps the rating whole, so the int cast in the listener drops no fraction.
        star.setStepSize(1.0f);
        star.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // ratingInt is the value sent with the comment and passed on to the finish screen.
                ratingInt = (int) rating;
                String starString = ratingInt + "分";
                starNumb.setText(starString);
            }
        });
        // Starts at zero stars. ratingInt also defaults to 0, so a comment sent without touching
        // the bar carries rating 0.
        star.setRating(0f);

        // Poll until the edit box has been laid out so its position is known
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                // getY is relative to the scroll view's content and stays 0 until layout, so the
                // runnable posts itself again every 50 ms until it reads a nonzero offset.
                editY = (int) editText.getY();
                if (editY == 0) {
                    editText.postDelayed(this, 50);
                }
            }
        }, 50);

        // When the scroll view shrinks (e.g. keyboard shown), scroll to the edit box
        scrollview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // scrollH starts at 0, so the first layout only records the height. Only a shrink
                // scrolls: a change from 1200 to 700 scrolls to editY, while 700 to 1200 just
                // stores 1200.
                int h = scrollview.getHeight();
                if (scrollH != h) {
                    if (scrollH > h) {
                        scrollview.smoothScrollTo(0, editY);
                    }
                    scrollH = h;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.right_nav_btn:
            sendComment();
            break;
        default:
            break;
        }
    }

    private void sendComment() {
        // Trimming makes a whitespace-only comment count as empty, so it is rejected with a toast.
        strContent = editText.getText().toString().trim();
        if (TextUtils.isEmpty(strContent)) {
            ShowToast.alertShortOfWhite(this, "评论不可为空");
            return;
        }

        strContent = LibraryUtils.replaceBlank(strContent);
        ColateText colate = new ColateText(strContent);
        // When selectWord returns true, the filter check has flagged the text, and sending stops
        // with the colate_text_show message.
        boolean toastState = colate.selectWord();
        if (toastState) {
            ShowToast.alertShortOfWhite(this, getResources().getString(R.string.colate_text_show));
            return;
        }

        // Builds the tag string from the checked boxes: with boxes 2 and 5 checked the loop gives
        // "2;5;", and the trailing semicolon is cut to give "2;5". With none checked the tag is
        // "".
        String tag = "";
        for (int i = 1; i <= checkBoxs.length; i++) {
            CheckBox cb = checkBoxs[i - 1];
            if (cb.isChecked()) {
                tag += i + ";";
            }
        }
        if (tag.length() > 0) {
            tag = tag.substring(0, tag.length() - 1);
        }

        // The box is cleared before the request, so a finish during the call skips the
        // confirmation. Both failure paths put strContent back.
        editText.setText("");
        CommentsTechnicianRequest request = new CommentsTechnicianRequest(mTechnician.id, strContent, tag, ratingInt);
        request.request(new BaseClient.SimpleRequestHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object e) {
                CommentsTechnicianRequest.CommentsRet ret = (CommentsTechnicianRequest.CommentsRet) e;
                if (ret.isOK()) {
                    CommentsTechnicianFinishActivity.open(TechnicianCommentActivity.this, ratingInt);
                    // Calls super.finish directly to bypass the confirming override.
                    TechnicianCommentActivity.super.finish();
                } else {
                    ShowToast.alertShortOfWhite(TechnicianCommentActivity.this, ret.getErrMsg());
                    editText.setText(strContent);
                }
            }

            @Override
            public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The raw response body is only logged. The user sees a generic network toast and
                // gets the text back.
                String retString = new String(responseBody);
                Sysout.out(retString);
                ShowToast.alertShortOfWhite(TechnicianCommentActivity.this, "网络出错");
                editText.setText(strContent);
            }
        });
    }

    /**
     * Every close that goes through finish lands here. An empty box closes at once. Otherwise the
     * dialog is built once and reused, and a fresh snapshot of the activity is set on it before
     * each show.
     */
    @Override
    public void finish() {
        String strContent = editText.getText().toString().trim();
        if (TextUtils.isEmpty(strContent)) {
            super.finish();
        } else {
            if (dialog == null) {
                dialog = new PublicDialog(this);
                dialog.setTitle(null).setContent("确定取消评价吗？").setTextSize(30).setOnPublicDialogClick(this);
            }
            Bitmap bitmap = LibraryUtils.GetActivityBitmap(this);
            dialog.setBitmap(bitmap);
            dialog.show();
        }
    }

    @Override
    public void onConfirmClick() {
        dialog.dismiss();
        // super is used because this class's finish would see the text still in the box and show
        // the dialog again.
        super.finish();
    }

    @Override
    public void onCancelClick() {
        dialog.dismiss();
    }
}
