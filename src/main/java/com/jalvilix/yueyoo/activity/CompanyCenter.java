/*
 * Shows a company account's profile page: it takes the user from the "user" intent extra, or falls
 * back to MApplication.getUser_2(), and fills the header from that user. It also fires three
 * NetHelper requests, for the follow count, the user detail (gift totals) and the follow status.
 * OnResponse routes each reply by comparing the returned token, by identity, with the token kept
 * when the request was sent. Three tabs swap fragments into one container, and the share dialog
 * hands off to ShareSDK, whose outcomes come back through a weakly held Handler that shows toasts.
 * onCreate needs findViewId before initView and setViewEvent, because both read the view fields it
 * fills.
 */
package com.jalvilix.yueyoo.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.fragment.CompanyShow;
import com.jalvilix.yueyoo.fragment.CompanyYueYoo;
import com.jalvilix.yueyoo.fragment.DreamplacestrategyFragment;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.ImageCache;
import com.jalvilix.yueyoo.utils.SystemUtils;
import com.jalvilix.yueyoo.utils.WebImageLoader;
import com.jalvilix.yueyoo.widget.RecyclingImageView;
import com.jalvilix.yueyoo.widget.TitleBar;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class CompanyCenter extends BaseActivity implements
		View.OnClickListener, NetHelper.OnResponseListener {

	/**
	 * mImageLoader decodes the 80dp portrait; mThumbImageLoader decodes screen-sized images for
	 * the enlarged portrait dialog.
	 */
	private WebImageLoader mImageLoader, mThumbImageLoader;

	private TitleBar mTitleBar;
	private TextView mBackTxt, mAttionTxt, mAddAttionTxt, mName, mAddress, mSendGift, mTalk, mGiftTxt;
	private TextView activityTxt, showTxt, memoTxt;
	private RecyclingImageView mPortrait;
	private ImageView mSex;

	private MUser mUser;

	/**
	 * View id of the selected tab; it starts at 0, and Android resource ids are never 0, so the
	 * first switchPage call always goes through.
	 */
	private int mCurPage;

	/**
	 * onClick rebuilds these on every tab click; switchPage only shows them when the tab actually
	 * changes.
	 */
	private CompanyYueYoo yueyooFragment;
	private CompanyShow showFragment;
	private DreamplacestrategyFragment glueFragment;

	private RadioButton rbWrite, rbBook, rbShare;
	private ImageView mIsAuto;
	
	/**
	 * Tokens returned by NetHelper, matched in OnResponse by ==; a newer request of the same kind
	 * overwrites its field, so replies to the older one fall through every branch.
	 */
	private Object mAddAttion, mCancelAttion, mLoadAttion, mAttionTag, mGift;
	/**
	 * Seeded from the server count, then moved by plus or minus 1 locally after follow or unfollow
	 * replies, without fetching the count again.
	 */
	private int mAttionCount = 0;
	/**
	 * When true, onResume calls update(); a successful mUserInfoTag reply resets it to false.
	 */
	private boolean mNeedUpdate = false;
	
	private static final String THUMB_IMAGE_CACHE_DIR = "thumb";

	private static final String PORTRAIT_IMAGE_CACHE_DIR = "photo";
	
	/**
	 * Token of update(); it is kept apart from mGift even though both come from requestUserDetail,
	 * and only this reply replaces mUser.
	 */
	private Object mUserInfoTag;
	private Handler mShareHandler;
	/**
	 * what codes posted by mActionListener and read by ShareHandler.
	 */
	private static final int SHARE_RESULT_SUCCESS = 0;
	private static final int SHARE_RESULT_ERROR = -1;
	private static final int SHARE_RESULT_CANCEL = -2;
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_center);
		Intent intent = this.getIntent();
		if (intent != null) {
			mUser = intent.getParcelableExtra("user");
		}
		// Without an extra, the page shows the logged-in user's own company page.
		if (this.mUser == null) {
			this.mUser = MApplication.getUser_2();
		}
		
		final ImageCache.ImageCacheParams thumbCacheParams = new ImageCache.ImageCacheParams(
				this, THUMB_IMAGE_CACHE_DIR);
		// Thumbnails are decoded at full screen width and height, so they get the larger 15%
		// memory share.
		thumbCacheParams.setMemCacheSizePercent(0.15f); // Set memory cache to
														// 15% of mem class
		thumbCacheParams.setTag("image_detail_thumb");
		this.mThumbImageLoader = (WebImageLoader) MApplication.getLoader(this,
				WebImageLoader.class, thumbCacheParams,
				SystemUtils.getScreenWidth(this),
				SystemUtils.getScreenHeight(this));
		
		final ImageCache.ImageCacheParams imageCacheParams = new ImageCache.ImageCacheParams(
				this, PORTRAIT_IMAGE_CACHE_DIR);
		// Portraits are small (80dp square), so 5% of memory is enough.
		imageCacheParams.setMemCacheSizePercent(0.05f); // Set memory cache to
														// 5% of mem class
		imageCacheParams.setTag("comment_list_photo");
		this.mImageLoader = (WebImageLoader) MApplication.getLoader(this,
				WebImageLoader.class, imageCacheParams,
				SystemUtils.dip2px(this, 80), SystemUtils.dip2px(this, 80));
		this.mImageLoader.setLoadingImage(R.drawable.defaultuserpic);
		
		// Created before any share can start, because mActionListener posts to this handler.
		this.mShareHandler = new ShareHandler(this);
		findViewId();
		initView();
		setViewEvent();
		// Routes through the tab_activity case, which builds CompanyYueYoo with the user and
		// selects the first tab.
		onClick(activityTxt);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both loaders get false before the portrait is reloaded.
		this.mThumbImageLoader.setExitTasksEarly(false);
		this.mImageLoader.setExitTasksEarly(false);
		// The portrait and name are reapplied on every resume, so a replaced mUser shows up when
		// the page returns.
		this.mImageLoader.loadImage(this.mUser.getUserPic(), this.mPortrait);
		this.mName.setText(this.mUser.getNickName());
		if (this.mNeedUpdate) {
			update();
		}
	}
	
	private void update() {
		// The reply lands in the first branch of OnResponse.
		this.mUserInfoTag = NetHelper.requestUserDetail(this.mUser.getId(), this);
	}

	private void findViewId() {
		this.mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		this.mBackTxt = (TextView) findViewById(R.id.back_txt);
		mBackTxt.setOnClickListener(this);
		this.mGiftTxt = (TextView) findViewById(R.id.user_info_allgift);
		this.mPortrait = (RecyclingImageView) findViewById(R.id.user_info_portrait);
		this.mName = (TextView) findViewById(R.id.user_info_name);
		this.mSex = (ImageView) findViewById(R.id.user_info_sex);
		this.mAddress = (TextView) findViewById(R.id.user_info_address);
		this.mAttionTxt = (TextView) findViewById(R.id.user_info_attion);
		this.mAddAttionTxt = (TextView) findViewById(R.id.user_info_add_attion);
		this.mSendGift = (TextView) findViewById(R.id.user_info_add_gift);
		this.mTalk = (TextView) findViewById(R.id.user_info_add_talk);
		
		this.activityTxt = (TextView) findViewById(R.id.dreamplace_tab_activity);
		this.activityTxt.setOnClickListener(this);
		this.showTxt = (TextView) findViewById(R.id.dreamplace_tab_show);
		this.showTxt.setOnClickListener(this);
		this.memoTxt = (TextView) findViewById(R.id.dreamplace_tab_memo);
		this.memoTxt.setOnClickListener(this);
		
		this.rbWrite = (RadioButton) findViewById(R.id.write_memo);
		this.rbWrite.setOnClickListener(this);
		this.rbBook = (RadioButton) findViewById(R.id.write_book);
		this.rbBook.setOnClickListener(this);
		this.rbShare = (RadioButton) findViewById(R.id.write_share);
		this.rbShare.setOnClickListener(this);

		this.mIsAuto = (ImageView) findViewById(R.id.user_info_auto);
	}

	private void setViewEvent() {
		this.mTitleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
			@Override
			public void OnLeftClick(View paramView) {
				finish();
			}
		});
		
		this.mAddAttionTxt.setOnClickListener(this);
		this.mSendGift.setOnClickListener(this);
		this.mTalk.setOnClickListener(this);
		this.mPortrait.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				View imgEntryView = LayoutInflater.from(CompanyCenter.this)
						.inflate(R.layout.dialog_photo_entry, null);
				final AlertDialog dialog = new AlertDialog.Builder(
						CompanyCenter.this).create();
				// Width and height both use the screen width, so the window is square; for
				// example, a 1080px-wide screen gives a 1080x1080 window.
				WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
				params.width = SystemUtils.getScreenWidth(CompanyCenter.this);
				params.height = SystemUtils.getScreenWidth(CompanyCenter.this);
				dialog.getWindow().setAttributes(params);
				RecyclingImageView img = (RecyclingImageView) imgEntryView.findViewById(R.id.large_image);
				mThumbImageLoader.loadImage(CompanyCenter.this.mUser.getUserPic(), img);
				dialog.setView(imgEntryView);
                dialog.show();
                // 点击布局文件（也可以说是点击大图），Dialog消失
                imgEntryView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View paramView) {
                        dialog.cancel();
                    }
                });
			}
		});
	}

	private void initView() {
		// These three requests run at the same time; replies may arrive in any order, and each is
		// routed by its own token.
		this.mLoadAttion = NetHelper.requsetGetUserListCount(this.mUser.getId(), 2, this);
		// Stays "0" until the mGift reply replaces it with the summed total.
		this.mGiftTxt.setText("0");
		this.mGift = NetHelper.requestUserDetail(this.mUser.getId(), this);
		// Fourth argument 0; a reply of "0" switches the button to its unfollow label and
		// background.
		this.mAttionTag = NetHelper.requestFollow(MApplication.getUser_2().getId(), this.mUser.getId(), "", 0, this);
		this.mImageLoader.loadImage(this.mUser.getUserPic(), this.mPortrait);
		this.mName.setText(this.mUser.getNickName());
		String sex = this.mUser.getSex();
		// Only "0" and "1" pick an icon; any other value leaves the layout's default.
		if (sex.equals("0")) {
			this.mSex.setImageResource(R.drawable.sex0);
		} else if (sex.equals("1")) {
			this.mSex.setImageResource(R.drawable.sex1);
		}
		// Early rule for the gift button; the later mUserInfoTag reply applies a wider rule that
		// also counts getIsVIP and getIsGuiZu.
		if (this.mUser.getIsOuXiang() || this.mUser.getIsDaRen()
				|| this.mUser.getSex().equals("0")) {
			this.mSendGift.setVisibility(View.VISIBLE);
		} else {
			this.mSendGift.setVisibility(View.GONE);
		}
		// Levels 2 and 4 show the mIsAuto badge; any other level, for example 3, hides the share
		// radio button and leaves the badge as the layout sets it.
		if (this.mUser.getAuthLevel() == 2 || this.mUser.getAuthLevel() == 4) {
			this.mIsAuto.setVisibility(View.VISIBLE);
		} else {
			this.rbShare.setVisibility(View.GONE);
		}
		// Comes after the gift check so it wins on the user's own page; INVISIBLE keeps the
		// buttons' space in the layout.
		if (this.mUser.getId().equals(MApplication.getUser_2().getId())) {
			this.mAddAttionTxt.setVisibility(View.INVISIBLE);
			this.mSendGift.setVisibility(View.INVISIBLE);
			this.mTalk.setVisibility(View.INVISIBLE);
		}
	}

	public void switchPage(int res) {
		// A repeated tab click ends here, and the fragment onClick just built is dropped.
		if (this.mCurPage == res) {
			return;
		}
		this.mCurPage = res;
		if (this.mCurPage == R.id.dreamplace_tab_activity) {
			this.activityTxt.setSelected(true);
			this.showTxt.setSelected(false);
			this.memoTxt.setSelected(false);
			this.switchFragment(this.yueyooFragment);
		} else if (this.mCurPage == R.id.dreamplace_tab_show) {
			this.activityTxt.setSelected(false);
			this.showTxt.setSelected(true);
			this.memoTxt.setSelected(false);
			this.switchFragment(this.showFragment);
		} else if (this.mCurPage == R.id.dreamplace_tab_memo) {
			this.activityTxt.setSelected(false);
			this.showTxt.setSelected(false);
			this.memoTxt.setSelected(true);
			this.switchFragment(this.glueFragment);
		}
	}

	private void switchFragment(Fragment f) {
		// commitAllowingStateLoss lets the swap commit even after the activity state is saved, at
		// the cost of the change not being restored.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_dreamplace_container, f).commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_info_add_attion:
			// The current label decides the direction, and OnResponse keeps the label in step with
			// the server.
			if (this.mAddAttionTxt.getText().equals("关注")) {
				// Follow passes -1 and unfollow passes 1 as the fourth argument; separate token
				// fields let OnResponse tell the replies apart.
				this.mAddAttion = NetHelper.requestFollow(MApplication.getUser_2().getId(), this.mUser.getId(), "", -1, this);
			} else if (this.mAddAttionTxt.getText().equals("取消关注")) {
				this.mCancelAttion = NetHelper.requestFollow(MApplication.getUser_2().getId(), this.mUser.getId(), "", 1, this);
			}
			break;
		case R.id.user_info_add_gift:
			Intent intent = new Intent();
			// Builds a small MUser with only the id, the nickname (as user name) and the picture;
			// it is started for a result with request code 0.
			MUser user = new MUser();
			user.setId(this.mUser.getId());
			user.setUserName(this.mUser.getNickName());
			user.setUserPic(this.mUser.getUserPic());
			intent.putExtra("user", user);
			intent.putExtra("tid", 0);
			intent.putExtra("reftype", "0");
			intent.setClass(this, SendGift.class);
			this.startActivityForResult(intent, 0);
			break;
		case R.id.user_info_add_talk:
			Intent detailIntent = new Intent();
			detailIntent.setClass(this, ChatDetailActivity.class);
			detailIntent.putExtra("id", this.mUser.getId());
			detailIntent.putExtra("name", this.mUser.getNickName());
			detailIntent.putExtra("pic", this.mUser.getUserPic());
			startActivity(detailIntent);
			break;
		case R.id.dreamplace_tab_activity:
			// Each tab gets a fresh fragment carrying the user as a Parcelable before switchPage.
			Bundle bundle = new Bundle();
			bundle.putParcelable("user", this.mUser);
			this.yueyooFragment = new CompanyYueYoo();
			this.yueyooFragment.setArguments(bundle);
			this.switchPage(v.getId());
			break;
		case R.id.dreamplace_tab_show:
			Bundle showBundle = new Bundle();
			showBundle.putParcelable("user", this.mUser);
			this.showFragment = new CompanyShow();
			this.showFragment.setArguments(showBundle);
			this.switchPage(v.getId());
			break;
		case R.id.dreamplace_tab_memo:
			Bundle memoBundle = new Bundle();
			// The memo fragment receives only the user id, as a long under "uid".
			memoBundle.putLong("uid", this.mUser.getId());
			this.glueFragment = new DreamplacestrategyFragment();
			this.glueFragment.setArguments(memoBundle);
			this.switchPage(v.getId());
			break;
		case R.id.back_txt:
			// Opens the company web page with the same extras as write_book.
			Intent webIntent = new Intent();
			webIntent.putExtra("url", this.mUser.getCompanyUrl());
			webIntent.putExtra("title", this.mUser.getNickName());
			webIntent.setClass(this, ComapnyWebPage.class);
			startActivity(webIntent);
			break;
		case R.id.write_memo:
			// Writing a strategy is only offered for another company, never for the user's own
			// page.
			if (!this.mUser.getId().equals(MApplication.getUser_2().getId())) {
				Intent writeIntent = new Intent();
				writeIntent.setClass(this, DreamplaceWriteStrategy.class);
				writeIntent.putExtra("companyname", this.mUser.getNickName());
				writeIntent.putExtra("uid", this.mUser.getId());
				this.startActivity(writeIntent);
			}
			break;
		case R.id.write_book:
			Intent webIntent2 = new Intent();
			webIntent2.putExtra("url", this.mUser.getCompanyUrl());
			webIntent2.putExtra("title", this.mUser.getNickName());
			webIntent2.setClass(this, ComapnyWebPage.class);
			this.startActivity(webIntent2);
			break;
		case R.id.write_share:
			share();
			break;
		}
	}

	@Override
	public void OnResponse(Object identify, Object obj) {
		// Tokens are compared by reference, so each reply reaches at most one branch.
		if (identify == this.mUserInfoTag) {
			if (obj != null) {
				// Replaces mUser outright; every later read, including onResume, uses the new
				// object.
				this.mUser = (MUser) obj;
				this.mImageLoader.loadImage(this.mUser.getUserPic(),
						this.mPortrait);
				this.mName.setText(this.mUser.getNickName());
				String sex = this.mUser.getSex();
				if (sex.equals("0")) {
					this.mSex.setImageResource(R.drawable.sex0);
				} else if (sex.equals("1")) {
					this.mSex.setImageResource(R.drawable.sex1);
				}
				// The gift button is hidden unless at least one of the five conditions holds, and
				// even then it is hidden on the user's own page.
				if (!this.mUser.getIsOuXiang() && !this.mUser.getIsDaRen()
						&& !this.mUser.getIsVIP() && !this.mUser.getIsGuiZu()
						&& !this.mUser.getSex().equals("0")) {
					this.mSendGift.setVisibility(View.GONE);
				} else {
					if (!this.mUser.getId().equals(MApplication.getUser_2().getId())) {
						this.mSendGift.setVisibility(View.VISIBLE);
					} else {
						this.mSendGift.setVisibility(View.GONE);
					}
				}
				this.mNeedUpdate = false;
			}
		} else if (identify == this.mLoadAttion) {
			if (obj != null) {
				// The reply is parsed into the local counter and shown as-is; for example, "12"
				// gives a label ending in 12.
				this.mAttionCount = Integer.valueOf(obj.toString());
				this.mAttionTxt.setText("关注：" + obj);
			}
		} else if (identify == this.mGift) {
			MUser user = (MUser) obj;
			if (user != null) {
				// Total of the seven gift counters; for example, 2 blue, 1 red and 0 of the rest
				// gives 3.
				int count = user.getBlue() + user.getRed() + user.getCard()
						+ user.getCactus() + user.getDaliCount()
						+ user.getZuqiuCount() + user.getBaiheCount();
				this.mGiftTxt.setText("礼物：" + count);
			}
		} else if (identify == this.mAttionTag) {
			// "0" means already followed, so the button switches to its unfollow state; other
			// replies keep the follow label.
			if (obj != null && obj.equals("0")) {
				this.mAddAttionTxt.setText("取消关注");
				this.mAddAttionTxt.setBackgroundResource(R.drawable.b2);
			}
		} else if (identify == this.mAddAttion) {
			// Any non-null reply except "-2" counts as a successful follow; for example, a count
			// of 10 becomes 11.
			if (obj != null && !obj.equals("-2")) {
				Toast.makeText(this, "关注成功", Toast.LENGTH_SHORT).show();
				this.mAttionCount++;
				this.mAttionTxt.setText("关注：" + this.mAttionCount);
				this.mAddAttionTxt.setText("取消关注");
				this.mAddAttionTxt.setBackgroundResource(R.drawable.b2);
			}
		} else if (identify == this.mCancelAttion) {
			// Only "-1" counts as a successful unfollow; any other reply leaves the count and
			// label unchanged.
			if (obj != null && obj.equals("-1")) {
				Toast.makeText(this, "取消收听成功", Toast.LENGTH_SHORT).show();
				this.mAttionCount--;
				this.mAttionTxt.setText("关注：" + this.mAttionCount);
				this.mAddAttionTxt.setText("关注");
				this.mAddAttionTxt.setBackgroundResource(R.drawable.b1);
			}
		}
	}
	
	/**
	 * Each outcome becomes a Message for mShareHandler, so toasts are shown on the looper of the
	 * thread that built the handler in onCreate, not on the callback's thread.
	 */
	private PlatformActionListener mActionListener = new PlatformActionListener() {

		@Override
		public void onCancel(Platform paramPlatform, int paramInt) {
			Message msg = new Message();
			msg.what = SHARE_RESULT_CANCEL;
			mShareHandler.sendMessage(msg);
		}

		@Override
		public void onComplete(Platform paramPlatform, int paramInt,
				HashMap<String, Object> paramHashMap) {
			Message msg = new Message();
			msg.what = SHARE_RESULT_SUCCESS;
			mShareHandler.sendMessage(msg);
		}

		@Override
		public void onError(Platform paramPlatform, int paramInt,
				Throwable paramThrowable) {
			Message msg = new Message();
			msg.what = SHARE_RESULT_ERROR;
			mShareHandler.sendMessage(msg);
		}

	};
	
	/**
	 * Static with a weak reference, so pending messages don't hold a finished activity; if it has
	 * been collected, the message is dropped.
	 */
	private static class ShareHandler extends Handler {

		WeakReference<CompanyCenter> mActivityWeakReference;

		ShareHandler(CompanyCenter activity) {
			mActivityWeakReference = new WeakReference<CompanyCenter>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CompanyCenter activity = mActivityWeakReference.get();
			if (activity != null) {
				switch (msg.what) {
				case SHARE_RESULT_ERROR:
					Toast.makeText(activity, R.string.share_failed, Toast.LENGTH_SHORT).show();
					break;
				case SHARE_RESULT_SUCCESS:
					Toast.makeText(activity, R.string.share_success, Toast.LENGTH_SHORT).show();
					break;
				// A cancelled share shows no toast.
				case SHARE_RESULT_CANCEL:
					break;
				}
			}
		}

	}
	
	private void share() {
		// The dialog is kept in a field so each platform's click handler can cancel it before
		// starting its share.
		View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.altermore, null);
		this.dialog = new AlertDialog.Builder(this).setView(
				textEntryView).create();
		this.dialog.setCanceledOnTouchOutside(true);
		this.dialog.setTitle("分享");
		this.dialog.show();
		View shareToQQ = textEntryView.findViewById(R.id.share_to_qzone);
		shareToQQ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				shareToQQ();
			}
		});
		
		View shareToWeibo = textEntryView.findViewById(R.id.share_to_weibo);
		shareToWeibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				shareToWeibo();
			}
		});
		
		View shareToWechat = textEntryView.findViewById(R.id.share_to_wechat);
		shareToWechat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				shareToWechat();
			}
		});
		
		// The add-to-dreamplace entry of the shared layout is hidden on this page.
		textEntryView.findViewById(R.id.add_to_dreamplace).setVisibility(View.GONE);
	}
	
	private void shareToQQ() {
		// QZone gets a title, a text containing the nickname, a titleUrl ending in the user id,
		// and an empty imageUrl.
		Platform qq = ShareSDK.getPlatform(this, QZone.NAME);
		qq.setPlatformActionListener(mActionListener);
		QZone.ShareParams sp = new QZone.ShareParams();
		sp.title = "企业分享";
		sp.text = "刚在#约游#手机APP上看到《"+this.mUser.getNickName()+"》有好多约游活动和产品都很精彩，我都心动了，所以分享给小伙伴们，大家好才是真的好！来 @示例旅行官方 查看精彩";
		sp.titleUrl = "http://wap.travelapp.example/qy.aspx?uid="
				+ this.mUser.getId();
		sp.imageUrl = "";
		qq.share(sp);
	}
	
	private void shareToWeibo() {
		// Weibo's text carries the link itself, with the user id appended at the end of the text.
		Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		weibo.setPlatformActionListener(mActionListener);
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.imageUrl = "";
		sp.text = "刚在#约游#手机APP上看到《"+this.mUser.getNickName()+"》有好多约游活动和产品都很精彩，我都心动了，所以分享给小伙伴们，大家好才是真的好！来 @示例旅行官方 查看精彩：http://wap.travelapp.example/qy.aspx?uid="
				+ this.mUser.getId();
		weibo.share(sp);
	}
	
	private void shareToWechat() {
		
	}
}
