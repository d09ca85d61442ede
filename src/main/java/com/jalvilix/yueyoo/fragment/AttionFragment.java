/*
 * Screen with an attion tab and a fans tab, each a child fragment swapped into one container,
 * opening on the fans tab. On creation it also sends two count requests for the current user and,
 * when each answers, writes the count into that tab's label, matching each response to its request
 * by tag.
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
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.widget.TitleBar;

public class AttionFragment extends BaseFragment implements View.OnClickListener, NetHelper.OnResponseListener{

    private TitleBar mTitleBar;
	private TextView attionTxt;
    private TextView fansTxt;
    private MyAttionFragment myAttionFragment;
    private MyFansFragment myFansFragment;
    int mSelect;
    String keyword = "";
    final int ATTION_TAG = 0;
    final int FANS_TAG = 1;
    
    private Object mLoadFans;
    private Object mLoadAttion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attion_info, container, false);

        mTitleBar = (TitleBar) view.findViewById(R.id.title_bar);
        mTitleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {

            @Override
            public void OnLeftClick(View v) {
                getActivity().finish();
            }
        });

        attionTxt = (TextView)view.findViewById(R.id.attion_fragment_attion);
        attionTxt.setOnClickListener(this);
        fansTxt = (TextView)view.findViewById(R.id.attion_fragment_fans);
        fansTxt.setOnClickListener(this);
        
        // Both child fragments are made once per view and reused on every tab switch.
        myAttionFragment = new MyAttionFragment();
        myFansFragment = new MyFansFragment();
        
        switchFragment(myFansFragment);
        
        mSelect = FANS_TAG;
    	fansTxt.setSelected(true);

        // Both requests answer through OnResponse; the returned tags tell the two answers apart.
        mLoadFans = NetHelper.requsetGetUserListCount(MApplication.getUser_2().getId(), 2, this);
        mLoadAttion = NetHelper.requsetGetUserListCount(MApplication.getUser_2().getId(), 3, this);

        return view;
    }

	@Override
	public void onClick(View v) {
		if(v == attionTxt){
			mSelect = ATTION_TAG;
    		attionTxt.setSelected(true);
    		fansTxt.setSelected(false);
    		switchFragment(myAttionFragment);
		}else if(v == fansTxt){
			mSelect = FANS_TAG;
    		attionTxt.setSelected(false);
    		fansTxt.setSelected(true);
    		switchFragment(myFansFragment);
		}
	}
    
    /**
     * Uses the child fragment manager, so the tab fragments live inside this fragment; replace
     * removes whichever tab was shown.
     */
    private void switchFragment(Fragment fragment){
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.replace(R.id.attion_date_container,fragment);
		ft.commit();
	}

	@Override
	public void OnResponse(Object tag, Object response) {
		// Tags are compared by identity; a null response leaves the label unchanged, and the tag
		// is cleared either way so it cannot match again. A count of 5 makes the label read 关注(5).
		if (tag == mLoadAttion) {
			if (response != null) {
				attionTxt.setText("关注("+response+")");
			}
			mLoadAttion = null;
		}else if (tag == mLoadFans) {
			if (response != null) {
				fansTxt.setText("粉丝("+response+")");
			}
			
			mLoadFans = null;
		}
		
	}
}
