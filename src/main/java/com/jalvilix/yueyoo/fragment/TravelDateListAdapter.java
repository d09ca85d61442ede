/*
 * Binds travel-date posts to list rows showing a rounded portrait, a title and the content, and
 * opens the poster's user page when the portrait is tapped. The list is the caller's own object,
 * kept by reference, so the caller must call notifyDataSetChanged after changing it. setLoadPaused
 * and setLoadEnabled let the owner pause portrait loading while flinging and make pending loads
 * exit early while hidden.
 */
package com.jalvilix.yueyoo.fragment;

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

public class TravelDateListAdapter extends BaseAdapter {
    private static final String PORTRAIT_IMAGE_CACHE_DIR = "portrait";

    private Context mContext;
    private RoundCornerImageLoader mPortraitImageLoader;
    /**
     * The caller's list, kept by reference; getCount and getView read it on each call.
     */
    private ArrayList<MTravelDate> mTravelDateList;

    public TravelDateListAdapter(Context context,
                                 ArrayList<MTravelDate> travelDateList) {
        super();
        mContext = context;
        mTravelDateList = travelDateList;

        ImageCache.ImageCacheParams portraitCacheParams = new ImageCache.ImageCacheParams(
                context, PORTRAIT_IMAGE_CACHE_DIR);
        // Portraits take 5% of the memory cache under their own tag, are decoded at 70 dp square,
        // and are drawn with corner radius 0.1.
        portraitCacheParams.setMemCacheSizePercent(0.05f);
        portraitCacheParams.setTag("travel_date_list_portrait");
        mPortraitImageLoader = MApplication.getLoader(context,
                RoundCornerImageLoader.class, portraitCacheParams,
                SystemUtils.dip2px(context, 70),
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
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_yueyoo,

                    null);
            holder = new ViewHolder();
            holder.userPic = (RecyclingImageView) convertView
                    .findViewById(R.id.img_user);
            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.content = (TextView) convertView.findViewById(R.id.txt_content);
            holder.jionCount = (TextView) convertView.findViewById(R.id.txt_jion);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MTravelDate mtd = mTravelDateList.get(position);
        mPortraitImageLoader.loadImage(mtd.getUserPic(), holder.userPic);
        holder.title.setText(mtd.getTitle());
        holder.content.setText(mtd.getContent());
        // The join count is hidden on every row but still takes its space, since INVISIBLE keeps
        // the layout.
        holder.jionCount.setVisibility(View.INVISIBLE);

        // Set on every bind because rows are recycled. It builds a user from this post's user id,
        // nickname and picture and passes it as the "user" extra to UserPageActivity.
        holder.userPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Pass true while the list flings and false otherwise, so decoding does not compete with
     * scrolling.
     */
    public void setLoadPaused(boolean paused) {
        if (paused) {
            mPortraitImageLoader.setPauseWork(true);
        } else {
            mPortraitImageLoader.setPauseWork(false);
        }
    }

    /**
     * Passing false makes queued portrait loads exit early; pass true again before loading should
     * resume.
     */
    public void setLoadEnabled(boolean enabled) {
        if (enabled)
            mPortraitImageLoader.setExitTasksEarly(false);
        else
            mPortraitImageLoader.setExitTasksEarly(true);
    }

    private class ViewHolder {
        public RecyclingImageView userPic;
        public TextView title;
        public TextView content;
        public TextView jionCount;
    }
}
