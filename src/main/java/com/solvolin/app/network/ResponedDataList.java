/*
 * Parses paged list responses whose data holds a list and a pageInfo map. getList never returns
 * null: with no data it builds a fresh empty listdata whose totalPage and currentPage are 0, and
 * data itself stays null. The index and page getters read data directly.
 */
package com.solvolin.app.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResponedDataList {
    // 此格式的list数据类结果, data含list与pageInfo
    private String error_code;
    private String error_message;
    private listdata data;

    public class listdata {
        public List<Object> list;
        public Map<String, Object> pageInfo;
    }

    public String getErrCode() {
        return error_code;
    }

    public String getErrMsg() {
        return error_message;
    }

    public listdata getList() {
        listdata listdata1;
        if (data == null) {
            // 无数据时返回一个空列表, 不改动data
            listdata1 = new listdata();
            listdata1.list = new ArrayList<Object>();
            listdata1.list.clear();
            listdata1.pageInfo = new HashMap<String, Object>();
            listdata1.pageInfo.clear();
            listdata1.pageInfo.put("totalPage", 0);
            listdata1.pageInfo.put("currentPage", 0);
        } else {
            listdata1 = data;
        }
        return listdata1;
    }

    public boolean isOK() {
        return "0".equals(error_code);
    }

    public Object getListItemByIndex(int index) {
        if (data != null && data.list != null) {
            // An index at or past the size gives null, e.g. index 3 on a three-item list.
            if (data.list.size() > index) {
                return data.list.get(index);
            }
        }
        return null;
    }

    public int getPageCount() {
        if (data != null && data.pageInfo != null) {
            // Gson stores JSON numbers in an Object-typed map as Double, hence the cast; a
            // totalPage of 5 arrives as 5.0 and intValue turns it into 5.
            return ((Double) data.pageInfo.get("totalPage")).intValue();
        }
        return 0;
    }

    public int getPageNum() {
        if (data != null && data.pageInfo != null) {
            return ((Double) data.pageInfo.get("currentPage")).intValue();
        }
        return 0;
    }

}
