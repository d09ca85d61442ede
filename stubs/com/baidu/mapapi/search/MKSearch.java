/** Stand-in for the Baidu map SDK: the search service; geocode answers from the small place table in Places. */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 检索服务。geocode 在 Places 表中查找地名，结果在主线程回调
 */
public class MKSearch {
	/** 地名不在表中时的错误号 */
	public static final int ERROR_NOT_FOUND = 100;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MKSearchListener mListener;

	public void init(BMapManager manager, MKSearchListener listener) {
		mListener = listener;
	}

	/** 地理编码：地名可以在任一参数中(例如 geocode("杭州", "西湖")) */
	public void geocode(String address, String city) {
		final MKSearchListener listener = mListener;
		if (listener == null) {
			return;
		}
		// Only names in Places resolve, and no Baidu server is asked; for example, 西湖 gives
		// GeoPoint(30246000,120150000), and other names give ERROR_NOT_FOUND.
		final Places.Place place = Places.find(address, city);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (place == null) {
					listener.onGetAddrResult(null, ERROR_NOT_FOUND);
					return;
				}
				MKAddrInfo info = new MKAddrInfo();
				info.type = MKAddrInfo.MK_GEOCODE;
				info.geoPt = new GeoPoint((int) Math.round(place.latitude * 1e6),
						(int) Math.round(place.longitude * 1e6));
				listener.onGetAddrResult(info, 0);
			}
		});
	}
}
