package com.jalvilix.yueyoo.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：菜单（behind）在下面，内容（above）在上面。
 * 显示菜单时菜单可见，内容向右移开“宽度减去behindOffset”，露出左边的菜单。
 * 手指横向拖动内容可以打开/关闭菜单；菜单打开时点内容露出的部分关闭菜单。
 */
public class SlidingMenu extends FrameLayout {

	/** 只有从左边缘开始拖才能打开菜单 */
	public static final int TOUCHMODE_MARGIN = 0;
	/** 在内容的任何位置都可以拖开菜单 */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** 不能拖开菜单 */
	public static final int TOUCHMODE_NONE = 2;

	private static final int MARGIN_DP = 48;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;

	private boolean mSlidingEnabled = true;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindOffset;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	private float mBehindScrollScale;
	private float mFadeDegree;

	private boolean mMenuShowing;
	/** 菜单打开的比例，0关闭，1完全打开 */
	private float mPercentOpen;

	private final int mTouchSlop;
	private final int mMarginWidth;
	private float mDownX;
	private float mDownY;
	private boolean mDragging;
	/** 菜单打开时按在内容上：松手关闭菜单 */
	private boolean mTouchOnContent;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMarginWidth = (int) (MARGIN_DP * context.getResources().getDisplayMetrics().density
				+ 0.5f);
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(View.INVISIBLE);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mAbove = new FrameLayout(context);
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 设置内容 */
	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/** 设置菜单 */
	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	/** TOUCHMODE_MARGIN、TOUCHMODE_FULLSCREEN或TOUCHMODE_NONE */
	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	/** 菜单打开时内容留在屏幕上的宽度 */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getContext().getResources().getDimensionPixelSize(resId);
		LayoutParams lp = (LayoutParams) mBehind.getLayoutParams();
		lp.rightMargin = mBehindOffset;
		mBehind.setLayoutParams(lp);
		applyPercentOpen(mPercentOpen);
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getContext().getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	/** 内容左边的阴影 */
	public void setShadowDrawable(int resId) {
		mShadowDrawable = getContext().getResources().getDrawable(resId);
		invalidate();
	}

	/** 拖动时菜单跟着移动的比例（0不动，1和内容一起移动） */
	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
		applyPercentOpen(mPercentOpen);
	}

	/** 拖动时菜单变暗的程度（0到1） */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
		invalidate();
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		mMenuShowing = true;
		applyPercentOpen(1f);
	}

	public void showContent() {
		mMenuShowing = false;
		applyPercentOpen(0f);
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	/** 菜单宽度：控件宽度减去behindOffset */
	private int getMenuWidth() {
		return Math.max(getWidth() - mBehindOffset, 0);
	}

	private void applyPercentOpen(float percent) {
		mPercentOpen = percent;
		int menuWidth = getMenuWidth();
		mAbove.setTranslationX(percent * menuWidth);
		mBehind.setTranslationX(-(1f - percent) * menuWidth * mBehindScrollScale);
		mBehind.setVisibility(percent > 0f ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 宽度变了，重新摆放
		applyPercentOpen(mPercentOpen);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		int contentLeft = (int) mAbove.getTranslationX();
		if (child == mAbove && contentLeft > 0 && mShadowDrawable != null && mShadowWidth > 0) {
			mShadowDrawable.setBounds(contentLeft - mShadowWidth, 0, contentLeft, getHeight());
			mShadowDrawable.draw(canvas);
		}
		boolean result = super.drawChild(canvas, child, drawingTime);
		if (child == mBehind && mFadeDegree > 0f && mPercentOpen < 1f) {
			int alpha = (int) (mFadeDegree * (1f - mPercentOpen) * 255);
			canvas.save();
			canvas.clipRect(0, 0, contentLeft, getHeight());
			canvas.drawARGB(alpha, 0, 0, 0);
			canvas.restore();
		}
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			// 菜单打开时，内容上的触摸都由这里处理
			mTouchOnContent = mMenuShowing && mDownX >= mAbove.getTranslationX();
			return mTouchOnContent;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				checkStartDrag(ev);
			}
			break;
		default:
			break;
		}
		return mDragging || mTouchOnContent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 子控件都没有接住的按下
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			return mMenuShowing || allowDragFromDown();
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				checkStartDrag(ev);
			}
			if (mDragging) {
				int menuWidth = getMenuWidth();
				if (menuWidth > 0) {
					float start = mMenuShowing ? menuWidth : 0;
					float offset = Math.max(0, Math.min(menuWidth, start + ev.getX() - mDownX));
					applyPercentOpen(offset / menuWidth);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				if (mPercentOpen > 0.5f) {
					showMenu();
				} else {
					showContent();
				}
			} else if (mTouchOnContent) {
				showContent();
			}
			mDragging = false;
			mTouchOnContent = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			mTouchOnContent = false;
			applyPercentOpen(mMenuShowing ? 1f : 0f);
			return true;
		default:
			return true;
		}
	}

	/** 菜单关闭时，按下的位置能否拖开菜单 */
	private boolean allowDragFromDown() {
		switch (mTouchModeAbove) {
		case TOUCHMODE_FULLSCREEN:
			return true;
		case TOUCHMODE_MARGIN:
			return mDownX <= mMarginWidth;
		default:
			return false;
		}
	}

	/** 横向移动超过touchSlop、方向对、子控件不能横向滚动时开始拖动 */
	private void checkStartDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return;
		}
		if (mMenuShowing) {
			// 打开时只能往左拖回去
			mDragging = dx < 0;
		} else if (dx > 0 && allowDragFromDown()
				&& !canScroll(mAbove, -1, (int) mDownX, (int) mDownY)) {
			mDragging = true;
		}
		if (mDragging) {
			// 从这里开始算拖动距离，不跳一下
			mDownX = ev.getX();
			mDownY = ev.getY();
		}
	}

	/** (x, y)（相对v）处的子控件能否向direction方向横向滚动（比如ViewPager） */
	private static boolean canScroll(View v, int direction, int x, int y) {
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			int scrollX = v.getScrollX();
			int scrollY = v.getScrollY();
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				int cx = x + scrollX;
				int cy = y + scrollY;
				if (child.getVisibility() == View.VISIBLE
						&& cx >= child.getLeft() && cx < child.getRight()
						&& cy >= child.getTop() && cy < child.getBottom()
						&& canScroll(child, direction, cx - child.getLeft(),
								cy - child.getTop())) {
					return true;
				}
			}
		}
		return v.canScrollHorizontally(direction);
	}
}
