package com.jalvilix.yueyoo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalvilix.yueyoo.BackendTestBase;
import com.jalvilix.yueyoo.activity.MainActivity;
import com.jalvilix.yueyoo.db.MUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 任务28：主界面启动位置上传服务，定位后把位置传给服务器 */
public class LocationUploadJobTest extends BackendTestBase {

	@After
	public void noPosition() {
		System.clearProperty("yueyoo.location");
	}

	@Test
	public void mainScreenUploadsThePosition() throws Exception {
		MUser me = loginAs("walker", "行者");
		JSONObject user = backend.store().user(me.getId());

		// 没有定位结果时不上传
		runLocationService();
		settle();
		assertFalse(user.has("x"));

		System.setProperty("yueyoo.location", "30.25,120.16");
		runLocationService();
		waitUntil("the position upload", () -> user.has("x"));
		assertEquals(120.16, user.getDouble("x"), 1e-9);
		assertEquals(30.25, user.getDouble("y"), 1e-9);
	}

	/** 打开主界面，像 Android 那样运行它启动的位置上传服务 */
	private static void runLocationService() {
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent intent;
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!intent.getComponent().getClassName().equals(UploadLocationService.class.getName()));
		Robolectric.buildIntentService(UploadLocationService.class, intent).create().handleIntent();
	}
}
