/*
 * A ViewPager that catches IllegalArgumentException from its own touch handling and reports the
 * event as not handled, so multi-finger gestures on child views cannot crash the pager.
 */
package com.jalvilix.yueyoo.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看大图用的ViewPager：页面里的ZoomImageView双指缩放时，ViewPager可能抛出
 * IllegalArgumentException（pointerIndex out of range），这里吃掉这个异常。
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
