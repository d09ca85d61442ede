/*
 * Checks what the splash screen starts. On a first launch it opens the guide and stores
 * IsFirstStart as "false"; a second launch with no saved user then opens login. When the backend
 * lists a newer version, an update dialog shows the version's content, and its positive button
 * starts a VIEW intent and finishes the splash.
 */
package com.jalvilix.yueyoo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.jalvilix.yueyoo.BackendTestBase;
import com.jalvilix.yueyoo.app.MApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** 任务1：启动 */
public class StartJobTest extends BackendTestBase {

	@Test
	public void firstStartOpensWhatsnewThenLoginWithNoSavedUser() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The next screen is started asynchronously, so the test polls for it before reading it.
		waitUntil("the guide", () -> shadowOf(splash).peekNextStartedActivity() != null);
		next(splash, Whatsnew.class);
		// The flag is stored as the string "false", which is what makes the second launch skip the
		// guide.
		assertEquals("false", MApplication.getShardConfig("IsFirstStart"));

		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitUntil("the login", () -> shadowOf(again).peekNextStartedActivity() != null);
		next(again, LoginActivity.class);
	}

	@Test
	public void offeredUpdateOpensTheDownload() throws Exception {
		// The version row's content is expected verbatim as the dialog message.
		JSONObject version = backend.store().add("versions",
				new JSONObject().put("number", "99").put("content", "新版更快"));
		try {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			waitUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("新版更快", shadowOf(dialog).getMessage().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idling runs the work posted by the button click before the started intent is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(Intent.ACTION_VIEW, shadowOf(splash).getNextStartedActivity().getAction());
			assertTrue(splash.isFinishing());
		} finally {
			// The version row is removed under the store lock in finally, so other tests on the
			// same backend are not offered an update even when this one fails.
			synchronized (backend.store()) {
				backend.store().table("versions").remove(version);
			}
		}
	}
}
