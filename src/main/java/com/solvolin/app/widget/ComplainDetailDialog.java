/*
 * A dialog showing the progress of one complaint. The constructor inflates the layout, resets the
 * grade bar to 0 and requests the complaint's details by the model's id. On success, up to five
 * step titles fill the text views, and the returned status highlights steps and sets the grade
 * through setPlan. Separately, setBitmap waits until the image view is laid out, then shows a
 * blurred, centred crop of the given bitmap in it.
 */
package com.solvolin.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvolin.app.R;
import com.solvolin.app.model.UserComplainModel;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.PublicRequest;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.utils.Sysout;
import com.solvolin.utils.FastBlur;

import java.util.List;

import org.apache.http.Header;

public class ComplainDetailDialog extends Dialog {

    /**
     * Counts pending setBitmap polls; it is reset to 0 once the bitmap is drawn.
     */
    private int numb = 0;
    private TranGradeView gradeView;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView text4;
    private TextView text5;
    private ImageView img;

    private UserComplainModel model;
    private Bitmap bitmap;

    public ComplainDetailDialog(Context context, UserComplainModel model) {
        super(context, R.style.Dialog_NoBg);
        this.model = model;
        setContentView(R.layout.dialog_complain_detail);
        gradeView = (TranGradeView) findViewById(R.id.gradeView);
        gradeView.setGrade(0);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        text4 = (TextView) findViewById(R.id.text4);
        text5 = (TextView) findViewById(R.id.text5);
        img = (ImageView) findViewById(R.id.img);
        getData();
    }

    public ComplainDetailDialog setBitmap(Bitmap map) {
        // Ignores null bitmaps, and ignores calls made while a poll is still pending.
        if (map != null && numb <= 0) {
            numb++;
            bitmap = map;
            img.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int height = img.getHeight();
                    // Checks every 10 ms until the image view has a height, stopping early if the
                    // dialog is no longer showing.
                    if (height <= 0 && isShowing()) {
                        img.postDelayed(this, 10);
                    } else {
                        setImgBitmap();
                        numb = 0;
                    }
                }
            }, 10);
        }
        return this;
    }

    private void setImgBitmap() {
        int h = img.getHeight();
        int w = img.getWidth();
        int w1 = bitmap.getWidth();
        int h1 = bitmap.getHeight();
        // Clamps the crop to the bitmap so it never exceeds the source size.
        if (w1 < w) {
            w = w1;
        }
        if (h1 < h) {
            h = h1;
        }
        // Centres the crop. For example, a 1080x1920 bitmap in a 600x400 view gives x = 240 and y
        // = 760, cropping 600x400.
        int x = (w1 - w) / 2;
        int y = (h1 - h) / 2;
        Bitmap bmp = Bitmap.createBitmap(bitmap, x, y, w, h);
        // The crop goes to FastBlur.doBlurOfRenderScript with 20 before being shown.
        bmp = FastBlur.doBlurOfRenderScript(getContext(), bmp, 20);
        img.setImageBitmap(bmp);
    }

    public void setPlan(int plan) {
        // The cases fall through, so plan n colours text1 through textn. Plan 6 colours the same
        // five views as 5, and values outside 1 to 6 colour none.
        switch (plan) {
            case 6:
            case 5:
                text5.setTextColor(0xff487ACE);
            case 4:
                text4.setTextColor(0xff487ACE);
            case 3:
                text3.setTextColor(0xff487ACE);
            case 2:
                text2.setTextColor(0xff487ACE);
            case 1:
                text1.setTextColor(0xff487ACE);
                break;
            default:
                break;
        }
        // Maps the plan to a fraction of the bar. For example, plan 3 gives 5.5/9 ≈ 0.61, while
        // plans 5 and 6 exceed 1 and are capped to 1.
        double r = (plan * 2 - 0.5) / 9.0;
        gradeView.setGrade(r > 1 ? 1 : r);
    }

    private void getData() {
        PublicRequest request = new PublicRequest() {
            @Override
            public Object onSuccess(String body) {
                Sysout.out(body);
                Gson gson = new Gson();
                // The parsed object returned here is what the handler's onSuccess receives as
                // object.
                return gson.fromJson(body, ComplainDialogModel.class);
            }

            @Override
            public String getType() {
                return "going";
            }
        };
        request.putParam("id", model.id);
        request.request(new BaseClient.SimpleRequestHandler() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object object) {
                ComplainDialogModel model = (ComplainDialogModel) object;
                if (model.isOK()) {
                    List<String> list = model.getList();
                    TextView[] views = {text1, text2, text3, text4, text5};
                    // The loop stops at whichever ends first, the five views or the list. Empty
                    // titles keep the layout's existing text.
                    for (int i = 0; list != null && i < views.length && i < list.size(); i++) {
                        String s = list.get(i);
                        if (!TextUtils.isEmpty(s)) {
                            views[i].setText(s);
                        }
                    }
                    if (model.data != null) {
                        setPlan(model.data.status);
                    }
                }
            }

            // Server errors are ignored, so the dialog keeps its layout texts and the zero grade.
            @Override
            public void onServerError(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * The Gson target for the response. getList returns null when data or its title list is
     * missing.
     */
    public class ComplainDialogModel extends RespondData {
        public ComplainDialogData data;

        public List<String> getList() {
            if (data != null && data.title != null) {
                return data.title;
            }
            return null;
        }
    }

    /**
     * status feeds setPlan, and title holds the step labels in display order.
     */
    public class ComplainDialogData {
        public int status;
        public List<String> title;
    }
}
