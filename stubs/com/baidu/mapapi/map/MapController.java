/** Stand-in for the Baidu map SDK: the map controller, keeping its centre. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 地图控制器，记录中心点
 */
public class MapController {
	private GeoPoint mCenter;

	MapController() {
	}

	/**
	 * Ignored here, though Baidu's controller applies them; only the centre is kept.
	 */
	public void setZoom(int zoom) {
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
}
