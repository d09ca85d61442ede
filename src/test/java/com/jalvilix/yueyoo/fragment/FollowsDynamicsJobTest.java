/*
 * Seeds the backend with a followed user and one dynamic each for me and that user, then opens the
 * attention and dynamics screens. The attention screen opens on the fans tab. It shows the follow
 * and fan counts in its tab labels and a toast when there are no fans. Switching to follows fills
 * a pull-to-refresh grid whose portrait opens the user page. The dynamics list holds my own and
 * followed users' posts, newest first.
 */
package com.jalvilix.yueyoo.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvilix.yueyoo.BackendTestBase;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.ActivityContainer;
import com.jalvilix.yueyoo.activity.MainActivity;
import com.jalvilix.yueyoo.activity.UserPageActivity;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.pulltorefresh.PullToRefreshGridView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 任务22：关注、粉丝和动态 */
public class FollowsDynamicsJobTest extends BackendTestBase {

	@Test
	public void followsFansAndDynamics() throws Exception {
		MUser me = loginAs("follower", "追随者");
		// The followed user is written straight into the backend and never logs in, so the follows
		// tab has someone to show.
		long star = backend.store().add("users", new JSONObject().put("name", "star").put("nickname", "明星"))
				.getLong("id");
		backend.store().add("follows", new JSONObject().put("fromID", me.getId()).put("toID", star));
		backend.store().add("dynamics", new JSONObject().put("userID", star).put("type", 12).put("content", "今天去了西湖"));
		backend.store().add("dynamics", new JSONObject().put("userID", me.getId()).put("type", 12).put("content", "出发"));

		ActivityContainer box = Robolectric.buildActivity(ActivityContainer.class,
				new Intent().putExtra("type", MainActivity.ATTEND_FRAGMENT)).setup().get();
		TextView follows = box.findViewById(R.id.attion_fragment_attion);
		TextView fans = box.findViewById(R.id.attion_fragment_fans);
		// 默认是粉丝页：还没有粉丝
		waitUntil("the counts and empty fans", () -> "关注(1)".equals(follows.getText().toString())
				&& "粉丝(0)".equals(fans.getText().toString())
				&& "抱歉！没有找到相关的人，赶紧去关注其他的小伙伴吧！".equals(ShadowToast.getTextOfLatestToast()));

		// Switches from the default fans tab to follows, which loads the grid in the background.
		follows.performClick();
		waitUntil("the followed user", () -> grid(box).getAdapter().getCount() == 1);
		GridView grid = grid(box);
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("明星", ((TextView) cell.findViewById(R.id.attion_item_name)).getText().toString());
		// Clicking the portrait must start the user page with that user's MUser as the "user"
		// extra.
		cell.findViewById(R.id.attion_item_portrait).performClick();
		waitUntil("the user page", () -> shadowOf(box).peekNextStartedActivity() != null);
		Intent page = shadowOf(box).getNextStartedActivity();
		assertEquals(UserPageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(star, (long) ((MUser) page.getParcelableExtra("user")).getId());

		// 动态：自己和关注的人的，新的在前
		ActivityContainer dynamics = Robolectric.buildActivity(ActivityContainer.class,
				new Intent().putExtra("type", MainActivity.DYNAMIC_FRAGMENT)).setup().get();
		ListView list = dynamics.findViewById(R.id.recommend_listView);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Two dynamics are listed: mine and the followed user's.
		waitUntil("the dynamics", () -> rows.getCount() == 2);
		View first = rows.getView(0, null, list);
		// Mine was added after the other one and is shown first, newest on top.
		assertEquals("追随者", ((TextView) first.findViewById(R.id.dynamic_name)).getText().toString());
		assertEquals("出发", ((TextView) first.findViewById(R.id.dynamic_content)).getText().toString());
		assertEquals("明星", ((TextView) rows.getView(1, null, list).findViewById(R.id.dynamic_name)).getText().toString());
	}

	private static GridView grid(ActivityContainer box) {
		// The grid's adapter is read from the refreshable view inside the pull-to-refresh wrapper.
		return ((PullToRefreshGridView) box.findViewById(R.id.travel_date_grid)).getRefreshableView();
	}
}
