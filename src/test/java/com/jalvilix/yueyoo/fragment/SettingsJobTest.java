package com.jalvilix.yueyoo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jalvilix.yueyoo.BackendTestBase;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.AboutUsActivity;
import com.jalvilix.yueyoo.activity.ActivityContainer;
import com.jalvilix.yueyoo.activity.ActivitySetting;
import com.jalvilix.yueyoo.activity.FeedbackActivity;
import com.jalvilix.yueyoo.activity.LoginActivity;
import com.jalvilix.yueyoo.activity.MainActivity;
import com.jalvilix.yueyoo.activity.UserAgreement;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.DBHelper;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.widget.TitleBar;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 任务5：设置 */
public class SettingsJobTest extends BackendTestBase {

	@Test
	public void settingsFromMineTab() throws Exception {
		MUser me = loginAs("setter", "设置者");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.settings).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.y_my_setting).performClick();
		final ActivityContainer box = next(main, ActivityContainer.class);

		CheckBox wifi = (CheckBox) box.findViewById(R.id.cb_upload_wifi);
		assertFalse(wifi.isChecked());
		wifi.performClick();
		assertTrue(MApplication.isWifiUpload());

		File cached = new File(box.getCacheDir(), "portrait/a.jpg");
		cached.getParentFile().mkdirs();
		cached.createNewFile();
		box.findViewById(R.id.clear_cache).performClick();
		assertFalse(cached.exists());
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());

		box.findViewById(R.id.edit_check).performClick();
		waitUntil("the version answer", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		box.findViewById(R.id.about_us).performClick();
		assertStarted(box, AboutUsActivity.class);

		box.findViewById(R.id.feedback).performClick();
		final FeedbackActivity feedback = next(box, FeedbackActivity.class);
		TitleBar bar = (TitleBar) feedback.findViewById(R.id.title_bar);
		bar.getChildAt(2).performClick();
		assertEquals("请填写你宝贵的意见", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.feed_back_content)).setText("很好用");
		bar.getChildAt(2).performClick();
		waitUntil("the feedback", feedback::isFinishing);
		assertEquals("谢谢参与", ShadowToast.getTextOfLatestToast());
		assertEquals("很好用",
				backend.store().findAll("feedbacks", "userID", me.getId()).get(0).getString("content"));

		box.findViewById(R.id.about_agreement).performClick();
		assertStarted(box, UserAgreement.class);

		box.findViewById(R.id.btn).performClick();
		assertStarted(box, LoginActivity.class);
		assertTrue(box.isFinishing());
		assertNull(DBHelper.loadUser());
	}

	/** ActivitySetting（同一设置界面）的用户协议一项 */
	@Test
	public void activitySettingOpensAgreement() {
		ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
		setting.findViewById(R.id.about_agreement).performClick();
		assertStarted(setting, UserAgreement.class);
	}

	private static void assertStarted(Activity from, Class<?> expected) {
		assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}
}
