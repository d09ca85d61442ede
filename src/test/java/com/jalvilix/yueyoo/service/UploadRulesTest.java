package com.jalvilix.yueyoo.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalvilix.yueyoo.BackendTestBase;
import com.jalvilix.yueyoo.db.DBHelper;
import com.jalvilix.yueyoo.db.MMessage;
import com.jalvilix.yueyoo.db.MPhoto;
import com.jalvilix.yueyoo.db.MUser;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 上传服务的规则：跳过已上传和文件不在的照片，上传失败的留到下次；私信照片的进度广播 */
public class UploadRulesTest extends BackendTestBase {

	private static final String PREFIX = System.getProperty("yueyoo.photo.prefix");

	@Test
	public void showPhotosSkipUploadedAndMissingAndKeepFailedForLater() throws Exception {
		MUser me = loginAs("uploader", "上传者");
		File file = file("ok.jpg", 1000);
		MPhoto uploaded = photo(1, me, file.getPath(), PREFIX + "2024/1/1/old.jpg-a_s.jpg");
		photo(2, me, file.getPath() + ".gone", "");
		photo(3, me, file.getPath(), "");

		String host = System.getProperty("yueyoo.qiniu.host");
		System.setProperty("yueyoo.qiniu.host", "http://127.0.0.1:1");
		try {
			run(new Intent());
		} finally {
			System.setProperty("yueyoo.qiniu.host", host);
		}
		// 只有第3张开始了上传（进度0），失败后仍是本地照片
		List<Intent> sent = broadcasts("com.jalvilix.yueyoo.broadcast.PhotoUploadBroadcastReceiver");
		assertEquals(1, sent.size());
		assertEquals(0, sent.get(0).getIntExtra("percent", -2));
		assertEquals(3L, (long) sent.get(0).<MPhoto> getParcelableExtra("photo").getId());
		assertEquals(3, DBHelper.loadAllPhotos().size());
		assertEquals(uploaded.getPhotoUrl(), DBHelper.loadPhoto(1).getPhotoUrl());
		assertEquals("", DBHelper.loadPhoto(2).getPhotoUrl());
		assertEquals("", DBHelper.loadPhoto(3).getPhotoUrl());
		assertEquals(0, backend.store().findAll("photos", "userID", me.getId()).size());
	}

	@Test
	public void chatPhotoReportsPercentsOrFailure() throws Exception {
		// 25MB 七块：每块之后报进度（24MB 时也不能溢出成负数），完成 100%
		File big = file("big.jpg", 25 * 1024 * 1024);
		run(new Intent().putExtra("msg", message(big, "2024/5/1/big.jpg")));
		assertEquals(List.of(16, 32, 48, 64, 80, 96, 100), percents());
		assertArrayEquals(Files.readAllBytes(big.toPath()), backend.store().file("/2024/5/1/big.jpg"));

		// 文件不在：不上传也不通知；空文件上传失败：-1
		run(new Intent().putExtra("msg", message(new File(big.getPath() + ".gone"), "2024/5/1/gone.jpg")));
		assertEquals(7, percents().size());
		run(new Intent().putExtra("msg", message(file("empty.jpg", 0), "2024/5/1/empty.jpg")));
		assertEquals(-1, (int) percents().get(7));
	}

	private static void run(Intent intent) throws Exception {
		Robolectric.buildIntentService(UploadService.class, intent).create().handleIntent();
		settle();
	}

	private static File file(String name, int size) throws Exception {
		File file = new File(context().getFilesDir(), name);
		Files.write(file.toPath(), new byte[size]);
		return file;
	}

	private static MPhoto photo(long id, MUser user, String fileUrl, String photoUrl) {
		MPhoto photo = new MPhoto();
		photo.setId(id);
		photo.setShowID(99L);
		photo.setUserID(user.getId());
		photo.setFileUrl(fileUrl);
		photo.setPhotoUrl(photoUrl);
		DBHelper.savePhoto(photo);
		return photo;
	}

	private static MMessage message(File file, String key) {
		MMessage msg = new MMessage();
		msg.setId(new Date().getTime());
		msg.setFromPic(file.getPath());
		msg.setContent("z," + PREFIX + key);
		msg.setSendTime(new Date());
		return msg;
	}

	private static List<Intent> broadcasts(String action) {
		List<Intent> list = new ArrayList<Intent>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				list.add(i);
			}
		}
		return list;
	}

	private static List<Integer> percents() {
		List<Integer> list = new ArrayList<Integer>();
		for (Intent i : broadcasts("com.jalvilix.yueyoo.broadcast.PhotoSendBroadcastReceiver")) {
			list.add(i.getIntExtra("percent", -2));
		}
		return list;
	}
}
