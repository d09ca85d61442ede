/*
 * A holder that cannot be instantiated; it exists only to host the page-switch callback interface.
 */
package com.jalvilix.yueyoo.widget;

import android.view.View;

/**
 * 只保留FlowIndicator用到的切换监听接口。
 */
public final class ViewFlow {

	private ViewFlow() {
	}

	/** 切换到某一页时回调 */
	public interface ViewSwitchListener {

		void onSwitched(View view, int position);
	}
}
