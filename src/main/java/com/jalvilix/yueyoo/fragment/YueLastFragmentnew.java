/*
 * Shows a pull-to-refresh list of travel dates filtered by the device's current city and an
 * optional keyword. A refresh first restarts the location service through MApplication.
 * onReceiveLocation then stores the city and sends the list request. OnResponse routes each result
 * by comparing its tag with the pending refresh or load-more tag. Load-more appends the next page
 * after the last row's id, and pausing cancels both pending requests. Tapping a row opens
 * YueYooDetail with that row's id.
 */
package com.jalvilix.yueyoo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.YueYooDetail;
import com.jalvilix.yueyoo.adapter.SJBAdapter;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MTravelDate;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.DateUtils;
import com.jalvilix.yueyoo.widget.CustomProgressDialog;
import com.jalvilix.yueyoo.widget.XListView;

import java.util.ArrayList;
import java.util.Date;

public class YueLastFragmentnew extends BaseFragment implements
		AdapterView.OnItemClickListener, NetHelper.OnResponseListener,
		XListView.IXListViewListener, BDLocationListener {

	private XListView mListView;
	private SJBAdapter adapter;
	private CustomProgressDialog mPBar;
	/**
	 * Handles returned by NetHelper for the pending first-page and next-page requests; OnResponse
	 * tells them apart by identity, and null means nothing is pending.
	 */
	private Object mRefreshTag;
	private Object mLoadMoreTag;
	/**
	 * Shared with the adapter and only cleared or appended in place, so the adapter shows changes
	 * once notifyDataSetChanged runs.
	 */
	private ArrayList<MTravelDate> mTravelDateList = new ArrayList<MTravelDate>();
	/**
	 * City from the latest location fix; it stays null until the first fix arrives and is sent
	 * with every list request.
	 */
	private String mCrrentCity;
	private String mKeyword = "";
	/**
	 * Set by onSearch so the keyword survives the next refresh; every response clears it again.
	 */
	private boolean mIsSearch = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.yue_list_new, container, false);
		mListView = (XListView) view.findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		adapter = new SJBAdapter(getActivity(), mTravelDateList);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onResume() {
		// Dismissing a leftover dialog first keeps two loading dialogs from stacking when onResume
		// runs again.
		if (mPBar != null) {
			mPBar.dismiss();
		}
		super.onResume();
		// Only an empty list starts the location-then-load chain; otherwise the existing rows are
		// just redrawn.
		if (mTravelDateList.size() == 0) {
			if (getActivity() != null) {
				mPBar = CustomProgressDialog.createDialog(getActivity());
				mPBar.setMessage(getResources().getString(R.string.loading));
				mPBar.show();
				final Window window = mPBar.getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				// A dim amount of 0 leaves the content behind the loading dialog undimmed.
				lp.dimAmount = 0.0F;
				window.setAttributes(lp);
				refreshLocation();
			}
		} else {

			adapter.notifyDataSetChanged();
		}

	}
	
	private void refreshLocation()
	{
		// Stopping before registering and starting makes the service deliver a fresh fix to
		// onReceiveLocation instead of continuing an earlier run.
		MApplication.stopLocation();
		MApplication.registerLocationListener(this);
		MApplication.startLocation();
		MApplication.requestLocation();
	}

	private void refreshList() {
		// Page 1 with last id 0 asks for the first page of results.
		mRefreshTag = NetHelper.requestYueYouListXiangjin(
				MApplication.getUser_2().getId(), 1, 0,mKeyword,mCrrentCity,
				this);
	}

	@Override
	public void onRefresh() {
		
		// Outside a search, a pull-down drops the keyword. For example, after searching "x" its
		// response clears mIsSearch, so the next pull-down lists everything again.
		if (!mIsSearch && !mKeyword.equals("")) {
			mKeyword = "";
		}
		refreshLocation();
			
	}

	@Override
	public void onLoadMore() {
		// Page numbers assume 18 rows per page: with 36 rows loaded, page 3 is requested after the
		// id of the last row. An empty list has no last row, so nothing is requested.
		int count = mTravelDateList.size();
		if (count == 0) {
			setLoadMoreCompleted(false);
			return;
		}
		mLoadMoreTag = NetHelper.requestYueYouListXiangjin(
				MApplication.getUser_2().getId(),
				(count / 18) + 1, mTravelDateList.get(count - 1).getId(),mKeyword,mCrrentCity,
				this);
	}

	public void onSearch(String key) {
		// Repeating the current keyword does nothing. Only an empty key calls onResume here;
		// because the list was just emptied, that shows the dialog and restarts the location
		// chain.
		if (!mKeyword.equals(key)) {
			mKeyword = key;
			if (mTravelDateList.size() > 0) {
				mTravelDateList.clear();
				adapter.notifyDataSetChanged();
			}
				mIsSearch = true;
				if(mKeyword.equals(""))
				{
					YueLastFragmentnew.this.onResume();
				}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mPBar != null) {
			mPBar.dismiss();
		}

		// With both tags nulled, a response arriving after the pause matches neither branch in
		// OnResponse, so its rows are not added.
		NetHelper.cancel(mRefreshTag);
		mRefreshTag = null;
		setRefreshCompleted(false);

		NetHelper.cancel(mLoadMoreTag);
		mLoadMoreTag = null;
		setLoadMoreCompleted(false);
		adapter.setLoadEnabled(true);
	}

	@Override
	public void OnResponse(Object tag, Object obj) {
		if (mPBar != null) {
			mPBar.dismiss();
		}
		ArrayList<MTravelDate> list = null;
		if (obj != null) {
			list = (ArrayList<MTravelDate>) obj;
		}
		if (tag == mRefreshTag) {
			// A null list means the request failed, so the old rows are kept rather than cleared.
			if (mTravelDateList != null && list != null) {
				mTravelDateList.clear();
			}
			if (list != null) {
				mTravelDateList.addAll(list);	
				// A first page with fewer than 18 rows means there is no second page, so pull-up
				// loading is turned off.
				mListView.setPullLoadEnable(list.size() >= 18);
				setRefreshCompleted(true);
			} else {
				setRefreshCompleted(false);
			}

			mRefreshTag = null;
			mIsSearch = false;
		} else if (tag == mLoadMoreTag) {
			if (list != null) {
					mTravelDateList.addAll(list);
					if (list.size() < 18) {
						mListView.setPullLoadEnable(false);
					}
				setLoadMoreCompleted(true);
			} else {
				setLoadMoreCompleted(false);
			}
			mLoadMoreTag = null;
		}
		mIsSearch = false;
		
	}
	
	/**
	 * Even on failure, this stops the header animation and stamps the current time; the rows are
	 * redrawn only on success.
	 */
	protected void setRefreshCompleted(boolean isSuccussed) {
		mListView.stopRefresh();
		mListView.setRefreshTime(DateUtils.dateToString(new Date()));
		if (isSuccussed) {
			adapter.notifyDataSetChanged();
		}
	}

	public void setLoadMoreCompleted(boolean isSuccussed) {
		mListView.stopLoadMore();
		if (isSuccussed) {
			adapter.notifyDataSetChanged();
		}
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.putExtra("yid", mTravelDateList.get(position).getId());
		intent.setClass(getActivity(), YueYooDetail.class);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.activity_open_right, 0);
	}

	@Override
	public void onDestroy() {
		MApplication.unRegisterLocationListener(this);
		super.onDestroy();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Stopping and unregistering after the first fix makes each refresh produce exactly one
		// list request.
		MApplication.stopLocation();
		MApplication.unRegisterLocationListener(this);
		// Without a fix, no list request is sent; the dialog and refresh header are cleared and a
		// failure toast is shown.
		if (location == null) {
			if (mPBar != null) {
				mPBar.dismiss();
			}
			setRefreshCompleted(false);
			Toast.makeText(getActivity(), R.string.location_failed, Toast.LENGTH_SHORT).show();
		} else {
			mCrrentCity = location.getCity();  
			refreshList();
			
		}
	}

	@Override
	public void onReceivePoi(BDLocation arg0) {
		
	}
	
}
