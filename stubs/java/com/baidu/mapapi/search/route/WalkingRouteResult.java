/*
 * Stand-in for the Baidu search SDK: the answer to a walking route search (never searched here).
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
