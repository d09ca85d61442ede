/*
 * Hosts a title bar, ad banners and a container whose child fragment is swapped by page number.
 * onCreateView binds the views and creates each child fragment once. onActivityCreated then
 * switches to the page given by the "key" argument and requests the ads. OnResponse stores the
 * filtered ads in mADList, which switchPage and the ad click handlers read. mCurPage and mOldStyle
 * are shared by switchPage, the click handlers and the pause and resume pair, and they decide
 * which child the container shows.
 */
package com.jalvilix.yueyoo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.PublishYueYoo;
import com.jalvilix.yueyoo.activity.SearchActivity;
import com.jalvilix.yueyoo.activity.YueYooDetail;
import com.jalvilix.yueyoo.activity.yueshijiebei;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.AD;
import com.jalvilix.yueyoo.utils.ImageCache;
import com.jalvilix.yueyoo.utils.SystemUtils;
import com.jalvilix.yueyoo.utils.WebImageLoader;
import com.jalvilix.yueyoo.widget.PopMenu;

import java.util.ArrayList;

public class DateFragment extends ToggleFragment implements View.OnClickListener,
		NetHelper.OnResponseListener {
	/**
	 * -1 means no page is shown, so the first switchPage call with a real page passes its equality
	 * guard.
	 */
	private int mCurPage = -1;
	private int mPausedPage = -1;
	View contentView;
	/**
	 * Request code for the search screen, matched again in onActivityResult.
	 */
	private final int CODE_SEARCH = 1;
	private TextView mtitle;
	private TextView mEt_Search;
	private RelativeLayout mRelativelLayout;
	private ImageView mSwitch, mFilter, mPublish, mImgSwitchStyle;
	private PopMenu pm;
	private TravelDateGridFragment mTravelDateGridFragment;
	/**
	 * 约游
	 */
	private YueYooFragment mYueYooFragment;
	/**
	 * 约游最新
	 */
	private YueLastFragmentnew mLastFragmentNew;
	/**
	 * 约游最热
	 */
	private YueHotNewFragment mHotFragmentNew;
	/**
	 * 我的
	 */
	private MyPublishFragment myPublishFragment;
	/**
	 * 参与
	 */
	private MyJionFragment myJionFragment;

	/**
	 * 最热-旧
	 */
	private YueYooHotData mYueYooHotData;
	private ShiJieBeiFragment mshijiebeidata;
	private TextView mTxtmarquee;
	private ImageView mADImage1, mADImage2, mADImage3;
	ArrayList<AD> mADList;
	/**
	 * Tag returned by the ad request; OnResponse does not compare it with the tag it receives.
	 */
	private Object mADtag;
	private int mWidth, mHeight;
	private LinearLayout mADLinearLayout, mADLinearLayout2;
	private WebImageLoader mThumbImageLoader;
	public boolean isLast = true;
	public int mIndex = 0;
	/**
	 * Picks the older layout for pages 0 and 3. One flag serves both pages, so toggling it on one
	 * page also changes what the other page shows next.
	 */
	private boolean mOldStyle = false;
	/**
	 * Popup labels; positions 0 to 3 are mapped to pages 0, 3, 5 and 6 in the title click handler.
	 */
	private final String[] mArr = { "热门", "相关", "我的", "参与" };

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A null arguments bundle throws here; the exception is swallowed and mIndex stays 0, the
		// hot page.
		try {
			mIndex = getArguments().getInt("key");
		} catch (Exception e) {
		}
		switchPage(mIndex);
		// The ads are requested after the first switchPage, so that call runs with mADList null
		// and leaves both ad layouts as inflated.
		mADtag = NetHelper.requestGetAllADs(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_travel_date, container,
				false);
		initLoader();
		mEt_Search = (TextView) view.findViewById(R.id.search_et);
		mEt_Search.setOnClickListener(this);
		mtitle = (TextView) view.findViewById(R.id.btn_travel_date_Title);
		mRelativelLayout = (RelativeLayout) view.findViewById(R.id.rl_title);
		mRelativelLayout.setOnClickListener(this);
		mADImage1 = (ImageView) view.findViewById(R.id.adv1);
		mADImage1.setOnClickListener(this);
		mADImage2 = (ImageView) view.findViewById(R.id.adv2);
		mADImage2.setOnClickListener(this);
		mADImage3 = (ImageView) view.findViewById(R.id.adv3);
		mADImage3.setOnClickListener(this);
		mADLinearLayout = (LinearLayout) view.findViewById(R.id.ad_layout);
		mADLinearLayout2 = (LinearLayout) view.findViewById(R.id.ad_layout1);
		mWidth = SystemUtils.getScreenWidth(getActivity());
		mHeight = SystemUtils.getScreenHeight(getActivity());
		mSwitch = (ImageView) view.findViewById(R.id.btn_travel_date_switch);
		mImgSwitchStyle = (ImageView) view
				.findViewById(R.id.btn_travel_date_switch_style);
		mImgSwitchStyle.setOnClickListener(this);
		mImgSwitchStyle.setVisibility(View.GONE);
		mSwitch.setOnClickListener(this);
		// Looks up the same view as the field; the text size and the "约游" check below use this
		// local.
		TextView mtitle = (TextView) view
				.findViewById(R.id.btn_travel_date_Title);
		mtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		mPublish = (ImageView) view.findViewById(R.id.btn_travel_date_publish);
		mPublish.setOnClickListener(this);
		mFilter = (ImageView) view.findViewById(R.id.btn_travel_date_filter);
		mFilter.setOnClickListener(this);
		mLeftImage = (ImageView) view.findViewById(R.id.img_more);
		mLeftImage.setOnClickListener(this);
		// Each child is created only on the first view creation, so a recreated view reuses the
		// same fragment objects.
		if (mTravelDateGridFragment == null) {
			mTravelDateGridFragment = new TravelDateGridFragment();
		}
		if (mYueYooFragment == null) {
			mYueYooFragment = new YueYooFragment();
		}
		if (mYueYooHotData == null) {
			mYueYooHotData = new YueYooHotData();
		}
		if (mshijiebeidata == null) {
			mshijiebeidata = new ShiJieBeiFragment();
		}
		if (mHotFragmentNew == null) {
			mHotFragmentNew = new YueHotNewFragment();
		}
		if (mLastFragmentNew == null) {
			mLastFragmentNew = new YueLastFragmentnew();
		}
		if (myPublishFragment == null) {
			myPublishFragment = new MyPublishFragment();
		}
		if (myJionFragment == null) {
			myJionFragment = new MyJionFragment();
		}
		pm = new PopMenu(getActivity(), 4);
		pm.addItems(mArr);
		// A title reading "约游" is shown as "热门", the label of page 0.
		if (mtitle.getText().toString().equals("约游")) {
			mtitle.setText("热门");
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn:
			switchPage(3);
			if (mLastFragmentNew != null) {
				mLastFragmentNew.onSearch(mEt_Search.getText().toString());
			}
			break;
		// The chosen query comes back through onActivityResult under CODE_SEARCH.
		case R.id.search_et:
			Intent intent = new Intent();
			intent.putExtra("type", "data");
			intent.setClass(getActivity(), SearchActivity.class);
			startActivityForResult(intent, CODE_SEARCH);
			break;
		case R.id.rl_title:
			// The item listener is set again on every title click. Position arg2 picks both the
			// page and the title label, following the order of mArr.
			pm.showAsDropDown(mtitle);
			pm.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if (arg2 == 0) {
						switchPage(0);
						mtitle.setText("热门");
					} else if (arg2 == 1) {
						switchPage(3);
						mtitle.setText("相关");
					} else if (arg2 == 2) {
						switchPage(5);
						mtitle.setText("我的");
					} else if (arg2 == 3) {
						switchPage(6);
						mtitle.setText("参与");
					}
					pm.dismiss();
				}
			});

			break;
		case R.id.img_more:
			toggle();
			break;
		case R.id.btn_travel_date_publish:
			Intent intent2 = new Intent();
			intent2.setClass(getActivity(), PublishYueYoo.class);
			startActivity(intent2);
			getActivity().overridePendingTransition(R.anim.activity_open, 0);
			break;
		case R.id.btn_travel_date_switch:
			// Toggles between page 1 and page 0; any page other than 1, for example 3 or 5, goes
			// to page 1.
			if (mCurPage == 1) {
				switchPage(0);
			} else {
				switchPage(1);
			}

			break;
		case R.id.adv1:
			// Opens a detail screen only when the first kept ad has a nonzero refId; otherwise the
			// click does nothing.
			if (mADList != null && !mADList.isEmpty()) {
				if (mADList.get(0).getRefId() != 0) {
					adLink(0);
				}
			}
			break;
		case R.id.adv2:
			// Reads the first kept ad as adv1 does, but falls back to yueshijiebei with type 3
			// when the list is null or empty, or the refId is 0.
			if (mADList != null && !mADList.isEmpty()) {
				if (mADList.get(0).getRefId() != 0) {
					adLink(0);
				} else {
					Intent intent2s = new Intent();
					intent2s.putExtra("type", 3);
					intent2s.setClass(getActivity(), yueshijiebei.class);
					startActivity(intent2s);
				}
			} else {
				Intent intent2s = new Intent();
				intent2s.putExtra("type", 3);
				intent2s.setClass(getActivity(), yueshijiebei.class);
				startActivity(intent2s);

			}
			break;
		case R.id.adv3:
			if (mADList != null && mADList.size() > 1) {
				// Element 1 is read only when mADList holds at least two kept ads.
				if (mADList.get(1).getRefId() != 0) {
					adLink(1);
				} else {
					// Type 4 is sent when there is no second kept ad or its refId is 0.
					Intent intent2s = new Intent();
					intent2s.setClass(getActivity(), yueshijiebei.class);
					intent2s.putExtra("type", 4);
					startActivity(intent2s);
				}
			} else {
				Intent intent2s = new Intent();
				intent2s.setClass(getActivity(), yueshijiebei.class);
				intent2s.putExtra("type", 4);
				startActivity(intent2s);
			}
			break;
		case R.id.btn_travel_date_switch_style:
			// Only pages 0 and 3 have two styles. The child is replaced directly rather than
			// through switchPage, so mCurPage keeps its value.
			if (mCurPage == 3) {
				if (!mOldStyle) {
					switchFragment(mTravelDateGridFragment);
					mOldStyle = true;
					mImgSwitchStyle.setImageResource(R.drawable.shift3);
				} else {
					switchFragment(mLastFragmentNew);
					mOldStyle = false;
					mImgSwitchStyle.setImageResource(R.drawable.shift1);
				}
			} else if (mCurPage == 0) {
				if (!mOldStyle) {
					switchFragment(mYueYooHotData);
					mOldStyle = true;
					mImgSwitchStyle.setImageResource(R.drawable.shift3);
				} else {
					switchFragment(mHotFragmentNew);
					mOldStyle = false;
					mImgSwitchStyle.setImageResource(R.drawable.shift1);
				}
			}
			break;
		}
	}

	private void initLoader() {
		// The ad thumbnails get their own cache, named and tagged separately. The loader is sized
		// to the screen width and 100 dip high.
		ImageCache.ImageCacheParams thumbCacheParams = new ImageCache.ImageCacheParams(
				getActivity(), "ads");
		thumbCacheParams.setTag("ads_thumb_yueyoo");
		mThumbImageLoader = (WebImageLoader) MApplication.getLoader(
				getActivity(), WebImageLoader.class, thumbCacheParams,
				SystemUtils.getScreenWidth(getActivity()),
				SystemUtils.dip2px(getActivity(), 100));
	}

	

	/**
	 * Passes the ad's refId as "yid" to the detail screen. Callers check that position is within
	 * mADList before calling.
	 */
	private void adLink(int position) {
		if (mADList != null) {
			Intent intent = new Intent();
			intent.putExtra("yid", mADList.get(position).getRefId());
			intent.setClass(getActivity(), YueYooDetail.class);
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CODE_SEARCH && resultCode == Activity.RESULT_OK) {
			// A search result always lands on page 3, in the layout mOldStyle selects. When data
			// is null, an empty query is passed instead.
			switchPage(3);
			if (mOldStyle) {
				if (data != null && mTravelDateGridFragment != null) {
					mTravelDateGridFragment.onSearch(data
							.getStringExtra("key"));
				} else {
					mTravelDateGridFragment.onSearch("");
				}
			} else {
				if (data != null && mLastFragmentNew != null) {
					mLastFragmentNew.onSearch(data.getStringExtra("key"));
				} else {
					mLastFragmentNew.onSearch("");
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Resetting to -1 makes the switchPage call in onResume pass the equality guard,
		// so the current child fragment is committed again after every resume. The page number is
		// kept in mPausedPage so resume can restore it.
		mPausedPage = mCurPage;
		mCurPage = -1;
	}

	@Override
	public void onResume() {
		super.onResume();
		// mCurPage is -1 here when onPause cleared it and no page was switched to since, so the
		// saved page is switched to again. A page set meanwhile (the first one, a search result)
		// stays as it is.
		switchPage(mCurPage == -1 ? mPausedPage : mCurPage);
	}

	/**
	 * Maps a page number to a child fragment and sets the style button and ad layout visibility
	 * for it. Calling again with the page already shown does nothing, which keeps the child's
	 * state.
	 */
	public void switchPage(int page) {
		if (mCurPage == page)
			return;
		mCurPage = page;
		if (page == 0) {
			mImgSwitchStyle.setVisibility(View.VISIBLE);
			mSwitch.setImageResource(R.drawable.ggrnew);
			// An ad layout is shown only for exactly one kept ad (first layout) or exactly two
			// (second layout). Any other count, or a null list, leaves both layouts untouched.
			if (mADList != null && mADList.size() == 1) {
				mADLinearLayout.setVisibility(View.VISIBLE);
			}
			if (mADList != null && mADList.size() == 2) {
				mADLinearLayout2.setVisibility(View.VISIBLE);
			}
			if (mOldStyle) {
				switchFragment(mYueYooHotData);
			} else {
				switchFragment(mHotFragmentNew);
			}

		} else if (page == 1) {
			// Page 1 hides whichever ad layout matches the current ad count, and also the style
			// button.
			if (mADList != null && mADList.size() == 1) {
				mADLinearLayout.setVisibility(View.GONE);
			}
			if (mADList != null && mADList.size() == 2) {
				mADLinearLayout2.setVisibility(View.GONE);
			}
			mImgSwitchStyle.setVisibility(View.GONE);
			mSwitch.setImageResource(R.drawable.ggyyou);
			switchFragment(mYueYooFragment);

		} else if (page == 3) {
			mImgSwitchStyle.setVisibility(View.VISIBLE);
			mSwitch.setImageResource(R.drawable.ggrnew);
			if (mADList != null && mADList.size() == 1) {
				mADLinearLayout.setVisibility(View.VISIBLE);
			}
			if (mADList != null && mADList.size() == 2) {
				mADLinearLayout2.setVisibility(View.VISIBLE);
			}
			if (mOldStyle) {
				switchFragment(mTravelDateGridFragment);
			} else {
				switchFragment(mLastFragmentNew);
			}

		} else if (page == 4) {
			mImgSwitchStyle.setVisibility(View.GONE);
			mSwitch.setImageResource(R.drawable.ggrnew);
			if (mADList != null && mADList.size() == 1) {
				mADLinearLayout.setVisibility(View.GONE);
			}
			if (mADList != null && mADList.size() == 2) {
				mADLinearLayout2.setVisibility(View.GONE);
			}
			// Page 4 receives the current style flag as the "style" argument instead of choosing
			// between two children here.
			Bundle bundle = new Bundle();// 对象封装数据
			bundle.putBoolean("style", mOldStyle);
			mshijiebeidata.setArguments(bundle);
			switchFragment(mshijiebeidata);
		} else if (page == 5) {
			switchFragment(myPublishFragment);
		} else if (page == 6) {
			switchFragment(myJionFragment);
		}
	}

	/**
	 * The child currently in the container is removed and the given one is added.
	 */
	private void switchFragment(Fragment fragment) {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.replace(R.id.travel_date_container, fragment);
		// commitAllowingStateLoss lets the switch run even after the state is saved, for example
		// from onActivityResult. The cost is that the change can be lost if that state is
		// restored.
		ft.commitAllowingStateLoss();
	}

	

	@Override
	public void OnResponse(Object tag, Object response) {
		// keep only the ads whose ref type is "1"
		if (response != null) {
			// Each response builds a fresh list that replaces the previous one. For example, ref
			// types "1", "2", "1" keep two ads, so the next switch to page 0 or 3 shows the second
			// ad layout. A null response leaves mADList as it was.
			ArrayList<AD> m = (ArrayList<AD>) response;
			if (m != null) {
				mADList = new ArrayList<AD>();
				int k = m.size();
				for (int i = 0; i < k; i++) {
					if (m.get(i).getRefType().equals("1")) {
						mADList.add(m.get(i));
					}
				}
			}
		}

	}
}
