/*
 * Shows a pull-to-refresh list of nearby places, fetched in pages of 10 around the device's
 * current location. A refresh first starts location updates. onReceiveLocation stores the
 * coordinates and requests page 1. OnResponse compares the reply's tag with mRefreshTag or
 * mLoadMoreTag to decide whether to replace or append to mNearbyPlaceList. Load-more and search
 * requests reuse the stored coordinates, while the adapter draws each place with its distance,
 * price, stars and two buttons; onPause cancels pending requests and location updates.
 */
package com.jalvilix.yueyoo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MPlace;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.net.NetHelper.OnResponseListener;
import com.jalvilix.yueyoo.utils.DateUtils;
import com.jalvilix.yueyoo.utils.ImageCache;
import com.jalvilix.yueyoo.utils.RoundCornerImageLoader;
import com.jalvilix.yueyoo.utils.SystemUtils;
import com.jalvilix.yueyoo.widget.RecyclingImageView;
import com.jalvilix.yueyoo.widget.TitleBar;
import com.jalvilix.yueyoo.widget.TitleBar.OnLeftClickListener;
import com.jalvilix.yueyoo.widget.TitleBar.OnRightClickListener;
import com.jalvilix.yueyoo.widget.XListView;
import com.jalvilix.yueyoo.widget.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.Date;

public class ActivityNearByPlace extends BaseActivity implements IXListViewListener, OnScrollListener,
		OnResponseListener, BDLocationListener {
	/**
	 * Cache directory name handed to ImageCacheParams for the place thumbnails.
	 */
	private static final String PORTRAIT_IMAGE_CACHE_DIR = "portrait_place";

	private XListView mListView;
	private NearbyAdapter mAdapter;

	/**
	 * The adapter reads this list directly. OnResponse clears it on refresh and appends to it on
	 * load-more, and its size sets the next load-more page number.
	 */
	private ArrayList<MPlace> mNearbyPlaceList = new ArrayList<MPlace>();

	private RoundCornerImageLoader mPortraitImageLoader;
	/**
	 * Tags returned by NetHelper for the pending refresh and load-more requests. OnResponse
	 * compares them by reference to tell which reply arrived, and each is set back to null once
	 * handled or cancelled.
	 */
	private Object mRefreshTag;
	private Object mLoadMoreTag;

	TitleBar mTitleBar;
	/**
	 * Current search keyword. Each new location fix resets it to empty, and a search result from
	 * onActivityResult replaces it.
	 */
	private String mKeyword = "";

	private ProgressDialog mPBar;
	
	/**
	 * Last fix written by onReceiveLocation; both stay 0 until the first fix, and search and
	 * load-more requests reuse them without locating again.
	 */
	double  longtitude;
	double  latitude;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby);

		// Thumbnails load into 65dp squares with slightly rounded corners, and their memory cache
		// uses 5% of memory.
		ImageCache.ImageCacheParams portraitCacheParams = new ImageCache.ImageCacheParams(this,
				PORTRAIT_IMAGE_CACHE_DIR);
		portraitCacheParams.setMemCacheSizePercent(0.05f);
		portraitCacheParams.setTag("near_by_list_portrait_place");
		mPortraitImageLoader = (RoundCornerImageLoader) MApplication.getLoader(this, RoundCornerImageLoader.class,
				portraitCacheParams, SystemUtils.dip2px(this, 65f), SystemUtils.dip2px(this, 65f));
		mPortraitImageLoader.setLoadingImage(R.drawable.defaultuserpic);
		mPortraitImageLoader.setCornerRadius(0.1f);

		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		mPortraitImageLoader.setExitTasksEarly(false);

		// Only an empty list triggers a refresh, so returning from a detail screen keeps the rows
		// already loaded.
		if (mNearbyPlaceList.size() == 0) {
			onRefresh();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Both pending requests are cancelled and their list header and footer are stopped.
		// Location is stopped and unregistered so onReceiveLocation cannot run while paused.
		NetHelper.cancel(mRefreshTag);
		mRefreshTag = null;
		setRefreshCompleted(false);
		if (mPBar != null) {
			mPBar.dismiss();
		}
		NetHelper.cancel(mLoadMoreTag);
		mLoadMoreTag = null;
		setLoadMoreCompleted(false);

		// Lets the image loader drop pending work while hidden; onResume switches this back off.
		mPortraitImageLoader.setExitTasksEarly(true);
		
		MApplication.stopLocation();
		MApplication.unRegisterLocationListener(this);
	}

	private void initView() {

		mListView = (XListView) findViewById(R.id.nearby_listview);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnScrollListener(this);

		mAdapter = new NearbyAdapter(this);

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Copies the tapped place's fields into the detail screen's extras, and the
				// comment count is always sent as 0.
				MPlace place=ActivityNearByPlace.this.mNearbyPlaceList.get(arg2);
				Intent intent=new Intent();
				intent.setClass(ActivityNearByPlace.this, DreamPlaceMainFragment.class);
				intent.putExtra("keyword",  place.getPlaceName());
				intent.putExtra("pid", place.getId());
				intent.putExtra("imgurl", place.getPic());
				intent.putExtra("commentcount", 0);
				intent.putExtra("starcount", place.getStartCount());
				intent.putExtra("wd", place.getWd());
				intent.putExtra("jd", place.getJd());
				startActivity(intent);
			}
		});

		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setLeftImage(getResources().getDrawable(R.drawable.back));
		mTitleBar.setOnRightClickListener(new OnRightClickListener() {

			@Override
			public void OnRightClick(View view) {
				Intent intent = new Intent();
				intent.setClass(ActivityNearByPlace.this, SearchActivity.class);
				intent.putExtra("type", "place");
				// The chosen keyword comes back in onActivityResult under CODE_SEARCH.
				startActivityForResult(intent, CODE_SEARCH);
			}
		});

		mTitleBar.setOnLeftClickListener(new OnLeftClickListener() {
			@Override
			public void OnLeftClick(View view) {
				if (this != null) {
					finish();
				}
			}
		});

		mTitleBar.setText("附近景区");
	}

	private static final int CODE_SEARCH = 1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A changed keyword requests page 1 again with the last stored coordinates, while an
		// unchanged keyword sends nothing.
		if (requestCode == CODE_SEARCH && resultCode == RESULT_OK) {
			String keyword = "";
			if (data == null) {
				keyword = "";
			} else {
				keyword = data.getStringExtra("key");	
			}
			
			if (!mKeyword.equals(keyword)) {
				mKeyword=keyword;
				mRefreshTag = NetHelper.requestGetNearByPlace(1, 10, longtitude, latitude, mKeyword , this);
			}
		}
	}

	// Drops only a trailing ".0", so values like 10.05 keep their digits
	private static String trimZeroFraction(String value) {
		return value.endsWith(".0") ? value.substring(0, value.length() - 2) : value;
	}
	
	class NearbyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public NearbyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mNearbyPlaceList.size();
		}

		@Override
		public Object getItem(int position) {
			return mNearbyPlaceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row caches its child views in a ViewHolder set as its tag,
			// and a reused row reads them back instead of calling findViewById again.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_nearby_place, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.place_name);
				holder.price = (TextView) convertView.findViewById(R.id.place_price);
				holder.distance = (TextView) convertView.findViewById(R.id.txt_place_juli);
				holder.placeimg = (RecyclingImageView) convertView.findViewById(R.id.place_pic);
				holder.book = (Button) convertView.findViewById(R.id.bt_book);
				holder.daohang = (Button) convertView.findViewById(R.id.bt_daohang);
				holder.start1 = (ImageView) convertView.findViewById(R.id.img_place_start1);
				holder.start2 = (ImageView) convertView.findViewById(R.id.img_place_start2);
				holder.start3 = (ImageView) convertView.findViewById(R.id.img_place_start3);
				holder.start4 = (ImageView) convertView.findViewById(R.id.img_place_start4);
				holder.start5 = (ImageView) convertView.findViewById(R.id.img_place_start5);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Focusable buttons inside a list row would take focus and keep the row's own item
			// click from firing.
			holder.book.setFocusable(false);
			holder.book.setFocusableInTouchMode(false);
			holder.daohang.setFocusable(false);
			holder.daohang.setFocusableInTouchMode(false);
			
			final MPlace place = mNearbyPlaceList.get(position);
			holder.distance.setText(place.getDistance() + "千米");
			
			// Distance is in kilometres. A value between 0.01 and 1 is shown in metres, so 0.5
			// becomes 500.0 and prints as 500. A value below 0.01 shows a fixed within-10-metres
			// text. Exactly 0.01, or 1 and above, stays in kilometres.
			Double dsitance = 0.0d; 
			dsitance = place.getDistance();
			if (dsitance < 1 && dsitance > 0.01) {
				dsitance = dsitance * 1000;
				holder.distance.setText(trimZeroFraction(dsitance.toString()) + "米");
			} else if (dsitance < 0.01) {
				holder.distance.setText("10米以内");

			} else {
				holder.distance.setText(place.getDistance() + "千米");
			}

			mPortraitImageLoader.loadImage(place.getPic(), holder.placeimg);
			// A price of 120.0 prints after the currency sign as 120.
			holder.price.setText("￥" + trimZeroFraction(place.getPrice().toString()));
			holder.name.setText(place.getPlaceName());
			// All five stars are reset to empty first, because a recycled row may still show
			// another place's rating. Each star up to the count is then filled, so a count of 3
			// fills the first three.
			holder.start1.setImageResource(R.drawable.start0);
			holder.start2.setImageResource(R.drawable.start0);
			holder.start3.setImageResource(R.drawable.start0);
			holder.start4.setImageResource(R.drawable.start0);
			holder.start5.setImageResource(R.drawable.start0);

			if (place.getStartCount() >= 1) {
				holder.start1.setImageResource(R.drawable.start1);
			}
			if (place.getStartCount() >= 2) {
				holder.start2.setImageResource(R.drawable.start1);
			}
			if (place.getStartCount() >= 3) {
				holder.start3.setImageResource(R.drawable.start1);
			}
			if (place.getStartCount() >= 4) {
				holder.start4.setImageResource(R.drawable.start1);
			}
			if (place.getStartCount() >= 5) {
				holder.start5.setImageResource(R.drawable.start1);
			}

			// Both listeners are set again on each bind so they capture this row's place rather
			// than the one a recycled row last showed.
			holder.book.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(ActivityNearByPlace.this, getResources().getString(R.string.waitting_toast), Toast.LENGTH_LONG).show();
				}
			});

			holder.daohang.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intetn = new Intent();
					intetn.setClass(ActivityNearByPlace.this, DreamplaceMapActivity.class);
					intetn.putExtra("jd", place.getJd());
					intetn.putExtra("wd", place.getWd());
					startActivity(intetn);
				}
			});
			return convertView;
		}

		class ViewHolder {
			public TextView name;
			public TextView price;
			public TextView distance;
			public RecyclingImageView placeimg;
			public ImageView start1;
			public ImageView start2;
			public ImageView start3;
			public ImageView start4;
			public ImageView start5;
			public Button book;
			public Button daohang;
		}
	}

	@Override
    public void onReceiveLocation(BDLocation location) {
		// Location is one-shot: updates stop on the first callback, whether or not a fix arrived.
		MApplication.stopLocation();
		MApplication.unRegisterLocationListener(this);
		// A null location ends the refresh without changing the list, dismisses the spinner and
		// shows a failure toast.
		if (location == null) {
			setRefreshCompleted(false);
			if (mPBar != null) {
				mPBar.dismiss();
			}
			Toast.makeText(this, R.string.location_failed, Toast.LENGTH_SHORT).show();	
		} else {
			mKeyword = "";
			latitude=location.getLatitude();
			longtitude=location.getLongitude();
			// A fresh fix always clears the keyword and asks for page 1 of 10 around the new
			// coordinates.
			mRefreshTag = NetHelper.requestGetNearByPlace(1, 10, longtitude, latitude, mKeyword, this);
		}
    }

	@Override
    public void onReceivePoi(BDLocation arg0) {
	    
    }

	@SuppressWarnings("unchecked")
	@Override
	public void OnResponse(Object tag, Object response) {
		// The spinner is dismissed for every reply, whichever request it answers.
		if (mPBar != null) {
			mPBar.dismiss();
		}
		ArrayList<MPlace> list = (ArrayList<MPlace>) response;
		// Refresh replies replace the list and load-more replies append to it. A null list leaves
		// the data as it is and only stops the header or footer.
		if (tag == mRefreshTag) {
			if (list != null) {
				mNearbyPlaceList.clear();
				if (list.size() > 0) {
					mNearbyPlaceList.addAll(list);
				}
				// A page shorter than 10 means there are no more results, so pull-to-load is
				// turned off. For example, 7 rows disables it and 10 rows keeps it on.
				if (list.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				setRefreshCompleted(true);
			} else {
				setRefreshCompleted(false);
			}
			mRefreshTag = null;
		} else if (tag == mLoadMoreTag) {
			if (list != null) {
				if (list.size() > 0) {
					mNearbyPlaceList.addAll(list);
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

		if (list == null && tag == mRefreshTag) {
			mNearbyPlaceList.clear();
			mListView.setPullLoadEnable(false);
			setRefreshCompleted(true);
			Toast.makeText(this, "抱歉！没有找到您想要的结果", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Image loading pauses during a fling and resumes on any other scroll state.
		if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			mPortraitImageLoader.setPauseWork(true);
		} else {
			mPortraitImageLoader.setPauseWork(false);
		}
	}

	@Override
	public void onRefresh() {
		// The blocking spinner only appears when the list is empty; a pull on a filled list shows
		// only the list header.
		if (mNearbyPlaceList.size() == 0) {
			mPBar = new ProgressDialog(this);
			mPBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mPBar.setMessage(getResources().getString(R.string.loading));
			mPBar.show();
		}
		
		//开启定位
		MApplication.stopLocation();
		// Stopping first, then registering and starting again, issues a fresh request, and its
		// result arrives in onReceiveLocation.
		MApplication.registerLocationListener(this);
		MApplication.startLocation();
		MApplication.requestLocation();
	}
	

	@Override
	public void onLoadMore() {
		// The page number assumes full pages of 10, so 20 loaded rows request page 3.
		int size = mNearbyPlaceList.size();
		mLoadMoreTag = NetHelper.requestGetNearByPlace(size / 10 + 1, 10, longtitude, latitude, mKeyword, this);
	}

	/**
	 * This always closes the refresh header and stamps the current time on it. The adapter is
	 * notified only on success.
	 */
	protected void setRefreshCompleted(boolean success) {
		mListView.stopRefresh();
		mListView.setRefreshTime(DateUtils.dateToString(new Date()));
		if (success) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * This always closes the load-more footer and redraws rows only when new data was appended.
	 */
	public void setLoadMoreCompleted(boolean success) {
		mListView.stopLoadMore();
		if (success) {
			mAdapter.notifyDataSetChanged();
		}
	}
}
