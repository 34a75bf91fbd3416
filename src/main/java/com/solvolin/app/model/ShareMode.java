/*
 * Holds one shared post with its author, cleaning up text on demand. Getters mask the phone
 * number, split the comma-separated image and thumbnail fields into lists, and turn the level code
 * into a job title.
 */
package com.solvolin.app.model;

import com.solvolin.utils.LibraryUtils;

import java.util.ArrayList;

public class ShareMode {
	public int id = 0;
	public String title = ""; // "Title": "回炉作业",
	private String content = ""; // "Content"
	public String getdate = "";// "GetDate": "2014-03-28",
	public long userId = 0;// "UserId": 14,
	public int praise_num = 0;// "praise_num": 2,
	public int discuss_num = 0;// "discuss_num": 0,
	public String image = "";// "Image": 逗号分隔的图片地址
	public String thumbnail = "";// "thumbnail": 逗号分隔的缩略图地址
	public int empty = 2;// "empty": 2
	public String username = "";
	public String number = "";
	public int occupation_level = 0;
	public String provider_name = "";
	public String icon = "";

	/**
	 * Null content becomes "", and LibraryUtils.replaceBlank is applied and stored back on every
	 * call.
	 */
	public String getContent() {
		if (content == null) {
			content = "";
		}
		content = LibraryUtils.replaceBlank(content);
		return content;
	}

	/**
	 * A number shorter than 11 characters is padded with "0000" until it is long enough. Then
	 * characters 3 to 6 are replaced by "****", so "13812345678" becomes "138****5678". An empty
	 * number is padded to twelve zeros and gives "000****0000".
	 */
	public String getNumber() {
		while (number.length() < 11) {
			number = number + "0000";
		}
		StringBuilder builder = new StringBuilder();
		builder.append(number.substring(0, 3));
		builder.append("****");
		builder.append(number.substring(7, 11));
		return builder.toString();
	}

	private ArrayList<String> imgUrlList;
	private ArrayList<String> imgMinUrlList;

	/**
	 * Splits image on commas once and caches the list; empty pieces are kept, so "" gives a list
	 * holding one empty string.
	 */
	public ArrayList<String> getImgUrlList() {
		if (imgUrlList == null) {
			imgUrlList = new ArrayList<String>();
			if(image == null){
				return imgUrlList;
			}
			String[] urlList = image.split(",");
			for (int i = 0; i < urlList.length; i++) {
				imgUrlList.add(urlList[i]);
			}
		}
		return imgUrlList;
	}

	/**
	 * A null thumbnail makes this return the very same list as getImgUrlList; otherwise thumbnail
	 * is split on commas the same way.
	 */
	public ArrayList<String> getImgMinUrlList() {
		if (imgMinUrlList == null) {
			if(thumbnail == null){
				imgMinUrlList = getImgUrlList();
				return imgMinUrlList;
			}
			imgMinUrlList = new ArrayList<String>();
			String[] urlList = thumbnail.split(",");
			for (int i = 0; i < urlList.length; i++) {
				imgMinUrlList.add(urlList[i]);
			}
		}
		return imgMinUrlList;
	}

	/**
	 * Levels 1 to 4 map to job titles, and any other value gives an empty string.
	 */
	public String getOccupationLevel() {
		String retStr = "";
		switch (occupation_level) {
		case 3:
			retStr = "技师";
			break;
		case 2:
			retStr = "高级技工";
			break;
		case 1:
			retStr = "中级技工";
			break;
		case 4:
			retStr = "高级技师";
			break;
		default:
		}
		return retStr;
	}
}
