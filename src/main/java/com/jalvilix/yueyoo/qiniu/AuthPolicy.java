package com.jalvilix.yueyoo.qiniu;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 上传策略：生成上传凭证 "accessKey:签名:策略"。策略为 {"scope":空间名,"deadline":过期时间（秒）}
 * 的URL安全Base64，签名为用secretKey对它做HMAC-SHA1后的URL安全Base64。
 * 密钥来自设置 yueyoo.qiniu.access.key / yueyoo.qiniu.secret.key（默认""）。
 */
public class AuthPolicy {

	private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

	private String scope;
	private long expires;

	/** scope为空间名，expires为有效时长（秒） */
	public AuthPolicy(String scope, long expires) {
		this.scope = scope;
		this.expires = expires;
	}

	/** 生成上传凭证 */
	public String makeAuthTokenString() throws JSONException, UnsupportedEncodingException,
			NoSuchAlgorithmException, InvalidKeyException {
		final String accessKey = System.getProperty("yueyoo.qiniu.access.key", "");
		final String secretKey = System.getProperty("yueyoo.qiniu.secret.key", "");
		JSONObject policy = new JSONObject();
		policy.put("scope", scope);
		policy.put("deadline", System.currentTimeMillis() / 1000 + expires);
		String encodedPolicy = Base64.encodeToString(policy.toString().getBytes("UTF-8"), BASE64_FLAGS);

		byte[] key = secretKey.getBytes("UTF-8");
		if (key.length == 0) {
			// 空密钥SecretKeySpec不接受；HMAC把密钥补0到块长，所以一个0字节的结果相同
			key = new byte[1];
		}
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key, "HmacSHA1"));
		String sign = Base64.encodeToString(mac.doFinal(encodedPolicy.getBytes("UTF-8")), BASE64_FLAGS);
		return accessKey + ":" + sign + ":" + encodedPolicy;
	}
}
