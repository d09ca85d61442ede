/** Stand-in for the Baidu map SDK: the result of a geocode search. */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 地址检索结果
 */
public class MKAddrInfo {
	/** 地理编码(地址→坐标) */
	public static final int MK_GEOCODE = 0;

	/** 结果类型 */
	public int type;
	/** 地址对应的坐标 */
	public GeoPoint geoPt;
}
