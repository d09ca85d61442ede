/*
 * Base for main-screen fragments. While resumed, it registers four receivers for new and synced
 * messages and notices. Each receiver refreshes the menu fragment, switches the left icon to the
 * "new" badge, plays the app ringtone and aborts the broadcast. onResume also wires the left
 * button to toggle MainActivity's menu and picks the icon from the message and notice counts, and
 * onPause unregisters the receivers. Subclasses set mTitleBar or mLeftImage while creating their
 * view, before onResume; when both are set, mTitleBar takes precedence.
 */
package com.jalvilix.yueyoo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.MainActivity;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.broadcast.NewMessageBroadcastReceiver;
import com.jalvilix.yueyoo.broadcast.NewNoticeBroadcastReceiver;
import com.jalvilix.yueyoo.broadcast.SyncMessageBroadcastReceiver;
import com.jalvilix.yueyoo.broadcast.SyncNoticeBroadcastReceiver;
import com.jalvilix.yueyoo.widget.TitleBar;

public abstract class ToggleFragment extends BaseFragment {
	protected TitleBar mTitleBar;
	protected ImageView mLeftImage;
	/**
	 * When false, onResume neither wires the left button nor sets its icon, but showNew still
	 * switches the icon when a broadcast arrives.
	 */
	protected boolean mIsShowLeft = true;
	protected ToggleNewMessageBroadcastReceiver mNewMsgReceiver;
	protected ToggleSyncMessageBroadcastReceiver mSyncMsgReceiver;
	protected ToggleNewNoticeBroadcastReceiver mNewNoticeReceiver;
	protected ToggleSyncNoticeBroadcastReceiver mSyncNoticeReceiver;

	/**
	 * Fetched once in the constructor and played for each broadcast handled by showNew.
	 */
	protected Ringtone mRingtone;

	public ToggleFragment() {
		mRingtone = MApplication.getRingtone();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The receivers are created anew in each onResume, so subclasses must call super in both
		// onResume and onPause to keep registration paired.
		getActivity().unregisterReceiver(mNewMsgReceiver);
		getActivity().unregisterReceiver(mSyncMsgReceiver);
		getActivity().unregisterReceiver(mNewNoticeReceiver);
		getActivity().unregisterReceiver(mSyncNoticeReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		registerNewMsgReceiver();
		registerSyncMsgReceiver();
		registerNewNoticeReceiver();
		registerSyncNoticeReceiver();
		Activity activity = getActivity();
		// The menu is refreshed on resume so its counts match the current message and notice
		// state.
		if (activity != null && activity instanceof MainActivity) {
			Fragment menuFragment = ((MainActivity) activity).getMenuFragment();
			if (menuFragment != null
					&& menuFragment instanceof MainMenuFragment) {
				((MainMenuFragment) menuFragment).refresh();
			}
		}
		// Only one target is wired: the title bar if present, otherwise mLeftImage. A message or
		// notice count above zero selects the "new" variant of the icon.
		if (mIsShowLeft) {
			if (mTitleBar != null) {
				mTitleBar.setOnLeftClickListener(onLeftClickListener);
			} else if (mLeftImage != null) {
				mLeftImage.setOnClickListener(onClickListener);
			}
			if (MApplication.getMessageCount() > 0
					|| MApplication.getNoticeCount() > 0) {
				if (mTitleBar != null) {
					mTitleBar.setLeftImage(getActivity().getResources()
							.getDrawable(R.drawable.more_new));
				} else if (mLeftImage != null) {
					mLeftImage.setImageResource(R.drawable.msg_new);
				}
			} else {
				if (mTitleBar != null) {
					mTitleBar.setLeftImage(getActivity().getResources()
							.getDrawable(R.drawable.more));
				} else if (mLeftImage != null) {
					mLeftImage.setImageResource(R.drawable.msg);
				}
			}
		}
	}

	protected TitleBar.OnLeftClickListener onLeftClickListener = new TitleBar.OnLeftClickListener() {

		@Override
		public void OnLeftClick(View view) {
			toggle();
		}
	};

	protected View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			toggle();
		}
	};

	/**
	 * Does nothing unless the fragment is attached to MainActivity.
	 */
	protected void toggle() {
		if (getActivity() != null && getActivity() instanceof MainActivity) {
			MainActivity activity = (MainActivity) getActivity();
			activity.toggle();
		}

	}

	/**
	 * A new receiver is made on every call. Priority 999 places it ahead of lower-priority
	 * receivers of the same action in an ordered broadcast.
	 */
	protected void registerNewMsgReceiver() {
		mNewMsgReceiver = new ToggleNewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.jalvilix.yueyoo.broadcast."
				+ "NewMessageBroadcastReceiver");
		intentFilter.setPriority(999);
		getActivity().registerReceiver(mNewMsgReceiver, intentFilter);
	}

	protected void registerSyncMsgReceiver() {
		mSyncMsgReceiver = new ToggleSyncMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.jalvilix.yueyoo.broadcast."
				+ "SyncMessageBroadcastReceiver");
		intentFilter.setPriority(999);
		getActivity().registerReceiver(mSyncMsgReceiver, intentFilter);
	}

	protected void registerNewNoticeReceiver() {
		mNewNoticeReceiver = new ToggleNewNoticeBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.jalvilix.yueyoo.broadcast."
				+ "NewNoticeBroadcastReceiver");
		intentFilter.setPriority(999);
		getActivity().registerReceiver(mNewNoticeReceiver, intentFilter);
	}

	protected void registerSyncNoticeReceiver() {
		mSyncNoticeReceiver = new ToggleSyncNoticeBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.jalvilix.yueyoo.broadcast."
				+ "SyncNoticeBroadcastReceiver");
		intentFilter.setPriority(999);
		getActivity().registerReceiver(mSyncNoticeReceiver, intentFilter);
	}

	/**
	 * Override hooks for subclasses; by default, all four kinds of event get the same showNew
	 * handling.
	 */
	protected void handleNewMessage(Context context, Intent intent) {
		showNew(context, intent);
	}

	protected void handleNewNotice(Context context, Intent intent) {
		showNew(context, intent);
	}

	protected void handleSyncMessage(Context context, Intent intent) {
		showNew(context, intent);
	}

	protected void handleSyncNotice(Context context, Intent intent) {
		showNew(context, intent);
	}

	/**
	 * Unlike onResume, this sets more_new on mLeftImage, not msg_new, and it does not check
	 * mIsShowLeft.
	 */
	private void showNew(Context context, Intent intent) {
		Activity activity = getActivity();
		if (activity != null && activity instanceof MainActivity) {
			Fragment menuFragment = ((MainActivity) activity).getMenuFragment();
			if (menuFragment != null
					&& menuFragment instanceof MainMenuFragment) {
				((MainMenuFragment) menuFragment).refresh();
			}
		}
		if (mTitleBar != null) {
			mTitleBar.setLeftImage(context.getResources().getDrawable(
					R.drawable.more_new));
		} else if (mLeftImage != null) {
			mLeftImage.setImageResource(R.drawable.more_new);
		}
		mRingtone.play();
	}

	protected class ToggleNewMessageBroadcastReceiver extends
			NewMessageBroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			handleNewMessage(context, intent);
			// For an ordered broadcast, aborting stops lower-priority receivers of the same
			// action, so a resumed fragment consumes the event.
			this.abortBroadcast();
		}
	}

	protected class ToggleSyncMessageBroadcastReceiver extends
			SyncMessageBroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			handleSyncMessage(context, intent);
			this.abortBroadcast();
		}
	}

	protected class ToggleNewNoticeBroadcastReceiver extends
			NewNoticeBroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			handleNewNotice(context, intent);
			this.abortBroadcast();
		}
	}

	protected class ToggleSyncNoticeBroadcastReceiver extends
			SyncNoticeBroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			handleSyncNotice(context, intent);
			this.abortBroadcast();
		}
	}
}
