/*
 * Hosts two tabs whose child fragments share one container. Tapping a tab's text marks it
 * selected, clears the other tab, and replaces the container's content with that tab's fragment.
 * Both fragments are created each time the view is created and reused on every switch, and the
 * first tab is shown at start.
 */
package com.jalvilix.yueyoo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvilix.yueyoo.R;

public class YueYouHot extends BaseFragment implements View.OnClickListener{

	private TextView myPublishTxt;
	private TextView myJionTxt;

	private MyPublishFragment myPublishFragment;
	private MyJionFragment myJionFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_yueyoo_hot,
				container, false);
		myPublishTxt = (TextView) rootView
				.findViewById(R.id.tab_my_publish);
		myPublishTxt.setOnClickListener(this);
		myJionTxt = (TextView) rootView
				.findViewById(R.id.tab_my_jion);
		myJionTxt.setOnClickListener(this);
		myPublishFragment = new MyPublishFragment();
		myJionFragment = new MyJionFragment();
		myPublishTxt.setSelected(true);
		switchFragment(myPublishFragment);
		return rootView;
	}
	
	/**
	 * Replace keeps a single child fragment in the container. The commit runs asynchronously, so
	 * the switch takes effect after this call returns.
	 */
	private void switchFragment(Fragment mFragment){
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_yueoo_container, mFragment);
        transaction.commit();
    }

	@Override
	public void onClick(View v) {
		if (v == myPublishTxt) {
			myPublishTxt.setSelected(true);
			myJionTxt.setSelected(false);
			switchFragment(myPublishFragment);
		} else if (v == myJionTxt) {
			myJionTxt.setSelected(true);
			myPublishTxt.setSelected(false);
			switchFragment(myJionFragment);
		}		

	}

}
