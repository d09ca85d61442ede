/*
 * Rounds the corners of every bitmap read back from the disk cache, using a radius given as a
 * fraction of the bitmap's width. getInstance returns the cache held by the retain fragment found
 * or created for cacheParams.tag, and builds and stores a new one only when that fragment holds
 * none, so repeated calls with the same tag share one instance.
 */
package com.jalvilix.yueyoo.utils;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;

public class RoundCornerImageCache extends ImageCache {

    private final static String TAG = "RoundCornerImageCache";
    private float mCornerRadius;
    public String tag = TAG;

    public RoundCornerImageCache(ImageCacheParams cacheParams) {
        super(cacheParams);
    }

    public static RoundCornerImageCache getInstance(FragmentManager fragmentManager,
                                                    ImageCache.ImageCacheParams cacheParams) {
        final RetainFragment mRetainFragment = findOrCreateRetainFragment(fragmentManager, cacheParams.tag);
        RoundCornerImageCache imageCache = (RoundCornerImageCache) mRetainFragment.getObject();
        if (imageCache == null) {
            imageCache = new RoundCornerImageCache(cacheParams);
            mRetainFragment.setObject(imageCache);
        }
        return imageCache;
    }

    @Override
    public Bitmap getBitmapFromDiskCache(String data, int reqWidth, int reqHeight) {
        Bitmap bitmap = super.getBitmapFromDiskCache(data, reqWidth, reqHeight);
        if (bitmap != null) {
            // The radius in pixels is the width times the fraction, rounded: a 200-pixel-wide
            // bitmap with 0.1 gives 20, and before setCornerRadius is called the fraction is 0,
            // giving 0.
            int round = Math.round(bitmap.getWidth() * mCornerRadius);
            bitmap = ImageDecoder.createRoundedCornerBitmap(bitmap, round, true, true, true, true);
        }
        return bitmap;
    }

    //Set corner radius as a percent of bitmap width
    public void setCornerRadius(float percent) {
        mCornerRadius = percent;
    }

}
