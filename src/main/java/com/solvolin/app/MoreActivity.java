/*
 * Settings-style screen whose rows open feedback, open the about page, show a toast, or start an
 * app update check through UpdateManager. The update flow runs through callbacks: checkUpdate ends
 * in checkUpdateCompleted, which asks the user in a dialog. Confirming opens a horizontal progress
 * dialog and calls downloadPackage, whose progress and result come back through
 * downloadProgressChanged and downloadCompleted. On success update() is called; on failure the
 * user may retry the download. updateProgressDialog is the state shared between the confirm
 * handler that creates it and the callbacks that advance and dismiss it.
 */
package com.solvolin.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.solvolin.app.utils.UpdateManager;
import com.solvolin.app.widget.PublicDialog;
import com.solvolin.utils.LibraryUtils;
import com.solvolin.utils.ShowToast;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts the screen from any Context with a plain explicit intent that carries no extras.
     */
    public static void open(Context context) {
        Intent i = new Intent(context, MoreActivity.class);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_activity);
        findViewById(R.id.check_update).setOnClickListener(this);
        findViewById(R.id.about).setOnClickListener(this);
        findViewById(R.id.traffic_violation).setOnClickListener(this);
        findViewById(R.id.app_eva).setOnClickListener(this);
        
        // appUpdateCb is an instance field initialiser, so it is assigned during construction and
        // is already non-null when it is handed to the manager here.
        updateMan = new UpdateManager(this,appUpdateCb);
    }

    @Override
    protected Integer finishBtn() {
        return R.id.nav_left_btn;
    }

    @Override
    public void onClick(View view) {
        // Only the check-update row goes through updateMan; its answer arrives later in
        // appUpdateCb.checkUpdateCompleted, not in this method.
        switch (view.getId()) {
            case R.id.traffic_violation:
                FeedbackActivity.open(this);
                break;
            case R.id.app_eva:
                ShowToast.alertShortOfWhite(this, "给个好评");
                break;
            case R.id.check_update:
                updateMan.checkUpdate();
                break;
            case R.id.about:
                AboutActivity.open(this);
                break;
            default:
                break;
        }
    }

    /**
     * Assigned in onCreate and used by the check-update click and by the callbacks below to start
     * checks, downloads and the final update().
     */
    private UpdateManager updateMan;
    /**
     * Stays null until the user confirms an update; then it holds the dialog that download
     * progress is written into.
     */
    private ProgressDialog updateProgressDialog;
    
    /**
     * Turns each UpdateManager result into UI: dialogs for check results and failed downloads, and
     * progress for a running download.
     */
    UpdateManager.UpdateCallback appUpdateCb = new UpdateManager.UpdateCallback(){
        @Override
        public void downloadProgressChanged(int progress) {
            // Progress is applied only while the dialog exists and is showing, so callbacks before
            // confirmation or after dismissal are dropped instead of throwing. With a max of 100,
            // a value of 50 fills it halfway.
            if(updateProgressDialog!=null&&updateProgressDialog.isShowing()){
                updateProgressDialog.setProgress(progress);
            }
        }

        @Override
        public void downloadCompleted(Boolean sucess, CharSequence errorMsg) {

            // The progress dialog is closed first whatever the outcome, so it does not stay on
            // screen under the result dialog.
            if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
                updateProgressDialog.dismiss();
            }
            if (sucess) {
                updateMan.update();
            } else {
                final Bitmap bitmap = LibraryUtils.GetActivityBitmap(MoreActivity.this);
                final PublicDialog publicDialog = new PublicDialog(MoreActivity.this);
                publicDialog.setCancelable(true);
                publicDialog.setCanceledOnTouchOutside(true);
                // Failure dialog: confirm dismisses it and calls downloadPackage again; cancel,
                // back or a touch outside only closes it.
                publicDialog.setContent("是否重新下载").setTitle("更新失败").setCancelBtnText("取消").setConfirmBtnText("确定").setBitmap(bitmap).setOnPublicDialogClick(new PublicDialog.OnPublicDialogClick() {
                    
                    @Override
                    public void onConfirmClick() {
                        publicDialog.dismiss();
                        updateMan.downloadPackage();
                    }
                    
                    @Override
                    public void onCancelClick() {
                        publicDialog.dismiss();
                    }
                }).show();
                
            }
        }

        // A cancelled download causes no change on this screen.
        @Override
        public void downloadCanceled() {
            
        }

        @Override
        public void checkUpdateCompleted(Boolean hasUpdate,
                CharSequence updateInfo) {

            // hasUpdate picks the dialog. True offers the upgrade and puts updateInfo into the
            // text. False reports that the installed version is the newest, and both buttons only
            // close it.
            if(hasUpdate){
                final Bitmap bitmap = LibraryUtils.GetActivityBitmap(MoreActivity.this);
                final PublicDialog publicDialog = new PublicDialog(MoreActivity.this);
                publicDialog.setCancelable(true);
                publicDialog.setCanceledOnTouchOutside(true);
                publicDialog.setContent("是否更新至" + updateInfo + "?").setTitle("更新程序").setCancelBtnText("取消").setConfirmBtnText("确定").setBitmap(bitmap).setOnPublicDialogClick(new PublicDialog.OnPublicDialogClick() {
                    @Override
                    public void onConfirmClick() {
                        publicDialog.dismiss();
                        // A new determinate dialog at 0 of 100 is built on each confirmation and
                        // stored before downloadPackage runs, so the first progress callback
                        // already finds it showing.
                        updateProgressDialog = new ProgressDialog(MoreActivity.this);
                        updateProgressDialog.setMessage("正在更新");
                        updateProgressDialog.setIndeterminate(false);
                        updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        updateProgressDialog.setMax(100);
                        updateProgressDialog.setProgress(0);
                        updateProgressDialog.show();
                        updateMan.downloadPackage();
                    }

                    @Override
                    public void onCancelClick() {
                        publicDialog.dismiss();
                    }
                }).show();
            } else {
                final Bitmap bitmap = LibraryUtils.GetActivityBitmap(MoreActivity.this);
                final PublicDialog publicDialog = new PublicDialog(MoreActivity.this);
                publicDialog.setCancelable(true);
                publicDialog.setCanceledOnTouchOutside(true);
                publicDialog.setContent("您使用的是最新版本").setTitle("版本检查").setCancelBtnText("取消").setConfirmBtnText("确定").setBitmap(bitmap).setOnPublicDialogClick(new PublicDialog.OnPublicDialogClick() {
                    @Override
                    public void onConfirmClick() {
                        publicDialog.dismiss();
                    }

                    @Override
                    public void onCancelClick() {
                        publicDialog.dismiss();
                    }
                }).show();
            }
            
        }
    };
    
    
}
