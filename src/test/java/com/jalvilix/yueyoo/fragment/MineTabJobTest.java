package com.jalvilix.yueyoo.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jalvilix.yueyoo.BackendTestBase;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.ActivityContainer;
import com.jalvilix.yueyoo.activity.ActivityNearby;
import com.jalvilix.yueyoo.activity.MainActivity;
import com.jalvilix.yueyoo.activity.UserCharge;
import com.jalvilix.yueyoo.activity.UserPageActivity;
import com.jalvilix.yueyoo.db.MUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** 任务7："我的"标签：统计数和各项入口 */
public class MineTabJobTest extends BackendTestBase {

	@Test
	public void mineTabShowsCountsAndOpensItsScreens() throws Exception {
		MUser me = loginAs("mine", "我自己");
		long fan = backend.store().add("users", new JSONObject().put("name", "mine_fan")).getLong("id");
		backend.store().add("follows", new JSONObject().put("fromID", fan).put("toID", me.getId()));
		backend.store().add("trips", new JSONObject().put("userID", me.getId()).put("title", "去大理"));
		backend.store().add("shows", new JSONObject().put("userID", me.getId()).put("name", "洱海"));
		backend.store().add("shows", new JSONObject().put("userID", me.getId()).put("name", "苍山"));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.settings).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("我自己", text(main, R.id.txt_uname));
		waitUntil("the counts", () -> text(main, R.id.y_count).equals("1"));
		assertEquals("2", text(main, R.id.y_show_count));
		assertEquals("1", text(main, R.id.y_friend_count));

		assertOpens(main, R.id.my_info, UserPageActivity.class, 0);
		assertOpens(main, R.id.y_my_account, UserCharge.class, 0);
		assertOpens(main, R.id.y_my_nearby, ActivityNearby.class, 0);
		assertOpens(main, R.id.y_my_collect, ActivityContainer.class, MainActivity.COLLECT_FRAGMENT);
		assertOpens(main, R.id.y_my_msg, ActivityContainer.class, MainActivity.CHAT_FRAGMENT);
		assertOpens(main, R.id.y_my_friend_change, ActivityContainer.class, MainActivity.DYNAMIC_FRAGMENT);
	}

	/** 点一行，应打开该界面（容器界面带type） */
	private static void assertOpens(MainActivity main, int row, Class<?> screen, int type) {
		main.findViewById(row).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(type, intent.getIntExtra("type", 0));
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
