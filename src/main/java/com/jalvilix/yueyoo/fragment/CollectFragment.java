/*
 * Lists the current user's collected travel dates from the server in pages of 20, shown in an
 * XListView with pull to refresh and pull to load more. Refresh asks for page 1 and replaces the
 * list, while load more works out the next page from the row count and appends to it; both
 * requests report to OnResponse, which tells them apart by the tag each request returned. onPause
 * cancels both requests and stops both indicators, and onResume refreshes only when the list is
 * empty. Tapping a row opens ShowDetailActivity with an MShow built from that travel date.
 */
package com.jalvilix.yueyoo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.ShowDetailActivity;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MShow;
import com.jalvilix.yueyoo.db.MTravelDate;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.DateUtils;
import com.jalvilix.yueyoo.widget.TitleBar;
import com.jalvilix.yueyoo.widget.XListView;

import java.util.ArrayList;
import java.util.Date;

public class CollectFragment extends BaseFragment implements XListView.IXListViewListener,
		NetHelper.OnResponseListener, AbsListView.OnScrollListener {
	private TitleBar mTitleBar;
	private XListView mListView;
	private TravelDateListAdapter mAdapter;
	/**
	 * The adapter is given this same list, which is changed in place and never replaced, so
	 * notifying the adapter is enough to show new rows.
	 */
	protected ArrayList<MTravelDate> mTravelDateList = new ArrayList<MTravelDate>();
	/**
	 * Each tag is what NetHelper returned for the request in flight and is null when none is
	 * pending; OnResponse compares by identity, so a response for a cancelled request matches
	 * neither tag and is dropped.
	 */
	private Object mRefreshTag;
	private Object mLoadMoreTag;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_collect, container,
				false);
		mTitleBar = (TitleBar) view.findViewById(R.id.title_bar);
		mTitleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {

			@Override
			public void OnLeftClick(View v) {
				getActivity().finish();

			}
		});
		mListView = (XListView) view.findViewById(R.id.collect_listview);
		mAdapter = new TravelDateListAdapter(getActivity(), mTravelDateList);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				MShow show = new MShow();
				// Fields are copied under other names: arrive way becomes the show's way and
				// content becomes its summary.
				show.setId(mTravelDateList.get(position).getId());
				show.setTitle(mTravelDateList.get(position).getTitle());
				show.setWay(mTravelDateList.get(position).getArriveWay());
				show.setUserID(mTravelDateList.get(position).getUserID());
				show.setUserPic(mTravelDateList.get(position).getUserPic());
				show.setSummary(mTravelDateList.get(position).getContent());
				show.setNickName(mTravelDateList.get(position).getNickName());
				intent.putExtra("show", show);
				intent.setClass(getActivity(), ShowDetailActivity.class);
				startActivity(intent);
			}

		});
		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mAdapter.setLoadEnabled(true);
		// Only an empty list triggers a refresh, so coming back to a filled list keeps its rows
		// and scroll state.
		if (mTravelDateList.size() == 0) {
			onRefresh();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pending requests are cancelled and their tags cleared, and the indicators are stopped
		// with false so the adapter is not notified of data that did not change.
		NetHelper.cancel(mRefreshTag);
		mRefreshTag = null;
		setRefreshCompleted(false);
		NetHelper.cancel(mLoadMoreTag);
		mLoadMoreTag = null;
		setLoadMoreCompleted(false);
		mAdapter.setLoadEnabled(false);
	}
	
	protected void setRefreshCompleted(boolean success) {
		mListView.stopRefresh();
		// The refresh time is stamped even when the refresh failed.
		mListView.setRefreshTime(DateUtils.dateToString(new Date()));
		if (success) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public void setLoadMoreCompleted(boolean success) {
		mListView.stopLoadMore();
		if (success) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void OnResponse(Object tag, Object response) {
		ArrayList<MTravelDate> list = null;
		if (tag == mRefreshTag) {
			list = (ArrayList<MTravelDate>) response;
			if (list != null) {
				// A refresh replaces the whole list; a null response leaves the old rows in place.
				if (mTravelDateList.size() != 0)
					mTravelDateList.clear();
				mTravelDateList.addAll(list);
				// A full page of 20 turns load more on and a shorter one turns it off: 20 rows
				// keep it on, 13 turn it off.
				if (list.size() < 20)
					mListView.setPullLoadEnable(false);
				else
					mListView.setPullLoadEnable(true);
				setRefreshCompleted(true);
			} else {
				setRefreshCompleted(false);
			}
			mRefreshTag = null;
		}
		// The two tags are checked one after the other, but a tag matches at most one of them
		// since each request gets its own.
		if (tag == mLoadMoreTag) {
			list = (ArrayList<MTravelDate>) response;
			if (list != null) {
				mTravelDateList.addAll(list);
				// A page shorter than 20 means the server has no more, so load more is turned off.
				if (list.size() < 20)
					mListView.setPullLoadEnable(false);
				setLoadMoreCompleted(true);
			} else {
				setLoadMoreCompleted(false);
			}
			mLoadMoreTag = null;
		}
	}

	@Override
	public void onRefresh() {
		// A refresh always starts again from the first page of 20.
		int page = 1;
		int pageSize = 20;
		mRefreshTag = NetHelper.requestGetCollect(MApplication.getUser_2().getId(), page, pageSize, this);
	}

	@Override
	public void onLoadMore() {
		// The next page comes from the number of rows held: 40 rows gives page 3. A partial last
		// page turns load more off, since 45 rows would also give 3 and ask again for rows already
		// shown.
		int page = mTravelDateList.size()/20 + 1 ;
		int pageSize = 20;
		mLoadMoreTag = NetHelper.requestGetCollect(MApplication.getUser_2().getId(), page, pageSize, this);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_FLING) {
			mAdapter.setLoadPaused(true);
		} else {
			mAdapter.setLoadPaused(false);
		}
	}
}
