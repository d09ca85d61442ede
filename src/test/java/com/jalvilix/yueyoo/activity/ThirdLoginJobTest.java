/*
 * Covers QQ and Weibo login. ShareSDK.placeAccount presets the profile each platform returns, and
 * signOut clears both after every test. A new QQ user is sent to the info form, which rejects an
 * empty email, registers the user and returns RESULT_OK. The login screen then opens main, posts
 * an install message to QZone and saves the user locally. An existing Weibo user whose sinaid is
 * already in the store goes straight to main without the form.
 */
package com.jalvilix.yueyoo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.jalvilix.yueyoo.BackendTestBase;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.DBHelper;
import com.jalvilix.yueyoo.db.MUser;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 任务3：QQ、新浪登录与注册 */
public class ThirdLoginJobTest extends BackendTestBase {

	@After
	public void signOut() {
		ShareSDK.placeAccount(QZone.NAME, null);
		ShareSDK.placeAccount(SinaWeibo.NAME, null);
	}

	@Test
	public void newQQUserCompletesInfoThenOpensMain() throws Exception {
		HashMap<String, Object> qq = new HashMap<String, Object>();
		qq.put("nickname", "小Q");
		// No openid is given on its own; the registered row's qqid is later looked up as the
		// segment that appears in this avatar URL.
		qq.put("figureurl_qq_2", "http://qzapp.qlogo.cn/qzapp/100/OPENID7/100");
		ShareSDK.placeAccount(QZone.NAME, qq);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_by_qq).performClick();
		waitUntil("the form", () -> shadowOf(login).peekNextStartedActivity() != null);
		final CompleteUserInfoActivity form = next(login, CompleteUserInfoActivity.class);
		form.findViewById(R.id.btn_complete).performClick();
		// With every field empty, email is the first one refused.
		assertEquals("请填写邮箱", ShadowToast.getTextOfLatestToast());

		((EditText) form.findViewById(R.id.autoComplete_email)).setText("q7@qq.com");
		((EditText) form.findViewById(R.id.et_complete_nickname)).setText("小Q七");
		((EditText) form.findViewById(R.id.et_complete_dream_place)).setText("丽江");
		form.findViewById(R.id.btn_complete).performClick();
		// Registration finishes the form; polling isFinishing waits for the backend reply.
		waitUntil("the registration", form::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		JSONObject row = backend.store().findAll("users", "qqid", "OPENID7").get(0);
		assertEquals("q7@qq.com", row.getString("email"));

		// The form's result is handed back to login by hand, since the test built the two
		// activities separately.
		shadowOf(login).receiveResult(form.getIntent(), Activity.RESULT_OK, null);
		assertEquals(MainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// Right after a new QQ registration a share is posted to QZone, and the "qzone" config
		// flag becomes "true".
		assertTrue(ShareSDK.getLastShareParams(QZone.NAME).text.startsWith("我刚安装了#约游#APP"));
		assertEquals("true", MApplication.getShardConfig("qzone"));
		MUser saved = DBHelper.loadUser();
		assertEquals(row.getLong("id"), (long) saved.getId());
		assertEquals("OPENID7", saved.getQqID());
	}

	@Test
	public void existingSinaUserGoesStraightToMain() throws Exception {
		// A users row with this sinaid already exists, so the login matches it and the saved local
		// user must carry the same id.
		long id = backend.store().add("users", new JSONObject().put("sinaid", "sina42").put("nickname", "微博友"))
				.getLong("id");
		HashMap<String, Object> sina = new HashMap<String, Object>();
		sina.put("id", "sina42");
		sina.put("name", "微博友");
		sina.put("profile_image_url", "http://tp1.sinaimg.cn/42/50/1");
		ShareSDK.placeAccount(SinaWeibo.NAME, sina);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_by_sina).performClick();
		waitUntil("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// Weibo login sets its own "sina" flag in the shared config.
		assertEquals("true", MApplication.getShardConfig("sina"));
		MUser saved = DBHelper.loadUser();
		assertEquals(id, (long) saved.getId());
		assertEquals("sina42", saved.getSinaID());
	}
}
