/*
 * Shows the coupon tab of the user account screen: a paged pull-to-refresh list of coupons, a
 * header total, and per-row actions to claim a coupon or view its usage. Each NetHelper request
 * returns a tag object kept in a field, and OnResponse routes every reply by comparing that tag by
 * identity. After a successful claim the list is reloaded and the claimed amount is shared to
 * Weibo or QZone if the user has that account linked; otherwise a dialog offers three share
 * targets. ShareSDK results come back as messages to mShareHandler, whose callback is this
 * activity. The menu row switches to sibling account screens and finishes this one.
 */
package com.jalvilix.yueyoo.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MCoupon;
import com.jalvilix.yueyoo.db.MGift;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.DateUtils;
import com.jalvilix.yueyoo.utils.Unil;
import com.jalvilix.yueyoo.widget.TitleBar;
import com.jalvilix.yueyoo.widget.TitleBar.OnLeftClickListener;
import com.jalvilix.yueyoo.widget.XListView;
import com.jalvilix.yueyoo.widget.XListView.IXListViewListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The activity is its own list listener, network listener, share-handler callback and menu click
 * listener, so all of these callbacks land in the methods below.
 */
public class UserAccountCoupon extends BaseActivity implements
		IXListViewListener, NetHelper.OnResponseListener, Callback,
		OnClickListener {
	/**
	 * Backs UserAccountAdapter directly: a refresh replaces its contents and load-more appends,
	 * and its size decides which page is requested next.
	 */
	private ArrayList<MCoupon> mCouponList = new ArrayList<MCoupon>();
	private XListView mListView;
	private UserAccountAdapter mAdapter;
	/**
	 * Tags of requests in flight; OnResponse matches them by reference, and null means nothing is
	 * pending. Any reply whose tag matches none of the first four falls through to the final
	 * branch, which treats it as the coupon count.
	 */
	private Object mRefreshList, mLoadMore, mGetCoupon,mRefreshItem, mGetCount;
	private TitleBar mtitleBar;
	private TextView mCoin,mYueYooCoin,mBlue, mRecharge, mCoinCount,mCoinInstruction,mCoupon;
	/**
	 * Formats coupon end times and gift creation times as 24-hour date-time strings with seconds.
	 */
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_account_coupon_detail); 
		// Views must be looked up before initView, which dereferences them and starts the count
		// request.
		findViewById();
		initView();
		// Created here so it exists before any share callback can post to it; messages go to
		// handleMessage below.
		mShareHandler = new Handler(this);
		initEvent();
		// Clears the application-wide new-coupon flag whenever this screen is opened.
		MApplication.IsNewCoupon=false;
		// 通过appId得到IWXAPI这个对象
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		// 将应用的appId注册到微信
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	/**
	 * Only four menu items get a listener; the coupon item is the current tab and does nothing
	 * when tapped.
	 */
	private void initEvent() {
		mRecharge.setOnClickListener(this);
		mCoin.setOnClickListener(this);
		mYueYooCoin.setOnClickListener(this);
		mBlue.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each branch starts a sibling account screen and finishes this one, so switching tabs
		// replaces the activity instead of stacking it.
		if (v == mCoin) {
			Intent it = new Intent();
			it.setClass(UserAccountCoupon.this, UserAccountCoin.class);
			startActivity(it);
			finish();
		}
		if (v == mYueYooCoin) {
			Intent it = new Intent();
			it.setClass(UserAccountCoupon.this, VmoneyList.class);
			startActivity(it);
			finish();
		}
		if (v == mRecharge) {
			Intent it = new Intent();
			it.setClass(UserAccountCoupon.this, UserCharge.class);
			startActivity(it);
			finish();
		}
		if (v == mBlue) {
			Intent it = new Intent();
			it.setClass(UserAccountCoupon.this, UserAccountBlue.class);
			startActivity(it);
			finish();
		}
	}

	/**
	 * Takes no arguments, so the calls inside resolve to the framework findViewById(int) rather
	 * than recursing.
	 */
	private void findViewById() {
		mtitleBar = (TitleBar) findViewById(R.id.title_bar);
		mCoinInstruction = (TextView) findViewById(R.id.txt_coupon_instructions);
		mCoinCount = (TextView) findViewById(R.id.user_account_txt_count);
		mListView = (XListView) findViewById(R.id.user_coupon_listview);
		mRecharge = (TextView) findViewById(R.id.account_menu_recharge);
		mCoin = (TextView) findViewById(R.id.account_menu_cion);
		mYueYooCoin = (TextView) findViewById(R.id.account_menu_yueyoo_coin);
		mCoupon = (TextView)findViewById(R.id.account_menu_coupon);
		mBlue  = (TextView)findViewById(R.id.account_menu_blue);
	}

	private void initView() {
		// Highlights the coupon tab as the selected one.
		mCoupon.setBackgroundResource(R.drawable.btn_menu_on);    
		mCoupon.setTextColor(0xFFFAFAFA);
		mAdapter = new UserAccountAdapter(this);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setAdapter(mAdapter);

		mCoinInstruction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				View viewCoin = LayoutInflater.from(UserAccountCoupon.this)
						.inflate(R.layout.account_coupon_instructions, null);
				// The dialog only closes through its button, which has no listener of its own.
				AlertDialog dialog = new AlertDialog.Builder(
						UserAccountCoupon.this).setTitle("消费券说明")
						.setView(viewCoin).setNegativeButton("确定", null).show();
			}
		});

		mtitleBar.setOnLeftClickListener(new OnLeftClickListener() {
			@Override
			public void OnLeftClick(View view) {
				UserAccountCoupon.this.finish();
			}
		});
		// The count is requested once per creation, not on resume or refresh; its reply reaches
		// the last branch of OnResponse.
		mGetCount = NetHelper.requestCouponCount(MApplication.getUser_2()
				.getId(),this);
	}
 
	@Override
	protected void onResume() {
		super.onResume();

		// An empty list loads the first page; otherwise the rows are only redrawn. A server that
		// returns no coupons therefore causes a new request on every resume.
		if (mCouponList.size() == 0) {
			onRefresh();
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Cancelling and nulling each tag makes sure a reply that arrives later cannot match its
		// branch; the spinners are stopped so none stays visible. The count request is left
		// running.
		NetHelper.cancel(mRefreshList);
		mRefreshList = null;
		mListView.stopRefresh();
		NetHelper.cancel(mLoadMore);
		mLoadMore = null;
		mListView.stopLoadMore();
		NetHelper.cancel(mGetCoupon);
		mGetCoupon = null;
		NetHelper.cancel(mRefreshItem);
		mRefreshItem = null;
	}

	// 上拉加载和下拉刷新动作
	@Override
	public void onRefresh() {
		// Always page 1 with 20 rows; the reply replaces the whole list in OnResponse.
		mRefreshList = NetHelper.requestGetCouponList(MApplication.getUser_2()
				.getId(), 1, 20, this);
	}

	@Override
	public void onLoadMore() {
		// A further page is only requested when the list holds an exact non-zero multiple of 20.
		// With 40 rows it asks for page 40/20+1 = 3; with 35 rows 35%20 = 15, so the last page was
		// short and the spinner is stopped without a request.
		if (mCouponList.size() <= 0 || mCouponList.size() / 20 == 0
				|| mCouponList.size() % 20 != 0) {
			setLoadMoreCompleted(false);
		} else {
			mLoadMore = NetHelper.requestGetCouponList(MApplication.getUser_2()
					.getId(), mCouponList.size() / 20 + 1,
					20, this);
		}
	}

	/**
	 * Always stops the spinner and stamps the refresh time; rows are redrawn only on success, so a
	 * failed refresh keeps the old list on screen.
	 */
	protected void setRefreshCompleted(boolean success) {
		mListView.stopRefresh();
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
	 * Reads the outer mCouponList, so changes appear once notifyDataSetChanged is called.
	 */
	class UserAccountAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public UserAccountAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mCouponList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCouponList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is offered and caches its child views in a
			// ViewHolder tag.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_account_coupon_detail, null);
				holder = new ViewHolder();
				holder.vMoney = (TextView) convertView
						.findViewById(R.id.user_account_coupon_moneyall);
				holder.remainMoney = (TextView) convertView
						.findViewById(R.id.user_account_coupon_money);
				holder.time = (TextView) convertView
						.findViewById(R.id.user_account_coupon_time);
				holder.title = (TextView) convertView
						.findViewById(R.id.user_account_coupon_name);
				holder.getCoupon = (TextView) convertView
						.findViewById(R.id.user_account_coupon_get);
				holder.detail = (TextView) convertView
						.findViewById(R.id.user_account_coupon_detail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final MCoupon coupon = mCouponList.get(position);
			holder.vMoney.setText("￥"+coupon.getTotal().toString());
			holder.remainMoney.setText("￥"+coupon.getRemain().toString());
			// Shows a fixed source label followed by the coupon's end time.
			holder.time.setText("来自"+"示例网"+" 有效期:"
					+ df.format(coupon.getEndTime()));
			holder.title.setText(coupon.getSerial());
			// split takes a regex, so the pipe is escaped; the second segment of the description
			// is where the expired marker is looked for.
			final String strDes[] = coupon.getDescription().split("\\|"); //分割描述信息
			// Unclaimed coupons are shown grey with the detail link if expired; otherwise orange
			// with a claim label and the detail link hidden but still taking up space.
			if (coupon.getStatus() == 0)
			{   //如果状态为0（未领取），判断是否为过期状态。
				if (strDes[1].toString().contains("已过期"))
				{
					holder.getCoupon.setText("已过期");
					holder.getCoupon.setTextColor(0xFFBDBDBD);
					holder.detail.setVisibility(View.VISIBLE); 
				}
				else
				{
					holder.getCoupon.setText("领取");
					holder.getCoupon.setTextColor(0xFFFF843A);
					holder.detail.setVisibility(View.INVISIBLE); 
				}
			}
			// Claimed coupons are shown grey with the detail link visible.
			if(coupon.getStatus()==1)//如果状态为1（已领取）
			{
				holder.getCoupon.setText("已领取");
				holder.getCoupon.setTextColor(0xFFBDBDBD);
				holder.detail.setVisibility(View.VISIBLE); 
			}
			// The listener is set on every bind so it captures the coupon of the row now shown.
			// Serial and total are kept in fields because OnResponse needs the total for the share
			// text.
			holder.getCoupon.setOnClickListener(new OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// 判断是否已经领取
					if (coupon.getStatus() != 1) {
						serialNO = coupon.getSerial();
						totalMoney = coupon.getTotal().toString();
						mGetCoupon = NetHelper
								.requestActivateCoupon(serialNO,
										UserAccountCoupon.this);
					}
				}

			});
			// Asks for page 1 with up to 999 usage records in one request; the serial is stored to
			// title the resulting dialog.
			holder.detail.setOnClickListener(new OnClickListener() { 
				@Override
				public void onClick(View v) { 
					serialNO = coupon.getSerial();
					mRefreshItem = NetHelper.requestGetCouponDetail(
							coupon.getSerial(),1, 999, UserAccountCoupon.this); 
				}
				
			});
			return convertView;
		}

	}


	class ViewHolder {
		public TextView getCoupon, vMoney, remainMoney, time, title, detail; 
	}

	/**
	 * Branch order matters: the first four compare against pending tags, and anything else is
	 * treated as the coupon count.
	 */
	@SuppressLint("NewApi")
	@TargetApi(9)
	@Override
	public void OnResponse(Object tag, Object response) {
		if (tag == mRefreshList) {
			@SuppressWarnings("unchecked")
			ArrayList<MCoupon> list = (ArrayList<MCoupon>) response;
			// A null reply counts as failure and leaves the current list untouched.
			if (list != null) {
				mCouponList.clear();
				mCouponList.addAll(list);
				setRefreshCompleted(true);
			} else {
				setRefreshCompleted(false);
			}
			mRefreshList = null;
		} else if (tag == mLoadMore) {
			@SuppressWarnings("unchecked")
			ArrayList<MCoupon> list = (ArrayList<MCoupon>) response;
			if (list != null) {
				// Appends the next page, so the list size stays a multiple of 20 only while full
				// pages keep arriving.
				mCouponList.addAll(list);
				setLoadMoreCompleted(true);
			} else {
				setLoadMoreCompleted(false);
			}
			mLoadMore = null;
		} else if (tag == mRefreshItem)
		{
			// The adapter is built over this empty list and the records are added to the same list
			// afterwards, so notifyDataSetChanged makes them visible.
			ArrayList<MGift> list = new ArrayList<MGift>();
			@SuppressWarnings("unchecked")
			ArrayList<MGift> gifList = (ArrayList<MGift>) response;
			// A null reply shows no dialog; the tag is still cleared.
			if (gifList!=null)
			{  
				View view = LayoutInflater.from(UserAccountCoupon.this).inflate(R.layout.user_account_coupon_item_detail, null);
				ListView lv = (ListView) view.findViewById(R.id.user_account_detail_listview);
				TextView tv = (TextView) view.findViewById(R.id.user_account_coupon_title);
				tv.setText(serialNO);
				final UserAccountCouponDetailAdapter adapter = new UserAccountCouponDetailAdapter(UserAccountCoupon.this,list);
				lv.setAdapter(adapter);
				list.addAll(gifList);
				adapter.notifyDataSetChanged();
				AlertDialog dialog = new AlertDialog.Builder(
						UserAccountCoupon.this)
						.setView(view)
						.setTitle("消费券使用详情")
						.setNegativeButton("确定", null).show();
			}
			mRefreshItem = null;
		}
		else if (tag == mGetCoupon) { 
			// Any non-null reply is taken as a successful claim, and the list is refreshed so the
			// row shows its new status.
			if (response != null) {
				Toast.makeText(UserAccountCoupon.this, "领取成功！", 2).show();
				this.onRefresh(); 
				// A linked Weibo account takes priority over QQ; with neither linked the user
				// picks a target from a dialog.
				if (!MApplication.getUser_2().getSinaID().isEmpty()) {
					shareToWeibo(totalMoney);
				} else if (!MApplication.getUser_2().getQqID().isEmpty()) {
					shareToQQ(totalMoney);
				} else {
					View textEntryView = LayoutInflater.from(this).inflate(
							R.layout.altershare, null);
					// Kept in a field so the click handlers below can cancel it before sharing.
					dialog = new AlertDialog.Builder(UserAccountCoupon.this)
							.setView(textEntryView).create();
					dialog.setCanceledOnTouchOutside(true);
					dialog.setTitle("分享");
					dialog.show();
					// 设置监听事件
					View shareToQQ = textEntryView
							.findViewById(R.id.share_to_qzone);
					shareToQQ.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
							shareToQQ(totalMoney);
						}
					});
					View shareToWeibo = textEntryView
							.findViewById(R.id.share_to_weibo);
					shareToWeibo.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
							shareToWeibo(totalMoney);
						}
					});
					View shareToWechat = textEntryView
							.findViewById(R.id.share_to_wechat);
					shareToWechat.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
							shareToWechat(totalMoney);
						}
					});
				}
			} 
		} else {
			// The header total, or zero when the count request returns nothing.
			if (response != null) {
				mCoinCount.setText("￥" + response.toString());
			} else {
				mCoinCount.setText("￥0");
			}
		}
	}

	/**
	 * Keeps the caller's list by reference, so items added to it later show after
	 * notifyDataSetChanged.
	 */
	class UserAccountCouponDetailAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<MGift> list;

		public UserAccountCouponDetailAdapter(Context context,
				ArrayList<MGift> gifList) {
			this.mInflater = LayoutInflater.from(context);
			list = gifList;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderDetail holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_user_account_coupon_use_detail, null);
				holder = new ViewHolderDetail();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.user_account_image_gif);
				holder.time = (TextView) convertView
						.findViewById(R.id.user_account_coupon_time);
				holder.username = (TextView) convertView
						.findViewById(R.id.user_account_coupon_to_username);
				holder.money = (TextView) convertView
						.findViewById(R.id.user_account_coupon_money);
				holder.txt1 = (TextView) convertView
						.findViewById(R.id.textview1);
				holder.txt2 = (TextView) convertView
						.findViewById(R.id.txtview2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderDetail) convertView.getTag();
			}
			MGift gift = list.get(position);
			// The price is shown first and is overwritten for gift ids 1 to 4 by the amount times
			// a per-gift factor, each with its own image. For example id 1 with amount 3 shows 6,
			// and id 3 with amount 4 shows 2.0.
			holder.money.setText(gift.getPrice().toString());
			holder.username.setText(gift.getToName());
			holder.time.setText(df.format(gift.getCreateTime()));
			holder.txt1.setText("您用此消费券兑换");
			holder.txt2.setText("赠送给");

			if (gift.getId() == 1) {
				holder.money.setText("￥" + gift.getAmount() * 2);
				holder.imageView.setImageResource(R.drawable.gif1);
			}
			if (gift.getId() == 2) {
				holder.money.setText("￥" + gift.getAmount() * 10);
				holder.imageView.setImageResource(R.drawable.gif2);
			}
			if (gift.getId() == 3) {
				holder.money.setText("￥" + gift.getAmount() * 0.5);
				holder.imageView.setImageResource(R.drawable.gif3);
			}
			if (gift.getId() == 4) {
				holder.money.setText("￥" + gift.getAmount() * 2);
				holder.imageView.setImageResource(R.drawable.gif4);
			}
			return convertView;
		}
	}

	class ViewHolderDetail {
		public TextView time, money, txt1, txt2, username;
		public ImageView imageView;
	}

	/**
	 * Set by the claim and detail clicks of whichever row was tapped last, and read when the
	 * detail dialog is titled.
	 */
	private String serialNO;

	/**
	 * Set when a claim is sent and used as the amount in every share text.
	 */
	private String totalMoney = "";
	// 操作结果值:成功
	protected static final int SHARE_RESULT_SUCCESS = 3;
	// 操作结果值:失败
	protected static final int SHARE_RESULT_ERROR = 4;
	// 操作结果值:取消
	protected static final int SHARE_RESULT_CANCEL = 5;
	// 分享接口的回调监听
	private PlatformActionListener mActionListener = new PlatformActionListener() {
		@Override
		public void onCancel(Platform platform, int action) {
			// Each callback posts a message to mShareHandler, so the result is handled on the
			// thread that created it in onCreate rather than on the thread that made the callback.
			Message msg = new Message();
			msg.what = SHARE_RESULT_CANCEL;
			mShareHandler.sendMessage(msg);
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> data) {
			Message msg = new Message();
			msg.what = SHARE_RESULT_SUCCESS;
			mShareHandler.sendMessage(msg);
		}

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			Message msg = new Message();
			msg.what = SHARE_RESULT_ERROR;
			mShareHandler.sendMessage(msg);
		}
	};

	/**
	 * 处理分享事件回调的处理器
	 */
	private Handler mShareHandler;
	private AlertDialog dialog;
	
	/**
	 * Only success shows a toast; cancel and error messages are ignored. Returning false lets the
	 * Handler's own handleMessage run as well.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case SHARE_RESULT_SUCCESS: {
			Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
		}
			break;
		}
		return false;
	}

	/**
	 * Created and registered in onCreate; only shareToWechat uses it.
	 */
	private IWXAPI api;

	/**
	 * Sends a webpage message with the claimed amount in its description and the app icon as
	 * thumbnail to a chat session. It does not use mActionListener, so no success toast follows.
	 */
	private void shareToWechat(String money) { 
		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://wap.travelapp.example";

		// 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "约游-消费券";
		msg.description = "我刚在#约游#手机客户端上领取了"+money+"元消费券，消费券可在“约游”上购买虚拟礼物赠送给想要邀约的TA，能让TA心花怒放的答应你哦！马上还可以购买机票、酒店抵用哦！小伙伴们快来“约游”免费领取消费券，送TA礼物吧！"; 

		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon);
		msg.thumbData = Unil.bmpToByteArray(thumb, true);
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction is the type followed by the current time in milliseconds, for example
		// "webpage" plus that timestamp.
		req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		// 调用api接口发送数据到微信
		api.sendReq(req);
	}

	/**
	 * Shares the amount with a fixed image; the result arrives through mActionListener and then
	 * handleMessage.
	 */
	private void shareToWeibo(String money) {
		Platform wb = ShareSDK.getPlatform(UserAccountCoupon.this,
				SinaWeibo.NAME);
		wb.setPlatformActionListener(mActionListener);
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.text = "我刚在#约游#手机客户端上领取了"+money+"元消费券，消费券可在“约游”上购买虚拟礼物赠送给想要邀约的TA，能让TA心花怒放的答应你哦！马上还可以购买机票、酒店抵用哦！小伙伴们快来“约游”免费领取消费券，送TA礼物吧！领券地址：http://wap.travelapp.example/ @约游-示例网";
		sp.imageUrl = "http://static.travelapp.example/img/shareallsina.jpg";
		wb.share(sp);
	}

	/**
	 * With a null type only the millisecond timestamp is returned; otherwise it is appended to the
	 * type.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	// QQ空间
	private void shareToQQ(String money) {
		// Shares to QZone with a title, link, text carrying the amount, and an image; results
		// follow the same listener path as Weibo.
		Platform qz = ShareSDK.getPlatform(UserAccountCoupon.this, QZone.NAME);
		qz.setPlatformActionListener(mActionListener);
		QZone.ShareParams sp = new QZone.ShareParams();
		sp.title = "约游";
		sp.titleUrl = "http://wap.travelapp.example/"; // 标题的超链接
		sp.text = "我刚在#约游#APP上领取了"+money+"元消费券，消费券可在“约游”上购买礼物赠送给想要邀约的TA，让TA心花怒放的答应你哦！亲们快来 @约游 领取消费券，送TA礼物吧：http://wap.travelapp.example/";
		sp.imageUrl = "http://static.travelapp.example/img/shareallqq.jpg";
		sp.site = "约游";
		sp.siteUrl = "http://wap.travelapp.example/";
		qz.share(sp);
	}

}
