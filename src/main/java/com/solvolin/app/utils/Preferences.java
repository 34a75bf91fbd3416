package com.solvolin.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.solvolin.app.App;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static accessors over the single "Global" preferences file, reached through App.getInstance().
 * The Global class below uses the same file through a given Context. Each commit writes to disk
 * synchronously on the calling thread.
 */
public class Preferences {
	
	public static void setSmsCodeSec(long sec) {
		SharedPreferences preferences = App.getInstance().getSharedPreferences("Global", Context.MODE_PRIVATE);
		preferences.edit().putLong("smsCodeSec", sec).commit();
	}
	public static long getSmsCodeSec() {
		long sec = App.getInstance().getSharedPreferences("Global", Context.MODE_PRIVATE).getLong("smsCodeSec", 0);
		return sec;
	}
	public static void setUser(GlobalUser user) {
		Gson gson = new Gson();
		String  str= gson.toJson(user);
		SharedPreferences preferences = App.getInstance().getSharedPreferences("Global", Context.MODE_PRIVATE);
		preferences.edit().putString("UserInfo", str).commit();
	}
	public static GlobalUser getUser() {
		String info = App.getInstance().getSharedPreferences("Global", Context.MODE_PRIVATE).getString("UserInfo", "");
		// An empty string means no user was ever saved. Otherwise the stored copy replaces the
		// current GlobalUser, and that instance is returned.
		if(info.equals("")) return null;
		Gson gson = new Gson();
		GlobalUser  user =gson.fromJson(info, GlobalUser.class);
		GlobalUser.setUser(user);
		return GlobalUser.getUser();
	}
	
	public static void setDefaultCarInfo(String modeldetailid,String mile) {
		SharedPreferences preferences = App.getInstance().getSharedPreferences("Global", Context.MODE_PRIVATE);
		// Stored as "modeldetailid#mile", so a '#' inside either part makes the two halves
		// ambiguous.
		preferences.edit().putString("UserDefaultCarInfo", makeDefaultCarInfoString(modeldetailid, mile)).commit();
	}
	public static String  getDefaultCarInfo() {
		String info = App.getInstance().getSharedPreferences("Global", Context.MODE_PRIVATE).getString("UserDefaultCarInfo", "");
		return info;
	}
	public static String makeDefaultCarInfoString(String modeldetailid,String mile){
		return modeldetailid + "#" + mile;
	}
	/**
	 * 设置默认车辆
	 * @param car
	 */
	public static void setDefaultCar(UserCar car) {
		SharedPreferences preferences = App.getInstance().getSharedPreferences("Global", Context.MODE_PRIVATE);
		preferences.edit().putString("defaultcar", new Gson().toJson(car)).commit();
	}
	public static UserCar  getDefaultCar() {
		// A null default tells "never stored" apart from a stored car.
		String str = App.getInstance().getSharedPreferences("Global", Context.MODE_PRIVATE).getString("defaultcar", null);
		if(str != null){
			UserCar car = new Gson().fromJson(str, UserCar.class);
			return car;
		}
		return null;
	}
	
	public static void setOrderChanged(boolean hasChanged) {
		SharedPreferences preferences = App.getInstance().getSharedPreferences("Global", Context.MODE_PRIVATE);
		preferences.edit().putBoolean("orderChanged", hasChanged).commit();
	}
	public static boolean  getOrderChanged() {
		boolean hasChanged = App.getInstance().getSharedPreferences("Global", Context.MODE_PRIVATE).getBoolean("orderChanged", false);
		return hasChanged;
	}
	public static void setIndexRequestResult(String result) {
		SharedPreferences preferences = App.getInstance().getSharedPreferences("Global", Context.MODE_PRIVATE);
		preferences.edit().putString("IndexRequestResult", result).commit();
	}
	public static String  getIndexRequestResult() {
		String result= App.getInstance().getSharedPreferences("Global", Context.MODE_PRIVATE).getString("IndexRequestResult", "");
		// Empty is turned into null, so callers only need to test for null.
		if(result.length() == 0){
			result = null;
		}
		return result;
	}

	/**
	 * 技师服务类型的 version
	 * @param version
	 */
	public static void setTechnicianServiceTypesVersion(String version) {
		SharedPreferences preferences = App.getInstance().getSharedPreferences("Global", Context.MODE_PRIVATE);
		preferences.edit().putString("TechnicianServiceTypesVersion", version).commit();
	}
	public static String  getTechnicianServiceTypesVersion() {
		String result= App.getInstance().getSharedPreferences("Global", Context.MODE_PRIVATE).getString("TechnicianServiceTypesVersion", "");
		// Unlike the neighbouring getters, an empty value stays "" here.
		if(result.length() == 0){
			result = "";
		}
		return result;
	}
	
	/**
	 * 技师服务类型的 数据
	 * @param types
	 */
	public static void setTechnicianServiceTypes(String types) {
		SharedPreferences preferences = App.getInstance().getSharedPreferences("Global", Context.MODE_PRIVATE);
		preferences.edit().putString("TechnicianServiceTypes", types).commit();
	}
	public static String  getTechnicianServiceTypes() {
		String result= App.getInstance().getSharedPreferences("Global", Context.MODE_PRIVATE).getString("TechnicianServiceTypes", "");
		if(result.length() == 0){
			result = null;
		}
		return result;
	}
	public static void addErr(String string){
		SharedPreferences preferences = App.getInstance().getSharedPreferences("Global", Context.MODE_PRIVATE);
		preferences.edit().putString("addErr", string).commit();
	}
	public static void  showErr() {
		// This fallback text is logged when no error has been saved.
		String err= App.getInstance().getSharedPreferences("Global", Context.MODE_PRIVATE).getString("addErr", "没有找到chuowu");
		Sysout.log("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		Sysout.log("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		Sysout.log(">>>>>>>>>>>>>>>>>>>>>>          err           <<<<<<<<<<<<<<<<<<<", err);
		Sysout.log("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		Sysout.log("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
	}
	
	
	
	/**
	 * 设置地图长按事件是否开启
	 * @param longClick
	 */
	public static void setMapLongClick(boolean longClick) {
		SharedPreferences preferences = App.getInstance().getSharedPreferences("Global", Context.MODE_PRIVATE);
		preferences.edit().putBoolean("longClick", longClick).commit();
	}
	/**
	 * 获取地图长按事件是否开启
	 * @return 
	 */
	public static  boolean getMapLongClick() {
		return App.getInstance().getSharedPreferences("Global", Context.MODE_PRIVATE).getBoolean("longClick", false);
	}
	/**
	 * 设置提示语
	 * @param BCAAText
	 */
	public static void setBCAAText(String BCAAText) {
		SharedPreferences preferences = App.getInstance().getSharedPreferences("Global", Context.MODE_PRIVATE);
		preferences.edit().putString("BCAAText", BCAAText).commit();
	}
	/**
	 * 获取提示语
	 * @return 
	 */
	public static String getBCAAText() {
		return App.getInstance().getSharedPreferences("Global", Context.MODE_PRIVATE).getString("BCAAText", "");
	}
	
	/**
	 * 设置代金券数量
	 * @param size
	 */
	public static void setCoupenList(int size) {
		SharedPreferences preferences = App.getInstance().getSharedPreferences("Global", Context.MODE_PRIVATE);
		preferences.edit().putInt("CoupenList", size).commit();
	}
	/**
	 * 获取代金券数量
	 * @return 
	 */
	public static int getCoupenList() {
		return App.getInstance().getSharedPreferences("Global", Context.MODE_PRIVATE).getInt("CoupenList", 0);
	}
	public static long getShareRed() {
		// Returns the fixed default until setShareRed stores the current time in milliseconds.
		// RedDotShowTools sends the value as lastTime1.
		return App.getInstance().getSharedPreferences("Global", Context.MODE_PRIVATE).getLong("ShareRed", 1000000000000L);
	}
	public static void setShareRed() {
		SharedPreferences preferences = App.getInstance().getSharedPreferences("Global", Context.MODE_PRIVATE);
		preferences.edit().putLong("ShareRed",new Date().getTime()).commit();
	}
	public static long getComplainRed() {
		return App.getInstance().getSharedPreferences("Global", Context.MODE_PRIVATE).getLong("ComplainRed", 1000000000000L);
	}
	public static void setComplainRed() {
		SharedPreferences preferences = App.getInstance().getSharedPreferences("Global", Context.MODE_PRIVATE);
		preferences.edit().putLong("ComplainRed",new Date().getTime()).commit();
	}
	/**
	 * With isGet true, returns the stored time or the same default as the other red-dot times.
	 * With false, stores the current time and returns 0.
	 */
	public static long setGet聊天Red(boolean isGet) {
		SharedPreferences preferences = App.getInstance().getSharedPreferences("Global", Context.MODE_PRIVATE);
		if(isGet){
			return preferences.getLong("chatRed", 1000000000000L);
		}else{
			preferences.edit().putLong("chatRed",new Date().getTime()).commit();
		}
		return 0;
	}
	
	public static void setCityListJson(String json) {
		SharedPreferences preferences = App.getInstance().getSharedPreferences("Global", Context.MODE_PRIVATE);
		preferences.edit().putString("CityListJson", json).commit();
	}
	public static String getCityListJson() {
		// The "[]" default parses as an empty JSON array when nothing is stored.
		return App.getInstance().getSharedPreferences("Global", Context.MODE_PRIVATE).getString("CityListJson", "[]");
	}
	
	
	public static void setCityNoChange() {
		// The day is stored as a yyMMdd integer. Any failure leaves the previous value in place.
		SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
		try {
			int d = Integer.parseInt(format.format(new Date())) ;
			SharedPreferences preferences = App.getInstance().getSharedPreferences("Global", Context.MODE_PRIVATE);
			preferences.edit().putInt("CityNoChange", d).commit();
		} catch (Exception e) {
		}
	}
	public static boolean getCityChange() {
		SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
		try {
			int d = Integer.parseInt(format.format(new Date())) ;
			// The -1 default never matches a date, so this is true until setCityNoChange runs on
			// the same calendar day. Failures also give true.
			int old = App.getInstance().getSharedPreferences("Global", Context.MODE_PRIVATE).getInt("CityNoChange", -1);
			if(d == old ) return false;
		} catch (Exception e) {
		}
		return true;
	}

	public static class Global {
		private static final String NAME = "Global";
		private SharedPreferences preferences;
		private Context context;

		public Global(Context context) {
			preferences = context.getSharedPreferences(NAME,
					Context.MODE_PRIVATE);
			this.context = context;
		}

		//注册时的userId
		public void setRegUserId(String tel, String id) {
			preferences.edit().putString("reg:" + tel, id).commit();
		}

		public String getRegUserId(String tel) {
			return preferences.getString("reg:" + tel, "");
		}
		
		public void setCity(int id, String name) {
			setCityId(id);
			setCityName(name);
		}

		public void setCityId(int id) {
			preferences.edit().putInt("city_id", id).commit();
		}

		public int getCityId() {
			// The city id is 1 when none has been set.
			return preferences.getInt("city_id", 1);
		}
		/**
		 * Reads and then sets. It returns false only on the first call, or after
		 * setSendCity(false), and true after that.
		 */
		public boolean getSendCity() {
			boolean SendCity = preferences.getBoolean("SendCity", false);
			if(!SendCity) {
				setSendCity(true);
			}
			return SendCity;
		}
		public void setSendCity(boolean sendCity) {
			preferences.edit().putBoolean("SendCity", sendCity).commit();
		}

		public void setCityName(String name) {
			preferences.edit().putString("city_name", name).commit();
		}

		public String getCityName() {
			return preferences.getString("city_name", "北京");
		}

		public String getCityName2() {
			String cityName = preferences.getString("city_name", "北京");
			// Keeps at most the first two characters of the stored name, or of the default.
			if (cityName.length() > 2) {
				cityName = cityName.substring(0, 2);
			}
			return cityName;
		}
		
		public String getCityNameAll() {
			return preferences.getString("city_name", "北京市");
		}

		public int getOldCode() {
			// -1 when no vcode has been stored.
			return preferences.getInt("vcode", -1);
		}

		public void setOldCode(int code) {
			preferences.edit().putInt("vcode", code).commit();
		}
		public void setOrders(boolean val){
			preferences.edit().putBoolean("set_order", val).commit();
		}
		public boolean isSetOrders(){
			return preferences.getBoolean("set_order", false);
		}
	}
	
}
