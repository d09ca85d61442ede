/** Stand-in for the Baidu map SDK: the click callback of PopupOverlay (the app passes null). */
package com.baidu.mapapi.map;

/**
 * 弹出窗点击回调
 */
public interface PopupClickListener {
	void onClickedPopup(int index);
}
