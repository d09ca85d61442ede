/*
 * Background worker that asks for a location fix and, when one arrives, sends the user's latitude
 * and longitude to the server. onHandleIntent registers this object as listener and starts
 * locating; onReceiveLocation stops locating and unregisters before uploading, so later fixes no
 * longer reach it.
 */
package com.jalvilix.yueyoo.service;

import android.app.IntentService;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;

public class UploadLocationService extends IntentService implements NetHelper.OnResponseListener, BDLocationListener {

	/**
	 * Read once in the constructor, so a user set afterwards is not seen by this instance.
	 */
	private MUser mUser;

	public UploadLocationService() {
		super("UploadLocationService");
		// 获取当前用户信息
		mUser = MApplication.getUser_2();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// 检测用户数据有效性
		if (mUser == null || mUser.getId() == 0) {
			return;
		}
		// 注册监听
		MApplication.registerLocationListener(this);
		MApplication.startLocation();
		MApplication.requestLocation();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// 关闭监听
		MApplication.stopLocation();
		MApplication.unRegisterLocationListener(this);

		if (location != null) {
			double lat = location.getLatitude();
			double lng = location.getLongitude();
			// 回传服务器更新自己的位置信息
			NetHelper.requestUpdateLocation(mUser.getId(), lat, lng, this);
		}
	}

	@Override
	public void onReceivePoi(BDLocation poiLocation) {
	}

	@Override
	public void OnResponse(Object tag, Object values) {

	}

}
