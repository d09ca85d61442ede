/*
 * Compresses a bitmap into an in-memory byte array, using PNG when it has alpha and JPEG
 * otherwise, and can recycle the bitmap afterwards.
 */
package com.jalvilix.yueyoo.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享缩略图（thumbData）用的位图转字节。
 */
public class Unil {

	/** 位图压缩成字节数组（有透明通道用PNG，否则JPEG），needRecycle为true时压缩后回收位图 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(bmp.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, output);
		if (needRecycle) {
			// Recycling happens after compress has written all the bytes, so the returned array is
			// unaffected; the caller must not use bmp afterwards.
			bmp.recycle();
		}
		return output.toByteArray();
	}

	/** 同bmpToByteArray */
	public static byte[] getBitmapBytes(Bitmap bmp, boolean needRecycle) {
		return bmpToByteArray(bmp, needRecycle);
	}
}
