/*
 * Reads every external image from the media store, groups the images into folders by bucket, then
 * shows AllPhotoFolder in the container. aibumList is filled once in onCreate. currentFolder,
 * currentItem and mNewSelectImageList are public fields that start empty.
 */
package com.jalvilix.yueyoo.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.fragment.AllPhotoFolder;
import com.jalvilix.yueyoo.utils.PhotoFolder;
import com.jalvilix.yueyoo.utils.PhotoItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从相册选择照片：先显示相册列表（AllPhotoFolder），点开相册后选择照片（SelectPhoto），
 * 选好的路径以"selectMap"（ArrayList<String>）返回。
 */
public class SelectPhotoMain extends BaseActivity {

	/** 媒体库中的相册 */
	public List<PhotoFolder> aibumList = new ArrayList<PhotoFolder>();
	/** 当前打开的相册及其照片 */
	public PhotoFolder currentFolder;
	public List<PhotoItem> currentItem = new ArrayList<PhotoItem>();
	/** 这次新选的照片路径 */
	public ArrayList<String> mNewSelectImageList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_photo);
		// 相册列表要在碎片创建视图前准备好
		loadFolders();
		switchFragment(new AllPhotoFolder());
	}

	/** 切换相册列表和照片列表 */
	public void switchFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.select_photo_container, fragment).commit();
	}

	/** 按所在文件夹把媒体库中的图片分组，新的在前，封面为文件夹中最新的一张 */
	private void loadFolders() {
		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor leaves aibumList empty.
		if (cursor == null) {
			return;
		}
		// LinkedHashMap keeps folders in first-seen order. Because rows arrive newest first,
		// folders are ordered by their newest image, and each folder's first row sets its name and
		// cover id.
		Map<String, PhotoFolder> folders = new LinkedHashMap<String, PhotoFolder>();
		try {
			// getColumnIndexOrThrow throws if a projected column is missing; the finally block
			// still closes the cursor.
			int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
			int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			int bucketIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
			int nameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			while (cursor.moveToNext()) {
				long id = cursor.getLong(idIndex);
				String bucket = cursor.getString(bucketIndex);
				PhotoFolder folder = folders.get(bucket);
				if (folder == null) {
					folder = new PhotoFolder();
					folder.setName(cursor.getString(nameIndex));
					folder.setBitmap(id);
					folders.put(bucket, folder);
				}
				// Every image, including the cover, is added to its folder's list with its id and
				// file path.
				folder.getBitList().add(new PhotoItem(id, cursor.getString(dataIndex)));
			}
		} finally {
			cursor.close();
		}
		// Folders are appended, so aibumList must start empty; a second call would list every
		// folder twice.
		aibumList.addAll(folders.values());
	}
}
