/*
 * A plain ImageView subclass that has only the two standard constructors and adds no behaviour.
 */
package com.jalvilix.yueyoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 列表里显示网络图片用的ImageView（图片由ImageLoader加载）。
 */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
