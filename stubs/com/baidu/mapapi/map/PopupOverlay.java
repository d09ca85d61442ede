/** Stand-in for the Baidu map SDK: a popup shown over a map point (kept, not drawn). */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 弹出窗图层
 */
public class PopupOverlay extends Overlay {
	private GeoPoint mPoint;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
	}

	/** 在某点上方 yOffset 像素处显示图片 */
	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		// Bitmap and yOffset are ignored; only the point is kept.
		mPoint = point;
	}

	/** 显示位置，未显示时为 null */
	public GeoPoint getPoint() {
		return mPoint;
	}
}
