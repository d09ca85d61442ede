/*
 * Shows recommended shows from NetHelper.requestRecommendShowListNew. A refresh starts from 0L,
 * and load more pages on by the last loaded show's ID. OnResponse treats a reply tagged
 * mRefreshTag or mSearchTag as a refresh that replaces the list, and a reply tagged mLoadMoreTag
 * as a page to append.
 */
package com.jalvilix.yueyoo.fragment;

import com.jalvilix.yueyoo.db.MShow;
import com.jalvilix.yueyoo.net.NetHelper;

import java.util.ArrayList;

/**
 * 发现列表碎片，主要是显示一个发现的代表图片，以及其他一些基本信息，点击后可以进入发现详情
 * 
 */
public class RecommendListFragment extends ShowListFragment
{

	@Override
	public void onRefresh()
	{
		mRefreshTag = NetHelper.requestRecommendShowListNew(0L, 1, 0L, this);
	}

	@Override
	public void onLoadMore()
	{
		int n = mShowList.size();
		// An empty list has no last ID to page from, so load more is reported as failed without
		// sending a request.
		if (n == 0)
		{
			setLoadMoreCompleted(false);
			return;
		}
		mLoadMoreTag = NetHelper.requestRecommendShowListNew(0L, 1, mShowList.get(n - 1).getId(), this);
	}

	private String key;
	private Object mSearchTag;

	public void onSearch(String str)
	{
		this.key = str;

	}

	@SuppressWarnings("unchecked")
	@Override
	public void OnResponse(Object tag, Object response)
	{
		if (mPBar != null)
			mPBar.dismiss();

		ArrayList<MShow> list = null;
		if (response != null)
			list = (ArrayList<MShow>) response;

		if (tag == (Object) mRefreshTag || tag == (Object) mSearchTag)
		{
			// 处理拉取刷新结果
			if (list != null)
			{
				mShowList.clear();
				if (list.size() > 0)
					mShowList.addAll(list);

				// A page of fewer than 10 items is taken as the last one and turns pull loading
				// off; 10 or more turn it on.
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
		else if (tag == (Object) mLoadMoreTag)
		{
			// 处理加载更多结果
			if (list != null)
			{
				if (list.size() > 0)
					mShowList.addAll(list);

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
	}
	
}
