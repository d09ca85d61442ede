/*
 * Exercises the trip detail screen and the trip lists against the backend set up by TripTestBase.
 * It covers the booking total under a per-group discount, third-party booking opening a web page,
 * and the detail screen's replies for a missing trip, buying one's own trip and reporting twice.
 * It also covers paging in the "my trips", comment and member lists. Each test first seeds rows in
 * backend.store(), then builds activities with Robolectric and polls with waitUntil, because the
 * screens fill in asynchronously. priceAsked builds on open: it waits for the title, checks the
 * promotion header, taps book and returns the dialog message.
 */
package com.jalvilix.yueyoo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.TripTestBase;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.widget.XListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 约游详情的预定价格和各种回复，约游列表的下拉刷新和加载更多 */
public class YueYooDetailRulesTest extends TripTestBase {

	@Test
	public void bookingPriceDropsPerGroupDownToTheFloorOrOpensTheShop() throws Exception {
		// Only the owner's id is needed; the logged-in buyer is kept because its id must appear in
		// the shop URL.
		long owner = user("seller31", "卖家");
		MUser me = loginAs("buyer31", "买家");
		// 每满 2 人减 10 元，最低 85 元：3 人减 10，5 人减 20 但不低于 85
		Object[] deal = { "price", "100", "endprice", 85, "cutprice", 10, "numpeople", 2, "buyway", 1, "status", 1 };
		// withJoins adds the join rows before the activity is built, so the first load already
		// sees 3 people: one full group of 2 gives one cut, 100 - 10 = 90. With 5 people there are
		// two groups, 100 - 20 = 80, which is raised to the 85 floor.
		assertEquals("总金额：90.0元", priceAsked(withJoins(trip(owner, "打折T31", deal), 3)));
		assertEquals("总金额：85.0元", priceAsked(withJoins(trip(owner, "保底T31", deal), 5)));
		// 第三方预定：打开商家网页，带上用户
		YueYooDetail shop = open(trip(owner, "商家T31", "buyway", 2, "status", 1, "url", "http://shop.example/p?id=1"));
		shop.findViewById(R.id.txt_book).performClick();
		// getNextStartedActivity pops the intent started by the book click, so it must be read
		// right after that click.
		Intent web = shadowOf(shop).getNextStartedActivity();
		assertEquals(ComapnyWebPage.class.getName(), web.getComponent().getClassName());
		// The expected URL is the trip's own URL with ukey and the logged-in user's id added as
		// further query parameters.
		assertEquals("http://shop.example/p?id=1&ukey=UKEY_PLACEHOLDER&sysid=" + me.getId(), web.getStringExtra("url"));
	}

	@Test
	public void detailRepliesForMissingTripOwnPurchaseAndRepeatedReport() throws Exception {
		MUser me = loginAs("owner32", "发布者");
		// 没有的约游：回复 "0" 解析为 null，什么都不显示，按钮不响应
		YueYooDetail none = Robolectric.buildActivity(YueYooDetail.class, new Intent().putExtra("yid", 987654321L))
				.setup().get();
		// No title will ever arrive for this id, so there is nothing to wait on; settle lets
		// pending work finish before checking that the title stayed empty.
		settle();
		assertEquals("", text(none, R.id.txt_title));
		// Clears the latest-dialog record so that a dialog left from earlier work cannot satisfy
		// or break the assertNull below.
		ShadowAlertDialog.reset();
		none.findViewById(R.id.txt_comment).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// 买自己的约游：回复 "-1"
		YueYooDetail own = open(trip(me.getId(), "自己的T32", "price", "50", "endprice", 50, "numpeople", 1,
				"buyway", 1, "status", 1));
		// The trip belongs to the logged-in user, so the backend refuses this booking and the
		// screen shows the payment-failure toast.
		own.findViewById(R.id.txt_book).performClick();
		ok();
		waitUntil("refused", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

		// 举报两次：第二次回复 "0"
		for (String expected : new String[] { "举报成功", "您已经举报过该约游了!" }) {
			// Each pass reopens the share dialog and taps report. The same trip gives the success
			// text the first time and the already-reported text the second time, so the order of
			// the expected array matters.
			own.findViewById(R.id.txt_share).performClick();
			dialog().findViewById(R.id.share_to_jubao).performClick();
			waitUntil(expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	@Test
	public void tripListsPullToRefreshAndLoadMore() throws Exception {
		MUser me = loginAs("many33", "多产");
		// 19 trips is one more than the 18-row first page, so load more must bring exactly one
		// row.
		for (int i = 1; i <= 19; i++) {
			trip(me.getId(), "我的约游T33-" + i);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_travel_date_switch).performClick();
		// The list view may not exist until the switch has taken effect, hence the null check
		// inside the poll.
		waitUntil("first page", () -> {
			XListView l = (XListView) main.findViewById(R.id.show_listview);
			return l != null && rows(l) == 18;
		});
		XListView mine = (XListView) main.findViewById(R.id.show_listview);
		// The newest trip comes first, so T33-19 is at index 0 and, after paging, T33-1 is at
		// index 18.
		assertEquals("我的约游T33-19", texts(mine, R.id.txt_title).get(0));
		loadMore(mine);
		waitUntil("second page", () -> rows(mine) == 19);
		assertEquals("我的约游T33-1", texts(mine, R.id.txt_title).get(18));
		// This trip is added after the list has loaded, so only the pull-down refresh can bring it
		// to the top.
		trip(me.getId(), "新的约游T33");
		pullDown(mine);
		waitUntil("refreshed", () -> "新的约游T33".equals(texts(mine, R.id.txt_title).get(0)));

		// 约游详情的评论每次 20 条、成员每次 10 个（各 21），都可以加载更多
		long yid = trip(me.getId(), "热闹的T33").getLong("id");
		// 21 rows each: comments page by 20, so a second page adds 1; members page by 10, so two
		// pages show 20.
		for (int i = 0; i < 21; i++) {
			// createTime grows with i, so "评论0" is the oldest comment and ends up last, at index
			// 20, after the second page.
			backend.store().add("comments", new JSONObject().put("userID", me.getId()).put("refType", 11)
					.put("refID", yid).put("content", "评论" + i).put("createTime", "2024-01-01 10:00:" + (10 + i)));
			backend.store().add("joins", new JSONObject().put("tripID", yid).put("userID", 0).put("status", 0));
		}
		// open needs the trip's title, so the stored row is fetched again rather than built by
		// hand.
		YueYooDetail detail = open(backend.store().find("trips", yid));
		XListView comments = (XListView) detail.findViewById(R.id.yueoo_listview);
		waitUntil("comments", () -> rows(comments) == 20);
		loadMore(comments);
		waitUntil("more comments", () -> rows(comments) == 21);
		assertEquals("评论0", texts(comments, R.id.content).get(20));
		YueYooJionMember members = Robolectric.buildActivity(YueYooJionMember.class,
				new Intent().putExtra("yid", yid)).setup().get();
		XListView joined = (XListView) members.findViewById(R.id.yueoo_listview);
		waitUntil("members", () -> rows(joined) == 10);
		loadMore(joined);
		waitUntil("more members", () -> rows(joined) == 20);
	}

	/**
	 * Adds count join rows (user 0) for the trip and returns the same JSON so that the calls can
	 * be chained inside priceAsked.
	 */
	private static JSONObject withJoins(JSONObject trip, int count) throws Exception {
		for (int i = 0; i < count; i++) {
			backend.store().add("joins", new JSONObject().put("tripID", trip.getLong("id")).put("userID", 0));
		}
		return trip;
	}

	/** 打开约游详情，等内容出来 */
	private static YueYooDetail open(JSONObject trip) throws Exception {
		YueYooDetail d = Robolectric.buildActivity(YueYooDetail.class,
				new Intent().putExtra("yid", trip.getLong("id"))).setup().get();
		// The wait compares against the title in the trip JSON, so every trip passed in must carry
		// a title.
		waitUntil("detail", () -> trip.getString("title").equals(text(d, R.id.txt_title)));
		return d;
	}

	/** 点预定，对话框里的总金额 */
	private static String priceAsked(JSONObject trip) throws Exception {
		YueYooDetail d = open(trip);
		// The header must advertise the same deal that both callers pass in (groups of 2, 10 off);
		// a different deal would fail here before any price is read.
		assertTrue(((TextView) YueYooDetailJobTest.header(d).findViewById(R.id.txt_huodong)).getText().toString()
				.contains("每满2人单价减10元"));
		d.findViewById(R.id.txt_book).performClick();
		// dialog() gives the booking dialog opened by the click; its message is a CharSequence, so
		// it is turned into a String for comparison.
		return String.valueOf(shadowOf(dialog()).getMessage());
	}
}
