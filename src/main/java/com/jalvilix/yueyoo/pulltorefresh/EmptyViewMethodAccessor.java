package com.jalvilix.yueyoo.pulltorefresh;

import android.view.View;

/**
 * Two entry points: setEmptyView goes through the wrapper's own handling, setEmptyViewInternal
 * goes straight to the wrapped view.
 */
public interface EmptyViewMethodAccessor {

    /**
     * Sets the View to show when there is no content.
     *
     * @param emptyView - View to use as the empty view.
     */
    void setEmptyView(View emptyView);

    /**
     * Calls View.setEmptyView on the AbsListView or ScrollView, without
     * running through PullToRefreshBase's implementation.
     *
     * @param emptyView - View call setEmptyView with.
     */
    void setEmptyViewInternal(View emptyView);
}
