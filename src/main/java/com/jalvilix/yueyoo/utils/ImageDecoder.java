/*
 * Decodes image files at a power-of-two sample size chosen so the result is no smaller than the
 * requested box. It also builds copies of bitmaps with selected rounded corners by drawing a mask
 * and then drawing the source through it.
 */
package com.jalvilix.yueyoo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * 位图解码和圆角处理。
 */
public class ImageDecoder {

	/**
	 * 按目标宽高采样解码文件（采样后宽高都不小于目标），文件不存在或不是图片返回null；
	 * 宽或高不大于0时不采样。
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This is a bounds-only pass: no pixels are allocated, and only outWidth and outHeight are
		// filled in. Both stay non-positive when the path is missing or is not an image.
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 2的幂的采样率 */
	private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return inSampleSize;
		}
		// The rate doubles while the next halving still covers both targets. For example,
		// 4000x3000 toward 500x500 accepts 2 and 4, then stops at 8 because 3000 / 8 = 375 is
		// below 500. The result is 4, giving a 1000x750 bitmap.
		while (width / (inSampleSize * 2) >= reqWidth && height / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * 生成圆角位图（新位图，原图不变）；四个布尔值依次为左上、右上、左下、右下角是否圆角，
	 * 为false的角保持直角。radius不大于0时返回原图。
	 */
	public static Bitmap createRoundedCornerBitmap(Bitmap bitmap, int radius, boolean topLeft,
			boolean topRight, boolean bottomLeft, boolean bottomRight) {
		if (bitmap == null || radius <= 0) {
			return bitmap;
		}
		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// 先画遮罩：圆角矩形，再把不要圆角的角补成直角
		canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
		if (!topLeft) {
			// A radius-sized square painted over a corner fills it back in, cancelling the
			// rounding from the round rect at that corner.
			canvas.drawRect(0, 0, radius, radius, paint);
		}
		if (!topRight) {
			canvas.drawRect(width - radius, 0, width, radius, paint);
		}
		if (!bottomLeft) {
			canvas.drawRect(0, height - radius, radius, height, paint);
		}
		if (!bottomRight) {
			canvas.drawRect(width - radius, height - radius, width, height, paint);
		}
		// 再只在遮罩内画原图
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// With SRC_IN set, source pixels are kept only where the mask drawn above is opaque, so
		// the areas outside the mask stay transparent.
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
}
