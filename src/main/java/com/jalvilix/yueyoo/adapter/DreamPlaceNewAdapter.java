/*
 * Binds a list of MPlace entries to list rows that show name, price, visit count, star rating,
 * either a picture or a short text badge, and a distance from a reference point given to the
 * constructor. The row's image button depends on flag. With 1 it sends an add request, and with 2
 * it sends an update request for the place. Each request returns a tag object that is stored in a
 * field, and OnResponse matches replies to those tags by identity. The navigate button opens a map
 * screen with the place's coordinates. Distances come from the great-circle formula in
 * GetLongDistance, in meters.
 */
package com.jalvilix.yueyoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.DreamplaceMapActivity;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MPlace;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.ImageCache;
import com.jalvilix.yueyoo.utils.RoundCornerImageLoader;
import com.jalvilix.yueyoo.utils.SystemUtils;
import com.jalvilix.yueyoo.widget.RecyclingImageView;

import java.util.ArrayList;

/**
 * @ClassName: DreamPlaceNewAdapter
 * @Description: 周边梦想地适配器
 * 
 */
public class DreamPlaceNewAdapter extends BaseAdapter implements
		NetHelper.OnResponseListener {
	private static final String PORTRAIT_IMAGE_CACHE_DIR = "portrait_place";

	/**
	 * Tag of the pending add request; OnResponse handles a reply only when its tag is this exact
	 * object, then clears it.
	 */
	private Object mADDTAG;
	/**
	 * Tag of the pending flag-2 update request, matched and cleared the same way in OnResponse.
	 */
	private Object mADDGOTAG;
	/**
	 * Position of the row whose flag-2 button was tapped last; it is shared by all rows, so a
	 * second tap before the reply arrives changes which entry the reply marks.
	 */
	private int mSelectIndex = 0;
	/**
	 * Chooses row behaviour: 1 gives the add button, 2 gives the state icon and update button, 3
	 * blanks the price; other values leave the image without a click listener.
	 */
	private int flag;
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<MPlace> mPlaceList;

	// 缓存图像加载器
	private RoundCornerImageLoader mPortraitImageLoader;

	/**
	 * Reference point for distances; it is passed as the second pair to GetLongDistance, so
	 * longtitude goes in the longitude slot and latitude in the latitude slot.
	 */
	double longtitude;
	double latitude;

	public DreamPlaceNewAdapter(Context context, int flag,
			ArrayList<MPlace> placeList, double latitude, double longtitude) {
		ImageCache.ImageCacheParams portraitCacheParams = new ImageCache.ImageCacheParams(
				context, PORTRAIT_IMAGE_CACHE_DIR);
		portraitCacheParams.setMemCacheSizePercent(0.05f); // Set memory cache
															// to 5% of mem
															// class
		portraitCacheParams.setTag("near_by_list_portrait_place");
		// The portrait loader comes from MApplication.getLoader with a 65dp square target, and
		// shows defaultuserpic until a picture arrives.
		mPortraitImageLoader = (RoundCornerImageLoader) MApplication
				.getLoader(context, RoundCornerImageLoader.class,
						portraitCacheParams, SystemUtils.dip2px(context, 65),
						SystemUtils.dip2px(context, 65));
		mPortraitImageLoader.setLoadingImage(R.drawable.defaultuserpic);
		mPortraitImageLoader.setCornerRadius(0.5f);

		// 加载布局
		mInflater = LayoutInflater.from(context);
		// 加载布局标记
		this.flag = flag;
		this.mContext = context;
		this.mPlaceList = placeList;
		this.latitude = latitude;
		this.longtitude = longtitude;
	}

	@Override
	public int getCount() {
		return mPlaceList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPlaceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the list position, not the place's own id.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// A new row is inflated once and its child views are cached in a ViewHolder tag; recycled
		// rows reuse that holder, so every field below must be reset on each bind.
		if (view == null) {
			view = mInflater.inflate(R.layout.item_place_new, null);
			holder = new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.place_name);
			holder.price = (TextView) view.findViewById(R.id.place_price);
			holder.distance = (TextView) view.findViewById(R.id.txt_place_juli);
			holder.placeimg = (RecyclingImageView) view
					.findViewById(R.id.place_pic);
			holder.goCount = (TextView) view.findViewById(R.id.place_go_count);
			holder.img = (ImageView) view.findViewById(R.id.imageview_twoImg);
			holder.daohang = (Button) view.findViewById(R.id.bt_daohang);
			holder.start1 = (ImageView) view.findViewById(R.id.img_place_start1);
			holder.start2 = (ImageView) view.findViewById(R.id.img_place_start2);
			holder.start3 = (ImageView) view.findViewById(R.id.img_place_start3);
			holder.start4 = (ImageView) view.findViewById(R.id.img_place_start4);
			holder.start5 = (ImageView) view.findViewById(R.id.img_place_start5);
			holder.customImg = (TextView) view
					.findViewById(R.id.place_costom_pic);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Keeps the button from taking focus, which in a ListView row would otherwise stop clicks
		// on the row itself.
		holder.daohang.setFocusable(false);
		holder.daohang.setFocusableInTouchMode(false);
		final MPlace place = mPlaceList.get(position);
		// This server-given text stays only when none of the branches below match, for example
		// when the computed distance is 0 because both points are the same.
		holder.distance.setText(place.getDistance() + "千米");

		// 0.1 marks "no coordinates": it is kept when either Jd or Wd is 0, and the row then shows
		// an empty distance.
		double dsitance = 0.1;
		if (place.getJd() != 0 && place.getWd() != 0) {
			dsitance = GetLongDistance(place.getJd(), place.getWd(),
					longtitude, latitude);
		}

		// Example: 2345.7 m shows "2345米"; 25300 m takes the last branch, where the cast happens
		// before the division, so (int)25300/1000 shows "25千米".
		if (dsitance < 10000 && dsitance > 0.1) {
			holder.distance.setText(String.valueOf((int) dsitance) + "米");
		} else if (dsitance == 0.1) {
			holder.distance.setText("");
		} else if (dsitance >= 10000) {
			holder.distance.setText((int) dsitance / 1000 + "千米");
		}

		// 意境图像
		if (place.getPic() == null || place.getPic().equals("")) {
			holder.placeimg.setVisibility(View.GONE);
			holder.customImg.setVisibility(View.VISIBLE);
			holder.customImg
					.setText(place.getPlaceName().length() >= 2 ? place
							.getPlaceName().substring(0, 2) : place
							.getPlaceName().substring(0, 1));
		} else {
			mPortraitImageLoader.loadImage(place.getPic(), holder.placeimg);
			holder.customImg.setVisibility(View.GONE);
			holder.placeimg.setVisibility(View.VISIBLE);
		}
		holder.goCount.setText(place.getGoCount().toString());
		// 去过与梦想去判断
		if (flag == 1) {
			holder.img.setImageResource(R.drawable.addgo);
			holder.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mADDTAG = NetHelper.requestAdddreamPlace(MApplication
							.getUser_2().getId(), place.getId(),
							place.getPlaceName(), place.getGoCount(),
							DreamPlaceNewAdapter.this);
				}
			});
		} else if (flag == 2) {
			// The isGo value "1" shows the isgo icon; any other value shows nogo.
			if (place.getIsGo().equals("1")) {
				holder.img.setImageResource(R.drawable.isgo);
			} else {
				holder.img.setImageResource(R.drawable.nogo);
			}
			holder.img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position is stored before the request so OnResponse can find which entry
					// to mark once the reply comes back.
					mSelectIndex = position;
					mADDGOTAG = NetHelper.requestUpdateIsgo(place.getId(),
							DreamPlaceNewAdapter.this);
				}
			});
		}
		// Drops a trailing ".0" from the price text, so 120.0 shows "￥120" while 120.5 stays
		// "￥120.5".
		holder.price.setText("￥"
				+ place.getPrice().toString().replaceAll("\\.0$", ""));
		holder.name.setText(place.getPlaceName());
		if (flag == 3) {
			holder.price.setText("");
		}
		// All five stars are reset to empty first because the row may be recycled; then the first
		// getStartCount stars are filled, so a count of 3 fills stars 1–3 and leaves 4–5 empty.
		holder.start1.setImageResource(R.drawable.start0);
		holder.start2.setImageResource(R.drawable.start0);
		holder.start3.setImageResource(R.drawable.start0);
		holder.start4.setImageResource(R.drawable.start0);
		holder.start5.setImageResource(R.drawable.start0);

		if (place.getStartCount() >= 1) {
			holder.start1.setImageResource(R.drawable.start1);
		}
		if (place.getStartCount() >= 2) {
			holder.start2.setImageResource(R.drawable.start1);
		}
		if (place.getStartCount() >= 3) {
			holder.start3.setImageResource(R.drawable.start1);
		}
		if (place.getStartCount() >= 4) {
			holder.start4.setImageResource(R.drawable.start1);
		}
		if (place.getStartCount() >= 5) {
			holder.start5.setImageResource(R.drawable.start1);
		}
		// Navigation passes the place's coordinates under the keys "jd" and "wd" to
		// DreamplaceMapActivity.
		holder.daohang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intetn = new Intent();
				intetn.setClass(mContext, DreamplaceMapActivity.class);
				intetn.putExtra("jd", place.getJd());
				intetn.putExtra("wd", place.getWd());
				mContext.startActivity(intetn);
			}
		});
		return view;
	}

	// 服务器返回结果信息标志
	@Override
	public void OnResponse(Object tag, Object response) {
		// The add reply is read as an integer: a value above 0 shows success, 0 shows failure, and
		// a negative value shows the already-added message.
		if (tag == mADDTAG && response != null) {
			mADDTAG = null;
			int result = Integer.valueOf(response.toString());
			if (result > 0) {
				Toast.makeText(mContext, "添加成功!", Toast.LENGTH_SHORT).show();
			} else if (result == 0) {
				Toast.makeText(mContext, "添加失败!", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "已经添加过，不允许重复添加!", Toast.LENGTH_SHORT)
						.show();
			}
		} else if (tag == mADDGOTAG) {
			// Only a reply of 1 marks the entry at mSelectIndex with isGo "1" and refreshes the
			// list, so its icon switches to isgo; the tag is cleared whatever the result.
			if (response != null && Integer.valueOf(response.toString()) == 1) {
				mPlaceList.get(mSelectIndex).setIsGo("1");
				notifyDataSetChanged();
			}
			mADDGOTAG = null;
		}
	}

	// 控件内部类
	class ViewHolder {
		public TextView distance;
		public Button daohang;
		public TextView name;
		public TextView price;
		public ImageView img;
		public RecyclingImageView placeimg;
		public TextView goCount;
		// 星级控制
		public ImageView start1;
		public ImageView start2;
		public ImageView start3;
		public ImageView start4;
		public ImageView start5;
		// 自定义图标
		public TextView customImg;
	}

	/**
	 * DEF_R is in meters, so both distance methods return meters; DEF_PI180 converts degrees to
	 * radians.
	 */
	static double DEF_PI = 3.14159265359; // PI
	static double DEF_2PI = 6.28318530712; // 2*PI
	static double DEF_PI180 = 0.01745329252; // PI/180.0
	static double DEF_R = 6370693.5; // radius of earth

	/*
	 * 简化的计算两点之间距离的函数，短距离比较准确，长距离有误差
	 */
	public double GetShortDistance(double lon1, double lat1, double lon2,
			double lat2) {
		// Flat approximation: the east-west leg is R·cos(lat1)·Δlon and the north-south leg is
		// R·Δlat, joined by Pythagoras; a longitude gap beyond ±π is folded back across the 180°
		// meridian first.
		double ew1, ns1, ew2, ns2;
		double dx, dy, dew;
		double distance;
		try {
			// 角度转换为弧度
			ew1 = lon1 * DEF_PI180;
			ns1 = lat1 * DEF_PI180;
			ew2 = lon2 * DEF_PI180;
			ns2 = lat2 * DEF_PI180;
			// 经度差
			dew = ew1 - ew2;
			// 若跨东经和西经180 度，进行调整
			if (dew > DEF_PI)
				dew = DEF_2PI - dew;
			else if (dew < -DEF_PI)
				dew = DEF_2PI + dew;
			dx = DEF_R * Math.cos(ns1) * dew; // 东西方向长度(在纬度圈上的投影长度)
			dy = DEF_R * (ns1 - ns2); // 南北方向长度(在经度圈上的投影长度)
			// 勾股定理求斜边长
			distance = Math.sqrt(dx * dx + dy * dy);
		} catch (Exception ex) {
			// If any step throws, the great-circle result is returned instead.
			return GetLongDistance(lon1, lat1, lon2, lat2);
		}
		return distance;
	}

	/*
	 * 精确计算两点之间距离的函数
	 */
	public double GetLongDistance(double lon1, double lat1, double lon2,
			double lat2) {
		// Spherical law of cosines: cos c = sinφ1·sinφ2 + cosφ1·cosφ2·cos Δλ, distance = R·c.
		// Example: two equator points 1° apart give c ≈ 0.017453 rad, which is about 111,190 m and
		// shows as "111千米".
		double ew1, ns1, ew2, ns2;
		double distance;
		// 角度转换为弧度
		ew1 = lon1 * DEF_PI180;
		ns1 = lat1 * DEF_PI180;
		ew2 = lon2 * DEF_PI180;
		ns2 = lat2 * DEF_PI180;
		// 求大圆劣弧与球心所夹的角(弧度)
		distance = Math.sin(ns1) * Math.sin(ns2) + Math.cos(ns1)
				* Math.cos(ns2) * Math.cos(ew1 - ew2);
		// 调整到[-1..1]范围内，避免溢出
		if (distance > 1.0)
			distance = 1.0;
		else if (distance < -1.0)
			distance = -1.0;
		// 求大圆劣弧长度
		distance = DEF_R * Math.acos(distance);
		// The clamp above matters because rounding can push the cosine slightly past ±1, and
		// Math.acos would then return NaN.
		return distance;
	}
}
