/*
 * Holds one car's descriptive fields and two flags, and copies them across an Android Parcel.
 * writeToParcel and CREATOR must keep the same order: seven strings, the automatic flag, five
 * strings, the upload flag, then the logo. Changing one side without the other shifts every later
 * field.
 */
package com.solvolin.app.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class UserCar implements Parcelable{

	private String brand;    //品牌
	private String model;    //类型
	private String mileage;  //里程
	private String carPlateNo;   //车牌
	private String carLogo;      //品牌logo
	
	private String modelDetail; //车型
	private String brandid;
	private String modelid;
	private String modeldetailid;

	private String carEngineNo;    //发动机号
	private String purchaseTime;   //购车时间
	
	private String carStructureNo;  //车架号 
	private String userName;        //车主
	private boolean auto;           //是否为自动档

	private boolean needUpload;     //是否需要上传到Server
	
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getMileage() {
		return mileage;
	}
	public void setMileage(String mileage) {
		this.mileage = mileage;
	}
	/**
	 * Unlike the other getters this never returns null, giving an empty string instead.
	 */
	public String getModelDetail() {
		return modelDetail == null ? "" : modelDetail; // none on the brand and series path
	}
	public void setModelDetail(String modelDetail) {
		this.modelDetail = modelDetail;
	}
	public String getBrandid() {
		return brandid;
	}
	public void setBrandid(String brandid) {
		this.brandid = brandid;
	}
	public String getModelid() {
		return modelid;
	}
	public void setModelid(String modelid) {
		this.modelid = modelid;
	}
	public String getModeldetailid() {
		return modeldetailid;
	}
	public void setModeldetailid(String modeldetailid) {
		this.modeldetailid = modeldetailid;
	}
	public String getCarEngineNo() {
		return carEngineNo;
	}
	public void setCarEngineNo(String carEngineNo) {
		this.carEngineNo = carEngineNo;
	}
	public String getPurchaseTime() {
		return purchaseTime;
	}
	public void setPurchaseTime(String purchaseTime) {
		this.purchaseTime = purchaseTime;
	}
	public String getCarStructureNo() {
		return carStructureNo;
	}
	public void setCarStructureNo(String carStructureNo) {
		this.carStructureNo = carStructureNo;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public boolean isAuto() {
		return auto;
	}
	public void setAuto(boolean auto) {
		this.auto = auto;
	}
	public String getCarPlateNo() {
		return carPlateNo;
	}
	public void setCarPlateNo(String carPlateNo) {
		this.carPlateNo = carPlateNo;
	}
	public boolean isNeedUpload() {
		return needUpload;
	}
	public void setNeedUpload(boolean needUpload) {
		this.needUpload = needUpload;
	}
	
	public String getCarLogo() {
		return carLogo;
	}
	
	public void setCarLogo(String brandPic) {
		this.carLogo = brandPic;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	
	//序列化，写数据
	public void writeToParcel(Parcel dest, int flags) {		
		// Identifier and registration strings come first, and createFromParcel reads them back in
		// exactly this order.
		dest.writeString(brandid);
		dest.writeString(modelid);
		dest.writeString(modeldetailid);
		dest.writeString(carEngineNo);
		dest.writeString(purchaseTime);
		dest.writeString(carStructureNo);
		dest.writeString(userName);
		
		// Booleans are written as ints, 1 for true and 0 for false.
		dest.writeInt(auto ? 1 : 0);

		dest.writeString(brand);
		dest.writeString(model);
		// The raw field is written, so a null model detail stays null through the round trip even
		// though the getter shows it as empty.
		dest.writeString(modelDetail);
		dest.writeString(mileage);
		dest.writeString(carPlateNo);
		
		dest.writeInt(needUpload ? 1 : 0);
		
		dest.writeString(carLogo);
	}
	
	//反序列化,读数据
	public static final Creator<UserCar> CREATOR = new Creator<UserCar>() {
		public UserCar createFromParcel(Parcel source) {
			// A fresh object is filled through its setters, with one read for each write in
			// writeToParcel.
			UserCar userCar = new UserCar();

			userCar.setBrandid(source.readString());
			userCar.setModelid(source.readString());
			userCar.setModeldetailid(source.readString());
			userCar.setCarEngineNo(source.readString());
			userCar.setPurchaseTime(source.readString());
			userCar.setCarStructureNo(source.readString());
			userCar.setUserName(source.readString());
			
			// Only 1 reads as true, matching what writeToParcel emits.
			userCar.setAuto(source.readInt() == 1);
			
			userCar.setBrand(source.readString());
			userCar.setModel(source.readString());
			userCar.setModelDetail(source.readString());
			userCar.setMileage(source.readString());
			userCar.setCarPlateNo(source.readString());
			
			// This uses the same int encoding as the automatic flag, and the int sits between the
			// carPlateNo and logo strings.
			userCar.setNeedUpload(source.readInt() == 1);
			
			// The logo is read last because it is written last.
			userCar.setCarLogo(source.readString());
			
			return userCar;
		}
		// Returns an array of nulls of the given size for Parcel to fill when reading arrays.
		public UserCar[] newArray(int size) {	
			return new UserCar[size];
		}
	};
}
