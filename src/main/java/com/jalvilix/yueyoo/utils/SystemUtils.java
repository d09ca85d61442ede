/*
 * Reads display metrics to give screen sizes in pixels and convert dp to px, and checks the
 * running API level.
 */
package com.jalvilix.yueyoo.utils;

import android.content.Context;
import android.os.Build;

/**
 * 屏幕尺寸、单位换算和系统版本。
 */
public class SystemUtils {

	/** dp转成px（四舍五入） */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3dp at density
		// 1.5 is 4.5 + 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 屏幕宽度（px） */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度（px） */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 是否Android 4.1（API 16）及以上 */
	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
}
