/*
 * Lists results for keyword ten at a time, refreshing from page 1 and loading further pages by
 * number through NetHelper. OnResponse tells refresh from load-more by comparing the callback's
 * first argument with the stored request tags. An empty or failed refresh offers a dialog to go
 * back.
 */
package com.jalvilix.yueyoo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;

import java.util.ArrayList;

public class ShowPlaceList extends PlaceList{
	
	@Override
	public void onRefresh() {
		
		// Always asks for page 1 with ten rows; pageindex is reset here, so the next load-more
		// asks for page 2.
		pageindex=1;
		mRefreshTag=NetHelper.requestGetPlaceLsit(keyword,10,1,0,this);
	}

	@Override
	public void onLoadMore() {
		
		// pageindex grows only when a load-more response is non-null, so a failed load asks for
		// the same page again. After a refresh it asks for page 2, and once that arrives, page 3.
		mLoadMoreTag=NetHelper.requestGetPlaceLsit(keyword,10,pageindex+1,0,this);                                  
	}

	@SuppressWarnings("unchecked")
	@Override
	public void OnResponse(Object object, Object object2) {
		
		 if(object==mRefreshTag){
		
					if(object2!=null){
						ArrayList<MUser> resultlist=(ArrayList<MUser>) object2;
						mCommentList.clear();
							if(resultlist.size()>0){
								mCommentList.addAll(resultlist);
							}
							// Fewer than ten rows marks the last page and turns pull-to-load off.
							if(resultlist.size()<10){
								mListView.setPullLoadEnable(false);
							}else{
							mListView.setPullLoadEnable(true);
							}
						if(resultlist.size()==0)
						{
							showAlter();
						}	
						setRefreshCompleted(true);
					}else{
						setRefreshCompleted(false);
						showAlter();
					}
				mRefreshTag=null;
	}else if(object==mLoadMoreTag){
		if(object2!=null){
			pageindex++;
			ArrayList<MUser> resultlist=(ArrayList<MUser>) object2;
			if(resultlist.size()>0){
				mCommentList.addAll(resultlist);
					}
		     if(resultlist.size()<10){
			mListView.setPullLoadEnable(false);
		}else{
		mListView.setPullLoadEnable(true);
		}
		setLoadMoreCompleted(true);
		}else{
			setLoadMoreCompleted(false);
		}
		
		mLoadMoreTag=null;
	}

		
		
		
	}
	/**
	 * The positive button finishes the activity, and the negative one only closes the dialog.
	 */
	void showAlter()
	{
		 AlertDialog.Builder builder1=new AlertDialog.Builder(this);  
		builder1.setMessage("没有找到相关结果，是否返回重新搜索");  
		builder1.setTitle("提示"); 
		builder1.setPositiveButton("返回", new DialogInterface.OnClickListener() {  
		     @Override  
		     public void onClick(DialogInterface dialog, int which) {  
		        finish();
		     }  
		       
		    });  
		   
		
		builder1.setNegativeButton("取消", null); 
		
		
		AlertDialog dialog =builder1.create();
		dialog.show();
		
		
	}
}
