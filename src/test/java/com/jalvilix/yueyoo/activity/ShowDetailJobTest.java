/*
 * Drives the show-detail screen end to end against the test backend. It seeds a show with two
 * photos that have coordinates and one comment on the second photo, then opens the detail from a
 * list-style MShow that carries only id, owner, title and cover. From there it walks through the
 * map, favorite, report, the photo viewer with its comments, and the owner's edit mode. Each step
 * is checked both on screen and in backend.store() rows, and waitUntil polls because requests
 * finish off the main thread. The steps build on each other: row positions, the cover and the
 * photo count all change as the test runs.
 */
package com.jalvilix.yueyoo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.jalvilix.yueyoo.BackendTestBase;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.db.MShow;
import com.jalvilix.yueyoo.db.MUser;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 任务16：旅行秀详情与照片 */
public class ShowDetailJobTest extends BackendTestBase {

	@Test
	public void detailPhotosMapCommentsAndOwnerEdits() throws Exception {
		MUser me = loginAs("owner", "秀主");
		JSONObject sh = backend.store().add("shows", new JSONObject().put("userID", me.getId())
				.put("name", "川西环线").put("way", "自驾"));
		JSONObject p1 = photo(sh, "k1", "折多山", 30.05, 101.80);
		JSONObject p2 = photo(sh, "k2", "新都桥", 30.04, 101.49);
		// The cover is the list-size variant of the first photo's URL (the "-a_s" suffix becomes
		// "-a_list"), so the cover change later can be checked with the same replace applied to
		// p2.
		sh.put("pic", p1.getString("pic").replace("-a_s", "-a_list"));
		JSONObject fan = backend.store().add("users", new JSONObject().put("name", "fan").put("nickname", "粉丝"));
		// refType 2 with refID set to p2's id attaches this comment to the second photo, and the
		// comment list later expects exactly this one entry before a new one is sent.
		backend.store().add("comments", new JSONObject().put("userID", fan.getLong("id")).put("refType", 2)
				.put("refID", p2.getLong("id")).put("content", "太美了"));

		// 列表给的秀只有封面：先取详情（后台先停住），取到之前不能编辑
		MShow listed = new MShow();
		listed.setId(sh.getLong("id"));
		listed.setUserID(me.getId());
		listed.setTitle("川西环线");
		listed.setCoverUrl(sh.getString("pic"));
		ShowDetailActivity detail;
		// Holding the store's monitor stalls the backend's detail answer, so the right title
		// button is pressed while the show is still incomplete and must be refused with the
		// incomplete-info toast.
		synchronized (backend.store()) {
			detail = Robolectric.buildActivity(ShowDetailActivity.class, new Intent().putExtra("show", listed))
					.setup().get();
			ShowCreateJobTest.rightOf(detail).performClick();
		}
		assertEquals(detail.getString(R.string.modify_error_incomplete_info), ShadowToast.getTextOfLatestToast());
		ListView list = detail.findViewById(R.id.detail_photo_list);
		// Three rows means the header at position 0 plus the two photos, so row 1 is the first
		// photo and row 2 the second.
		waitUntil("the photos", () -> list.getCount() == 3);
		assertEquals("折多山", summary(list, 1).getText().toString());

		// 地图：两张有位置的照片
		detail.findViewById(R.id.detail_map).performClick();
		MapActivity map = next(detail, MapActivity.class);
		List<?> overlays = ((MapView) map.findViewById(R.id.map_map_view)).getOverlays();
		// The last overlay holds the photo markers, and both seeded photos have lat/lng, giving 2.
		assertEquals(2, ((ItemizedOverlay<?>) overlays.get(overlays.size() - 1)).size());

		// 收藏、举报
		detail.findViewById(R.id.detail_favorite).performClick();
		waitUntil("the collect", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		detail.findViewById(R.id.detail_share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.share_to_jubao).performClick();
		waitUntil("the report", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		// The report's checkID is the first photo's id, not the show id.
		assertEquals(p1.getLong("id"), backend.store().findAll("reports", "userID", me.getId()).get(0).getLong("checkID"));

		// 第二张照片：大图、评论
		row(list, 2).findViewById(R.id.show_detail_photo_img).performClick();
		ImageDetails image = next(detail, ImageDetails.class);
		assertEquals("新都桥", ((TextView) image.findViewById(R.id.description)).getText().toString());
		image.findViewById(R.id.footer_btn_second).performClick();
		ShowCommentList comments = next(image, ShowCommentList.class);
		ListView commentList = comments.findViewById(R.id.comment_listview);
		// Header and footer views are subtracted so that only real comments are counted: 1 before
		// sending, 2 after.
		waitUntil("the comments", () -> commentList.getCount() - commentList.getHeaderViewsCount()
				- commentList.getFooterViewsCount() == 1);
		((EditText) comments.findViewById(R.id.comment_edit)).setText("下次一起去");
		comments.findViewById(R.id.comment_send).performClick();
		waitUntil("my comment", () -> commentList.getCount() - commentList.getHeaderViewsCount()
				- commentList.getFooterViewsCount() == 2);
		// The backend side confirms the sent comment was attached to the same photo id as the
		// seeded one.
		assertEquals(2, backend.store().findAll("comments", "refID", p2.getLong("id")).size());

		// 编辑：第二张设为封面，改第一张的描述，删除第一张
		ShowCreateJobTest.rightOf(detail).performClick();
		// In edit mode the cover mark starts on row 1, because the cover URL was derived from p1.
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.show_detail_photo_fm).getVisibility());
		row(list, 2).findViewById(R.id.show_detail_photo_sfm).performClick();
		// The poll reads sh directly, so it relies on the store updating that same object when the
		// second photo is made cover.
		waitUntil("the cover", () -> sh.getString("pic").equals(p2.getString("pic").replace("-a_s", "-a_list")));
		waitUntil("the cover mark", () -> row(list, 2).findViewById(R.id.show_detail_photo_fm).getVisibility() == View.VISIBLE);
		// Only one row shows the cover mark at a time; once row 2 has it, row 1's mark is GONE.
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.show_detail_photo_fm).getVisibility());
		summary(list, 1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("折多山垭口");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("the summary", () -> "折多山垭口".equals(p1.getString("description")));
		// Deleting the first photo leaves header plus one row, and the second photo moves up to
		// row 1, which is what the last assertion reads.
		row(list, 1).findViewById(R.id.show_detail_photo_delete).performClick();
		waitUntil("the delete", () -> list.getCount() == 2);
		assertNull(backend.store().find("photos", p1.getLong("id")));
		assertEquals("新都桥", summary(list, 1).getText().toString());
	}

	/**
	 * Writes a 40x30 PNG under the key and adds a photo row for the show's owner whose pic URL
	 * points at the local backend port with the "-a_s" suffix; lat and lng make it count on the
	 * map.
	 */
	private static JSONObject photo(JSONObject show, String key, String text, double lat, double lng)
			throws Exception {
		backend.store().putFile("/" + key, ShowCreateJobTest.png(40, 30));
		return backend.store().add("photos", new JSONObject().put("showID", show.getLong("id"))
				.put("userID", show.getLong("userID")).put("key", key)
				.put("pic", "http://127.0.0.1:" + backend.getPort() + "/" + key + "-a_s.jpg")
				.put("description", text).put("lat", lat).put("lng", lng));
	}

	/** 照片列表的一行（0 是头部） */
	private static View row(ListView list, int position) {
		// Passing null as convertView builds a fresh row from the adapter's current data on every
		// call, so each poll sees changes without the list being laid out.
		return list.getAdapter().getView(position, null, list);
	}

	private static TextView summary(ListView list, int position) {
		return row(list, position).findViewById(R.id.show_detail_photo_summary);
	}
}
