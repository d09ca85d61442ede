/*
 * Builds a full-width popup from the action_sheet layout and sends all three button clicks to one
 * caller listener, which tells them apart by view id. The cancel button dismisses the popup itself
 * before it forwards the click. The two photo buttons leave dismissal to the caller.
 */
package com.jalvilix.yueyoo.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jalvilix.yueyoo.R;

/**
 * 从底部弹出的选择框：拍照、从相册选择、取消（布局action_sheet）。
 * 三个按钮都交给调用方的OnClickListener，调用方按v.getId()区分；取消按钮先关掉窗口。
 */
public class ActionSheetPopupWindow extends PopupWindow {

	public ActionSheetPopupWindow(Context context, final View.OnClickListener listener) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.action_sheet, null);
		view.findViewById(R.id.action_sheet_btn_take_photo).setOnClickListener(listener);
		view.findViewById(R.id.action_sheet_btn_pick_photo).setOnClickListener(listener);
		view.findViewById(R.id.action_sheet_btn_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						if (listener != null) {
							listener.onClick(v);
						}
					}
				});

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The popup takes focus, so key presses such as back go to it rather than to the window
		// underneath.
		setFocusable(true);
		// 透明背景；有背景时点窗口外面才会关闭
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
	}
}
