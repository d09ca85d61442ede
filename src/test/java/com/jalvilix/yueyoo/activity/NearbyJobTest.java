/*
 * Checks nearby people and places against a position supplied through the yueyoo.location system
 * property, written as latitude, longitude, address. The seeded users and places lie at different
 * distances from 29.65,91.11, and each list must put the nearer one first. The test also covers an
 * avatar click whose details arrive after a tab switch, opening a place page from the list, and
 * PositionActivity returning the position in integer microdegrees. The property is cleared after
 * each test so it cannot leak into others.
 */
package com.jalvilix.yueyoo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvilix.yueyoo.BackendTestBase;
import com.jalvilix.yueyoo.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 任务20：附近的人和景点，我的位置 */
public class NearbyJobTest extends BackendTestBase {

	@After
	public void clearLocation() {
		// Runs even when the test fails, so no other test inherits a position.
		System.clearProperty("yueyoo.location");
	}

	@Test
	public void nearbyPeopleAndPlacesFollowThePosition() throws Exception {
		backend.store().add("users", new JSONObject().put("name", "far20").put("nickname", "远方").put("x", 91.20).put("y", 29.70));
		backend.store().add("users", new JSONObject().put("name", "near20").put("nickname", "近邻").put("x", 91.111).put("y", 29.651));
		backend.store().add("places", new JSONObject().put("name", "大昭寺").put("wd", 29.6530).put("jd", 91.1320));
		long palace = backend.store().add("places", new JSONObject().put("name", "布达拉宫").put("wd", 29.6578)
				.put("jd", 91.1170)).getLong("id");
		loginAs("me20", "我");

		// 还没有位置：提示定位失败；有了位置后下拉刷新
		ActivityNearby nearby = Robolectric.buildActivity(ActivityNearby.class).setup().get();
		// No property is set when the screen is created, so it toasts location failed straight
		// away.
		assertEquals(nearby.getString(R.string.location_failed), ShadowToast.getTextOfLatestToast());
		System.setProperty("yueyoo.location", "29.65,91.11,西藏自治区拉萨市城关区北京中路");
		// onRefresh is called directly to stand for a pull-down refresh once the position exists.
		nearby.onRefresh();
		ListView list = (ListView) nearby.findViewById(R.id.nearby_listview);
		// From 29.65,91.11 the user at 29.651,91.111 is much nearer than the one at 29.70,91.20,
		// so 近邻 is row 0.
		waitUntil("people", () -> "近邻".equals(text(list, 0, R.id.nikename)) && "远方".equals(text(list, 1, R.id.nikename)));

		// 点了头像、资料回来前换到景点：资料回来时打开这个人的主页
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.userpic).performClick();
		nearby.findViewById(R.id.tab_nearby_place).performClick();
		// The palace is about 0.008 and 0.007 degrees away while the temple is 0.003 and 0.022
		// away, so the palace comes first.
		waitUntil("places", () -> "布达拉宫".equals(text(list, 0, R.id.place_name)) && "大昭寺".equals(text(list, 1, R.id.place_name)));
		waitUntil("the user page", () -> shadowOf(nearby).peekNextStartedActivity() != null);
		assertEquals(UserPageActivity.class.getName(), shadowOf(nearby).getNextStartedActivity().getComponent().getClassName());
		// The item position is offset by the header count so it hits the first data row.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		DreamPlaceMainFragment page = next(nearby, DreamPlaceMainFragment.class);
		assertEquals(palace, page.getIntent().getLongExtra("pid", 0));
		assertEquals("布达拉宫", ((TextView) page.findViewById(R.id.txt_dreamplace_name)).getText().toString());

		// 我的位置（聊天里发位置时打开）：定位后确定，带回位置
		PositionActivity position = Robolectric.buildActivity(PositionActivity.class).setup().get();
		// settle runs pending work so the position is located before the confirm button is
		// pressed.
		settle();
		((ViewGroup) position.findViewById(R.id.title_bar)).getChildAt(2).performClick(); // 标题栏右边的确定
		assertEquals(Activity.RESULT_OK, shadowOf(position).getResultCode());
		Intent result = shadowOf(position).getResultIntent();
		// 29.65 degrees times 1e6 gives 29650000, and 91.11 gives 91110000.
		assertEquals(29650000, result.getIntExtra("latitude", 0));
		assertEquals(91110000, result.getIntExtra("longitude", 0));
		assertEquals("西藏自治区拉萨市城关区北京中路", result.getStringExtra("address"));
	}

	/** 第 index 条数据的行中 id 的文字（没有这一行时为 null） */
	private static String text(ListView list, int index, int id) {
		// The data index is shifted past the headers. A row at or beyond count minus footers is
		// not a data row, so null is returned and the waits keep polling.
		int row = list.getHeaderViewsCount() + index;
		if (row >= list.getAdapter().getCount() - list.getFooterViewsCount()) {
			return null;
		}
		return String.valueOf(((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText());
	}
}
