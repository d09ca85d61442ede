package com.jalvilix.yueyoo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MShow;
import com.jalvilix.yueyoo.utils.DateUtils;
import com.jalvilix.yueyoo.utils.FileImageLoader;
import com.jalvilix.yueyoo.utils.ImageCache;
import com.jalvilix.yueyoo.utils.RoundCornerImageLoader;
import com.jalvilix.yueyoo.utils.SystemUtils;
import com.jalvilix.yueyoo.utils.WebImageLoader;
import com.jalvilix.yueyoo.widget.RecyclingImageView;

import java.util.ArrayList;
import java.util.Date;

public class ShowListAdapter extends BaseAdapter {
	private static final String THUMB_IMAGE_CACHE_DIR = "thumb";
	private static final String PORTRAIT_IMAGE_CACHE_DIR = "portrait";
	private static final String PHOTO_IMAGE_CACHE_DIR = "photo";

	private Context mContext;
	private ArrayList<MShow> mShowList;
	private WebImageLoader mThumbImageLoader;
	private RoundCornerImageLoader mPortraitImageLoader;
	private FileImageLoader mPhotoImageLoader;
	/**
	 * Current upload state, one of the STATUS_* constants; it only affects rows whose cover is a
	 * local file.
	 */
	private int mStatus;
	/**
	 * Position of the entry being uploaded; it is compared with the row position only while
	 * mStatus is STATUS_UPLOADING.
	 */
	private int mCurUpload;

	public static final int STATUS_NORMAL = 0;
	public static final int STATUS_UPLOADING = 1;
	public static final int STATUS_WAIT = 2;
	public static final int STATUS_WAIT_WIFI = 3;

	public ShowListAdapter(Context context, ArrayList<MShow> showList) {
		this.mContext = context;
		this.mShowList = showList;
		mStatus = STATUS_NORMAL;

		// 定义封面图像
		ImageCache.ImageCacheParams thumbCacheParams = new ImageCache.ImageCacheParams(
				context, THUMB_IMAGE_CACHE_DIR);
		thumbCacheParams.setMemCacheSizePercent(0.15f); // Set memory cache to
														// 15% of mem class
		thumbCacheParams.setTag("show_list_adapter_thumb");
		// The thumbnail loader targets the screen width by 180dp and shows empty_photo while
		// loading.
		mThumbImageLoader = (WebImageLoader) MApplication.getLoader(context,
				WebImageLoader.class, thumbCacheParams,
				SystemUtils.getScreenWidth(context),
				SystemUtils.dip2px(context, 180));
		mThumbImageLoader.setLoadingImage(R.drawable.empty_photo);

		// 定义用户头像
		ImageCache.ImageCacheParams portraitCacheParams = new ImageCache.ImageCacheParams(
				context, PORTRAIT_IMAGE_CACHE_DIR);
		portraitCacheParams.setMemCacheSizePercent(0.05f); // Set memory cache
															// to 5% of mem
															// class
		portraitCacheParams.setTag("show_list_adapter_portrait");
		// The portrait loader targets a 50dp square, shows bg_user_head while loading, and uses a
		// corner radius of 0.5f.
		mPortraitImageLoader = (RoundCornerImageLoader) MApplication
				.getLoader(context, RoundCornerImageLoader.class,
						portraitCacheParams, SystemUtils.dip2px(context, 50),
						SystemUtils.dip2px(context, 50));
		mPortraitImageLoader.setLoadingImage(R.drawable.bg_user_head);
		mPortraitImageLoader.setCornerRadius(0.5f);

		// 定义临时文件夹图像
		ImageCache.ImageCacheParams photoCacheParams = new ImageCache.ImageCacheParams(
				context, PHOTO_IMAGE_CACHE_DIR);
		photoCacheParams.setMemCacheSizePercent(0.15f); // Set memory cache to
														// 15% of mem class
		photoCacheParams.setTag("show_list_adapter_photo");
		// The local-file loader uses the same target size as the thumbnail loader, screen width by
		// 180dp.
		mPhotoImageLoader = (FileImageLoader) MApplication.getLoader(context,
				FileImageLoader.class, photoCacheParams,
				SystemUtils.getScreenWidth(context),
				SystemUtils.dip2px(context, 180));
	}

	@Override
	public int getCount() {
		return mShowList.size();
	}

	@Override
	public Object getItem(int position) {
		return mShowList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated once and its views are cached in a ViewHolder; recycled rows reuse
		// the holder, so each branch below sets both the image and the upload label's visibility.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_show, null);
			holder = new ViewHolder();
			holder.description_txt = (TextView) convertView
					.findViewById(R.id.description_txt);
			holder.description_time = (TextView) convertView
					.findViewById(R.id.description_time);
			holder.category = (TextView) convertView
					.findViewById(R.id.category);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.aliases = (TextView) convertView.findViewById(R.id.aliases);
			holder.lifeImage = (RecyclingImageView) convertView
					.findViewById(R.id.life_img);
			holder.head_portrait = (RecyclingImageView) convertView
					.findViewById(R.id.head_portrait);
			holder.uploading = (TextView) convertView
					.findViewById(R.id.photo_uploading);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MShow show = mShowList.get(position);
		String address = show.getAddress();
		// An empty address is made INVISIBLE, not GONE, so the row keeps its layout; otherwise
		// spaces are removed, so "a b" shows "ab".
		if (TextUtils.isEmpty(address)) {
			holder.address.setVisibility(View.INVISIBLE);
		} else {
			holder.address.setVisibility(View.VISIBLE);
			holder.address.setText(address.replace(" ", ""));
		}
		holder.category.setText(show.getWay());
		holder.aliases.setText(show.getNickName());
		holder.description_txt.setText(show.getTitle());
		Date date = show.getCreateTime();
		// Keeps the first ten characters of the formatted date and turns each '-' into '/', so a
		// yyyy-MM-dd prefix shows as yyyy/MM/dd.
		String createTime = (DateUtils.dateToString(date)).substring(0, 10)
				.replace("-", "/");
		holder.description_time.setText(createTime + " "
				+ DateUtils.calculatePastTime(show.getCreateTime()));

		// 加载生活图像和相关图像
		String coverUrl = show.getCoverUrl();
		if (TextUtils.isEmpty(coverUrl)) {
			holder.lifeImage.setImageResource(R.drawable.empty_photo);
			holder.uploading.setVisibility(View.GONE);
		} else if (coverUrl.equals(MShow.EMPTY_COVER_URL)) {
			mThumbImageLoader.loadImage(coverUrl, holder.lifeImage);
			holder.uploading.setVisibility(View.GONE);
		} else if (coverUrl.startsWith("http://")) {
			mThumbImageLoader.loadImage(
					coverUrl.replace("-a_list", "-a_detail"), holder.lifeImage);
			holder.uploading.setVisibility(View.GONE);
		} else {
			// A local cover is loaded from the file and the upload label is shown.
			mPhotoImageLoader.loadImage(coverUrl, holder.lifeImage);
			holder.uploading.setVisibility(View.VISIBLE);
			// Waiting for Wi-Fi takes priority over all else; otherwise only the row at mCurUpload
			// reads "uploading" while uploading. For example, with STATUS_UPLOADING and mCurUpload
			// 2, row 2 shows uploading and other local rows show wait_upload.
			if (mStatus == STATUS_WAIT_WIFI) {
				holder.uploading.setText(R.string.wait_wifi);
			} else if (mStatus == STATUS_UPLOADING
					&& position == mCurUpload) {
				holder.uploading.setText(R.string.uploading);
			} else {
				holder.uploading.setText(R.string.wait_upload);
			}
		}

		// The portrait is loaded on every bind, whatever branch the cover took.
		mPortraitImageLoader.loadImage(show.getUserPic(), holder.head_portrait);

		return convertView;
	}

	public int getStatus() {
		return mStatus;
	}

	/**
	 * Only stores the value; the rows keep their label until they are rebound.
	 */
	public void setStatus(int status) {
		mStatus = status;
	}

	public int getCurUpload() {
		return mCurUpload;
	}

	/**
	 * Only stores the position; it takes effect on the next bind, and only while mStatus is
	 * STATUS_UPLOADING.
	 */
	public void setCurUpload(int curUpload) {
		mCurUpload = curUpload;
	}

	/**
	 * 控制是否加载网络图片
	 * 
	 * @param paused
	 */
	public void setLoadPaused(boolean paused) {
		// 若暂停加载则停止后台任务并不在主线程中加载bitmap
		if (paused) {
			// All three loaders are paused or resumed together, so none of them keeps decoding
			// while the others wait.
			mThumbImageLoader.setPauseWork(true);
			mPortraitImageLoader.setPauseWork(true);
			mPhotoImageLoader.setPauseWork(true);
		} else {
			mThumbImageLoader.setPauseWork(false);
			mPortraitImageLoader.setPauseWork(false);
			mPhotoImageLoader.setPauseWork(false);
		}
	}

	/**
	 * 是否终止加载图像
	 * 
	 * @param enable
	 */
	public void setLoadEnabled(boolean enable) {
		// The flag is inverted: disabling loading sets setExitTasksEarly(true) on each of the
		// three loaders, and enabling it sets false.
		if (enable) {
			mThumbImageLoader.setExitTasksEarly(false);
			mPortraitImageLoader.setExitTasksEarly(false);
			mPhotoImageLoader.setExitTasksEarly(false);
		} else {
			mThumbImageLoader.setExitTasksEarly(true);
			mPortraitImageLoader.setExitTasksEarly(true);
			mPhotoImageLoader.setExitTasksEarly(true);
		}
	}

	// 控件内部类
	class ViewHolder {
		public TextView description_txt;
		public TextView description_time;
		public TextView category;
		public TextView address;
		public TextView aliases;
		public RecyclingImageView head_portrait;
		public RecyclingImageView lifeImage;
		public TextView uploading;
	}

}
