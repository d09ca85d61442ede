/*
 * Abstract base for a pull-to-refresh grid of users, each cell showing portrait, nickname, sex
 * icon and follower count, with cells sized to a third of the screen width. It owns userList, the
 * adapter and a portrait image loader, while the network response callback and the refresh
 * handling are left to concrete subclasses, which fill userList and keep their request tags in
 * mRefresh and mLoadMore. The lifecycle drives the flow: onCreate builds the loader, onCreateView
 * sizes the cells, onResume starts a load when the list is empty, and onPause cancels both
 * requests and closes the refresh indicator. Subclasses report a finished load through
 * setRefreshCompleted or setLoadMoreCompleted, which redraw the grid.
 */
package com.jalvilix.yueyoo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.pulltorefresh.ILoadingLayout;
import com.jalvilix.yueyoo.pulltorefresh.PullToRefreshBase;
import com.jalvilix.yueyoo.pulltorefresh.PullToRefreshGridView;
import com.jalvilix.yueyoo.utils.DateUtils;
import com.jalvilix.yueyoo.utils.ImageCache;
import com.jalvilix.yueyoo.utils.SystemUtils;
import com.jalvilix.yueyoo.utils.WebImageLoader;
import com.jalvilix.yueyoo.widget.RecyclingImageView;

import java.util.ArrayList;
import java.util.Date;

public abstract class AttionDataFragment extends Fragment implements
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
        PullToRefreshBase.OnRefreshListener2<GridView>, NetHelper.OnResponseListener {

    protected MyGridViewAdapter mAdapter;
    protected PullToRefreshGridView mGridView;
    protected WebImageLoader mWebImageLoader;
    protected ArrayList<MUser> userList = new ArrayList<MUser>();
	/**
	 * Tag of the pending profile request started by tapping a portrait; kept so onDetach can
	 * cancel it.
	 */
	protected Object mGetUserInfoTag;

    /**
     * Tags of the pending refresh and load-more requests; onPause cancels and clears both.
     */
    protected Object mRefresh;
    protected Object mLoadMore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // loading image cache with 15% of memory
        ImageCache.ImageCacheParams userPortraitCacheParams = new ImageCache.ImageCacheParams(
                getActivity(), "portrait");
        userPortraitCacheParams.setMemCacheSizePercent(0.15f);
        userPortraitCacheParams
                .setTag("attion_grid_data_portrait");
        // Width and height start at 0; the real decode size is set in onCreateView once the cell
        // width is known.
        mWebImageLoader = (WebImageLoader) MApplication.getLoader(
                getActivity(), WebImageLoader.class, userPortraitCacheParams,
                0, 0);
        mWebImageLoader.setLoadingImage(R.drawable.defaultuserpic);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_travel_date_grid,
                container, false);

        mGridView = (PullToRefreshGridView) view
                .findViewById(R.id.travel_date_grid);
        mGridView.setOnScrollListener(this);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnRefreshListener(this);

        // compute grid item width/height by device screen width
        int screenWidth = SystemUtils.getScreenWidth(getActivity());
        int spacing = (int) getResources().getDimensionPixelSize(
                R.dimen.default_spacing);
        // Each cell gets a third of the screen less one spacing and is 30 dip taller than wide;
        // with a 1080 px screen and 12 px spacing a cell is 348 px wide, and portraits are decoded
        // at 348 by 348.
        int itemW = screenWidth / 3 - spacing;
        int itemH = itemW + SystemUtils.dip2px(getActivity(), 30);
        mWebImageLoader.setImageWidthAndHeight(itemW, itemW);
        mAdapter = new MyGridViewAdapter(getActivity(), itemW, itemH);
        mGridView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Undoes the early exit set in onPause so image loads run again.
        mWebImageLoader.setExitTasksEarly(false);

        // An empty list, as on first showing, shows the refresh header and starts a load; a list
        // that already holds users is kept without reloading.
        if (userList.size() == 0) {
            mGridView.setRefreshing();
            onRefresh(mGridView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Each request is cancelled and its tag cleared, then the indicator is closed without
        // touching the last-updated label.
        NetHelper.cancel(mRefresh);
        mRefresh = null;
        setRefreshCompleted(false);

        NetHelper.cancel(mLoadMore);
        mLoadMore = null;
        setLoadMoreCompleted(false);

        // Pending image tasks stop early while the fragment is paused.
        mWebImageLoader.setExitTasksEarly(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 离开后个人资料不再回来，否则没有Activity去打开个人主页
        NetHelper.cancel(mGetUserInfoTag);
        mGetUserInfoTag = null;
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading pauses only during a fling and resumes on touch scroll or idle.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            mWebImageLoader.setPauseWork(true);
        } else {
            mWebImageLoader.setPauseWork(false);
        }
    }

    class ViewHolder {
        public RecyclingImageView userPic;
        public TextView name;
        public ImageView sex;
        public TextView jionCount;
    }

    public class MyGridViewAdapter extends BaseAdapter {
    	
    	Context context;
    	LayoutInflater mInflater;
    	
        public MyGridViewAdapter(Context c, int itemW, int itemH) {
        	context = c;
        	// One LayoutParams instance is shared by every cell; it is applied only on inflation
        	// because a recycled cell keeps it.
        	mLayoutParams = new AbsListView.LayoutParams(itemW, itemH);
        	mInflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {

        	return userList.size();
        }

        @Override
        public Object getItem(int position) {
        	return userList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private AbsListView.LayoutParams mLayoutParams;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
        	ViewHolder vh;
        	if(convertView == null){
        		vh = new ViewHolder();
        		convertView = mInflater.inflate(R.layout.item_attion, null);
        		convertView.setLayoutParams(mLayoutParams);
        		vh.userPic = (RecyclingImageView)convertView.findViewById(R.id.attion_item_portrait);
        		vh.name = (TextView)convertView.findViewById(R.id.attion_item_name);
        		vh.sex = (ImageView)convertView.findViewById(R.id.attion_item_sex);
        		vh.jionCount = (TextView)convertView.findViewById(R.id.attion_item_fans);
				convertView.setTag(vh);
        	}else{
        		vh = (ViewHolder)convertView.getTag();
        	}
        	
        	// Portrait URLs containing "userimg" have "_100X100" removed before loading, so a URL
        	// ending in "a_100X100.jpg" loads "a.jpg"; other URLs load unchanged.
        	if (userList.get(position).getUserPic().contains("userimg")) {
				
				mWebImageLoader.loadImage(userList.get(position).getUserPic().replace("_100X100", ""),
						vh.userPic);
				
			}else {
				mWebImageLoader.loadImage(userList.get(position).getUserPic(),
						vh.userPic);
			}
        	
        	// Tapping a portrait requests that user's details, answered through this fragment's
        	// OnResponse; each tap overwrites mGetUserInfoTag, so only the latest request can be
        	// cancelled.
        	vh.userPic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					mGetUserInfoTag = NetHelper.requestUserDetail(userList.get(position).getId(), AttionDataFragment.this);
				}
			});
        	
        	vh.name.setText(userList.get(position).getNickName());
        	if (userList.get(position).getSex().equals("0")) {
        		vh.sex.setImageResource(R.drawable.sex0);
			}else if (userList.get(position).getSex().equals("1")) {
				vh.sex.setImageResource(R.drawable.sex1);
			}
        	// The count follows the label text with no space, so a count of 12 shows the label
        	// then 12.
        	vh.jionCount.setText(String.valueOf("粉丝"+userList.get(position).getIncludeCount()));
        	
        	// The count background cycles through four colors by position: position 5 gives 5 % 4
        	// = 1 and the second color, and every fourth cell repeats.
        	switch (position%4) {
			case 0:
				vh.jionCount.setBackgroundColor(0xFFE87B5B);
				break;
			case 1:
				vh.jionCount.setBackgroundColor(0xFFECEE53);
				break;
			case 2:
				vh.jionCount.setBackgroundColor(0xFF2BBDA0);
				break;
			case 3:
				vh.jionCount.setBackgroundColor(0xFF7FA36E);
				break;
			}
        	
        	return convertView;
        }
    }

    /**
     * Always stops the refresh animation; with true it also stamps the header's last-updated label
     * with the current time and redraws the grid, with false, as from onPause, it only stops.
     */
    protected void setRefreshCompleted(boolean updateLastUpdatedTime) {
        mGridView.onRefreshComplete();
        if (updateLastUpdatedTime) {
            ILoadingLayout headerLayout = mGridView.getLoadingLayoutProxy(true,
                    false);
            headerLayout.setLastUpdatedLabel(getResources().getString(
                    R.string.last_update_time)
                    + DateUtils.dateToString(new Date()));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops the refresh indicator and redraws only when new users were appended.
     */
    public void setLoadMoreCompleted(boolean moreDateAppended) {
        mGridView.onRefreshComplete();
        if (moreDateAppended) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
