/*
 * Shows, in a pull-to-refresh list, the gifts of one kind (chosen by the "giftid" extra) that
 * other users sent to the current user, and lets each row open the sender's page, send a gift back
 * or delete the entry. onResume loads the first page when the list is empty; onRefresh and
 * onLoadMore start NetHelper requests and keep the returned tags. OnResponse routes each reply by
 * comparing its tag with mdeleteTag, mRefreshTag and mLoadMoreTag. mCommentList is the one list
 * the adapter reads, so each change to it is followed by notifyDataSetChanged. onPause cancels
 * pending list requests and nulls their tags, so a reply that still arrives matches neither list
 * branch.
 */
package com.jalvilix.yueyoo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MGift;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.DateUtils;
import com.jalvilix.yueyoo.utils.ImageCache;
import com.jalvilix.yueyoo.utils.RoundCornerImageLoader;
import com.jalvilix.yueyoo.utils.SystemUtils;
import com.jalvilix.yueyoo.widget.RecyclingImageView;
import com.jalvilix.yueyoo.widget.TitleBar;
import com.jalvilix.yueyoo.widget.XListView;

import java.util.ArrayList;
import java.util.Date;

/**
 * Activity that acts as its own list, scroll and network listener, so every paging and delete
 * reply comes back through OnResponse.
 */
public class GiftDetail extends BaseActivity implements XListView.IXListViewListener,
        AbsListView.OnScrollListener, NetHelper.OnResponseListener {

    protected XListView mListView;
    protected ArrayList<MGift> mCommentList = new ArrayList<MGift>();
    /**
     * Tags returned by NetHelper for the request in flight of each kind; each is set back to null
     * once its reply is handled or the request is cancelled.
     */
    protected Object mRefreshTag;
    protected Object mLoadMoreTag;
    protected Object mdeleteTag;
    private static final String PORTRAIT_IMAGE_CACHE_DIR = "portrait";
    protected RoundCornerImageLoader mPortraitImageLoader;
    /**
     * Last page merged into mCommentList; it is 1 after a refresh and rises by one per successful
     * load-more.
     */
    protected int pageindex = 1;
    protected long mID;
    protected ShowAdapter mShowAdapter;
    protected int giftid;
    /**
     * Adapter position of the row whose delete request is in flight, read when the delete reply
     * arrives.
     */
    private int mDeletePosition;
    protected int result;
    protected Object mCommentTag;
    private ProgressDialog mProgressDialog;

    protected int mType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sendgiftdetail);
        // getExtras() must be non-null here; a missing "giftid" key gives 0, which matches no
        // wording branch in getView, so rows show an empty gift sentence.
        giftid = getIntent().getExtras().getInt("giftid");
        mID = MApplication.getUser_2().getId();

        ImageCache.ImageCacheParams portraitCacheParams = new ImageCache.ImageCacheParams(this,
                PORTRAIT_IMAGE_CACHE_DIR);
        portraitCacheParams.setMemCacheSizePercent(0.05f);
        portraitCacheParams.setTag("gift_detail_portrait");
        // The portrait loader is obtained from MApplication with a 60dp by 60dp target size, so
        // decoded bitmaps match the row's avatar size.
        mPortraitImageLoader = (RoundCornerImageLoader) MApplication.getLoader(
                this,
                RoundCornerImageLoader.class,
                portraitCacheParams,
                SystemUtils.dip2px(this, 60),
                SystemUtils.dip2px(this, 60));
        mPortraitImageLoader.setCornerRadius(0.5f);
        mPortraitImageLoader.setLoadingImage(R.drawable.defaultuserpic);

        mListView = (XListView) findViewById(R.id.recommend_listView);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnScrollListener(this);
        mShowAdapter = new ShowAdapter(this);
        mListView.setAdapter(mShowAdapter);

        TitleBar tb = (TitleBar) findViewById(R.id.title_bar);
        tb.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {

            @Override
            public void OnLeftClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mPortraitImageLoader.setExitTasksEarly(false);

        // Loads the first page on the first resume, and again on any resume while the list is
        // still empty, such as after a failed first request.
        if (this.mCommentList.size() == 0) this.onRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancelling and clearing both tags stops a reply from landing after the activity is
        // paused; the list's header and footer spinners are stopped without a data refresh.
        NetHelper.cancel(mRefreshTag);
        mRefreshTag = null;
        setRefreshCompleted(false);
        NetHelper.cancel(mLoadMoreTag);
        mLoadMoreTag = null;
        setLoadMoreCompleted(false);

        // Paired with setExitTasksEarly(false) in onResume, so image work stops while paused and
        // restarts on return.
        mPortraitImageLoader.setExitTasksEarly(true);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading pauses only during a fling and resumes on any other scroll state, which
        // keeps fast scrolling smooth.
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

    public void onRefresh() {
        // Refresh always asks for page 1 and sets pageindex back to 1, so a later load-more
        // continues from page 2.
        this.pageindex = 1;
        // Arguments are the current user id, the page number, the gift kind and a fixed 0, with
        // this activity as the reply listener.
        mRefreshTag = NetHelper.requsetGetUserFlowerdetailList(MApplication
                .getUser_2().getId(), 1, this.giftid, 0, this);
    }

    public void onLoadMore() {
        // The page index is raised only once the page has arrived, so a load-more that fails or
        // is cancelled asks for the same page again next time.
        mLoadMoreTag = NetHelper.requsetGetUserFlowerdetailList(MApplication
                .getUser_2().getId(), pageindex + 1, this.giftid, 0, this);
    }

    @Override
    public void OnResponse(Object tag, Object response) {
        if (tag == mdeleteTag) {
            mProgressDialog.dismiss();
            mdeleteTag = null;
            if (response != null) {
                // The delete reply is read as an integer, where 1 means success; a reply whose
                // text is not a number makes Integer.valueOf throw NumberFormatException.
                int result = Integer.valueOf(response.toString());
                if (result == 1) {
                    // The bounds check keeps remove from throwing if the list shrank, for example
                    // through a refresh, before the delete reply came back.
                    if (mDeletePosition >= 0 && mDeletePosition < mCommentList.size()) {
                        mCommentList.remove(mDeletePosition);
                        mShowAdapter.notifyDataSetChanged();
                    }
                    Toast.makeText(this, R.string.request_delete_success,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, R.string.request_delete_failed,
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // A null response means the request failed; the list is then left as it was and only
            // the spinner is stopped.
            ArrayList<MGift> showList = (ArrayList<MGift>) response;
            if (tag == mRefreshTag) {
                if (showList != null) {
                    mCommentList.clear();
                    if (showList.size() > 0) {
                        mCommentList.addAll(showList);
                    }
                    // A page of fewer than 10 rows is taken as the last one: 7 rows turn
                    // pull-to-load off, while exactly 10 keep it on, and a following empty page
                    // then turns it off.
                    if (showList.size() < 10) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        mListView.setPullLoadEnable(true);
                    }
                    setRefreshCompleted(true);
                } else {
                    setRefreshCompleted(false);
                }
                mRefreshTag = null;
            } else if (tag == mLoadMoreTag) {
                if (showList != null) {
                    // pageindex moves forward only on a non-null reply, even if that page is
                    // empty.
                    this.pageindex++;
                    if (showList.size() > 0) {
                        mCommentList.addAll(showList);
                    }
                    if (showList.size() < 10) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        mListView.setPullLoadEnable(true);
                    }
                    setLoadMoreCompleted(true);
                } else {
                    setLoadMoreCompleted(false);
                }
                mLoadMoreTag = null;
            }
        }
    }

    /**
     * The refresh time is stamped on failure as well as success, but the adapter is only told to
     * redraw when new data was stored.
     */
    protected void setRefreshCompleted(boolean success) {
        mListView.stopRefresh();
        mListView.setRefreshTime(DateUtils.dateToString(new Date()));
        if (success) {
            mShowAdapter.notifyDataSetChanged();
        }
    }

    public void setLoadMoreCompleted(boolean success) {
        mListView.stopLoadMore();
        if (success) {
            mShowAdapter.notifyDataSetChanged();
        }
    }

    private void linkUserCenter(MUser user) {
        Intent intent = new Intent();
        intent.setClass(this, UserPageActivity.class);
        intent.putExtra("user", user);
        startActivity(intent);
    }

    private void linkSendGift(MUser user) {
        Intent intent = new Intent();
        intent.setClass(this, SendGift.class);
        intent.putExtra("user", user);
        startActivity(intent);
    }

    class ShowAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public ShowAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mCommentList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCommentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they are not stable across inserts or removals.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {

            ViewHolder holder = null;

            // A new row is inflated and its children looked up only when no recycled view is
            // offered; recycled views reuse the ViewHolder stored in their tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.giftdetail_item, null);

                holder = new ViewHolder();

                holder.content = (TextView) convertView
                        .findViewById(R.id.gift_detail_content);
                holder.time = (TextView) convertView
                        .findViewById(R.id.gift_detail_time);
                holder.nickname = (TextView) convertView
                        .findViewById(R.id.gift_detail_name);
                holder.userimg =
                        (RecyclingImageView) convertView
                                .findViewById(R.id.gift_detail_portrait);

                holder.sendback = (TextView) convertView
                        .findViewById(R.id.gift_detail_send_back);

                holder.deletesend = (TextView) convertView
                        .findViewById(R.id.gift_detail_delete_send);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // comment is final so the click listeners below can capture it; because the listeners
            // are set again on every bind, a recycled row always acts on its current item.
            final MGift comment = mCommentList.get(position);
            holder.nickname.setText(comment.getFromName());
            holder.time.setText(DateUtils.calculatePastTime(comment
                    .getCreateTime()));

            String content = "";
            // Each gift kind from 1 to 4 has its own sentence built around the amount; any other
            // giftid leaves the text empty.
            if (giftid == 1) {
                content = "赠送了" + comment.getAmount() + "朵红色玫瑰给你";
            } else if (giftid == 2) {
                content = "赠送了" + comment.getAmount() + "朵蓝色妖姬给你";
            } else if (giftid == 3) {
                content = "赠送了" + comment.getAmount() + "盆仙人掌给你";
            } else if (giftid == 4) {
                content = "赠送了" + comment.getAmount() + "张月卡给你";
            }

            holder.content.setText(content);
            // Reloading the portrait on every bind replaces the image a recycled view showed for
            // its previous row.
            mPortraitImageLoader.loadImage(comment.getFromPic(), holder.userimg);

            holder.userimg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Only id, name and picture of the sender are copied into the MUser passed to
                    // the user page; the send-back button builds the same object for the gift
                    // screen.
                    MUser user = new MUser();
                    user.setId(comment.getFromID());
                    user.setUserName(comment.getFromName());
                    user.setUserPic(comment.getFromPic());
                    linkUserCenter(user);
                }
            });

            holder.sendback.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MUser user = new MUser();
                    user.setId(comment.getFromID());
                    user.setUserName(comment.getFromName());
                    user.setUserPic(comment.getFromPic());
                    linkSendGift(user);
                }
            });

            holder.deletesend.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The request is issued before the position and progress dialog are stored,
                    // and its reply returns through OnResponse, which dismisses the dialog.
                    mdeleteTag =
                            NetHelper.requsetDeleteGiftDetail(comment.getId(),
                                    GiftDetail.this);
                    // The deleted position is remembered, so a successful delete removes the row
                    // from mCommentList.
                    mDeletePosition = position;
                    mProgressDialog =
                            ProgressDialog.show(GiftDetail.this, null,
                                    "删除中，请稍候");
                    // The dialog can be cancelled with back; its cancel listener cancels the
                    // delete request and clears mdeleteTag.
                    mProgressDialog.setCancelable(true);
                    mProgressDialog
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    NetHelper.cancel(mdeleteTag);
                                    mdeleteTag = null;
                                }
                            });
                }
            });

            return convertView;
        }

        /**
         * Holds the six child views of one row so getView does not repeat findViewById on recycled
         * views.
         */
        class ViewHolder {
            public TextView content;
            public TextView time;
            public TextView nickname;
            public RecyclingImageView userimg;
            public TextView sendback;
            public TextView deletesend;
        }
    }
}
