/** Stand-in for the ShareSDK library: the Sina Weibo platform, id 2. */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * 新浪微博
 */
public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	/** 新浪微博分享参数 */
	public static class ShareParams extends Platform.ShareParams {
	}

	public SinaWeibo(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public int getId() {
		return 2;
	}
}
