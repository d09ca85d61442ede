/*
 * Lists shows that match a keyword taken from the fragment arguments, paging through NetHelper ten
 * at a time and routing each response by the refresh or load-more tag it carries.
 */
package com.jalvilix.yueyoo.fragment;

import android.os.Bundle;

import com.jalvilix.yueyoo.db.MShow;
import com.jalvilix.yueyoo.net.NetHelper;

import java.util.ArrayList;

public class DreamplaceShow extends ShowListFragment {


	private String keywrod;
	private long pid;

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments() != null) {
			keywrod = getArguments().getString("keyword");
			pid = getArguments().getLong("placeId");
		}
	}

	@Override
    public void onRefresh() {
		mRefreshTag = NetHelper.requestGetTravleListFoeKey(keywrod, 1, 10, this);

	}

	@Override
    public void onLoadMore() {
		// The next page is derived from the loaded count: 20 items request page 20/10+1 = 3, with
		// a page size of 10.
		int size = mShowList.size();
		mLoadMoreTag = NetHelper.requestGetTravleListFoeKey(keywrod,
				((size / 10) + 1), 10, this);
	}

	@Override
    public void OnResponse(Object tag, Object response) {
		if (mPBar != null) {
			mPBar.dismiss();
		}
		ArrayList<MShow> list = null;
		if (response != null) {
			list = (ArrayList<MShow>) response;
		}

		if (tag == mRefreshTag) {
			if (mShowList != null && list != null) {
				// The list is cleared only when the refresh returned data.
				mShowList.clear();
			}
			if (list != null) {
				if (list.size() > 0) {
					mShowList.addAll(list);
				}
				// A short page of fewer than 10 items means no more data, so pull-to-load is
				// turned off.
				if (list.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				setRefreshCompleted(true);
			} else {
				// A null response counts as a failed refresh, and the old items remain.
				setRefreshCompleted(false);
			}
			mRefreshTag = null;
		} else if (tag == mLoadMoreTag) {
			if (list != null) {
				if (list.size() > 0) {
					mShowList.addAll(list);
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
