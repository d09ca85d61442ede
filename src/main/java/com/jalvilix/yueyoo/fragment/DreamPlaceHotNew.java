/*
 * Shows a paged list of places fetched from the server, with the device's coordinates handed to
 * the list adapter. A refresh first asks the location service for a fix, and onReceiveLocation
 * then builds the adapter and requests page 1, keeping the request's tag in mRefreshTag.
 * OnResponse tells refresh results from load-more results by comparing the returned tag with
 * mRefreshTag and mLoadMore: a refresh replaces the list and a load-more appends to it. onResume
 * reloads only when the list is empty, and onPause cancels the refresh request and detaches the
 * location listener.
 */
package com.jalvilix.yueyoo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.DreamPlaceMainFragment;
import com.jalvilix.yueyoo.activity.ShowPlaceList;
import com.jalvilix.yueyoo.adapter.DreamPlaceNewAdapter;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MPlace;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.DateUtils;
import com.jalvilix.yueyoo.widget.CustomProgressDialog;
import com.jalvilix.yueyoo.widget.XListView;

import java.util.ArrayList;
import java.util.Date;

public class DreamPlaceHotNew extends BaseFragment implements AdapterView.OnItemClickListener,
NetHelper.OnResponseListener,XListView.IXListViewListener,BDLocationListener
{
	  private DreamPlaceNewAdapter mAdapter;
	   /**
	    * Tags of the page requests in flight; a response is matched to them by identity, and each
	    * is cleared once handled so a late reply no longer matches.
	    */
	   private Object mLoadMore;
	   private Object mRefreshTag;
	    private XListView mListView;
	   /**
	    * Backing list shared with the adapter; it is changed in place, and the adapter shows the
	    * changes after notifyDataSetChanged.
	    */
	   private ArrayList<MPlace> mPlaceList = new ArrayList<MPlace>();
	   private CustomProgressDialog mPBar;
	   /**
	    * Coordinates from the last fix received in onReceiveLocation, zero until one arrives,
	    * passed to every adapter this fragment builds.
	    */
	   double latitude;
       double longtitude;//经度
	   
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.yue_list_new, container, false);
		mListView = (XListView) view.findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		return view;
	}
	
	/**
	 * An empty list means nothing has loaded yet, so a loading dialog is shown and a refresh
	 * starts; otherwise the kept list is bound to a fresh adapter using the stored coordinates.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Dismisses any dialog left over from an earlier resume before a new one may replace it.
		if(mPBar!=null)mPBar.dismiss();
		if(mPlaceList.size()==0){
	        mPBar = CustomProgressDialog.createDialog(getActivity());
	        mPBar.setMessage(getResources().getString(R.string.loading));
	        mPBar.show();
	        
	        Window window = mPBar.getWindow(); 
	        WindowManager.LayoutParams lp = window.getAttributes(); 
	        
	        // A dim amount of 0 leaves the screen behind the loading dialog undimmed.
	        lp.dimAmount=0f; 
	        window.setAttributes(lp);
	        onRefresh();
		}
		else {
			mAdapter = new DreamPlaceNewAdapter(getActivity(), 1, mPlaceList,latitude,longtitude);
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
       
	}
	@Override
    public void onPause() {
        super.onPause();
        // Cancelling the refresh and clearing its tag means a late response cannot match
        // mRefreshTag; the location listener is also removed so no fix arrives while paused.
        NetHelper.cancel(mRefreshTag);
        mRefreshTag = null;
        mListView.stopRefresh();
        MApplication.stopLocation();
        // 取消监听 SDK 广播
        MApplication.unRegisterLocationListener(this);
        if (mPBar != null) {
            mPBar.dismiss();
        }
    }
	 @Override
	    public void onRefresh() {
	        // Stopping before registering and starting restarts the location service from a known
	        // state; the data request itself is sent later, from onReceiveLocation.
	        MApplication.stopLocation();
	        MApplication.registerLocationListener(this);
	        MApplication.startLocation();
	        MApplication.requestLocation();
	 }

	 @Override
	    public void onLoadMore() {
			// The page number comes from the list size at 10 items per page with integer division:
			// with 25 items, 25/10+1 = 3, so page 3 is requested.
			mLoadMore = NetHelper.requestGetDreamPlaceLsitV45(0L, 1, 10, mPlaceList.size()/10+1, this);
	    }
	 
	@Override
	public void OnResponse(Object tag, Object response) {
		 if (response != null) {
	            ArrayList<MPlace> list = (ArrayList<MPlace>) response;
	            if (mRefreshTag == tag) {
	                // An empty refresh result keeps the old list and turns off pull-to-load.
	                if (list.size() > 0) {
	                    mPlaceList.clear();
	                    mPlaceList.addAll(list);
	                    mListView.setPullLoadEnable(true);
	                    mAdapter.notifyDataSetChanged();
	                } else {
	                    mListView.setPullLoadEnable(false);
	                }
	                mListView.stopRefresh();
	                mListView.setRefreshTime(DateUtils.dateToString(new Date()));
	                mRefreshTag = null;
	            } else if (mLoadMore == tag) {
	                mLoadMore = null;
	                if (list.size() > 0) {
	                    mPlaceList.addAll(list);
	                    mAdapter.notifyDataSetChanged();
	                } else {
	                    mListView.setPullLoadEnable(false);
	                }
	               // A page shorter than 10 is treated as the last one, so load-more is turned
	               // off; for example, 7 items are appended and no further page is requested.
	               if(list.size()<10)
	               {
	                	mListView.setPullLoadEnable(false);
	               }
	                mListView.stopLoadMore();
	            }
	        } else if (mRefreshTag == tag) {
	            mListView.stopRefresh();
	            mRefreshTag = null;
	        } else if (mLoadMore == tag) {
	            mListView.stopLoadMore();
	            mLoadMore = null;
	        }

	        if (mPBar != null) {
	            mPBar.dismiss();
	        }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Two place names open DreamPlaceMainFragment with a fixed pid, image and counts plus the
		// item's go count and coordinates; any other name opens ShowPlaceList searched by that
		// name. The click position indexes mPlaceList directly.
		if(mPlaceList.get(position).getPlaceName().trim().equals("凤凰")){
			Intent intent = new Intent();
			intent.setClass(getActivity(), DreamPlaceMainFragment.class);
			intent.putExtra("keyword", "凤凰");
			intent.putExtra("pid", 14295l);
			intent.putExtra("imgurl", "http://place.qiniudn.com/af98910b-dd57-4498-b561-e0a4d9fffdb0.jpg-s.jpg");
			intent.putExtra("commentcount", "0");
			intent.putExtra("starcount", 4);
			intent.putExtra("attionCount", mPlaceList.get(position).getGoCount().toString());
			intent.putExtra("jd", mPlaceList.get(position).getJd());
			intent.putExtra("wd", mPlaceList.get(position).getWd());
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.activity_open, 0);
		}
		else if (mPlaceList.get(position).getPlaceName().trim().equals("张家界")) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), DreamPlaceMainFragment.class);
			intent.putExtra("keyword", "张家界");
			intent.putExtra("pid", 1754l);
			intent.putExtra("attionCount", mPlaceList.get(position).getGoCount().toString());
			intent.putExtra("imgurl", "http://place.qiniudn.com/3a1cceb4-599f-45bd-a28a-23622c879b71.jpg-s.jpg");
			intent.putExtra("commentcount", "0");
			intent.putExtra("starcount", 4);
			intent.putExtra("jd", mPlaceList.get(position).getJd());
			intent.putExtra("wd", mPlaceList.get(position).getWd());
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.activity_open, 0);
		}
		else
		{
			Intent intent = new Intent();
			intent.setClass(getActivity(), ShowPlaceList.class);
			intent.putExtra("keyword", mPlaceList.get(position).getPlaceName());
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.activity_open, 0);
		}
	
	
	}

	@Override
	public void onReceivePoi(BDLocation poiLocation) {
		
	}


	@Override
	public void onReceiveLocation(BDLocation location) {
		 MApplication.stopLocation();
	        // 取消监听 SDK 广播
	        MApplication.unRegisterLocationListener(this);

	        // Without a fix, the dialog is dismissed, a toast is shown, and no list request is
	        // sent.
	        if (location == null) {
	            if (mPBar != null) {
	                mPBar.dismiss();
	            }
	            Toast.makeText(getActivity(), R.string.location_failed, Toast.LENGTH_SHORT).show();
	        } else {
                latitude = location.getLatitude();
                  longtitude = location.getLongitude();//经度
				// A new adapter is bound on each fix so that it holds the latest coordinates, and
				// then page 1 is requested under mRefreshTag.
				mAdapter = new DreamPlaceNewAdapter(getActivity(), 1, mPlaceList,latitude,longtitude);
				mListView.setAdapter(mAdapter);
	            mRefreshTag = NetHelper.requestGetDreamPlaceLsitV45(0L, 1, 10,1, this);
				
	        }
	}

}
