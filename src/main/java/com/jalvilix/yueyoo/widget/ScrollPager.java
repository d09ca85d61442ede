/*
 * ViewPager whose paging can be switched off and which lets chosen child views keep touches
 * instead of turning them into page swipes. Filters are resource ids looked up in the focused page
 * on every intercept check. When scrolling is disabled, neither interception nor the pager's own
 * touch handling runs, and page changes jump without animation.
 */
package com.jalvilix.yueyoo.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class ScrollPager extends ViewPager {

    public static final String LOG_TAG = "ScrollPager";

    private ArrayList<Integer> mFilterList;
    private boolean mScrollEnabled;

    public ScrollPager(Context context) {
        super(context);
        init();
    }

    public ScrollPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mFilterList = new ArrayList<Integer>();
        mScrollEnabled = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only the focused child is searched, so if no page holds focus the filters are skipped
        // and normal interception applies.
        View curPage = getFocusedChild();
        if (curPage != null) {
            int size = mFilterList.size();
            for (int i = 0; i < size; i++) {
                int resId = mFilterList.get(i);
                View view = curPage.findViewById(resId);
                if (view != null) {
                    Rect r = new Rect();
                    view.getGlobalVisibleRect(r);
                    // Returning false leaves the gesture to the child under the touch point.
                    if (r.contains((int) event.getRawX(), (int) event.getRawY())) {
                        return false;
                    }
                }
            }
        }
        return mScrollEnabled ? super.onInterceptTouchEvent(event) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mScrollEnabled ? super.onTouchEvent(event) : false;
    }

    public void addFilter(int resId) {
        mFilterList.add(resId);
    }

    public void removeFilter(int resId) {
        // Boxing picks remove(Object), which deletes the first matching id rather than the element
        // at index resId; an id added twice needs two removals.
        mFilterList.remove(Integer.valueOf(resId));
    }

    public void setScrollEnabled(boolean enabled) {
        mScrollEnabled = enabled;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (!mScrollEnabled) {
            super.setCurrentItem(item, false);
        } else {
            super.setCurrentItem(item, smoothScroll);
        }
    }
}
