/** Stand-in for the Baidu mobstat analytics SDK: every call does nothing. */
package com.baidu.mobstat;

import android.content.Context;

/**
 * 统计服务(不统计)
 */
public class StatService {

	private StatService() {
	}

	/** 记录事件 */
	public static void onEvent(Context context, String eventId, String label) {
	}
}
