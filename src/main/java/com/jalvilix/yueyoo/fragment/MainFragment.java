/*
 * Runs the main screen, where the checked tab of a bottom RadioGroup decides which child fragment
 * fills fragment_main_container. Checking a tab calls onCheckedChanged, which calls
 * switchFragment. mCurId skips a switch to the tab already shown, and mFragment holds the shown
 * fragment, to which onActivityResult and re-taps are forwarded. Most tab fragments are created
 * once in initFragment and reused, while the nearby tab gets a new DreamPlaceFragment each time.
 * switchSJBBack and switchSJBFragment let callers put other fragments into the same container.
 */
package com.jalvilix.yueyoo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.ShowDetailActivity;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.DBHelper;
import com.jalvilix.yueyoo.db.MPhoto;
import com.jalvilix.yueyoo.db.MShow;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.AD;

import java.util.ArrayList;

public class MainFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener,
		NetHelper.OnResponseListener {

	/**
	 * Request codes: CODE_ADD_PHOTO is handled here, and CODE_SEARCH is sent to the current tab
	 * fragment on a re-tap.
	 */
	private final static int CODE_ADD_PHOTO = 0;
	private final static int CODE_SEARCH = 1;
	private boolean isFirstLoad = false;
	/**
	 * Set by onCheckedChanged and cleared by onClick; tells onClick whether the tap has just
	 * changed the tab.
	 */
	private boolean mIsCheckedChanged;
	private int mCurId, mIndex = 0;
	private int mTmpPage;
	private RadioGroup mRadioGroup;
	private Fragment mFragment;
	private ShowFragment mShowFragment;// 及时秀
	private DateFragment mDataFragment;
	private FragmentCreateActivity mCreateFragment;
	private FragmentMineNew mMineFragmentNew;
	private LvxingbaoFragment mLvxbFragment;
	private ImageView mImageView;
	private RadioButton mRBData, mRBNearBy, mRBShow, mRBsetting,mCreate;

	Object mADtag;
	private final String[] mPublicWay = { "发布约游", "发布旅行秀" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_main, container, false);
		mRadioGroup = (RadioGroup) root.findViewById(R.id.bottom_tab);
		mImageView = (ImageView) root.findViewById(R.id.main_show_publish);
		mImageView.setOnClickListener(this);
		mRadioGroup.setOnCheckedChangeListener(this);
		mRBData = (RadioButton) root.findViewById(R.id.date);
		mRBData.setOnClickListener(this);
		mCreate = (RadioButton) root.findViewById(R.id.create);
		mCreate.setOnClickListener(this);
		mRBShow = (RadioButton) root.findViewById(R.id.show);
		mRBShow.setOnClickListener(this);
		mRBNearBy = (RadioButton) root.findViewById(R.id.nearby);
		mRBNearBy.setOnClickListener(this);
		mRBsetting = (RadioButton) root.findViewById(R.id.settings);
		mRBsetting.setOnClickListener(this);
		initFragment();
		return root;
	}

	// 初始化各个fragment，首次加载时选中约游页
	private void initFragment() {
		if (mDataFragment == null) {
			mDataFragment = new DateFragment();
		}
		if (mShowFragment == null) {
			mShowFragment = new ShowFragment();
		}
		if (mLvxbFragment == null) {
			mLvxbFragment = new LvxingbaoFragment();
		}
		if (mCreateFragment == null) {
			mCreateFragment = new FragmentCreateActivity();
		}
		if (mMineFragmentNew == null) {
			mMineFragmentNew = new FragmentMineNew();
		}
		// isFirstLoad lasts as long as this fragment instance, so only the first onCreateView
		// checks the date tab. Checking it fires onCheckedChanged, which shows mDataFragment.
		if (!isFirstLoad) {
			setChecked(R.id.date);
			isFirstLoad = true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Resetting mCurId lets the next switchFragment replace the container even for the same
		// tab id.
		mCurId = -1;
	}

	/**
	 * Shows a new DateFragment with key 4 rather than mIndex's value; mFragment points to it, but
	 * mCurId keeps the old tab id.
	 */
	public void switchSJBBack() {
		Fragment mf = new DateFragment();
		Bundle bd = new Bundle();
		bd.putInt("key", 4);
		mf.setArguments(bd);
		mFragment = mf;
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.fragment_main_container, mf);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Only type 3 does anything. mFragment and mCurId stay unchanged, so forwarded results still
	 * go to the tab fragment.
	 */
	public void switchSJBFragment(int type) {
		if (type == 3) {
			FragmentTransaction transaction = getChildFragmentManager()
					.beginTransaction();
			YueSJBFragment mf = new YueSJBFragment();
			Bundle bd = new Bundle();
			bd.putInt("type", type);
			mf.setArguments(bd);
			transaction.replace(R.id.fragment_main_container, mf);
			transaction.commitAllowingStateLoss();
		}

	}

	/**
	 * CompoundButton toggles before running the click listener, so a tap that changes the check
	 * fires onCheckedChanged first, and onClick then only clears the flag. A tap on the
	 * already-checked nearby, date or show tab fires only onClick, which forwards CODE_SEARCH with
	 * RESULT_OK and null data to mFragment. Other ids do nothing here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nearby:
			if (mIsCheckedChanged) {
				mIsCheckedChanged = false;
			} else {
				if (mRadioGroup.getCheckedRadioButtonId() == R.id.nearby) {
					mFragment.onActivityResult(CODE_SEARCH, Activity.RESULT_OK, null);
				}
			}
			break;
		case R.id.date:
			if (mIsCheckedChanged) {
				mIsCheckedChanged = false;
			} else {
				if (mRadioGroup.getCheckedRadioButtonId() == R.id.date) {
					mFragment.onActivityResult(CODE_SEARCH, Activity.RESULT_OK, null);
				}
			}
			break;
		case R.id.show:
			if (mIsCheckedChanged) {
				mIsCheckedChanged = false;
			} else {
				if (mRadioGroup.getCheckedRadioButtonId() == R.id.show) {
					mFragment.onActivityResult(CODE_SEARCH, Activity.RESULT_OK, null);
				}
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		mIsCheckedChanged = true;
		switchFragment(checkedId, mTmpPage);
		mTmpPage = 0;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For CODE_ADD_PHOTO with RESULT_OK, data must carry a non-empty "photo" list; the show of
		// its first photo is loaded from DBHelper and opened. Every other request code goes to
		// mFragment, which must be non-null.
		if (requestCode == CODE_ADD_PHOTO) {
			if (resultCode == Activity.RESULT_OK) {
				final ArrayList<MPhoto> photoList = data
						.getParcelableArrayListExtra("photo");
				MShow show = DBHelper.loadShow(photoList.get(0).getShowID());
				Intent intent = new Intent();
				intent.setClass(getActivity(), ShowDetailActivity.class);
				intent.putExtra("show", show);
				startActivity(intent);
			}
		} else {
			mFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void setChecked(int checkedId) {
		RadioButton rb = (RadioButton) mRadioGroup.findViewById(checkedId);
		rb.setChecked(true);
	}

	private void switchFragment(int checkedId, int tabIndex) {
		if (checkedId == mCurId) {
			return;
		}
		Fragment fragment = null;
		switch (checkedId) {
		case R.id.create:
			fragment = mCreateFragment;
			break;
		case R.id.show:
			fragment = mShowFragment;
			break;
		// The date fragment gets its arguments replaced on each switch, with "key" taken from
		// mIndex, which stays 0 in this class.
		case R.id.date:
			fragment = mDataFragment;
			Bundle bd = new Bundle();
			bd.putInt("key", mIndex);
			fragment.setArguments(bd);
			break;
		case R.id.nearby:
			fragment = new DreamPlaceFragment();
			break;
		case R.id.settings:
			fragment = mMineFragmentNew;
			break;
		}
		if (fragment != null) {
			mCurId = checkedId;
			mFragment = fragment;
			FragmentTransaction transaction = getChildFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.fragment_main_container, fragment);
			// commitAllowingStateLoss lets a switch run after the state is saved, at the cost that
			// this switch may be lost when the state is restored.
			transaction.commitAllowingStateLoss();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void OnResponse(Object tag, Object response) {
		ArrayList<AD> resSmallAdList = null;
		if (response != null) {
			resSmallAdList = (ArrayList<AD>) response;
			if (resSmallAdList != null) {
				MApplication.setADs(resSmallAdList);
			}
		}
	}
}
