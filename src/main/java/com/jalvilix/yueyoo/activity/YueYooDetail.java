/*
 * Shows one trip listing ("yueyoo") in detail, with its comment thread, and lets the viewer book,
 * pay, join, like, comment, report, send gifts, message the publisher and share the listing. Every
 * server call goes through NetHelper, which returns a tag object and later calls OnResponse with
 * that tag and the parsed result. OnResponse picks a branch by comparing the tag with the stored
 * tag fields by identity. The listing arrives first and fills the list header; it then starts the
 * publisher profile and gift-count requests. Comments are paged into mCommentList, which the inner
 * adapter reads directly.
 */
package com.jalvilix.yueyoo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MComment;
import com.jalvilix.yueyoo.db.MTravelDate;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.DateUtils;
import com.jalvilix.yueyoo.utils.GiftUtils;
import com.jalvilix.yueyoo.utils.ImageCache;
import com.jalvilix.yueyoo.utils.RoundCornerImageLoader;
import com.jalvilix.yueyoo.utils.SystemUtils;
import com.jalvilix.yueyoo.utils.Unil;
import com.jalvilix.yueyoo.utils.WebImageLoader;
import com.jalvilix.yueyoo.utils.HtmlImageFetcher;
import com.jalvilix.yueyoo.utils.YGift;
import com.jalvilix.yueyoo.widget.RecyclingImageView;
import com.jalvilix.yueyoo.widget.TitleBar;
import com.jalvilix.yueyoo.widget.XListView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Serves as the click listener for its own views, the XListView pull-to-refresh/load-more listener
 * and the NetHelper response callback. All three routes change the same fields, so the tag and
 * list fields below are shared state.
 */
public class YueYooDetail extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener, NetHelper.OnResponseListener {
	private ImageView userImg;
	private ImageView mSexImg, autoImg;
	private TextView letterTxt;
	private TextView bookTxt;
	private TextView userNameTxt;
	private TextView titleTxt;

	private TextView otherInfoTxt;
	private TextView huodongTxt, priceTxt, timeTxt, payWayTxt, arriveWayTxt,
			contentTxt;
	private TextView contentMoreTxt;
	private TextView createTimeTxt, jionCountTxt, memoTxt, memoMoreTxt,
			giftMoreTxt;
	LinearLayout mLLayout;

	private TextView baiheTxt, zuqiuTxt, daliTxt, redTxt, buleTxt, xrzTxt,
			yuepiaoTxt;

	private TextView commentTxt, joinmessage, shareTxt, yaoqing, giftlist;

	private XListView mXListView;
	private View view;
	private Button mReply;
	private ImageView imgUp;
	private TextView txtUp;
	
	private ImageView VipImg;

	private RoundCornerImageLoader mPortraitImageLoader;
	private static final String PORTRAIT_IMAGE_CACHE_DIR = "portrait";
	private static final String PHOTO_IMAGE_CACHE_DIR = "photo";
	private WebImageLoader mThumbImageLoader;

	private YueYooCommentAdapter mAdapter;
	private TitleBar titleBar;

	/**
	 * The defaults are replaced in onCreate: myid by the "yid" extra (0 when absent) and
	 * mCurrentUserId by the logged-in user's id.
	 */
	private Long myid = 7l, mCurrentUserId = 3l;
	/**
	 * When true, the share dialog opens by itself once the listing loads. Report, QZone, Weibo and
	 * Moments are hidden, and SMS uses mInviteMsg. Cancelling that dialog sets it back to false.
	 */
	private boolean mIsInvite = false;
	private String mInviteMsg = "";
	/**
	 * 0 means the title-bar back button just finishes. Any other value starts MainActivity before
	 * finishing.
	 */
	private int mBackTag;
	private ArrayList<MComment> mCommentList = new ArrayList<MComment>();
	/**
	 * Request tags returned by NetHelper. OnResponse compares them with ==, and most branches
	 * reset their tag to null after handling, so a late or repeated response for a finished
	 * request matches no branch and is ignored.
	 */
	private Object HEADERLOAD, COMMENTREFESH, COMMENTLOADMORE, ADDCOMMENT,
			JION, COLLECT, GiftTag, Report, GetUserInfoTag,UpTag,payTag;
	/**
	 * Null until the header request succeeds. Most click branches check it so they do nothing
	 * before the listing is loaded.
	 */
	MTravelDate travelData = null;
	/**
	 * Publisher profile from the GetUserInfoTag response. Tapping the header portrait uses it, and
	 * the tap does nothing until it arrives.
	 */
	private MUser mUser;
	private AlertDialog dialog;

	private IWXAPI api;
	
	/**
	 * Set after a successful like. It blocks further like requests only for the life of this
	 * activity instance.
	 */
	private boolean mIsUp = false;
	
	
	/**
	 * Sets up the two image loaders, reads the launch extras, binds views, starts the header
	 * request and registers with the WeChat SDK. findViewById must run before initHeader, because
	 * the response fills views that it binds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yueyoo_detail);

		// Portrait cache: 5% of memory, under its own directory and tag, so it stays apart from
		// the photo cache built next.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, PORTRAIT_IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.05f);
		cacheParams.setTag("yueyou_detail_portrait");

		// Portraits are decoded at 70dp square and drawn with rounded corners. The same loader
		// serves both the header portrait and the comment rows.
		mPortraitImageLoader = (RoundCornerImageLoader) MApplication.getLoader(
				this, RoundCornerImageLoader.class, cacheParams,
				SystemUtils.dip2px(this, 70), SystemUtils.dip2px(this, 70));
		mPortraitImageLoader.setLoadingImage(R.drawable.defaultuserpic);
		mPortraitImageLoader.setCornerRadius(0.1f);

		// A fresh params object for the listing photo: a larger 15% memory share, decoded at full
		// screen size.
		cacheParams = new ImageCache.ImageCacheParams(this, PHOTO_IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.15f);
		cacheParams.setTag("image_detail_thumb");

		mThumbImageLoader = (WebImageLoader) MApplication.getLoader(this, WebImageLoader.class,
				cacheParams, SystemUtils.getScreenWidth(this), SystemUtils.getScreenHeight(this));
		
		myid = getIntent().getLongExtra("yid", 0L);
		mIsInvite = getIntent().getBooleanExtra("isInvite", false);
		mInviteMsg = getIntent().getStringExtra("msgInvite");
		mBackTag = getIntent().getIntExtra("backTag", 0);

		// The logged-in user's id is sent as the author of comments and join requests.
		mCurrentUserId = MApplication.getUser_2().getId();

		findViewById();
		initHeader();
		InitEvent();

		// Registration lets api.sendReq in the share dialog hand session and timeline messages to
		// the WeChat app.
		api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", true);
		api.registerApp("WECHAT_APP_ID");
		// Built here on the main thread, so share results posted by mActionListener are shown as
		// toasts on that thread.
		mShareHandler = new ShareHandler(this);
	}

	/**
	 * Binds the activity views and the separately inflated list header. The header holds the
	 * price, time, content, memo, like and gift-count views, so those are looked up on the
	 * inflated view rather than the activity.
	 */
	private void findViewById() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		mSexImg = (ImageView) findViewById(R.id.user_info_sex);
		autoImg = (ImageView) findViewById(R.id.user_info_auto);
		letterTxt = (TextView) findViewById(R.id.txt_letter);
		userImg = (ImageView) findViewById(R.id.img_user);
		bookTxt = (TextView) findViewById(R.id.txt_book);
		userNameTxt = (TextView) findViewById(R.id.txt_username);
		titleTxt = (TextView) findViewById(R.id.txt_title);
		otherInfoTxt = (TextView) findViewById(R.id.txt_othersinfo);

		mXListView = (XListView) findViewById(R.id.yueoo_listview);
		commentTxt = (TextView) findViewById(R.id.txt_comment);
		joinmessage = (TextView) findViewById(R.id.txt_join);
		shareTxt = (TextView) findViewById(R.id.txt_share);
		yaoqing = (TextView) findViewById(R.id.txt_yaoqing);
		// 将头部搞进listview。

		view = LayoutInflater.from(this).inflate(
				R.layout.item_yueyoo_detail_list_header, null);
		
		VipImg = (ImageView) view.findViewById(R.id.txt_yy_img);
		VipImg.setOnClickListener(this);
		
		imgUp = (ImageView) view.findViewById(R.id.img_up);
		txtUp = (TextView) view.findViewById(R.id.txt_up);
		txtUp.setOnClickListener(this);
		imgUp.setOnClickListener(this);
		
		bookTxt.setOnClickListener(this);
		huodongTxt = (TextView) view.findViewById(R.id.txt_huodong);
		priceTxt = (TextView) view.findViewById(R.id.txt_price);
		timeTxt = (TextView) view.findViewById(R.id.txt_time);
		payWayTxt = (TextView) view.findViewById(R.id.txt_pay);
		arriveWayTxt = (TextView) view.findViewById(R.id.txt_way);
		contentTxt = (TextView) view.findViewById(R.id.txt_content);
		contentMoreTxt = (TextView) view.findViewById(R.id.txt_content_more);
		createTimeTxt = (TextView) view.findViewById(R.id.txt_createTime);
		jionCountTxt = (TextView) view.findViewById(R.id.txt_jionCount);
		memoTxt = (TextView) view.findViewById(R.id.txt_memo);
		memoMoreTxt = (TextView) view.findViewById(R.id.txt_memo_more);
		giftMoreTxt = (TextView) view.findViewById(R.id.txt_memo_more1);
		giftMoreTxt.setOnClickListener(this);

		baiheTxt = (TextView) view.findViewById(R.id.txt_baihe);
		zuqiuTxt = (TextView) view.findViewById(R.id.txt_zuqiu);
		daliTxt = (TextView) view.findViewById(R.id.txt_dali);
		redTxt = (TextView) view.findViewById(R.id.txt_red);
		buleTxt = (TextView) view.findViewById(R.id.txt_blue);
		xrzTxt = (TextView) view.findViewById(R.id.txt_xianrenzhang);
		yuepiaoTxt = (TextView) view.findViewById(R.id.txt_yuepiao);
		mLLayout = (LinearLayout) view.findViewById(R.id.giftmore1);

		// Added before setAdapter, as older ListView versions require. The false argument makes
		// the header row unselectable.
		mXListView.addHeaderView(view, null, false);

		mAdapter = new YueYooCommentAdapter(this);
		mXListView.setAdapter(mAdapter);
		mXListView.setXListViewListener(this);
	}

	/**
	 * Stores the new tag. A response to any earlier header request then no longer matches
	 * HEADERLOAD and is dropped.
	 */
	private void initHeader() {
		HEADERLOAD = NetHelper.requestYueYooDetail(myid, this);
	}

	/**
	 * Wires the remaining click targets.
	 */
	private void InitEvent() {
		letterTxt.setOnClickListener(this);
		commentTxt.setOnClickListener(this);
		joinmessage.setOnClickListener(this);
		yaoqing.setOnClickListener(this);
		shareTxt.setOnClickListener(this);
		jionCountTxt.setOnClickListener(this);
		userImg.setOnClickListener(this);
		// The back button's action depends on mBackTag. Either way the activity closes with the
		// left-close animation.
		titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
			@Override
			public void OnLeftClick(View view) {
				if (mBackTag == 0) {
					finish();
					overridePendingTransition(R.anim.activity_close_left, 0);
				} else {
					Intent intent = new Intent(YueYooDetail.this,
							MainActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.activity_close_left, 0);
				}
			}
		});
	}

	/**
	 * Dispatches every view click by identity. Most branches need travelData, so taps before the
	 * listing loads do nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v == bookTxt && travelData != null) {
			// Buy way 2 opens the listing's web page, with the user key and the user's id appended
			// as query parameters. Buy way 1 pays in the app after a confirmation dialog.
			if (travelData.getBuyWay() == 2) {
				Intent intent = new Intent();
				intent.putExtra("url", travelData.getWjUrl() + "&ukey="
						+ "UKEY_PLACEHOLDER&sysid="
						+ MApplication.getUser_2().getId());
				intent.putExtra("title", userNameTxt.getText().toString());
				intent.setClass(this, ComapnyWebPage.class);
				startActivity(intent);
			} else if (travelData.getBuyWay() == 1) {
				int i = travelData.getJoinCount();
				// Group discount: the join count divided by the per-people step, times the
				// per-step amount, is taken off the price. For example, price "100", 6 joined,
				// step 3 and amount 10 give 100 − 6/3·10 = 80.
				double price =  Double.valueOf(travelData.getPrice())- i / travelData.getPerPeople() * travelData.getPerMoney();
				// The discounted price never goes below the listing's low price. With low price
				// 85, the 80 above is raised to 85.
				if((price - travelData.getLowPrice())<0){
					price = travelData.getLowPrice();
				}
				final double p=price;
				new AlertDialog.Builder(this)
						.setTitle("确认支付！")
						.setMessage(
								"总金额：" + price + "元")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										// p is a final copy, so the dialog callback sends exactly
										// the amount shown in the message. The result arrives
										// under payTag.
										payTag = NetHelper.requestBuyYueYoo(MApplication.getUser_2().getId(), String.valueOf(p), myid, 
												travelData.getTitle(), travelData.getUserID(), travelData.getNickName(), YueYooDetail.this);
									}
								}).setNegativeButton("取消", null).show();
			}
		} else if (v == letterTxt && travelData != null) {
			// Chat opens only for someone else's listing that has a publisher picture, since the
			// picture is passed to the chat screen. Every other case shows the "can't message
			// yourself" toast.
			if (!MApplication.getUser_2().getId().equals(travelData.getUserID()) && travelData.getUserPic() != null) {
				Intent detailIntent = new Intent();
				detailIntent.setClass(this, ChatDetailActivity.class);
				detailIntent.putExtra("id", travelData.getUserID());
				detailIntent.putExtra("name", travelData.getNickName());
				detailIntent.putExtra("pic", travelData.getUserPic());
				startActivity(detailIntent);
			} else {
				Toast.makeText(this, "不能给自己发私信", 2).show();
			}
		} else if (v == imgUp || v == txtUp){
			// After one successful like the request is not sent again. The server's answer decides
			// whether mIsUp is set.
			if(mIsUp){
				Toast.makeText(this, "您已经赞过，不能频繁赞", Toast.LENGTH_SHORT).show();
			}else{
				UpTag = NetHelper.requestUpdateUpCount(myid, this);
			}
		} else if (v == commentTxt && travelData != null) {
			final EditText etContent = new EditText(this);
			etContent.setLines(5);
			etContent.setGravity(Gravity.NO_GRAVITY);
			new AlertDialog.Builder(this)
					.setTitle("请输入评论内容")
					.setIcon(android.R.drawable.ic_dialog_info).setView(etContent)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									// Empty input is rejected locally. The comment is posted with
									// type 11 for this listing, addressed to the publisher, and
									// answered under ADDCOMMENT.
									if(etContent.getText()!=null && !String.valueOf(etContent.getText()).equals("")){
										ADDCOMMENT = NetHelper.requestCreate_New(mCurrentUserId, 11, myid, String.valueOf(etContent.getText()), travelData.getUserID(), YueYooDetail.this);
									}else{
										Toast.makeText(YueYooDetail.this, "请输入评论文字", Toast.LENGTH_LONG).show();
									}
								}
							}).setNegativeButton("取消", null).show();
		} else if (v == shareTxt && travelData != null) {
			LayoutInflater factory = LayoutInflater.from(this);
			final View textEntryView = factory.inflate(R.layout.alertmore, null);
			dialog = new AlertDialog.Builder(this)
					.setView(textEntryView).create();
			// In invite mode, closing the dialog leaves invite mode, so a later manual share shows
			// every entry.
			if (mIsInvite) {
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						mIsInvite = false;
					}
				});
			}
			dialog.setCanceledOnTouchOutside(true);
			dialog.setTitle("更多");
			dialog.show();
			View jubao = (View) textEntryView.findViewById(R.id.share_to_jubao);
			if (mIsInvite) {
				jubao.setVisibility(View.GONE);
			}
			jubao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					Report = NetHelper.requestInsertReport(MApplication.getUser_2().getId(), 1, myid, YueYooDetail.this);
				}
			});
			View yaoqing = (View) textEntryView.findViewById(R.id.share_to_yaoqing);
			yaoqing.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					Intent it = new Intent(Intent.ACTION_VIEW);
					
					// Invite mode sends the invite message passed in at launch. Otherwise the text
					// holds the title and a link built from myid.
					if(mIsInvite)
						it.putExtra("sms_body", mInviteMsg);
					else{
						it.putExtra("sms_body", "我刚在#约游#客户端上看到一个约友发布的“" + travelData.getTitle() + "”的约游很不错，我看了心动不已，所以就分享给小伙伴们，想参加的话就赶快上“约游”报名啊！查看详情：http://wap.travelapp.example/yueyoolist.aspx?yid="
							   + String.valueOf(myid));
					}
					// The SMS-compose MIME type makes ACTION_VIEW open the messaging app with
					// sms_body prefilled.
					it.setType("vnd.android-dir/mms-sms");
					YueYooDetail.this.startActivity(it);
				}
			});
			
			View shareToQQ = (View) textEntryView.findViewById(R.id.share_to_qzone);
			if (mIsInvite) {
				shareToQQ.setVisibility(View.GONE);
			}
			shareToQQ.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					shareToQQ();
				}
			});
			
			View shareToWeibo = (View) textEntryView.findViewById(R.id.share_to_weibo);
			if (mIsInvite) {
				shareToWeibo.setVisibility(View.GONE);
			}
			shareToWeibo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					shareToWeibo();
				}
			});
			
			// WeChat chat share, kept in invite mode as well. The link is the same listing URL,
			// and the description wording depends on mIsInvite.
			View shareToWechat = (View) textEntryView.findViewById(R.id.share_to_wechat);
			shareToWechat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = "http://wap.travelapp.example/yueyoolist.aspx?yid=" + String.valueOf(myid);
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = "约游";
					if(mIsInvite)
						msg.description = "我刚在#约游#客户端发布了一个约游“" + travelData.getTitle() + "”，现在分享给小伙伴们，想参加的话就赶快上“约游”报名啊！";
					else{
						msg.description = "我刚在#约游#客户端上看到一个约友发布的“" + travelData.getTitle() + "”的约游很不错，我看了心动不已，所以就分享给小伙伴们，想参加的话就赶快上“约游”报名啊！";
					}
					
					Bitmap thumb = BitmapFactory.decodeResource(getResources(),
							R.drawable.icon);
					msg.thumbData = Unil.bmpToByteArray(thumb, true);

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					// The session scene sends to a single chat. The timeline entry below uses the
					// Moments scene instead.
					req.scene = SendMessageToWX.Req.WXSceneSession;
					api.sendReq(req);
				}
			});
			
			// Moments share. Moments shows the title rather than the description, so the full text
			// goes into title and the description is left empty.
			View shareToWechatpy = (View) textEntryView.findViewById(R.id.share_to_wechat_py);
			if (mIsInvite) {
				shareToWechatpy.setVisibility(View.GONE);
			}
			shareToWechatpy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = "http://wap.travelapp.example/yueyoolist.aspx?yid=" + String.valueOf(myid);
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = "我刚在#约游#客户端上看到一个约友发布的“" + travelData.getTitle() + "”的约游很不错，我看了心动不已，所以就分享给小伙伴们，想参加的话就赶快上“约游”报名啊！@约游";
					msg.description = "";
					
					Bitmap thumb = BitmapFactory.decodeResource(getResources(),
							R.drawable.icon);
					msg.thumbData = Unil.bmpToByteArray(thumb, true);

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					api.sendReq(req);
				}
			});
		} else if (v == joinmessage && travelData != null) {
			// Joining needs a profile picture whose URL doesn't contain "default". Without one,
			// the user is offered the profile editor instead of sending the request.
			if (MApplication.getUser_2().getUserPic() != null
					&& !MApplication.getUser_2().getUserPic().contains("default")) {
				JION = NetHelper.requestJionYueYoo(mCurrentUserId, myid, this);
			} else {
				new AlertDialog.Builder(this)
						.setTitle("请完善资料").setMessage("确定吗？")
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										Intent intent = new Intent();
										intent.setClass(YueYooDetail.this,
												EditUserInfoActivity.class);
										startActivity(intent);
									}
								}).setNegativeButton("取消", null).show();
			}
			// For status 1 or 3, the toast runs whatever the join outcome and points the user to
			// the booking button, which the header shows for those statuses.
			if(travelData.getStatus() == 1 || travelData.getStatus() == 3 ){
				Toast.makeText(this, "可点击”预定“按钮直接在线支付以确定订单", Toast.LENGTH_LONG).show();
			}
		} else if (v == jionCountTxt && travelData != null) {
			Intent intent = new Intent();
			intent.putExtra("yid", myid);
			intent.setClass(this, YueYooJionMember.class);
			startActivity(intent);
		} else if (v == yaoqing && travelData != null) {
			// 送礼
			if (!MApplication.getUser_2().getId().equals(travelData.getUserID())) {
				// The gift screen gets a minimal MUser for the publisher, the listing id and
				// reference type "11". Sending a gift to yourself is refused.
				Intent detailIntent = new Intent();
				MUser user = new MUser();
				user.setId(travelData.getUserID());
				user.setUserName(travelData.getNickName());
				user.setUserPic(travelData.getUserPic());
				detailIntent.putExtra("user", user);
				detailIntent.putExtra("tid", myid);
				detailIntent.putExtra("reftype", "11");
				detailIntent.setClass(this, SendGift.class);
				startActivity(detailIntent);
			} else {
				Toast.makeText(this, "不能给自己送礼", 2).show();
			}
		} else if (v == userImg && travelData != null) {
			// 加头像点击事件
			if (mUser != null) {
				// Opens the publisher page only once the profile response has filled mUser.
				linkUserCenter(mUser);
			}
		} else if (v == giftMoreTxt) {
			if (giftMoreTxt.getText().equals("更多>>")) {
				giftMoreTxt.setText("收起<<");
				mLLayout.setVisibility(View.VISIBLE);
			} else {
				giftMoreTxt.setText("更多>>");
				mLLayout.setVisibility(View.GONE);
			}
		} else if(v == VipImg){
			// Opens the listing photo in the image viewer at index 0.
			Intent intent = new Intent();
			intent.putExtra("index", 0);
			intent.putExtra("url", travelData.getImgUrl());
			intent.setClass(this, YueYooVipImage.class);
			startActivity(intent);
		}
	}

	// ///////////加载数据
	@Override
	public void OnResponse(Object tag, Object response) {
		// Handles every NetHelper result. A null response is ignored in every case. The branch is
		// chosen by tag identity, so a tag that was reset or replaced matches nothing.
		if (response != null) {
			// Header load: stores the listing, starts the publisher-profile request, fills every
			// header view and then starts the gift-count request.
			if (tag == HEADERLOAD) {
				Object travel = (MTravelDate) response;
				travelData = (MTravelDate) travel;
				if (travelData != null) {
					GetUserInfoTag = NetHelper.requestUserDetail(travelData.getUserID(), this);
					
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
					mPortraitImageLoader.loadImage(travelData.getUserPic(), userImg);
					userNameTxt.setText(travelData.getNickName());
					// Sex "0" and "1" map to the two icons. Any other value leaves the icon
					// unchanged.
					if (travelData.getUserSex().equals("0")) {
						mSexImg.setImageResource(R.drawable.sex0);
					} else if (travelData.getUserSex().equals("1")) {
						mSexImg.setImageResource(R.drawable.sex1);
					}
					titleTxt.setText(travelData.getTitle());
					String info = sdf.format(travelData.getStartTime()) + "出发【"
							+ travelData.getStartPlace() + "】到【"
							+ travelData.getEndPlace() + "】";
					otherInfoTxt.setText(info);
					// 30, 90 and 180 days are shown as 1, 3 and 6 months. Any other count is shown
					// in days, e.g. "12天".
					if (travelData.getDays() == 30) {
						timeTxt.setText("1个月");
					} else if (travelData.getDays() == 90) {
						timeTxt.setText("3个月");
					} else if (travelData.getDays() == 180) {
						timeTxt.setText("6个月");
					} else {
						timeTxt.setText(travelData.getDays() + "天");
					}

					// Statuses 1 and 3 swap the gift button for the booking button. That matches
					// the buy-way handling in onClick.
					if (travelData.getStatus() == 1 ||travelData.getStatus() == 3) {
						yaoqing.setVisibility(View.GONE);
						bookTxt.setVisibility(View.VISIBLE);
					}
					// The discount banner appears only when low price, step amount and step size
					// are all positive. The low price loses a ".0" suffix, so 85.0 shows as 85.
					if (travelData.getLowPrice() > 0 && travelData.getPerMoney() > 0 && travelData.getPerPeople() > 0 ) {
						huodongTxt.setText("好消息:本约游将参与每满"+travelData.getPerPeople()+"人单价减"+travelData.getPerMoney()+"元活动！最低可享受"+travelData.getLowPrice().toString().replace(".0", "")+"元的惊爆价，赶紧邀请好友一起来参加吧！");
					}
					payWayTxt.setText(travelData.getPayWay());
					arriveWayTxt.setText(travelData.getArriveWay());
					contentTxt.setText(travelData.getContent());
					
					txtUp.setText(travelData.getUpCount());
						
					// Drops a ".00" suffix, so "120.00" shows as "120".
					priceTxt.setText(travelData.getPrice().replace(".00", ""));
					// Measured against screen width minus 15dp. When the text wraps to more than 5
					// lines, the toggle switches the view between 5 and 200 lines.
					if (getLineCount(
							travelData.getContent(),
							SystemUtils.getScreenWidth(this)
									- SystemUtils.dip2px(this, 15), contentTxt
									.getTextSize(), contentTxt.getTypeface()) > 5) {
						contentMoreTxt.setVisibility(View.VISIBLE);
						contentMoreTxt.setText("展开>>");
						contentMoreTxt.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (contentMoreTxt.getText().equals("展开>>")) {
									contentMoreTxt.setText("收起<<");
									contentTxt.setMaxLines(200);
								} else {
									contentMoreTxt.setText("展开>>");
									contentTxt.setMaxLines(5);
								}
							}
						});
					} else {
						contentMoreTxt.setVisibility(View.GONE);
					}
					
					// The photo is optional. Its stored value is a key, and the loader gets it
					// prefixed with the image host.
					if(travelData.getImgUrl() != null && !travelData.getImgUrl().equals("")){
						VipImg.setVisibility(View.VISIBLE);
						mThumbImageLoader.loadImage("http://lines.qiniudn.com/"+travelData.getImgUrl(), VipImg);
					}
					
					jionCountTxt.setText("已有" + travelData.getJoinCount() + "人参加");
					createTimeTxt.setText("创建时间:"	+ sdf1.format(travelData.getCreateTime()));
					memoTxt.setText(travelData.getMore());
					// Same rule for the memo. It is measured with contentTxt's size and typeface,
					// so both blocks collapse at the same width.
					if (getLineCount(
							travelData.getMore(),
							SystemUtils.getScreenWidth(this)
									- SystemUtils.dip2px(this, 15), contentTxt
									.getTextSize(), contentTxt.getTypeface()) > 5) {
						memoMoreTxt.setVisibility(View.VISIBLE);
						memoMoreTxt.setText("展开>>");
						memoMoreTxt.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (memoMoreTxt.getText().equals("展开>>")) {
											memoMoreTxt.setText("收起<<");
											memoTxt.setMaxLines(200);
										} else {
											memoMoreTxt.setText("展开>>");
											memoTxt.setMaxLines(5);
										}
									}
								});
					} else {
						memoMoreTxt.setVisibility(View.GONE);
					}
					GiftTag = NetHelper.requestGetUserGif(travelData.getUserID(), this);
					
					// Opens the share dialog by simulating a tap once travelData is set, because
					// the share branch needs it.
					if (mIsInvite) {
						onClick(shareTxt);
					}
				}
				HEADERLOAD = null;
			} else if (tag == COMMENTREFESH) {
				// Refresh replaces the list. A page of fewer than 20 items means the end was
				// reached, so pull-to-load is turned off. For example, 12 items disable it and 20
				// keep it.
				ArrayList<MComment> list = (ArrayList<MComment>) response;
				if (list != null) {
					mCommentList.clear();
					if (list.size() > 0) {
						mCommentList.addAll(list);
					}
					if (list.size() < 20) {
						mXListView.setPullLoadEnable(false);
					} else {
						mXListView.setPullLoadEnable(true);
					}
					setRefreshCompleted(true);
				} else {
					setRefreshCompleted(false);
				}
				COMMENTREFESH = null;
			} else if (tag == COMMENTLOADMORE) {
				// Load-more appends rather than replaces, with the same end-of-list rule. A null
				// list only stops the footer spinner.
				ArrayList<MComment> list = (ArrayList<MComment>) response;
				if (list != null) {
					if (list.size() > 0) {
						mCommentList.addAll(list);
					}
					if (list.size() < 20) {
						mXListView.setPullLoadEnable(false);
					} else {
						mXListView.setPullLoadEnable(true);
					}
					setLoadMoreCompleted(true);
				} else {
					setLoadMoreCompleted(false);
				}
				COMMENTLOADMORE = null;
			} else if (tag == ADDCOMMENT) {
				// "1" means the comment was stored. The thread is then reloaded from the first
				// page so the new comment shows.
				if (response != null) {
					if (((String) response).equals("1")) {
						new AlertDialog.Builder(this)
								.setTitle("评论成功！")
								.setNegativeButton("确定", null)
								.show();
						onRefresh();
					} else {
						new AlertDialog.Builder(this)
								.setTitle("评论失败！")
								.setNegativeButton("确定", null)
								.show();
					}
				}
				ADDCOMMENT = null;
			} else if (tag == JION) {
				// The server answers with an integer: -1 for your own listing, 0 if you already
				// joined, a positive value on success.
				if (response != null) {
					String s = (String) response;
					int i = Integer.valueOf(s);
					if (i == -1) {
						new AlertDialog.Builder(this)
								.setTitle("不能参加自己发布的约游！")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setNegativeButton("确定", null).show();
					}
					if (i == 0) {
						new AlertDialog.Builder(this)
								.setTitle("你已经参加过该约游活动！")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setNegativeButton("确定", null).show();
					}
					if (i > 0) {
						NetHelper.requestUpdateJionCount(myid, this);
						// The count is updated locally from the loaded join count plus one,
						// without waiting for the server's updated count.
						jionCountTxt.setText("已有" + (travelData.getJoinCount() + 1) + "人参加");
						new AlertDialog.Builder(this)
								.setTitle("参加成功,等待审核！")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setMessage("查看参加成员")
								.setPositiveButton("是", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										Intent intent = new Intent();
										intent.putExtra("yid", myid);
										intent.setClass(YueYooDetail.this,
												YueYooJionMember.class);
										startActivity(intent);
									}
								}).setNegativeButton("否", null).show();
					}
				}
				JION = null;
			} else if (tag == COLLECT) {
				if (response != null) {
					if (response.equals("0")) {
						Toast.makeText(this, "已经收藏过", 2).show();
					} else if (response.equals("1")) {
						Toast.makeText(this, "收藏成功", 2).show();
					}
				}
				COLLECT = null;
			} else if (tag == Report) {
				if (response != null) {
					String s = (String) response;
					int i = Integer.valueOf(s);
					if (i > 0) {
						Toast.makeText(YueYooDetail.this, "举报成功",
								2).show();
					} else if (i == 0) {
						Toast.makeText(YueYooDetail.this, "您已经举报过该约游了!",
								2).show();
					} else {
						Toast.makeText(YueYooDetail.this, "举报失败",
								2).show();
					}
				}
				Report = null;
			} else if (tag == GiftTag) {
				if (response != null) {
					YGift g = new YGift();
					g = (YGift) response;
					baiheTxt.setText("" + g.getBaihe());
					daliTxt.setText("" + g.getDali());
					zuqiuTxt.setText("" + g.getZuqiu());
					redTxt.setText("" + g.getRed());
					buleTxt.setText("" + g.getBlut());
					xrzTxt.setText("" + g.getXrz());
					yuepiaoTxt.setText("" + g.getYuepiao());
				}
				GiftTag = null;
			} else if (tag == GetUserInfoTag) {
				if (response != null) {
					MUser user = (MUser) response;
					this.mUser = user;
					if (mUser.getAuthLevel() == 2 || mUser.getAuthLevel() == 4) {
						autoImg.setVisibility(View.VISIBLE);
					}
				}
			} else if (tag == UpTag) {
				if(response != null){
					if(Integer.valueOf(response.toString())>0){
						int old = Integer.valueOf(txtUp.getText().toString());
						txtUp.setText(String.valueOf(Integer.valueOf(response.toString())+old));
						mIsUp = true;
					}
				}
				UpTag = null;
			} else if (tag == payTag) {
				if(response != null )
				{
					if (response.equals("0")) {
						new AlertDialog.Builder(this).setTitle("请充值")
						.setMessage("余额不足，请先充值")
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialogInterface,
									int i) {
								Intent intent = new Intent();
								intent.setClass(YueYooDetail.this,
										UserCharge.class);
								startActivity(intent);
							}
						}).setNegativeButton("取消", null).show();
					} else if (response.equals("1")) {
						Toast.makeText(this, "支付成功", 2).show();
					} else if (response.equals("-1")) {
						Toast.makeText(this, "支付失败", 2).show();
					}
				}
			}
		}

	}

	// ///////////加载数据(刷新)
	@Override
	public void onRefresh() {
		// Reloads the first 20 comments of type 11 for this listing. The null cursor asks for the
		// newest.
		COMMENTREFESH = NetHelper.requestCommentList(11, myid, 1, 20, null, this);
	}

	/**
	 * Asks for the next 20 comments older than the last one held, using its creation time as the
	 * cursor. XListView only offers this after a full page was received.
	 */
	@Override
	public void onLoadMore() {
		int size = mCommentList.size();
		COMMENTLOADMORE = NetHelper.requestCommentList(11, myid, 1, 20, mCommentList.get(size - 1).getCreateTime(), this);
	}

	/**
	 * Lets the portrait loader run again. When no comments are held yet, it reloads both header
	 * and comments, so they are fetched on first start and again after a pause that left the list
	 * empty.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mPortraitImageLoader.setExitTasksEarly(false);
		if (mCommentList.size() == 0) {
			initHeader();
			onRefresh();
		}
	}

	/**
	 * Cancels the header and comment requests and clears their tags, so a late answer is ignored.
	 * It also stops both XListView spinners without refreshing the adapter.
	 */
	@Override
	public void onPause() {
		super.onPause();
		NetHelper.cancel(HEADERLOAD);
		HEADERLOAD = null;
		NetHelper.cancel(COMMENTLOADMORE);
		COMMENTLOADMORE = null;
		setRefreshCompleted(false);
		NetHelper.cancel(COMMENTREFESH);
		COMMENTREFESH = null;
		setLoadMoreCompleted(false);
		mPortraitImageLoader.setExitTasksEarly(true);
	}

	/**
	 * Always stops the spinner and stamps the refresh time. The adapter is notified only on
	 * success, since the list changed only then.
	 */
	protected void setRefreshCompleted(boolean success) {
		mXListView.stopRefresh();
		mXListView.setRefreshTime(DateUtils.dateToString(new Date()));
		if (success) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reads mCommentList of the outer activity directly, so every change to that list must be
	 * followed by notifyDataSetChanged.
	 */
	class YueYooCommentAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public YueYooCommentAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			return mCommentList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCommentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses row views through ViewHolder. The comment text is rewritten before display, so
		 * gift markup becomes tokens that GiftUtils can render.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_comment, null);
				holder = new ViewHolder();
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.nickname = (TextView) convertView.findViewById(R.id.nikename);
				holder.userimg = (RecyclingImageView) convertView.findViewById(R.id.userimg);
				holder.reply = (Button) convertView.findViewById(R.id.comment_btn);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final MComment comment = mCommentList.get(position);
			holder.nickname.setText(comment.getNickName());
			holder.time.setText(DateUtils.calculatePastTime(comment .getCreateTime()));
			SpannableString spannableString = null;
			// Gift comments arrive as font/img HTML. The known image tags become gif1–gif7 tokens,
			// and a remaining closing font tag becomes "张gif4".
			String s = comment.getContent();
			
				s = s.replace("<font color='red' class='commentGift'>", "");
				s = s.replace("<img src='http://www.travelapp.example/images/ico/h-f-i.gif'/></font>", "gif1");
				s = s.replace("<img src='http://www.travelapp.example/images/ico/l-f-i.gif'/></font>", "gif2");
				s = s.replace("<img src='http://www.travelapp.example/images/ico/x-f-i.gif'/></font>", "gif3");
				s = s.replace("<img src='http://www.travelapp.example/images/ico/baihe.png'/></font>", "gif5");
				s = s.replace("<img src='http://www.travelapp.example/images/ico/zuqiu.png'/></font>", "gif6");
				s = s.replace("<img src='http://www.travelapp.example/images/ico/sjb.png'/></font>", "gif7");
				s = s.replace("</font>", "张gif4");
			
			// When GiftUtils recognizes the rewritten text as a gift, it builds a spannable.
			// Otherwise the text is rendered as HTML, with images loaded through imgGetter.
			if (GiftUtils.isGift(s)) {
				spannableString = GiftUtils.getString(YueYooDetail.this, s);
			}

			// The first 6 characters of a gift line are colored red.
			if (spannableString != null) {
				spannableString.setSpan(new ForegroundColorSpan((0xFFFF0000)),
						0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.content.setText(spannableString);
			} else {
				holder.content.setText(Html.fromHtml(s, imgGetter, null));
			}
			
			// Portrait URLs containing "userimg" lose the "_100X100" marker, so the larger image
			// is loaded.
			if (comment.getUserPic().contains("userimg")) {
				mPortraitImageLoader.loadImage(comment.getUserPic().replace("_100X100", ""), holder.userimg);
			} else {
				mPortraitImageLoader.loadImage(comment.getUserPic(),holder.userimg);
			}
			
			// Tapping a commenter's portrait opens their page, built from the comment's id, name
			// and picture.
			holder.userimg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MUser user = new MUser();
					user.setId(comment.getUserID());
					user.setUserName(comment.getNickName());
					user.setUserPic(comment.getUserPic());
					linkUserCenter(user);
				}
			});
			// Replies go to the comment's author and are prefixed with "回复了" plus their name.
			if (!MApplication.getUser_2().getId() .equals(comment.getUserID())) {
				holder.reply.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final EditText etContent = new EditText(YueYooDetail.this);
	        			etContent.setLines(5);
	        			etContent.setGravity(Gravity.NO_GRAVITY);
	        			new AlertDialog.Builder(YueYooDetail.this)
	        					.setTitle("请输入评论内容")
	        					.setIcon(android.R.drawable.ic_dialog_info).setView(etContent)
	        					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	        								@Override
	        								public void onClick(DialogInterface dialogInterface, int i) {
	        									if(etContent.getText()!=null && !String.valueOf(etContent.getText()).equals("")){
	        										ADDCOMMENT = NetHelper.requestCreate_New(mCurrentUserId, 11, myid, String.valueOf("回复了"+comment.getNickName()+":"+etContent.getText()), comment.getUserID(), YueYooDetail.this);
	        									}else{
	        										Toast.makeText(YueYooDetail.this, "请输入评论文字", Toast.LENGTH_LONG).show();
	        									}
	        								}
	        							}).setNegativeButton("取消", null).show();
					}
				});
			}
			// The reply button is shown only on other users' comments. It stays invisible, not
			// gone, so row layout doesn't shift.
			if (Integer.parseInt(MApplication.getUser_2().getId().toString()) != Integer
					.parseInt(comment.getUserID().toString())) {
				holder.reply.setVisibility(View.VISIBLE);
			} else {
				holder.reply.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		/**
		 * Holds the HTML images fetched for comment text. imgGetter asks it for each img source.
		 */
		private final HtmlImageFetcher mImages = new HtmlImageFetcher(this);

		/**
		 * A source that doesn't parse as a URL, or any other exception, yields a null drawable.
		 * Loaded images are fixed to 40×40 pixels.
		 */
		Html.ImageGetter imgGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				Drawable drawable = null;
				URL url;
				try {
					url = new URL(source);
					drawable = mImages.get(source, url);
				} catch (Exception e) {
					return drawable;
				}
				if (drawable != null) {
					drawable.setBounds(0, 0, 40, 40);
				}
				return drawable;
			}
		};

		/**
		 * Caches the row's child views in the row tag, so getView avoids findViewById on recycled
		 * rows.
		 */
		class ViewHolder {
			public TextView nickname;
			public TextView content;
			public ImageView userimg;
			public TextView time;
			public Button reply;
		}

	}

	/**
	 * Group id 0 opens the personal user page. Any other group opens the company center. The user
	 * object travels as the "user" extra.
	 */
	private void linkUserCenter(MUser user) {
		Intent intent = new Intent();
		if (user.getGroupId() == 0) {
			intent.setClass(this, UserPageActivity.class);
		} else {
			intent.setClass(this, CompanyCenter.class);
		}
		intent.putExtra("user", user);
		startActivity(intent);
	}

	/**
	 * Counterpart of setRefreshCompleted for the load-more footer. It has no time stamp.
	 */
	protected void setLoadMoreCompleted(boolean success) {
		mXListView.stopLoadMore();
		if (success) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Turns ShareSDK callbacks into handler messages, so the toasts are shown by mShareHandler
	 * rather than in the callback.
	 */
	private PlatformActionListener mActionListener = new PlatformActionListener() {
	    @Override
	    public void onCancel(Platform platform, int action) {
	    	Message msg = new Message();
	  		msg.what = SHARE_RESULT_CANCEL;
	  		mShareHandler.sendMessage(msg);
	    }
	 
	    @Override
	    public void onComplete(Platform platform, int action,
	                HashMap<String, Object> res) {
	    	Message msg = new Message();
	  		msg.what = SHARE_RESULT_SUCCESS;
	  		mShareHandler.sendMessage(msg);
	    }
	 
	    @Override
	    public void onError(Platform platform, int action, Throwable t) {
	    	Message msg = new Message();
	  		msg.what = SHARE_RESULT_ERROR;
	  		mShareHandler.sendMessage(msg);
	    }
	};

	/**
	 * QZone share with the title, a link built from myid and a fixed image. The result goes to
	 * mActionListener.
	 */
	private void shareToQQ() {
		Platform qq = ShareSDK.getPlatform(this, QZone.NAME);
		qq.setPlatformActionListener(mActionListener);
		QZone.ShareParams sp = new QZone.ShareParams();
		sp.title = travelData.getTitle();
		sp.titleUrl = "http://wap.travelapp.example";
		sp.text = "刚在#约游#APP上看到约友发布的约游“" + travelData.getTitle() + "”很不错，我都心动了，所以就分享给亲们，赶快上 @约游 报名参加吧！参加地址：http://wap.travelapp.example/yueyoolist.aspx?yid="
				+ myid + " 开启一段说走就走的旅行！";
		sp.site = "约游";
		sp.siteUrl = "http://wap.travelapp.example/";
		sp.imageUrl = "http://img.travelapp.example/img/shareallqq.jpg";
		qq.share(sp);
	}
	
	/**
	 * Weibo share. The whole post, link included, is in text, with a fixed image.
	 */
	private void shareToWeibo() {
		Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		weibo.setPlatformActionListener(mActionListener);
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.text = "刚在#约游#客户端上看到一个约友发布的“" + travelData.getTitle() + "”的约游很不错，我看了心动不已，所以就分享给小伙伴们，想参加的话就赶快上“约游”报名啊！查看详情：http://wap.travelapp.example/yueyoolist.aspx?yid="
				+ myid + " 开启一段说走就走的旅行！ " + "@约游-示例网";
		sp.imageUrl = "http://img.travelapp.example/img/shareallsina.jpg";
		weibo.share(sp);
	}
	
	private void shareToWechat() {
		
	}

	/**
	 * Counts wrapped lines by asking breakText how many characters fit in maxWidth from the
	 * current start, then moving past them. For example, 100 characters at 30 per line gives 4
	 * lines.
	 */
	public int getLineCount(String text, int maxWidth, float textSize,
			Typeface typeface) {
		int lcount = 0;
		TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.SUBPIXEL_TEXT_FLAG);
		paint.setTextSize(textSize);
		paint.setTypeface(typeface);

		int start = 0;
		int len = text.length();
		int bt;
		// The loop stops before the last character. A text of 0 or 1 characters therefore counts
		// as 0 lines.
		while (start < len - 1) {
			bt = paint.breakText(text, start, len, true, maxWidth, null);
			start += bt;
			lcount++;
		}
		return lcount;
	}
	
	/**
	 * Message codes sent by mActionListener. Cancel has no case in the handler, so it shows no
	 * toast.
	 */
	protected static final int SHARE_RESULT_SUCCESS = 0;
	protected static final int SHARE_RESULT_ERROR = -1;
	protected static final int SHARE_RESULT_CANCEL = -2;
	
	/**
	 * Static, and holding only a weak reference, so queued share results don't keep a finished
	 * activity alive. Messages that arrive after it is gone are dropped.
	 */
	private static class ShareHandler extends Handler {
		WeakReference<YueYooDetail> mActivityWeakReference;

		ShareHandler(YueYooDetail activity) {
			mActivityWeakReference = new WeakReference<YueYooDetail>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			YueYooDetail activity = mActivityWeakReference.get();
			if (activity != null) {
				switch (msg.what) {
				case SHARE_RESULT_ERROR:
					Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
					break;
				case SHARE_RESULT_SUCCESS:
					Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	}
	
	/**
	 * Gives each WeChat request a distinct transaction id: the type followed by the current time
	 * in milliseconds, or just the time when the type is null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	/**
	 * Assigned in onCreate. It must exist before any share callback sends a message.
	 */
	private Handler mShareHandler;
}
