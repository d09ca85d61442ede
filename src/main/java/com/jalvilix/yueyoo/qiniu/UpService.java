package com.jalvilix.yueyoo.qiniu;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 分块上传的两个接口：mkblk（上传一块，得到ctx）和mkfile（按ctx合成文件）。
 * 上传地址来自设置 yueyoo.qiniu.host（默认"http://album.qiniudn.com"）。
 */
public class UpService {

	/** 块大小：4MB */
	public static final int BLOCK_SIZE = 4 * 1024 * 1024;

	private UpTokenClient client;

	public UpService(UpTokenClient client) {
		this.client = client;
	}

	/** 文件分成的块数 */
	public static int blockCount(long fsize) {
		return (int) ((fsize + BLOCK_SIZE - 1) / BLOCK_SIZE);
	}

	private static String host() {
		String host = System.getProperty("yueyoo.qiniu.host", "http://album.qiniudn.com");
		while (host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}
		return host;
	}

	/** 上传一块，成功的响应为 {"ctx":"...","offset":块大小} */
	CallRet makeBlock(byte[] block) {
		return client.callWithBinary(host() + "/mkblk/" + block.length, "application/octet-stream", block);
	}

	/** 用各块的ctx（按块顺序）合成文件，存为key */
	PutFileRet makeFile(String key, long fsize, String[] contexts) {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < contexts.length; i++) {
			if (i > 0) {
				body.append(',');
			}
			body.append(contexts[i]);
		}
		try {
			String encodedKey = Base64.encodeToString(key.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
			return new PutFileRet(client.callWithBinary(host() + "/mkfile/" + fsize + "/key/" + encodedKey,
					"text/plain", body.toString().getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			return new PutFileRet(new CallRet(-1, e));
		}
	}
}
