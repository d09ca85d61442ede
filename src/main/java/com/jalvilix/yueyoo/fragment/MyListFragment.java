/*
 * Lists the shows stored in the local database and follows photo uploads for them. onResume loads
 * the stored shows, sets the adapter's upload status from MApplication.checkUploadCondition and
 * registers a ShowUploadBroadcastReceiver, which onPause unregisters, so upload broadcasts are
 * only handled while the fragment is resumed. The receiver first picks the row being uploaded,
 * then on completion may set that show's cover and recompute the status. Refresh and load-more
 * replies from NetHelper are told apart in OnResponse by the request tag.
 */
package com.jalvilix.yueyoo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.jalvilix.yueyoo.activity.ShowDetailActivity;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.broadcast.PhotoUploadBroadcastReceiver;
import com.jalvilix.yueyoo.db.DBHelper;
import com.jalvilix.yueyoo.db.MPhoto;
import com.jalvilix.yueyoo.db.MShow;
import com.jalvilix.yueyoo.net.NetHelper;

import java.util.List;

/**
 * 发现列表碎片，主要是显示一个发现的代表图片，以及其他一些基本信息，点击后可以进入发现详情
 * 
 */
public class MyListFragment extends ShowListFragment
{
	@Override
	public void onResume()
	{
		List<MShow> tmpShowList = DBHelper.loadAllShow();

		if (tmpShowList != null)
		{
			mShowList.clear();
			mShowList.addAll(tmpShowList);
		}

		// 判断当前的上传状态
		int result = MApplication.checkUploadCondition();

		// Condition 2 maps to adapter status 3, condition 1 to status 2, and any other value to
		// status 1; the receiver repeats the first two mappings when an upload ends.
		if (result == 2)
		{
			mShowListAdapter.setStatus(3);
		}
		else if (result == 1)
		{
			mShowListAdapter.setStatus(2);
		}
		else
		{
			mShowListAdapter.setStatus(1);
		}
		super.onResume();

		// 注册广播接收器
		mBroadcastReceiver = new ShowUploadBroadcastReceiver();
		// A new receiver is made on every resume, and mBroadcastReceiver keeps it so onPause
		// unregisters that same instance.
		IntentFilter noticeFilter = new IntentFilter();
		noticeFilter.addAction(PhotoUploadBroadcastReceiver.class.getName());
		// 这就是为什么通知能够顺利转发的关键
		noticeFilter.setPriority(999);
		getActivity().registerReceiver(mBroadcastReceiver, noticeFilter);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// 取消广播接收器
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * Follows one upload at a time through the adapter's current-upload index, where -1 means no
	 * row is tracked.
	 */
	private class ShowUploadBroadcastReceiver extends PhotoUploadBroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			boolean needUpdate = false;

			// With no row tracked, the broadcast only serves to find the row, and its percent is
			// not read. Example: rows A, B, C and a photo for B set the index to 1. If no show
			// matches, the index stays -1 and the next broadcast tries again.
			if (mShowListAdapter.getCurUpload() == -1)
			{
				// 旧的上传已经结束，开始新的上传
				mShowListAdapter.setStatus(1);
				MPhoto photo = intent.getParcelableExtra("photo");
				if (photo != null)
				{
					int i = 0;
					for (MShow s : mShowList)
					{
						if (s.getId().equals(photo.getShowID()))
						{
							// 更新显示的进度条

							mShowListAdapter.setCurUpload(i);
							break;
						}
						i++;
					}
				}
			}
			else
			{
				int percent = intent.getIntExtra("percent", 0);
				// Progress below 100 changes nothing here; only the final broadcast ends the
				// tracked upload.
				if (percent == 100)
				{
					// 当前发现已经上传结束，更新它的封面图片和状态
					int position = mShowListAdapter.getCurUpload();
					MShow show = mShowList.get(position);
					MPhoto photo = intent.getParcelableExtra("photo");
					if (photo != null && show.getId().equals(photo.getShowID()))
					{
						String coverPhotoPath = show.getCoverUrl();
						if (TextUtils.isEmpty(coverPhotoPath) || coverPhotoPath.startsWith("http://")
								|| coverPhotoPath.equals(MShow.EMPTY_COVER_URL))
						{
							// 封面为空或已经上传到下载地址，设置当前此照片为封面
							show.setCoverUrl(photo.getPhotoUrl());
							needUpdate = true;
						}
					}
					mShowListAdapter.setCurUpload(-1);

					// 判断当前的上传状态
					int result = MApplication.checkUploadCondition();

					if (result == 1)
					{
						mShowListAdapter.setStatus(2);
						needUpdate = true;
					}
					else if (result == 2)
					{
						mShowListAdapter.setStatus(3);
						needUpdate = true;
					}

					// When checkUploadCondition returns neither 1 nor 2, the status is left as it
					// was and the list is redrawn only if the cover changed.
					if (needUpdate)
					{
						mShowListAdapter.notifyDataSetChanged();

					}
				}
			}
		}
	}

	private ShowUploadBroadcastReceiver mBroadcastReceiver;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == getActivity().RESULT_OK)
		{
			// 滚动到顶部
			mListView.setSelection(0);
			// 显示新上传的发现
			MPhoto photo = data.getParcelableExtra("photo");
			MShow show = DBHelper.loadShow(photo.getShowID());
			Intent intent = new Intent();
			intent.setClass(getActivity(), ShowDetailActivity.class);
			intent.putExtra("show", show);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh()
	{
		mRefreshTag = NetHelper.requestLatestShowList(MApplication.getUser_2().getId(), 1, 0L, "", this);
	}

	@Override
	public void onLoadMore()
	{
		int n = mShowList.size();
		// Pages by the ID of the last loaded show, so an empty list requests nothing.
		if (n == 0)
		{
			setLoadMoreCompleted(false);
			return;
		}
		mLoadMoreTag = NetHelper.requestLatestShowList(MApplication.getUser_2().getId(), 1, mShowList.get(n - 1)
				.getId(), "", this);
	}

	@Override
	public void OnResponse(Object tag, Object response)
	{
		if (mPBar != null)
			mPBar.dismiss();

		List<MShow> showList = null;
		if (response != null)
			showList = (List<MShow>) response;

		// Tags are compared by reference, so a reply is handled only if it answers the latest
		// request of its kind; nulling the tag afterwards makes a later reply with it fall
		// through.
		if (tag == (Object) mRefreshTag)
		{
			// 处理刷新结果
			if (showList != null)
			{
				// 将数据存入数据库
				DBHelper.saveAllShow(showList);

				// 从数据库加载并显示
				showList = DBHelper.loadAllShow();
				if (showList != null)
				{
					mShowList.clear();
					mShowList.addAll(showList);
				}

				// The size check counts the rows reloaded from the database. For example, 7 rows
				// turn pull loading off and 10 turn it on.
				if (showList.size() < 10)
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
			if (showList != null)
			{
				if (showList.size() > 0)
					mShowList.addAll(showList);

				if (showList.size() < 10)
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
