/*
 * Detects gift messages and replaces each gift code, gif1 to gif7, in text with its 24dp drawable.
 * The digit in the code maps to an index into a fixed resource array.
 */
package com.jalvilix.yueyoo.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.jalvilix.yueyoo.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 礼物消息：如聊天中发送的"5朵gif1"（数量+单位+"gif"+礼物类型），评论中礼物标签换成的"...gif1"；
 * "gif1"～"gif7"显示为礼物图片（R.drawable.gif1～gif7）。
 */
public class GiftUtils {

	/**
	 * The capture group holds only a digit from 1 to 7, so the index type - 1 in getString always
	 * stays within 0..6. gif8 is not matched, and gif12 matches as gif1 with a plain 2 after it.
	 */
	private static final Pattern GIFT_PATTERN = Pattern.compile("gif([1-7])");
	private static final int[] GIFT_RES_IDS = { R.drawable.gif1, R.drawable.gif2, R.drawable.gif3,
			R.drawable.gif4, R.drawable.gif5, R.drawable.gif6, R.drawable.gif7 };

	/** 是否礼物消息：含"gif1"～"gif7"且至少6个字符（调用方把前6个字符标红） */
	public static boolean isGift(String content) {
		// This uses find rather than matches, so the code may appear anywhere. The six-character
		// floor rejects short strings such as a bare gif1.
		return content != null && content.length() >= 6 && GIFT_PATTERN.matcher(content).find();
	}

	/** 把文本中的"gif1"～"gif7"换成礼物图片 */
	public static SpannableString getString(Context context, String content) {
		if (content == null) {
			return null;
		}
		SpannableString spannableString = new SpannableString(content);
		final int size = SystemUtils.dip2px(context, 24);
		Matcher matcher = GIFT_PATTERN.matcher(content);
		while (matcher.find()) {
			int type = Integer.parseInt(matcher.group(1));
			Drawable drawable = context.getResources().getDrawable(GIFT_RES_IDS[type - 1]);
			drawable.setBounds(0, 0, size, size);
			spannableString.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}
}
