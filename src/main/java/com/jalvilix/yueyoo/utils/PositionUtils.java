/*
 * Recognises location messages by their prefix, four comma-separated parts and numeric longitude
 * and latitude. It renders them as a location icon followed by the address.
 */
package com.jalvilix.yueyoo.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.jalvilix.yueyoo.R;

/**
 * 位置消息："p,经度,纬度,地址"（ChatDetailActivity发送的格式），显示为位置图标加地址。
 */
public class PositionUtils {

	private static final String PREFIX = "p,";

	/** 是否位置消息 */
	public static boolean isPosition(String content) {
		if (content == null || !content.startsWith(PREFIX)) {
			return false;
		}
		// The limit of 4 keeps any commas in the address inside the last part. For example,
		// p,120.1,30.2,A,B splits into p, 120.1, 30.2 and A,B.
		String[] parts = content.split(",", 4);
		if (parts.length < 4) {
			return false;
		}
		try {
			Double.parseDouble(parts[1]);
			Double.parseDouble(parts[2]);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** 位置图标加地址 */
	public static SpannableString getString(Context context, String content) {
		// This assumes isPosition returned true; with fewer than four parts, this index throws.
		String address = content.split(",", 4)[3];
		// 第一个字符显示为位置图标
		SpannableString spannableString = new SpannableString("p " + address);
		final int size = SystemUtils.dip2px(context, 24);
		Drawable drawable = context.getResources().getDrawable(R.drawable.location);
		drawable.setBounds(0, 0, size, size);
		spannableString.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
}
