/** Stand-in for the ShareSDK library: hands out the QZone and Sina Weibo platforms and keeps the accounts a test places. */
package cn.sharesdk.framework;

import java.util.HashMap;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

/**
 * 平台入口。帐号由 placeAccount 放入(代替用户在平台上登录)，分享参数记录最后一次
 */
public class ShareSDK {
	private static final HashMap<String, HashMap<String, Object>> sAccounts = new HashMap<String, HashMap<String, Object>>();
	private static final HashMap<String, Platform.ShareParams> sLastShares = new HashMap<String, Platform.ShareParams>();

	private ShareSDK() {
	}

	/** 按平台名获取平台，未知平台返回 null */
	public static Platform getPlatform(Context context, String name) {
		// Only the QZone and SinaWeibo names are known in this stub; any other name, even one
		// ShareSDK supports, gives null.
		if (QZone.NAME.equals(name)) {
			return new QZone(context);
		} else if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(context);
		}
		return null;
	}

	/**
	 * 放入某平台已登录的帐号(测试用)；userInfo 为 null 时移除。
	 * QZone 的调用方读 "nickname"、"figureurl_qq_2"，新浪微博读 "id"、"name"、"profile_image_url"
	 */
	public static synchronized void placeAccount(String platformName, HashMap<String, Object> userInfo) {
		if (userInfo == null) {
			sAccounts.remove(platformName);
		} else {
			sAccounts.put(platformName, new HashMap<String, Object>(userInfo));
		}
	}

	/** 最后一次分享到该平台的参数，没有时为 null(测试用) */
	public static synchronized Platform.ShareParams getLastShareParams(String platformName) {
		return sLastShares.get(platformName);
	}

	static synchronized HashMap<String, Object> getAccount(String platformName) {
		return sAccounts.get(platformName);
	}

	static synchronized void recordShare(String platformName, Platform.ShareParams params) {
		sLastShares.put(platformName, params);
	}
}
