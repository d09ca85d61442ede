/*
 * A ListView with a pull-down refresh header and a load-more footer, which report through
 * IXListViewListener. While the list is at the top, touch moves grow the layout height of the
 * header container. On release, a height past the header content starts a refresh; otherwise the
 * header collapses. The footer is attached on the first setAdapter and fires on a click or when a
 * user scroll reaches the last row. The flags mPullRefreshing and mPullLoading keep each action
 * open until stopRefresh or stopLoadMore. Item listeners are wrapped so that positions exclude
 * header rows.
 */
package com.jalvilix.yueyoo.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 可下拉刷新、点底部加载更多的ListView。
 * <pre>
 *   1.列表在顶部时往下拉，拉过头部高度后松手：onRefresh()，直到stopRefresh()
 *   2.点底部“查看更多”，或者手指滑动/惯性滚动到列表末尾：onLoadMore()，直到stopLoadMore()
 *   3.下拉刷新默认打开、加载更多默认关闭，用setPullRefreshEnable/setPullLoadEnable开关
 * </pre>
 * 头部是列表自己的第0行（不可点），OnItemClickListener和OnItemLongClickListener收到的position
 * 不算这一行，也不算调用方自己加的头部，直接就是数据的下标。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 手指移动距离和头部高度的比例 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 头部内容高度，下拉超过它松手才刷新 */
	private static final int HEADER_HEIGHT_DP = 60;
	private static final int FOOTER_HEIGHT_DP = 48;

	/**
	 * Holds the caller's scroll listener. The list registers itself as the real scroll listener
	 * and forwards events to this one.
	 */
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;
	/**
	 * The last state from onScrollStateChanged. onScroll uses it to ignore callbacks that layout
	 * raises while the list is idle.
	 */
	private int mScrollState = SCROLL_STATE_IDLE;
	/**
	 * -1 means no touch is being tracked. onTouchEvent re-seeds it from whatever event arrives
	 * first.
	 */
	private float mLastY = -1;

	// 头部
	private LinearLayout mHeaderContainer;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	/**
	 * The header content height in pixels, which is also the refresh threshold. While pulling, the
	 * container's height changes, not this value.
	 */
	private int mHeaderContentHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private String mHintNormal = "下拉刷新";
	private String mHintReady = "松开刷新数据";
	private String mHintLoading = "正在加载...";
	private String mRefreshTag = "最后更新：";
	/**
	 * Null until setRefreshTime is called. While it is empty, the time line stays hidden.
	 */
	private String mRefreshTime;

	// 底部
	private LinearLayout mFooterView;
	private LinearLayout mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	/**
	 * Keeps setAdapter from adding the footer view more than once when the adapter is replaced.
	 */
	private boolean mFooterAdded = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// Calls super directly, because this class's own setOnScrollListener only stores the
		// caller's listener.
		super.setOnScrollListener(this);

		// 头部：mHeaderContainer的高度随下拉变化，内容固定高度贴在它的底部
		mHeaderContentHeight = dip2px(context, HEADER_HEIGHT_DP);
		LinearLayout headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.VERTICAL);
		mHeaderContainer = new LinearLayout(context);
		// Bottom gravity pins the fixed-height content to the container's bottom edge. A short
		// container clips the content from the top and reveals more of it as the pull grows.
		mHeaderContainer.setGravity(Gravity.BOTTOM);
		// The container starts at height 0, so the header is invisible until the user pulls.
		headerView.addView(mHeaderContainer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		LinearLayout headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.HORIZONTAL);
		headerContent.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context);
		mHeaderProgress.setIndeterminate(true);
		mHeaderProgress.setVisibility(View.GONE);
		int progressSize = dip2px(context, 30);
		headerContent.addView(mHeaderProgress, new LinearLayout.LayoutParams(progressSize,
				progressSize));
		LinearLayout headerText = new LinearLayout(context);
		headerText.setOrientation(LinearLayout.VERTICAL);
		headerText.setGravity(Gravity.CENTER_HORIZONTAL);
		mHeaderHint = new TextView(context);
		mHeaderHint.setTextColor(Color.GRAY);
		mHeaderHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mHeaderHint.setText(mHintNormal);
		headerText.addView(mHeaderHint);
		mHeaderTime = new TextView(context);
		mHeaderTime.setTextColor(Color.GRAY);
		mHeaderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mHeaderTime.setVisibility(View.GONE);
		headerText.addView(mHeaderTime);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.leftMargin = dip2px(context, 10);
		headerContent.addView(headerText, textParams);
		mHeaderContainer.addView(headerContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mHeaderContentHeight));
		// Added as a non-selectable header at adapter position 0, so clicks on it never count as
		// item clicks.
		addHeaderView(headerView, null, false);

		// 底部：不能加载更多时内容隐藏，高度为0；在setAdapter时加到列表
		mFooterView = new LinearLayout(context);
		mFooterView.setOrientation(LinearLayout.VERTICAL);
		mFooterContent = new LinearLayout(context);
		mFooterContent.setOrientation(LinearLayout.HORIZONTAL);
		mFooterContent.setGravity(Gravity.CENTER);
		mFooterProgress = new ProgressBar(context);
		mFooterProgress.setIndeterminate(true);
		mFooterProgress.setVisibility(View.GONE);
		mFooterContent.addView(mFooterProgress, new LinearLayout.LayoutParams(progressSize,
				progressSize));
		mFooterHint = new TextView(context);
		mFooterHint.setTextColor(Color.GRAY);
		mFooterHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		hintParams.leftMargin = dip2px(context, 10);
		mFooterContent.addView(mFooterHint, hintParams);
		mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, dip2px(context, FOOTER_HEIGHT_DP)));
		// A tap on the footer goes through the same path as reaching the end; startLoadMore
		// decides whether anything happens.
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Load-more starts disabled, so the footer content begins hidden.
		updateFooter();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，保证在调用方的底部之后
		if (!mFooterAdded) {
			mFooterAdded = true;
			// Added as non-selectable, so the ListView fires no item click for it; taps reach the
			// footer's own OnClickListener instead.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/** 是否可以下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		// This is checked only on touch moves and on release, so a refresh already running is not
		// cancelled.
		mEnablePullRefresh = enable;
	}

	/** 是否可以加载更多（关闭时底部隐藏） */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Turning it off also clears a pending load, so re-enabling starts idle and a late
		// stopLoadMore does no harm.
		if (!enable) {
			mPullLoading = false;
		}
		updateFooter();
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/** 刷新结束，收起头部 */
	public void stopRefresh() {
		mPullRefreshing = false;
		// mPullRefreshing must be cleared first so that updateHeader shows the normal hint rather
		// than the loading hint.
		updateHeader(false);
		setHeaderHeight(0);
	}

	/** 加载更多结束 */
	public void stopLoadMore() {
		mPullLoading = false;
		updateFooter();
	}

	/** 头部显示的上次刷新时间，前面加上setRefreshTag的文字 */
	public void setRefreshTime(String time) {
		mRefreshTime = time;
		updateRefreshTime();
	}

	/** 头部三种状态的文字：下拉、松开、正在刷新（字符串资源id） */
	public void setRefreshHint(int normalResId, int readyResId, int loadingResId) {
		mHintNormal = getContext().getString(normalResId);
		mHintReady = getContext().getString(readyResId);
		mHintLoading = getContext().getString(loadingResId);
		// Recomputes the ready state from the current pull, so new texts set mid-pull show
		// correctly at once.
		updateHeader(getHeaderHeight() > mHeaderContentHeight);
	}

	/** 刷新时间前面的文字（字符串资源id） */
	public void setRefreshTag(int resId) {
		mRefreshTag = getContext().getString(resId);
		updateRefreshTime();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		if (listener == null) {
			// Null clears the wrapper as well, so no stale listener keeps translating positions.
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 位置从数据的第一行算起，点在头部上不算
				int index = position - getHeaderViewsCount();
				// The header count includes the refresh header and any headers the caller added.
				// With one caller header, adapter position 2 becomes index 0. Negative indexes are
				// dropped.
				if (index >= 0) {
					listener.onItemClick(parent, view, index, id);
				}
			}
		});
	}

	@Override
	public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
		if (listener == null) {
			super.setOnItemLongClickListener(null);
			return;
		}
		super.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
				int index = position - getHeaderViewsCount();
				// A press on a header returns false, so the long press is not consumed there.
				return index >= 0 && listener.onItemLongClick(parent, view, index, id);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds mLastY when a move arrives with no down before it, so the first delta is 0 rather
		// than a jump.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE: {
			// Raw Y is measured on the screen, so the delta is not thrown off as the list content
			// shifts while the header grows.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// A header that is already open follows moves in either direction. A closed header
			// opens only on a downward move.
			if (mEnablePullRefresh && !mPullRefreshing && isAtTop()
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// Finger travel is divided by 1.8, so a 180 px drag adds 100 px of header. With 60
				// dp at density 2 (120 px), the hint switches to ready after just over 216 px of
				// drag.
				int height = (int) (getHeaderHeight() + deltaY / OFFSET_RADIO);
				setHeaderHeight(Math.max(height, 0));
				updateHeader(getHeaderHeight() > mHeaderContentHeight);
				// 头部一直留在最上面
				setSelection(0);
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// During a refresh the header stays at content height, so only an idle pulled header
			// is settled here.
			if (!mPullRefreshing && getHeaderHeight() > 0) {
				// The comparison is strictly greater, so a pull that ends exactly at the content
				// height collapses instead of refreshing.
				if (mEnablePullRefresh && getHeaderHeight() > mHeaderContentHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
					updateHeader(false);
				}
			}
			break;
		default:
			break;
		}
		// The event is always passed to ListView, so normal scrolling and clicks still work
		// alongside the pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// 用户滚动到最后一行（底部）时加载更多；布局时的回调不算
		if (mScrollState != SCROLL_STATE_IDLE && mFooterAdded
				&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// totalItemCount includes the header and footer rows, so a list holding only those
			// never loads more. Repeated calls while the last row stays visible are dropped by
			// startLoadMore.
			startLoadMore();
		}
	}

	/** 列表在最顶部：头部那一行可见，或者（头部高度为0时）第一行数据贴着顶边 */
	private boolean isAtTop() {
		// An empty list counts as being at the top, so a pull can still open the header.
		if (getChildCount() == 0) {
			return true;
		}
		int first = getFirstVisiblePosition();
		// getChildAt(0) is the first visible row; its top sitting at the list padding means
		// nothing is scrolled above it.
		return first == 0 || (first == 1 && getChildAt(0).getTop() >= getListPaddingTop());
	}

	private void startRefresh() {
		// 先改状态再回调，回调里可能直接stopRefresh
		mPullRefreshing = true;
		updateHeader(false);
		// Holds the header at exactly content height during the refresh, which also takes back any
		// extra pull.
		setHeaderHeight(mHeaderContentHeight);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Returns early when load-more is disabled or a load is already running, so scroll
		// callbacks and clicks cannot start overlapping loads.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		updateFooter();
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		// Reads the layout params that setHeaderHeight writes directly, so the value is the last
		// requested height even before a layout pass.
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer
				.getLayoutParams();
		// Skips setLayoutParams when the height has not changed, which avoids a layout request on
		// every move event.
		if (lp.height != height) {
			lp.height = height;
			mHeaderContainer.setLayoutParams(lp);
		}
	}

	/** @param ready 已经拉过头部高度（松开就刷新） */
	private void updateHeader(boolean ready) {
		// While a refresh is running, the ready argument is ignored.
		if (mPullRefreshing) {
			mHeaderHint.setText(mHintLoading);
			mHeaderProgress.setVisibility(View.VISIBLE);
		} else {
			mHeaderHint.setText(ready ? mHintReady : mHintNormal);
			mHeaderProgress.setVisibility(View.GONE);
		}
	}

	private void updateRefreshTime() {
		if (TextUtils.isEmpty(mRefreshTime)) {
			mHeaderTime.setVisibility(View.GONE);
		} else {
			mHeaderTime.setText(mRefreshTag + mRefreshTime);
			mHeaderTime.setVisibility(View.VISIBLE);
		}
	}

	private void updateFooter() {
		// Hiding the content leaves the footer row in the adapter but with nothing to show.
		mFooterContent.setVisibility(mEnablePullLoad ? View.VISIBLE : View.GONE);
		if (mPullLoading) {
			mFooterHint.setText("正在加载...");
			mFooterProgress.setVisibility(View.VISIBLE);
		} else {
			mFooterHint.setText("查看更多");
			mFooterProgress.setVisibility(View.GONE);
		}
	}

	private static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 下拉刷新、加载更多的回调 */
	public interface IXListViewListener {

		void onRefresh();

		void onLoadMore();
	}
}
