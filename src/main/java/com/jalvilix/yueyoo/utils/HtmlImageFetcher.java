/*
 * Supplies remote images to a list adapter on demand. The first request for a source starts a
 * download thread, and later requests read the map. The result is stored on the main thread before
 * the adapter is told to redraw, so the getter is asked for the image again.
 */
package com.jalvilix.yueyoo.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 列表里Html.ImageGetter要的网络图片：在后台线程取，取到后在主线程存下并通知适配器重绘。
 * 只在主线程调用get。
 */
public class HtmlImageFetcher {

	// 按地址存已取到的图片；值为null表示还在取或没取到
	private final Map<String, Drawable> mDrawables = new HashMap<String, Drawable>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final BaseAdapter mAdapter;

	public HtmlImageFetcher(BaseAdapter adapter) {
		mAdapter = adapter;
	}

	/** 已取到的图片；第一次要时开始在后台取，取到之前和取不到时返回null */
	public Drawable get(final String source, final URL url) {
		if (mDrawables.containsKey(source)) {
			return mDrawables.get(source);
		}
		// Storing null first marks the source as in flight, so repeated calls during redraws start
		// no second thread. A failed download also leaves null, so it is never fetched again.
		mDrawables.put(source, null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Drawable fetched = null;
				try {
					fetched = Drawable.createFromStream(url.openStream(), ""); // 获取网路图片
				} catch (Exception e) {
					fetched = null;
				}
				final Drawable result = fetched;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mDrawables.put(source, result);
						if (result != null) {
							mAdapter.notifyDataSetChanged();
						}
					}
				});
			}
		}).start();
		return null;
	}
}
