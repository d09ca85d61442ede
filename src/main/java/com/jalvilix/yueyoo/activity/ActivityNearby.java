/*
 * Shows two switchable lists, nearby users and nearby places, around the device's position, with
 * pull-to-refresh and paged load-more. onResume and pull-to-refresh call onRefresh, which asks
 * MApplication for one location fix; onReceiveLocation stores the coordinates and calls
 * onNewRefresh, which sends a page-1 request through NetHelper. OnResponse compares the returned
 * tag against the stored request tags to tell a refresh, a load-more or a user-detail reply apart,
 * then updates the shared lists that the two inner adapters render. curList selects the active tab
 * and decides which list, adapter and tags each step uses.
 */
package com.jalvilix.yueyoo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MPlace;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.DateUtils;
import com.jalvilix.yueyoo.utils.ImageCache;
import com.jalvilix.yueyoo.utils.RoundCornerImageLoader;
import com.jalvilix.yueyoo.utils.SystemUtils;
import com.jalvilix.yueyoo.widget.CustomProgressDialog;
import com.jalvilix.yueyoo.widget.RecyclingImageView;
import com.jalvilix.yueyoo.widget.TitleBar;
import com.jalvilix.yueyoo.widget.XListView;

import java.util.ArrayList;
import java.util.Date;

public class ActivityNearby extends BaseActivity implements XListView.IXListViewListener, AbsListView.OnScrollListener,
		NetHelper.OnResponseListener, BDLocationListener {

	/**
	 * Request code for the search screen; onActivityResult only reacts to results carrying it.
	 */
	private static final int CODE_SEARCH = 1;
	private static final String PORTRAIT_IMAGE_CACHE_DIR = "portrait";
	/**
	 * Backing data for NearbyAdapter and NearbyAdapterPlace; only OnResponse fills or clears them,
	 * and the adapters read them directly.
	 */
	private ArrayList<MUser> mNearbyList = new ArrayList<MUser>();
	private ArrayList<MPlace> mNearbyPlaceList = new ArrayList<MPlace>();
	/**
	 * Last location fix, written only by onReceiveLocation; until the first fix both stay at 0.0
	 * and any request sends those zeros.
	 */
	double latitude;
	double longtitude;

	private XListView mListView;
	private NearbyAdapter mNearbyAdapter;
	private NearbyAdapterPlace mAdapterPlace;
	/**
	 * Handles returned by NetHelper for pending requests; OnResponse matches replies by identity
	 * against them, and each is nulled once its reply is handled or on pause.
	 */
	private Object mRefreshTag;
	private Object mLoadMoreTag;
	private Object mRefreshTagPlace;
	private Object mLoadMoreTagPlace;

	private RoundCornerImageLoader mPortraitImageLoader;
	private CustomProgressDialog mPBar;

	/**
	 * Search filter sent with every request; switchList resets it to empty so a tab change drops
	 * the previous search.
	 */
	private String mKeyword = "";
	TitleBar mTitleBar;

	private TextView mTxtFriend;
	private TextView mTxtPlace;
	/**
	 * Active tab: -1 only before the first switchList, 0 for users, 1 for places.
	 */
	int curList = -1;
	/**
	 * Tag of the user-detail request started by tapping a portrait; its reply opens that user's
	 * page instead of touching a list.
	 */
	private Object GetUserInfoTag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby);

		ImageCache.ImageCacheParams portraitCacheParams = new ImageCache.ImageCacheParams(this,
				PORTRAIT_IMAGE_CACHE_DIR);
		// The loader obtained below uses these params, sized for 65dp square portraits, and shows
		// a default picture while loading.
		portraitCacheParams.setMemCacheSizePercent(0.05f);
		portraitCacheParams.setTag("near_by_list_portrait");
		mPortraitImageLoader = (RoundCornerImageLoader) MApplication.getLoader(this, RoundCornerImageLoader.class,
				portraitCacheParams, SystemUtils.dip2px(this, 65), SystemUtils.dip2px(this, 65));
		mPortraitImageLoader.setLoadingImage(R.drawable.defaultuserpic);
		mPortraitImageLoader.setCornerRadius(0.1f);

		initView();
		switchList();
		setListClick();
	}

	void initView() {
		mListView = (XListView) findViewById(R.id.nearby_listview);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnScrollListener(this);
		mListView.setDivider(null);
		mNearbyAdapter = new NearbyAdapter(this);
		mAdapterPlace = new NearbyAdapterPlace(this);
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setLeftImage(getResources().getDrawable(R.drawable.back));
		mTitleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {

			@Override
			public void OnRightClick(View item) {
				Intent intent = new Intent();
				intent.setClass(ActivityNearby.this, SearchActivity.class);
				// The search screen is told which tab launched it so its result is applied to the
				// same list in onActivityResult.
				if (curList == 0) {
					intent.putExtra("type", "nearby");
				} else {
					intent.putExtra("type", "place");
				}
				startActivityForResult(intent, CODE_SEARCH);
			}
		});
		mTitleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {

			@Override
			public void OnLeftClick(View item) {
				if (this != null)
					finish();
			}
		});

		mTxtFriend = (TextView) findViewById(R.id.tab_nearby_friend);
		mTxtFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the tab that is already active does nothing, so no reload happens.
				if (curList != 0) {
					curList = 0;
					switchList();
					setListClick();
				}
			}
		});
		mTxtPlace = (TextView) findViewById(R.id.tab_nearby_place);
		mTxtPlace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (curList != 1) {
					curList = 1;
					switchList();
					setListClick();
				}
			}
		});
	}

	/**
	 * Binds the adapter for curList and fetches only when that list is still empty; otherwise it
	 * just stops the refresh header and redraws the cached rows.
	 */
	void switchList() {
		mKeyword = "";
		// The initial -1 is handled as the users tab; because curList is still -1 inside, the
		// first call does not fetch, leaving that to onResume, and then fixes curList to 0.
		if (curList == 0 || curList == -1) {
			mTxtFriend.setSelected(true);
			mTxtPlace.setSelected(false);
			mListView.setAdapter(mNearbyAdapter);
			if (mNearbyList.size() == 0 && curList == 0) {
				onNewRefresh();
			} else {
				setRefreshCompleted(true);
			}
			curList = 0;
		}

		// Runs only for the places tab, since the block above has already turned -1 into 0.
		if (curList == 1) {
			mTxtFriend.setSelected(false);
			mTxtPlace.setSelected(true);
			mListView.setAdapter(mAdapterPlace);
			if (mNearbyPlaceList.size() == 0) {
				onNewRefresh();
			} else {
				setRefreshCompleted(true);
			}
		}
	}

	/**
	 * Only place rows open a detail screen; user rows act through their own buttons, so the row
	 * listener is removed on the users tab.
	 */
	void setListClick() {
		if (curList == 1) {
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					MPlace place = mNearbyPlaceList.get(position);
					Intent intent = new Intent();
					// Passes the place's name, id, picture, star count and coordinates, with the
					// comment count fixed at 0.
					intent.setClass(ActivityNearby.this, DreamPlaceMainFragment.class);
					intent.putExtra("keyword", place.getPlaceName());
					intent.putExtra("pid", place.getId());
					intent.putExtra("imgurl", place.getPic());
					intent.putExtra("commentcount", 0);
					intent.putExtra("starcount", place.getStartCount());
					intent.putExtra("wd", place.getWd());
					intent.putExtra("jd", place.getJd());

					startActivity(intent);
				}
			});
		} else {
			mListView.setOnItemClickListener(null);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A null result intent is treated as an empty keyword.
		if (requestCode == CODE_SEARCH && resultCode == RESULT_OK) {
			String keyword;
			if (data == null) {
				keyword = "";
			} else {
				keyword = data.getStringExtra("key");
			}

			// A request is sent only when the keyword changed, and it reuses the stored
			// coordinates instead of asking for a new fix; its tag is a refresh tag, so the reply
			// replaces the list.
			if (!mKeyword.equals(keyword)) {
				mKeyword = keyword;
				if (curList == 0) {
					mRefreshTag = NetHelper.requestNearBy(1, Integer.parseInt(MApplication.getUser_2().getId()
							.toString()), longtitude, latitude, (long) 0, mKeyword, this);
				} else {
					mRefreshTagPlace = NetHelper.requestGetNearByPlace(1, 10, longtitude, latitude, mKeyword, this);
				}
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mPortraitImageLoader.setExitTasksEarly(false);
		// Only an empty active list triggers a location request on resume, so returning to the
		// screen keeps the loaded rows.
		if (mNearbyList.size() == 0 && curList == 0) {
			onRefresh();
		} else if (mNearbyPlaceList.size() == 0 && curList == 1) {
			onRefresh();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancelling and nulling every tag means a reply that still arrives no longer matches any
		// of them, and the refresh and load-more headers are stopped.
		NetHelper.cancel(mRefreshTag);
		NetHelper.cancel(mRefreshTagPlace);
		mRefreshTagPlace = null;
		mRefreshTag = null;
		setRefreshCompleted(false);

		NetHelper.cancel(mLoadMoreTag);
		NetHelper.cancel(mLoadMoreTagPlace);
		mLoadMoreTagPlace = null;
		mLoadMoreTag = null;
		setLoadMoreCompleted(false);

		mPortraitImageLoader.setExitTasksEarly(true);

		// Location updates stop and this listener is removed so no fix arrives while paused.
		MApplication.stopLocation();
		MApplication.unRegisterLocationListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Portrait loading is paused during a fling and resumed for any other scroll state.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			mPortraitImageLoader.setPauseWork(true);
		} else {
			mPortraitImageLoader.setPauseWork(false);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onRefresh() {
		MApplication.stopLocation();
		MApplication.registerLocationListener(this);
		MApplication.startLocation();
		MApplication.requestLocation();
	}

	void onNewRefresh() {
		// The progress dialog appears only for the first load of an empty list; its window dim is
		// set to 0 so the screen behind is not darkened.
		if (mPBar != null) {
			mPBar.dismiss();
		}
		if ((mNearbyList.size() == 0 && curList == 0) || (mNearbyPlaceList.size() == 0 && curList == 1)) {
			mPBar = CustomProgressDialog.createDialog(this);
			mPBar.setMessage(getResources().getString(R.string.loading));
			mPBar.setMessage(getResources().getString(R.string.loading));
			mPBar.show();
			Window window = mPBar.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.dimAmount = 0.0f;
			window.setAttributes(lp);
		}
		// Always asks for page 1; for users the current user's id string is parsed to an int and 0
		// is passed where onLoadMore passes the last loaded user's id.
		if (curList == 0) {
			mRefreshTag = NetHelper.requestNearBy(1, Integer.parseInt(MApplication.getUser_2().getId().toString()),
					longtitude, latitude, (long) 0, mKeyword, this);
		} else {
			mRefreshTagPlace = NetHelper.requestGetNearByPlace(1, 10, longtitude, latitude, mKeyword, this);
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Each fix is handled once: location stops and the listener is removed before the result
		// is used.
		MApplication.stopLocation();
		MApplication.unRegisterLocationListener(this);
		// A missing fix stops the refresh header without redrawing the list and shows a failure
		// toast.
		if (location == null) {
			setRefreshCompleted(false);

			Toast.makeText(this, R.string.location_failed, Toast.LENGTH_SHORT).show();
		} else {

			latitude = location.getLatitude();
			longtitude = location.getLongitude();

			if (mPBar != null) {
				mPBar.dismiss();
			}

			onNewRefresh();
		}
	}

	@Override
	public void onReceivePoi(BDLocation arg0) {

	}

	@Override
	public void onLoadMore() {
		if (curList == 0) {
			int size = mNearbyList.size();
			mLoadMoreTag = NetHelper.requestNearBy(size / 10 + 1, Integer.parseInt(MApplication.getUser_2().getId()
					.toString()), longtitude, latitude, mNearbyList.get(size - 1).getId(), mKeyword, this);
		} else {
			int size = mNearbyPlaceList.size();
			mLoadMoreTagPlace = NetHelper.requestGetNearByPlace(size / 10 + 1, 10, longtitude, latitude, mKeyword, this);
		}
	}

	@Override
	public void OnResponse(Object tag, Object response) {

		// Replies are routed by the tab active when they arrive; a reply whose tag matches none of
		// that tab's tags changes nothing.
		if (mPBar != null) {
			mPBar.dismiss();
		}
		if (curList == 0) {

			if (tag != this.GetUserInfoTag) {
				ArrayList<MUser> list = null;
				if (response != null) {
					// An Integer 0 reply is a sentinel, not a list; only replies to this tab's
					// refresh or load-more tags are cast to a user list.
					if (!response.equals(0) && (tag == mRefreshTag || tag == mLoadMoreTag)) {
						list = (ArrayList<MUser>) response;
					}
				}

				if (tag == mRefreshTag) {
					// On the 0 sentinel the list is emptied, load-more is disabled and a dialog
					// offers to open the profile editor; list stays null, so the refresh is then
					// also reported as failed.
					if (response != null && response.equals(0)) {
						mNearbyList.clear();
						mNearbyAdapter.notifyDataSetChanged();
						mListView.setPullLoadEnable(false);
						setRefreshCompleted(false);
						// 提示自己的梦想旅行地
						AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle("搜索提示")
								.setMessage("您还没有填写梦想旅行地，请完善资料")
								.setPositiveButton("是", new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent();
										intent.setClass(ActivityNearby.this, EditUserInfoActivity.class);
										ActivityNearby.this.startActivity(intent);
									}
								}).setNegativeButton("否", null);
						dialog.show();
					}
					if (list != null) {
						mNearbyList.clear();
						if (list.size() > 0) {
							mNearbyList.addAll(list);
						}
						// A page shorter than 10 is taken as the last one: 7 results disable
						// load-more, 10 results keep it enabled.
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
							mNearbyList.addAll(list);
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
			} else {

				// The user-detail reply is an MUser and opens that user's page.
				if (tag == this.GetUserInfoTag && response != null) {
					MUser user = (MUser) response;
					linkUserCenter(user);
				}

			}
		} else {
			ArrayList<MPlace> list = null;
			// A user-detail reply is handled even on the places tab and returns before any list
			// logic.
			if (tag == this.GetUserInfoTag) {
				if (response != null) {
					linkUserCenter((MUser) response);
				}
				return;
			}
			if (tag == mRefreshTagPlace || tag == mLoadMoreTagPlace) {
				list = (ArrayList<MPlace>) response;
			}
			// mRefreshTagPlace is cleared below, so remember whether this is a refresh response
			boolean isRefresh = tag == mRefreshTagPlace;
			if (tag == mRefreshTagPlace) {
				if (list != null) {
					mNearbyPlaceList.clear();
					if (list.size() > 0) {
						mNearbyPlaceList.addAll(list);
					}
					if (list.size() < 10) {
						mListView.setPullLoadEnable(false);
					} else {
						mListView.setPullLoadEnable(true);
					}
					setRefreshCompleted(true);
				} else {
					setRefreshCompleted(false);
				}
				mRefreshTagPlace = null;
			} else if (tag == mLoadMoreTagPlace) {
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
				mLoadMoreTagPlace = null;
			}

			// A null reply to a place refresh empties the list, disables load-more, redraws the
			// now empty list and shows a no-results toast.
			if (list == null) {
				if (isRefresh) {
					mNearbyPlaceList.clear();
					mListView.setPullLoadEnable(false);
					setRefreshCompleted(true);
					Toast.makeText(this, "抱歉！没有找到您想要的结果", Toast.LENGTH_LONG).show();
				}
			}

		}
	}

	/**
	 * Group id 0 opens the personal user page; any other group id opens the company page.
	 */
	private void linkUserCenter(MUser user) {
		Intent intent = new Intent();
		if (user.getGroupId() == 0) {
			intent.setClass(this, UserPageActivity.class);
		} else {
			intent.setClass(this, CompanyCenter.class);
		}
		intent.putExtra("user", user);
		startActivity(intent);
	}

	/**
	 * Always stops the refresh header and stamps the current time; only on success is the active
	 * tab's adapter told to redraw.
	 */
	protected void setRefreshCompleted(boolean success) {
		mListView.stopRefresh();
		mListView.setRefreshTime(DateUtils.dateToString(new Date()));

		if (success) {
			if (curList == 0) {
				mNearbyAdapter.notifyDataSetChanged();
			} else {
				mAdapterPlace.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Same as setRefreshCompleted for the load-more footer, without a time stamp.
	 */
	public void setLoadMoreCompleted(boolean success) {
		mListView.stopLoadMore();

		if (success) {
			if (curList == 0) {
				mNearbyAdapter.notifyDataSetChanged();
			} else {
				mAdapterPlace.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Renders mNearbyList; it holds no copy, so every change to the list must be followed by
	 * notifyDataSetChanged, done in the completion methods.
	 */
	class NearbyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public NearbyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mNearbyList.size();
		}

		@Override
		public Object getItem(int position) {
			return mNearbyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag,
			// and a reused row takes the cached holder.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_nearby, null);
				holder = new ViewHolder();
				holder.nikename = (TextView) convertView.findViewById(R.id.nikename);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.distance = (TextView) convertView.findViewById(R.id.txt_juli);
				holder.userimg = (RecyclingImageView) convertView.findViewById(R.id.userpic);
				holder.sex = (RecyclingImageView) convertView.findViewById(R.id.imageview_sex);
				holder.talk = (Button) convertView.findViewById(R.id.bt_talk);
				holder.talk_yue = (Button) convertView.findViewById(R.id.bt_talk_yue);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final MUser user = mNearbyList.get(position);
			holder.nikename.setText(user.getNickName());
			holder.content.setText(user.getDreamsPlace());

			// The distance string is read as kilometres. Values between 0 and 1 become metres with
			// ".0" removed, so 0.5 shows as 500 metres; exactly 0 shows as within 10 metres;
			// anything else is shown as the original string in kilometres.
			Double dsitance = Double.valueOf(user.getDistance());

			if (dsitance < 1 && dsitance > 0) {
				dsitance = dsitance * 1000;
				holder.distance.setText(dsitance.toString().replace(".0", "") + "米");
			} else if (dsitance.doubleValue() == 0) {
				holder.distance.setText("10米以内");
			} else {
				holder.distance.setText(user.getDistance() + "千米");
			}

			mPortraitImageLoader.loadImage(user.getUserPic(), holder.userimg);
			// Only the string "1" selects the sex1 icon; any other value shows sex0.
			if (user.getSex().equals("1")) {
				holder.sex.setImageResource(R.drawable.sex1);
			} else {
				holder.sex.setImageResource(R.drawable.sex0);
			}
			// Listeners are set on every bind so a recycled row acts on its current user; the
			// detail reply is handled in OnResponse through GetUserInfoTag.
			holder.userimg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GetUserInfoTag = NetHelper.requestUserDetail(user.getId(), ActivityNearby.this);
				}
			});
			holder.talk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Chat opens only for another user who has a picture; this button opens it
					// with isyue false, the one below with isyue true.
					if (!MApplication.getUser_2().getId().equals(user.getId()) && user.getUserPic() != null) {
						Intent detailIntent = new Intent();
						detailIntent.setClass(ActivityNearby.this, ChatDetailActivity.class);
						detailIntent.putExtra("id", user.getId());
						detailIntent.putExtra("name", user.getNickName());
						detailIntent.putExtra("pic", user.getUserPic());
						detailIntent.putExtra("isyue", false);
						startActivity(detailIntent);
					}
				}
			});
			holder.talk_yue.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!MApplication.getUser_2().getId().equals(user.getId()) && user.getUserPic() != null) {
						Intent detailIntent = new Intent();
						detailIntent.setClass(ActivityNearby.this, ChatDetailActivity.class);
						detailIntent.putExtra("id", user.getId());
						detailIntent.putExtra("name", user.getNickName());
						detailIntent.putExtra("pic", user.getUserPic());
						detailIntent.putExtra("isyue", true);
						startActivity(detailIntent);
					}
				}
			});

			return convertView;
		}

		class ViewHolder {

			public Button talk;
			public Button talk_yue;
			public TextView distance;
			public TextView nikename;
			public TextView content;
			public RecyclingImageView sex;
			public RecyclingImageView userimg;
		}
	}

	/**
	 * Renders mNearbyPlaceList with the same recycling pattern as NearbyAdapter.
	 */
	class NearbyAdapterPlace extends BaseAdapter {

		private LayoutInflater mInflater;

		public NearbyAdapterPlace(Context context) {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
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
			// The row buttons are made non-focusable so the row itself can still receive the item
			// click set in setListClick.
			holder.book.setFocusable(false);
			holder.book.setFocusableInTouchMode(false);
			holder.daohang.setFocusable(false);
			holder.daohang.setFocusableInTouchMode(false);

			final MPlace place = mNearbyPlaceList.get(position);

			holder.distance.setText(place.getDistance() + "千米");
			Double dsitance = Double.valueOf(0);
			dsitance = place.getDistance();
			// Between 0.01 and 1 km the value is shown in metres, so 0.5 becomes 500 metres; below
			// 0.01 it shows within 10 metres; exactly 0.01 or above 1 falls through to kilometres.
			if (dsitance < 1 && dsitance > 0.01) {
				dsitance = dsitance * 1000;
				holder.distance.setText(dsitance.toString().replace(".0", "") + "米");
			} else if (dsitance < 0.01) {
				holder.distance.setText("10米以内");
			} else {
				holder.distance.setText(place.getDistance() + "千米");
			}

			mPortraitImageLoader.loadImage(place.getPic(), holder.placeimg);

			// A trailing ".0" is stripped from the price, so 120.0 shows as ￥120 while 120.5 keeps
			// its decimal.
			holder.price.setText("￥" + place.getPrice().toString().replaceAll("\\.0$", ""));

			holder.name.setText(place.getPlaceName());

			// All five stars are reset first because a recycled row keeps the previous place's
			// images; a star count of 3 then lights the first three.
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

			// Booking only shows a toast.
			holder.book.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(ActivityNearby.this, getResources().getString(R.string.waitting_toast),
							Toast.LENGTH_LONG).show();
				}
			});
			// Navigation opens the map screen with the place's longitude and latitude extras.
			holder.daohang.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intetn = new Intent();
					intetn.setClass(ActivityNearby.this, DreamplaceMapActivity.class);
					intetn.putExtra("jd", place.getJd());
					intetn.putExtra("wd", place.getWd());
					ActivityNearby.this.startActivity(intetn);

				}
			});
			return convertView;
		}

		class ViewHolder {

			public Button book;
			public Button daohang;
			public TextView name;
			public TextView price;
			public TextView distance;
			public RecyclingImageView placeimg;

			public ImageView start1;
			public ImageView start2;
			public ImageView start3;
			public ImageView start4;
			public ImageView start5;

		}
	}
}
