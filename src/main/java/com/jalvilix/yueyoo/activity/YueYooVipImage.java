/*
 * Shows one image full screen in a zoomable view. The image address is a fixed prefix followed by
 * the "url" extra from the launching intent. Two cache-backed loaders are created in initView and
 * sized to the screen, and onPause and onResume switch them between early exit and normal work.
 * The pager adapter always reports one page, whose ZoomImageView is filled through the thumb
 * loader. A page change resets the zoom of the view whose id equals the starting position.
 */
package com.jalvilix.yueyoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.FileImageLoader;
import com.jalvilix.yueyoo.utils.ImageCache;
import com.jalvilix.yueyoo.utils.SystemUtils;
import com.jalvilix.yueyoo.utils.WebImageLoader;
import com.jalvilix.yueyoo.widget.CustomViewPager;
import com.jalvilix.yueyoo.widget.ZoomImageView;

/**
 * Description 约友图片查看
 */
public class YueYooVipImage extends BaseActivity implements View.OnClickListener ,ViewPager.OnPageChangeListener,NetHelper.OnResponseListener{

	
    private String url;
    private int mPosition;
    /**
     * Cancelled and cleared in onPause, in the same way as the tags in the other screens.
     */
    private Object netTag;
	private static final String THUMB_IMAGE_CACHE_DIR = "thumb";
	private static final String PHOTO_IMAGE_CACHE_DIR = "photo";

	private WebImageLoader mThumbImageLoader;
	private FileImageLoader mPhotoImageLoader;
		
	private CustomViewPager mViewPager;
	private ImageAdapter mImageAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yueyoo_vip_image);
		findViewId();
		setViewEvent();
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Undoes the early-exit flag set in onPause, so image loads run again after the screen
		// returns.
		mThumbImageLoader.setExitTasksEarly(false);
		mPhotoImageLoader.setExitTasksEarly(false);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		NetHelper.cancel(netTag);
		netTag = null;
		mThumbImageLoader.setExitTasksEarly(true);
		mPhotoImageLoader.setExitTasksEarly(true);
	}
	
	public void findViewId(){
		mViewPager = (CustomViewPager) findViewById(R.id.photo_pager);
	}
	
	public void setViewEvent(){
		 
	}
	
	public void initView(){
	    Intent intent = this.getIntent();
	    // The extra is appended to a fixed prefix. If the extra is missing, getStringExtra returns
	    // null and string concatenation appends the text "null".
	    url ="http://cdn.example/"+intent.getStringExtra("url");
	    // The index defaults to 0. ViewPager clamps setCurrentItem to the page range, so with one
	    // page any index lands on page 0.
	    mPosition = intent.getIntExtra("index", 0);

	    // Thumb Cache
		ImageCache.ImageCacheParams thumbCacheParams = new ImageCache.ImageCacheParams(this, THUMB_IMAGE_CACHE_DIR);
		// Each loader gets 15% of the memory cache and decodes to the screen's width and height.
		thumbCacheParams.setMemCacheSizePercent(0.15f);
		thumbCacheParams.setTag("image_detail_thumb");
		mThumbImageLoader = (WebImageLoader) MApplication.getLoader(this, WebImageLoader.class, thumbCacheParams, 
				SystemUtils.getScreenWidth(this), SystemUtils.getScreenHeight(this));
		
		// Photo Cache
		ImageCache.ImageCacheParams photoCacheParams = new ImageCache.ImageCacheParams(this, PHOTO_IMAGE_CACHE_DIR);
		photoCacheParams.setMemCacheSizePercent(0.15f);
		photoCacheParams.setTag("image_detail_photo");
		// Built with its own "photo" cache directory and tag, so its entries stay separate from
		// the thumb cache.
		mPhotoImageLoader = (FileImageLoader) MApplication.getLoader(this, FileImageLoader.class, photoCacheParams, 
				SystemUtils.getScreenWidth(this), SystemUtils.getScreenHeight(this));
		 
		mImageAdapter = new ImageAdapter();
		mViewPager.setAdapter(mImageAdapter);
		mViewPager.setOnPageChangeListener(this);
		// The adapter and listener are attached before the current item is set, so the pager
		// already has its single page when the position is applied.
		mViewPager.setCurrentItem(mPosition);

	}
	
	@Override
	public void onClick(View v) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		if (mPosition != position) {
			// The previous page is looked up by a view id equal to mPosition. The null check
			// covers the case where no view has that id, and then nothing is reset.
			ZoomImageView imageView = (ZoomImageView) findViewById(mPosition);
			if (imageView != null) {
				imageView.resetDisplay();
			}
		}
	}
	
		
	@Override
	public void OnResponse(Object tag, Object obj) {
	}

	class ImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The pager always has exactly one page, whatever index arrived in the intent.
			return 1;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the ZoomImageView itself, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ZoomImageView imageView = new ZoomImageView(YueYooVipImage.this);
			// MATRIX scaling leaves positioning and scale to the ZoomImageView's own matrix, so
			// zooming can work.
			imageView.setScaleType(ImageView.ScaleType.MATRIX);
			String str = url;
			// Every page loads the same address through the thumb loader, whatever its position.
			mThumbImageLoader.loadImage(str, imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager destroy and rebuild its page whenever the
			// adapter's data changes, instead of keeping the old view.
			return POSITION_NONE;
		}
	}

	
	
}
