/** Stand-in for the Baidu map SDK: the shape of a Graphic. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 几何形状(折线)
 */
public class Geometry {
	private GeoPoint[] mPoints;

	public void setPolyLine(GeoPoint[] points) {
		mPoints = points;
	}
}
