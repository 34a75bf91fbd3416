/*
 * Base for paged responses: subclasses expose their items through getList, and getTotalCount is 0
 * unless overridden.
 */
package com.solvolin.app.network;

import com.solvolin.app.network.respond.RespondData;

import java.util.List;

/*
 * 需要翻页的基类RespondData
 */
public abstract class BaseListRespondData extends RespondData{
	public abstract List<?> getList();

	public int getTotalCount() {
		return 0;
	}
}
