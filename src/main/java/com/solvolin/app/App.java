/*
 * Holds process-wide state: a static handle to the application, the login flag, a cached device
 * IP, a payment flag, and a list of open BaseActivity instances used to close them all. onCreate
 * must run before getInstance or setIsLogin is used, since both rely on the instance it sets. It
 * also installs CrashHandler and initialises the map SDK.
 */
package com.solvolin.app;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.baidu.mapapi.SDKInitializer;
import com.solvolin.app.utils.CrashHandler;
import com.solvolin.utils.LibraryUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

public class App extends Application{
	public static final String INTENT_LOGIN = "com.solvolin.app.LOGIN";
	private static App instance;
	private static boolean mIsLogin = false;
	
	public static App getInstance() {
		return instance;
	}
	public static boolean IsLogin() {
		return mIsLogin;
	}
	public static void setIsLogin(boolean islogin) {
		// Every call broadcasts INTENT_LOGIN with the new value under the extra "success", even
		// when the value is unchanged.
		mIsLogin = islogin;
		instance.sendBroadcast(new Intent(INTENT_LOGIN).putExtra("success", mIsLogin));
	}
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		CrashHandler crashHandler = CrashHandler.getInstance();  
		crashHandler.init(getApplicationContext());  
		//百度地图相关
		SDKInitializer.initialize(this);
	}
	
	/**
     * 获取ip地址
     */
	public String getIp(){
        //获取wifi服务  
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);  
        //判断wifi是否开启  
        String ip;
        // With WiFi off, the address comes from the network interfaces. With it on, LibraryUtils
        // converts the WiFi int address to text.
        if (!wifiManager.isWifiEnabled()) {  
        	ip = getLocalIpAddress();
        }else{
	        WifiInfo wifiInfo = wifiManager.getConnectionInfo();  
	        int ipAddress = wifiInfo.getIpAddress();  
	        ip = LibraryUtils.intToIp(ipAddress);
        }
        if(ip!=null){
        	this.ip=ip;
        }else{
        	ip=this.ip;
        }
        return ip;
	}
	private String ip="127.0.0.1";
	public String getLocalIpAddress() {
		try {
			for (Enumeration<?> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = (NetworkInterface) en.nextElement();
				for (Enumeration<?> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = (InetAddress) enumIpAddr
							.nextElement();
					// Returns the first non-loopback address found on any interface, of either
					// address family, or null if there is none or a SocketException occurs.
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return null;
	}
	private boolean isPay=false;
	public void setWeiPay(boolean isPay2) {
		isPay=isPay2;
	}
	public boolean getWeiPay() {
		return isPay;
	}
	private ArrayList<BaseActivity> arrayList=new ArrayList<BaseActivity>();
	public void onActivityCreat(BaseActivity activity) {
		arrayList.add(activity);
	}
	public void activityFinish(BaseActivity activity) {
		arrayList.remove(activity);
	}
	/**
	 * Finishes every tracked activity through superFinish, empties the list, then ends the process
	 * with System.exit(0).
	 */
	public void activityExit() {
		for (BaseActivity activity : arrayList) {
			if(activity!=null){
				activity.superFinish();
			}
		}
		arrayList.clear();
		System.exit(0);
	}
}
