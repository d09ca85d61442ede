/** Stand-in for the ShareSDK library: the result callback of a Platform action. */
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * 平台操作结果回调，在主线程调用
 */
public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
