/** Stand-in for the Baidu location SDK (LocSDK): a device stand-in reporting the position set in the system property yueyoo.location. */
package com.baidu.location;

import java.util.ArrayList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 定位客户端。位置取自系统属性 yueyoo.location ("纬度,经度" 或 "纬度,经度,地址")，
 * 没有设置或格式不对时回调 null
 */
public class LocationClient {
	public static final String LOCATION_PROPERTY = "yueyoo.location";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private boolean mStarted;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		synchronized (mListeners) {
			if (listener != null && !mListeners.contains(listener)) {
				mListeners.add(listener);
			}
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		synchronized (mListeners) {
			mListeners.remove(listener);
		}
	}

	public void start() {
		// Unlike LocSDK, start only sets a flag here: no location service runs and nothing is
		// reported until requestLocation.
		mStarted = true;
	}

	public void stop() {
		mStarted = false;
	}

	/** 请求一次定位，结果在主线程发给每个已注册的监听；未 start 时不做任何事 */
	public void requestLocation() {
		if (!mStarted) {
			return;
		}
		final BDLocation location = readLocation();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// 回调中会注销监听，所以遍历副本
				ArrayList<BDLocationListener> listeners;
				synchronized (mListeners) {
					listeners = new ArrayList<BDLocationListener>(mListeners);
				}
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	/** 读取设置的位置，没有时返回 null */
	private static BDLocation readLocation() {
		String value = System.getProperty(LOCATION_PROPERTY);
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		String[] parts = value.split(",", 3);
		if (parts.length < 2) {
			return null;
		}
		try {
			double lat = Double.parseDouble(parts[0].trim());
			double lng = Double.parseDouble(parts[1].trim());
			String address = parts.length > 2 ? parts[2].trim() : null;
			return new BDLocation(lat, lng, address);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
