/*
 * Shows an indeterminate spinner with an optional one-line white message inside a rounded,
 * translucent dark box, all built in code with no layout file. Callers get an instance from
 * createDialog, may set a message, and then show it. The message view starts hidden, so a dialog
 * with no message shows only the spinner. Touches outside the box do not cancel it.
 */
package com.jalvilix.yueyoo.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈加一行文字，布局在代码里生成。
 */
public class CustomProgressDialog extends Dialog {

	private TextView mMessage;

	private CustomProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Every size is given in dp and converted by dip2px; for example, 16 dp at density 2.0
		// gives 32 px of padding.
		int padding = dip2px(context, 16);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		GradientDrawable bg = new GradientDrawable();
		// The ARGB alpha byte 0xCC makes the black box about 80% opaque.
		bg.setColor(0xCC000000);
		bg.setCornerRadius(dip2px(context, 8));
		layout.setBackgroundDrawable(bg);

		ProgressBar progress = new ProgressBar(context);
		progress.setIndeterminate(true);
		layout.addView(progress, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		mMessage = new TextView(context);
		mMessage.setTextColor(Color.WHITE);
		mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mMessage.setVisibility(View.GONE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = dip2px(context, 12);
		layout.addView(mMessage, lp);

		setContentView(layout);
		// The window's own background is cleared, so only the rounded box is drawn.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
	}

	/** 创建对话框（还没有显示） */
	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	/** 设置提示文字，空文字时只显示转圈 */
	public void setMessage(String message) {
		mMessage.setText(message);
		// TextUtils.isEmpty treats null and "" alike, so either one hides the label and leaves
		// only the spinner.
		mMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}

	private static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 7 dp at density 1.5 is 10.5 +
		// 0.5 = 11.0, which gives 11.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
