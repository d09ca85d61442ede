/** Stand-in for the WeChat open SDK (old com.tencent.mm.sdk.openapi layout): the API handle. */
package com.tencent.mm.sdk.openapi;

/**
 * 微信接口
 */
public interface IWXAPI {
	/** 向微信注册应用 */
	boolean registerApp(String appId);

	/** 发送请求到微信 */
	boolean sendReq(SendMessageToWX.Req req);
}
