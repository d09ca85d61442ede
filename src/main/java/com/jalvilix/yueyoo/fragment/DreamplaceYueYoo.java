/*
 * Lists travel dates that match a keyword and place id from the fragment arguments. It also
 * handles the user-info response tagged mGetUserInfoTag, opening a personal or company page for
 * that user. Refresh asks for page 1 with up to 999 entries, and load-more pages in tens.
 */
package com.jalvilix.yueyoo.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.jalvilix.yueyoo.activity.CompanyCenter;
import com.jalvilix.yueyoo.activity.UserPageActivity;
import com.jalvilix.yueyoo.db.MTravelDate;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;

import java.util.ArrayList;

public class DreamplaceYueYoo extends YueYooListFragment {
	
	private String mKeyword = "";
	private long pid;

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (getArguments() != null) {
			mKeyword = getArguments().getString("keyword");
			pid=getArguments().getLong("placeId");
		}
		mBtnShow=false;
	}

	@Override
	public void onRefresh() {

		mRefreshTag = NetHelper.requestGetYueYooListnew(mKeyword, 1,999,pid, this);

	}

	@Override
	public void onLoadMore() {
		int size = mTravelDateList.size();
		// Load-more runs only when the count is a whole number of pages. After a refresh returns
		// 23 entries, 23 % 10 != 0, so it reports completion false instead of requesting; with 30
		// entries it asks for page 4 of size 10.
		if (size % 10 == 0) {
			mLoadMoreTag = NetHelper.requestGetYueYooListnew(mKeyword,
					(size / 10) + 1, 10,pid, this);
		} else {
			setLoadMoreCompleted(false);
		}
	}

	@Override
	public void OnResponse(Object tag, Object response) {
		if (mPBar != null) {
			mPBar.dismiss();
		}

		if (tag == mGetUserInfoTag) {
			if (response != null) {
				MUser user = (MUser) response;
				Intent intent = new Intent();
				// A groupId of 0 opens UserPageActivity and any other value opens CompanyCenter;
				// the user object is passed as the "user" extra.
				if (user.getGroupId().intValue() == 0) {
					intent.setClass(getActivity(), UserPageActivity.class);
				} else {
					intent.setClass(getActivity(), CompanyCenter.class);
				}
				intent.putExtra("user", user);
				getActivity().startActivity(intent);
			} 
			mGetUserInfoTag = null;
			
		}else {
			ArrayList<MTravelDate> list = null;
			if (response != null) {
				list = (ArrayList<MTravelDate>) response;
			}

			if (tag == mRefreshTag) {
				if (list != null) {
					// The list is cleared only when the refresh succeeded, so a failure keeps the
					// old items.
					mTravelDateList.clear();
					if (list.size()>0) {
						mTravelDateList.addAll(list);
					}
					// Fewer than 10 entries disables pull-to-load, while 10 or more keeps it on.
					if (list.size() < 10) {
						mListView.setPullLoadEnable(false);
					} else {
						mListView.setPullLoadEnable(true);
					}
					setRefreshCompleted(true);
				} else {
					setRefreshCompleted(false);
				}
				mRefreshTag =null;
			} else if (tag == mLoadMoreTag) {
				if (list != null) {
					if (list.size()>0) {
						mTravelDateList.addAll(list);
					}
					if (list.size() < 10) {
						mListView.setPullLoadEnable(false);
					} else {
						mListView.setPullLoadEnable(true);
					}
					setLoadMoreCompleted(true);
				} else {
					setLoadMoreCompleted(false);
				}
				mLoadMoreTag = null;
			}
		}
		
	}

}
