/*
 * Loads bitmaps from local files: the load key is treated as a path and decoded with subsampling
 * toward the requested size, while caching and threading come from ImageLoader.
 */
package com.jalvilix.yueyoo.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 加载本地图片文件（data为文件路径），按目标宽高采样解码。
 */
public class FileImageLoader extends ImageLoader {

	public FileImageLoader(Context context) {
		super(context);
	}

	@Override
	protected Bitmap processBitmap(Object data, int reqWidth, int reqHeight) {
		return ImageDecoder.decodeSampledBitmapFromFile(String.valueOf(data), reqWidth, reqHeight);
	}
}
