/*
 * Abstract base for fragments that show travel-date entries in an XListView with pull-to-refresh
 * and load-more. It wires the list, adapter and progress dialog, calls onRefresh on resume when
 * nothing is loaded, and cancels pending requests on pause. Subclasses supply the refresh and
 * load-more requests and the handling of replies in OnResponse, which is empty here, and they
 * finish with setRefreshCompleted or setLoadMoreCompleted. Rows open the detail screen when
 * tapped, and the adapter can also request a poster's details or a delete.
 */
package com.jalvilix.yueyoo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.YueYooDetail;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MTravelDate;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.DateUtils;
import com.jalvilix.yueyoo.utils.ImageCache;
import com.jalvilix.yueyoo.utils.RoundCornerImageLoader;
import com.jalvilix.yueyoo.utils.SystemUtils;
import com.jalvilix.yueyoo.widget.CustomProgressDialog;
import com.jalvilix.yueyoo.widget.RecyclingImageView;
import com.jalvilix.yueyoo.widget.XListView;

import java.util.ArrayList;
import java.util.Date;

public abstract class YueYooListFragment extends Fragment implements
		XListView.IXListViewListener, AbsListView.OnScrollListener,
		NetHelper.OnResponseListener {

	/**
	 * A row's delete button sets the request tag and the row's position, so a subclass's
	 * OnResponse can recognise the reply and find the entry.
	 */
	protected Object DeleteTag = null;
	protected int selectIndex;

	protected XListView mListView;
	protected CustomProgressDialog mPBar;
	protected TravelDateListAdapter mTravelDateListAdapter;

	protected Object mRefreshTag;
	protected Object mLoadMoreTag;
	protected Object mGetUserInfoTag;
	/**
	 * The adapter is given this same list instance, so entries that subclasses add appear after
	 * notifyDataSetChanged.
	 */
	protected ArrayList<MTravelDate> mTravelDateList = new ArrayList<MTravelDate>();
	
	/**
	 * When false, no row shows the delete controls, even for the user's own entries.
	 */
	protected boolean mBtnShow = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_yueyoo_list,
				container, false);

		Log.e("ssss", MApplication.getUser_2().getCredits() + "");

		// Set up Controls
		mListView = (XListView) rootView.findViewById(R.id.show_listview);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mTravelDateListAdapter = new TravelDateListAdapter(getActivity(),
				mTravelDateList);
		mListView.setAdapter(mTravelDateListAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				// The click position indexes mTravelDateList directly, and the entry's id is
				// passed to the detail screen as "yid".
				intent.putExtra("yid", mTravelDateList.get(arg2).getId());
				intent.setClass(getActivity(), YueYooDetail.class);
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.activity_open_right, 0);
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mPBar != null) {
			mPBar.dismiss();
		}
		// Turns portrait loading back on after onPause turned it off.
		mTravelDateListAdapter.setLoadEnabled(true);
		// With nothing loaded, a non-dimming dialog is shown and the subclass's onRefresh sends
		// the first request. Otherwise the kept rows are simply redrawn.
		if (mTravelDateList.size() == 0) {
			mPBar = CustomProgressDialog.createDialog(getActivity());
			mPBar.setMessage(getResources().getString(R.string.loading));
			Window dialogWindow = mPBar.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.dimAmount = 0.0f;
			dialogWindow.setAttributes(lp);
			mPBar.show();
			onRefresh();
		} else {
			mTravelDateListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mPBar != null) {
			mPBar.dismiss();
		}

		// Both list tags are cancelled and cleared so late replies cannot be matched, and the
		// false arguments only stop the header and footer. mGetUserInfoTag is left for onDetach.
		NetHelper.cancel(mRefreshTag);
		mRefreshTag = null;
		setRefreshCompleted(false);
		NetHelper.cancel(mLoadMoreTag);
		mLoadMoreTag = null;
		setLoadMoreCompleted(false);
		mTravelDateListAdapter.setLoadEnabled(false);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// 离开后个人资料不再回来，否则没有Activity去打开个人主页
		NetHelper.cancel(mGetUserInfoTag);
		mGetUserInfoTag = null;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Portrait loading is paused while the list flings and resumed on any other scroll state.
		if (scrollState == SCROLL_STATE_FLING) {
			mTravelDateListAdapter.setLoadPaused(true);
		} else {
			mTravelDateListAdapter.setLoadPaused(false);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void OnResponse(Object aTag, Object aResponse) {
	};

	protected void setRefreshCompleted(boolean aHasContent) {
		mListView.stopRefresh();
		// The refresh time is written on every completion, including failures and pauses.
		mListView.setRefreshTime(DateUtils.dateToString(new Date()));

		if (aHasContent) {
			mTravelDateListAdapter.notifyDataSetChanged();
		}
	}

	public void setLoadMoreCompleted(boolean aHasContent) {
		mListView.stopLoadMore();
		if (aHasContent) {
			mTravelDateListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Adapter over the list passed in. It owns a rounded portrait loader sized 70 dp square, with
	 * a memory cache of 5% of app memory.
	 */
	public class TravelDateListAdapter extends BaseAdapter {

		private static final String PORTRAIT_IMAGE_CACHE_DIR = "portrait";

		private Context mContext;
		private ArrayList<MTravelDate> mTravelDateList;
		private RoundCornerImageLoader mPortraitImageLoader;

		public TravelDateListAdapter(Context aContext,
				ArrayList<MTravelDate> aTravelDateList) {
			super();
			mContext = aContext;
			mTravelDateList = aTravelDateList;

			// 初始化头像图片加载器
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
					aContext, PORTRAIT_IMAGE_CACHE_DIR);
			cacheParams.setMemCacheSizePercent(0.05f); // Set memory cache to 5%
														// of app memory
			cacheParams.setTag("travel_date_list_portrait");
			mPortraitImageLoader = (RoundCornerImageLoader) MApplication
					.getLoader(aContext, RoundCornerImageLoader.class,
							cacheParams, SystemUtils.dip2px(aContext, 70),
							SystemUtils.dip2px(aContext, 70));
			mPortraitImageLoader.setLoadingImage(R.drawable.defaultuserpic);
			mPortraitImageLoader.setCornerRadius(0.1f);
		}

		@Override
		public int getCount() {
			return mTravelDateList.size();
		}

		@Override
		public Object getItem(int aPosition) {
			return mTravelDateList.get(aPosition);
		}

		@Override
		public long getItemId(int aPosition) {
			return aPosition;
		}

		@Override
		public View getView(final int position, View aConvertView, ViewGroup aParent) {
			ViewHolder viewHolder = null;
			// A row is inflated only when none can be recycled. Its holder is stored as the view's
			// tag and read back on reuse.
			if (aConvertView == null) {
				aConvertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_yueyoo, null);
				viewHolder = new ViewHolder();
				viewHolder.userPic = (RecyclingImageView) aConvertView.findViewById(R.id.img_user);
				viewHolder.title = (TextView) aConvertView.findViewById(R.id.txt_title);
				viewHolder.content = (TextView) aConvertView.findViewById(R.id.txt_content);
				viewHolder.jionCount = (TextView) aConvertView.findViewById(R.id.txt_jion);
				viewHolder.autImage = (ImageView) aConvertView.findViewById(R.id.user_info_auto);
				viewHolder.btn = (Button) aConvertView.findViewById(R.id.delete_btn);
				viewHolder.delete_relative = (RelativeLayout) aConvertView.findViewById(R.id.delete_relative);
				aConvertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) aConvertView.getTag();
			}

			final MTravelDate mtd = mTravelDateList.get(position);
			mPortraitImageLoader
					.loadImage(mtd.getUserPic(), viewHolder.userPic);
			viewHolder.title.setText(mtd.getTitle());
			viewHolder.content.setText(mtd.getContent());
			viewHolder.jionCount.setText(mtd.getJoinCount() + "人参加");
			// The auth badge shows only for entries with a positive group id and an auto level of
			// 2 or 4. Every other case sets it to GONE, so a recycled row does not keep it.
			if (mtd.getGroupId() > 0) {
				if (mtd.getAutoLevel() == 2 || mtd.getAutoLevel() == 4) {
					viewHolder.autImage.setVisibility(View.VISIBLE);
				} else {
					viewHolder.autImage.setVisibility(View.GONE);
				}
			} else {
				viewHolder.autImage.setVisibility(View.GONE);
			}

			// Tapping the portrait requests that user's details with this fragment as the
			// listener. The tag is stored so onDetach can cancel the request, and the reply
			// arrives in OnResponse.
			viewHolder.userPic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MUser user = new MUser();
					user.setId(mtd.getUserID());
					user.setUserName(mtd.getNickName());
					user.setUserPic(mtd.getUserPic());
					mGetUserInfoTag = NetHelper.requestUserDetail(
							mtd.getUserID(), YueYooListFragment.this);
				}
			});
			// Delete controls appear only when the logged-in user's id equals the entry's user id
			// and mBtnShow is true.
			if (MApplication.getUser_2().getId() - mtd.getUserID() == 0
					&& mBtnShow == true) {
				viewHolder.delete_relative.setVisibility(View.VISIBLE);
				viewHolder.btn.setVisibility(View.VISIBLE);
				// The button is made non-focusable so the row itself still receives item clicks; a
				// focusable child would take them.
				viewHolder.btn.setFocusable(false);
				viewHolder.btn.setFocusableInTouchMode(false);
				viewHolder.btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener captures this row's entry and position; OnResponse handles
						// the reply.
						DeleteTag = NetHelper.requestDeleteYueYoo(
								mtd.getId(), YueYooListFragment.this);
						selectIndex = position;
					}
				});
			} else {
				// Recycled rows must not keep the delete button of another entry
				viewHolder.delete_relative.setVisibility(View.GONE);
				viewHolder.btn.setVisibility(View.GONE);
			}
			return aConvertView;
		}

		public void setLoadPaused(boolean aPaused) {
			if (aPaused) {
				mPortraitImageLoader.setPauseWork(true);
			} else {
				mPortraitImageLoader.setPauseWork(false);
			}
		}

		/**
		 * false makes the loader drop pending work. onPause and onResume call it with false and
		 * true.
		 */
		public void setLoadEnabled(boolean aEnabled) {
			if (aEnabled) {
				mPortraitImageLoader.setExitTasksEarly(false);
			} else {
				mPortraitImageLoader.setExitTasksEarly(true);
			}
		}

		private class ViewHolder {
			public RecyclingImageView userPic;
			public TextView title;
			public TextView content;
			public TextView jionCount;
			public ImageView autImage;
			public Button btn;
			public RelativeLayout delete_relative;
		}
	}
}
