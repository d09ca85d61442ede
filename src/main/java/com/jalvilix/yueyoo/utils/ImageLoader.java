/*
 * Loads images into ImageViews off the main thread, with a memory cache in front. loadImage uses a
 * cache hit directly; otherwise it shows a fresh placeholder and starts a BitmapWorkerTask, which
 * reads the disk cache and then the subclass's processBitmap. Each view has at most one tracked
 * task, and the placeholder's identity ties a view to the request it is waiting for, so late
 * results for a reused view are dropped. setImageCache must be called first for any caching to
 * apply.
 */
package com.jalvilix.yueyoo.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * 图片加载基类：先查内存缓存，没有就在后台线程取图（先读磁盘缓存，再调用子类的processBitmap），
 * 取到后放入内存缓存，并在主线程设置给仍在等这张图的ImageView。
 */
public abstract class ImageLoader {

	private static final int FADE_IN_TIME = 200;
	private static final int MESSAGE_INIT_DISK_CACHE = 1;

	protected ImageCache mImageCache;
	protected ImageCache.ImageCacheParams mImageCacheParams;

	private final Resources mResources;
	private int mLoadingImageResId;
	private int mImageWidth;
	private int mImageHeight;
	private boolean mFadeInBitmap = true;
	/**
	 * This flag is written on the main thread and read by worker threads, which is why it is
	 * volatile.
	 */
	private volatile boolean mExitTasksEarly = false;
	/**
	 * Guarded by mPauseWorkLock; workers wait on that lock while this flag is true.
	 */
	private boolean mPauseWork = false;
	private final Object mPauseWorkLock = new Object();
	// 每个ImageView当前的加载任务（只在主线程访问）
	private final WeakHashMap<ImageView, BitmapWorkerTask> mTasks = new WeakHashMap<ImageView, BitmapWorkerTask>();

	public ImageLoader(Context context) {
		mResources = context.getResources();
	}

	/** 取图：data为网址或文件路径等，返回按reqWidth/reqHeight采样的位图，失败返回null（在后台线程调用） */
	protected abstract Bitmap processBitmap(Object data, int reqWidth, int reqHeight);

	/** 设置缓存（同一tag共用RetainFragment里的缓存），并在后台初始化磁盘缓存 */
	public void setImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		mImageCacheParams = cacheParams;
		mImageCache = ImageCache.getInstance(fragmentManager, mImageCacheParams);
		// Creating the directory touches the disk, so it runs on an AsyncTask rather than on the
		// caller's thread.
		new CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE);
	}

	/** 图片解码的目标宽高（px） */
	public void setImageWidthAndHeight(int width, int height) {
		mImageWidth = width;
		mImageHeight = height;
	}

	/** 加载中显示的图片 */
	public void setLoadingImage(int resId) {
		mLoadingImageResId = resId;
	}

	/** 取到的图是否淡入显示 */
	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	/** 为true时未开始的任务直接结束、不再设置图片（页面onPause时用） */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
		// Clearing the pause wakes any workers blocked in the wait loop, so they can see the exit
		// flag and finish.
		setPauseWork(false);
	}

	/** 为true时后台任务等待（列表滑动时用） */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			if (!mPauseWork) {
				mPauseWorkLock.notifyAll();
			}
		}
	}

	/** 加载图片到imageView；data为空时只显示加载中图片 */
	public void loadImage(String data, ImageView imageView) {
		if (imageView == null) {
			return;
		}
		// mTasks has weak keys, so entries for discarded views disappear without explicit removal.
		final BitmapWorkerTask oldTask = mTasks.get(imageView);
		if (TextUtils.isEmpty(data)) {
			cancelTask(imageView, oldTask);
			imageView.setImageDrawable(createLoadingDrawable());
			return;
		}
		Bitmap bitmap = mImageCache != null ? mImageCache.getBitmapFromMemCache(data) : null;
		if (bitmap != null) {
			cancelTask(imageView, oldTask);
			imageView.setImageBitmap(bitmap);
			return;
		}
		// 同一个图已经在加载
		if (oldTask != null && data.equals(oldTask.mData) && imageView.getDrawable() == oldTask.mLoadingDrawable) {
			return;
		}
		// A repeat request counts as the same only if the view still shows that task's
		// placeholder. If something else was set on the view in the meantime, the old task is
		// cancelled and a new one is started.
		cancelTask(imageView, oldTask);
		final Drawable loadingDrawable = createLoadingDrawable();
		imageView.setImageDrawable(loadingDrawable);
		final BitmapWorkerTask task = new BitmapWorkerTask(data, imageView, loadingDrawable);
		mTasks.put(imageView, task);
		// The thread-pool executor lets several images load in parallel instead of queuing on
		// AsyncTask's serial default executor.
		task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void cancelTask(ImageView imageView, BitmapWorkerTask task) {
		if (task != null) {
			task.cancel(true);
			mTasks.remove(imageView);
		}
	}

	/** 每次新建一个，用来判断ImageView是否还在等这次的结果 */
	private Drawable createLoadingDrawable() {
		if (mLoadingImageResId != 0) {
			return mResources.getDrawable(mLoadingImageResId);
		}
		return new ColorDrawable(Color.TRANSPARENT);
	}

	/**
	 * 后台取图的任务。
	 */
	private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
		private final String mData;
		private final WeakReference<ImageView> mImageViewReference;
		private final Drawable mLoadingDrawable;

		public BitmapWorkerTask(String data, ImageView imageView, Drawable loadingDrawable) {
			mData = data;
			mImageViewReference = new WeakReference<ImageView>(imageView);
			mLoadingDrawable = loadingDrawable;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			synchronized (mPauseWorkLock) {
				// Rechecking isCancelled lets a cancelled task leave without waiting. cancel(true)
				// also interrupts the thread, which ends the wait through InterruptedException and
				// returns null.
				while (mPauseWork && !isCancelled()) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {
						return null;
					}
				}
			}
			if (isCancelled() || mExitTasksEarly) {
				return null;
			}
			Bitmap bitmap = null;
			try {
				if (mImageCache != null) {
					bitmap = mImageCache.getBitmapFromDiskCache(mData, mImageWidth, mImageHeight);
				}
				// The flags are checked again because the disk read may take time; a task
				// cancelled or told to exit in the meantime skips processBitmap.
				if (bitmap == null && !isCancelled() && !mExitTasksEarly) {
					bitmap = processBitmap(mData, mImageWidth, mImageHeight);
				}
			} catch (Exception e) {
				// 取图失败只是不显示，不让应用崩溃
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			// Only the memory cache is filled here; this method never writes the disk cache.
			if (bitmap != null && mImageCache != null) {
				mImageCache.addBitmapToCache(mData, bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			final ImageView imageView = mImageViewReference.get();
			if (imageView == null) {
				return;
			}
			// Removal is skipped when a newer task has already replaced this one for the view, so
			// the newer task stays tracked.
			if (mTasks.get(imageView) == this) {
				mTasks.remove(imageView);
			}
			// ImageView显示的还是本次的加载中图片，才设置结果
			if (bitmap == null || isCancelled() || mExitTasksEarly || imageView.getDrawable() != mLoadingDrawable) {
				return;
			}
			imageView.setImageBitmap(bitmap);
			if (mFadeInBitmap) {
				AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
				fadeIn.setDuration(FADE_IN_TIME);
				imageView.startAnimation(fadeIn);
			}
		}
	}

	/**
	 * 缓存操作任务：execute(1)初始化磁盘缓存。
	 */
	protected class CacheAsyncTask extends AsyncTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object... params) {
			if (mImageCache == null || params.length == 0) {
				return null;
			}
			// params[0] must be an Integer; any code other than MESSAGE_INIT_DISK_CACHE does
			// nothing.
			switch ((Integer) params[0]) {
			case MESSAGE_INIT_DISK_CACHE:
				mImageCache.initDiskCache();
				break;
			default:
				break;
			}
			return null;
		}
	}
}
