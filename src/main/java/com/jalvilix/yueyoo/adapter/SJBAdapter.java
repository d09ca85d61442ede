/*
 * Binds MTravelDate entries to list rows showing the poster's portrait, a title, the content and a
 * participant count. Tapping a portrait opens UserPageActivity with an MUser built from that
 * entry. The constructor sets up the shared portrait loader. setLoadPaused and setLoadEnabled pass
 * pause and early-exit control through to that loader, for callers that react to scrolling or
 * screen lifecycle.
 */
package com.jalvilix.yueyoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.UserPageActivity;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MTravelDate;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.utils.ImageCache;
import com.jalvilix.yueyoo.utils.RoundCornerImageLoader;
import com.jalvilix.yueyoo.utils.SystemUtils;
import com.jalvilix.yueyoo.widget.RecyclingImageView;

import java.util.ArrayList;

/**
 * @ClassName: SJBAdapter
 * @Description: 约悠适配器
 * 
 */
public class SJBAdapter extends BaseAdapter {
	private static final String PORTRAIT_IMAGE_CACHE_DIR = "portrait";

	private Context mContext;
	private ArrayList<MTravelDate> mTravelDateList;

	// 图像加载器
	private RoundCornerImageLoader mPortraitImageLoader;

	public SJBAdapter(Context context, ArrayList<MTravelDate> travelDateList) {
		this.mContext = context;
		this.mTravelDateList = travelDateList;

		// 定义用户头像加载器
		ImageCache.ImageCacheParams portraitCacheParams = new ImageCache.ImageCacheParams(
				context, PORTRAIT_IMAGE_CACHE_DIR);
		portraitCacheParams.setMemCacheSizePercent(0.05f); // Set memory cache
															// to 5% of mem
															// class
		portraitCacheParams.setTag("travel_date_list_portrait");
		// The loader targets a 70dp square, shows defaultuserpic while loading, and uses a corner
		// radius of 0.1f.
		mPortraitImageLoader = (RoundCornerImageLoader) MApplication
				.getLoader(context, RoundCornerImageLoader.class,
						portraitCacheParams, SystemUtils.dip2px(context, 70),
						SystemUtils.dip2px(context, 70));
		mPortraitImageLoader.setLoadingImage(R.drawable.defaultuserpic);
		mPortraitImageLoader.setCornerRadius(0.1f);
	}

	@Override
	public int getCount() {
		return mTravelDateList.size();
	}

	@Override
	public Object getItem(int position) {
		return mTravelDateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated once and its views are cached in a ViewHolder; recycled rows reuse
		// the holder, so each bind below overwrites every field.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_yueyoo, null);
			holder = new ViewHolder();
			holder.userPic = (RecyclingImageView) convertView
					.findViewById(R.id.img_user);
			holder.title = (TextView) convertView.findViewById(R.id.txt_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.txt_content);
			holder.jionCount = (TextView) convertView
					.findViewById(R.id.txt_jion);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MTravelDate mtd = mTravelDateList.get(position);
		// The portrait is loaded on every bind because a recycled row may still hold another
		// entry's image.
		mPortraitImageLoader.loadImage(mtd.getUserPic(), holder.userPic);
		holder.title.setText(mtd.getTitle());
		holder.content.setText(mtd.getContent());
		// A join count of 5 shows as "5人参加".
		holder.jionCount.setText(mtd.getJoinCount() + "人参加");
		holder.userPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The MUser passed on carries only id, nickname and picture from this entry;
				// putExtra accepting it means MUser is Serializable or Parcelable.
				MUser user = new MUser();
				user.setId(mtd.getUserID());
				user.setUserName(mtd.getNickName());
				user.setUserPic(mtd.getUserPic());

				Intent intent = new Intent();
				intent.setClass(mContext, UserPageActivity.class);
				intent.putExtra("user", user);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * The flag is passed straight to setPauseWork, with true pausing the loader's work.
	 */
	public void setLoadPaused(boolean paused) {
		if (paused)
			mPortraitImageLoader.setPauseWork(true);
		else
			mPortraitImageLoader.setPauseWork(false);
	}

	/**
	 * The flag is inverted here: disabling loading sets setExitTasksEarly(true), and enabling it
	 * sets false.
	 */
	public void setLoadEnabled(boolean enable) {
		if (enable) {
			mPortraitImageLoader.setExitTasksEarly(false);
		} else {
			mPortraitImageLoader.setExitTasksEarly(true);
		}
	}

	private class ViewHolder {
		public RecyclingImageView userPic;
		public TextView title;
		public TextView content;
		public TextView jionCount;
	}
}
