/*
 * Shows a pull-to-refresh grid of travel-date entries that are fetched page by page from the
 * server and filtered by a search keyword. onResume starts the first refresh when the list is
 * empty. onRefresh and onLoadMore send requests through NetHelper and keep the returned tags.
 * OnResponse matches the reply's tag to decide whether to replace or append to mTravelDateList,
 * then the adapter redraws. onPause cancels both requests and stops the portrait loader, and after
 * each good reply the grid's pull mode enables pulling from the end for a full batch of 18 and
 * disables it for a shorter one.
 */
package com.jalvilix.yueyoo.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.YueYooDetail;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MTravelDate;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.pulltorefresh.ILoadingLayout;
import com.jalvilix.yueyoo.pulltorefresh.PullToRefreshBase;
import com.jalvilix.yueyoo.pulltorefresh.PullToRefreshGridView;
import com.jalvilix.yueyoo.utils.DateUtils;
import com.jalvilix.yueyoo.utils.ImageCache;
import com.jalvilix.yueyoo.utils.SystemUtils;
import com.jalvilix.yueyoo.utils.WebImageLoader;
import com.jalvilix.yueyoo.widget.CustomProgressDialog;
import com.jalvilix.yueyoo.widget.RecyclingImageView;

import java.util.ArrayList;
import java.util.Date;

public class YueYooHotData extends BaseFragment implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
		PullToRefreshBase.OnRefreshListener2<GridView>, NetHelper.OnResponseListener {

	private static final String PORTRAIT_IMAGE_CACHE_DIR = "portrait";

	private PullToRefreshGridView mGridView;
	private CustomProgressDialog mPBar;
	private TravelDateGridAdapter mAdapter;
	private WebImageLoader mPortraitImageLoader;

	/**
	 * Tags of the outstanding refresh and load-more requests. OnResponse compares reply tags
	 * against them by reference, and they are reset to null once a reply is handled or the
	 * fragment pauses, so a reply whose tag matches neither field is dropped.
	 */
	private Object mRefreshTag;
	private Object mLoadMoreTag;
	/**
	 * The adapter reads this list directly for its count and rows; a refresh clears it and a load
	 * more appends to it.
	 */
	private ArrayList<MTravelDate> mTravelDateList = new ArrayList<MTravelDate>();
	private String mKeyword = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化头像图片加载器
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				getActivity(), PORTRAIT_IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.15f); // Set memory cache to 15% of
													// app memory
		cacheParams.setTag("travel_date_grid_portrait");
		// The loader is created with width and height 0; the real decode size is set in
		// onCreateView once the column width is known.
		mPortraitImageLoader = (WebImageLoader) MApplication.getLoader(
				getActivity(), WebImageLoader.class, cacheParams, 0, 0);
		mPortraitImageLoader.setLoadingImage(R.drawable.defaultuserpic);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_travel_date_grid,
				container, false);

		// Set up Controls
		mGridView = (PullToRefreshGridView) rootView
				.findViewById(R.id.travel_date_grid);
		mGridView.setOnScrollListener(this);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnRefreshListener(this);
		int screenWidth = SystemUtils.getScreenWidth(getActivity());
		int defaultSpacing = (int) getResources().getDimensionPixelSize(
				R.dimen.default_spacing);
		// The grid has three columns, each narrowed by the default spacing. A 1080-pixel screen
		// with 12-pixel spacing gives 348, which is used both as the square cell size and as the
		// portrait decode size.
		int columnWidth = screenWidth / 3 - defaultSpacing;
		mPortraitImageLoader.setImageWidthAndHeight(columnWidth, columnWidth);
		mAdapter = new TravelDateGridAdapter(getActivity(), columnWidth);
		mGridView.setAdapter(mAdapter);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (mPBar != null) {
			mPBar.dismiss();
		}
		mPortraitImageLoader.setExitTasksEarly(false);
		// An empty list means nothing is loaded yet, so a non-dimming progress dialog is shown and
		// a refresh is started. Otherwise the adapter only rebinds the data it already holds.
		if (mTravelDateList.size() == 0) {
			mPBar = CustomProgressDialog.createDialog(getActivity());
			mPBar.setMessage(getResources().getString(R.string.loading));
			mPBar.show();
			Window dialogWindow = mPBar.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.dimAmount = 0.0f;
			dialogWindow.setAttributes(lp);
			// setRefreshing shows the header spinner, and onRefresh is then called directly to
			// send the request.
			mGridView.setRefreshing();
			onRefresh(mGridView);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (mPBar != null) {
			mPBar.dismiss();
		}
		// Both tags are cancelled and cleared before the spinners are stopped, so a reply still in
		// flight no longer matches in OnResponse. Passing false stops the spinners without a
		// redraw.
		NetHelper.cancel(mRefreshTag);
		mRefreshTag = null;
		setRefreshCompleted(false);
		NetHelper.cancel(mLoadMoreTag);
		mLoadMoreTag = null;
		setLoadMoreCompleted(false);
		// Pending portrait work is abandoned while the fragment is paused; onResume turns it back
		// on.
		mPortraitImageLoader.setExitTasksEarly(true);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Portrait loading is paused during a fling and resumed on any other scroll state.
		if (scrollState == SCROLL_STATE_FLING) {
			mPortraitImageLoader.setPauseWork(true);
		} else {
			mPortraitImageLoader.setPauseWork(false);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onItemClick(AdapterView<?> aView, View aItem, int position,
			long id) {

	}

	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		// A refresh always asks for page 1 with a reference id of 0 and the current keyword.
		mRefreshTag = NetHelper.requestYueYouListNew(0, 2, 1, 0, mKeyword, this);
	}

	@Override
	public void onLoadMore(PullToRefreshBase<GridView> refreshView) {
		// The page number comes from the number of entries held at 18 per page, so 36 entries
		// request page 3, and the last entry's id is sent with it. The list must not be empty
		// here; in this class, pulling from the end is enabled after a reply of 18 or more
		// entries.
		int size = mTravelDateList.size();
		mLoadMoreTag = NetHelper.requestYueYouListNew(0, 2, (size / 18) + 1,
				mTravelDateList.get(size - 1).getId(), mKeyword, this);
	}

	public void onSearch(String keyword) {
		// Repeating the same keyword sends nothing. A new keyword starts a refresh, and the
		// refresh reply replaces the whole list.
		if (!mKeyword.equals(keyword)) {
			mKeyword = keyword;
			onRefresh(mGridView);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void OnResponse(Object aTag, Object aResponse) {
		if (mPBar != null) {
			mPBar.dismiss();
		}
		ArrayList<MTravelDate> travelDateList = null;
		// A null response counts as a failure: the spinner stops, but the label is not updated and
		// nothing is redrawn.
		if (aResponse != null) {
			travelDateList = (ArrayList<MTravelDate>) aResponse;
		}
		if (aTag == mRefreshTag) {
			if (travelDateList != null) {
				// A successful refresh replaces the list even when the reply is empty.
				mTravelDateList.clear();
				if (travelDateList.size() > 0) {
					mTravelDateList.addAll(travelDateList);
				}
				// A batch shorter than 18 means there is no further page, so only pulling from the
				// start stays enabled. A full batch of 18 also allows pulling from the end.
				if (travelDateList.size() < 18) { // 判断单次加载数据的个数
					mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					mGridView.setMode(PullToRefreshBase.Mode.BOTH);
				}

				setRefreshCompleted(true);
			} else {
				setRefreshCompleted(false);
			}
			mRefreshTag = null;
		} else if (aTag == mLoadMoreTag) {
			if (travelDateList != null) {
				if (travelDateList.size() > 0) {
					mTravelDateList.addAll(travelDateList);
				}
				if (travelDateList.size() < 18) { // 判断单次加载数据的个数
					mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					mGridView.setMode(PullToRefreshBase.Mode.BOTH);
				}

				setLoadMoreCompleted(true);
			} else {
				setLoadMoreCompleted(false);
			}
			mLoadMoreTag = null;
		}
	}

	/**
	 * Stops the header spinner in every case. With content, it also writes the current time into
	 * the start header's last-updated label and redraws the grid.
	 */
	protected void setRefreshCompleted(boolean aHasContent) {
		mGridView.onRefreshComplete();
		if (aHasContent) {
			ILoadingLayout startLabels = mGridView.getLoadingLayoutProxy(true,
					false);
			startLabels.setLastUpdatedLabel(getResources().getString(
					R.string.last_update_time)
					+ DateUtils.dateToString(new Date()));
			mAdapter.notifyDataSetChanged();
		}
	}

	public void setLoadMoreCompleted(boolean aHasContent) {
		mGridView.onRefreshComplete();
		if (aHasContent) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Adapter over the enclosing fragment's mTravelDateList. Every cell gets the same square
	 * layout params built from the column width.
	 */
	class TravelDateGridAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private AbsListView.LayoutParams mLayoutParams;

		public TravelDateGridAdapter(Context context, int columnWidth) {
			mInflater = LayoutInflater.from(context);
			mLayoutParams = new AbsListView.LayoutParams(columnWidth, columnWidth);
		}

		@Override
		public int getCount() {
			return mTravelDateList.size();
		}

		@Override
		public Object getItem(int position) {
			return mTravelDateList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			public RecyclingImageView portrait;
			public TextView title;
			public ImageView sex;
			public TextView name;
			public TextView type;
			public ImageView level;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// A cell is inflated only when the grid has no view to recycle. Its holder is stored
			// as the view's tag and read back when the view is reused.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_travel_date_grid, null);
				convertView.setLayoutParams(mLayoutParams);
				holder = new ViewHolder();
				holder.portrait = (RecyclingImageView) convertView
						.findViewById(R.id.travel_date_grid_portrait);
				holder.title = (TextView) convertView
						.findViewById(R.id.travel_date_grid_location);
				holder.name = (TextView) convertView
						.findViewById(R.id.travel_date_grid_name);
				holder.type = (TextView) convertView
						.findViewById(R.id.travel_date_grid_type);
				holder.sex = (ImageView) convertView
						.findViewById(R.id.travel_date_grid_sex);
				holder.level = (ImageView) convertView
						.findViewById(R.id.travel_date_grid_level);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MTravelDate travelDate = mTravelDateList.get(position);

			holder.name.setText(travelDate.getNickName());
			holder.type.setText(travelDate.getType());
			// A sex icon is set only for "0" or "1", and getUserSex must not return null because
			// equals is called on its result.
			if (travelDate.getUserSex().equals("0")) {
				holder.sex.setImageResource(R.drawable.sex0);
			} else if (travelDate.getUserSex().equals("1")) {
				holder.sex.setImageResource(R.drawable.sex1);
			}
			// The type text colour cycles through four fixed colours by position, so positions 0,
			// 4 and 8 share the first colour.
			switch (position % 4) {
			case 0:
				holder.type.setTextColor(0xffe87b5b);
				break;
			case 1:
				holder.type.setTextColor(0xfff37507);
				break;
			case 2:
				holder.type.setTextColor(0xff2bbda0);
				break;
			case 3:
				holder.type.setTextColor(0xff7fa36e);
				break;
			}
			// The flags are checked in order and the first one set wins. The first five flags all
			// show the same isdaren image; when none of them is set, the VIP flag picks isvip, and
			// otherwise isguizu is shown. Each bind decodes the bitmap from resources again.
			if (travelDate.getIsDaRen()) {
				Bitmap b = BitmapFactory.decodeResource(getResources(),
						R.drawable.isdaren);
				holder.level.setImageBitmap(b);
			} else if (travelDate.getIsOuXiang()) {
				Bitmap b = BitmapFactory.decodeResource(getResources(),
						R.drawable.isdaren);
				holder.level.setImageBitmap(b);
			} else if (travelDate.getIsQianYue()) {
				Bitmap b = BitmapFactory.decodeResource(getResources(),
						R.drawable.isdaren);
				holder.level.setImageBitmap(b);
			} else if (travelDate.getIsTiYanShi()) {
				Bitmap b = BitmapFactory.decodeResource(getResources(),
						R.drawable.isdaren);
				holder.level.setImageBitmap(b);
			} else if (travelDate.getIsGuiZu()) {
				Bitmap b = BitmapFactory.decodeResource(getResources(),
						R.drawable.isdaren);
				holder.level.setImageBitmap(b);
			} else {
				if (travelDate.getIsVIP()) {
					Bitmap b = BitmapFactory.decodeResource(getResources(),
							R.drawable.isvip);
					holder.level.setImageBitmap(b);
				} else {
					Bitmap b = BitmapFactory.decodeResource(getResources(),
							R.drawable.isguizu);
					holder.level.setImageBitmap(b);
				}
			}

			holder.title.setText(travelDate.getEndPlace());

			mPortraitImageLoader.loadImage(travelDate.getUserPic(),
					holder.portrait);
			// The id is copied into a final local so the listener opens the entry bound at this
			// moment. Each bind sets a new listener, which replaces the one left from the cell's
			// previous entry.
			final long yid = travelDate.getId();
			holder.portrait.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("yid", yid);
					intent.setClass(getActivity(), YueYooDetail.class);
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.activity_open_right, 0);
				}
			});

			return convertView;
		}
	}

}
