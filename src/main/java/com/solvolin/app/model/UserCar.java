/*
 * Holds one user's car record, with brand and model ids and names, engine and frame numbers,
 * purchase date, plate, mileage, a transmission flag, an upload flag and a logo, so it can be
 * passed between Android components as a Parcelable. writeToParcel flattens the fields in a fixed
 * order, and CREATOR.createFromParcel rebuilds a new instance by reading them back in exactly that
 * order through the setters. Booleans travel as ints, with 1 for true and 0 for false. Adding or
 * reordering a field means changing both methods at the same position, or every later field is
 * read into the wrong property.
 */
package com.solvolin.app.model;

import android.os.Parcel;
import android.os.Parcelable;

/*
 * 用户的车信息
 */
public class UserCar implements Parcelable {
	private String brandid;// 品牌id
	private String modelid;// 型号id

	private String carEngineNo;// 车发动机
	private String purchaseTime;// 购买时间 2000-01-01
	private String carStructureNo;// 车架号
	private String userName;
	private boolean auto;// 是否自动挡
	private String brand;// 品牌
	private String model;// 型号
	private String mileage;// 里程
	private String carPlateNo;// 车牌
	private boolean needUpload;
	private String carLogo;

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

	public void setCarLogo(String carLogo) {
		this.carLogo = carLogo;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel carries only strings and ints, with no file descriptors.
		return 0;
	}

	/**
	 * Used by Android to rebuild instances from a Parcel; it must stay public static and named
	 * CREATOR for the framework to find it.
	 */
	public static final Creator<UserCar> CREATOR = new Creator<UserCar>() {
		@Override
		public UserCar[] newArray(int size) {
			return new UserCar[size];
		}

		@Override
		public UserCar createFromParcel(Parcel source) {
			// Starts from an empty instance and fills it with setters, so every field is set from
			// the parcel and none keeps a default.
			UserCar car = new UserCar();
			car.setBrandid(source.readString());
			car.setModelid(source.readString());
			car.setCarEngineNo(source.readString());
			car.setPurchaseTime(source.readString());
			car.setCarStructureNo(source.readString());
			car.setUserName(source.readString());
			// Any int other than 1 reads as false, so a written 0 and any unexpected value both
			// give a manual-transmission car.
			car.setAuto((source.readInt()==1)?true:false);
			car.setBrand(source.readString());
			car.setModel(source.readString());
			car.setMileage(source.readString());
			car.setCarPlateNo(source.readString());
			// Read at the same position where writeToParcel writes needUpload, between the plate
			// and the logo.
			car.setNeedUpload(source.readInt()==1?true:false);
			car.setCarLogo(source.readString());
			return car;
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the read contract for createFromParcel: the strings come first,
		// then the auto flag as an int, then four more strings, the needUpload int, and the logo
		// last.
		dest.writeString(brandid);
		dest.writeString(modelid);
		dest.writeString(carEngineNo);
		dest.writeString(purchaseTime);
		dest.writeString(carStructureNo);
		dest.writeString(userName);
		dest.writeInt(auto?1:0);
		dest.writeString(brand);
		dest.writeString(model);
		dest.writeString(mileage);
		dest.writeString(carPlateNo);
		dest.writeInt(needUpload?1:0);
		dest.writeString(carLogo);
	}
	
}
