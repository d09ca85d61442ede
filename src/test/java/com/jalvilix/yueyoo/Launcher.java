/*
 * Runs the app as if it were tapped from the launcher. It resolves the launcher activity and
 * builds it, then keeps idling the main looper and following each started activity. It stops when
 * nothing new has started for three seconds, or after thirty seconds in total. Finally it prints
 * the class name of the last activity and the visible text of its window.
 */
package com.jalvilix.yueyoo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * 启动命令（./start）的宿主部分：像 Android 那样从桌面图标启动应用，跟随它打开的界面，
 * 打印最后落到的界面（类名和看得见的文字）。不属于测试集（名字不以 Test 结尾）。
 */
public class Launcher extends BackendTestBase {

	@Test
	public void launch() throws Exception {
		System.out.println("backend stand-in on http://127.0.0.1:" + backend.getPort() + "/");
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context().getPackageName());
		List<ResolveInfo> launchers = context().getPackageManager().queryIntentActivities(main, 0);
		// Takes the first resolved launcher activity; an empty result throws here.
		Activity current = start(main.setClassName(context(), launchers.get(0).activityInfo.name));
		long quietSince = System.nanoTime();
		long end = quietSince + 30_000_000_000L;
		// The quiet timer restarts with each new activity, so a chain of redirects keeps the loop
		// going, up to the 30-second cap.
		while (System.nanoTime() - quietSince < 3_000_000_000L && System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(current).getNextStartedActivity();
			// Intents without a component, such as implicit ones, are ignored.
			if (next != null && next.getComponent() != null) {
				current = start(next);
				quietSince = System.nanoTime();
			}
			Thread.sleep(20);
		}
		System.out.println("landed on: " + current.getClass().getName());
		printTexts(current.getWindow().getDecorView());
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		System.out.println("start: " + intent.getComponent().getClassName());
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void printTexts(View view) {
		// A hidden view is skipped together with its whole subtree, since isShown also checks
		// ancestors.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
