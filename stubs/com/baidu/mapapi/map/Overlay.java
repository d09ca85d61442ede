/** Stand-in for the Baidu map SDK: the base of the map overlays kept by MapView. */
package com.baidu.mapapi.map;

/**
 * 地图图层基类
 */
public class Overlay {
}
