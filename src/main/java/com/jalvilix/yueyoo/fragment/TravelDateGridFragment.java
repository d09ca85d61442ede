/*
 * Shows travel-date posts in a three-column pull-to-refresh grid, fetched from the server in pages
 * of 18. onResume starts the first refresh when the list is empty. After that, pull-down calls
 * onRefresh and pull-up calls onLoadMore, and each stores the request tag that NetHelper returns.
 * OnResponse compares the returned tag by identity against those two fields to decide whether to
 * replace or append to mTravelDateList, which the inner adapter reads directly. onPause cancels
 * both requests and clears their tags, so a late response for a cancelled request no longer
 * matches its field.
 */
package com.jalvilix.yueyoo.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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
import com.jalvilix.yueyoo.activity.YueYooDetail;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MTravelDate;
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

public class TravelDateGridFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
        PullToRefreshBase.OnRefreshListener2<GridView>,
        NetHelper.OnResponseListener {
    /**
     * Sub-directory name for the portrait disk cache; TravelDateListAdapter uses the same name
     * with its own tag and memory share.
     */
    private static final String PORTRAIT_IMAGE_CACHE_DIR = "portrait";

    /**
     * Portrait loader whose pause flag follows the grid's scroll state and whose exit-early flag
     * follows onResume and onPause.
     */
    private WebImageLoader mPortraitImageLoader;
    private PullToRefreshGridView mGridView;
    private TravelDateGridAdapter mAdapter;

    /**
     * Backing list for the adapter, created once in onCreate; responses clear or append to it in
     * place, so the adapter keeps reading the same object.
     */
    private ArrayList<MTravelDate> mTravelDateList;
    private ProgressDialog mPBar;
    /**
     * Keyword sent with every request; starts empty and changes only through onSearch.
     */
    private String mKeyword = "";

    /**
     * Tag of the in-flight refresh request, or null when none is pending; OnResponse matches
     * incoming tags against this and mLoadMoreTag by identity.
     */
    private Object mRefreshTag;
    private Object mLoadMoreTag;
    /**
     * Sends a first-page request with the current keyword and records its tag, so its response is
     * handled as a refresh.
     */
    public void requestll(int sex){
        mRefreshTag = NetHelper.requestYueYouListNew(0, 0, 1, 0, mKeyword, this);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portraits get 15% of the memory cache under their own tag; the loader is created with a
        // zero size, and the real size is set by setImageWidthAndHeight in onCreateView once the
        // cell width is known.
        ImageCache.ImageCacheParams portraitCacheParams = new ImageCache.ImageCacheParams(
                getActivity(), PORTRAIT_IMAGE_CACHE_DIR);
        portraitCacheParams.setMemCacheSizePercent(0.15f);
        portraitCacheParams.setTag("travel_date_grid_portrait");
        mPortraitImageLoader = MApplication
                .getLoader(getActivity(), WebImageLoader.class,
                        portraitCacheParams, 0, 0);
        mPortraitImageLoader.setLoadingImage(R.drawable.defaultuserpic);

        mTravelDateList = new ArrayList<MTravelDate>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_travel_date_grid,
                container, false);

        mGridView = (PullToRefreshGridView) view
                .findViewById(R.id.travel_date_grid);
        mGridView.setOnScrollListener(TravelDateGridFragment.this);
        mGridView.setOnItemClickListener(TravelDateGridFragment.this);
        mGridView.setOnRefreshListener(TravelDateGridFragment.this);

        // Each cell is a third of the screen width less one default spacing. For example, a 1080
        // px screen with 16 px spacing gives 360 - 16 = 344 px; cells are square, and portraits
        // are sized to match.
        int screenWidth = SystemUtils.getScreenWidth(getActivity());
        int gridImgSpace = getResources().getDimensionPixelSize(
                R.dimen.default_spacing);
        int width = screenWidth / 3 - gridImgSpace;
        mPortraitImageLoader.setImageWidthAndHeight(width, width);
        mAdapter = new TravelDateGridAdapter(getActivity(), width);
        mGridView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Closes any dialog left from an earlier visit before possibly showing a new one.
        if (mPBar != null)
            mPBar.dismiss();

        // Re-enables the image work that onPause told to exit early.
        mPortraitImageLoader.setExitTasksEarly(false);
        // An empty list means nothing is loaded yet, or the last refresh brought nothing, so a
        // spinner is shown and a refresh sent; otherwise the kept items are only redrawn.
        if (mTravelDateList.size() == 0){
            mPBar = new ProgressDialog(getActivity());
            mPBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mPBar.setMessage(getResources().getString(R.string.loading));
            mPBar.show();
            
            // Puts the header into its refreshing state and sends the first-page request directly.
            mGridView.setRefreshing();
            onRefresh(mGridView);
        }
        else
            mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels both pending requests and clears their tags so later responses are not applied;
        // both pull states are closed without redrawing.
        NetHelper.cancel(mRefreshTag);
        mRefreshTag = null;
        setRefreshCompleted(false);

        NetHelper.cancel(mLoadMoreTag);
        mLoadMoreTag = null;
        setLoadMoreCompleted(false);

        // Makes queued portrait work stop early while the fragment is hidden; onResume turns this
        // off again.
        mPortraitImageLoader.setExitTasksEarly(true);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Pause fetcher to ensure smoother scrolling when flinging
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            mPortraitImageLoader.setPauseWork(true);
        } else {
            mPortraitImageLoader.setPauseWork(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    /**
     * A refresh always asks for page 1 with last id 0, and its response replaces the whole list.
     */
    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        mRefreshTag = NetHelper.requestYueYouListNew(0, 0, 1, 0, mKeyword,
                this);
    }

    @Override
    public void onLoadMore(PullToRefreshBase<GridView> refreshView) {
        // The page number is derived from the count at 18 per page, together with the last item's
        // id. For example, with 36 items it asks for page 36/18 + 1 = 3 after the 36th item's id.
        // It reads the last element, so it expects a non-empty list.
        int listCount = mTravelDateList.size();
        mLoadMoreTag = NetHelper.requestYueYouListNew(0, 0, listCount / 18 + 1,
                mTravelDateList.get(listCount - 1).getId(), mKeyword, this);
    }

    /**
     * A repeated keyword is ignored; a new one triggers a first-page refresh, and the list is
     * replaced when that response arrives.
     */
    public void onSearch(String keyword) {
        if (mKeyword.equals(keyword))
            return;

        mKeyword = keyword;
        onRefresh(mGridView);
    }

    @Override
    public void OnResponse(Object tag, Object value) {
        // Every response closes the loading dialog, even one whose tag matches neither request.
        if (mPBar != null)
            mPBar.dismiss();
        
        ArrayList<MTravelDate> travelDates = null;
        // A null value marks a failed request; otherwise the value is taken as the posts for that
        // page.
        if (value != null)
            travelDates = (ArrayList<MTravelDate>) value;

        if (tag == mRefreshTag) {
            if (mTravelDateList != null)
                mTravelDateList.clear();
            else
                mTravelDateList = new ArrayList<MTravelDate>();

            if (travelDates != null) {
                if (travelDates.size() > 0)
                    mTravelDateList.addAll(travelDates);

                // A page shorter than 18 is the last one, so only pull-down stays enabled; a full
                // page of 18 turns on pull-up for the next page.
                if (travelDates.size() < 18) {
                    mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mGridView.setMode(PullToRefreshBase.Mode.BOTH);
                }

                setRefreshCompleted(true);
            } else {
                mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                setRefreshCompleted(false);
                mAdapter.notifyDataSetChanged();
            }

            mRefreshTag = null;
        } else if (tag == mLoadMoreTag) {
            // A failed load-more keeps the list as it was; only the footer state is closed.
            if (travelDates != null) {
                if (travelDates.size() > 0)
                    mTravelDateList.addAll(travelDates);

                if (travelDates.size() < 18) {
                    mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mGridView.setMode(PullToRefreshBase.Mode.BOTH);
                }

                setLoadMoreCompleted(true);
            } else {
                setLoadMoreCompleted(false);
            }

            mLoadMoreTag = null;
        }
    }

    /**
     * Always ends the pull state; only on success does it stamp the pull-down header's
     * last-updated label with the current time and redraw the grid.
     */
    protected void setRefreshCompleted(boolean successful) {
        mGridView.onRefreshComplete();
        if (successful) {
            ILoadingLayout startLabels = mGridView
                    .getLoadingLayoutProxy(true, false);
            String label = getResources().getString(R.string.last_update_time)
                    + DateUtils.dateToString(new Date());
            startLabels.setLastUpdatedLabel(label);

            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ends the pull-up state and redraws only when new items were appended.
     */
    public void setLoadMoreCompleted(boolean successful) {
        mGridView.onRefreshComplete();
        if (successful)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the fragment's mTravelDateList directly, so every change to that list needs
     * notifyDataSetChanged; each cell gets square layout params of the width passed in.
     */
    class TravelDateGridAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private AbsListView.LayoutParams mLayoutParams;

        public TravelDateGridAdapter(Context context, int layoutWidth) {
            mInflater = LayoutInflater.from(context);
            mLayoutParams = new AbsListView.LayoutParams(layoutWidth, layoutWidth);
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
            // New cells get the square layout params and a fresh ViewHolder stored in their tag;
            // recycled cells reuse that holder.
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.item_travel_date_grid, null);
                convertView.setLayoutParams(mLayoutParams);

                holder = new ViewHolder();
                holder.portrait = (RecyclingImageView) convertView
                        .findViewById(R.id.travel_date_grid_portrait);
                holder.title = (TextView) convertView.findViewById(R.id.travel_date_grid_location);
                holder.name = (TextView) convertView.findViewById(R.id.travel_date_grid_name);
                holder.type = (TextView) convertView.findViewById(R.id.travel_date_grid_type);
                holder.sex = (ImageView)convertView.findViewById(R.id.travel_date_grid_sex);
                holder.level = (ImageView)convertView.findViewById(R.id.travel_date_grid_level);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            MTravelDate travelData = mTravelDateList.get(position);
            holder.name.setText(travelData.getNickName());
            holder.type.setText(travelData.getType());
            // Sex is stored as the text "0" or "1", and each value picks its own icon.
            if(travelData.getUserSex().equals("0"))
            {
                holder.sex.setImageResource(R.drawable.sex0);
            }
            else if(travelData.getUserSex().equals("1"))
            {
                holder.sex.setImageResource(R.drawable.sex1);
            }
            // The type text colour cycles through four fixed colours by position; for example,
            // position 5 gives 5 % 4 = 1, the second colour.
            switch (position% 4) {
                case 0:
                    holder.type.setTextColor(0xffe87b5b);
                    break;
                case 1:
                    holder.type.setTextColor(0xfff37507);
                    break;
                case 2:
                    holder.type.setTextColor(0xff2bbda0);
                    break;
                case 3:
                    holder.type.setTextColor(0xff7fa36e);
                    break;
            }
            // Badge priority: any of the five title flags shows isdaren, otherwise VIP shows
            // isvip, otherwise isguizu.
            if(travelData.getIsDaRen()||travelData.getIsOuXiang()||travelData.getIsQianYue()||travelData.getIsTiYanShi()||travelData.getIsGuiZu()) {
                Bitmap b= BitmapFactory.decodeResource(getResources(), R.drawable.isdaren);
                holder.level.setImageBitmap(b);
            }
            else
            {
                if(travelData.getIsVIP()){
                    Bitmap b= BitmapFactory.decodeResource(getResources(), R.drawable.isvip);
                    holder.level.setImageBitmap(b);
                }
                else{
                    Bitmap b= BitmapFactory.decodeResource(getResources(), R.drawable.isguizu);
                    holder.level.setImageBitmap(b);
                }
            }
            holder.title.setText(travelData.getEndPlace());
            mPortraitImageLoader.loadImage(travelData.getUserPic(),
                    holder.portrait);

            // The listener is set again on every bind because cells are recycled; it captures this
            // row's id and opens YueYooDetail with it as "yid", sliding in from the right.
            final long yid = travelData.getId();
            holder.portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("yid", yid);

                    intent.setClass(getActivity(), YueYooDetail.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_open_right,0);
                }
            });

            return convertView;
        }

        class ViewHolder {
            public RecyclingImageView portrait;
            public TextView title;
            public TextView name;
            public TextView type;
            public ImageView sex;
            public ImageView level;
        }
    }
}
