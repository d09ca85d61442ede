/*
 * Lists shows for the device's current city, with keyword search, pull-to-refresh and paging. A
 * refresh first asks MApplication for a location fix; onReceiveLocation stores the city and calls
 * refreshList. The reply arrives in OnResponse and is matched by identity against mRefreshTag or
 * mLoadMoreTag. mKeyword and mIsSearch are shared between onSearch, onRefresh and OnResponse.
 */
package com.jalvilix.yueyoo.fragment;

import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MShow;
import com.jalvilix.yueyoo.net.NetHelper;

import java.util.ArrayList;

public class LatestListFragment extends ShowListFragment implements
		BDLocationListener {

	private String mKeyword = "", mCurrentCity;
	private boolean mIsSearch = false;

	/**
	 * A repeated keyword does nothing. A new one empties the list at once and sets mIsSearch, so
	 * the next onRefresh keeps the keyword; an empty keyword also calls onResume.
	 */
	public void onSearch(String keyword) {
		if (!mKeyword.equals(keyword)) {
			mKeyword = keyword;
			if (mShowList.size() > 0) {
				mShowList.clear();
				mShowListAdapter.notifyDataSetChanged();
			}
			mIsSearch = true;
			if (mKeyword.equals("")) {
				onResume();
			}
		}
	}

	/**
	 * Stopping first forces a fresh start. onReceiveLocation unregisters after one fix, so each
	 * refresh gets a single location callback.
	 */
	private void refreshLocation() {
		MApplication.stopLocation();
		MApplication.registerLocationListener(this);
		MApplication.startLocation();
		MApplication.requestLocation();
	}

	@Override
	public void onRefresh() {
		// Outside a pending search, a refresh drops the keyword and lists the whole city.
		if (!mIsSearch && !mKeyword.equals(""))
			mKeyword = "";
		refreshLocation();
	}

	private void refreshList() {
		mRefreshTag = NetHelper.requestGetSearchListXj(MApplication.getUser_2()
				.getId(), mCurrentCity, 1, 0, mKeyword, this);
	}

	/**
	 * Page size is 10, so the page is size/10+1; with 25 items that is page 3. The last item's id
	 * is also sent, so an empty list requests nothing.
	 */
	@Override
	public void onLoadMore() {
		int size = mShowList.size();
		if (size == 0) {
			setLoadMoreCompleted(false);
			return;
		}
		mLoadMoreTag = NetHelper.requestGetSearchListXj(MApplication
				.getUser_2().getId(), mCurrentCity, (size / 10) + 1, mShowList
				.get(size - 1).getId(), mKeyword, this);
	}

	@Override
	public void OnResponse(Object tag, Object response) {
		if (mPBar != null)
			mPBar.dismiss();
		@SuppressWarnings("unchecked")
		ArrayList<MShow> showList = null;
		if (response != null) {
			showList = (ArrayList<MShow>) response;
		}
		// The list is cleared only when a reply arrived, so a failed refresh keeps the old items.
		// Fewer than 10 items marks the last page and turns load-more off: 7 items disables it,
		// while 10 leaves it on.
		if (tag == mRefreshTag) {
			if (mShowList != null && showList != null)
				mShowList.clear();
			if (showList != null) {
				if (showList.size() > 0)
					mShowList.addAll(showList);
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
			mIsSearch = false;
		} else if (tag == mLoadMoreTag) {
			if (showList != null) {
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
			mIsSearch = false;
		}
		if (mShowList == null || mShowList.isEmpty())
			mListView.setPullLoadEnable(false);
	}

	@Override
	public void onDestroy() {
		MApplication.unRegisterLocationListener(this);
		super.onDestroy();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		MApplication.stopLocation();
		MApplication.unRegisterLocationListener(this);
		// A null location ends the refresh as failed and shows a toast; no list request is sent.
		if (location == null) {
			if (mPBar != null)
				mPBar.dismiss();
			setRefreshCompleted(false);
			Toast.makeText(getActivity(), R.string.location_failed,
					Toast.LENGTH_SHORT).show();
		} else {
			mCurrentCity = location.getCity();
			refreshList();
		}
	}

	@Override
	public void onReceivePoi(BDLocation arg0) {

	}
}
