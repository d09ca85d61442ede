/*
 * Opens a user page from a MUser that carries only id and name, and checks that the rest arrives
 * from the server: profile fields, the trip list, the gift total, follow and unfollow with the
 * stored follows rows, and the shows tab. A company user's CompanyCenter lists its trips, and its
 * web button loads the company URL. A second test pages through the user's trips.
 */
package com.jalvilix.yueyoo.activity;

import static com.jalvilix.yueyoo.activity.ChatJobTest.count;
import static com.jalvilix.yueyoo.activity.ChatJobTest.draw;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvilix.yueyoo.BackendTestBase;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.db.MUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 任务21：个人主页和企业主页 */
public class UserCompanyJobTest extends BackendTestBase {

	@Test
	public void userPageFollowsAndListsCompanyPageOpensItsSite() throws Exception {
		loginAs("page_me", "看客");
		// Gifts are red plus cactus, so 2 and 1 show as 礼物：3.
		JSONObject b = backend.store().add("users", new JSONObject().put("name", "page_b").put("nickname", "小美")
				.put("sex", "0").put("red", 2).put("cactus", 1).put("dreamsPlace", "西藏"));
		long bid = b.getLong("id");
		backend.store().add("trips", new JSONObject().put("userID", bid).put("title", "去拉萨"));
		backend.store().add("shows", new JSONObject().put("userID", bid).put("name", "纳木错"));

		// 列表里的用户只带id和名字（如礼物列表），其余由页面向服务器取
		MUser user = new MUser();
		user.setId(bid);
		user.setUserName("小美");
		UserPageActivity page = Robolectric.buildActivity(UserPageActivity.class,
				new Intent().putExtra("user", user)).setup().get();
		ListView list = page.findViewById(R.id.user_page_listview);
		// Waits for the dream place, the one trip and the gift total together, because each comes
		// from the server.
		waitUntil("the user page", () -> text(page, R.id.user_info_dream_place).equals("西藏") && count(list) == 1
				&& text(page, R.id.user_info_allgift).equals("礼物：3"));
		draw();
		assertEquals("小美", text(page, R.id.user_info_name));
		assertEquals("关注：0", text(page, R.id.user_info_attion));

		// The same button follows and then unfollows. Its text and the follows rows toward bid
		// track each click.
		page.findViewById(R.id.user_info_add_attion).performClick();
		waitUntil("the follow", () -> text(page, R.id.user_info_add_attion).equals("取消关注"));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("关注：1", text(page, R.id.user_info_attion));
		assertEquals(1, backend.store().findAll("follows", "toID", bid).size());
		page.findViewById(R.id.user_info_add_attion).performClick();
		waitUntil("the unfollow", () -> text(page, R.id.user_info_add_attion).equals("关注"));
		assertEquals(0, backend.store().findAll("follows", "toID", bid).size());

		// The show tab replaces the list with the single seeded show.
		page.findViewById(R.id.user_info_show).performClick();
		waitUntil("the shows", () -> count(list) == 1);

		// 企业用户的主页：约游标签页，网址按钮打开企业网页
		JSONObject c = backend.store().add("users", new JSONObject().put("name", "page_c").put("nickname", "青旅")
				.put("groupid", 1).put("question", "http://company.example/"));
		backend.store().add("trips", new JSONObject().put("userID", c.getLong("id")).put("title", "黄山两日"));
		MUser company = new MUser();
		company.setId(c.getLong("id"));
		company.setNickName("青旅");
		company.setGroupId(1);
		company.setCompanyUrl("http://company.example/");
		CompanyCenter center = Robolectric.buildActivity(CompanyCenter.class,
				new Intent().putExtra("user", company)).setup().get();
		// The trips list can be null until the tab's view exists, so the wait checks for null
		// before counting.
		waitUntil("the company trips", () -> {
			ListView trips = center.findViewById(R.id.show_listview);
			return trips != null && count(trips) == 1;
		});
		center.findViewById(R.id.write_book).performClick();
		// The write_book button opens ComapnyWebPage, whose WebView loads the company URL.
		ComapnyWebPage web = next(center, ComapnyWebPage.class);
		assertEquals("http://company.example/",
				shadowOf((WebView) web.findViewById(R.id.company_web_view)).getLastLoadedUrl());
	}

	/**
	 * Reads a TextView's text by id from anywhere in the activity.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void userPageLoadsMoreTrips() throws Exception {
		loginAs("page_more", "看客");
		long bid = backend.store().add("users", new JSONObject().put("name", "page_c").put("nickname", "小多"))
				.getLong("id");
		// 19 trips are one more than a first page of 18, so exactly one must come from the second
		// page.
		for (int i = 0; i < 19; i++) {
			backend.store().add("trips", new JSONObject().put("userID", bid).put("title", "约游" + i));
		}
		UserPageActivity page = Robolectric.buildActivity(UserPageActivity.class,
				new Intent().putExtra("user", new MUser(bid))).setup().get();
		ListView list = page.findViewById(R.id.user_page_listview);
		waitUntil("the first page", () -> count(list) == 18);
		// 点底部的“查看更多”
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		// Clicking the footer item fetches the remaining trip.
		waitUntil("the second page", () -> count(list) == 19);
	}
}
