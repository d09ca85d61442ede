/** Stand-in for the ShareSDK library: a sign-in/share platform answering from the account placed on ShareSDK. */
package cn.sharesdk.framework;

import java.util.HashMap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 第三方平台。授权和获取用户信息用 ShareSDK.placeAccount 放入的帐号回答，
 * 没有帐号时回调 onCancel；分享记录参数并回调 onComplete
 */
public abstract class Platform {
	/** 授权 */
	public static final int ACTION_AUTHORIZE = 1;
	/** 获取用户信息 */
	public static final int ACTION_SHOW_USER = 2;
	/** 分享 */
	public static final int ACTION_SHARE = 3;

	/** 分享参数 */
	public static class ShareParams {
		public String text;
		public String imageUrl;
		public String imagePath;
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private PlatformActionListener mListener;

	protected Platform(Context context) {
	}

	/** 平台名，如 QZone.NAME */
	public abstract String getName();

	/** 平台编号：QZone 为 1，新浪微博为 2 */
	public abstract int getId();

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	/** 是否用客户端单点登录(本替身无区别) */
	public void SSOSetting(boolean disable) {
	}

	/** 是否已授权(放入了帐号) */
	public boolean isValid() {
		return ShareSDK.getAccount(getName()) != null;
	}

	/** 授权，成功时 res 为帐号信息 */
	public void authorize() {
		answerWithAccount(ACTION_AUTHORIZE);
	}

	/** 获取用户信息，account 为 null 时为当前帐号 */
	public void showUser(String account) {
		// The account argument is ignored here, whereas ShareSDK itself fetches the named user
		// when account is not null.
		answerWithAccount(ACTION_SHOW_USER);
	}

	/** 分享：记录参数并回调 onComplete */
	public void share(ShareParams params) {
		ShareSDK.recordShare(getName(), params);
		answer(ACTION_SHARE, new HashMap<String, Object>());
	}

	/** 取消授权，忘记帐号 */
	public void removeAccount() {
		ShareSDK.placeAccount(getName(), null);
	}

	private void answerWithAccount(int action) {
		HashMap<String, Object> info = ShareSDK.getAccount(getName());
		answer(action, info == null ? null : new HashMap<String, Object>(info));
	}

	/** res 为 null 时回调 onCancel */
	private void answer(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener listener = mListener;
		if (listener == null) {
			return;
		}
		// Listeners run on the main thread here, whereas ShareSDK calls them from a worker thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (res == null) {
					listener.onCancel(Platform.this, action);
				} else {
					listener.onComplete(Platform.this, action, res);
				}
			}
		});
	}
}
