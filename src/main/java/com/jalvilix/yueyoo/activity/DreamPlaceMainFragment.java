/*
 * Shows one scenic spot's detail screen from Intent extras, with three switchable tab fragments
 * and server-loaded like and follow counts. onCreate binds the views, reads the extras, builds two
 * image loaders, fills the header and opens the first tab. Each onResume sends two count requests,
 * and the follow button sends a third. OnResponse matches each reply to its request by comparing
 * the tag object it got back with the stored tag field. Share results come back from ShareSDK
 * callbacks and reach the user as toasts through ShareHandler.
 */
package com.jalvilix.yueyoo.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.fragment.DreamplaceShow;
import com.jalvilix.yueyoo.fragment.DreamplaceYueYoo;
import com.jalvilix.yueyoo.fragment.DreamplacestrategyFragment;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.ImageCache;
import com.jalvilix.yueyoo.utils.SystemUtils;
import com.jalvilix.yueyoo.utils.Unil;
import com.jalvilix.yueyoo.utils.WebImageLoader;
import com.jalvilix.yueyoo.widget.RecyclingImageView;
import com.jalvilix.yueyoo.widget.TitleBar;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Used as an Activity despite the name, and acts as both the click listener for every view it
 * wires and the NetHelper response listener.
 */
public class DreamPlaceMainFragment extends BaseActivity implements
		View.OnClickListener, NetHelper.OnResponseListener {

	/**
	 * WeChat API handle, created and registered at the end of onCreate, so shareToWechat is only
	 * reachable after that.
	 */
	private IWXAPI api;

	/**
	 * These codes travel as Message.what from mActionListener to ShareHandler, which toasts on 0
	 * and -1 and ignores -2.
	 */
	private static final int SHARE_RESULT_SUCCESS = 0;// 分享成功
	private static final int SHARE_RESULT_ERROR = -1;// 分享失败
	private static final int SHARE_RESULT_CANCEL = -2;// 分享取消

	private RadioGroup mRadioGroup;
	private ImageView imgStart1, imgStart2, imgStart3, imgStart4, imgStart5,
			gpsImg, mBook;
	private TextView addressNameTxt, backTxt, loveTxt, attionTxt, activityTxt,
			showTxt, memoTxt;
	private RadioButton mRBWriteMemo, mRBook_bottom, mRBAttion, mRBShare;
	private TitleBar titleBar;
	private RecyclingImageView addressimg;
	/**
	 * Scenic spot id, read from the "pid" extra and sent with every server request, fragment
	 * argument and share link.
	 */
	private long pid;
	private String addressName, imgurl, commentcount, attionCount;
	private int starcount;

	private Fragment mFragment;
	private DreamplaceYueYoo yueyooFragment;// 约游列表
	private DreamplaceShow showFragment;// 美景列表
	private DreamplacestrategyFragment dreamplacestrategyFragment;// 备忘录中列表
	private Handler mShareHandler;

	/**
	 * Handles returned by NetHelper calls; OnResponse compares by identity and sets each back to
	 * null once its reply is used.
	 */
	Object GetLoveDataTag, GetAttionDataTag, AttiongTag;
	/** 用户关注的景点数量 **/
	int mAttionCount;

	/**
	 * Holds the view id of the tab on screen, not a page index; it starts at 0, which matches no
	 * tab.
	 */
	private int mCurPage;// 目前显示的fragment标志

	/**
	 * Screen-sized loader used only for the enlarged image dialog; mImageLoader below decodes at a
	 * 70dp square.
	 */
	private WebImageLoader mThumbImageLoader;
	private static final String THUMB_IMAGE_CACHE_DIR = "thumb";
	private static final String PORTRAIT_IMAGE_CACHE_DIR = "photo";
	private WebImageLoader mImageLoader;// 用户头像加载器
	/** 景点的纬度 **/
	double mWD = 28.12;

	/** 景点的经度 **/
	double mJD = 112.59;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findviewbyid runs before the extras are read, so any field it copies into a Bundle still
		// holds its default at that point.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_dreamplace_mainl);
		findviewbyid();
		// getExtras returns null if the launching Intent carried no extras, so the calls below
		// need the caller to supply them.
		Bundle bundle = getIntent().getExtras();
		pid = bundle.getLong("pid");
		addressName = bundle.getString("keyword");
		imgurl = bundle.getString("imgurl");
		commentcount = bundle.getString("commentcount");
		starcount = bundle.getInt("starcount");
		mWD = bundle.getDouble("wd");
		mJD = bundle.getDouble("jd");
		// attionCount stays null unless the extra exists; loveTxt then shows empty text until the
		// like count reply arrives.
		if (bundle.getSerializable("attionCount") != null) {
			attionCount = bundle.getString("attionCount");
		}

		// 预加载景点图片
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, THUMB_IMAGE_CACHE_DIR);
		// Takes 15% of memory for the large thumbs, against 5% for the small portrait loader
		// below.
		cacheParams.setMemCacheSizePercent(0.15f); // 设置图片占用内存的多少
		cacheParams.setTag("place_detail_thumb");
		// Size limits are the screen's width and height, so the enlarged dialog image decodes at
		// roughly full-screen size.
		mThumbImageLoader = (WebImageLoader) MApplication.getLoader(this,
				WebImageLoader.class, cacheParams,
				SystemUtils.getScreenWidth(this),
				SystemUtils.getScreenHeight(this));

		/** 初始化用户头像加载器 **/
		cacheParams = new ImageCache.ImageCacheParams(this,
				PORTRAIT_IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.05f); // 设置图片占用内存的多少
		cacheParams.setTag("comment_list_photo");
		// Both limits are 70dp in pixels, and defaultuserpic shows while each image loads.
		mImageLoader = (WebImageLoader) MApplication.getLoader(this,
				WebImageLoader.class, cacheParams, SystemUtils.dip2px(this,
						70), SystemUtils.dip2px(this, 70));
		mImageLoader.setLoadingImage(R.drawable.defaultuserpic);

		// Must follow the loader setup, since initView loads the header image through
		// mImageLoader.
		initView();

		// Opens the first tab; this passes onClick's early return only because mCurPage is still
		// 0.
		onClick(activityTxt);
		// 注册到微信通讯
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		// After registration the api can send messages to WeChat; shareToWechat relies on it.
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	private void initView() {
		// The header image goes through the 70dp portrait loader with its default user picture as
		// placeholder.
		mImageLoader.loadImage(imgurl, addressimg);
		addressNameTxt.setText(addressName);
		// Fills stars cumulatively: starcount 3 sets stars 1 to 3, 0 or less sets none, and 7 sets
		// all five.
		if (starcount >= 1) {
			imgStart1.setImageResource(R.drawable.start1);
		}
		if (starcount >= 2) {
			imgStart2.setImageResource(R.drawable.start1);
		}
		if (starcount >= 3) {
			imgStart3.setImageResource(R.drawable.start1);
		}
		if (starcount >= 4) {
			imgStart4.setImageResource(R.drawable.start1);
		}
		if (starcount >= 5) {
			imgStart5.setImageResource(R.drawable.start1);
		}

		// Temporary value; the like count reply in OnResponse overwrites this text.
		loveTxt.setText(attionCount);

		backTxt.setText("进入" + addressName + "景区");
	}

	/**
	 * Binds every view, sets this activity as click listener, creates the three tab fragments and
	 * the share handler; onCreate calls it first.
	 */
	public void findviewbyid() {

		addressimg = (RecyclingImageView) findViewById(R.id.img_address);

		mRadioGroup = (RadioGroup) findViewById(R.id.bottom_tab);
		addressNameTxt = (TextView) findViewById(R.id.txt_dreamplace_name);
		imgStart1 = (ImageView) findViewById(R.id.img_dreamplace_start1);
		imgStart2 = (ImageView) findViewById(R.id.img_dreamplace_start2);
		imgStart3 = (ImageView) findViewById(R.id.img_dreamplace_start3);
		imgStart4 = (ImageView) findViewById(R.id.img_dreamplace_start4);
		imgStart5 = (ImageView) findViewById(R.id.img_dreamplace_start5);
		loveTxt = (TextView) findViewById(R.id.txt_dreamplace_love);
		attionTxt = (TextView) findViewById(R.id.txt_dreamplace_attion);
		gpsImg = (ImageView) findViewById(R.id.txt_gps);
		gpsImg.setOnClickListener(this);

		mRBWriteMemo = (RadioButton) findViewById(R.id.write_memo);
		mRBWriteMemo.setOnClickListener(this);
		mRBAttion = (RadioButton) findViewById(R.id.attion);
		mRBAttion.setOnClickListener(this);
		mRBShare = (RadioButton) findViewById(R.id.share);
		mRBShare.setOnClickListener(this);

		activityTxt = (TextView) findViewById(R.id.dreamplace_tab_activity);
		activityTxt.setOnClickListener(this);
		showTxt = (TextView) findViewById(R.id.dreamplace_tab_show);
		showTxt.setOnClickListener(this);
		memoTxt = (TextView) findViewById(R.id.dreamplace_tab_memo);
		memoTxt.setOnClickListener(this);

		Bundle bundle = new Bundle();
		bundle.putString("keyword", addressName);
		bundle.putLong("placeId", pid);
		yueyooFragment = new DreamplaceYueYoo();
		yueyooFragment.setArguments(bundle);

		// The Handler is created here on the main thread, so share toasts run there whatever
		// thread the callbacks arrive on.
		mShareHandler = new ShareHandler(this);
		mRBook_bottom = (RadioButton) findViewById(R.id.book);
		mRBook_bottom.setOnClickListener(this);
		mBook = (ImageView) findViewById(R.id.img_book);
		mBook.setOnClickListener(this);

		titleBar = (TitleBar) findViewById(R.id.title_bar);
		// Title bar back button closes the screen with a left-slide close animation.
		titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
			@Override
			public void OnLeftClick(View view) {
				DreamPlaceMainFragment.this.finish();
				overridePendingTransition(R.anim.activity_close_left, 0);
			}
		});
		backTxt = (TextView) this.findViewById(R.id.back_txt);
		backTxt.setOnClickListener(this);
		yueyooFragment = new DreamplaceYueYoo();
		showFragment = new DreamplaceShow();
		dreamplacestrategyFragment = new DreamplacestrategyFragment();

		// Tapping the header image opens a dialog with the full-size image; tapping the image
		// closes it again.
		addressimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				View imgEntryView = LayoutInflater.from(
						DreamPlaceMainFragment.this).inflate(
						R.layout.dialog_photo_entry, null);
				final AlertDialog dialog = new AlertDialog.Builder(
						DreamPlaceMainFragment.this).create();
				RecyclingImageView img = (RecyclingImageView) imgEntryView
						.findViewById(R.id.large_image);
				// Uses the screen-sized thumb loader, unlike the 70dp header load of the same URL.
				mThumbImageLoader.loadImage(imgurl, img);
				dialog.setView(imgEntryView);
				dialog.show();

				// 点击大图后关闭dialog
				imgEntryView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View paramView) {
						dialog.cancel();
					}
				});
			}
		});

	}

	/**
	 * Counts reload on every resume, so they refresh after returning from other screens; replies
	 * arrive in OnResponse.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mThumbImageLoader.setExitTasksEarly(false);
		// 读取景点获赞数量
		GetLoveDataTag = NetHelper.requestPlaceComCount(pid, this);
		// 读取景点关注数量
		GetAttionDataTag = NetHelper.requestCollectionPlaceCount(pid, this);
	}

	@Override
	public void onClick(View v) {
		// 再点显示中的标签什么也不做：显示中的 Fragment 不能再 setArguments
		if (v.getId() == mCurPage) {
			return;
		}
		// Tab cases set fresh arguments and then switch; other cases start screens, send requests,
		// open the map or show a "coming soon" toast.
		switch (v.getId()) {

		case R.id.share:
			share();
			break;
		case R.id.book:
			Toast.makeText(DreamPlaceMainFragment.this, "稍后推出", 2)
					.show();
			break;
		// Follow request carries the spot id and name plus the current user's id, nickname and
		// picture; OnResponse reads the result.
		case R.id.attion:
			// 添加关注
			AttiongTag = NetHelper.requestCollectionPlace(pid,
					addressName, MApplication.getUser_2().getId(),
					MApplication.getUser_2().getNickName(), MApplication
							.getUser_2().getUserPic(), this);
			break;
		// The yueyoo and show tabs get the spot name and id as "keyword" and "placeId".
		case R.id.dreamplace_tab_activity:// 约游
			Bundle bundle = new Bundle();
			bundle.putString("keyword", addressName);
			bundle.putLong("placeId", pid);
			yueyooFragment.setArguments(bundle);
			switchPage(v.getId());
			break;
		case R.id.dreamplace_tab_show:
			Bundle bundle0 = new Bundle();
			bundle0.putString("keyword", addressName);
			bundle0.putLong("placeId", pid);
			showFragment.setArguments(bundle0);
			switchPage(v.getId());
			break;
		case R.id.dreamplace_tab_memo:
			Bundle bundle1 = new Bundle();
			// The memo fragment receives the spot id as a long under "keyword".
			bundle1.putLong("keyword", pid);
			dreamplacestrategyFragment.setArguments(bundle1);
			switchPage(v.getId());

			break;
		// Opens the place list screen for this spot's name.
		case R.id.back_txt:
			Intent intent1 = new Intent();
			intent1.setClass(DreamPlaceMainFragment.this, ShowPlaceList.class);
			intent1.putExtra("keyword", addressName);
			startActivity(intent1);
			break;
		// Opens the write-notes screen, passing the spot id as "cityid" plus the name.
		case R.id.write_memo:
			Intent intent = new Intent();
			intent.setClass(DreamPlaceMainFragment.this,
					DreamplaceWriteStrategy.class);// 去写游记
			intent.putExtra("cityid", pid);
			intent.putExtra("addressName", addressName);
			startActivity(intent);
			break;
		case R.id.txt_gps:// 打开地图
			showMap();
			break;
		case R.id.img_book:
			Toast.makeText(DreamPlaceMainFragment.this, "稍后推出", 2)
					.show();
			break;
		}
	}


	/**
	 * 打开地图
	 */
	private void showMap() {
		Intent intetn = new Intent();
		intetn.setClass(this, DreamplaceMapActivity.class);
		intetn.putExtra("jd", mJD);
		intetn.putExtra("wd", mWD);
		startActivity(intetn);
	}

	/**
	 * Kept as a field so each option's click handler can close the share dialog before acting.
	 */
	private AlertDialog dialog;

	/**
	 * Each share option first closes the dialog, then runs its share action or opens the add-place
	 * screen.
	 */
	private void share() {
		View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.altermore, null);
		dialog = new AlertDialog.Builder(this).setView(textEntryView).create();
		dialog.setCanceledOnTouchOutside(true);// 设定点击外部消失
		dialog.setTitle("分享");
		dialog.show();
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
				// 0 sends to a WeChat chat, 1 to Moments.
				shareToWechat(0);
			}
		});
		View shareToWechatpy = textEntryView
				.findViewById(R.id.share_to_wechat_py);
		shareToWechatpy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				shareToWechat(1);
			}
		});
		View addToDreamplace = textEntryView
				.findViewById(R.id.add_to_dreamplace);
		addToDreamplace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				Intent intent = new Intent();
				intent.setClass(DreamPlaceMainFragment.this,
						InsertDreamPlace.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Selects only the matching tab label and swaps in its fragment; any id other than the first
	 * two opens the memo tab.
	 */
	public void switchPage(int page) {

		if (mCurPage != page) {
			mCurPage = page;
			if (page == R.id.dreamplace_tab_activity) { // 约游
				activityTxt.setSelected(true);
				showTxt.setSelected(false);
				memoTxt.setSelected(false);
				switchFragment(yueyooFragment);
			} else if (page == R.id.dreamplace_tab_show) {// 美景
				activityTxt.setSelected(false);
				showTxt.setSelected(true);
				memoTxt.setSelected(false);
				switchFragment(showFragment);
			} else {// 备忘录
				activityTxt.setSelected(false);
				showTxt.setSelected(false);
				memoTxt.setSelected(true);
				switchFragment(dreamplacestrategyFragment);
			}

		}
	}

	/**
	 * replace drops the previous tab fragment; commitAllowingStateLoss does not throw when called
	 * after state is saved, though that change can be lost.
	 */
	private void switchFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_dreamplace_container, fragment)
				.commitAllowingStateLoss();
	}

	/**
	 * ShareSDK result callbacks; each only posts its result code to mShareHandler instead of
	 * touching the UI.
	 */
	private PlatformActionListener mActionListener = new PlatformActionListener() {
		@Override
		public void onError(Platform platform, int action, Throwable t) {
			// 操作错误
			Message msg = new Message();
			msg.what = SHARE_RESULT_ERROR;
			mShareHandler.sendMessage(msg);
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> arg2) {
			// 分享成功
			Message msg = new Message();
			msg.what = SHARE_RESULT_SUCCESS;
			mShareHandler.sendMessage(msg);
		}

		@Override
		public void onCancel(Platform platform, int action) {
			// 操作取消
			Message msg = new Message();
			msg.what = SHARE_RESULT_CANCEL;
			mShareHandler.sendMessage(msg);
		}
	};

	/**
	 * Static with a weak reference so pending messages don't keep a closed activity alive.
	 */
	private static class ShareHandler extends Handler {
		WeakReference<DreamPlaceMainFragment> mActivityWeakReference;

		ShareHandler(DreamPlaceMainFragment activity) {
			mActivityWeakReference = new WeakReference<DreamPlaceMainFragment>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Null once the activity is collected; the message is then dropped.
			DreamPlaceMainFragment activity = mActivityWeakReference.get();
			if (activity != null) {
				switch (msg.what) {
				case SHARE_RESULT_SUCCESS:
					Toast.makeText(activity, R.string.share_success,
							Toast.LENGTH_SHORT).show();
					break;
				case SHARE_RESULT_ERROR:
					Toast.makeText(activity, R.string.share_failed,
							Toast.LENGTH_SHORT).show();
					break;
				case SHARE_RESULT_CANCEL:
					break;
				}
			}
		}
	}

	/**
	 * Shares to QZone with a title, text, link to the spot page and image; results reach
	 * mActionListener.
	 */
	private void shareToQQ() {
		// 分享到QZone
		Platform qq = ShareSDK.getPlatform(this, QZone.NAME);
		qq.setPlatformActionListener(mActionListener);

		QZone.ShareParams sp = new QZone.ShareParams();

		sp.title = "约游分享";
		sp.text = "刚在#约游#手机APP上看到景区《" + addressName
				+ "》有好多约游活动和旅行秀都很精彩，我都心动了，所以分享给小伙伴们，大家好才是真的好！来 @示例旅行查看精彩：http://wap.travel.example/Raiders.aspx?DreamPlace.aspx?id="
				+ pid + " 让心灵开始一场没有羁绊的旅行！";
		sp.titleUrl = "http://wap.travel.example/DreamPlace.aspx?id=" + pid;
		// Swaps the list-size image for the detail size: "x-a_list.jpg" becomes "x-a_detail.jpg";
		// a URL without "-a_list" is sent unchanged.
		sp.imageUrl = imgurl.replace("-a_list", "-a_detail");
		qq.share(sp);
	}

	/**
	 * 分享到新浪微博
	 */
	private void shareToWeibo() {
		// The Weibo post is text with the link inline, plus the detail-size image.
		Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		weibo.setPlatformActionListener(mActionListener);
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.imageUrl = imgurl.replace("-a_list", "-a_detail");
		sp.text = "刚在#约游#手机APP上看到景区《" + addressName
				+ "》有好多约游活动和旅行秀都很精彩，我看了都心动不已，所以就分享给小伙伴们，大家好才是真的好！查看精彩：http://wap.travel.example/Raiders.aspx?DreamPlace.aspx?id="
				+ pid + " 让心灵开始一场没有羁绊的旅行！ @示例旅行-示例网";
		weibo.share(sp);
	}

	/**
	 * 分享到微信
	 * 
	 * @type 0 ：好友列表，1：朋友圈
	 */
	private void shareToWechat(int type) {
		// Sends a webpage message linking to the spot page, with the app icon as thumbnail.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://wap.travel.example/DreamPlace.aspx?id="
				+ pid;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "约游-景区";
		msg.description = "刚在#约游#手机APP上看到景区《"
				+ addressName
				+ "》有好多约游活动和旅行秀都很精彩，我都心动了，所以分享给小伙伴们，大家好才是真的好！让心灵开始一场没有羁绊的旅行！ @示例旅行";
		// For Moments, the whole promo text moves into the title and the description is cleared.
		if (type == 1) {
			msg.title = "刚在#约游#手机APP上看到景区《"
					+ addressName
					+ "》有好多约游活动和旅行秀都很精彩，我都心动了，所以分享给小伙伴们，大家好才是真的好！让心灵开始一场没有羁绊的旅行！ @示例旅行";
			msg.description = "";
		}

		// The true flag asks bmpToByteArray to recycle the bitmap once it is encoded.
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon);
		msg.thumbData = Unil.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// Any type other than 1 goes to a chat session.
		req.scene = (type == 1) ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);

	}

	/**
	 * Builds a unique-ish transaction id by adding the current millisecond count: "webpage" at
	 * 12345 ms gives "webpage12345"; null gives just the number.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Replies are told apart by identity against the stored tags; a null response changes no text.
	 */
	@Override
	public void OnResponse(Object tag, Object response) {
		if (response != null) {
			if (tag == GetAttionDataTag) {
				// Integer.valueOf throws NumberFormatException unless the reply text is an
				// integer; the value is kept for the follow result below.
				mAttionCount = Integer.valueOf(response.toString());
				attionTxt.setText(response.toString());
				GetAttionDataTag = null;
			}
			if (tag == GetLoveDataTag) {
				loveTxt.setText(response.toString());
				GetLoveDataTag = null;
			}
			// A positive result means the follow was added; the label then shows the fetched count
			// plus one, e.g. 41 becomes 42.
			if (tag == AttiongTag) {
				AttiongTag = null;
				int result = Integer.valueOf(response.toString());
				if (result > 0) {
					Toast.makeText(DreamPlaceMainFragment.this, "关注成功",
							2).show();
					attionTxt.setText("" + (mAttionCount + 1));
				} else {
					Toast.makeText(DreamPlaceMainFragment.this, "关注失败",
							2).show();
				}
			}
		}
		if (response != null) {
			if (AttiongTag == tag) {
				Toast.makeText(DreamPlaceMainFragment.this, "关注失败",
						2).show();
			}
		}
	}

}
