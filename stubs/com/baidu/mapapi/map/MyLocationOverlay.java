/** Stand-in for the Baidu map SDK: the "my location" overlay, keeping its data. */
package com.baidu.mapapi.map;

/**
 * 我的位置图层
 */
public class MyLocationOverlay extends Overlay {
	private LocationData mData;

	public MyLocationOverlay(MapView mapView) {
	}

	/**
	 * No compass is shown here.
	 */
	public void enableCompass() {
	}

	public void setData(LocationData data) {
		mData = data;
	}

	public LocationData getData() {
		return mData;
	}
}
