/** Stand-in for the Baidu map SDK: the map engine handle (nothing to start here). */
package com.baidu.mapapi;

import android.content.Context;

/**
 * 地图引擎，本替身只作为 MKSearch.init 的参数
 */
public class BMapManager {

	public BMapManager(Context context) {
	}
}
