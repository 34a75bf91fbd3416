package com.solvolin.app.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solvolin.app.widget.PublicDialog;
import com.solvolin.app.widget.UpdateKmDialog;
import com.solvolin.utils.LibraryUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OtherUtils {



	/**
	 * Asks for confirmation before dialing and returns at once, with no dialog, on a null or empty
	 * number. The dialog gets a bitmap of the current activity through setBitmap.
	 */
	public static void call(final Activity context,final String tel ){
		if(tel == null || tel.isEmpty()) return ;
		Bitmap bitmap = LibraryUtils.GetActivityBitmap(context);
		final PublicDialog publicDialog2 = new PublicDialog(context);
		publicDialog2.setCancelable(true);
		publicDialog2.setCanceledOnTouchOutside(true);
		publicDialog2.setContent("是否拨打" + tel + "？").setTitle("提示")
		.setCancelBtnText("取消").setConfirmBtnText("确认").setBitmap(bitmap)
		.setOnPublicDialogClick(new PublicDialog.OnPublicDialogClick() {
			@Override
			public void onConfirmClick() {
				publicDialog2.dismiss();
				// ACTION_CALL places the call without the system dialer's own prompt, so this
				// dialog is the only confirmation the user sees. It also needs the CALL_PHONE
				// permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));  
				context.startActivity(intent);
			}
			@Override
			public void onCancelClick() {
				publicDialog2.dismiss();
			}
		}).show();
	}
	/**
	 * The callback reads the default car only when a mileage is confirmed, so a default car must
	 * be stored by then. The mileage goes out as a string in an ordered "updateDefaultCar"
	 * broadcast.
	 */
	public static UpdateKmDialog getSetCarMilageDialog( final Activity context,  View v){
		UpdateKmDialog kmDialog = new UpdateKmDialog(context,v);
		kmDialog.setCallback(new UpdateKmDialog.Callback() {
			
			@Override
			public void oncallback(int ckm) {
				UserCar car = Preferences.getDefaultCar();
				Intent intent = new Intent("updateDefaultCar");
				intent.putExtra("mile", ckm +"");
				intent.putExtra("modeldetailid", car.getModelid());
				context.sendOrderedBroadcast(intent,null);
			}
		});
		return kmDialog;
	}
	
	/**
	 * Returns true only when the device's top task belongs to another package. An empty task list
	 * gives false.
	 */
	public static boolean isApplicationBroughtToBackground(Context context) {  
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);  
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);  
		if (!tasks.isEmpty()) {  
			ComponentName topActivity = tasks.get(0).topActivity;  
			if (!topActivity.getPackageName().equals(context.getPackageName())) {  
				return true;  
			}  
		}  
		return false;  
	}  

	/**
	 * Scales the time to 13 digits (milliseconds). A 10-digit seconds value such as 1400000000 is
	 * padded with zeros and cut to 1400000000000. Values longer than 13 digits are cut to
	 * their first 13.
	 */
	public static String formatDate(long time){
		String timeS = "" + time;
		if(timeS.length() != 13){
			if(timeS.length() < 13){
				timeS = timeS + "0000000000000";
			}
			time = Long.parseLong(timeS.substring(0, 13));
		}
		Date date = new Date(time);
		Date toDate = new Date();
		String strdate;
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat dateformat1 ;
		// Days are compared as yyyyMMdd numbers. The difference is never 1 across a month or year
		// boundary, so the previous day then shows in the plain date form. Future times also fall
		// to the plain form.
		long day = Long.parseLong(dateformat.format(date));
		long currentday = Long.parseLong(dateformat.format(toDate));
		if(currentday == day){
			dateformat1 = new SimpleDateFormat("今天 HH:mm");
		}else if((currentday - day) == 1){
			dateformat1 = new SimpleDateFormat("昨天 HH:mm");
		}else{
			dateformat1 = new SimpleDateFormat("MM-dd HH:mm");
		}
		strdate = dateformat1.format(date);
		return strdate;
	}
	/**
	 * Same as formatDate, except that dates before yesterday include the year.
	 */
	public static String formatDateShowYear(long time){
		String timeS = "" + time;
		if(timeS.length() != 13){
			if(timeS.length() < 13){
				timeS = timeS + "0000000000000";
			}
			time = Long.parseLong(timeS.substring(0, 13));
		}
		Date date = new Date(time);
		Date toDate = new Date();
		String strdate;
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat dateformat1 ;
		long day = Long.parseLong(dateformat.format(date));
		long currentday = Long.parseLong(dateformat.format(toDate));
		if(currentday == day){
			dateformat1 = new SimpleDateFormat("今天 HH:mm");
		}else if((currentday - day) == 1){
			dateformat1 = new SimpleDateFormat("昨天 HH:mm");
		}else{
			dateformat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		}
		strdate = dateformat1.format(date);
		return strdate;
	}

	/**
	 * Always two decimals with at least one integer digit, e.g. 0.5 gives "0.50". DecimalFormat
	 * rounds HALF_EVEN by default.
	 */
	public static String doubleDot2(double d){
		DecimalFormat df = new DecimalFormat("######0.00");  
		return df.format(d);
	}
	public static String doubleDot1(double d){
		DecimalFormat df = new DecimalFormat("######0.0");  
		return df.format(d);
	}

	/** The url with the user's id as a query: ?id=42, or &id=42 when the url already has a query. */
	public static String withIdQuery(String url, long id){
		return url + (url != null && url.contains("?") ? "&" : "?") + "id=" + id;
	}

	/**
	 * True only for non-empty strings made solely of uppercase ASCII letters and digits. Lowercase
	 * fails.
	 */
	public static boolean isWords(String txt){
		Pattern pattern = Pattern.compile("^[A-Z0-9]+$");
		Matcher matcher = pattern.matcher(txt);
		return matcher.matches();
	}
	/**
	 * True for anything that is not purely ASCII letters and digits, including the empty string,
	 * spaces and punctuation.
	 */
	public static boolean hasChinese(String txt){
		Pattern pattern = Pattern.compile("^[A-Za-z0-9]+$");
		Matcher matcher = pattern.matcher(txt);
		return !matcher.matches();
	}
	
	/**
	 * The view must be made focusable in touch mode first, otherwise requestFocus is refused.
	 */
	public static void setFocusab(View et){
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);  
		et.requestFocus();    
		et.findFocus();
	}
	
	/** 
	 * 关闭键盘事件 
	 */  
	public static void closeKey(Activity context) {   
	    InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
	    // getCurrentFocus is null when no view has focus, and then there is no window token to
	    // hide from.
	    if(context.getCurrentFocus()!=null){
	       im.hideSoftInputFromWindow(context.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
	    }
	}  
	/**  
	 * 打开键盘的事件 
	 */  
	public static void openKey(Activity context) {  
	    InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	    // This toggles, so calling it while the keyboard is shown hides it.
	    im.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);   
	}  

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive results to the nearest integer: 3dp at density 1.5 is 4.5,
        // and 4.5 + 0.5 gives 5px.
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // 5px at density 1.5 is 3.33, and 3.33 + 0.5 gives 3dp.
        return (int) (pxValue / scale + 0.5f);
    }
}
