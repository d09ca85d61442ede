/** Stand-in for the Baidu map SDK: the map controller, keeping centre, zoom and span. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 地图控制器，记录中心点和缩放级别
 */
public class MapController {
	private GeoPoint mCenter;
	private int mZoom = 12;
	private int mLatSpan;
	private int mLonSpan;

	MapController() {
	}

	public void setZoom(int zoom) {
		mZoom = zoom;
	}

	/** 移动到某点(没有动画) */
	public void animateTo(GeoPoint point) {
		mCenter = point;
	}

	public void setCenter(GeoPoint point) {
		mCenter = point;
	}

	/** 缩放到能显示给定跨度(百万分之一度) */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mLatSpan = latSpanE6;
		mLonSpan = lonSpanE6;
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
	}

	public void setRotationGesturesEnabled(boolean enabled) {
	}

	public void setScrollGesturesEnabled(boolean enabled) {
	}

	public void setZoomGesturesEnabled(boolean enabled) {
	}

	/** 当前中心点，未设置时为 null */
	public GeoPoint getCenter() {
		return mCenter;
	}

	public int getZoom() {
		return mZoom;
	}

	public int getLatitudeSpan() {
		return mLatSpan;
	}

	public int getLongitudeSpan() {
		return mLonSpan;
	}
}
