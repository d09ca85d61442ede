/*
 * Drives two user flows through Robolectric activities against the test backend, then checks both
 * what the screens report and what the backend store holds afterwards. The first test takes
 * InsertDreamPlace from empty input, through a failed coordinate lookup and a successful one, to a
 * saved dream entry. The second writes a review from a place page and another from a company page;
 * both pass through DreamplaceWriteStrategy via the shared fill helper. Lookup and publish results
 * are awaited with waitUntil rather than asserted right after a click, because they arrive after
 * the click returns.
 */
package com.jalvilix.yueyoo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvilix.yueyoo.BackendTestBase;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MUser;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 任务19：添加梦想之地，写攻略和点评 */
public class InsertDreamPlaceJobTest extends BackendTestBase {

	@Test
	public void addDreamPlaceWithGeocodedPosition() throws Exception {
		// The id of the logged-in user is what the dreams query at the end filters on.
		MUser me = loginAs("adder19", "添加者");
		InsertDreamPlace screen = Robolectric.buildActivity(InsertDreamPlace.class).setup().get();
		screen.findViewById(R.id.bt_add).performClick();
		// With no place entered, adding is refused before any lookup, and the toast text is the
		// only signal checked.
		assertEquals("请输入梦想旅游地", ShadowToast.getTextOfLatestToast());

		// 不在地名表中的地方取不到经纬度
		((EditText) screen.findViewById(R.id.et_dreamplace)).setText("凤凰古城");
		((EditText) screen.findViewById(R.id.txt_city)).setText("湘西");
		// Clicking the longitude field starts the lookup; for this place it fails with the error
		// code 100 toast and leaves the coordinates empty.
		screen.findViewById(R.id.txt_jd).performClick();
		waitUntil("geocode error", () -> "错误号：100".equals(ShadowToast.getTextOfLatestToast()));
		screen.findViewById(R.id.bt_add).performClick();
		// Because the failed lookup filled no coordinates, adding is refused with a different
		// toast from the empty-name one above.
		assertEquals("请获取经纬度", ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.et_dreamplace)).setText("西湖");
		((EditText) screen.findViewById(R.id.txt_city)).setText("杭州");
		// The latitude field is clicked this time. The wait keys on the longitude text only, and
		// latitude is asserted straight after, so one lookup result must fill both fields.
		screen.findViewById(R.id.txt_wd).performClick();
		waitUntil("position", () -> "120.15".equals(text(screen, R.id.txt_jd)));
		assertEquals("30.246", text(screen, R.id.txt_wd));
		screen.findViewById(R.id.bt_add).performClick();
		// The latest dialog may not exist yet, or may be another dialog, so the wait checks that
		// one exists and that its title is the success text.
		waitUntil("added", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "添加成功！".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		// The negative button closes the screen, after which the activity must finish and the
		// shared refresh flag must be raised.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil("closed", () -> screen.isFinishing());
		assertTrue(MApplication.IsNeedRefeshMyPlace);
		// The flag is a static on MApplication, so it is reset here to stop it leaking into later
		// tests in the same JVM.
		MApplication.IsNeedRefeshMyPlace = false;
		// This member has only one dream, so index 0 is the entry just added; the coordinates are
		// compared as doubles with a 1e-9 tolerance.
		List<JSONObject> dreams = backend.store().findAll("dreams", "memberID", me.getId());
		assertEquals("西湖", dreams.get(0).getString("place"));
		assertEquals(120.15, dreams.get(0).getDouble("jd"), 1e-9);
		assertEquals(30.246, dreams.get(0).getDouble("wd"), 1e-9);
	}

	@Test
	public void writeReviewOfPlaceAndOfCompany() throws Exception {
		// The place and the company user (groupid 1) are seeded straight into the store, and their
		// generated ids are the pid values the reviews are later looked up by.
		long pid = backend.store().add("places", new JSONObject().put("name", "兵马俑")).getLong("id");
		JSONObject company = backend.store().add("users",
				new JSONObject().put("name", "agency").put("nickname", "旅行社").put("groupid", 1));
		MUser me = loginAs("writer19", "写手");

		// 景点页“写攻略”：没有评分时提示，填好后发布
		DreamPlaceMainFragment page = Robolectric.buildActivity(DreamPlaceMainFragment.class,
				new Intent(context(), DreamPlaceMainFragment.class).putExtra("pid", pid).putExtra("keyword", "兵马俑"))
				.setup().get();
		page.findViewById(R.id.write_memo).performClick();
		// write_memo starts the write screen, and next hands it back as a live activity so its
		// views can be clicked.
		DreamplaceWriteStrategy write = next(page, DreamplaceWriteStrategy.class);
		// Sending with no star chosen brings up a warning dialog, not a toast, and nothing is
		// published.
		write.findViewById(R.id.send).performClick();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("评分不能是0颗星", shadowOf(warning).getMessage().toString());
		// Tapping star 4 must be stored as score 4, while the money text 150 is kept as the string
		// field sf.
		fill(write, R.id.img_dreamplace_start4, "150", "值得一去");
		waitUntil("published", () -> write.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JSONObject review = backend.store().findAll("reviews", "pid", pid).get(0);
		// The field kind separates this place review from the company review, which sits in the
		// same reviews collection and is also keyed by pid.
		assertEquals("place", review.getString("kind"));
		assertEquals(me.getId().longValue(), review.getLong("userID"));
		assertEquals(4, review.getInt("score"));
		assertEquals("150", review.getString("sf"));

		// 企业主页“写点评”，在“点评”标签里看到
		MUser agency = new MUser();
		// The company is handed to CompanyCenter as a hand-built parcelable MUser whose id matches
		// the stored user, so its review is filed under that id.
		agency.setId(company.getLong("id"));
		agency.setNickName("旅行社");
		agency.setSex("1");
		agency.setGroupId(1);
		CompanyCenter center = Robolectric.buildActivity(CompanyCenter.class,
				new Intent(context(), CompanyCenter.class).putExtra("user", agency)).setup().get();
		center.findViewById(R.id.write_memo).performClick();
		DreamplaceWriteStrategy write2 = next(center, DreamplaceWriteStrategy.class);
		fill(write2, R.id.img_dreamplace_start2, "80", "服务周到");
		waitUntil("published", () -> write2.isFinishing());
		center.findViewById(R.id.dreamplace_tab_memo).performClick();
		waitUntil("company reviews", () -> {
			ListView list = (ListView) center.findViewById(R.id.show_listview);
			// A list holding only header and footer rows has no data yet, so the wait returns
			// false and keeps polling until a real row appears.
			if (list == null || list.getAdapter().getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount()) {
				return false;
			}
			View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
			// The average spend entered as 80 must show on the row formatted as ￥80/人.
			return "服务周到".equals(text(row, R.id.content)) && "￥80/人".equals(text(row, R.id.txt_dreamplace_money));
		});
		// The company review is told apart from the place review only by kind company.
		assertEquals("company", backend.store().findAll("reviews", "pid", company.getLong("id")).get(0).getString("kind"));
	}

	/** 点一颗星，填平均消费和内容，发送 */
	private static void fill(DreamplaceWriteStrategy write, int star, String money, String content) {
		// Send is clicked last, after the star, money and content are set; the helper does not
		// wait for the publish to finish.
		write.findViewById(star).performClick();
		((EditText) write.findViewById(R.id.dreamplace_avg_money)).setText(money);
		((EditText) write.findViewById(R.id.content)).setText(content);
		write.findViewById(R.id.send).performClick();
	}

	private static String text(InsertDreamPlace screen, int id) {
		// Searches under the activity's content root so both text overloads share one lookup.
		return text(screen.findViewById(android.R.id.content), id);
	}

	private static String text(View root, int id) {
		return String.valueOf(((TextView) root.findViewById(id)).getText());
	}
}
