/*
 * Response model for a list of shops, in which data holds paging info and a list of ShopData
 * entries. ShopData's getters clean up raw strings lazily, caching split arrays and parsed numbers
 * on the first call.
 */
package com.solvolin.app.network.data;

import android.text.TextUtils;

import com.solvolin.app.network.respond.RespondData;

import java.util.List;

public class FindShopData extends RespondData {
	public class ShopData {
		public int id;
		public String providerName;
		public String chaintype = ""; // 4s
		public String logo; // 4s logo
		public String providerAddress = ""; // 地址
		public String qualification = ""; // 资质
		public double latitude; // 纬度
		public double longitude; // 经度
		public String telephone; // 电话
		public String picture; // 图片
		public double creditrank; // 信用等级
		private String grade; // 以分号分隔的评分
		public String commentNum;//点评数目
		private String sort = "";//排序号
		/**
		 * -1 marks the value as not yet parsed; getSort parses again whenever the cached value is
		 * 0 or below.
		 */
		private int sortInt = -1;
		public String getCommentNum() {
			if(TextUtils.isEmpty(commentNum)){
				commentNum = "0";
			}
			return commentNum;
		}
		public int getSort(){
			// A missing or non-numeric sort becomes 1, so "" or "x" gives 1. A parsed "0" or
			// negative value is returned, but it is parsed again on the next call.
			if(sortInt<=0){
				try {
					sortInt = Integer.parseInt(sort);
				} catch (Exception e) {
					sortInt = 1;
				}
			}
			
			return sortInt;
		}
		private String look;// 服务项目
		public int distance; // distance

		public String getGrade() {
			// Strips spaces in place, so getGrades later splits the cleaned string.
			if(grade!=null){
				grade = grade.replace(" ", "");
			}
			return grade;
		}

		private String[] grades;
		public String[] getGrades() {
			// The split is done once: grade "4; 5;3" becomes "4;5;3" and then {"4","5","3"}. A
			// null or blank grade gives an empty array, never null.
			if(grades==null){
				grades = new String[0];
				if(grade!=null){
					grade = grade.replace(" ", "");
					if(!grade.equals("")){
						grades = grade.split(";");
					}
				}
			}
			
			return grades;
		}

		private String[] serviceMarks;
		public String[] getServicemark() {
			// Same caching as getGrades, applied to look: "wash; wax" gives {"wash","wax"}.
			if(serviceMarks==null){
				serviceMarks = new String[0];
				if(look != null){
					look = look.replace(" ", "");
					if(!look.equals("")){
						serviceMarks = look.split(";");
					}
				}
			}
			
			return serviceMarks;
			
		}

	}

	public class MapList {
		public PageInfo pageInfo;

		public List<ShopData> list;
	}

	public MapList data;
}
