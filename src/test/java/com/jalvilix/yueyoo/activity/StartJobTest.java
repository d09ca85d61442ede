package com.jalvilix.yueyoo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.jalvilix.yueyoo.BackendTestBase;
import com.jalvilix.yueyoo.app.MApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 任务1：启动 */
public class StartJobTest extends BackendTestBase {

	@Test
	public void firstStartOpensWhatsnewThenLoginWithNoSavedUser() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitUntil("the guide", () -> shadowOf(splash).peekNextStartedActivity() != null);
		next(splash, Whatsnew.class);
		assertEquals("false", MApplication.getShardConfig("IsFirstStart"));

		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitUntil("the login", () -> shadowOf(again).peekNextStartedActivity() != null);
		next(again, LoginActivity.class);
	}
}
