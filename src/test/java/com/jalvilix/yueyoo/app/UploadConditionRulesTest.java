/*
 * Checks MApplication.checkUploadCondition against network states set through Robolectric's
 * ConnectivityManager shadow. It returns 1 when there is no active network or the network is not
 * connected, and 2 when the wifi-only setting is on and the active network is mobile; otherwise it
 * returns 0. The steps run in sequence on one shadow, so each assertion depends on the network and
 * setting left by the steps before it.
 */
package com.jalvilix.yueyoo.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** 上传条件：0 马上上传，1 没有网络，2 设了只用WIFI而不是WIFI */
@RunWith(RobolectricTestRunner.class)
public class UploadConditionRulesTest {

	@Test
	public void uploadConditionFollowsNetworkAndWifiSetting() {
		ShadowConnectivityManager net = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, true);
		NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, true);

		// A null active network counts as no network.
		net.setActiveNetworkInfo(null);
		assertEquals(1, MApplication.checkUploadCondition());
		// A wifi network that is present but disconnected also gives 1; only a connected network
		// allows upload.
		net.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, false));
		assertEquals(1, MApplication.checkUploadCondition());
		net.setActiveNetworkInfo(mobile);
		assertEquals(0, MApplication.checkUploadCondition());

		MApplication.setWifiUpload(true);
		// The setting is stored in shared config as the string "true", not as a boolean.
		assertEquals("true", MApplication.getShardConfig("wifi_upload"));
		assertEquals(2, MApplication.checkUploadCondition());
		net.setActiveNetworkInfo(wifi);
		assertEquals(0, MApplication.checkUploadCondition());
		// Turning the setting off makes mobile give 0 again, so the 2 above came only from the
		// setting.
		MApplication.setWifiUpload(false);
		net.setActiveNetworkInfo(mobile);
		assertEquals(0, MApplication.checkUploadCondition());
	}

	/**
	 * Both the detailed state and the coarse state follow connected; the subtype is 0 and the
	 * network is always marked available.
	 */
	private static NetworkInfo network(int type, boolean connected) {
		return ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, type,
				0, true, connected ? State.CONNECTED : State.DISCONNECTED);
	}
}
