/** Stand-in for the WeChat open SDK: the message of a share request. */
package com.tencent.mm.sdk.openapi;

/**
 * 分享消息：标题、描述、缩略图和内容
 */
public class WXMediaMessage {
	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage() {
	}

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
