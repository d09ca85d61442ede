/*
 * Lists the shows of one user, taken from the "user" argument, reusing the list, tags and
 * indicators of ShowListFragment. Refresh passes 0L as the cursor and replaces the list, while
 * load more passes the id of the last show held and appends the result; a page shorter than 10
 * turns load more off. Both requests report to OnResponse, which matches the response against the
 * two tags.
 */
package com.jalvilix.yueyoo.fragment;

import android.os.Bundle;

import com.jalvilix.yueyoo.db.MShow;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;

import java.util.ArrayList;

public class CompanyShow  extends ShowListFragment {
	MUser mUser; 
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments() != null) {
			// mUser is set only when arguments exist; onRefresh and onLoadMore both read its id,
			// so the fragment needs a "user" argument.
			mUser = getArguments().getParcelable("user");
		}
	}

	@Override
	public void onRefresh() {
		// A refresh starts from cursor 0L, while load more passes the id of the last show instead.
		mRefreshTag = NetHelper.requestLatestShowList(mUser.getId(),
				1, 0L, "", this);
	}
	
	@Override
	public void onLoadMore() {
		// Load more needs at least one show, since it reads the last one; an empty list requests
		// nothing.
		int size = mShowList.size();
		if (size == 0) {
			setLoadMoreCompleted(false);
			return;
		}
		mLoadMoreTag = NetHelper.requestLatestShowList(mUser.getId(),
				1,
				mShowList.get(size - 1).getId(), "", this);
	}	
	
	@Override
	public void OnResponse(Object tag, Object response) {
		// The progress dialog is dismissed for any response, even one that matches neither tag.
		if(mPBar != null) mPBar.dismiss();
		if (tag == mRefreshTag) {
			if (response!=null) {
				ArrayList<MShow> showList = (ArrayList<MShow>) response;
				// The list is cleared before adding, so an empty response leaves an empty list
				// rather than the old rows.
				mShowList.clear();
				if (showList.size() > 0)
					mShowList.addAll(showList);
				// Fewer than 10 shows means no more remain: 7 turns load more off, while 10 keeps
				// it on.
				if (showList.size() < 10) {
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
				ArrayList<MShow> showList = (ArrayList<MShow>) response;
				// Load more appends after the last show, whose id was sent as the cursor.
				if (showList.size() > 0)
					mShowList.addAll(showList);
				if (showList.size() < 10) {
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
