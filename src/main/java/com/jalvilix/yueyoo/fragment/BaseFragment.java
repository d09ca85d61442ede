package com.jalvilix.yueyoo.fragment;

import android.support.v4.app.Fragment;

import java.lang.reflect.Field;

/**
 * 所有Fragment的基类。
 */
public class BaseFragment extends Fragment {

	/** 分离时丢掉子FragmentManager，碎片再次加入时重建（support-v4 不会自己清掉已销毁的那个） */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
