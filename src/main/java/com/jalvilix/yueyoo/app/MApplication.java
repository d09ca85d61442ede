/*
 * Holds process-wide state behind static methods that other code calls without a Context. That
 * state covers the current user, a lazily opened DAO session, private preference settings, the
 * location and map clients, push registration, unread counters and service starts. onCreate has to
 * run first, because almost every method goes through the instance or the clients it stores. The
 * user and the session are cached in static fields and built on first use. clearDB resets the
 * cached user and the counters together with the local tables.
 */
package com.jalvilix.yueyoo.app;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.db.DBHelper;
import com.jalvilix.yueyoo.db.DaoMaster;
import com.jalvilix.yueyoo.db.DaoSession;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.service.SynchronizeService;
import com.jalvilix.yueyoo.service.UploadLocationService;
import com.jalvilix.yueyoo.service.UploadService;
import com.jalvilix.yueyoo.utils.AD;
import com.jalvilix.yueyoo.utils.ImageCache;
import com.jalvilix.yueyoo.utils.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 应用入口：当前用户、数据库、配置、定位、推送与后台服务。
 */
public class MApplication extends Application {

	private static final String DB_NAME = "yueyoo-db";
	private static final String CONFIG_NAME = "yueyoo_config";
	private static final String WIFI_UPLOAD = "wifi_upload";
	private static final String PUSH_API_KEY = "YOUR_BAIDU_PUSH_API_KEY";

	/** 有新的消费券 */
	public static boolean IsNewCoupon = false;
	/** 我的梦想地需要刷新 */
	public static boolean IsNeedRefeshMyPlace = false;

	/**
	 * Set in onCreate. It serves as the Context for the database, preferences, services, push, the
	 * ringtone and ShareSDK.
	 */
	private static MApplication sInstance;
	private static DaoSession sDaoSession;
	/**
	 * Null only means "not loaded yet". getUser_2 replaces it with a stored or empty MUser, and
	 * clearDB sets an empty one.
	 */
	private static MUser sUser;
	private static LocationClient sLocationClient;
	private static BMapManager sMapManager;
	private static ArrayList<AD> sADs;
	/**
	 * The counters live only in memory and start at 0 in each process.
	 */
	private static int sMessageCount = 0;
	private static int sNoticeCount = 0;
	private static int sPushStatus = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		// Clears the cached session, user and counters so that each one is rebuilt on first use.
		sDaoSession = null;
		sUser = null;
		sMessageCount = 0;
		sNoticeCount = 0;
		IsNewCoupon = false;
		// Both clients are built once here. All the static location methods and getMapManager
		// share them.
		sLocationClient = new LocationClient(this);
		sMapManager = new BMapManager(this);
	}

	public static Context getContext() {
		return sInstance;
	}

	/********************************************************************************
	 * 用户与数据库
	 ********************************************************************************/
	public static DaoSession getDaoSession() {
		if (sDaoSession == null) {
			// Opens (or creates) the database named DB_NAME on the first call only. Later calls
			// return the same session.
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(sInstance, DB_NAME, null);
			sDaoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
		}
		return sDaoSession;
	}

	/** 当前登录用户；没有登录时是一个空用户 */
	public static MUser getUser_2() {
		// Loads at most once per cache reset. It tries the stored user through DBHelper first and
		// falls back to a blank MUser, so callers never get null.
		if (sUser == null) {
			sUser = DBHelper.loadUser();
			if (sUser == null) {
				sUser = new MUser();
			}
		}
		return sUser;
	}

	/** 设置并保存当前用户 */
	public static void setUser(MUser user) {
		// Updates the cache and then persists through DBHelper. After a restart, getUser_2 reads
		// the saved user back through DBHelper when its cache is empty.
		sUser = user;
		DBHelper.saveUser(user);
	}

	/** 清空本地数据 */
	public static void clearDB() {
		// Empties the local tables. The cached user becomes a blank MUser rather than null, so
		// getUser_2 will not reload from the database afterwards.
		DBHelper.deleteAllUser();
		DBHelper.deleteAllShow();
		DBHelper.deleteAllPhoto();
		DBHelper.deleteAllMessage();
		DBHelper.deleteAllNotification();
		sUser = new MUser();
		sMessageCount = 0;
		sNoticeCount = 0;
	}

	/** 清除QQ、新浪的登录 */
	public static void clearThirdAccount() {
		// Removes the account on both ShareSDK platforms and blanks the stored "qzone" and "sina"
		// values. A blank value reads the same as a missing key.
		ShareSDK.getPlatform(sInstance, QZone.NAME).removeAccount();
		ShareSDK.getPlatform(sInstance, SinaWeibo.NAME).removeAccount();
		setShardConfig("qzone", "");
		setShardConfig("sina", "");
	}

	/** 清除图片缓存 */
	public static void clearDiskCache() {
		deleteFiles(sInstance.getCacheDir());
	}

	private static void deleteFiles(File dir) {
		// listFiles returns null for something that is not a directory or cannot be read, which
		// ends the recursion. Children are removed before their parent, because File.delete only
		// removes empty directories. The cache directory itself is kept.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteFiles(file);
				}
				file.delete();
			}
		}
	}

	/********************************************************************************
	 * 配置
	 ********************************************************************************/
	private static SharedPreferences getConfig() {
		return sInstance.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
	}

	/** 没有的配置返回"" */
	public static String getShardConfig(String key) {
		// A missing key reads as "", so a stored empty string cannot be told apart from an absent
		// one.
		return getConfig().getString(key, "");
	}

	public static void setShardConfig(String key, String value) {
		// commit writes synchronously and blocks the calling thread until the preferences file is
		// saved.
		getConfig().edit().putString(key, value).commit();
	}

	public static boolean isWifiUpload() {
		// Only the exact string "true", as written by setWifiUpload(true), turns the setting on. A
		// missing value counts as false.
		return getShardConfig(WIFI_UPLOAD).equals("true");
	}

	public static void setWifiUpload(boolean wifiUpload) {
		setShardConfig(WIFI_UPLOAD, String.valueOf(wifiUpload));
	}

	/** 上传条件：0 马上上传，1 没有网络需等待，2 等待WIFI */
	public static int checkUploadCondition() {
		// Trace of the results: with no active or connected network it returns 1. If the network
		// is connected over mobile data and wifi_upload is "true", it returns 2. The same mobile
		// connection with the setting unset returns 0, as does any connected Wi-Fi network.
		ConnectivityManager manager = (ConnectivityManager) sInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 1;
		}
		if (isWifiUpload() && info.getType() != ConnectivityManager.TYPE_WIFI) {
			return 2;
		}
		return 0;
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) sInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/********************************************************************************
	 * 图片加载
	 ********************************************************************************/
	public static <T extends ImageLoader> T getLoader(Context context, Class<T> cls,
			ImageCache.ImageCacheParams params, int width, int height) {
		try {
			// cls needs a public constructor that takes a Context, and context must be a
			// FragmentActivity, because the cache is attached through its support fragment
			// manager. Any failure, including a wrong context type, is rethrown as an unchecked
			// RuntimeException.
			T loader = cls.getConstructor(Context.class).newInstance(context);
			loader.setImageWidthAndHeight(width, height);
			loader.setImageCache(((FragmentActivity) context).getSupportFragmentManager(), params);
			return loader;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/********************************************************************************
	 * 后台服务
	 ********************************************************************************/
	/** 上传照片 */
	public static void startUpload() {
		// Starting a service that is already running delivers another Intent to the same instance
		// rather than creating a second one.
		sInstance.startService(new Intent(sInstance, UploadService.class));
	}

	/** 同步通知和私信 */
	public static void startSynchronize() {
		sInstance.startService(new Intent(sInstance, SynchronizeService.class));
	}

	/** 上传当前位置 */
	public static void updateLocation() {
		sInstance.startService(new Intent(sInstance, UploadLocationService.class));
	}

	/********************************************************************************
	 * 推送：标签为null时用当前用户的ID
	 ********************************************************************************/
	public static void startPush(List<String> tags) {
		// Push work starts with the app key before the tags are set. With null tags the only tag
		// is the current user's id, so a user with id 42 is tagged "42".
		PushManager.startWork(sInstance, PUSH_API_KEY);
		if (tags == null) {
			tags = Collections.singletonList(String.valueOf(getUser_2().getId()));
		}
		PushManager.setTags(sInstance, tags);
		// Records 1 after startPush and 0 after stopPush. setPushStatus lets callers overwrite the
		// value directly.
		sPushStatus = 1;
	}

	public static void stopPush() {
		PushManager.stopWork(sInstance);
		sPushStatus = 0;
	}

	public static void setPushStatus(int status) {
		sPushStatus = status;
	}

	/********************************************************************************
	 * 定位
	 ********************************************************************************/
	public static void registerLocationListener(BDLocationListener listener) {
		// Every location method forwards to the single client built in onCreate, so listeners
		// registered here receive results from starts and requests made anywhere in the app.
		sLocationClient.registerLocationListener(listener);
	}

	public static void unRegisterLocationListener(BDLocationListener listener) {
		sLocationClient.unRegisterLocationListener(listener);
	}

	public static void startLocation() {
		sLocationClient.start();
	}

	public static void stopLocation() {
		sLocationClient.stop();
	}

	public static void requestLocation() {
		sLocationClient.requestLocation();
	}

	public static BMapManager getMapManager() {
		return sMapManager;
	}

	/********************************************************************************
	 * 计数与提醒
	 ********************************************************************************/
	public static void addMessageCount(int count) {
		// add accumulates: adding 3 and then 2 gives 5. set overwrites the value, and clearDB puts
		// both counters back to 0.
		sMessageCount += count;
	}

	public static void setMessageCount(int count) {
		sMessageCount = count;
	}

	public static int getMessageCount() {
		return sMessageCount;
	}

	public static void addNoticeCount(int count) {
		sNoticeCount += count;
	}

	public static void setNoticeCount(int count) {
		sNoticeCount = count;
	}

	public static int getNoticeCount() {
		return sNoticeCount;
	}

	public static void setADs(ArrayList<AD> ads) {
		sADs = ads;
	}

	/** 默认通知铃声 */
	public static Ringtone getRingtone() {
		// Looks up the current default notification sound on each call and returns a new Ringtone
		// every time.
		return RingtoneManager.getRingtone(sInstance, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
	}

	/** 显示更新Dialog */
	public static void showUpdateDialog(final Context context, String hint) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.update);
		builder.setMessage(hint);
		builder.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The new-task flag lets startActivity succeed even when context is not an
				// Activity.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://updates.example/download/latest.apk"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		// With a null listener, the "later" button only dismisses the dialog.
		builder.setNegativeButton(R.string.update_later, null);
		builder.show();
	}
}
