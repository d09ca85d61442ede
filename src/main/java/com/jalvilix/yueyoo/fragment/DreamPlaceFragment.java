/*
 * Hosts a two-tab screen that swaps one of two child list fragments into a single container and
 * offers a keyword search. Both child fragments are created in onCreateView and kept in fields, so
 * switching tabs reuses the same instances. Each time the view is created, the first tab is shown
 * and its label marked selected. Tapping the search field opens a dialog whose confirm button
 * starts ShowPlaceList with the entered keyword.
 */
package com.jalvilix.yueyoo.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.ShowPlaceList;

public class DreamPlaceFragment extends ToggleFragment implements View.OnClickListener {
	private DreamPlaceDateFragment dp;
	private TextView attionTxt;

	private TextView fansTxt;
	private TextView mEt_Search;

    private DreamPlaceHotNew mHotPlaceNew;
    private DreamPlaceMyNew  mMyDreamPlace;
	/**
	 * The null checks keep both child fragments across view re-creation, so the container is
	 * refilled with the same objects rather than new ones.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dream_place, container, false);
		mEt_Search = (TextView) view.findViewById(R.id.search_et);
		 mEt_Search.setOnClickListener(this);
        attionTxt = (TextView) view.findViewById(R.id.attion_fragment_attion);
        attionTxt.setOnClickListener(this);
        fansTxt = (TextView) view.findViewById(R.id.attion_fragment_fans);
        fansTxt.setOnClickListener(this);
		if(mHotPlaceNew==null){
			mHotPlaceNew =  new DreamPlaceHotNew();
		}
        if (mMyDreamPlace == null) {
        	mMyDreamPlace = new DreamPlaceMyNew();
        }
        switchFragment(mHotPlaceNew);
        attionTxt.setSelected(true);
		return view;
	}

	
	@Override
	public void onClick(View v) {
		  // The two labels' selected states are always set as a pair so only one tab looks active,
		  // and the fragment swap follows so the content matches the highlighted label.
		  if (v == attionTxt) {
			 
			  attionTxt.setSelected(true);
			  fansTxt .setSelected(false);
			  switchFragment(mHotPlaceNew);
		} else if (v == fansTxt) {
			attionTxt.setSelected(false);
			fansTxt .setSelected(true);
			  switchFragment(mMyDreamPlace);
		} else if (v == mEt_Search) {
			final EditText ettitle = new EditText(getActivity());
			  new AlertDialog.Builder(getActivity()).setTitle("请输入关键字")

		                .setIcon(android.R.drawable.ic_dialog_info).setView(ettitle)
		                .setPositiveButton("确定", new DialogInterface.OnClickListener() {


		                    @Override
		                    public void onClick(DialogInterface dialog, int which) {
		                    	
		                    	// When the field is empty, a fixed default keyword is sent
		                    	// instead, so ShowPlaceList always receives a non-empty "keyword"
		                    	// extra.
		                    	String key ="";
		                    	if(String.valueOf(ettitle.getText()).equals("")||ettitle.getText()==null){
		                    		key="湖南";
		                    	}
		                    	else {
		                    		key = ettitle.getText().toString();
		                    	}
		                    	Intent intent = new Intent();
		                    	intent.setClass(getActivity(), ShowPlaceList.class);
		                    	intent.putExtra("keyword", key);
		                    	startActivity(intent);
		                    }
		                }).setNegativeButton("取消", null).show();
		}
	}

	/**
	 * Replaces whatever occupies the container through the child fragment manager, so the swap is
	 * scoped to this fragment's own view; commit schedules the change rather than applying it at
	 * once.
	 */
	private void switchFragment(Fragment fragment) {
		FragmentManager fg = getChildFragmentManager();
		FragmentTransaction ft =  fg.beginTransaction();
		ft.replace(R.id.attion_date_container, fragment);
		ft.commit();
	}

}
