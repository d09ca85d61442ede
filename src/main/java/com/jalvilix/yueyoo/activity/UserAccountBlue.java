/*
 * Shows the signed-in user's blue-diamond balance and a paged, pull-to-refresh history of
 * blue-diamond entries, with tabs that switch to the other account screens. onCreate binds the
 * views, wires the tab clicks, then initView asks for the balance and attaches the adapter. The
 * first onResume with an empty list starts a page-1 refresh. Every network reply arrives in
 * OnResponse, which matches the reply tag against the stored request handles to decide whether it
 * is the balance, a refresh or a load-more. The adapter reads the shared mUserList directly, so
 * each list change is followed by notifyDataSetChanged.
 */
package com.jalvilix.yueyoo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MCoupon;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.DateUtils;
import com.jalvilix.yueyoo.utils.HtmlImageFetcher;
import com.jalvilix.yueyoo.widget.TitleBar;
import com.jalvilix.yueyoo.widget.XListView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

public class UserAccountBlue extends BaseActivity implements XListView.IXListViewListener,
NetHelper.OnResponseListener,View.OnClickListener {
	private Button Sqtx;
	private Button exchangehz;
	private TextView mBlueCount;
	private TextView mBlueInstruction;
	//列表视图
	private XListView mListView;
	
	private TextView mRecharge;   //充值	
	private TextView mCoin;	      //我的代币
	private TextView mYueYooCoin; //约游币
	private TextView mCoupon;     //我的优惠
	private TextView mBlue;		  //我的蓝钻	

	private TitleBar mtitleBar;
	/**
	 * Last page that loaded successfully; onLoadMore asks for the page after it.
	 */
	private int pageindex=1;
	//MCoupon列表
	private ArrayList<MCoupon> mUserList = new ArrayList<MCoupon>();
	/**
	 * Handles returned by NetHelper requests; OnResponse identifies a reply by comparing its tag
	 * to these with ==, so each is set to null once its reply is handled or the request is
	 * cancelled.
	 */
	private Object m_Refresh;
	private Object m_result;
	private Object m_LoadBlueCount;
	private Object m_LoadMore;
	private UserAccountAdapter mAdapter;
	private HtmlImageFetcher mImages;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_account_blue_detail);
		findViewById();
		initEvent();
		initView();
	}



	private void findViewById(){
		mtitleBar=(TitleBar) findViewById(R.id.title_bar);
		
		mBlueInstruction=(TextView) findViewById(R.id.txt_blue_instructions);
		mBlueCount=(TextView) findViewById(R.id.txt_blue_count);
		exchangehz=(Button) findViewById(R.id.btn_hz_dh);
		mListView=(XListView) findViewById(R.id.user_coin_listview);
		mRecharge = (TextView) findViewById(R.id.account_menu_recharge);
		mCoin = (TextView) findViewById(R.id.account_menu_cion);	
		mYueYooCoin = (TextView) findViewById(R.id.account_menu_yueyoo_coin);	
		mCoupon = (TextView) findViewById(R.id.account_menu_coupon);	
		mBlue = (TextView) findViewById(R.id.account_menu_blue);
		Sqtx=(Button)findViewById(R.id.btn_tx_jl);
	}
	private void initEvent(){
		mRecharge.setOnClickListener(this);
		mCoin.setOnClickListener(this);	
		mYueYooCoin.setOnClickListener(this);
		mCoupon.setOnClickListener(this);	
		Sqtx.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Each tab opens its own screen and finishes this one, so Back does not return here; mBlue
		// has no listener because it is the current tab.
		if(v==mCoupon){
			Intent it=new Intent();
			it.setClass(this, UserAccountCoupon.class);
			startActivity(it);
			this.finish();
		}
		if(v==mYueYooCoin){
			Intent it=new Intent();
			it.setClass(this, VmoneyList.class);
			startActivity(it);
			this.finish();
		}
		if(v==mRecharge){
			Intent it=new Intent();
			it.setClass(this, UserCharge.class);
			startActivity(it);
			this.finish();
		}
		if(v==mCoin){
			Intent it=new Intent();
			it.setClass(this, UserAccountCoin.class);
			startActivity(it);
			this.finish();
		}
	}
	private void initView(){
		// The balance is requested once per creation, and its reply is handled by the first branch
		// of OnResponse.
		m_LoadBlueCount=NetHelper.requestGetBlueDiamondAmountUserID(MApplication.getUser_2().getId(),this);
		
		// Highlights the blue-diamond tab as the selected one.
		mBlue.setBackgroundResource(R.drawable.btn_menu_on);
		mBlue.setTextColor(0xFFFAFAFA);
		
		mAdapter=new UserAccountAdapter(UserAccountBlue.this);
		mImages = new HtmlImageFetcher(mAdapter);
		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		//如何获取蓝钻
		mBlueInstruction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View viewCoin = LayoutInflater.from(UserAccountBlue.this).inflate(R.layout.item_blue_decription, null);
				new AlertDialog.Builder(UserAccountBlue.this).setTitle("蓝钻说明").setView(viewCoin)
				.setNegativeButton("确定",null).show();
			}
		});
		mtitleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
			
			@Override
			public void OnLeftClick(View view) {
				finish();
			}
		});
		//申请提现
		Sqtx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				intent.setClass(UserAccountBlue.this, UserSqtx.class);
				startActivity(intent);
			}
		});
		//兑换礼品
		exchangehz.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(UserAccountBlue.this, ExchangeHz.class);
				startActivity(intent);
				
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Only the first resume, when nothing is loaded yet, fetches data; later resumes just
		// redraw the rows already held.
		if(mUserList.size()==0){
			onRefresh();
		}else{
		    mAdapter.notifyDataSetChanged();
		}		
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Cancels pending list requests and stops the spinners so a reply cannot arrive after the
		// screen is paused; the balance request is not cancelled.
		NetHelper.cancel(m_Refresh);
		m_Refresh = null;
		mListView.stopRefresh();
		NetHelper.cancel(m_LoadMore);
		m_LoadMore = null;
		mListView.stopLoadMore();
	}
	

	@Override
	public void onRefresh() {
		// pageindex is reset before the reply arrives. After pages 1 to 3 are loaded it is 3; a
		// refresh sets it to 1, so the next load-more asks for page 2.
		pageindex = 1;
		m_Refresh = NetHelper.requestGetBlueDiamondListByUserID(MApplication.getUser_2().getId(), 1, this);		
	}
	@Override
	public void onLoadMore() {
		m_LoadMore = NetHelper.requestGetBlueDiamondListByUserID(MApplication.getUser_2().getId(), pageindex + 1, this);		
	}
	
	@Override
	public void OnResponse(Object tag, Object response) {
		if(tag == m_LoadBlueCount){
			// A null balance reply shows as 0.
			Object o=response==null?0:response;
			mBlueCount.setText(o.toString());
		}else{
			// Any tag other than the balance handle is taken to be a list reply, and null means
			// the request failed.
			ArrayList<MCoupon> list = (ArrayList<MCoupon>) response;			
			
			if(tag == m_Refresh) {
				if (list != null) {				
					//刷新成功
					mUserList.clear();
					if (list.size() > 0) {
						mUserList.addAll(list);
					}
					
					// A page with fewer than 10 items is treated as the last one, which turns off
					// pull-up loading. A 7-item page disables it; a full 10-item page keeps it on,
					// and if the next page comes back empty, loading is disabled then.
					if (list.size() < 10) { 
						mListView.setPullLoadEnable(false);
					} else {
						mListView.setPullLoadEnable(true);
					}
					setRefreshCompleted(true);
				} else {
					//刷新失败
					setRefreshCompleted(false);
				}
				
				m_Refresh = null;
			} else if (tag == m_LoadMore) {
				if (list != null) {	
					// 加载更多成功
					pageindex++;
					if (list.size() > 0) {
						mUserList.addAll(list);
					}
					
					if (list.size() < 10) {
						mListView.setPullLoadEnable(false);
					} else {
						mListView.setPullLoadEnable(true);
					}
					
					setLoadMoreCompleted(true);
				} else {
					// 加载更多失败
					setLoadMoreCompleted(false);
				}
				
				m_LoadMore = null;
			}	
		}		
	}
	
	protected void setRefreshCompleted(boolean success) {
		mListView.stopRefresh();
		// The refresh time is stamped even when the refresh failed.
		mListView.setRefreshTime(DateUtils.dateToString(new Date()));
		if (success) {
			mAdapter.notifyDataSetChanged();
		}
	}

	protected void setLoadMoreCompleted(boolean success) {
		mListView.stopLoadMore();
		if (success) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Caches one row's text views in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public TextView content;
		public TextView count;
		public TextView time;
	}
	
	class UserAccountAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		
		public UserAccountAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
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
			// Reuses convertView when possible. The description is shown as HTML with its images
			// loaded through imgGetter. The status value is shown as the amount, and its sign
			// chooses the label that goes before the serial: negative gives 支出, zero or positive
			// gives 收入.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_account_blue_detail, null);
				holder = new ViewHolder();
				holder.content = (TextView) convertView.findViewById(R.id.item_user_account_gif);
				holder.time = (TextView) convertView.findViewById(R.id.item_user_account_blue__time);
				holder.count = (TextView) convertView.findViewById(R.id.item_user_account_blue__count);			
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MCoupon user = (MCoupon) mUserList.get(position);
			holder.content.setText(Html.fromHtml(user.getDescription(), imgGetter, null));
			holder.count.setText("蓝钻数："+"￥"+user.getStatus());
			if(user.getStatus()<0){
				holder.time.setText("支出: " +user.getSerial());
			}else{
				holder.time.setText("收入: " + user.getSerial());
			}
			return convertView;
			
		}
		
	
	}//UserAccountAdapter结束
	/**
	 * Resolves image tags in row descriptions. Both a malformed source URL and an exception from
	 * the fetcher give null, so the image is left out.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter(){  
		 
		@Override  
		public Drawable getDrawable(String source) {  
		    Drawable drawable = null;  
		    try {
				URL url = new URL(source);  
				drawable = mImages.get(source, url);
    			}catch (Exception e) {  
    				return drawable;
}
		    // 图片还在后台取或者取不到时返回null
		    if (drawable != null) {
				// Sets bounds to the image's own size; without bounds, Html would not draw the
				// drawable at that size.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());  
		    }
		    return drawable;
		}
	};

}
