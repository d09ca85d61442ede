/*
 * Opens the photo viewer and the show detail with only ids, the way a notification would, and
 * checks that the screens fetch the rest from the backend. For photos, a stored file ends up as a
 * BitmapDrawable of the stored width, while a photo with no file keeps a drawable that is not a
 * bitmap. For shows, a detail opened by showId keeps that id, so a favorite is saved against it.
 */
package com.jalvilix.yueyoo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvilix.yueyoo.BackendTestBase;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.db.MPhoto;
import com.jalvilix.yueyoo.db.MShow;
import com.jalvilix.yueyoo.db.MUser;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 从通知只凭 id 打开的照片和秀：先取详情；网络图片从后台的 GET 取来显示，取不到时仍是加载中的图 */
public class ShowDetailRulesTest extends BackendTestBase {

	@Test
	public void photoKnownByIdIsFetchedAndLoadedFromTheHost() throws Exception {
		MUser me = loginAs("viewer", "看图的人");
		backend.store().putFile("/2024/6/1/sea.jpg", ShowCreateJobTest.png(40, 30));
		// Only the first key has a file in the store; the second photo's URL leads nowhere, which
		// is what the two halves of the test tell apart.
		JSONObject stored = photo(me, "2024/6/1/sea.jpg", "海边日落");
		JSONObject lost = photo(me, "2024/6/1/lost.jpg", "没有文件");

		ImageDetails image = open(stored.getLong("id"));
		waitUntil("the photo", () -> page(image).getDrawable() instanceof BitmapDrawable);
		assertEquals("海边日落", ((TextView) image.findViewById(R.id.description)).getText().toString());
		// 40 is the width of the PNG written by putFile, so the bitmap must have come from the
		// backend's GET.
		assertEquals(40, ((BitmapDrawable) page(image).getDrawable()).getBitmap().getWidth());

		ImageDetails missing = open(lost.getLong("id"));
		waitUntil("the summary", () -> "没有文件".equals(
				((TextView) missing.findViewById(R.id.description)).getText().toString()));
		// settle lets pending loads run out before the negative check, so a missing bitmap means
		// the load failed, not that it had not run yet.
		settle();
		assertFalse(page(missing).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void showKnownByIdKeepsItsId() throws Exception {
		MUser me = loginAs("reader", "读通知的人");
		// The show's owner id differs from the logged-in user's, so the favorite below is made on
		// someone else's show.
		JSONObject sh = backend.store().add("shows", new JSONObject().put("userID", me.getId() + 1000)
				.put("name", "广播里的秀"));
		backend.store().add("photos", new JSONObject().put("showID", sh.getLong("id")).put("pic",
				"http://127.0.0.1:" + backend.getPort() + "/none-a_s.jpg").put("description", "第一张"));

		// 同通知列表打开广播的秀（类型51）：只有 showId
		ShowDetailActivity detail = Robolectric.buildActivity(ShowDetailActivity.class,
				new Intent().putExtra("showId", sh.getLong("id"))).setup().get();
		ListView list = detail.findViewById(R.id.detail_photo_list);
		// Two rows are the header plus the single photo, which only appear after the detail was
		// fetched by id.
		waitUntil("the photos", () -> list.getCount() == 2);
		detail.findViewById(R.id.detail_favorite).performClick();
		waitUntil("the collect", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The collect row must carry the id passed as the showId extra.
		assertEquals(sh.getLong("id"), backend.store().findAll("collects", "userID", me.getId()).get(0)
				.getLong("showID"));
	}

	private static JSONObject photo(MUser user, String key, String text) throws Exception {
		return backend.store().add("photos", new JSONObject().put("userID", user.getId()).put("key", key)
				.put("pic", "http://127.0.0.1:" + backend.getPort() + "/" + key + "-a_s.jpg")
				.put("description", text));
	}

	/** 同通知列表打开照片：只有照片 id 的一张照片的秀 */
	private static ImageDetails open(long photoId) {
		// The MShow's id is set to the photo id, and its only photo has just an id as well;
		// description and image must be fetched by the viewer. The index extra selects that photo,
		// and the user extra has id 1.
		MShow show = new MShow();
		show.setId(photoId);
		MPhoto photo = new MPhoto();
		photo.setId(photoId);
		show.getPhotoList().add(photo);
		MUser from = new MUser();
		from.setId(1L);
		Intent intent = new Intent().putExtra("show", show).putExtra("index", 0).putExtra("user", from);
		return Robolectric.buildActivity(ImageDetails.class, intent).setup().get();
	}

	private static ImageView page(ImageDetails image) {
		// Idling the main looper for 100 ms on every call lets queued image work run, so each
		// waitUntil poll can see the drawable change; child 0 is the pager's first page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return (ImageView) ((ViewGroup) image.findViewById(R.id.photo_pager)).getChildAt(0);
	}
}
