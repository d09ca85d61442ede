/*
 * Checks the world cup menu, a category list and its ranking. Two publishers post trips of two
 * world cup types with set like counts. The menu's unreleased entry only shows a toast; the
 * "girls" entry opens a grid that lists only that type and opens a trip by yid. The ranking opened
 * from that list sums each publisher's likes within the same type.
 */
package com.jalvilix.yueyoo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.ListView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.TripTestBase;
import com.jalvilix.yueyoo.pulltorefresh.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 任务13 约游世界杯：菜单、分类列表、积分榜 */
public class WorldCupJobTest extends TripTestBase {

	@Test
	public void worldCupMenuListAndRanking() throws Exception {
		long girlsFan = user("girls13", "看球约美女");
		long richFan = user("rich13", "看球约土豪");
		// The likes seeded here are 7 and 2 on two trips of the same publisher and type, so the
		// ranking should show 9 for them.
		long yid = trip(girlsFan, "巴西看球T13", "type", "世界杯-约美女", "endPlace", "里约T13", "upCount", 7)
				.getLong("id");
		trip(girlsFan, "德国看球T13", "type", "世界杯-约美女", "endPlace", "柏林T13", "upCount", 2);
		trip(richFan, "包机看球T13", "type", "世界杯-约土豪", "endPlace", "圣保罗T13", "upCount", 3);
		loginAs("fan13", "球迷");

		YSJBNewActivity menu = Robolectric.buildActivity(YSJBNewActivity.class).setup().get();
		menu.findViewById(R.id.tv_yue_jingc).performClick();
		assertEquals("稍后推出,敬请期待！", ShadowToast.getTextOfLatestToast());
		menu.findViewById(R.id.tv_yue_girls).performClick();
		yueshijiebei girls = next(menu, yueshijiebei.class);
		assertEquals("世界杯-约美女", text(girls, R.id.sjb_title));
		GridView grid = ((PullToRefreshGridView) girls.findViewById(R.id.travel_date_sjb_grid)).getRefreshableView();
		waitUntil("girls", () -> texts(grid, R.id.travel_date_grid_location).contains("里约T13"));
		// The trip of the other type must not leak into this category's grid.
		assertFalse(texts(grid, R.id.travel_date_grid_location).contains("圣保罗T13"));
		for (String type : texts(grid, R.id.travel_date_grid_type)) {
			assertEquals("世界杯-约美女", type);
		}
		// The row is found by its location text rather than a fixed position, since list order is
		// not part of what is checked.
		row(grid, texts(grid, R.id.travel_date_grid_location).indexOf("里约T13"))
				.findViewById(R.id.travel_date_grid_portrait).performClick();
		// Tapping the portrait starts the trip detail with the trip's id as the "yid" extra.
		assertEquals(yid, shadowOf(girls).getNextStartedActivity().getLongExtra("yid", 0));

		// 积分榜（列表右上角打开，同一类型）：发布者按所发约游的赞数合计
		girls.findViewById(R.id.sjb_more).performClick();
		YueSJBJiFen rank = next(girls, YueSJBJiFen.class);
		ListView list = (ListView) rank.findViewById(R.id.user_account_detail_listview);
		waitUntil("ranking", () -> texts(list, R.id.nikename).contains("看球约美女"));
		// The row is found by nickname, and its rank text must be its position plus one (index 0
		// reads "1.").
		int at = texts(list, R.id.nikename).indexOf("看球约美女");
		assertEquals("积分：9", texts(list, R.id.jifen).get(at));
		assertEquals((at + 1) + ".", texts(list, R.id.orderIndex).get(at));
		// The other type's publisher is left out of this ranking.
		assertFalse(texts(list, R.id.nikename).contains("看球约土豪"));
	}
}
