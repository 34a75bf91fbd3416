/*
 * Screen for composing and posting a question: the text is capped at 150 characters, up to two
 * images can be attached, and the user's default car is shown in a header. On send, the text and
 * car are checked first. Any selected images are then uploaded on a background thread, and
 * updatePortrait hops back to the main thread to send an AskRequest with the text and the returned
 * image URLs. The default car lives in Preferences and changes through onNewIntent, after a brand
 * is picked, or through the "updateDefaultCar" broadcast; it is pushed to the server only when
 * logged in and the stored summary differs. Selected images sit in the static Bimp lists, which
 * the picker activities and the grid adapter also read.
 */
package com.solvolin.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvolin.app.adapter.IssueGdAdapter;
import com.solvolin.app.model.UpdataImgMode;
import com.solvolin.app.utils.UserCar;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.FileImageUpload;
import com.solvolin.app.network.UpdateCarInfoRequest;
import com.solvolin.app.network.question.AskRequest;
import com.solvolin.app.network.respond.RespondDataSimple;
import com.solvolin.app.utils.BitmapLoader;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.OtherUtils;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.Sysout;
import com.solvolin.app.widget.PhotoSelectMenu;
import com.solvolin.app.widget.UpdateKmDialog;
import com.solvolin.libs.activity.CameraActivity;
import com.solvolin.libs.selectimgpic.Bimp;
import com.solvolin.libs.selectimgpic.PhotoActivity;
import com.solvolin.libs.selectimgpic.TestPicActivity;
import com.solvolin.utils.ColateText;
import com.solvolin.utils.LibraryUtils;
import com.solvolin.utils.ShowToast;
import com.linj.FileOperateUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.List;

import org.apache.http.Header;

/**
 * 问题发布
 */
public class AskActivity extends BaseActivity implements
        View.OnClickListener, PhotoSelectMenu.OnPhotoItemClickListener, IssueGdAdapter.NumbChengeListing,
        AdapterView.OnItemClickListener {

    /**
     * Builds a plain intent with no extras; the "carinfo", "car" and "modeldetailid" extras that
     * onNewIntent reads are not set here.
     */
    public static void open(Context context) {
        Intent i = new Intent(context, AskActivity.class);
        context.startActivity(i);
    }

    /**
     * Created in onCreate after setContentView, so its findViewById lookups find the header views.
     */
    private ViewHolder mHolder;

    private View bar, mAddCar, mChangeCar, mAsk, modifydistance, textAddImg, mTip;
    private EditText mQuestion;
    private TextView mTextnum;
    private Button button;
    private GridView gridShowImg;
    private IssueGdAdapter adapter;
    private UpdataImgMode updataImgMode;
    private PhotoSelectMenu photoSelectMenu;
    private Bitmap photo;

    private UpdateKmDialog mDialog;

    /**
     * Set true while the background upload runs; the send button refuses to act while it is set.
     */
    private boolean isUpImg = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask);

        LibraryUtils.SendMediaMounted(this);
        findview();

        button.setOnClickListener(this);
        mAddCar.setOnClickListener(this);
        mChangeCar.setOnClickListener(this);
        mAsk.setOnClickListener(this);
        modifydistance.setOnClickListener(this);

        mHolder = new ViewHolder();

        // Each edit toggles the empty-text tip and the send button, then truncates to 150
        // characters. For example, pasting 160 characters runs delete(150, 160), and the counter
        // shows "0个字". The delete re-enters this watcher, but on that pass the length is 150, so
        // no further truncation happens.
        mQuestion.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() > 0) {
                    mTip.setVisibility(View.GONE);
                    mAsk.setEnabled(true);
                } else {
                    mTip.setVisibility(View.VISIBLE);
                    mAsk.setEnabled(false);
                }

                int MAX = 150;
                if (s.length() > MAX) {
                    s.delete(MAX, s.length());
                }

                mTextnum.setText((MAX - s.length()) + "个字");
            }
        });

        // Setting empty text fires the watcher once, so the tip is visible, send is disabled and
        // the counter reads 150 before any typing.
        mQuestion.setText("");

        // Built once, anchored on the bar, and reused by both the mileage button and the
        // post-brand-pick flow.
        mDialog = OtherUtils.getSetCarMilageDialog(this, bar);

        photoSelectMenu = new PhotoSelectMenu(this);
        photoSelectMenu.setOnItemClickListener(this);
    }

    private void findview() {
        bar = findViewById(R.id.bar);
        mAddCar = findViewById(R.id.addcar);
        mChangeCar = findViewById(R.id.changecar);
        mAsk = findViewById(R.id.right_nav_btn);
        modifydistance = findViewById(R.id.modifydistance);
        mTip = findViewById(R.id.tip);
        mQuestion = (EditText) findViewById(R.id.question);
        mTextnum = (TextView) findViewById(R.id.textnum);

        textAddImg = findViewById(R.id.textAddImg);
        button = (Button) findViewById(R.id.change_car);

        textAddImg.setOnClickListener(this);

        adapter = new IssueGdAdapter(this);
        // The limit of 2 matches the checks in onActivityResult and numbChenge, and the limit
        // passed to TestPicActivity.open.
        adapter.setMax(2);
        adapter.setNumbChengeListing(this);

        gridShowImg = (GridView) findViewById(R.id.gridShowImg);
        gridShowImg.setAdapter(adapter);
        gridShowImg.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only senders holding Manifest.permission.BROADCAST can reach this receiver; priority
        // 1000 orders it among ordered-broadcast receivers.
        IntentFilter filter = new IntentFilter("updateDefaultCar");
        filter.setPriority(1000);
        registerReceiver(mReceiver, filter, Manifest.permission.BROADCAST, null);

        // Whether a default car exists decides which of the add-car and change-car views is shown.
        UserCar car = Preferences.getDefaultCar();
        if (car == null) {
            mAddCar.setVisibility(View.VISIBLE);
            mChangeCar.setVisibility(View.GONE);
        } else {
            mAddCar.setVisibility(View.GONE);
            mChangeCar.setVisibility(View.VISIBLE);
            mHolder.setData(this, car);
        }

        // Refreshes the grid when returning from the camera or picker screens, which fill the
        // shared Bimp lists.
        if (Bimp.drr != null) {
            adapter.update();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered here and photo is recycled, and Bimp.cleanBitmap runs after
        // super.onDestroy.
        unregisterReceiver(mReceiver);
        if (photo != null && !photo.isRecycled()) {
            photo.recycle();
            photo = null;
        }
        super.onDestroy();
        Bimp.cleanBitmap();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Acts only when "carinfo" is true. It copies brand, model, ids and logo from the picked
        // car into the stored default car, or into a new one if none exists. It resets mileage to
        // "0", flags the car for upload, saves it, and then shows the mileage dialog over a
        // screenshot.
        boolean carinfo = intent.getBooleanExtra("carinfo", false);
        if (carinfo) {
            UserCar newcar = intent.getParcelableExtra("car");
            UserCar car = Preferences.getDefaultCar();
            if (car == null) {
                car = new UserCar();
            }
            car.setMileage("0");
            car.setBrand(newcar.getBrand());
            car.setBrandid(newcar.getBrandid());
            car.setModel(newcar.getModel());
            car.setModelid(newcar.getModelid());
            car.setCarLogo(newcar.getCarLogo());
            car.setNeedUpload(true);
            Preferences.setDefaultCar(car);
            mHolder.setData(this, car);

            if (App.IsLogin()) {
                // "0" matches the mileage just reset on the stored car.
                updateCarInfo(intent.getStringExtra("modeldetailid"), "0");
            }

            Bitmap bitmap = LibraryUtils.GetActivityBitmapHasTitle(this);
            mDialog.setBitmap(bitmap);
            mDialog.show();
        }
    }

    /**
     * 默认车辆信息有变化时提交到服务器
     */
    private void updateCarInfo(String modeldetailid, String mile) {
        // Submits only when the stored summary differs from the one built from the new values, and
        // always stores the new summary afterwards. For example, if the stored summary came from
        // ("12", "0") and the new values are ("12", "0"), nothing is sent; if the mileage becomes
        // "5000", the strings differ and submitCarInfo runs.
        String str = Preferences.getDefaultCarInfo();
        if (!str.equals(Preferences.makeDefaultCarInfoString(modeldetailid, mile))) {
            submitCarInfo();
        }
        Preferences.setDefaultCarInfo(modeldetailid, mile);
    }

    /**
     * Reads the user and the default car at call time, so callers must save the car with
     * Preferences.setDefaultCar before calling. A server error body is only logged.
     */
    public void submitCarInfo() {
        GlobalUser user = GlobalUser.getUser();
        UserCar car = Preferences.getDefaultCar();
        UpdateCarInfoRequest request = new UpdateCarInfoRequest(user.getId(), car);
        request.request(new BaseClient.SimpleRequestHandler() {

            @Override
            public void onServerError(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                String msg = new String(responseBody);
                Sysout.out(msg);
            }

            @Override
            public void onSuccess(Object obj) {
                RespondDataSimple data = (RespondDataSimple) obj;
                data.isOK();
            }

            @Override
            public void onStart() {
            }

        });
    }

    @Override
    protected Integer finishBtn() {
        return R.id.nav_left_btn;
    }

    /**
     * Cleared by the upload thread on any failure; updatePortrait reads it and resets it to true,
     * so the next attempt starts from success.
     */
    boolean isUpOk = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textAddImg:
                showMenu();
                break;
            case R.id.addcar:
            // The add-car and change-car buttons both log the same analytics event and open the
            // brand picker.
            case R.id.change_car:
                MobclickAgent.onEvent(this, "clickAsk_CarChange");
                CarBrandActivity.open(this);
                break;
            case R.id.modifydistance: {
                // The screenshot is the dialog's backdrop, taken just before showing.
                Bitmap bitmap = LibraryUtils.GetActivityBitmap(this);
                mDialog.setBitmap(bitmap);
                mDialog.show();
                break;
            }
            case R.id.right_nav_btn: {
                // Blocks a second send while images are still uploading.
                if (isUpImg) {
                    ShowToast.alertShortOfWhite(AskActivity.this, "正在上传图片，请稍后");
                    return;
                }

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mQuestion.getWindowToken(), 0);
                // Text is trimmed and passed through replaceBlank. If the result is empty, a toast
                // is shown and nothing is sent.
                String str = mQuestion.getText().toString().trim();
                if (str != null) {
                    str = LibraryUtils.replaceBlank(str);
                }
                if (str.equals("")) {
                    ShowToast.alertLongOfWhite(AskActivity.this, "请输入内容");
                    return;
                }

                // When ColateText.selectWord() returns true for the text, sending is refused with
                // the colate_text_show message.
                ColateText colateText = new ColateText(str);
                if (colateText.selectWord()) {
                    ShowToast.alertShortOfWhite(AskActivity.this, getResources()
                            .getString(R.string.colate_text_show));
                    return;
                }

                // Asking requires a default car; without one, the user is sent to the brand
                // picker.
                final UserCar car = Preferences.getDefaultCar();
                if (car == null) {
                    ShowToast.alertShortOfWhite(AskActivity.this, "请添加你的爱车");
                    CarBrandActivity.open(this);
                    return;
                }

                // The progress dialog opened here is closed in every path through updatePortrait
                // and its request callbacks.
                showNetProcDiag();

                // With images, the upload runs off the main thread and calls updatePortrait when
                // done; with none, updatePortrait runs at once.
                if (Bimp.bmp.size() != 0) {

                    // 图片先在后台线程上传，完成后再发送提问
                    new Thread() {

                        @Override
                        public void run() {
                            isUpImg = true;
                            try {
                                List<Bitmap> bitmaps = Bimp.bmp;
                                // The upload's JSON reply is parsed into UpdataImgMode. A null
                                // parse result or any exception marks the upload as failed.
                                // isUpImg is cleared before updatePortrait, so the send button
                                // works again.
                                String result = FileImageUpload.uploadFileMore(bitmaps);
                                updataImgMode = new Gson().fromJson(result, UpdataImgMode.class);
                                if (updataImgMode == null) {
                                    isUpOk = false;
                                }
                            } catch (Exception e) {
                                isUpOk = false;
                            }
                            isUpImg = false;
                            updatePortrait();
                        }
                    }.start();

                } else {
                    updatePortrait();
                }

            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles camera results: the returned image name is resolved to a file path. The image is
        // added only while fewer than two are held; for example, with one path in drr the capture
        // is added, and with two it is ignored. The path goes into drr, the compressed bitmap into
        // bmp, Bimp.max is incremented and the grid is refreshed.
        if (resultCode == CameraActivity.RESULT_CODE) {
            if (data != null) {
                String imgName = data.getStringExtra("imgName");
                String backStr = FileOperateUtil.getPathOfName(this, imgName);

                if (Bimp.drr.size() < 2) {
                    Bimp.drr.add(backStr);
                    Bitmap bm = FileOperateUtil.getBitmapOfFilePath(backStr);

                    try {
                        Bimp.bmp.add(Bimp.zipBitmap(bm));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Bimp.max += 1;
                    adapter.update();
                }
            }

        }
    }

    private void updatePortrait() {
        // Posts to the main looper because this is also called from the upload thread, and the
        // body touches views and dialogs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                // Upload failure closes the progress dialog, tells the user, and resets the flag
                // for the next try.
                if (!isUpOk) {
                    closeNetProcDiag();
                    ShowToast.alertShortOfWhite(AskActivity.this, "图片上传失败");
                    isUpOk = true;
                } else {

                    // The request carries the raw EditText text rather than the trimmed copy
                    // checked in onClick. The field is cleared right after the request is built.
                    String question = mQuestion.getText().toString();
                    Sysout.out(question);
                    List<String> imgUrl = null;
                    // imgUrl stays null when there is no parsed upload result.
                    if (updataImgMode != null) {
                        imgUrl = updataImgMode.data;
                    }
                    AskRequest request = new AskRequest(mQuestion.getText().toString(), imgUrl);
                    mQuestion.setText("");
                    request.newRequest(new BaseClient.SimpleRequestHandler() {
                        @Override
                        public void onServerError(int statusCode, Header[] headers, byte[] responseBody,
                                                  Throwable error) {
                            closeNetProcDiag();
                            String msg = new String(responseBody);
                            Sysout.out(msg);
                            ShowToast.alertShortOfWhite(AskActivity.this, "网络错误");
                        }

                        @Override
                        public void onSuccess(Object obj) {
                            closeNetProcDiag();
                            // On success, isOKSendMessage decides the outcome. If true, the
                            // question detail screen opens with the returned id and this screen
                            // finishes; otherwise a retry toast is shown.
                            AskRequest.AskResult result = (AskRequest.AskResult) obj;
                            if (result.isOKSendMessage()) {
                                ShowToast.alertShortOfWhite(AskActivity.this, "提问已发出");
                                long idStr = result.id;
                                QuestionDetailActivity.open(AskActivity.this, idStr, false, false, "");
                                finish();
                            } else {
                                ShowToast.alertShortOfWhite(AskActivity.this, "发送失败，请重试");
                            }
                        }

                        @Override
                        public void onStart() {
                        }

                    });
                }
            }
        });
    }


    @Override
    public void onItemClick(int itemId) {
        // Item 0 opens the camera; item 1 opens the gallery picker limited to 2 images.
        switch (itemId) {
            case 0:
                CameraActivity.open(this, true);
                break;
            case 1:
                TestPicActivity.open(this, 2);
                break;
            default:
                break;
        }

    }

    /**
     * The keyboard is hidden using the focused view's window token before the photo menu pops up
     * over a screenshot, anchored on the bar.
     */
    private void showMenu() {
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        Bitmap bitmap = LibraryUtils.GetActivityBitmapHasTitle(this);
        photoSelectMenu.setBitmap(bitmap);
        photoSelectMenu.showPopupWindow(bar);
    }

    /**
     * Updates the stored default car's mileage and model id from the broadcast, saves it, syncs
     * with the server when logged in, and refreshes the header.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if ("updateDefaultCar".equals(action)) {
                String modeldetailid = intent.getStringExtra("modeldetailid");
                String mile = intent.getStringExtra("mile");
                UserCar car = Preferences.getDefaultCar();
                car.setMileage(mile);
                car.setModelid(modeldetailid);
                Preferences.setDefaultCar(car);
                if (App.IsLogin()) {
                    updateCarInfo(modeldetailid, mile);
                }
                mHolder.setData(AskActivity.this, car);
            }
        }

    };

    /**
     * Holds the car header views. setData ignores a null car, leaving the previous display in
     * place.
     */
    private class ViewHolder {

        public ImageView icon;
        public TextView type, distance;

        public ViewHolder() {
            icon = (ImageView) findViewById(R.id.icon);
            type = (TextView) findViewById(R.id.type);
            distance = (TextView) findViewById(R.id.distance);
        }

        public void setData(Context context, UserCar car) {
            if (car != null) {

                BitmapLoader.displayImage(context, car.getCarLogo(), icon);
                // Shows brand and model joined by a single space.
                type.setText(car.getBrand() + " " + car.getModel());
                distance.setText(car.getMileage());
            }
        }
    }

    /**
     * Called by the adapter when the image count changes; at two or more images, the add-image
     * text is disabled.
     */
    @Override
    public void numbChenge() {
        if (Bimp.bmp.size() >= 2) {
            textAddImg.setEnabled(false);
        } else {
            textAddImg.setEnabled(true);
        }
    }

    /**
     * The cell at index bmp.size() is the add-image cell. For example, with one image, position 1
     * opens the photo menu and position 0 opens PhotoActivity with ID 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 最后一格是“添加图片”
        if (position == Bimp.bmp.size()) {
            showMenu();
        } else {
            Intent intent = new Intent(this, PhotoActivity.class);
            intent.putExtra("ID", position);
            startActivity(intent);
        }
    }

}
