/** Stand-in for the ShareSDK library: the QZone (QQ) platform, id 1. */
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * QQ 空间
 */
public class QZone extends Platform {
	public static final String NAME = "QZone";

	/** QQ 空间分享参数 */
	public static class ShareParams extends Platform.ShareParams {
		public String title;
		public String titleUrl;
		public String site;
		public String siteUrl;
	}

	public QZone(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public int getId() {
		return 1;
	}
}
