/*
 * Shows the comments of one item, picked by mType and mID, with refresh, load-more and posting,
 * all sent through NetHelper. Each request stores its returned tag in a field. OnResponse matches
 * the callback's first argument against those tags by identity to decide how to read the second,
 * then clears that tag. A posted comment is inserted locally instead of reloading the list.
 */
package com.jalvilix.yueyoo.activity;

import android.content.Intent;

import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MComment;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;

import java.util.ArrayList;
import java.util.Date;

public class ShowCommentList extends CommentList{
	@Override
	public void onRefresh() {
		// Refresh always fetches the newest ten comments, so no time cursor is passed.
		mRefreshTag=NetHelper.requestCommentList(mType, mID, 1, 10, null, this);
	}

	@Override
	public void onLoadMore() {
		
		   int count = mCommentList.size(); // 以最后一条评论的创建时间继续加载
           // Paging is keyed on the oldest shown comment's creation time rather than a page
           // number, so the page argument stays 1. An empty list has no oldest comment, so
           // nothing is requested.
           if (count == 0) {
               setLoadMoreCompleted(false);
               return;
           }
           mLoadMoreTag=NetHelper.requestCommentList(mType, mID, 1, 10,mCommentList.get(count-1).getCreateTime(), this);                                  
	}

	@Override
	protected void comment(String content) {
		
		// Posts as the logged-in user, and the last argument is mUser's id.
		mCommentTag=NetHelper.requestCreate_New(MApplication.getUser_2().getId(),mType,mID,content,mUser.getId(),this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void OnResponse(Object object, Object object2) {
		
		if(object==mCommentTag){
			if(object2!=null){
				// The create response is read as a number. A positive value is taken as the new
				// comment's id, and anything else adds nothing.
				long result=Long.valueOf(object2.toString());
				if(result>0){
				MComment com=new MComment();
				com.setId(result);	
				com.setContent(mContent);
				com.setCreateTime(new Date());
				MUser user =MApplication.getUser_2();
				com.setUserID(user.getId());
				com.setNickName(user.getNickName());
				com.setUserPic(user.getUserPic());
				// Index 0 keeps the last item the oldest, so the time cursor that load-more uses
				// does not change.
				mCommentList.add(0,com);
				mShowAdapter.notifyDataSetChanged();
				mEditText.setText("");
				}
				}
			mCommentTag=null;
		}else if(object==mRefreshTag){
			if(object2!=null){
				ArrayList<MComment> resultlist=(ArrayList<MComment>) object2;
				mCommentList.clear();
					if(resultlist.size()>0){
						mCommentList.addAll(resultlist);
					}
					// A short page means nothing older is left: 7 rows turns pull-to-load off, and
					// a full 10 keeps it on.
					if(resultlist.size()<10){
						mListView.setPullLoadEnable(false);
					}else{
					mListView.setPullLoadEnable(true);
					}
				setRefreshCompleted(true);
		}else{
			setRefreshCompleted(false);
		}
		mRefreshTag=null;
	}else if(object==mLoadMoreTag){
		if(object2!=null){
			ArrayList<MComment> resultlist=(ArrayList<MComment>) object2;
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
	}else if(object==mGetUserInfoTag){
		if(object2!=null){
			MUser user=(MUser) object2;
			Intent intent =new Intent();
			// Group id 0 opens the personal page, and any other value opens the company page.
			int temp=user.getGroupId();
			if(temp == 0){
				intent.setClass(ShowCommentList.this,UserPageActivity.class);
			}
			else{
				intent.setClass(ShowCommentList.this,CompanyCenter.class);
			}
			intent.putExtra("user", user);
			startActivity(intent);
		}
		mGetUserInfoTag=null;
	}
	}
}
