package com.jalvilix.yueyoo.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvilix.yueyoo.BackendTestBase;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.CompanyCenter;
import com.jalvilix.yueyoo.activity.MainActivity;
import com.jalvilix.yueyoo.activity.ShowDetailActivity;
import com.jalvilix.yueyoo.db.MShow;
import com.jalvilix.yueyoo.db.MUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 任务15：浏览旅行秀（热门、相关、我的，企业的秀） */
public class ShowBrowseJobTest extends BackendTestBase {

	@After
	public void noLocation() {
		System.clearProperty("yueyoo.location");
	}

	@Test
	public void hotNearbyMineAndCompanyShows() throws Exception {
		JSONObject company = backend.store().add("users", new JSONObject().put("name", "dunhuang-travel")
				.put("pwd", "pw").put("nickname", "敦煌旅行社").put("groupid", 1));
		show(company, "鸣沙山骑骆驼", "甘肃省酒泉市敦煌市", "http://127.0.0.1:" + backend.getPort() + "/x-a_list.jpg");
		show(company, "莫高窟半日", "甘肃省酒泉市敦煌市", "");
		MUser me = loginAs("browser", "看秀的人");
		show(backend.store().user(me.getId()), "我的鼓浪屿", "福建省厦门市思明区", "");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.show).performClick();
		waitUntil("the hot shows", () -> titles(main).contains("鸣沙山骑骆驼"));
		assertFalse(titles(main).contains("莫高窟半日"));

		// 相关：要先定位；定位失败时提示
		page(main, 1);
		waitUntil("the location failure", () -> main.getString(R.string.location_failed)
				.equals(ShadowToast.getTextOfLatestToast()));
		page(main, 0);
		System.setProperty("yueyoo.location", "40.14,94.66,甘肃省酒泉市敦煌市鸣沙山");
		page(main, 1);
		waitUntil("the shows in town", () -> titles(main).contains("莫高窟半日"));
		assertTrue(titles(main).contains("鸣沙山骑骆驼"));
		assertFalse(titles(main).contains("我的鼓浪屿"));

		page(main, 2);
		waitUntil("my shows", () -> titles(main).equals(List.of("我的鼓浪屿")));

		// 热门里点一个秀看详情，再从作者头像到企业主页的秀
		page(main, 0);
		waitUntil("the hot shows", () -> titles(main).contains("鸣沙山骑骆驼"));
		ListView list = main.findViewById(R.id.show_listview);
		list.performItemClick(null, list.getHeaderViewsCount() + titles(main).indexOf("鸣沙山骑骆驼"), 0);
		ShowDetailActivity detail = next(main, ShowDetailActivity.class);
		waitUntil("the show detail", () -> "鸣沙山骑骆驼".equals(((TextView) detail.findViewById(R.id.detail_title)).getText().toString()));
		detail.findViewById(R.id.detail_portrait).performClick();
		waitUntil("the company page", () -> shadowOf(detail).peekNextStartedActivity() != null);
		CompanyCenter center = next(detail, CompanyCenter.class);
		center.findViewById(R.id.dreamplace_tab_show).performClick();
		waitUntil("the company shows", () -> titles(center).size() == 2);
		assertTrue(titles(center).containsAll(List.of("鸣沙山骑骆驼", "莫高窟半日")));
	}

	private static void show(JSONObject user, String name, String area, String cover) throws Exception {
		backend.store().add("shows", new JSONObject().put("userID", user.getLong("id")).put("name", name)
				.put("areaName", area).put("pic", cover).put("way", "自驾"));
	}

	/** 标题下拉菜单：0 热门，1 相关，2 我的 */
	private static void page(MainActivity main, int position) throws Exception {
		main.findViewById(R.id.rl_title).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView();
		menu.performItemClick(null, position, position);
		settle();
	}

	/** 列表中显示的秀的标题 */
	private static List<String> titles(Activity activity) {
		ListView list = activity.findViewById(R.id.show_listview);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; list != null && i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof MShow) {
				View row = list.getAdapter().getView(i, null, list);
				titles.add(((TextView) row.findViewById(R.id.description_txt)).getText().toString());
			}
		}
		return titles;
	}
}
