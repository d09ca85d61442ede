/*
 * Shows the signed-in user's four gift counts and hosts two child list fragments, which the two
 * header tabs swap between. onCreateView reads the counts from MApplication.getUser_2(), wires
 * each gift image to open GiftDetail, attaches the first list fragment and selects its tab. A tab
 * click goes through onClick, which sets the tab selection, swaps the child fragment through
 * switchFragment and updates the hint text in tvts. Two gift-list requests are sent through
 * NetHelper with this fragment as the listener.
 */
package com.jalvilix.yueyoo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.GiftDetail;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.widget.TitleBar;

public class GiftFragment extends BaseFragment implements View.OnClickListener,
		NetHelper.OnResponseListener {

	private MyGiftFragment myAttionFragment;
	private ToGiftFragment myFansFragment;

	private GiftDateFragment gdf;
	private TextView attionTxt, fansTxt;
	private TitleBar mTitleBar;
	/**
	 * Tags returned by NetHelper for the two requests sent from onCreateView; OnResponse receives
	 * the matching tag with each reply.
	 */
	private Object mLoadFans, mLoadAttion;
	private TextView tvts, gif1, gif2, gif3, gif4;
	private ImageView red, blue, cactus, card;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.giflist, container, false);
		attionTxt = (TextView) view.findViewById(R.id.attion_fragment_attion);
		fansTxt = (TextView) view.findViewById(R.id.attion_fragment_fans);
		mTitleBar = (TitleBar) view.findViewById(R.id.title_bar);
		mTitleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {

			@Override
			public void OnLeftClick(View v) {
				getActivity().finish();
			}
		});
		tvts = (TextView) view.findViewById(R.id.gifts);
		gif1 = (TextView) view.findViewById(R.id.imagefans1);
		gif2 = (TextView) view.findViewById(R.id.imagefans3);
		gif3 = (TextView) view.findViewById(R.id.imagefans5);
		gif4 = (TextView) view.findViewById(R.id.imagefans7);
		red = (ImageView) view.findViewById(R.id.imagefans);
		blue = (ImageView) view.findViewById(R.id.imagefans2);
		cactus = (ImageView) view.findViewById(R.id.imagefans4);
		card = (ImageView) view.findViewById(R.id.imagefans6);
		// Each count is turned to text with toString, so a null count from getUser_2() throws
		// here; the Chinese suffix is the unit shown after the number.
		gif1.setText(MApplication.getUser_2().getRed().toString() + "朵");
		gif2.setText(MApplication.getUser_2().getBlue().toString() + "朵");
		gif3.setText(MApplication.getUser_2().getCactus().toString() + "盆");
		gif4.setText(MApplication.getUser_2().getCard().toString() + "张");
		attionTxt.setOnClickListener(this);
		fansTxt.setOnClickListener(this);
		myAttionFragment = new MyGiftFragment();
		myAttionFragment.type = 0;
		myFansFragment = new ToGiftFragment();
		myAttionFragment.type = 1;
		// Only the first tab's fragment is attached at creation; the second is built now but added
		// only when its tab is clicked.
		switchFragment(myAttionFragment);
		tvts.setText("如果你还没有收到礼物,赶快去发布约游和旅行秀，让小伙伴们送你礼物吧！");
		attionTxt.setSelected(true);
		initTitleBarEvnet();
		mLoadFans = NetHelper.requestRecommendGiftList(MApplication.getUser_2()
				.getId(), 2, 1, 0, this);
		mLoadAttion = NetHelper.requestRecommendGiftList(MApplication
				.getUser_2().getId(), 1, 1, 0, this);
		return view;
	}

	/**
	 * Ids 1 to 4 go to red, blue, cactus and card in that order, each passed under the extra key
	 * "giftid".
	 */
	private void initTitleBarEvnet() {
		red.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("giftid", 1);
				intent.setClass(getActivity(), GiftDetail.class);
				startActivity(intent);

			}
		});
		blue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("giftid", 2);
				intent.setClass(getActivity(), GiftDetail.class);
				startActivity(intent);

			}
		});
		cactus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("giftid", 3);
				intent.setClass(getActivity(), GiftDetail.class);
				startActivity(intent);

			}
		});
		card.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("giftid", 4);
				intent.setClass(getActivity(), GiftDetail.class);
				startActivity(intent);

			}
		});
	}

	/**
	 * Tabs are matched by reference against the views found in onCreateView. On the first tab the
	 * hint text stays only while myAttionFragment.userList is empty; with one or more entries tvts
	 * is set to GONE. The second tab always gets its own hint text.
	 */
	@Override
	public void onClick(View v) {
		if (v == attionTxt) {
			attionTxt.setSelected(true);
			fansTxt.setSelected(false);
			switchFragment(myAttionFragment);
			if (myAttionFragment.userList.size() == 0) {
				tvts.setText("如果你还没有收到礼物,赶快去发布约游和旅行秀，让小伙伴们送你礼物吧！");
			} else {
				tvts.setVisibility(View.GONE);
			}
		} else if (v == fansTxt) {
			attionTxt.setSelected(false);
			fansTxt.setSelected(true);
			switchFragment(myFansFragment);
			tvts.setText("赶快去送礼物给小伙伴们吧！TA一定会痛哭流涕的感谢你滴！");
		}
	}

	/**
	 * Uses the child fragment manager, so the lists live inside this fragment's container. commit
	 * runs later rather than at once, and unlike commitAllowingStateLoss it throws if called after
	 * the host's state has been saved.
	 */
	private void switchFragment(Fragment fragment) {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.replace(R.id.attion_date_container, fragment);
		ft.commit();
	}

	@Override
	public void OnResponse(Object tag, Object response) {
	}

}
