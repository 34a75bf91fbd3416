/*
 * Stand-in for the Baidu map SDK: a point of interest tapped on the map. The stand-in map has
 * no points of interest, so none is ever passed.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
