/*
 * Shows the members who joined one item, whose id arrives as the "yid" extra, in a list that
 * supports pull-to-refresh and load-more. Refresh, load-more and review requests each keep the tag
 * NetHelper returns, and OnResponse compares the incoming tag against those fields to decide what
 * the result means. When the current user is the item's publisher, each row shows a button: it
 * sends a review request for pending members or opens a chat for reviewed ones. A successful
 * review response triggers a full refresh. Leaving the screen cancels every outstanding request
 * and pauses avatar loading.
 */
package com.jalvilix.yueyoo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.DateUtils;
import com.jalvilix.yueyoo.utils.ImageCache;
import com.jalvilix.yueyoo.utils.RoundCornerImageLoader;
import com.jalvilix.yueyoo.utils.SystemUtils;
import com.jalvilix.yueyoo.widget.RecyclingImageView;
import com.jalvilix.yueyoo.widget.TitleBar;
import com.jalvilix.yueyoo.widget.XListView;

import java.util.ArrayList;
import java.util.Date;

public class YueYooJionMember extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener,AbsListView.OnScrollListener ,NetHelper.OnResponseListener{

	private XListView mXListView;
	private ArrayList<MUser> mUserList=new ArrayList<MUser>();
	private JionAdapter mAdapter;
	private TitleBar headerBar;
	private long myid;
	
	/**
	 * Each holds the tag of an outstanding request, or null when none is pending. Because
	 * OnResponse matches by identity, a response whose tag no longer equals any of these is
	 * silently ignored.
	 */
	private Object m_Check,m_LoadMore,m_Refresh;

	
	private static final String PORTRAIT_IMAGE_CACHE_DIR = "portrait";
	private RoundCornerImageLoader mPortraitImageLoader;

	/**
	 * Set only when a logged-in user exists. getView unboxes it through toString for the publisher
	 * comparison.
	 */
	private Long mCurrentUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jion_memeber);
		
		// 头像缓存
		ImageCache.ImageCacheParams portraitCacheParams = new ImageCache.ImageCacheParams(this,
				PORTRAIT_IMAGE_CACHE_DIR);
		portraitCacheParams.setMemCacheSizePercent(0.05f);
		portraitCacheParams.setTag("yueyou_join_member_portrait");
 
		mPortraitImageLoader = (RoundCornerImageLoader) MApplication.getLoader(
				this, RoundCornerImageLoader.class, portraitCacheParams,
				SystemUtils.dip2px(this, 50), SystemUtils.dip2px(this, 50));
	 
		mPortraitImageLoader.setLoadingImage(R.drawable.defaultuserpic);
		mPortraitImageLoader.setCornerRadius(0.1f);
		
		Intent intent=getIntent();
		if(intent!=null){
			// If the intent has no "yid" extra, the item id defaults to 7.
			myid = intent.getLongExtra("yid", 7);
		}
		if(MApplication.getUser_2()!=null){
		 mCurrentUserId=MApplication.getUser_2().getId();
		}
		findViewId();
		initEvent();
	}

	private void findViewId(){
		headerBar = (TitleBar)findViewById(R.id.title_bar);
		mXListView = (XListView)findViewById(R.id.yueoo_listview);
		mAdapter = new JionAdapter(this);
		mXListView.setAdapter(mAdapter);
		mXListView.setXListViewListener(this);
	}
	
	private void initEvent(){
		headerBar.setOnLeftClickListener(new  TitleBar.OnLeftClickListener() {
			@Override
			public void OnLeftClick(View v) {
			 YueYooJionMember.this.finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mPortraitImageLoader.setExitTasksEarly(false);
		// Only an empty list triggers a network refresh. Later resumes just redraw the rows
		// already loaded.
		if (mUserList.size() == 0){ 
			 onRefresh();
		}
		else
		mAdapter.notifyDataSetChanged();
	}
	
	

@Override
protected void onPause() {
	// Cancelling each request and nulling its tag means that a late response matches no field. For
	// example, once m_Refresh is null, tag==m_Refresh is false for any non-null tag, so the late
	// response is dropped.
	super.onPause();
	NetHelper.cancel(m_Check);
	m_Check = null;
	NetHelper.cancel(m_Refresh);
	m_Refresh = null;
	mXListView.stopRefresh();
	NetHelper.cancel(m_LoadMore);
	m_LoadMore = null;
	mXListView.stopLoadMore();
	// Image work stops early while paused and is re-enabled in onResume.
	mPortraitImageLoader.setExitTasksEarly(true);
}

@SuppressLint("ShowToast")
@Override
	public void OnResponse(Object tag, Object obj) {
		 
		 // Any non-null review response triggers a refresh. The confirmation dialog appears only
		 // when the body text is exactly "1". A null response shows a failure toast instead.
		 if(tag==m_Check){
			 if(obj!=null){
				 String str=obj.toString();
		       if(str.equals("1")){
		    	   new AlertDialog.Builder(YueYooJionMember.this).setTitle("消息").setMessage("审核成功").setPositiveButton("确定",null).show();
		       }
			 
			 onRefresh();
			 }else{
				 Toast.makeText(this, "审核失败", 2).show();
			 }
			 m_Check = null;
		 }else{
				ArrayList<MUser> list = null;
				if(obj!=null){
					// The unchecked cast expects an ArrayList of MUser. A null body leaves list
					// null, which the branches below treat as failure.
					list = (ArrayList<MUser>)obj;
				}
				if(tag==m_Refresh){
					if(list!=null){
			            // A refresh replaces the whole list, so an empty page clears the rows.
			            mUserList.clear();
						if(list.size()>0){
							mUserList.addAll(list);
						}
						// Pages hold 10 items, so a shorter page marks the end. For example, 7
						// results turn load-more off, while exactly 10 keeps it on for another
						// request.
						if (list.size() < 10)
							mXListView.setPullLoadEnable(false);  
						else
							mXListView.setPullLoadEnable(true);
						setRefreshCompleted(true);
					}
					else{
						setRefreshCompleted(false);
					}
					m_Refresh = null;
				}else if(tag==m_LoadMore){
					if(list!=null){
						if(list.size()>0){
							// A load-more appends to the existing rows instead of replacing them.
							mUserList.addAll(list);
						}
						if (list.size() < 10)
							mXListView.setPullLoadEnable(false);  
						else
							mXListView.setPullLoadEnable(true);
						setLoadMoreCompleted(true);
					}
					else{
						setLoadMoreCompleted(false);
					}
					m_LoadMore = null;
				}
			}
			
	}
	
	@Override
	public void onRefresh() {
		// The first page passes 0 as the third argument. onLoadMore passes a value taken from the
		// last loaded user instead.
		m_Refresh = NetHelper.requestJoinYueYooList(myid, 1,0, this);
	}

	@Override
	public void onLoadMore() {
		int size = mUserList.size();
		// Reads the last user's getIncludeCount as the third argument, so it relies on at least
		// one row already being loaded.
		m_LoadMore = NetHelper.requestJoinYueYooList(myid, 1,mUserList.get(size-1).getIncludeCount().intValue(), this);
	}
	
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Avatar loading pauses while the list flings and resumes for any other scroll state.
			if (scrollState == SCROLL_STATE_FLING) {
				mPortraitImageLoader.setPauseWork(true);
			} else {
				mPortraitImageLoader.setPauseWork(false);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
		
		@Override
		public void onClick(View v) {
		}

		protected void setRefreshCompleted(boolean success) {
			mXListView.stopRefresh();
			// The refresh time is stamped even when the request failed. The rows are redrawn only
			// on success.
			mXListView.setRefreshTime(DateUtils.dateToString(new Date()));
			if (success) {
				mAdapter.notifyDataSetChanged();
			}
		}
		
		protected void setLoadMoreCompleted(boolean success) {
			mXListView.stopLoadMore();
			if (success) {
				mAdapter.notifyDataSetChanged();
			}
		}
		
	 class JionAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
 
		public JionAdapter(Context context) {   
			mInflater = LayoutInflater.from(context); 
		}
		@Override
		public int getCount() {
		    return mUserList.size();
		}
		@Override
		public Object getItem(int position) {
		    return mUserList.get(position);
		}
		@Override
		public long getItemId(int position) {
		    return position;
		}
		 
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.item_jion, null);
				holder = new ViewHolder();
			 
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.nickname = (TextView) convertView.findViewById(R.id.nikename);
				holder.userimg = (RecyclingImageView) convertView.findViewById(R.id.userimg);
				holder.status = (TextView) convertView.findViewById(R.id.shenhe);
				holder.txt_status=(TextView) convertView.findViewById(R.id.txt_status);
				convertView.setTag(holder);
			}else{
				 holder = (ViewHolder)convertView.getTag();
			}
			
			final MUser user = (MUser) mUserList.get(position);
			
			holder.nickname.setText(user.getNickName());
			// The time view is hidden on every row, including reused ones.
			holder.time.setVisibility(View.GONE);
				
			final int statu = user.getStatus();

		  // Both ids are parsed from their string forms as ints, and a match means the current
		  // user published the item. For the publisher, status 1 shows a red "私信" button and any
		  // other status shows a blue "审核" button. For other viewers the button is hidden, and the
		  // "已审核" label appears only for status 1.
		  if (Integer.parseInt(user.getPublishID().toString()) == Integer.parseInt(mCurrentUserId.toString())) {
				if (statu == 1) {
					holder.status.setText("私信");
					holder.status.setTextColor(0xffd70b0b);
					holder.status.setVisibility(View.VISIBLE);
				} else{
					holder.status.setText("审核");
					holder.status.setTextColor(0xff1e90ff);
					holder.status.setVisibility(View.VISIBLE);
				}
			} else {
				holder.status.setVisibility(View.GONE);
				
				if(statu == 1){
					holder.txt_status.setText("已审核");
					holder.txt_status.setVisibility(View.VISIBLE);
				} else {
					holder.txt_status.setVisibility(View.GONE);
				}
			}

			// The button text is captured at bind time, and the click handler branches on it. Each
			// bind sets a new listener, so a reused row never keeps the previous user's action.
			final String statusText=holder.status.getText().toString();
			holder.status.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (statusText.equals("审核")) {
						// The review request sends the member's include count together with the
						// item id. Its tag goes into m_Check so OnResponse can recognise the
						// result.
						m_Check = NetHelper.requestCheckYueYoo(user.getIncludeCount(), myid, YueYooJionMember.this);
					}
					// A chat opens only when the member is not the current user and has a picture
					// value.
					if(statusText.equals("私信")&&!MApplication.getUser_2().getId().equals(user.getId())&&user.getUserPic()!=null){
						Intent intent = new Intent();
						intent.setClass(YueYooJionMember.this, ChatDetailActivity.class);
						intent.putExtra("id", user.getId());
						intent.putExtra("name", user.getNickName());
						intent.putExtra("pic", user.getUserPic());
						startActivity(intent);
					}
				}
			});
		    
			holder.content.setText(user.getDreamsPlace());

			mPortraitImageLoader.loadImage(user.getUserPic(), holder.userimg);
            
			// Tapping the avatar passes the whole MUser to the user page, not just its id.
			holder.userimg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(YueYooJionMember.this, UserPageActivity.class);
					intent.putExtra("user", user);
					startActivity(intent);
				}
			});
			
			return convertView;
		}
		 private class ViewHolder{
		       public TextView nickname;
			    public ImageView userimg;
		        public TextView content;
		        public TextView time;
		        public TextView status;
          public TextView txt_status;
			
		    }
		 
	}

	

	
		

		
		
}
