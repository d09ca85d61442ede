/*
 * Recommended-gift list tab built on GiftDateFragment. A refresh requests page 1 of list type 2
 * for the current user, and load-more requests the next page. OnResponse compares tags with
 * mRefresh and mLoadMore to decide whether to replace or append.
 */
package com.jalvilix.yueyoo.fragment;

import android.widget.AbsListView;

import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MGift;
import com.jalvilix.yueyoo.net.NetHelper;

import java.util.ArrayList;

public class ToGiftFragment extends GiftDateFragment{
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The shared web image loader pauses while the list flings.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			mWebImageLoader.setPauseWork(true);
		} else {
			mWebImageLoader.setPauseWork(false);
		}
	}
	
	@Override
	public void onRefresh() {
		mRefresh = NetHelper.requestRecommendGiftList(MApplication.getUser_2().getId(), 2, 1, 0, this);
	}

	/***
	 * 加载更多
	 */

	@Override
	public void onLoadMore() {
		// Load-more runs only when the list holds whole pages of 10. With 20 items, pageindex
		// advances and the last gift's id is sent. With 15 or 0 items, the footer closes and no
		// request is made.
		if(userList.size() % 10>0 || userList.size() == 0){
			setLoadMoreCompleted(false);
		}else{
			int count = userList.size();
			pageindex++;
			mLoadMore = NetHelper.requestRecommendGiftList(MApplication.getUser_2().getId(),2,
					pageindex, userList.get(count-1).getId(), this);
		}
	}

	@Override
	public void OnResponse(Object tag, Object response) {
		// A null or empty reply counts as failure for whichever request it matches. A successful
		// refresh replaces the list and records its size in count.
		ArrayList<MGift> list = (ArrayList<MGift>) response;
		if (list == null || list.size() == 0) {
			if (tag == mRefresh) {
				setRefreshCompleted(false);
			}
			if (tag == mLoadMore) {
				setLoadMoreCompleted(false);
			}
		} else {

			if (tag == mRefresh) {
				userList = list;
				count = userList.size();
				setRefreshCompleted(true);
			}
			if (tag == mLoadMore) {
				userList.addAll(list);
				setLoadMoreCompleted(true);
			}
		}
	}
}
