/** Stand-in for the WeChat open SDK: a web page to share. */
package com.tencent.mm.sdk.openapi;

/**
 * 网页类型的分享内容
 */
public class WXWebpageObject {
	public String webpageUrl;
}
