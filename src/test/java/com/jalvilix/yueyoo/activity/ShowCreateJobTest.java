/*
 * Creates a travel show from the main screen with a photo picked from a fake media store, then
 * follows it through saving, the detail screen, the UploadService upload and a title edit.
 * MediaStoreProvider answers every query with one Camera image whose path is a PNG written to the
 * files directory, so the picker shows one album holding one photo. Results between activities are
 * handed back by hand with receiveResult, using the intents peeked when each screen was started.
 * The upload is checked through the progress broadcasts at 0 and 100, the stored bytes, and the
 * local photo record taking the backend id and picture.
 */
package com.jalvilix.yueyoo.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.jalvilix.yueyoo.BackendTestBase;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.db.DBHelper;
import com.jalvilix.yueyoo.db.MPhoto;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.service.UploadService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 任务14：新建旅行秀并添加照片 */
public class ShowCreateJobTest extends BackendTestBase {

	@After
	public void noLocation() {
		// Clears the position set by the test, so later tests start without one.
		System.clearProperty("yueyoo.location");
	}

	@Test
	public void newShowWithAlbumPhotoIsUploadedAndEdited() throws Exception {
		MUser me = loginAs("traveller", "行者");
		// The latitude 30.25 given here later shows up as the uploaded photo's lat.
		System.setProperty("yueyoo.location", "30.25,120.15,浙江省杭州市西湖区北山街");
		File file = new File(context().getFilesDir(), "lake.png");
		Files.write(file.toPath(), png(40, 30));
		// The provider reads this static path in every query, so it must be set before anything
		// queries the media store.
		MediaStoreProvider.path = file.getPath();
		// Registered under the media authority, so queries made through MediaStore reach this
		// provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.create).performClick();
		settle();
		main.findViewById(R.id.create_yy).performClick();
		// Peeking keeps the intent queued for next, while a reference is kept for routing the
		// result back to main later.
		Intent addIntent = shadowOf(main).peekNextStartedActivity();
		AddPhotoActivity add = next(main, AddPhotoActivity.class);
		settle();
		enter(add, R.id.add_photo_title, "西湖一日");
		enter(add, R.id.add_photo_content, "断桥和苏堤");
		add.findViewById(R.id.add_photo_type).performClick();
		// Picks the first entry of the type list dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

		// 从相册选一张：相册列表 → 照片格 → 完成
		add.findViewById(R.id.add_photo_up_photo).performClick();
		// The action sheet is a PopupWindow, so it is found through the application's shadow
		// rather than the activity.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.action_sheet_btn_pick_photo).performClick();
		Intent pickIntent = shadowOf(add).peekNextStartedActivity();
		SelectPhotoMain pick = next(add, SelectPhotoMain.class);
		settle();
		// Tapping the album cell opens its photo grid; after settling, the first cell there is the
		// photo, which is selected before the right button finishes the picker.
		firstCell(pick).findViewById(R.id.photoalbum_item_image).performClick();
		settle();
		firstCell(pick).findViewById(R.id.ItemImage).performClick();
		rightOf(pick).performClick();
		// Robolectric does not pass results between activities by itself, so the picker's code and
		// intent are delivered to add against the original pick intent.
		shadowOf(add).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());

		// Draining every queued service intent here means the next one read later can only be the
		// upload started by saving.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
			// 主界面启动时开的服务不算
		}
		rightOf(add).performClick();
		// Both the dialog and exactly one local photo are awaited, because the save finishes after
		// the click returns.
		waitUntil("the show saved", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing() && DBHelper.loadAllPhotos().size() == 1);
		JSONObject show = backend.store().findAll("shows", "userID", me.getId()).get(0);
		assertEquals("西湖一日", show.getString("name"));
		MPhoto local = DBHelper.loadAllPhotos().get(0);
		// Before the upload the local photo still points at the file path, yet it already carries
		// the new show's id.
		assertEquals(file.getPath(), local.getFileUrl());
		assertEquals(show.getLong("id"), local.getShowID());

		// 查看旅行秀详情：结果回到主界面，打开详情
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(main).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		ShowDetailActivity detail = next(main, ShowDetailActivity.class);

		// 上传服务：七牛上传，InsertPic_New 登记，本地照片换成网址
		Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UploadService.class.getName(), upload.getComponent().getClassName());
		// 服务在自己的线程上跑（同 Android）；存文件时先停住，让开始上传的广播送到详情界面
		UploadService service = Robolectric.buildIntentService(UploadService.class, upload).create().get();
		synchronized (backend.store()) {
			service.onStartCommand(upload, 0, 1);
			// Inside the lock the 0 percent broadcast must already be out; idling the main looper
			// then delivers it to the detail screen before the service is let go on.
			waitUntil("the start broadcast", () -> percents().contains(0));
			shadowOf(Looper.getMainLooper()).idle();
		}
		ListView list = detail.findViewById(R.id.detail_photo_list);
		// Done means the 100 percent broadcast was sent and the uploading marker on adapter row 1
		// is gone.
		waitUntil("the upload", () -> percents().contains(100) && list.getAdapter().getView(1, null, list)
				.findViewById(R.id.show_detail_photo_uploading).getVisibility() == View.GONE);
		List<JSONObject> photos = backend.store().findAll("photos", "showID", show.getLong("id"));
		assertEquals(1, photos.size());
		// The file stored under a slash plus the photo key must match the local PNG byte for byte.
		assertArrayEquals(Files.readAllBytes(file.toPath()),
				backend.store().file("/" + photos.get(0).getString("key")));
		assertEquals(30.25, photos.get(0).getDouble("lat"), 1e-9);
		MPhoto uploaded = DBHelper.loadAllPhotos().get(0);
		// After the upload the local record is rewritten with the backend's id and picture
		// address.
		assertEquals(photos.get(0).getLong("id"), (long) uploaded.getId());
		assertEquals(photos.get(0).getString("pic"), uploaded.getPhotoUrl());

		// 修改信息：标题为空时提示，填好后 UpdateActivity
		rightOf(detail).performClick();
		detail.findViewById(R.id.detail_edit_info).performClick();
		CreateShowActivity edit = next(detail, CreateShowActivity.class);
		((EditText) edit.findViewById(R.id.et_create_show_title)).setText(" ");
		rightOf(edit).performClick();
		assertEquals(edit.getString(R.string.creat_show_empty_title), ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.et_create_show_title)).setText("西湖两日");
		rightOf(edit).performClick();
		// Success is seen when the edit screen finishes with RESULT_OK.
		waitUntil("the show updated", edit::isFinishing);
		assertEquals("西湖两日", show.getString("name"));
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
	}

	/** 已发出的照片上传进度广播 */
	private static List<Integer> percents() {
		List<Integer> list = new ArrayList<Integer>();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (int i = 0; i < sent.size(); i++) { // 服务线程可能正在加
			if ("com.jalvilix.yueyoo.broadcast.PhotoUploadBroadcastReceiver".equals(sent.get(i).getAction())) {
				// Each progress broadcast gives its percent extra, and -2 marks a broadcast that
				// has none.
				list.add(sent.get(i).getIntExtra("percent", -2));
			}
		}
		return list;
	}

	/** 弹出的输入框：输入文字后确定 */
	private static void enter(Activity activity, int field, String text) {
		activity.findViewById(field).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** 标题栏右边的按钮 */
	static View rightOf(Activity activity) {
		ViewGroup bar = activity.findViewById(R.id.title_bar);
		return bar.getChildAt(2);
	}

	private static View firstCell(Activity activity) {
		GridView grid = activity.findViewById(R.id.grid_view);
		// Idling for 100 ms lets the grid bind its cells first; without that, child 0 may not
		// exist yet and the lookup gives null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return grid.getChildAt(0);
	}

	static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank RGB image of the given size is enough here, since the test only needs a valid
		// PNG and compares its bytes.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** 媒体库：相册 Camera 里的一张图片 */
	public static class MediaStoreProvider extends QueryProvider {
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID,
					MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME });
			cursor.addRow(new Object[] { 7L, path, "b1", "Camera" });
			return cursor;
		}
	}
}
