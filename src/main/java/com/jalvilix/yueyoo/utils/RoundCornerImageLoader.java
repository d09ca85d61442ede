/*
 * Image loader whose cache is a RoundCornerImageCache, so downloaded images come back with rounded
 * corners. setImageCache must run before setCornerRadius; otherwise the instanceof check fails and
 * the radius is silently ignored.
 */
package com.jalvilix.yueyoo.utils;

import android.content.Context;
import android.support.v4.app.FragmentManager;

public class RoundCornerImageLoader extends WebImageLoader {

    public RoundCornerImageLoader(Context mContext) {
        super(mContext);
    }


    @Override
    public void setImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
        mImageCacheParams = cacheParams;
        mImageCache = RoundCornerImageCache.getInstance(fragmentManager, mImageCacheParams);
        new CacheAsyncTask().execute(1);
    }

    public void setCornerRadius(float percent) {
        if (mImageCache instanceof RoundCornerImageCache) {
            RoundCornerImageCache imageCahce = (RoundCornerImageCache) mImageCache;
            imageCahce.setCornerRadius(percent);
        }
    }

}
