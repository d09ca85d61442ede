/*
 * Keeps decoded bitmaps in an in-memory LRU map sized in KB, and keeps raw bytes as files named by
 * the MD5 of their key. ImageLoader adds fresh bitmaps to memory and reads disk files back through
 * ImageDecoder with subsampling. getInstance places the cache in a retained, UI-less fragment
 * keyed by the params tag, so loaders using the same tag share one instance across activity
 * re-creation.
 */
package com.jalvilix.yueyoo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 图片缓存：内存缓存（LruCache）加磁盘缓存（context.getCacheDir()/目录名 下的文件，文件名为key的MD5）。
 * 缓存对象放在RetainFragment里，配置变化（如旋转屏幕）后还能用。
 */
public class ImageCache {

	private static final String TAG = "ImageCache";
	/**
	 * Memory sizes are counted in KB throughout, so 1024 * 5 here means 5 MB, matching the KB
	 * units that sizeOf returns.
	 */
	private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 5; // 5MB，单位KB

	private final LruCache<String, Bitmap> mMemoryCache;
	private final File mDiskCacheDir;

	public ImageCache(ImageCacheParams cacheParams) {
		mDiskCacheDir = cacheParams.diskCacheDir;
		// The LruCache limit is the params size in KB, and sizeOf reports each bitmap in KB. For
		// example, a 100x100 ARGB_8888 bitmap is 40000 bytes, or 39 KB. The floor of 1 makes every
		// entry count against the limit.
		mMemoryCache = new LruCache<String, Bitmap>(cacheParams.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// 以KB计，至少为1
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
	}

	/** 取cacheParams.tag对应RetainFragment里的缓存，没有就新建并保存 */
	public static ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams cacheParams) {
		// The first caller for a tag creates the cache from its params. Later callers with the
		// same tag get the existing instance, and their params are ignored.
		final RetainFragment retainFragment = findOrCreateRetainFragment(fragmentManager, cacheParams.tag);
		ImageCache imageCache = (ImageCache) retainFragment.getObject();
		if (imageCache == null) {
			imageCache = new ImageCache(cacheParams);
			retainFragment.setObject(imageCache);
		}
		return imageCache;
	}

	/** 初始化磁盘缓存（建目录），在后台线程调用 */
	public void initDiskCache() {
		if (!mDiskCacheDir.exists()) {
			mDiskCacheDir.mkdirs();
		}
	}

	/** 放入内存缓存 */
	public void addBitmapToCache(String data, Bitmap bitmap) {
		if (data == null || bitmap == null) {
			return;
		}
		mMemoryCache.put(data, bitmap);
	}

	/** 从内存缓存取，没有返回null */
	public Bitmap getBitmapFromMemCache(String data) {
		if (data == null) {
			return null;
		}
		return mMemoryCache.get(data);
	}

	/** 把流的内容存为data的磁盘缓存文件，成功返回true；流不关闭 */
	public boolean addBitmapToDiskCache(String data, InputStream in) {
		if (data == null || in == null) {
			return false;
		}
		// The directory is created on demand here, so a write works even if the background init
		// started by ImageLoader has not run yet.
		initDiskCache();
		File tmp = null;
		OutputStream out = null;
		try {
			// 先写临时文件再改名，读的线程不会读到写了一半的文件
			tmp = File.createTempFile("download", ".tmp", mDiskCacheDir);
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8 * 1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			out = null;
			// If the rename fails, control falls through to return false and the finally block
			// deletes the temp file. On success, tmp is cleared so the finished cache file is
			// kept.
			if (tmp.renameTo(getDiskCacheFile(data))) {
				tmp = null;
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (tmp != null) {
				tmp.delete();
			}
		}
		return false;
	}

	/** 从磁盘缓存按目标宽高采样解码，没有或解码失败返回null */
	public Bitmap getBitmapFromDiskCache(String data, int reqWidth, int reqHeight) {
		if (data == null) {
			return null;
		}
		final File file = getDiskCacheFile(data);
		if (!file.exists()) {
			return null;
		}
		Bitmap bitmap = ImageDecoder.decodeSampledBitmapFromFile(file.getPath(), reqWidth, reqHeight);
		if (bitmap == null) {
			// 坏文件删掉，下次重新下载
			file.delete();
		}
		return bitmap;
	}

	/** 清空内存缓存和磁盘缓存 */
	public void clearCache() {
		mMemoryCache.evictAll();
		File[] files = mDiskCacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	private File getDiskCacheFile(String data) {
		return new File(mDiskCacheDir, hashKeyForDisk(data));
	}

	/** key的MD5（十六进制）作文件名 */
	private static String hashKeyForDisk(String key) {
		try {
			final MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff makes each byte non-negative, so every byte gives exactly two
				// hex digits and the name is always 32 characters long.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// If MD5 or UTF-8 is unavailable, the decimal hashCode of the key is used as the file
			// name instead.
			return String.valueOf(key.hashCode());
		} catch (IOException e) {
			return String.valueOf(key.hashCode());
		}
	}

	/**
	 * 按tag找RetainFragment，没有就新建并加到fragmentManager；fragmentManager为null时返回一个未添加的新实例。
	 */
	public static RetainFragment findOrCreateRetainFragment(FragmentManager fragmentManager, String tag) {
		if (fragmentManager == null) {
			return new RetainFragment();
		}
		RetainFragment retainFragment = (RetainFragment) fragmentManager.findFragmentByTag(tag);
		if (retainFragment == null) {
			retainFragment = new RetainFragment();
			// Fragment transactions run asynchronously, so findFragmentByTag may not see this
			// fragment until the transaction is executed. The caller still receives this instance
			// directly.
			fragmentManager.beginTransaction().add(retainFragment, tag).commitAllowingStateLoss();
		}
		return retainFragment;
	}

	/**
	 * 缓存参数：磁盘缓存目录、内存缓存大小和RetainFragment的tag。
	 */
	public static class ImageCacheParams {
		public String tag;
		private File diskCacheDir;
		private int memCacheSize = DEFAULT_MEM_CACHE_SIZE;

		/** 磁盘缓存放在 context.getCacheDir()/diskCacheDirectoryName */
		public ImageCacheParams(Context context, String diskCacheDirectoryName) {
			diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
			// The default tag comes from the directory name, so params built for the same
			// directory share one retained cache unless setTag changes the tag.
			tag = TAG + "_" + diskCacheDirectoryName;
		}

		/** 内存缓存占应用最大内存的比例（如0.1f） */
		public void setMemCacheSizePercent(float percent) {
			// maxMemory is in bytes, so the result is in KB. For example, 0.1 of a 64 MB heap is
			// 67108864 * 0.1 / 1024, which rounds to 6554 KB.
			memCacheSize = Math.max(1, Math.round(percent * Runtime.getRuntime().maxMemory() / 1024));
		}

		public void setTag(String tag) {
			this.tag = tag;
		}
	}

	/**
	 * 不显示界面、配置变化时保留的Fragment，用来保存缓存对象。
	 */
	public static class RetainFragment extends Fragment {
		private Object mObject;

		public RetainFragment() {
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// 嵌套的Fragment不能保留
			if (getParentFragment() == null) {
				setRetainInstance(true);
			}
		}

		public void setObject(Object object) {
			mObject = object;
		}

		public Object getObject() {
			return mObject;
		}
	}
}
