/*
 * Lists MTravelDate items requested through NetHelper.requestYueYouListNew for the user from
 * MApplication.getUser_2. OnResponse routes each reply by comparing its tag by reference with the
 * inherited refresh, load-more, delete and user-info tags. A refresh replaces the list, and load
 * more appends to it. A delete reply removes the row at selectIndex, and a user reply opens that
 * user's page.
 */
package com.jalvilix.yueyoo.fragment;

import android.content.Intent;
import android.widget.Toast;

import com.jalvilix.yueyoo.activity.CompanyCenter;
import com.jalvilix.yueyoo.activity.UserPageActivity;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MTravelDate;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;

import java.util.ArrayList;

/**
 * 约友和约伴碎片，主要是显示一个约友的基本信息，点击后可以进入约友详情
 * 
 */
public class MyPublishFragment extends YueYooListFragment
{
	@Override
	public void onRefresh()
	{
		mRefreshTag = NetHelper.requestYueYouListNew(MApplication.getUser_2().getId(), 0, 1, 0L, "", this);
	}

	@Override
	public void onLoadMore()
	{
		// Paging is keyed on the ID of the last loaded item, so an empty list reports load more as
		// failed without sending a request.
		int n = mTravelDateList.size();
		if (n == 0)
		{
			setLoadMoreCompleted(false);
			return;
		}
		mLoadMoreTag = NetHelper.requestYueYouListNew(MApplication.getUser_2().getId(), 0, 1, mTravelDateList.get(n - 1).getId(), "",
				this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void OnResponse(Object tag, Object response)
	{
		if (mPBar != null)
			mPBar.dismiss();

		ArrayList<MTravelDate> list = null;
		// Only refresh and load-more responses are lists, so only they go through the list cast.
		if (response != null && (tag == mRefreshTag || tag == mLoadMoreTag))
			list = (ArrayList<MTravelDate>) response;

		if (tag == mRefreshTag)
		{
			// 处理拉取刷新结果
			if (list != null)
			{
				// A refresh clears the list even when the new page is empty.
				mTravelDateList.clear();

				if (list.size() > 0)
					mTravelDateList.addAll(list);

				// A page of fewer than 10 items is taken as the last one and turns pull loading
				// off.
				if (list.size() < 10)
					mListView.setPullLoadEnable(false);
				else
					mListView.setPullLoadEnable(true);
				setRefreshCompleted(true);
			}
			else
				setRefreshCompleted(false);
			mRefreshTag = null;
		}
		else if (tag == mLoadMoreTag)
		{
			// 处理加载更多结果
			if (list != null)
			{
				if (list.size() > 0)
					mTravelDateList.addAll(list);

				if (list.size() < 10)
					mListView.setPullLoadEnable(false);
				else
					mListView.setPullLoadEnable(true);
				setLoadMoreCompleted(true);
			}
			else
				setLoadMoreCompleted(false);
			mLoadMoreTag = null;
		}
		else if (tag == DeleteTag)
		{
			// Only the reply "1" counts as a successful delete, and the adapter is notified after
			// the row is removed so the list redraws.
			if (response != null && response.equals("1"))
			{
				// 同步更新数据
				mTravelDateList.remove(selectIndex);
				mTravelDateListAdapter.notifyDataSetChanged();
				Toast.makeText(getActivity(), "删除成功", 2).show();
			}
		}else if (tag == mGetUserInfoTag)
		{

			if (response != null)
			{
				MUser user = (MUser) response;
				Intent intent = new Intent();
				// Group ID 0 opens UserPageActivity, and any other group ID opens CompanyCenter;
				// both receive the user as the "user" extra.
				if(user.getGroupId() == 0)
				{
					intent.setClass(getActivity(), UserPageActivity.class);
				}
				else
				{
					intent.setClass(getActivity(), CompanyCenter.class);
				}
				intent.putExtra("user", user);
				getActivity().startActivity(intent);
			}
			mGetUserInfoTag = null;
		}
	}
}
