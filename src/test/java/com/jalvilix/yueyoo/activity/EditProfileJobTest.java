/*
 * Edits the profile from the main menu's edit icon. It checks that a blank nickname is refused
 * with a toast. A valid save with a new nickname, male sex and dream place must finish the screen
 * with a success toast. It must update the backend row, the in-memory user and the local database.
 */
package com.jalvilix.yueyoo.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.RadioButton;

import com.jalvilix.yueyoo.BackendTestBase;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.DBHelper;
import com.jalvilix.yueyoo.db.MUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 任务4：修改自己的资料 */
public class EditProfileJobTest extends BackendTestBase {

	@Test
	public void menuEditIconEditsProfile() throws Exception {
		MUser me = loginAs("editor", "旧昵称");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_menu_edit).performClick();
		final EditUserInfoActivity edit = next(main, EditUserInfoActivity.class);
		EditText nick = (EditText) edit.findViewById(R.id.edit_info_nickname);
		assertEquals("旧昵称", nick.getText().toString());
		// A single space counts as no nickname.
		nick.setText(" ");
		edit.findViewById(R.id.edit_info_save).performClick();
		assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());

		nick.setText("新昵称");
		((RadioButton) edit.findViewById(R.id.edit_info_sex_male)).setChecked(true);
		((EditText) edit.findViewById(R.id.edit_info_dream_place)).setText("大理");
		edit.findViewById(R.id.edit_info_save).performClick();
		// Saving goes to the backend, so the test waits for the screen to finish before checking.
		waitUntil("the save", edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		JSONObject row = backend.store().user(me.getId());
		assertEquals("新昵称", row.getString("nickname"));
		// The male button is stored as the string "1".
		assertEquals("1", row.getString("sex"));
		assertEquals("大理", row.getString("dreamsPlace"));
		// Both the application's cached user and the local database copy must show the new values,
		// not only the backend.
		assertEquals("新昵称", MApplication.getUser_2().getNickName());
		assertEquals("大理", DBHelper.loadUser().getDreamsPlace());
	}
}
