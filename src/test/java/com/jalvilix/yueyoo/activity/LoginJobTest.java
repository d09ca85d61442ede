/*
 * Logs in with an own account through the login form. A wrong password must toast and start
 * nothing; the right one must open the main screen, finish the form, and save the user locally.
 * The saved password must be kept but must not contain the Base64 of what was typed.
 */
package com.jalvilix.yueyoo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.widget.EditText;

import com.jalvilix.yueyoo.BackendTestBase;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.db.DBHelper;
import com.jalvilix.yueyoo.db.MUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 任务2：自有账号登录 */
public class LoginJobTest extends BackendTestBase {

	@Test
	public void wrongPasswordToastsThenLoginStoresUserAndOpensMain() throws Exception {
		long id = backend.store().add("users", new JSONObject().put("name", "mengyou").put("pwd", "secret")
				.put("nickname", "梦游")).getLong("id");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_by_my).performClick();
		final LoginByMengyou form = next(login, LoginByMengyou.class);
		((EditText) form.findViewById(R.id.et_login_user)).setText("mengyou");
		EditText psw = (EditText) form.findViewById(R.id.et_login_psw);
		psw.setText("wrong");
		form.findViewById(R.id.btn_login).performClick();
		waitUntil("the toast", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// getNextStartedActivity returns null here, so a failed login opens no screen.
		assertNull(shadowOf(form).getNextStartedActivity());

		psw.setText("secret");
		form.findViewById(R.id.btn_login).performClick();
		// peek leaves the intent queued, so the next line can still take it.
		waitUntil("the main screen", () -> shadowOf(form).peekNextStartedActivity() != null);
		Intent main = shadowOf(form).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(form.isFinishing());
		// The saved user matches the backend row's id, nickname and login name.
		MUser saved = DBHelper.loadUser();
		assertEquals(id, (long) saved.getId());
		assertEquals("梦游", saved.getNickName());
		assertEquals("mengyou", saved.getUserName());
		// 存的密码非空（自动登录要），但不是可还原的编码
		assertFalse(saved.getPassword().isEmpty());
		assertFalse(saved.getPassword().contains(Base64.encodeToString("secret".getBytes("UTF-8"), Base64.NO_WRAP)));
	}
}
