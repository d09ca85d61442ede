/** Stand-in for the WeChat open SDK: the send-message request. */
package com.tencent.mm.sdk.openapi;

/**
 * 发送消息到微信
 */
public class SendMessageToWX {

	private SendMessageToWX() {
	}

	/** 发送请求 */
	public static class Req {
		/** 发到聊天 */
		public static final int WXSceneSession = 0;
		/** 发到朋友圈 */
		public static final int WXSceneTimeline = 1;

		/** 请求的唯一标识 */
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
