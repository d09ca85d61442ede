/** Stand-in for the Baidu location SDK (LocSDK): the location callback (only what the app calls). */
package com.baidu.location;

/**
 * 定位结果回调，在主线程调用
 */
public interface BDLocationListener {
	/** 定位结果，没有位置时为 null */
	void onReceiveLocation(BDLocation location);

	/** 周边信息结果(本替身不调用) */
	void onReceivePoi(BDLocation poiLocation);
}
