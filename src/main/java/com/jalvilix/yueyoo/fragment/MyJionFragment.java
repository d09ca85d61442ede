/*
 * Shows the current user's travel-date entries in a pull-to-refresh list, paging from the last
 * entry's id. OnResponse first dismisses any progress dialog and then routes the reply by tag. A
 * refresh replaces the list, a load-more appends to it, and a user-detail reply opens a profile
 * page. Each tag is cleared once its reply has been handled.
 */
package com.jalvilix.yueyoo.fragment;

import android.content.Intent;

import com.jalvilix.yueyoo.activity.CompanyCenter;
import com.jalvilix.yueyoo.activity.UserPageActivity;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MTravelDate;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;

import java.util.ArrayList;

public class MyJionFragment extends YueYooListFragment {
	
	@Override
	public void onRefresh() {
		
			// An anchor of 0L with an empty keyword fetches the newest page.
			mRefreshTag = NetHelper.requestYueYouListNew(MApplication.getUser_2()
					.getId(), 1, 1, 0l, "", this);
		
	}

	@Override
	public void onLoadMore() {
		int num = mTravelDateList.size();
		if (num == 0) {
			setLoadMoreCompleted(false);
			return;
		}
		
			// Load-more is anchored on the last item's id, so an empty list requests nothing.
			mLoadMoreTag = NetHelper.requestYueYouListNew(MApplication.getUser_2()
					.getId(), 1, 1, mTravelDateList.get(num-1).getId(), "", this);
		
	}
	
	
	@Override
	public void OnResponse(Object tag, Object response) {
		
		// The progress dialog closes on every reply, including user-detail replies.
		if (mPBar != null) {
			mPBar.dismiss();
		}
		
		ArrayList<MTravelDate> users = null;
		// Only refresh and load-more responses are lists, so only they are cast. A null list then
		// means the request failed.
		if(response != null && (tag == mRefreshTag || tag == mLoadMoreTag)){
			
			users = (ArrayList<MTravelDate>) response;
		}
		
		if (tag == mRefreshTag) {
			if (users != null) {
				// The list is cleared even when the page is empty, so a refresh with no results
				// leaves it blank.
				mTravelDateList.clear();
				if (users.size() > 0) {
					mTravelDateList.addAll(users);
				}
				
				// A page shorter than 10 is treated as the last one. Example: 7 entries disable
				// pull-to-load, while 10 keep it enabled.
				if (users.size()<10) {
					
					mListView.setPullLoadEnable(false);
					
				} else {
					
					
					mListView.setPullLoadEnable(true);
				}
				
				setRefreshCompleted(true);
			} else {
				
				setRefreshCompleted(false);
			}
			
			// Clearing the tag means a repeated reply no longer matches.
			mRefreshTag = null;
			
		} else if (tag == mLoadMoreTag) {

			if (users != null) {

				if (users.size() > 0) {
					mTravelDateList.addAll(users);
				}

				// Load-more uses the same threshold of 10 to decide whether further pulls stay
				// enabled.
				if (users.size()<10) {
					
					mListView.setPullLoadEnable(false);
					
				} else 
				{
					mListView.setPullLoadEnable(true);
					
				}
				
				setLoadMoreCompleted(true);
				
			} else {

				setLoadMoreCompleted(false);
			}

			mLoadMoreTag = null;

		}else if(tag == mGetUserInfoTag){
			
			// Group id 0 opens the personal page; any other value opens the company page.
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
			mGetUserInfoTag=null;
		}
		
	}

}
