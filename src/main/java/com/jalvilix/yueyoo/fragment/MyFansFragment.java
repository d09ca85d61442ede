/*
 * Shows a grid of users fetched for the current user with the argument 2, supporting
 * pull-to-refresh, paged load-more and keyword search. Requests go through NetHelper, and their
 * tags are kept in the base class's mRefresh, mLoadMore and mGetUserInfoTag. OnResponse matches
 * each reply to one of these tags by identity. A refresh or search reply replaces userList, and a
 * load-more reply extends it.
 */
package com.jalvilix.yueyoo.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.jalvilix.yueyoo.activity.CompanyCenter;
import com.jalvilix.yueyoo.activity.UserPageActivity;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;

public class MyFansFragment extends AttionDataFragment {

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	/**
	 * Scroll position changes need no handling; only the scroll state matters.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// Flinging pauses image fetching, and any other state lets it continue.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			mWebImageLoader.setPauseWork(true);
		} else {
			mWebImageLoader.setPauseWork(false);
		}
		
		
	}

	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		
		// The anchor is 0 and the keyword is empty, so this requests the first page again.
		mRefresh = NetHelper.requsetGetUserListByUserID(MApplication.getUser_2().getId(), 2, 1,30, 0, "", this);
		
	}

	@Override
	public void onLoadMore(PullToRefreshBase<GridView> refreshView) {
		
		// A partial last page of 30 means the end was reached, so no request is sent. An empty
		// list has no last user id to page from, so it sends no request either.
		if (userList.size() == 0 || userList.size() % 30 > 0) {

			setLoadMoreCompleted(false);

		} else {

			int num = userList.size();
			// Example: with 30 users loaded, the next page is anchored on the 30th user's id.
			mLoadMore = NetHelper.requsetGetUserListByUserID(MApplication.getUser_2().getId(), 2, 1,30, userList.get(num - 1).getId(), "", this);

			

		}
		
	}

	public void search(String keyword) {
		// The search reply comes back under mRefresh and replaces the current list.
		mRefresh = NetHelper.requsetGetUserListByUserID(MApplication.getUser_2().getId(), 2, 1,30, 0, keyword, this);
		
	}

	@Override
	public void OnResponse(Object tag, Object response) {
		
		// Refresh and load-more responses are handled as a page of users.
		if(tag == mRefresh || tag == mLoadMore){
			ArrayList<MUser> users = (ArrayList<MUser>) response;
			// An empty or missing result fails whichever operation is pending and tells the user
			// nothing was found.
			if (users == null || users.size() == 0) {
				if (tag == mRefresh) {

					setRefreshCompleted(false);

				}

				if (tag == mLoadMore) {

					setLoadMoreCompleted(false);

				}
				Toast.makeText(getActivity(), "抱歉！没有找到相关的人，赶紧去关注其他的小伙伴吧！", 2).show();
				return;
			}

			if (tag == mRefresh) {

				// Refresh swaps in the returned list object as the new userList.
				userList = users;
				setRefreshCompleted(true);

			}

			if (tag == mLoadMore) {

				// Load-more keeps the existing users and adds the new page after them.
				userList.addAll(users);
				setRefreshCompleted(true);

			} 
		
		} else if(tag == mGetUserInfoTag){
			
			// A detail reply chooses the personal page for group id 0 and the company page for
			// anything else.
			if(response!=null){
				MUser user2 = (MUser)response;
				
				Intent intent = new Intent();
				
				if(user2.getGroupId()==0){
					intent.setClass(getActivity(), UserPageActivity.class);
				}
				
				else{
					intent.setClass(getActivity(), CompanyCenter.class);
				}
				intent.putExtra("user", user2);
				getActivity().startActivity(intent);
				
			}
			// The tag is reset whatever the reply held.
			mGetUserInfoTag=null;
		}
		
		
	
	}

}
