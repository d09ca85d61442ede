/*
 * Lists recommended gifts for the current user with refresh and load-more. Paging uses pageindex
 * together with the last gift's id. OnResponse casts every reply to a gift list and routes it by
 * comparing the tag with mRefresh or mLoadMore.
 */
package com.jalvilix.yueyoo.fragment;

import android.widget.AbsListView;

import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MGift;
import com.jalvilix.yueyoo.net.NetHelper;

import java.util.ArrayList;

public class MyGiftFragment extends GiftDateFragment{
	
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Gift images stop loading during a fling and resume afterwards.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			mWebImageLoader.setPauseWork(true);
		} else {
			mWebImageLoader.setPauseWork(false);
		}

	}

	@Override
	public void onRefresh() {
		// Refresh asks again from an anchor of 0.
		mRefresh=NetHelper.requestRecommendGiftList(MApplication.getUser_2().getId(), 1,1, 0, this);
		
	}

	// 上拉加载更多
	@Override
	public void onLoadMore() {
		// Pages hold 10 gifts, so a remainder means the last page was short. An empty list has
		// no last gift to page from.
		if (userList.isEmpty() || userList.size() % 10 > 0) {

			setLoadMoreCompleted(false);

		} else {

			int num = userList.size();
			// pageindex goes up before the request is sent. Example: 20 gifts leave a remainder of
			// 0, so the next page is requested from the 20th gift's id.
			pageindex++;
			mLoadMore=NetHelper.requestRecommendGiftList(MApplication.getUser_2().getId(),1, pageindex, userList.get(num - 1).getId(), this);
		}
	}
	
	@Override
	public void OnResponse(Object tag, Object response) {
	
		// The cast applies to every reply whatever its tag. A null or empty result fails the
		// matching operation.
		ArrayList<MGift> users = (ArrayList<MGift>) response;
		if (users == null || users.size() == 0) {
			if (tag == mRefresh) {
				
				setRefreshCompleted(false);
				
			}
			
			if (tag == mLoadMore) {
				
				setLoadMoreCompleted(false);
				
			}
			
			return;
		}
	
		
		if (tag == mRefresh) {
			
			userList = users;
			// count is set only on refresh, to the size of the first page.
			count=userList.size();
			setRefreshCompleted(true);
			
		}
		
		if (tag == mLoadMore) {
			
			userList.addAll(users);
			setLoadMoreCompleted(true);
			
		}
		
	}

}
