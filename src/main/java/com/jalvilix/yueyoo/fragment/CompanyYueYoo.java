/*
 * Lists the travel dates of one user, taken from the "user" argument, on top of
 * YueYooListFragment's list, tags and indicators. Refresh calls requestYueYouListNew with cursor
 * 0L and replaces the list, while load more calls requestYueYouList with the id of the last item
 * and appends the result. In both cases a page shorter than 10 turns load more off, and OnResponse
 * tells the two requests apart by their tags.
 */
package com.jalvilix.yueyoo.fragment;

import android.os.Bundle;

import com.jalvilix.yueyoo.db.MTravelDate;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;

import java.util.ArrayList;

public class CompanyYueYoo extends YueYooListFragment {
	MUser mUser; 
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mUser is assigned only when arguments exist; both request methods read its id, so a
		// "user" argument is needed.
		if (getArguments() != null) {
			mUser = getArguments().getParcelable("user");
		}
	}

	@Override
	public void onRefresh() {
		// A refresh uses requestYueYouListNew from cursor 0L, while load more uses
		// requestYueYouList with the last item's id.
		mRefreshTag = NetHelper.requestYueYouListNew(mUser.getId(),
				0, 1, 0L, "", CompanyYueYoo.this);
	}

	@Override
	public void onLoadMore() {
		// Load more reads the last item, so an empty list requests nothing.
		int size = mTravelDateList.size();
		if (size == 0) {
			setLoadMoreCompleted(false);
			return;
		}
		mLoadMoreTag = NetHelper.requestYueYouList(mUser.getId(), 0, 1, 
				mTravelDateList.get(size - 1).getId(), "", CompanyYueYoo.this);
	}
	
	@Override
	public void OnResponse(Object tag, Object response) {
		// The progress dialog is dismissed on any response, whichever tag it carries.
		if(mPBar != null) mPBar.dismiss();
		if (tag == mRefreshTag) {
			if (response!=null) {
				ArrayList<MTravelDate> travelList = (ArrayList<MTravelDate>) response;
				// Clearing before adding means an empty result shows an empty list, while a null
				// response keeps the old rows.
				mTravelDateList.clear();
				if (travelList.size() > 0)
					mTravelDateList.addAll(travelList);
				// A page of fewer than 10 items turns load more off: 4 items turn it off, while 10
				// or more turn it on.
				if (travelList.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				setRefreshCompleted(true);
			} else {
				setRefreshCompleted(false);
			}
			mRefreshTag = null;
		} else if (tag == mLoadMoreTag) {
			if (response!=null) {
				ArrayList<MTravelDate> travelList = (ArrayList<MTravelDate>) response;
				// New items are appended after the one whose id was sent as the cursor.
				if (travelList.size() > 0)
					mTravelDateList.addAll(travelList);
				if (travelList.size() < 10) {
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
