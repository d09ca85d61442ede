/*
 * Finds expression codes made of f plus three digits in text and replaces each one that has a
 * drawable resource with a 24dp image span. The resource is looked up by reflection on R.drawable,
 * using the code itself as the field name.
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
 * 表情：文本中的"f000"～"f103"显示为对应的表情图片（R.drawable.f000～f103）。
 */
public class ExpressionsUtils {

	private static final int EXPRESSION_LENGTH = 4;
	private static final Pattern EXPRESSION_PATTERN = Pattern.compile("f\\d{3}");

	/** 一个表情在文本中占的字符数 */
	public static int getExpressionLength() {
		return EXPRESSION_LENGTH;
	}

	/** str是否正好是一个表情，如"f012" */
	public static boolean isExpression(String str) {
		// The whole string must match, not just contain a code, and a drawable must also exist for
		// it.
		return str != null && EXPRESSION_PATTERN.matcher(str).matches() && getResId(str) != 0;
	}

	/** 表情对应的图片资源id，如"f012"为R.drawable.f012，没有返回0 */
	public static int getResId(String key) {
		if (key == null || !EXPRESSION_PATTERN.matcher(key).matches()) {
			return 0;
		}
		try {
			// Any failure here, such as R.drawable having no field with that name, lands in the
			// catch and returns 0, which callers treat as not an expression.
			return R.drawable.class.getField(key).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	/** 把文本中的表情换成图片 */
	public static SpannableString getString(Context context, String text) {
		if (text == null) {
			return null;
		}
		SpannableString spannableString = new SpannableString(text);
		final int size = SystemUtils.dip2px(context, 24);
		Matcher matcher = EXPRESSION_PATTERN.matcher(text);
		// find scans left to right without overlap, so in f1234 only f123 gets an image and the
		// trailing 4 stays as text.
		while (matcher.find()) {
			int resId = getResId(matcher.group());
			if (resId != 0) {
				Drawable drawable = context.getResources().getDrawable(resId);
				drawable.setBounds(0, 0, size, size);
				spannableString.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}
}
