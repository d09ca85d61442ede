/*
 * Shows a pull-to-refresh list of users near the device, with an optional search keyword. A
 * refresh does not call the server directly: it restarts the location service, and
 * onReceiveLocation stores the fix and requests page 1. Load-more then asks for the next page
 * using the stored coordinates, with the last shown user's id as the cursor. OnResponse compares
 * each reply's tag by identity with mRefreshTag, mLoadMoreTag and GetUserInfoTag to decide whether
 * to replace the list, append to it or open a profile. onPause cancels pending list requests and
 * location updates, and onResume starts a refresh when the list is empty.
 */
package com.jalvilix.yueyoo.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.ChatDetailActivity;
import com.jalvilix.yueyoo.activity.CompanyCenter;
import com.jalvilix.yueyoo.activity.EditUserInfoActivity;
import com.jalvilix.yueyoo.activity.SearchActivity;
import com.jalvilix.yueyoo.activity.UserPageActivity;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.DateUtils;
import com.jalvilix.yueyoo.utils.ImageCache;
import com.jalvilix.yueyoo.utils.RoundCornerImageLoader;
import com.jalvilix.yueyoo.utils.SystemUtils;
import com.jalvilix.yueyoo.widget.RecyclingImageView;
import com.jalvilix.yueyoo.widget.TitleBar;
import com.jalvilix.yueyoo.widget.XListView;

import java.util.ArrayList;
import java.util.Date;

public class ShowNearByListFragment extends ToggleFragment implements
		XListView.IXListViewListener, AbsListView.OnScrollListener,
		NetHelper.OnResponseListener, BDLocationListener {

	/**
	 * Passed with the activity to ImageCacheParams to build the cache that holds portrait
	 * thumbnails.
	 */
	private final static String PORTRAIT_IMAGE_CACHE_DIR = "portrait";
	/**
	 * Request code for SearchActivity; onActivityResult acts only on results that carry this code
	 * and RESULT_OK.
	 */
	private final static int CODE_SEARCH = 1;

	private XListView mListView;
	private NearbyAdapter mNearbyAdapter;
	private RoundCornerImageLoader mPortraitImageLoader;

	private int pageindex = 1;

	private ArrayList<MUser> mNearbyList = new ArrayList<MUser>();

	/**
	 * Request handles returned by NetHelper, matched by identity in OnResponse; each is set to
	 * null once its reply is handled or cancelled, so a late reply no longer matches.
	 */
	private Object mRefreshTag;
	private Object mLoadMoreTag;
	private Object GetUserInfoTag;
	/**
	 * Starts empty so the first search is unfiltered; it is sent with every nearby request, so
	 * paging keeps the same filter.
	 */
	private String mKeyword = "";

	/**
	 * Set only by onReceiveLocation; load-more and search reuse it without relocating, so both
	 * stay 0.0 until the first fix arrives.
	 */
	double latitude, longtitude;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageCache.ImageCacheParams portraitCacheParams = new ImageCache.ImageCacheParams(
				getActivity(), PORTRAIT_IMAGE_CACHE_DIR);
		// Portraits get a small memory-cache share (0.05) and are decoded at 65dp square,
		// converted to pixels for this screen.
		portraitCacheParams.setMemCacheSizePercent(0.05f);
		portraitCacheParams.setTag("near_by_list_portrait");
		mPortraitImageLoader = (RoundCornerImageLoader) MApplication
				.getLoader(getActivity(), RoundCornerImageLoader.class,
						portraitCacheParams, SystemUtils.dip2px(getActivity(),
								65), SystemUtils.dip2px(getActivity(), 65));
		mPortraitImageLoader.setLoadingImage(R.drawable.defaultuserpic);
		mPortraitImageLoader.setCornerRadius(0.1f);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.nearby, container, false);
		mListView = (XListView) view.findViewById(R.id.nearby_listview);
		// Pull-to-load is not enabled here; OnResponse turns it on only after a full page of 10
		// users arrives.
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnScrollListener(this);
		mListView.setDivider(null);
		mNearbyAdapter = new NearbyAdapter(getActivity());
		mListView.setAdapter(mNearbyAdapter);
		mTitleBar = (TitleBar) view.findViewById(R.id.title_bar);
		mTitleBar.setLeftImage(getResources().getDrawable(R.drawable.back));
		// The right title button opens the search screen; its keyword comes back through
		// onActivityResult.
		mTitleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {

			@Override
			public void OnRightClick(View view) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), SearchActivity.class);
				intent.putExtra("type", "nearby");
				startActivityForResult(intent, CODE_SEARCH);
			}
		});
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without data the keyword is empty. A new page-1 request (last id 0) goes out only when
		// the keyword differs from the current one, so returning the same keyword keeps the shown
		// list. The user id string is parsed to an int, e.g. "42" becomes 42.
		if (requestCode == CODE_SEARCH && resultCode == Activity.RESULT_OK) {
			String keyword = "";
			if (data == null) {
				keyword = "";
			} else {
				keyword = data.getStringExtra("key");
			}
			if (!mKeyword.equals(keyword)) {
				mKeyword = keyword;
				mRefreshTag = NetHelper.requestNearBy(
						1,
						Integer.parseInt(MApplication.getUser_2().getId()
								.toString()), longtitude, latitude, 0,
						mKeyword, this);
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets image work run again; paired with setExitTasksEarly(true) in onPause.
		mPortraitImageLoader.setExitTasksEarly(false);
		// The list is empty only on first display or after the "no destination" reply, so results
		// survive a pause and resume without reloading.
		if (mNearbyList.size() == 0) {
			onRefresh();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pending list requests are cancelled and both spinners closed, so a reply that arrives
		// after the pause cannot touch the list.
		NetHelper.cancel(mRefreshTag);
		mRefreshTag = null;
		setRefreshCompleted(false);

		NetHelper.cancel(mLoadMoreTag);
		mLoadMoreTag = null;
		setLoadMoreCompleted(false);

		mPortraitImageLoader.setExitTasksEarly(true);
		// Removing the listener keeps onReceiveLocation from firing, and issuing a request, while
		// paused.
		MApplication.stopLocation();
		MApplication.unRegisterLocationListener(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// 离开后个人资料不再回来，否则没有Activity去打开个人主页
		NetHelper.cancel(GetUserInfoTag);
		GetUserInfoTag = null;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Image loading pauses during a fling and resumes on idle or touch scrolling.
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
	public void onRefresh() {
		// Stopping first makes the next start produce a fresh fix; the request itself is issued
		// from onReceiveLocation.
		MApplication.stopLocation();
		MApplication.registerLocationListener(this);
		MApplication.startLocation();
		MApplication.requestLocation();
	}

	@Override
	public void onLoadMore() {
		// The page number comes from the list size and assumes pages of 10: 20 users gives page 3,
		// and so does 25. The id of the last shown user is sent as the cursor.
		int count = mNearbyList.size();
		mLoadMoreTag = NetHelper.requestNearBy(
				(count / 10 + 1), Integer
						.parseInt(MApplication.getUser_2().getId().toString()),
				longtitude, latitude, mNearbyList.get(count - 1).getId(),
				mKeyword, this);
	}

	@Override
	public void OnResponse(Object tag, Object response) {
		// Replies to the user-detail request open a profile; only refresh and load-more replies
		// are nearby-list results.
		if (tag != GetUserInfoTag) {
			ArrayList<MUser> list = null;
			// a response of 0 means the user has no dream destination yet
			if ((tag == mRefreshTag || tag == mLoadMoreTag) && response != null
					&& !response.equals(0)) {
				list = (ArrayList<MUser>) response;
			}
			if (tag == mRefreshTag) {
				// For the marker reply the list is cleared and load-more turned off before the
				// dialog. Because list is null, the else branch below also calls
				// setRefreshCompleted(false).
				if (response != null && response.equals(0)) {
					mNearbyList.clear();
					mNearbyAdapter.notifyDataSetChanged();
					mListView.setPullLoadEnable(false);
					setRefreshCompleted(false);
					new AlertDialog.Builder(getActivity())
							.setTitle("搜索提示")
							.setMessage("您还没有填写梦想旅行地，请完善资料")
							.setPositiveButton("是",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											Intent intent = new Intent();
											intent.setClass(getActivity(),
													EditUserInfoActivity.class);
											ShowNearByListFragment.this
													.startActivity(intent);
										}
									}).setNegativeButton("否", null).show();

				}
				// A refresh replaces the whole list. Fewer than 10 users (for example 7) means
				// this is the last page, so pull-to-load is disabled; exactly 10 keeps it on.
				if (list != null) {
					mNearbyList.clear();
					if (list.size() > 0) {
						mNearbyList.addAll(list);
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
				// Clearing the tag makes any repeated reply for this request fall through
				// unmatched.
				mRefreshTag = null;
			} else if (tag == mLoadMoreTag) {
				// Load-more appends to the list and uses the same 10-item rule to decide whether
				// more pages remain.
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
			if (tag == GetUserInfoTag) {
				// Only a non-null user detail opens a page; a null reply does nothing.
				if (response != null) {
					MUser user = (MUser) response;
					linkUserCenter(user);
				}
			}
		}
	}

	/**
	 * A group id of 0 opens the personal page; any other value opens the company centre. The user
	 * object travels as the "user" extra.
	 */
	private void linkUserCenter(MUser user) {
		Intent intent = new Intent();
		if (user.getGroupId() == 0) {
			intent.setClass(getActivity(), UserPageActivity.class);
		} else {
			intent.setClass(getActivity(), CompanyCenter.class);
		}
		intent.putExtra("user", user);
		startActivity(intent);
	}

	/**
	 * Reads mNearbyList directly, so changes to the list show only after notifyDataSetChanged is
	 * called in setRefreshCompleted or setLoadMoreCompleted.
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
			// Positions double as ids because users carry no stable row id here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holdView = null;

			// Child views are looked up once per inflated row and kept in the tag, so recycled
			// rows skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_nearby, null);
				holdView = new ViewHolder();
				holdView.nikename = (TextView) convertView
						.findViewById(R.id.nikename);

				holdView.content = (TextView) convertView
						.findViewById(R.id.content);

				holdView.distance = (TextView) convertView
						.findViewById(R.id.txt_juli);

				holdView.userimg = (RecyclingImageView) convertView
						.findViewById(R.id.userpic);
				holdView.sex = (RecyclingImageView) convertView
						.findViewById(R.id.imageview_sex);
				holdView.talk = (Button) convertView.findViewById(R.id.bt_talk);
				convertView.setTag(holdView);
			} else {
				holdView = (ViewHolder) convertView.getTag();
			}

			// The click listeners are set again on every bind and capture this row's user, so a
			// recycled row never acts for the user it showed before.
			MUser user = mNearbyList.get(position);
			holdView.nikename.setText(user.getNickName());
			holdView.content.setText(user.getDreamsPlace());
			holdView.distance.setText(user.getDistance() + "千米");

			mPortraitImageLoader.loadImage(user.getUserPic(), holdView.userimg);
			// Sex "1" shows sex1; any other value, including "0", shows sex0.
			if (user.getSex().equals("1")) {
				holdView.sex.setImageResource(R.drawable.sex1);
			} else {
				holdView.sex.setImageResource(R.drawable.sex0);
			}
			holdView.userimg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each tap replaces GetUserInfoTag, so only the reply to the latest tap opens
					// a profile, through OnResponse and then linkUserCenter.
					GetUserInfoTag = NetHelper.requestUserDetail(
							user.getId(), ShowNearByListFragment.this);

				}
			});
			holdView.talk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Chatting is skipped on the current user's own row and for users without a
					// picture; otherwise the id, name and picture are passed to the chat screen.
					if (MApplication.getUser_2().getId().equals(user.getId())) {
						return;
					}
					if (user.getUserPic() == null)
						return;

					Intent intentChatDetail = new Intent();
					intentChatDetail.setClass(getActivity(),
							ChatDetailActivity.class);
					intentChatDetail.putExtra("id", user.getId());
					intentChatDetail.putExtra("name", user.getNickName());
					intentChatDetail.putExtra("pic", user.getUserPic());
					startActivity(intentChatDetail);
				}
			});
			return convertView;
		}

		class ViewHolder {
			public TextView nikename;
			public TextView content;
			public TextView distance;
			public RecyclingImageView userimg;
			public RecyclingImageView sex;
			public Button talk;

		}

	}

	/**
	 * Always closes the header and stamps the time; the list is redrawn only on success.
	 */
	protected void setRefreshCompleted(boolean isSuccess) {
		mListView.stopRefresh();
		mListView.setRefreshTime(DateUtils.dateToString(new Date()));
		if (isSuccess) {
			mNearbyAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Always closes the footer; the list is redrawn only on success.
	 */
	public void setLoadMoreCompleted(boolean isSuccess) {
		mListView.stopLoadMore();
		if (isSuccess) {
			mNearbyAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onReceiveLocation(BDLocation location) {
		MApplication.stopLocation();
		MApplication.unRegisterLocationListener(this);
		if (null == location) {
			setRefreshCompleted(false);
			Toast.makeText(getActivity(), R.string.location_failed,
					Toast.LENGTH_SHORT).show();
		}
		else {
			latitude = location.getLatitude();
			longtitude = location.getLongitude();
			mRefreshTag = NetHelper.requestNearBy(1,
					Integer.parseInt(MApplication.getUser_2().getId().toString()),
					longtitude, latitude, 0, mKeyword, this);
		}

	}

	@Override
	public void onReceivePoi(BDLocation arg0) {

	}

}
