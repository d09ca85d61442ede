/*
 * Drives MainActivity's trip tab against the backend from TripTestBase. It checks hot-list order,
 * the ad row and where each ad leads, a keyword search whose choice comes back from SearchActivity
 * as an activity result, and the grid layout. It also checks the related list when no location is
 * available, and the my, joined and collected lists with delete and open. The location comes from
 * the yueyoo.location system property, set before MainActivity is built and cleared after each
 * test. titles() hides which of the two list ids is currently on screen.
 */
package com.jalvilix.yueyoo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.TripTestBase;
import com.jalvilix.yueyoo.activity.ActivityContainer;
import com.jalvilix.yueyoo.activity.MainActivity;
import com.jalvilix.yueyoo.activity.SearchActivity;
import com.jalvilix.yueyoo.activity.ShowDetailActivity;
import com.jalvilix.yueyoo.activity.YueYooDetail;
import com.jalvilix.yueyoo.activity.yueshijiebei;
import com.jalvilix.yueyoo.db.MShow;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.pulltorefresh.PullToRefreshGridView;
import com.jalvilix.yueyoo.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 任务8 浏览和搜索约游，任务12 我的约游、参加的、收藏的 */
public class DateFragmentJobTest extends TripTestBase {

	@After
	public void clearLocation() {
		// The property belongs to the whole JVM, so leaving it set would give later tests a
		// location fix.
		System.clearProperty("yueyoo.location");
	}

	@Test
	public void hotListAdsSearchAndGrid() throws Exception {
		long pub = user("guide8", "导游");
		// The high upCount puts this trip first in the hot list.
		JSONObject lake = trip(pub, "断桥看雪T8", "content", "西湖景点一日游", "endPlace", "杭州市西湖", "upCount", 100000);
		trip(pub, "灵隐祈福T8", "endPlace", "杭州市灵隐寺");
		// Empties the ads table while holding the store's monitor, so only the three ads added
		// below exist.
		synchronized (backend.store()) {
			backend.store().table("ads").clear();
		}
		ad(lake.getLong("id"), "1");
		ad(0, "1");
		ad(lake.getLong("id"), "2"); // 只留 refType 为 1 的
		loginAs("browser8", "游客");
		// The location lies in Hangzhou, where both trips end; the related list is limited to the
		// current city.
		System.setProperty("yueyoo.location", "30.25,120.15,浙江省杭州市西湖区北山街");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		// 热门：赞多的在前
		waitUntil("hot", () -> titles(main).size() > 0 && titles(main).get(0).equals("断桥看雪T8"));

		// 广告在换页后出现：两条时显示第二排，第一条打开约游，第二条（没有约游）打开约世界杯
		waitUntil("ads", () -> {
			// Switching away and back reloads the page; the poll repeats the pair until the second
			// ad row becomes visible.
			main.findViewById(R.id.btn_travel_date_switch).performClick();
			main.findViewById(R.id.btn_travel_date_switch).performClick();
			return main.findViewById(R.id.ad_layout1).getVisibility() == View.VISIBLE;
		});
		// With two ads the first ad row stays hidden and the second row is used.
		assertEquals(View.GONE, main.findViewById(R.id.ad_layout).getVisibility());
		main.findViewById(R.id.adv2).performClick();
		Intent ad = shadowOf(main).getNextStartedActivity();
		assertEquals(YueYooDetail.class.getName(), ad.getComponent().getClassName());
		assertEquals(lake.getLong("id"), ad.getLongExtra("yid", 0));
		// The second ad refers to trip 0, so it opens the world-cup screen with type 4 instead of
		// a trip.
		main.findViewById(R.id.adv3).performClick();
		ad = shadowOf(main).getNextStartedActivity();
		assertEquals(yueshijiebei.class.getName(), ad.getComponent().getClassName());
		assertEquals(4, ad.getIntExtra("type", 0));

		// 搜索：选“景点”，回到相关页，列出本市含关键字的约游
		main.findViewById(R.id.search_et).performClick();
		Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("data", ask.getStringExtra("type"));
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, ask).setup().get();
		search.findViewById(R.id.jingdian).performClick();
		// Hands SearchActivity's result back to MainActivity as if the search screen had finished.
		shadowOf(main).receiveResult(ask, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		waitUntil("found", () -> titles(main).contains("断桥看雪T8"));
		// Only the first trip's content contains the chosen keyword, so the second trip is
		// filtered out.
		assertFalse(titles(main).contains("灵隐祈福T8"));

		// 换成九宫格
		main.findViewById(R.id.btn_travel_date_switch_style).performClick();
		waitUntil("grid", () -> {
			PullToRefreshGridView grid = (PullToRefreshGridView) main.findViewById(R.id.travel_date_grid);
			// The grid exists only after the style switch has taken effect, hence the null check.
			return grid != null && rows(grid.getRefreshableView()) > 0;
		});
	}

	@Test
	public void relatedListWithoutLocationFix() throws Exception {
		// No yueyoo.location is set, so the related page gets no location fix.
		loginAs("nofix8", "没定位");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.search_et).performClick();
		Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, ask).setup().get();
		search.findViewById(R.id.jingdian).performClick();
		shadowOf(main).receiveResult(ask, Activity.RESULT_OK, shadowOf(search).getResultIntent());

		// 相关页定位失败：提示并收起加载框；列表还空着，点“查看更多”什么也不取
		waitUntil("no fix", () -> "定位失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// The loading dialog must be closed even though the lookup failed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		XListView list = (XListView) main.findViewById(R.id.listview);
		// With no fix nothing has been loaded, and load more must not start a fetch either.
		loadMore(list);
		settle();
		assertEquals(0, rows(list));
	}

	@Test
	public void myTripsJoinedAndCollected() throws Exception {
		MUser me = loginAs("mine12", "自助游");
		long other = user("other12", "别人");
		long mine = trip(me.getId(), "我发的T12").getLong("id");
		long theirs = trip(other, "我参加的T12").getLong("id");
		// A join row with status 0 makes the other user's trip appear under the joined tab.
		backend.store().add("joins", new JSONObject().put("tripID", theirs).put("userID", me.getId()).put("status", 0));
		long show = backend.store().add("shows", new JSONObject().put("userID", other).put("name", "收藏的秀T12"))
				.getLong("id");
		backend.store().add("collects", new JSONObject().put("userID", me.getId()).put("showID", show));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		// 我发布的：自己的可以删
		main.findViewById(R.id.btn_travel_date_switch).performClick();
		waitUntil("mine", () -> titles(main).contains("我发的T12"));
		XListView list = (XListView) main.findViewById(R.id.show_listview);
		// The user has only one trip, so row 0 is it; the delete must also remove the row from the
		// backend.
		row(list, 0).findViewById(R.id.delete_btn).performClick();
		waitUntil("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(titles(main).contains("我发的T12"));
		assertEquals(null, backend.store().find("trips", mine));

		// 参加的：别人的没有删除，点开详情
		main.findViewById(R.id.tab_my_jion).performClick();
		waitUntil("joined", () -> titles(main).contains("我参加的T12"));
		XListView joined = (XListView) main.findViewById(R.id.show_listview);
		// The delete button is hidden on rows of trips the user did not publish.
		assertEquals(View.GONE, row(joined, 0).findViewById(R.id.delete_btn).getVisibility());
		clickRow(joined, 0);
		assertEquals(theirs, shadowOf(main).getNextStartedActivity().getLongExtra("yid", 0));

		// 收藏的（ActivityContainer 0x500）：点开旅行秀
		ActivityContainer collect = Robolectric.buildActivity(ActivityContainer.class,
				new Intent().putExtra("type", MainActivity.COLLECT_FRAGMENT)).setup().get();
		XListView shows = (XListView) collect.findViewById(R.id.collect_listview);
		waitUntil("collected", () -> texts(shows, R.id.txt_title).contains("收藏的秀T12"));
		clickRow(shows, 0);
		Intent open = shadowOf(collect).getNextStartedActivity();
		assertEquals(ShowDetailActivity.class.getName(), open.getComponent().getClassName());
		// The show is passed as a Parcelable MShow; only its id is compared.
		assertEquals(show, ((MShow) open.getParcelableExtra("show")).getId().longValue());
	}

	/** 约游页当前列表（id listview 或 show_listview）各行的标题 */
	private static List<String> titles(MainActivity main) {
		View list = main.findViewById(R.id.listview);
		if (list == null) {
			list = main.findViewById(R.id.show_listview);
		}
		// Returns an empty list while neither list exists, so waitUntil predicates can poll before
		// the view is created.
		return list == null ? new ArrayList<String>() : texts((XListView) list, R.id.txt_title);
	}

	private static void ad(long refId, String refType) throws Exception {
		// refType is stored as a string; only ads with "1" are shown.
		backend.store().add("ads", new JSONObject().put("title", "广告").put("refId", refId).put("refType", refType));
	}
}
