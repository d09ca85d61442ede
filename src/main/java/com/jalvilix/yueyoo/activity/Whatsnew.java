/*
 * Shows three intro pages in a ViewPager, built in onCreate from the parallel TITLES and TEXTS
 * arrays. Only the last page's start button is made visible; it opens LoginActivity and closes
 * this screen. The adapter hands out the same prebuilt page views, adding them to the pager and
 * removing them as it scrolls.
 */
package com.jalvilix.yueyoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalvilix.yueyoo.R;

import java.util.ArrayList;

/**
 * 首次启动的引导页：约游、旅行秀、梦想地三页，最后一页“开始”进入登录
 */
public class Whatsnew extends BaseActivity {

	private static final String[] TITLES = { "约游", "旅行秀", "梦想地" };
	/**
	 * Must hold as many entries as TITLES, since the loop indexes both with the same i.
	 */
	private static final String[] TEXTS = {
			"发布你的旅行计划，\n约上志同道合的伙伴一起出发",
			"用照片记录旅途，\n随时分享你的旅行秀",
			"收藏想去的梦想地，\n看看附近的景点和游伴" };

	private ViewPager mViewPager;
	private ArrayList<View> mPages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whatsnew);

		mPages = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < TITLES.length; i++) {
			// Inflated without a parent, because the pager attaches each page itself in
			// instantiateItem.
			View page = inflater.inflate(R.layout.item_whatsnew_page, null);
			((TextView) page.findViewById(R.id.whatsnew_title)).setText(TITLES[i]);
			((TextView) page.findViewById(R.id.whatsnew_text)).setText(TEXTS[i]);
			mPages.add(page);
		}

		// 最后一页显示“开始”按钮
		Button startBtn = (Button) mPages.get(mPages.size() - 1).findViewById(R.id.whatsnew_start);
		startBtn.setVisibility(View.VISIBLE);
		startBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Whatsnew.this, LoginActivity.class);
				startActivity(intent);
				// Finishing keeps back navigation from returning to the intro.
				finish();
			}
		});

		mViewPager = (ViewPager) findViewById(R.id.whatsnew_pager);
		mViewPager.setAdapter(new GuidePagerAdapter());
	}

	/** 引导页适配器 */
	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page view is also the key object returned by instantiateItem.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = mPages.get(position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
