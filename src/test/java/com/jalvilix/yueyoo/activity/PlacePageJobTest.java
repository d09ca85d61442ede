/*
 * Seeds a place together with a trip, a show and a review about it, then opens the place through
 * ShowPlaceList and checks the place page: its counters, the three content tabs, following twice,
 * and the map centred on the place. The trip and the show name the place only in endPlace and
 * areaName, while the review carries the place id as pid. Small helpers read labels and the shared
 * show_listview. text returns an empty string until a data row exists, so the waits can poll
 * without null checks.
 */
package com.jalvilix.yueyoo.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.jalvilix.yueyoo.BackendTestBase;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.db.MUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 任务18：景点页 */
public class PlacePageJobTest extends BackendTestBase {

	@Test
	public void placeListOpensPlacePageWithTabsFollowAndMap() throws Exception {
		JSONObject place = backend.store().add("places", new JSONObject().put("name", "九寨沟").put("stars", 4)
				.put("wd", 33.26).put("jd", 103.92));
		long owner = backend.store().add("users", new JSONObject().put("name", "guide").put("nickname", "导游"))
				.getLong("id");
		backend.store().add("trips", new JSONObject().put("userID", owner).put("title", "九寨沟三日游").put("endPlace", "九寨沟"));
		backend.store().add("shows", new JSONObject().put("userID", owner).put("name", "九寨沟秋色").put("areaName", "四川九寨沟"));
		backend.store().add("reviews", new JSONObject().put("kind", "place").put("userID", owner)
				.put("pid", place.getLong("id")).put("score", 4).put("sf", "200").put("content", "日出很美"));
		MUser me = loginAs("fan18", "游客");

		// 景点列表（热门里点非固定景点时打开）：点一行进入景点页
		ShowPlaceList list = Robolectric.buildActivity(ShowPlaceList.class,
				new Intent(context(), ShowPlaceList.class).putExtra("keyword", "九寨沟")).setup().get();
		ListView places = (ListView) list.findViewById(R.id.place_listview);
		// Compared with equals on the helper's result, which is never null, so the wait simply
		// polls until the first row shows the name.
		waitUntil("places", () -> text(places, R.id.placename).equals("九寨沟"));
		places.performItemClick(null, places.getHeaderViewsCount(), 0);
		DreamPlaceMainFragment page = next(list, DreamPlaceMainFragment.class);
		// The counters load asynchronously, so both are polled together; for this seed they read 1
		// and 0.
		waitUntil("counts", () -> "1".equals(label(page, R.id.txt_dreamplace_love))
				&& "0".equals(label(page, R.id.txt_dreamplace_attion)));

		// 约游、美景、备忘三个标签（再点显示中的标签不出错）
		page.findViewById(R.id.dreamplace_tab_activity).performClick();
		waitUntil("trips", () -> text(list(page), R.id.txt_title).equals("九寨沟三日游"));
		page.findViewById(R.id.dreamplace_tab_show).performClick();
		waitUntil("shows", () -> text(list(page), R.id.description_txt).equals("九寨沟秋色"));
		page.findViewById(R.id.dreamplace_tab_memo).performClick();
		waitUntil("reviews", () -> text(list(page), R.id.content).equals("日出很美"));

		// 关注：再关注一次失败
		page.findViewById(R.id.attion).performClick();
		waitUntil("followed", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", label(page, R.id.txt_dreamplace_attion));
		assertEquals(1, backend.store().findAll("placecollects", "userID", me.getId()).size());
		page.findViewById(R.id.attion).performClick();
		waitUntil("refused", () -> "关注失败".equals(ShadowToast.getTextOfLatestToast()));

		// 地图
		page.findViewById(R.id.txt_gps).performClick();
		DreamplaceMapActivity map = next(page, DreamplaceMapActivity.class);
		MapView view = (MapView) map.findViewById(R.id.dreamplace_map_view);
		// The map centre is held in integer microdegrees, so dividing by 1e6 gives degrees:
		// 33260000 becomes 33.26.
		assertEquals(33.26, view.getController().getCenter().getLatitudeE6() / 1e6, 1e-5);
		assertEquals(103.92, view.getController().getCenter().getLongitudeE6() / 1e6, 1e-5);
	}

	private static ListView list(Activity page) {
		return (ListView) page.findViewById(R.id.show_listview);
	}

	private static String label(Activity page, int id) {
		return String.valueOf(((TextView) page.findViewById(id)).getText());
	}

	/** 列表第一条数据行中 id 的文字（没有数据时为 ""） */
	private static String text(ListView list, int id) {
		// A missing list, a missing adapter, or header and footer rows alone all count as no data.
		if (list == null || list.getAdapter() == null
				|| list.getAdapter().getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount()) {
			return "";
		}
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		return String.valueOf(((TextView) row.findViewById(id)).getText());
	}
}
