/*
 * Hosts one YueSJBFragment whose list kind comes from the "type" extra, defaulting to 3. It closes
 * with a custom exit animation when the fragment reports its back button.
 */
package com.jalvilix.yueyoo.activity;

import android.os.Bundle;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.fragment.YueSJBFragment;

/**
 * 约游世界杯列表：按 "type"(3 世界杯、4 约美女、5 约土豪…)显示 YueSJBFragment
 */
public class yueshijiebei extends BaseActivity implements YueSJBFragment.OnYueSJBItemBackListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yueshijiebei);

		// 重建界面时系统会恢复原来的列表，不再加一个
		if (savedInstanceState == null) {
			YueSJBFragment fragment = new YueSJBFragment();
			Bundle bd = new Bundle();
			bd.putInt("type", getIntent().getIntExtra("type", 3));
			fragment.setArguments(bd);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_container_yueshijiebei, fragment).commit();
		}
	}

	/** 列表的返回按钮：关闭界面 */
	@Override
	public void onYueSJBItemBackClick() {
		finish();
		// Called right after finish, so this close animation replaces the default transition.
		overridePendingTransition(R.anim.activity_close, 0);
	}
}
