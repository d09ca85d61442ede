/*
 * Hosts two tabs whose text views switch a child container between MyPublishFragment and
 * MyJionFragment. Both children are created once per onCreateView and reused on every switch. The
 * publish tab is selected and shown first.
 */
package com.jalvilix.yueyoo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvilix.yueyoo.R;

public class YueYooFragment extends BaseFragment implements
		View.OnClickListener {

	private TextView myPublishTxt;
	private TextView myJionTxt;	
	private MyPublishFragment myPublishFragment;
	private MyJionFragment myJionFragment;


	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_yueyoo, container,
				false);
		
		myPublishTxt = (TextView) v.findViewById(R.id.tab_my_publish);
		myPublishTxt.setOnClickListener(this);
		myJionTxt = (TextView) v.findViewById(R.id.tab_my_jion);
		myJionTxt.setOnClickListener(this);
		
		myPublishFragment = new MyPublishFragment();
		myJionFragment = new MyJionFragment();

		myPublishTxt.setSelected(true);
		switchFragment(myPublishFragment);

		return v;
	}
	

	private void switchFragment(Fragment changFragment) {

		// The child fragment manager keeps the nested tab fragments tied to this fragment's
		// lifecycle.
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// replace removes whichever child is showing before adding the chosen one.
		ft.replace(R.id.fragment_yueoo_container, changFragment);
		ft.commit();

	}

	@Override
	public void onClick(View v) {
		// Compares views by identity; clicks from other views change nothing.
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
