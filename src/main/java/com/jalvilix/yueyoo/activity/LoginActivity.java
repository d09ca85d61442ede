/*
 * Runs the login screen, where the user signs in with QQ or Sina Weibo through ShareSDK or opens
 * LoginByMengyou for account login. A third-party sign-in callback builds a bare MUser and posts
 * it to mLoginHandler. handleMessage then stores that user in mUser and starts loginByThird.
 * OnResponse either merges the server's profile into mUser and opens MainActivity, or sends a new
 * user to CompleteUserInfoActivity with request code 1. onActivityResult then posts a share to the
 * same platform and moves on. mUser is the state that carries these steps, and mLoginTag ties each
 * network response to the request still pending.
 */
package com.jalvilix.yueyoo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.baidu.mobstat.StatService;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;

import java.util.Date;
import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback, NetHelper.OnResponseListener {

	/**
	 * These mirror the literal request codes passed to startActivityForResult below: 1 for
	 * completing a third-party profile and 2 for account login.
	 */
	private static final int CODE_LOGIN_BY_THIRD = 1;
	private static final int CODE_LOGIN_BY_MENGYOU = 2;
	// 图片
	private ImageView img_qq, img_sina, img_Mei;
	// 分享登录
	private Handler mLoginHandler, mShareHandler;
	private MUser mUser;
	protected static final int SHARE_RESULT_SUCCESS = 3;
	protected static final int SHARE_RESULT_ERROR = 4;
	protected static final int SHARE_RESULT_CANCEL = 5;

	/**
	 * These values stay apart from the share codes 3 to 5, because both handlers pass their
	 * messages to the same handleMessage.
	 */
	private static final int GET_INFO_RESULT_ERROR = -1;
	private static final int GET_INFO_RESULT_CANCEL = -2;
	private static final int GET_INFO_RESULT_SUCCESS = 0;

	// 网络接口
	private Object mLoginTag;
	private ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The global user is reset to a blank MUser on every visit, before any login can succeed.
		MApplication.setUser(new MUser());
		// The handler is built here on the UI thread, so share results posted from SDK callbacks
		// are handled on that thread.
		mShareHandler = new Handler(this);
		findView();
		setViewEvent();
		initView();
	}

	private void findView() {
		img_qq = (ImageView) findViewById(R.id.login_by_qq);
		img_sina = (ImageView) findViewById(R.id.login_by_sina);
		img_Mei = (ImageView) findViewById(R.id.login_by_my);
	}

	private void setViewEvent() {
		img_qq.setOnClickListener(this);
		img_sina.setOnClickListener(this);
		img_Mei.setOnClickListener(this);
	}

	private void initView() {
		mLoginHandler = new Handler(this);
		mUser = new MUser();
	}

	@Override
	public void onClick(View v) {
		// The identity fields of the current mUser are cleared before a new attempt.
		mUser.setQqID(null);
		mUser.setSinaID(null);
		mUser.setNickName(null);
		mUser.setUserPic(null);
		switch (v.getId()) {
		case R.id.login_by_qq:
			authByQQ();
			break;
		case R.id.login_by_sina:
			authBySina();
			break;
		case R.id.login_by_my: {
			Intent intentHuan = new Intent(this, LoginByMengyou.class);
			// onActivityResult treats any request code other than 1 as this account login.
			startActivityForResult(intentHuan, 2);
		}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean isSeccess = false;
		switch (msg.what) {

		// 获取用户信息
		case GET_INFO_RESULT_SUCCESS: {
			// The field is replaced by the user built in the auth callback. OnResponse fills in
			// this object and onActivityResult reads it.
			mUser = (MUser) msg.obj;

			String qq = mUser.getQqID();
			// A non-empty QQ id picks login type 1. Otherwise the Sina id is sent with type 3. So
			// a Sina user, whose QQ id is null, goes to loginByThird(sinaId, 3).
			if (!TextUtils.isEmpty(qq)) {
				loginByThird(qq, 1);
			} else {
				loginByThird(mUser.getSinaID(), 3);
			}

			isSeccess = true;
		}
			break;

		case GET_INFO_RESULT_CANCEL:
			break;

		// 分享的时候出错
		case SHARE_RESULT_ERROR:
			break;
		// 用户取消分享
		case SHARE_RESULT_CANCEL:
			break;
		// 分享成功
		case SHARE_RESULT_SUCCESS:
			break;
		}
		// This is true only for a successful user-info message. Cancel and all share codes return
		// false.
		return isSeccess;
	}

	/**
	 * This listens to the post-login share. Each outcome posts its code to mShareHandler, and
	 * handleMessage then does nothing for it.
	 */
	private PlatformActionListener mActionListener = new PlatformActionListener() {
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			Message msg = new Message();
			msg.what = SHARE_RESULT_SUCCESS;
			mShareHandler.sendMessage(msg);
		}

		public void onError(Platform platform, int action, Throwable t) {
			Message msg = new Message();
			msg.what = SHARE_RESULT_ERROR;
			mShareHandler.sendMessage(msg);
		}

		public void onCancel(Platform platform, int action) {
			Message msg = new Message();
			msg.what = SHARE_RESULT_CANCEL;
			mShareHandler.sendMessage(msg);
		}
	};

	@Override
	public void OnResponse(Object tag, Object response) {
		// The tags are compared by reference, so a response for a cancelled or older request is
		// skipped.
		if (tag == mLoginTag) {
			if (null != response) {
				MUser u = (MUser) response;
				// An id of 0 or less sends the user, with the QQ or Sina id already in mUser, to
				// CompleteUserInfoActivity. Its result comes back as request code 1.
				if (u.getId() > 0) {// 老用户登录
					mUser.setId(u.getId());
					mUser.setNickName(u.getNickName());
					mUser.setUserPic(u.getUserPic());
					mUser.setSex(u.getSex());
					mUser.setAge(u.getAge());
					mUser.setDreams(u.getDreams());
					mUser.setDreamsPlace(u.getDreamsPlace());
					mUser.setTags(u.getTags());
					mUser.setDescription(u.getDescription());
					mUser.setBirthDay(u.getBirthDay());
					mUser.setEmail(u.getEmail());
					mUser.setCredits(u.getCredits());

					mUser.setLastLogTime(new Date());
					MApplication.setUser(mUser);

					// Which share-config flag gets set, and which event is logged, depends only on
					// whether a QQ id is present.
					if (!TextUtils.isEmpty(mUser.getQqID())) {
						MApplication.setShardConfig("qzone", "true");
						StatService.onEvent(this, "Login",
								"Old QQ Login Success");
					} else {
						MApplication.setShardConfig("sina", "true");
						StatService.onEvent(this, "Login",
								"Old Sina Login Success");
					}

					gotoMainPage();
				} else {
					Intent intent = new Intent(this,
							CompleteUserInfoActivity.class);
					intent.putExtra("user", mUser);
					this.startActivityForResult(intent, 1);
				}
			}
			// The tag is cleared so that a repeated response for this request is ignored.
			mLoginTag = null;
		}
		// The dialog is closed whether or not the tag matched.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With RESULT_OK, request 1 means a new third-party user finished the profile. The share
		// to that platform is only started here and reports back later through mActionListener.
		// gotoMainPage runs without waiting for it.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				// 第三方
				if (!TextUtils.isEmpty(mUser.getQqID())) {
					StatService.onEvent(this, "Login", "New QQ Login Success");
					MApplication.setShardConfig("qzone", "true");

					Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);
					qzone.setPlatformActionListener(mActionListener);
					cn.sharesdk.tencent.qzone.QZone.ShareParams sp = new cn.sharesdk.tencent.qzone.QZone.ShareParams();

					sp.title = "约游";
					sp.titleUrl = "http://wap.tripmate.example/";
					sp.site = "约游";
					sp.siteUrl = "http://wap.tripmate.example/";
					sp.text = "我刚安装了#约游#APP，用了感觉很棒哦！既能发布“约游”约亲们旅游、聚餐等；又可用照片把聚会精彩瞬间发到“旅行秀”；哎呀，一口气都说不完啦！亲们都来下载 @旅伴 一起玩吧：http://wap.tripmate.example/";
					sp.imageUrl = "http://img.tripmate.example/img/shareallqq.jpg";

					qzone.share(sp);

				} else {
					StatService.onEvent(this, "Login", "New Sina Login Success");
					MApplication.setShardConfig("sina", "true");

					Platform sina = ShareSDK
							.getPlatform(this, SinaWeibo.NAME);
					sina.setPlatformActionListener(mActionListener);

					SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
					sp.text = "我刚安装了#约游#手机客户端，用了之后感觉还不错哦！既可以发布“约游”约小伙伴们旅游、聚餐、K歌、爬山等等；又可以发“旅行秀”把我们的旅游、聚会等精彩瞬间用照片实时记录下来；还可以收礼物赚外快呢，哎呀，一口气都说不完啦！小伙伴们都来下载 @旅伴-旅伴网 一起发现，一起玩吧！下载地址：http://wap.tripmate.example/";
					sp.imageUrl = "http://img.tripmate.example/img/shareallsina.jpg";

					sina.share(sp);
				}
			} else {
				StatService.onEvent(this, "Login", "JalviLix Login Success");
			}
			gotoMainPage();
		} else if (resultCode == Activity.RESULT_CANCELED) {
			// A cancelled profile logs an event and the activity stays on screen, so the user can
			// try again.
			if (requestCode == 1) {
				// 第三方
				if (!TextUtils.isEmpty(mUser.getQqID())) {
					StatService.onEvent(this, "Login", "New QQ Cancel Fill Info");
				} else {
					StatService.onEvent(this, "Login", "New Sina Cancel Fill Info");
				}
			} else {
				StatService.onEvent(this, "Login", "JalviLix Cancel Login");
			}
		}
	}

	private void authByQQ() {
		// QQ and Sina pass different values to SSOSetting.
		Platform qzon = ShareSDK.getPlatform(this, QZone.NAME);
		qzon.SSOSetting(true);
		qzon.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				Message msg = new Message();
				msg.what = GET_INFO_RESULT_ERROR;
				mLoginHandler.sendMessage(msg);
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				// This local shadows the field. The field is set only later, in handleMessage.
				MUser mUser = new MUser();
				mUser.setNickName(res.get("nickname").toString());
				String picString = res.get("figureurl_qq_2").toString();
				mUser.setUserPic(picString);
				// 头像地址的倒数第二段即为 QQ 的 openid
				int char_Index = picString.lastIndexOf("/");
				String ID = picString.substring(0, char_Index);
				ID = ID.substring(ID.lastIndexOf("/") + 1);
				mUser.setQqID(ID);

				Message msg = new Message();
				msg.what = GET_INFO_RESULT_SUCCESS;
				msg.obj = mUser;
				mLoginHandler.sendMessage(msg);
			}

			@Override
			public void onCancel(Platform platform, int action) {

				Message msg = new Message();
				msg.what = GET_INFO_RESULT_CANCEL;
				mLoginHandler.sendMessage(msg);
			}
		});
		// showUser(null) starts the sign-in and fetches the signed-in user. The results reach the
		// anonymous listener, which posts to mLoginHandler.
		qzon.showUser(null);
	}

	private void authBySina() {
		Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		sina.SSOSetting(false);
		sina.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				Message msg = new Message();
				msg.what = GET_INFO_RESULT_ERROR;
				mLoginHandler.sendMessage(msg);
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				MUser tUser = new MUser();
				tUser.setSinaID(res.get("id").toString());
				tUser.setNickName(res.get("name").toString());
				tUser.setUserPic(res.get("profile_image_url").toString());

				Message msg = new Message();
				msg.what = GET_INFO_RESULT_SUCCESS;
				msg.obj = tUser;
				mLoginHandler.sendMessage(msg);
			}

			@Override
			public void onCancel(Platform platform, int action) {
				Message msg = new Message();
				msg.what = GET_INFO_RESULT_CANCEL;
				mLoginHandler.sendMessage(msg);
			}
		});
		sina.showUser(null);
	}

	private void loginByThird(String userId, int type) {
		// A new dialog is made for each attempt.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("登录中，请稍后...");
		mProgressDialog.show();
		mProgressDialog.setCancelable(true);
		// Cancelling aborts the request and clears the tag, so a late response fails the tag check
		// in OnResponse.
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				NetHelper.cancel(mLoginTag);
				mLoginTag = null;
			}
		});

		// The returned tag is kept so that OnResponse can tell this request's reply apart from
		// others.
		mLoginTag = NetHelper.requestLoginByThird(userId, type, this);
	}

	private void gotoMainPage() {
		Intent intent = new Intent(LoginActivity.this, MainActivity.class);
		this.startActivity(intent);

		// Finishing removes the login screen from the back stack.
		this.finish();
	}
}
