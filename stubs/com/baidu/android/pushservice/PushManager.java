/** Stand-in for the Baidu push SDK: answers setTags and hands messages on through the app's own push receiver. */
package com.baidu.android.pushservice;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.Intent;

/**
 * 推送客户端。setTags 像推送服务一样用 RECEIVE 广播回复结果；
 * deliver 用 MESSAGE 广播把一条消息交给应用
 */
public class PushManager {
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

	private PushManager() {
	}

	/** 启动推送(本替身无需连接，apiKey 不检查) */
	public static void startWork(Context context, String apiKey) {
	}

	/** 停止推送 */
	public static void stopWork(Context context) {
	}

	/** 设置标签，结果(error_msg 为 0)通过 RECEIVE 广播发给本应用 */
	public static void setTags(Context context, List<String> tags) {
		// Unlike Baidu's push service, no server is asked: a success reply (error_msg 0) listing
		// the tags is broadcast at once.
		String content;
		try {
			content = new JSONObject().put("tags", new JSONArray(tags)).toString();
		} catch (JSONException e) {
			content = "{}";
		}
		Intent intent = new Intent(ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra("method", "method_set_tags");
		intent.putExtra("error_msg", 0);
		intent.putExtra("content", utf8(content));
		context.sendBroadcast(intent);
	}

	/** 像推送服务一样把一条 JSON 消息通过 MESSAGE 广播交给本应用(测试和启动命令用) */
	public static void deliver(Context context, String json) {
		Intent intent = new Intent(ACTION_MESSAGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra("message", utf8(json));
		context.sendBroadcast(intent);
	}

	private static byte[] utf8(String text) {
		try {
			return text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
