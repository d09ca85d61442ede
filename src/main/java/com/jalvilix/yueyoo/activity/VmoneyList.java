/*
 * Shows the user's VMoney balance and a paged list of MGift records from
 * NetHelper.requestSendGiftList in an XListView with pull-to-refresh and load-more. onRefresh and
 * onLoadMore keep their request objects in m_Refresh and m_LoadMore. OnResponse tells replies
 * apart by comparing the tag with those objects, then replaces or appends to mUserList, which
 * ChargeAdapter reads directly. onPause cancels both requests and clears the fields, and onResume
 * reloads only when the list is empty. The menu labels open other account screens and finish this
 * one.
 */
package com.jalvilix.yueyoo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MGift;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.DateUtils;
import com.jalvilix.yueyoo.utils.HtmlImageFetcher;
import com.jalvilix.yueyoo.widget.TitleBar;
import com.jalvilix.yueyoo.widget.XListView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

public class VmoneyList extends BaseActivity implements XListView.IXListViewListener, NetHelper.OnResponseListener, AbsListView.OnScrollListener, View.OnClickListener{
    private TitleBar mtitleBar;
    private TextView mCoinCount;
    private TextView mRecharge, mCoin, mYueYooCoin, mCoupon, mBlue;
    /**
     * One-based page number. Refresh resets it to 1 and every load-more adds one once its page
     * arrives.
     */
    private int pageindex = 1;

    private XListView mXListView;
    private ChargeAdapter mAdapter;
    /**
     * m_Refresh and m_LoadMore hold the request objects in flight, or null. OnResponse matches
     * each reply to one of them by identity, so a reply whose tag is neither object changes
     * nothing.
     */
    private Object m_Refresh;
    private Object m_LoadMore;
    /**
     * Shared with ChargeAdapter, which reads it for the count and every row, so each change is
     * followed by notifyDataSetChanged in the completion methods.
     */
    private ArrayList<MGift> mUserList = new ArrayList<MGift>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_account_vmoney_detail);

        findViewById();
        initEvent();
        initView();
    }

    private void findViewById() {
        mtitleBar = (TitleBar) findViewById(R.id.title_bar);
        mCoinCount = (TextView) findViewById(R.id.txt_coin_count);
        mXListView = (XListView) findViewById(R.id.charge_listview);
        mAdapter = new ChargeAdapter(this);
        mXListView.setAdapter(mAdapter);
        mXListView.setPullRefreshEnable(true);
        mXListView.setPullLoadEnable(true);
        mXListView.setXListViewListener(this);
        mRecharge = (TextView) findViewById(R.id.account_menu_recharge);
        mCoin = (TextView) findViewById(R.id.account_menu_cion);
        mYueYooCoin = (TextView) findViewById(R.id.account_menu_yueyoo_coin);
        mCoupon = (TextView) findViewById(R.id.account_menu_coupon);
        mBlue = (TextView) findViewById(R.id.account_menu_blue);
    }

    private void initEvent() {
        mRecharge.setOnClickListener(this);
        mCoin.setOnClickListener(this);
        mCoupon.setOnClickListener(this);
        mBlue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each menu label opens its screen and finishes this one, so Back does not return here.
        if (v == mCoupon) {
            Intent it = new Intent();
            it.setClass(this, UserAccountCoupon.class);
            startActivity(it);
            finish();
        }
        if (v == mBlue) {
            Intent it = new Intent();
            it.setClass(this, UserAccountBlue.class);
            startActivity(it);
            finish();
        }
        if (v == mRecharge) {
            Intent it = new Intent();
            it.setClass(this, UserCharge.class);
            startActivity(it);
            finish();
        }
        if (v == mCoin) {
            Intent it = new Intent();
            it.setClass(this, UserAccountCoin.class);
            startActivity(it);
            finish();
        }
    }

    private void initView() {
        mCoinCount.setText("￥" + MApplication.getUser_2().getVMoney());
        mtitleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void OnLeftClick(View view) {
                VmoneyList.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty list, including one where the last refresh returned no rows, triggers a refresh
        // on every resume; otherwise the adapter is only redrawn.
        if (mUserList.size() == 0) {
            onRefresh();
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cancels both requests, clears their handles and stops both indicators, so neither keeps
        // running while the screen is away.
        NetHelper.cancel(m_Refresh);
        m_Refresh = null;
        mXListView.stopRefresh();
        NetHelper.cancel(m_LoadMore);
        m_LoadMore = null;
        mXListView.stopLoadMore();
    }

    @Override
    public void OnResponse(Object tag, Object response) {
        // A null list means the request failed; the list and the page number then stay as they
        // were, and only the indicator stops.
        ArrayList<MGift> list = (ArrayList<MGift>) response;
        if (tag == m_Refresh) {
            if (list != null) {
                mUserList.clear();
                if (list.size() > 0) {
                    mUserList.addAll(list);
                }
                // A page of fewer than 10 entries is taken as the last, so load-more is turned
                // off. For example, 7 rows disables it and exactly 10 keeps it, so the next
                // load-more may come back empty.
                if (list.size() < 10) {
                    mXListView.setPullLoadEnable(false);
                } else {
                    mXListView.setPullLoadEnable(true);
                }
                setRefreshCompleted(true);
            } else {
                setRefreshCompleted(false);
            }
            m_Refresh = null;

        } else if (tag == m_LoadMore) {
            if (list != null) {
                // The page counter advances only on a successful load-more, so a failed one
                // retries the same page. After a refresh pageindex is 1, load-more asks for page
                // 2, and once that page arrives pageindex becomes 2.
                pageindex++;
                if (list.size() > 0) {
                    mUserList.addAll(list);
                }
                if (list.size() < 10) {
                    mXListView.setPullLoadEnable(false);
                } else {
                    mXListView.setPullLoadEnable(true);
                }
                setLoadMoreCompleted(true);
            } else {
                setLoadMoreCompleted(false);
            }
            m_LoadMore = null;
        }
    }

    /**
     * Binds mUserList rows to item_vmoney views, reusing each row through a ViewHolder kept in the
     * view's tag.
     */
    class ChargeAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private final HtmlImageFetcher mImages = new HtmlImageFetcher(this);
        /**
         * 获取网络图片（在后台取，取到之前返回null）
         */
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                URL url;
                // A source that is not a valid URL also yields null. A drawable that is found gets
                // its intrinsic size as bounds, since the bounds set the size Html gives the
                // image.
                try {
                    url = new URL(source);
                    drawable = mImages.get(source, url);
                } catch (Exception e) {
                    return drawable;
                }
                if (drawable == null) {
                    return null;
                }
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                return drawable;
            }
        };

        public ChargeAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return mUserList.size();
        }

        @Override
        public Object getItem(int position) {
            return mUserList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row IDs are positions, so they shift whenever a refresh replaces the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_vmoney, null);
                // The holder fields do not match the IDs by name: content is txt_time, count is
                // txt_way and ctime is txt_money.
                holder = new ViewHolder();
                holder.content = (TextView) convertView.findViewById(R.id.txt_time);
                holder.count = (TextView) convertView.findViewById(R.id.txt_way);
                holder.ctime = (TextView) convertView.findViewById(R.id.txt_money);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MGift user = mUserList.get(position);
            // Entries of type 11 show fromName as plain text; every other type parses it as HTML
            // and fetches any images through imgGetter.
            if (user.getType() == 11) {
                holder.content.setText(user.getFromName());
            } else {
                holder.content.setText(Html.fromHtml(user.getFromName(), imgGetter, null));
            }
            holder.count.setText("￥" + user.getFromPic());
            holder.ctime.setText(user.getToName());

            return convertView;
        }

        private class ViewHolder {
            public TextView content;
            public TextView count;
            public TextView ctime;
        }
    }

    /**
     * No scroll handling here; paging is driven by onRefresh and onLoadMore.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {

    }

    @Override
    public void onRefresh() {
        // 刷新从第一页重新开始分页
        pageindex = 1;
        m_Refresh = NetHelper.requestSendGiftList(MApplication.getUser_2().getId(), 1, this);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last one loaded and leaves pageindex unchanged until
        // OnResponse sees the page arrive.
        m_LoadMore = NetHelper.requestSendGiftList(MApplication.getUser_2().getId(), pageindex + 1, this);
    }

    /**
     * The refresh time is stamped even on failure, while the adapter is redrawn only on success.
     */
    protected void setRefreshCompleted(boolean success) {
        mXListView.stopRefresh();
        mXListView.setRefreshTime(DateUtils.dateToString(new Date()));
        if (success) {
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void setLoadMoreCompleted(boolean success) {
        mXListView.stopLoadMore();
        if (success) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
