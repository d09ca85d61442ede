/** Stand-in for the WeChat open SDK: creates an IWXAPI that records the last sendReq and answers true. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * 创建微信接口；记录最后发送的请求(测试可读)
 */
public class WXAPIFactory {
	private static SendMessageToWX.Req sLastReq;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		// Nothing reaches WeChat: both calls answer true, and sendReq only records req.
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				synchronized (WXAPIFactory.class) {
					sLastReq = req;
				}
				return true;
			}
		};
	}

	/** 最后发送的请求，没有时为 null */
	public static synchronized SendMessageToWX.Req getLastReq() {
		return sLastReq;
	}
}
