/*
 * Shows the signed-in user's coin balance and a paged list of coin records, ten per page, with
 * pull-to-refresh and load-more on an XListView. Each request returns a tag object, which is
 * stored in mRefresh or mLoadMore. OnResponse matches the incoming tag by identity against these
 * fields to decide whether to replace or append the list. onPause cancels pending requests and
 * clears both tags, so results that arrive later match neither field. The menu tabs open sibling
 * account screens and close this one.
 */
package com.jalvilix.yueyoo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MCoin;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.DateUtils;
import com.jalvilix.yueyoo.widget.TitleBar;
import com.jalvilix.yueyoo.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UserAccountCoin extends BaseActivity
		implements
			XListView.IXListViewListener,
			NetHelper.OnResponseListener,
			View.OnClickListener {
	private ArrayList<MCoin> mCoinList = new ArrayList<MCoin>();
	private UserAccountAdapter mAdapter;
	/**
	 * Tag of the pending first-page request, or null when none is pending; compared by reference
	 * in OnResponse.
	 */
	private Object mRefresh;
	/**
	 * Tag of the pending next-page request, or null when none is pending.
	 */
	private Object mLoadMore;

	private TitleBar mtitleBar; // 标题
	private TextView mCoinInstruction; // 硬币说明
	private TextView mCoinCount; // 硬币总数
	private XListView mListView; // lv刷新和加载更多

	private TextView mRecharge; // 充值
	private TextView mCoin; // 硬币
	private TextView mYueYooCoin; // 悦游币
	private TextView mCoupon; // 优惠券
	private TextView mBlue; // 蓝币




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_account_coin);
		// Must run first, because initEvent and initView dereference the views assigned here.
		findViewById();
		initEvent();
		initView();
	}

	private void findViewById() {
		mtitleBar = (TitleBar) findViewById(R.id.title_bar);
		mCoinInstruction = (TextView) findViewById(R.id.txt_coin_instructions);
		mCoinCount = (TextView) findViewById(R.id.txt_coin_count);
		mListView = (XListView) findViewById(R.id.user_coin_listview);
		
		mRecharge = (TextView) findViewById(R.id.account_menu_recharge);
		mCoin = (TextView) findViewById(R.id.account_menu_cion);
		mYueYooCoin = (TextView) findViewById(R.id.account_menu_yueyoo_coin);
		mCoupon = (TextView) findViewById(R.id.account_menu_coupon);
		mBlue = (TextView) findViewById(R.id.account_menu_blue);
	}
	
	private void initEvent() {
		// mCoin is the current tab, so it gets no listener and tapping it does nothing.
		mRecharge.setOnClickListener(this);
		mYueYooCoin.setOnClickListener(this);
		mCoupon.setOnClickListener(this);
		mBlue.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Each branch opens its target screen and then calls finish, so this screen is not left on
		// the back stack; the checks compare by identity, so at most one branch matches.
		if(v == mCoupon) {
			Intent it = new Intent();
			it.setClass(this, UserAccountCoupon.class);
			startActivity(it);
			finish();
		}
		if(v == mYueYooCoin) {
			Intent it = new Intent();
			it.setClass(this, VmoneyList.class);
			startActivity(it);
			finish();
		}
		if(v == mRecharge) {
			Intent it = new Intent();
			it.setClass(this, UserCharge.class);
			startActivity(it);
			finish();
		}
		if(v == mBlue) {
			Intent it = new Intent();
			it.setClass(this, UserAccountBlue.class);
			startActivity(it);
			finish();
		}

	}
	
	private void initView() {
		// 高亮当前菜单项
		mCoin.setBackgroundResource(R.drawable.btn_menu_on);
		// Opaque ARGB color for the highlighted tab text.
		mCoin.setTextColor(0xfffafafa);
		
		mCoinCount.setText(MApplication.getUser_2().getCredits());

		mAdapter = new UserAccountAdapter(this);

		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);

		mListView.setXListViewListener(this);
		mListView.setAdapter(mAdapter);

		mCoinInstruction.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View viewCoin = LayoutInflater.from(UserAccountCoin.this)
						.inflate(R.layout.account_coin_instructions, null);
				new AlertDialog.Builder(UserAccountCoin.this).setTitle("硬币说明")
						.setView(viewCoin).setNegativeButton("确定", null).show();
			}
		});
		
		mtitleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
			@Override
			public void OnLeftClick(View view) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An empty list, including one whose first load was cancelled in onPause, triggers a
		// first-page request; otherwise the cached rows are only redrawn.
		if (mCoinList.size() == 0) {
			onRefresh();
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The spinner is stopped only if a request was in flight; the tag is then nulled so a late
		// response no longer matches it.
		if (mRefresh != null)
			mListView.stopRefresh();
		NetHelper.cancel(mRefresh);
		mRefresh = null;
		if (mLoadMore != null)
			mListView.stopLoadMore();
		NetHelper.cancel(mLoadMore);
		mLoadMore = null;
	}

	protected void setRefreshCompleted(boolean isSucceed) {
		mListView.stopRefresh();
		// The refresh time is stamped even on failure, but the list is redrawn only on success.
		mListView.setRefreshTime(DateUtils.dateToString(new Date()));
		if (isSucceed)
			mAdapter.notifyDataSetChanged();
	}

	protected void setLoadMoreCompleted(boolean isSucceed) {
		mListView.stopLoadMore();
		if (isSucceed)
			mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		// Always asks for page 1 with 10 rows; the response replaces the whole list.
		mRefresh = NetHelper.requestGetCreditsByUserID(MApplication
				.getUser_2().getId(), 1, 10, this);
	}

	@Override
	public void onLoadMore() {
		// Paging is inferred from the list size: only a non-zero multiple of 10 means more may
		// exist, so with 20 rows it requests page 20/10+1 = 3. A size of 23 means the last page
		// was short, so the footer is just stopped.
		if (mCoinList.size() > 0 && mCoinList.size() % 10 == 0
				&& mCoinList.size() / 10 != 0) {
			mLoadMore = NetHelper.requestGetCreditsByUserID(
					MApplication.getUser_2().getId(),
					mCoinList.size() / 10 + 1, 10, this);
		} else {
			setLoadMoreCompleted(false);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void OnResponse(Object tag, Object response) {
		// A null response counts as a failure and leaves the current rows unchanged.
		if (tag == mRefresh) {
			ArrayList<MCoin> list = (ArrayList<MCoin>) response;
			if (list != null) {
				mCoinList.clear();
				mCoinList.addAll(list);
				setRefreshCompleted(true);
			} else
				setRefreshCompleted(false);
		}
		if (tag == mLoadMore) {
			ArrayList<MCoin> list = (ArrayList<MCoin>) response;
			if (list != null) {
				// Appends rather than replaces, so the list keeps the page order in which results
				// arrived.
				mCoinList.addAll(list);
				setLoadMoreCompleted(true);
			} else
				setLoadMoreCompleted(false);
		}
	}

	/**
	 * Reads the activity's mCoinList directly, so it reflects changes once notifyDataSetChanged is
	 * called.
	 */
	class UserAccountAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Formats record times as year/month/day hour:minute.
		 */
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");

		public UserAccountAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mCoinList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCoinList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and looks up the row views only for a new row; a recycled row reuses the
			// holder stored in its tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_account_coin,
						null);
				holder = new ViewHolder();
				holder.content = (TextView) convertView
						.findViewById(R.id.account_coin_detail_count);
				holder.time = (TextView) convertView
						.findViewById(R.id.txt_coin_time);
				holder.title = (TextView) convertView
						.findViewById(R.id.account_coin_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MCoin coin = mCoinList.get(position);

			holder.title.setText(coin.getName());
			// The score is shown followed by the unit word.
			holder.content.setText(coin.getScore() + "硬币");
			holder.time.setText(sdf.format(coin.getCreateTime()));
			return convertView;
		}
	}

	/**
	 * Caches a row's three text views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public TextView title;
		public TextView content;
		public TextView time;
	}

}
