/*
 * Takes the app's own push broadcast and opens the main screen with the push model attached. If a
 * task of this app is already running, it brings MainActivity forward and finishes any activities
 * above it. Otherwise it starts the app through its launcher entry with an explicit component.
 * Both paths put the model and a PUSH extra of true on the intent for the activity to read.
 */
package com.solvolin.app.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.solvolin.app.App;
import com.solvolin.app.activity.MainActivity;
import com.solvolin.app.model.PushDataModel;

import java.util.List;

public class PushReceiver extends BroadcastReceiver {
    /**
     * This field is public and non-final, so any code can reassign the action string that this
     * receiver matches.
     */
    public static String INTENT_PUSH = "com.solvolin.app.PUSH";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (INTENT_PUSH.equals(intent.getAction())) {
            PushDataModel model = intent.getParcelableExtra("model");
            if(checkAppRun(context)){
                Intent i = new Intent();
                i.putExtra("model", model);
                i.putExtra("PUSH", true);
                i.setClass(context, MainActivity.class);
                // NEW_TASK is required because a receiver's context is not an activity, and
                // CLEAR_TOP finishes the activities stacked above an existing MainActivity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            }else{
                Intent i = new Intent();
                i.putExtra("model", model);
                i.putExtra("PUSH", true);
                // MAIN plus LAUNCHER makes this look like a tap on the launcher icon.
                i.setAction(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName("com.solvolin.app", "com.solvolin.app.MainActivity");
                i.setComponent(cn);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }
    }

    /**
     * 判断当前app是否启动
     */
    private boolean checkAppRun(Context context) {
        // The app counts as running only when some task has both its top and its base activity in
        // this package.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {//判断app是否进程切换回来
            if (taskInfo.topActivity.getPackageName().equals(App.getInstance().getPackageName()) &&
                    taskInfo.baseActivity.getPackageName().equals(App.getInstance().getPackageName())) {
                return true;
            }
        }
        return false;
    }

}
