/*
 * Shows a ranked list of users and their points fetched from the server for one list type. The
 * type comes from the launching intent and is sent again on every onStart, so the list reloads
 * whenever the screen becomes visible. Each response replaces mGiftList and installs a fresh
 * adapter that reads that field directly. Tapping a row copies the user's id, nickname and picture
 * into an MUser and opens that user's page.
 */
package com.jalvilix.yueyoo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.ImageCache;
import com.jalvilix.yueyoo.utils.RoundCornerImageLoader;
import com.jalvilix.yueyoo.utils.SystemUtils;
import com.jalvilix.yueyoo.utils.YGift;
import com.jalvilix.yueyoo.widget.TitleBar;

import java.util.ArrayList;

public class YueSJBJiFen extends BaseActivity implements
		NetHelper.OnResponseListener, android.widget.AdapterView.OnItemClickListener {

	private TitleBar mTitleBar;
	private  ListView mListView;
	private ArrayList<YGift> mGiftList = new ArrayList<YGift>();
	SJBJiFenAdpter adpter;
	private static final String PORTRAIT_IMAGE_CACHE_DIR = "portrait_jifen";
	private RoundCornerImageLoader mPortraitImageLoader;
	private int mType=0; // 榜单类型，随请求发送

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuesjbjifen);
		// 头像缓存
		ImageCache.ImageCacheParams portraitCacheParams = new ImageCache.ImageCacheParams(this,
				PORTRAIT_IMAGE_CACHE_DIR);
		// Avatars get 5% of the memory cache and are decoded at 40dp square, the size passed to
		// the loader below.
		portraitCacheParams.setMemCacheSizePercent(0.05f);
		portraitCacheParams.setTag("yueyou_portrait_jifen");
		mPortraitImageLoader = (RoundCornerImageLoader) MApplication.getLoader(
				this, RoundCornerImageLoader.class, portraitCacheParams,
				SystemUtils.dip2px(this, 40), SystemUtils.dip2px(this, 40));
		mPortraitImageLoader.setLoadingImage(R.drawable.defaultuserpic);
		mPortraitImageLoader.setCornerRadius(0.1f);
		
		// Without a "type" extra the list type falls back to 3, and that value is passed to every
		// request in onStart.
		mType=getIntent().getIntExtra("type", 3);
		
		initView();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The request is made here rather than in onCreate, so returning from a user page fetches
		// the list again.
		NetHelper.requestSjbOrderList(mType, this);
	}

	
	void initView() {

		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {

			@Override
			public void OnLeftClick(View v) {

				YueSJBJiFen.this.finish();
			}
		});
		
		 mListView = (ListView) findViewById(R.id.user_account_detail_listview);

		 // The row index is used directly as the position in mGiftList, so rows and list entries
		 // must stay in the same order.
		 mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View v, int index,
						long arg3) {
					MUser m = new MUser();
					m.setId(mGiftList.get(index).getUid());
					m.setUserName(mGiftList.get(index).getNickName());
					m.setUserPic(mGiftList.get(index).getUserPic());
					Intent intent = new Intent();
					intent.setClass(YueSJBJiFen.this, UserPageActivity.class);
					intent.putExtra("user", m);
					startActivity(intent);
				}
			});

	}

	
	@Override
	public void OnResponse(Object tag, Object response) {


		if (response != null) {
			// The cast is unchecked: the response must be an ArrayList of YGift or a
			// ClassCastException follows. A null response leaves the old list and adapter in
			// place.
			mGiftList = (ArrayList<YGift>)response;
			// A new adapter is built for each response. It needs no list handed to it because it
			// reads the activity's mGiftList field.
			adpter = new SJBJiFenAdpter(this);
			mListView.setAdapter(adpter);
			adpter.notifyDataSetChanged();

		}

	}

		
	class SJBJiFenAdpter extends BaseAdapter {
		boolean tag = true;
		private LayoutInflater mInflater;
		private ArrayList<YGift> list;

		public SJBJiFenAdpter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The count follows whatever list mGiftList points to at the moment, so reassigning
			// the field in OnResponse is enough to change the rows.
			return mGiftList.size();
		}

		@Override
		public Object getItem(int position) {
			return mGiftList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderDetail holder;

			if (convertView == null) {

				// Inflated views are reused through the holder stored as the tag, so findViewById
				// runs once for each new row view rather than on every bind.
				convertView = mInflater.inflate(R.layout.item_yue_jifen, null);

				holder = new ViewHolderDetail();
				holder.imageView = (ImageView) convertView.findViewById(R.id.userpic);
				holder.jifen = (TextView) convertView.findViewById(R.id.jifen);
				holder.username = (TextView) convertView.findViewById(R.id.nikename);
				holder.orderTxt=(TextView) convertView.findViewById(R.id.orderIndex);

				convertView.setTag(holder);
			} else {

				holder = (ViewHolderDetail) convertView.getTag();
			}
 
			// The rank is the zero-based position plus one, so position 0 shows "1." and position
			// 9 shows "10.".
			holder.orderTxt.setText((position+1)+".");
			mPortraitImageLoader.loadImage(mGiftList.get(position).getUserPic(),
					holder.imageView);
			
			holder.username.setText(mGiftList.get(position).getNickName());
			// The points value is shown after the fixed "积分：" label.
			holder.jifen.setText("积分："+mGiftList.get(position).getJifen());
			
			return convertView;
		}




	}

	class ViewHolderDetail {
		public TextView orderTxt,jifen,username;
		public ImageView imageView;
	}

	/**
	 * Left empty because row taps are handled by the anonymous listener set in initView.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
}
