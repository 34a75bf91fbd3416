/*
 * Holds only the nested Model, a serializable shop header made of id, names, address, coordinates,
 * contact, rating and distance. Its fields are private and are reached through getters and
 * setters. The no-argument constructor leaves every field at its default until the setters or Gson
 * fill it in.
 */
package com.solvolin.app.fragment;

import java.io.Serializable;

/**
 * The shop's main page; its Model is the shop header handed between the shop and service screens
 * (as a Gson string in intents).
 */
public class DetailMainFragment extends BaseFragment {

	public static class Model implements Serializable {
		/**
		 * A fixed serial version keeps serialized copies readable for as long as the set of fields
		 * stays compatible.
		 */
		private static final long serialVersionUID = 1L;

		private int id;
		private String creditrank;
		private String description;
		/**
		 * The coordinates are floats, which hold about seven significant digits, so a latitude
		 * near 31 keeps only about five decimal places.
		 */
		private float latitude;
		private float longitude;
		private String logo;
		private String opentime;
		private String picture;
		private String providerAddress;
		private String providerName;
		private String servicedescription;
		private String telephone;
		private float commentPoint;
		/**
		 * Only stored and returned here; its unit is whatever the code that fills it uses.
		 */
		private long distance;

		public Model() {
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getCreditrank() {
			return creditrank;
		}

		public void setCreditrank(String creditrank) {
			this.creditrank = creditrank;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public float getLatitude() {
			return latitude;
		}

		public void setLatitude(float latitude) {
			this.latitude = latitude;
		}

		public float getLongitude() {
			return longitude;
		}

		public void setLongitude(float longitude) {
			this.longitude = longitude;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public void setOpentime(String opentime) {
			this.opentime = opentime;
		}

		public void setPicture(String picture) {
			this.picture = picture;
		}

		public String getProviderAddress() {
			return providerAddress;
		}

		public void setProviderAddress(String providerAddress) {
			this.providerAddress = providerAddress;
		}

		public String getProviderName() {
			return providerName;
		}

		public void setProviderName(String providerName) {
			this.providerName = providerName;
		}

		public void setServicedescription(String servicedescription) {
			this.servicedescription = servicedescription;
		}

		public String getTelephone() {
			return telephone;
		}

		public void setTelephone(String telephone) {
			this.telephone = telephone;
		}

		public float getCommentPoint() {
			return commentPoint;
		}

		public void setCommentPoint(float commentPoint) {
			this.commentPoint = commentPoint;
		}

		public long getDistance() {
			return distance;
		}

		public void setDistance(long distance) {
			this.distance = distance;
		}
	}
}
