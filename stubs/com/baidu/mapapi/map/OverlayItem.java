/** Stand-in for the Baidu map SDK: one marker of an ItemizedOverlay. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 标注点
 */
public class OverlayItem {
	private final GeoPoint mPoint;
	private final String mTitle;

	/**
	 * Drops snippet, which Baidu's OverlayItem keeps.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}
}
