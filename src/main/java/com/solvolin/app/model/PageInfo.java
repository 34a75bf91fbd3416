package com.solvolin.app.model;

/**
 * Paging info. In the sample, page 3 of 3 with page size 20 covers rows 41–60.
 */
public class PageInfo {
	public int pageSize;
	public int currentPage;
	public int totalPage;
	public int alarmCount;	//非BaseRequstJson类字段
	public int pageStartRow;
	public int pageEndRow;	
//	"pageSize":20,
//	"currentPage":3,
//	"totalPage":3,
//	"pageStartRow":41,
//	"pageEndRow":60
}
