/*
 * Abstract base for a pull-to-refresh list of gift records from other users. A subclass supplies
 * onRefresh and the other list callbacks. It fills userList, stores request handles in mRefresh
 * and mLoadMore, and reports back through setRefreshCompleted or setLoadMoreCompleted, which stop
 * the list indicators and notify the adapter on success. The adapter reads userList directly. Each
 * row shows the sender's portrait, name and sex icon, a gift picture with amount and unit, and
 * taps that open the sender's page or the gift-sending screen. Lifecycle and scroll callbacks
 * control the shared WebImageLoader: flings pause it, pause makes its tasks exit early, and resume
 * turns that off and starts a first refresh when the list is empty.
 */
package com.jalvilix.yueyoo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.SendGift;
import com.jalvilix.yueyoo.activity.UserPageActivity;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MGift;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.DateUtils;
import com.jalvilix.yueyoo.utils.ImageCache;
import com.jalvilix.yueyoo.utils.WebImageLoader;
import com.jalvilix.yueyoo.widget.RecyclingImageView;
import com.jalvilix.yueyoo.widget.XListView;

import java.util.ArrayList;
import java.util.Date;

public abstract class GiftDateFragment extends Fragment implements
        XListView.IXListViewListener, AbsListView.OnScrollListener, NetHelper.OnResponseListener {

    /**
     * Backing data for the adapter; after changing it, subclasses call a completion method with
     * true so the view redraws.
     */
    protected ArrayList<MGift> userList = new ArrayList<MGift>();
    protected MyGridViewAdapter mAdapter;
    protected XListView mListView;
    /**
     * Not changed in this class; starts at 1 for subclasses to page with.
     */
    protected int pageindex = 1;
    protected int count;
    /**
     * Handles of the pending refresh and load-more requests, kept so onPause can cancel them and
     * then clear them to null.
     */
    protected Object mRefresh;
    protected Object mLoadMore;

    protected WebImageLoader mWebImageLoader;
    /**
     * Picks the action button label: 0 gives one label, any other value the other.
     */
    public int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageCache.ImageCacheParams portraitCacheParams = new ImageCache.ImageCacheParams(
                getActivity(), "portrait");
        portraitCacheParams.setMemCacheSizePercent(0.15f);
        portraitCacheParams.setTag("gift_data_portrait");
        // Portraits share the "portrait" disk directory with other screens but carry their own
        // tag.
        mWebImageLoader = (WebImageLoader) MApplication.getLoader(
                getActivity(), WebImageLoader.class, portraitCacheParams, 0, 0);
        // Placeholder drawn in each row until its portrait is loaded.
        mWebImageLoader.setLoadingImage(R.drawable.defaultuserpic);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yueyoo_list, container,
                false);
        mListView = (XListView) view.findViewById(R.id.show_listview);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnScrollListener(this);
        mListView.setDivider(null);
        mAdapter = new MyGridViewAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Undoes the early-exit flag set in onPause, so image tasks run again.
        mWebImageLoader.setExitTasksEarly(false);
        // Refreshes automatically only when nothing is loaded, so coming back keeps rows already
        // fetched.
        if (userList.size() == 0) {
            onRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels both requests and closes both indicators with false, so nothing is left spinning
        // and the adapter is not notified.
        NetHelper.cancel(mRefresh);
        mRefresh = null;
        setRefreshCompleted(false);
        NetHelper.cancel(mLoadMore);
        mLoadMore = null;
        setLoadMoreCompleted(false);
        mWebImageLoader.setExitTasksEarly(true);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image work pauses only during a fling and resumes on idle or touch scroll, so decoding
        // does not compete with fast scrolling.
        if (scrollState == SCROLL_STATE_FLING) {
            mWebImageLoader.setPauseWork(true);
        } else {
            mWebImageLoader.setPauseWork(false);
        }
    }

    /**
     * Counts and items come straight from the outer userList, and the drawn rows update only after
     * notifyDataSetChanged.
     */
    public class MyGridViewAdapter extends BaseAdapter {
        Context context;
        LayoutInflater mInflater;

        public MyGridViewAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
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
            // Position doubles as the id, so ids do not follow an item when the list is reloaded.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            ViewHolder holder;
            // Each row view is inflated once, and its child views are kept in a ViewHolder stored
            // as the view's tag for reuse.
            if (convertView == null) {
                holder = new ViewHolder();

                // A null root means the item layout's root layout params are not applied at
                // inflation.
                convertView = mInflater.inflate(R.layout.item_gift, null);
                holder.userPic = (RecyclingImageView) convertView
                        .findViewById(R.id.userpic);

                holder.name = (TextView) convertView
                        .findViewById(R.id.username);

                holder.sex = (ImageView) convertView
                        .findViewById(R.id.user_sex);

                holder.Count = (TextView) convertView
                        .findViewById(R.id.gif_count);

                holder.gift = (ImageView) convertView
                        .findViewById(R.id.img_gif);

                holder.send = (Button) convertView.findViewById(R.id.btsx);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            mWebImageLoader.loadImage(userList.get(position).getFromPic(),
                    holder.userPic);

            // Listeners are set again on every bind so a recycled row acts on its current
            // position; both build a minimal MUser from the sender's id, name and picture.
            holder.userPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MUser user = new MUser();
                    user.setId(userList.get(position).getFromID());
                    user.setUserName(userList.get(position).getFromName());
                    user.setUserPic(userList.get(position).getFromPic());
                    linkUserCenter(user);
                }
            });

            holder.send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MUser user = new MUser();
                    user.setId(userList.get(position).getFromID());
                    user.setUserName(userList.get(position).getFromName());
                    user.setUserPic(userList.get(position).getFromPic());
                    linkSendGift(user);
                }
            });
            holder.name.setText(userList.get(position).getFromName());
            // Sex code "0" and "1" each choose an icon, and other codes set none.
            if (userList.get(position).getFromSex().equals("0")) {
                holder.sex.setImageResource(R.drawable.sex0);
            } else if (userList.get(position).getFromSex().equals("1")) {
                holder.sex.setImageResource(R.drawable.sex1);
            }

            // Both labels are set explicitly, so a recycled row never keeps the wrong one.
            if (type == 0) {
                holder.send.setText("再次赠送");
            } else {
                holder.send.setText("回赠");
            }
            String name = "";

            // Gift types 1 to 7 each pick their own picture and unit word, and any other type
            // shows gif1 with no unit; for example type 3 with amount 5 shows gif3 and "5盆".
            if (userList.get(position).getType() == 1) {
                holder.gift.setBackgroundResource(R.drawable.gif1);
                name = "朵";
            } else if (userList.get(position).getType() == 2) {
                holder.gift.setBackgroundResource(R.drawable.gif2);
                name = "朵";
            } else if (userList.get(position).getType() == 3) {
                holder.gift.setBackgroundResource(R.drawable.gif3);
                name = "盆";
            } else if (userList.get(position).getType() == 4) {
                holder.gift.setBackgroundResource(R.drawable.gif4);
                name = "张";
            } else if (userList.get(position).getType() == 5) {
                holder.gift.setBackgroundResource(R.drawable.gif5);
                name = "朵";
            } else if (userList.get(position).getType() == 6) {
                holder.gift.setBackgroundResource(R.drawable.gif6);
                name = "个";
            } else if (userList.get(position).getType() == 7) {
                holder.gift.setBackgroundResource(R.drawable.gif7);
                name = "个";
            } else {
                holder.gift.setBackgroundResource(R.drawable.gif1);
            }

            holder.Count.setText(userList.get(position).getAmount() + name);

            return convertView;
        }
    }

    class ViewHolder {
        public RecyclingImageView userPic;
        public ImageView sex;
        public TextView name;
        public ImageView gift;
        public TextView Count;
        public Button send;

    }

    private void linkUserCenter(MUser user) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), UserPageActivity.class);
        intent.putExtra("user", user);
        startActivity(intent);
    }

    private void linkSendGift(MUser user) {
        Intent sIntent = new Intent();
        sIntent.setClass(getActivity(), SendGift.class);
        sIntent.putExtra("user", user);
        startActivity(sIntent);
    }

    /**
     * Always stops the refresh indicator and stamps the current time as the refresh time; only a
     * successful result redraws the rows.
     */
    protected void setRefreshCompleted(final boolean isSucceed) {
        mListView.stopRefresh();
        mListView.setRefreshTime(DateUtils.dateToString(new Date()));
        if (isSucceed) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Public, unlike setRefreshCompleted; it stops the load-more indicator and redraws only on
     * success.
     */
    public void setLoadMoreCompleted(final boolean isSucceed) {
        mListView.stopLoadMore();
        if (isSucceed) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
