package com.solvolin.app.utils;

/**
 * 接口集合
 *
 */
public class PublicTypeList {
	/**
	 * Case matters: several field names differ from their values, e.g. AppTechnicianList holds
	 * "appTechnicianList". The values are what the code uses.
	 */
	public static final String appSave = "appSave";//增加举报和评论的
	public static final String AppTechnicianList = "appTechnicianList";//附近保养师
	public static final String technicianFault = "technicianFault";//查询故障条目
	public static final String addOne = "addOne";//查询故障
	public static final String AppProviderList = "appProviderList";//附近保养店铺
	public static final String collectList = "collectList";//收藏列表
	public static final String collectAdd = "collectAdd";//收藏的
	public static final String collectRemove = "collectRemove";//取消收藏的
	public static final String collect = "collect";//收藏
	public static final String addCommentProvidr = "addCommentProvidr";//评论供应商

	public static final String ChatList = "chatList";//消息列表
	public static final String listChat = "listChat";//聊天记录
	public static final String addChat = "addChat";// 发送消息
	public static final String delChat = "delChat";// 删除聊天record
	public static final String complaintsHot = "complaintsHot";// 投诉热度
	public static final String myList = "myList";// 数据列表

}
