/*
 * Paging counters sent with list responses, such as page size, current page and row range.
 */
package com.solvolin.app.network.data;

public class PageInfo {
	public int pageSize;// 每页条数
	public int alarmCount;
	public int currentPage;// 当前页号
	public int totalPage;
	public int pageStartRow;
	public int pageEndRow;
}
