/*
 * Shows a grid of travel dates of one category, taken from the "type" argument, and loads them in
 * pages of 18 through NetHelper. Pull-down reloads the first page and pull-up appends the next.
 * The host activity must implement OnYueSJBItemBackListener, because the back button forwards to
 * it. Portraits come from a WebImageLoader that decodes square images a third of the screen wide.
 * The loader is paused while the grid flings and told to exit early while the fragment is paused.
 * The title-bar buttons open PublishYueYoo, or YueSJBJiFen with the current type.
 */
package com.jalvilix.yueyoo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.PublishYueYoo;
import com.jalvilix.yueyoo.activity.YueSJBJiFen;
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
import com.jalvilix.yueyoo.widget.RecyclingImageView;
import com.jalvilix.yueyoo.widget.TitleBar;

import java.util.ArrayList;
import java.util.Date;

public class YueSJBFragment extends Fragment implements
AdapterView.OnItemClickListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener2<GridView>,NetHelper.OnResponseListener {
	private PullToRefreshGridView mGridView;
	private TravelDateGridAdapter mAdapter;
	private ArrayList<MTravelDate> mTravelDateList;
	private TextView txtTilte;
	private ImageView imgDetail,imgAdd,imgBack;
	private WebImageLoader mPortraitImageLoader;
	/**
	 * Handles of the pending refresh and load-more requests; OnResponse matches them by identity,
	 * and null means none is pending.
	 */
	private Object mRefreshTag;
	private Object mLoadMoreTag;
	/**
	 * Assigned only in the constructor, so every request from this class sends an empty keyword.
	 */
	private String mKeyword;
	/**
	 * Category sent with every list request and passed on to YueSJBJiFen; it stays 0 unless the
	 * arguments supply a "type".
	 */
	private int mType;
	private TitleBar mTitleBar;

	/**
	 * The host activity, cast in onAttach; the back button calls it.
	 */
	private OnYueSJBItemBackListener mListener;
	public YueSJBFragment() {
		mKeyword = "";
		mType = 0;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the activity does not implement the interface, attaching fails at once with a message
		// naming it, rather than failing later on a back tap.
		try {
		    mListener = (OnYueSJBItemBackListener) activity;
		} catch (ClassCastException e) {
		    throw new ClassCastException(activity.toString() + " must implement OnYueSJBItemBackListener");
		}
	}
	
	public interface OnYueSJBItemBackListener
	{
	    public void onYueSJBItemBackClick();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so txtTilte is already bound. Without arguments, or with a
		// type other than 3, 4 or 5, the title set by the layout is kept.
		if(getArguments()!=null)
		{
			mType = getArguments().getInt("type");
			switch (mType) {
			case 3:
				txtTilte.setText("约游世界杯");
				break;
			case 4:
				txtTilte.setText("世界杯-约美女");
				break;
			case 5:
				txtTilte.setText("世界杯-约土豪");
				break;
			default:
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_list_sjb, container, false);

		ImageCache.ImageCacheParams imageCacheParams = new ImageCache.ImageCacheParams(
				getActivity(), "portrait");
		// Gives the portrait cache 15 percent of the memory cache budget under its own tag.
		imageCacheParams.setMemCacheSizePercent(0.15f);
		imageCacheParams.setTag("travel_date_grid_portrait");
		mPortraitImageLoader = (WebImageLoader) MApplication.getLoader(
				getActivity(), WebImageLoader.class, imageCacheParams,
				0, 0);
		mPortraitImageLoader.setLoadingImage(R.drawable.defaultuserpic);

		// A fresh list per created view means a recreated view starts empty, which makes onResume
		// reload it.
		mTravelDateList = new ArrayList<MTravelDate>();
		initView(v);

		return v;
	}
	
	void initView(View v)
	{
	
	txtTilte = (TextView)v.findViewById(R.id.sjb_title);
	imgAdd = (ImageView)v.findViewById(R.id.sjb_add);
	imgBack = (ImageView)v.findViewById(R.id.sjb_back);
	imgDetail = (ImageView)v.findViewById(R.id.sjb_more);
	imgAdd.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), PublishYueYoo.class);
			startActivity(intent);
		}
		});

	imgBack.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mListener.onYueSJBItemBackClick();
		}
		});
	
	imgDetail.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), YueSJBJiFen.class);
			intent.putExtra("type", mType);
			startActivity(intent);
		}
		});
		mGridView = (PullToRefreshGridView) v.findViewById(R.id.travel_date_sjb_grid);
		mGridView.setOnScrollListener(this);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnRefreshListener(this);
		int screenWidth = SystemUtils.getScreenWidth(getActivity());
		int defaultSpacing = getResources().getDimensionPixelSize(
				R.dimen.default_spacing);
		// Splits the screen into three square columns. For example, a 1080 px screen with 10 px
		// spacing gives 1080 / 3 - 10 = 350 px cells, and portraits are decoded at that size.
		int columnWidth = screenWidth / 3 - defaultSpacing;
		mPortraitImageLoader.setImageWidthAndHeight(columnWidth, columnWidth);
		mAdapter = new TravelDateGridAdapter(getActivity(), columnWidth);
		mGridView.setAdapter(mAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Undoes the early-exit flag set in onPause so portraits load again.
		mPortraitImageLoader.setExitTasksEarly(false);

		// An empty list shows the refreshing header and sends the first-page request directly
		// through onRefresh.
		if (mTravelDateList.size() == 0) {
			mGridView.setRefreshing();
			onRefresh(mGridView);
		}
	}
	/**
	 * On success, the header label becomes the "last update" text followed by the current time; on
	 * failure only the indicator is stopped.
	 */
	protected void setRefreshCompleted(boolean isSuccussed) {
		mGridView.onRefreshComplete();
		if (isSuccussed) {
			ILoadingLayout proxy = mGridView
					.getLoadingLayoutProxy(true, false);
			proxy.setLastUpdatedLabel(getResources().getString(
					R.string.last_update_time)
					+ DateUtils.dateToString(new Date()));
			mAdapter.notifyDataSetChanged();
		}
	}

	public void setLoadMoreCompleted(boolean isSuccussed) {
		// The same onRefreshComplete call hides the footer, because the grid uses one completion
		// call for both directions.
		mGridView.onRefreshComplete();
		if (isSuccussed) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// With both tags nulled, responses arriving after the pause fall through OnResponse
		// without touching the list.
		NetHelper.cancel(mRefreshTag);
		mRefreshTag = null;
		setRefreshCompleted(false);

		NetHelper.cancel(mLoadMoreTag);
		mLoadMoreTag = null;
		setLoadMoreCompleted(false);

		mPortraitImageLoader.setExitTasksEarly(true);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Image work pauses only during a fling and resumes on idle or touch scrolling, so fast
		// scrolling does not decode images for cells that are passing by.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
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
	public void OnResponse(Object tag, Object obj) {
		ArrayList<MTravelDate> list = null;
		if (obj != null) {
			list = (ArrayList<MTravelDate>) obj;
		}
		if (tag == mRefreshTag) {
			// A null list means the request failed, so the old rows are kept.
			if (mTravelDateList != null && list != null) {
				mTravelDateList.clear();
			}
			if (list != null) {
				if (list.size() > 0) {
					mTravelDateList.addAll(list);
				}
				// A page shorter than 18 rows is treated as the last one. For example, 7 rows
				// allow only pull-down, while 18 rows re-enable pull-up for the next page.
				if (list.size() < 18) {
					mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					mGridView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				setRefreshCompleted(true);
			} else {
				setRefreshCompleted(false);
			}

			mRefreshTag = null;
		} else if (tag == mLoadMoreTag) {
			if (list != null) {
				if (list.size() > 0) {
					mTravelDateList.addAll(list);
				}
				if (list.size() < 18) {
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
	 * Left empty; taps on a cell's portrait open the detail screen through the listener set in
	 * getView.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
	}

	@Override
	public void onRefresh(
			PullToRefreshBase<GridView> refreshView) {
		// Asks for page 1 with last id 0, the current type and the keyword.
		mRefreshTag = NetHelper
				.requestYueYouListNew(0, mType, 1, 0, mKeyword,this);
	}

	@Override
	public void onLoadMore(
			PullToRefreshBase<GridView> refreshView) {
		// The page number assumes 18 rows per page. For example, 36 loaded rows request page 3
		// after the id of the last row.
		int count = mTravelDateList.size();
		mLoadMoreTag = NetHelper
				.requestYueYouListNew(0, mType, (count / 18) + 1,
						mTravelDateList.get(count - 1).getId(), mKeyword,
						this);
	}

	/* The adapter of image grid item */
	class TravelDateGridAdapter extends BaseAdapter {

		LayoutInflater mInflater;
		AbsListView.LayoutParams mLayoutParams;

		public TravelDateGridAdapter(Context context, int columnWidth) {
			mInflater = LayoutInflater.from(context);
			mLayoutParams = new AbsListView.LayoutParams(columnWidth,
					columnWidth);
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
			// The item id is just the position, not the travel date id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New cells get a ViewHolder stored in their tag; recycled cells reuse it, so
			// findViewById runs once per cell.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_sjb, null);
				// Inflating with no parent drops the layout's own size, so the square grid params
				// are applied explicitly.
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
				holder.jionCount = (TextView) convertView
						.findViewById(R.id.travel_date_grid_count);
				holder.giftCount = (TextView) convertView
						.findViewById(R.id.travel_date_grid_giftcount);
				convertView.setTag(holder);
            
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MTravelDate user = mTravelDateList.get(position);
			holder.name.setText(user.getNickName());
			holder.type.setText(user.getType());
			// Only "0" and "1" set an icon; any other value leaves the image a recycled cell
			// showed before.
			if (user.getUserSex().equals("0")) {
				holder.sex.setImageResource(R.drawable.sex0);
			}
			else if (user.getUserSex().equals("1")) {
				holder.sex.setImageResource(R.drawable.sex1);
			}
			// Cycles four text colours by position. For example, position 6 gives 6 % 4 = 2, the
			// third colour.
			switch (position%4) {
			case 0:
				holder.type.setTextColor(0xffe87b5b);
				break;
			case 1:
				holder.type.setTextColor(0xffecee53);
				break;
			case 2:
				holder.type.setTextColor(0xff2bbda0);
				break;
			case 3:
				holder.type.setTextColor(0xff7fa36e);
				break;
			default:
				break;
			}
			holder.jionCount.setText(user.getUpCount());
			holder.giftCount.setText(user.getGiftCount());
			
			// Any one of the five flags shows the isdaren badge, VIP comes second, and every other
			// user gets isguizu. The bitmap is decoded again on each bind.
			if(user.getIsDaRen()==true||user.getIsOuXiang()==true||user.getIsQianYue()==true||
					user.getIsTiYanShi()==true||user.getIsGuiZu()==true)
			{
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.isdaren);
				holder.level.setImageBitmap(bmp);
			}
			else if(user.getIsVIP() == true)
			{
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.isvip);
				holder.level.setImageBitmap(bmp);
			}
			else
			{
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.isguizu);
				holder.level.setImageBitmap(bmp);
			}
			holder.title.setText(user.getEndPlace());
			mPortraitImageLoader.loadImage(user.getUserPic(),
					holder.portrait);
			// Captured per bind, and each bind replaces the listener, so a recycled cell always
			// opens the row it currently shows.
			final long yid = user.getId();
			holder.portrait.setOnClickListener(new View.OnClickListener() {
	            @Override  
	            public void onClick(View v) {  
		            Intent intent = new Intent();
					intent.putExtra("yid",yid );
					intent.setClass(getActivity(), YueYooDetail.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.activity_open_right, 0);
				
	            } 
	        });  
			return convertView;
		}

		/**
		 * Caches a cell's child views so getView only looks them up once.
		 */
		class ViewHolder {
			public RecyclingImageView portrait;
			public TextView name;
			public TextView title;
			public TextView type;
			public ImageView sex;
			public ImageView level;
			public TextView jionCount;
			public TextView giftCount;
		}

	}
}
