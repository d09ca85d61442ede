/*
 * Picks the first screen after launch. With a network connection it asks NetHelper for a version
 * check, and OnResponse then shows an update dialog, or routes to the help page on first start, or
 * to autoLogin. Without a connection, startSplash waits three seconds on a Timer thread and goes
 * to the help page on first start, otherwise to the login page. The first-start flag lives in
 * shared config under IS_FIRST_START and is set to "false" just before the help page opens, so
 * that page appears once. NetHelper requests return tag objects that OnResponse compares by
 * reference to tell replies apart, and onPause cancels any login request still pending.
 */
package com.jalvilix.yueyoo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import com.baidu.mobstat.StatService;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 闪屏页。1.检测版本。2.是否自动登陆。
 *
 */
public class SplashActivity extends BaseActivity implements NetHelper.OnResponseListener {

	/**
	 * Shared config key. An empty value (never set) or "true" means the help page has not been
	 * shown yet.
	 */
	private static String IS_FIRST_START = "IsFirstStart";
	private IWXAPI api;

	/**自动登陆时登陆用户信息*/
	private MUser mUser;
	/**检测版本号tag*/
	private Object mCheckUpdateTag ;
	/**MengYoo登陆Tag*/
	private Object mMYLoginTag;
	/**QQ登陆Tag*/
	private Object mQQLoginTag;
	/**新浪登陆Tag*/
	private Object mSinaLoginTag;

	// 判断timer的时间到了吗，默认为false（否）
	private boolean mIsTimeOver = false;
	private Timer timer;

	/**
	 * Created during activity construction, so the no-argument Handler is bound to the main
	 * thread's Looper and handleMessage may touch the UI and start activities.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mIsTimeOver = true;
				if(MApplication.isNetworkAvailable()){
					checkUpdate();
				}else{
					startSplash();
					// Cancelling and dropping the timer stops further ticks, so message 1 is not
					// handled again.
					timer.cancel();
					timer = null;
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 计时结束后向handler发送消息
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			// This runs on the Timer's background thread, so it only posts message 1 to the
			// handler instead of acting itself.
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏设置，隐藏窗口所有装饰
		setContentView(R.layout.activity_splash);

		// 通过WXAPIFactory工厂，获取IWXApI的示例
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		// 将该app注册到微信
		api.registerApp("YOUR_WX_APP_ID");

		// Only the version-check path can lead to autoLogin; the offline path always ends at the
		// help or login page.
		if(MApplication.isNetworkAvailable()){
			checkUpdate();
		}else{
			startSplash();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Nulling each tag after cancelling marks that login request as no longer outstanding. The
		// version-check tag is not cancelled here.
		if (mMYLoginTag != null) {
			NetHelper.cancel(mMYLoginTag);
			mMYLoginTag = null;
		}

		if (mQQLoginTag != null) {
			NetHelper.cancel(mQQLoginTag);
			mQQLoginTag = null;
		}

		if (mSinaLoginTag != null) {
			NetHelper.cancel(mSinaLoginTag);
			mSinaLoginTag = null;
		}
	}

	/**
	 * 检测版本
	 */
	private void checkUpdate() {

		//	获取包管理器  
		PackageManager packageManager = this.getPackageManager(); 

		//	获取包信息  
		PackageInfo packInfo;  
		packInfo = null;

		try {
			packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}  

		//获取版本号  
		String version = String.valueOf(packInfo.versionCode);
		// The reply arrives in OnResponse, which recognises it by comparing against this tag.
		mCheckUpdateTag = NetHelper.requsetVersionCheck(version,this);
	}

	/**
	 * 自动登陆
	 */
	private void autoLogin() {

		// No request is sent here. A stored user with both name and password goes to the main
		// page, else one with a QQ id, else one with a Sina id; anything else, including no stored
		// user, falls through to the login page. Example: name "a", password "" and qqId "5" fail
		// the first test and take the QQ branch.
		mUser = MApplication.getUser_2();

		if (mUser != null) {
			//MengYoo用户自动登陆
			String name = mUser.getUserName();
			String psw = mUser.getPassword();

			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(psw)) {
				StatService.onEvent(this, "Login", "JalviLix Auto Login Success");
				gotoMainPage();
				return;
			} else if (TextUtils.isEmpty(name) || TextUtils.isEmpty(psw)) {
				String qqId = mUser.getQqID();
				String sinaId = mUser.getSinaID();

				if (!TextUtils.isEmpty(qqId)) {
					StatService.onEvent(this, "Login", "JalviLix Auto Login Success");
					gotoMainPage();
					return;
				} else if (!TextUtils.isEmpty(sinaId)) {
					StatService.onEvent(this, "Login", "Sina Auto Login Success");
					gotoMainPage();
					return;
				}
			}
		}

		gotoLoginPage();
	}

	/**
	 * 自动MengYoo用户登陆
	 * @param name {@link String} 名字
	 * @param psw {@link String} 密码
	 */
	private void autoMYLogin(String name, String psw) {

		// The stored tag lets OnResponse tell this reply apart from the QQ and Sina ones and
		// choose the matching event name.
		mMYLoginTag = NetHelper.requestLogin(name, psw, this);
	}

	/**
	 * 自动QQ用户登陆
	 * @param userId {@link String} 用户Id
	 */
	private void autoQQLogin(String userId) {

		mQQLoginTag = NetHelper.requestLoginByThird(userId, 1, this);
	}

	/**
	 * 自动新浪用户登陆
	 * @param userId {@link String} 用户Id
	 */
	private void autoSinaLogin(String userId) {
		mSinaLoginTag = NetHelper.requestLoginByThird(userId, 3, this);
	}

	/**
	 * 开始闪屏，3秒之后操作
	 */
	private void startSplash() {
		// The task runs on a new Timer's background thread after 3000 ms. Any exception while
		// reading or writing the flag or starting the next page just finishes the activity.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				try {

					String isFirstStart = MApplication.getShardConfig(IS_FIRST_START);
					if (isFirstStart.equals("") || isFirstStart.equals("true")) {
						MApplication.setShardConfig(IS_FIRST_START, "false");
						gotoHelpPage();
					} else {
						gotoLoginPage();
					}
				} catch (Exception e) {
					finish();
				}
			}
		}, 3000);
	}

	@Override
	public void OnResponse(Object tag, Object response) {

		// Tags are matched by identity, not equals. The tag is cleared first so a second reply for
		// it is not treated as a version check.
		if (tag == mCheckUpdateTag) {
			mCheckUpdateTag = null;
			if (response != null) {
				String content = response.toString();
				// Any non-empty reply text counts as an update notice and becomes the dialog
				// message. The isFinishing check keeps a dialog from being shown on a closing
				// activity.
				if (!TextUtils.isEmpty(content) && !isFinishing()) {
					showUpdateDialog(content);
					return;
				}
			} 
			// No update to offer: same first-start routing as the "later" button in
			// showUpdateDialog.
			String isFirstStart = MApplication.getShardConfig(IS_FIRST_START);
			if (isFirstStart.equals("") || isFirstStart.equals("true")) {
				MApplication.setShardConfig(IS_FIRST_START, "false");
				gotoHelpPage();
			} else {
				autoLogin();
			}
		} else {
			// 开始主页
			if (response != null) {
				// Any tag other than the version check is taken as a login reply, and a non-null
				// reply is cast to MUser. Only profile fields are copied onto the stored mUser, so
				// the saved name, password and third-party ids remain. The login time is stamped
				// with now, and the result is saved through setUser.
				MUser user = (MUser) response;

				mUser.setId(user.getId());
				mUser.setNickName(user.getNickName());
				mUser.setUserPic(user.getUserPic());
				mUser.setSex(user.getSex());
				mUser.setAge(user.getAge());
				mUser.setDreams(user.getDreams());
				mUser.setDreamsPlace(user.getDreamsPlace());
				mUser.setTags(user.getTags());
				mUser.setDescription(user.getDescription());
				mUser.setBirthDay(user.getBirthDay());
				mUser.setEmail(user.getEmail());
				mUser.setCredits(user.getCredits());
				mUser.setLastLogTime(new Date());

				MApplication.setUser(mUser);

				// Only the event label depends on the tag; a tag matching neither the MengYoo nor
				// the QQ request is counted as Sina.
				if (tag == mMYLoginTag) {
					StatService.onEvent(this, "Login", "JalviLix Auto Login Success");
				} else if(tag == mQQLoginTag) {
					StatService.onEvent(this, "Login", "QQ Auto Login Success");
				} else {
					StatService.onEvent(this, "Login", "Sina Auto Login Success");
				}

				gotoMainPage();
			} else {
				// A null reply means the login failed. The matching tag is cleared and the user is
				// sent to manual login.
				if (tag == mMYLoginTag) {
					StatService.onEvent(this, "Login", "JalviLix Auto Login Failed");
					mMYLoginTag = null;
				} else if (tag == mQQLoginTag) {
					StatService.onEvent(this, "Login", "QQ Auto Login Failed");
					mQQLoginTag = null;
				} else {
					StatService.onEvent(this, "Login", "Sina Auto Login Failed");
					mSinaLoginTag = null;
				}

				gotoLoginPage();
			}
		}
	}

	/**
	 * 跳转到登陆界面
	 */
	private void gotoLoginPage() {
		// Each goto method finishes this activity after starting the next one, so Back never
		// returns to the splash screen.
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 跳转到主页
	 */
	private void gotoMainPage() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 跳转到引导页
	 */
	private void gotoHelpPage() {
		Intent intent = new Intent(this, Whatsnew.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 显示更新Dialog
	 */
	private void showUpdateDialog(String hint) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.update);
		builder.setMessage(hint);
		builder.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// "Update now" opens the download address with a VIEW intent, normally in a
				// browser, in a new task, then closes the splash screen without logging in.
				Intent intent = new Intent("android.intent.action.VIEW",Uri.parse("http://updates.example/download/latest.apk"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		});
		builder.setNegativeButton(R.string.update_later, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// "Later" continues exactly as if no update had been found.
				String isFirstStart = MApplication.getShardConfig(IS_FIRST_START);
				if (isFirstStart.equals("") || isFirstStart.equals("true")) {
					MApplication.setShardConfig(IS_FIRST_START, "false");
					gotoHelpPage();
				} else {
					autoLogin();
				}
			};
		});
		builder.show();
	}
}
