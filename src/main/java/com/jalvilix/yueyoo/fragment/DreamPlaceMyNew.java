/*
 * Shows the user's own list of places. A header row opens InsertDreamPlace, and a long-press
 * deletes an entry after confirmation. Loading follows the same route as the hot list: onRefresh
 * asks for a location fix, and onReceiveLocation builds the adapter and requests the list for the
 * id from MApplication.getUser_2(), keeping the tag in mRefreshTag. OnResponse matches the
 * returned tag to either replace the list or remove the entry recorded in mSelectIndex after a
 * delete. Pull gestures are off, so loads start from onResume, either when the list is empty or
 * when MApplication.IsNeedRefeshMyPlace is set.
 */
package com.jalvilix.yueyoo.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.jalvilix.yueyoo.activity.InsertDreamPlace;
import com.jalvilix.yueyoo.activity.ShowPlaceList;
import com.jalvilix.yueyoo.adapter.DreamPlaceNewAdapter;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MPlace;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.widget.CustomProgressDialog;
import com.jalvilix.yueyoo.widget.XListView;

import java.util.ArrayList;

public class DreamPlaceMyNew extends BaseFragment implements AdapterView.OnItemClickListener,
NetHelper.OnResponseListener,XListView.IXListViewListener,BDLocationListener
{
	  private DreamPlaceNewAdapter mAdapter;
	   private Object mRefreshTag;
	   /**
	    * Tag of the most recent delete request; only the latest is held, so the reply to an
	    * earlier delete no longer matches.
	    */
	   private Object mDELETETAG;
	   /**
	    * Position chosen by the last long-press, removed from mPlaceList when the delete reply
	    * arrives; a second long-press before that reply overwrites it.
	    */
	   private int mSelectIndex = 0;
	    private XListView mListView;
	   private ArrayList<MPlace> mPlaceList = new ArrayList<MPlace>();
	   private CustomProgressDialog mPBar;
	   double latitude;
       double longtitude;//经度
	   
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.yue_list_new, container, false);
		//这里要多加一个头部试图
		View viewHeader = inflater.inflate(R.layout.item_list_footer,
				null);
		// Tapping the header opens InsertDreamPlace, and on return onResume decides through the
		// refresh flag whether to reload.
		viewHeader.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), InsertDreamPlace.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.activity_open, 0);
			}
		});
		mListView = (XListView) view.findViewById(R.id.listview);
		// The header is not selectable; XListView leaves it out of the positions it reports.
		mListView.addHeaderView(viewHeader, null, false);
		mListView.setOnItemClickListener(this);
		// Both pull gestures are disabled, so loading is started from onResume rather than by the
		// user dragging the list.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// XListView gives the position in the data list, headers left out.
				if (position>=0) {
					// The position is captured as a final local for the dialog callback, while
					// mSelectIndex keeps the same value for OnResponse to remove.
					final int index = position;
					mSelectIndex = position;
					new AlertDialog.Builder(getActivity()).setTitle("确认")
			                .setMessage("确定删除吗？")
			                .setPositiveButton("是", new DialogInterface.OnClickListener() {
	
			                    @Override
			                    public void onClick(DialogInterface dialog, int which) {
			                    	// The request is sent only on confirmation, and the local list
			                    	// stays unchanged until the server replies.
			                    	mDELETETAG = NetHelper.requestDeleteMyDreamPlace(mPlaceList.get(index).getId(),DreamPlaceMyNew.this);
			                    }
			                }).setNegativeButton("否", null).show();
			
				}
				// Returning true consumes the long-press, so the item's normal click does not also
				// fire.
				return true;
			}
		});
		return view;
	}
	@Override
	public void onResume() {
		  super.onResume();
		  if(mPBar!=null)mPBar.dismiss();
		// The list is also reloaded whenever MApplication.IsNeedRefeshMyPlace is true; this code
		// reads that flag but never resets it.
		if(mPlaceList.size()==0||MApplication.IsNeedRefeshMyPlace){
			 mPBar = CustomProgressDialog.createDialog(getActivity());
		        mPBar.setMessage(getResources().getString(R.string.loading));
		        mPBar.show();
		        
		        Window window = mPBar.getWindow(); 
		        WindowManager.LayoutParams lp = window.getAttributes(); 
		        
		        lp.dimAmount=0f; 
		        window.setAttributes(lp);
			onRefresh();
		}

		
		else {
			mAdapter = new DreamPlaceNewAdapter(getActivity(), 2, mPlaceList,latitude,longtitude);
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
    public void onPause() {
        super.onPause();
        NetHelper.cancel(mRefreshTag);
        mRefreshTag = null;
        MApplication.stopLocation();
        // 取消监听 SDK 广播
        MApplication.unRegisterLocationListener(this);
        if (mPBar != null) {
            mPBar.dismiss();
        }
    }
	 @Override
	    public void onRefresh() {
	        MApplication.stopLocation();
	        MApplication.registerLocationListener(this);
	        MApplication.startLocation();
	        MApplication.requestLocation();
	 }

	 @Override
	    public void onLoadMore() {

	    }
	 
	@Override
	public void OnResponse(Object tag, Object response) {
		 if (response != null) {
			 // A refresh reply with no items leaves the current list as it is.
			 if (mRefreshTag == tag) {
	                mRefreshTag = null;
	                ArrayList<MPlace> list = (ArrayList<MPlace>) response;

	                if (list.size() > 0) {
	                    mPlaceList.clear();
	                    mPlaceList.addAll(list);
	                    mAdapter.notifyDataSetChanged();
	                }
	            } else if (tag == mDELETETAG) {
	                // The entry is removed by its stored position, so the removed row is the
	                // long-pressed one only if the list was not replaced in between.
	                mPlaceList.remove(mSelectIndex);
	                mAdapter.notifyDataSetChanged();
	                // The toast is skipped when the fragment is detached, since getActivity then
	                // returns null.
	                if (getActivity() != null) {
	                    Toast.makeText(getActivity(), "删除成功!", Toast.LENGTH_SHORT).show();
	                }
	               
	            }
	        }
	      // The dialog is dismissed for every reply, including a null response.
	      if (mPBar != null) {
	                mPBar.dismiss();
	            }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Two place names open DreamPlaceMainFragment with a fixed pid, image and counts plus the
		// item's go count and coordinates; any other name opens ShowPlaceList searched by that
		// name.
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
		else {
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

        // Without a fix, the dialog is dismissed, a toast is shown, and the user's list is not
        // requested.
        if (location == null) {
            if (mPBar != null) {
                mPBar.dismiss();
            }
            Toast.makeText(getActivity(), R.string.location_failed, Toast.LENGTH_SHORT).show();
        } else {
            latitude = location.getLatitude();
              longtitude = location.getLongitude();//经度
			// A new adapter is built on each fix so that it carries the latest coordinates, and
			// then the current user's list is requested under mRefreshTag.
			mAdapter = new DreamPlaceNewAdapter(getActivity(), 2, mPlaceList,latitude,longtitude);
			mListView.setAdapter(mAdapter);
            mRefreshTag = NetHelper.requestGetDreamPlaceLsit(MApplication.getUser_2().getId(), 0, this);
			
        }
	}

}
