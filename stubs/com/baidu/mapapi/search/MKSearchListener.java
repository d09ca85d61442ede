/** Stand-in for the Baidu map SDK: the callbacks of MKSearch (only onGetAddrResult is answered here). */
package com.baidu.mapapi.search;

/**
 * 检索结果回调，在主线程调用；error 为 0 表示成功
 */
public interface MKSearchListener {
	void onGetPoiDetailSearchResult(int type, int error);

	void onGetAddrResult(MKAddrInfo result, int error);

	void onGetBusDetailResult(MKBusLineResult result, int error);

	void onGetDrivingRouteResult(MKDrivingRouteResult result, int error);

	void onGetPoiResult(MKPoiResult result, int type, int error);

	void onGetSuggestionResult(MKSuggestionResult result, int error);

	void onGetTransitRouteResult(MKTransitRouteResult result, int error);

	void onGetWalkingRouteResult(MKWalkingRouteResult result, int error);

	void onGetShareUrlResult(MKShareUrlResult result, int type, int error);
}
