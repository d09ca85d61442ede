/** Stand-in for the Baidu map SDK: the data of MyLocationOverlay. */
package com.baidu.mapapi.map;

/**
 * 我的位置数据
 */
public class LocationData {
	public double latitude;
	public double longitude;
	/** 精度(米) */
	public float accuracy;
	/** 方向 */
	public float direction;
}
