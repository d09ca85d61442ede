/*
 * Hosts one fragment chosen by the integer "type" extra. The type constants shared with
 * MainActivity, plus a local setting value, map to fragment instances that are placed in the
 * container frame. An unknown type closes the activity at once. On recreation the fragment manager
 * keeps its existing fragment, so none is added twice.
 */
package com.jalvilix.yueyoo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.db.MMessage;
import com.jalvilix.yueyoo.db.MNotification;
import com.jalvilix.yueyoo.fragment.AllCommentFragment;
import com.jalvilix.yueyoo.fragment.AttionFragment;
import com.jalvilix.yueyoo.fragment.ChatFragment;
import com.jalvilix.yueyoo.fragment.CollectFragment;
import com.jalvilix.yueyoo.fragment.DynamicFragment;
import com.jalvilix.yueyoo.fragment.GiftFragment;
import com.jalvilix.yueyoo.fragment.NoticeFragment;
import com.jalvilix.yueyoo.fragment.SettingFragment;

/**
 * 碎片容器界面：按"type"显示私信、评论、礼物、动态、关注、收藏、通知或设置，
 * 标题栏的返回由各碎片自己处理。
 */
public class ActivityContainer extends BaseActivity {

	/** 设置（FragmentMineNew传入） */
	private static final int SETTING_FRAGMENT = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);

		// 重建时碎片已由系统恢复
		if (savedInstanceState != null) {
			return;
		}

		// A missing "type" extra reads as 0. That only yields a fragment if one of the case
		// constants equals 0; otherwise the activity closes.
		Fragment fragment = createFragment(getIntent().getIntExtra("type", 0));
		if (fragment == null) {
			finish();
			return;
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container_frame, fragment).commit();
	}

	/** 根据类型创建碎片，未知类型返回null */
	private Fragment createFragment(int type) {
		switch (type) {
		case MainActivity.CHAT_FRAGMENT:
			// 带私信时直接进入聊天
			MMessage msg = getIntent().getParcelableExtra("msg");
			// The message may be null when the caller passed none; ChatFragment.newInstance
			// receives it as is.
			return ChatFragment.newInstance(msg);
		case MainActivity.COMMENT_FRAGMENT:
			return new AllCommentFragment();
		case MainActivity.GIFT_FRAGMENT:
			return new GiftFragment();
		case MainActivity.DYNAMIC_FRAGMENT:
			return new DynamicFragment();
		case MainActivity.ATTEND_FRAGMENT:
			return new AttionFragment();
		case MainActivity.COLLECT_FRAGMENT:
			return new CollectFragment();
		case MainActivity.NOTIFICATION_FRAGMENT:
			// MainActivity把通知放在"msg"下
			MNotification notice = getIntent().getParcelableExtra("msg");
			return NoticeFragment.newInstance(notice);
		case SETTING_FRAGMENT:
			return new SettingFragment();
		default:
			return null;
		}
	}
}
