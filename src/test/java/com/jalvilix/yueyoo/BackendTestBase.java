/*
 * A shared Robolectric base. A static block starts one Backend server per test JVM and points the
 * app's service system properties at its port. Helpers log a user in, run the main looper until a
 * condition holds, and build whichever activity the app started next. Before each test, media info
 * is registered for the default notification sound so the shadowed media player can play it.
 */
package com.jalvilix.yueyoo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;

import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MUser;

import backend.Backend;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * 测试基类：启动后台替身（系统属性 yueyoo.seed 可给种子文件），把应用的各个服务地址指向它；
 * 给设备一个默认通知铃声；等待后台任务和主线程。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {

	/**
	 * Static, so every subclass in the JVM shares one server and its store.
	 */
	protected static final Backend backend;

	static {
		try {
			String seed = System.getProperty("yueyoo.seed", "");
			// An unset or empty yueyoo.seed property passes null as the seed file.
			backend = Backend.start(0, seed.isEmpty() ? null : new java.io.File(seed));
		} catch (Exception e) {
			// Wrapping the failure makes class loading fail, so every subclass test errors instead
			// of running without a server.
			throw new ExceptionInInitializerError(e);
		}
		String host = "http://127.0.0.1:" + backend.getPort();
		// These properties are set before any test creates app objects. Only some of the values
		// get a trailing slash.
		System.setProperty("yueyoo.service.host", host + "/");
		System.setProperty("yueyoo.portrait.prefix", host);
		System.setProperty("yueyoo.sync.host", host + "/");
		System.setProperty("yueyoo.upload.service.host", host + "/");
		System.setProperty("yueyoo.photo.prefix", host + "/");
		System.setProperty("yueyoo.qiniu.host", host);
	}

	/** 设备的默认通知铃声（手机总有一个；宿主没有时 RingtoneManager.getRingtone 返回 null） */
	@Before
	public void notificationSound() {
		// Registers a 1000 ms duration with no preparation delay for the default notification URI,
		// so the shadowed player can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context(),
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** 主线程和后台任务一直跑，直到条件成立；10秒不成立则失败 */
	protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		// The deadline is 10 seconds in nanoseconds; nanoTime is monotonic, so clock changes do
		// not affect it.
		long end = System.nanoTime() + 10_000_000_000L;
		while (true) {
			// Idling runs posted callbacks, including results handed back from background threads,
			// before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.nanoTime() > end) {
				fail("timed out waiting for " + what);
			}
			// The sleep gives background threads time to post their results.
			Thread.sleep(20);
		}
	}

	/** 让已发出的请求回来（没有条件时等一会儿） */
	protected static void settle() throws Exception {
		// 25 rounds of 20 ms give background work about half a second. A final idle then runs
		// whatever arrived during the last sleep.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 在后台建一个自有账号用户，并作为应用的登录用户 */
	protected static MUser loginAs(String name, String nickname) throws Exception {
		// Adds a users row with the fixed password pw and copies its generated id into the MUser,
		// so the app and the store agree on the user.
		JSONObject row = backend.store().add("users",
				new JSONObject().put("name", name).put("pwd", "pw").put("nickname", nickname));
		MUser user = new MUser();
		user.setId(row.getLong("id"));
		user.setUserName(name);
		user.setPassword("pw");
		user.setNickName(nickname);
		MApplication.setUser(user);
		return user;
	}

	/** 应用下一个启动的界面，按Android的方式建立 */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// A missing intent or a different target class fails the test and reports what actually
		// started.
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		// setup takes the activity through create, start, resume and visible, as a real launch
		// would.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	protected static android.content.Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** 只回答查询的内容提供者（测试里的相册、通讯录） */
	protected abstract static class QueryProvider extends android.content.ContentProvider {
		/**
		 * Subclasses supply only query. Every write operation is a no-op that returns null or 0.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
