/*
 * Shows the signed-in user's comments in a pull-to-refresh list that loads twenty at a time, and
 * lets the user open what each comment refers to. Refresh and load-more each send a NetHelper
 * request and keep the returned handle in mRefresh or mLoadMore. OnResponse compares a reply's tag
 * with those handles to decide whether to replace or extend mCommentList, which the inner adapter
 * reads directly. onPause cancels both requests and clears the handles, and onResume reloads when
 * nothing is held. Round-cornered portraits come from one loader that pauses during flings and
 * while the fragment is paused.
 */
package com.jalvilix.yueyoo.fragment;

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
import android.widget.Button;
import android.widget.TextView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.ImageDetails;
import com.jalvilix.yueyoo.activity.YueYooDetail;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MComment;
import com.jalvilix.yueyoo.db.MPhoto;
import com.jalvilix.yueyoo.db.MShow;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.DateUtils;
import com.jalvilix.yueyoo.utils.ImageCache;
import com.jalvilix.yueyoo.utils.RoundCornerImageLoader;
import com.jalvilix.yueyoo.utils.HtmlImageFetcher;
import com.jalvilix.yueyoo.utils.SystemUtils;
import com.jalvilix.yueyoo.widget.RecyclingImageView;
import com.jalvilix.yueyoo.widget.TitleBar;
import com.jalvilix.yueyoo.widget.XListView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

//评论列表
public class AllCommentFragment extends BaseFragment implements
        NetHelper.OnResponseListener, XListView.IXListViewListener, AbsListView.OnScrollListener {
    /**
     * Cache directory name for portrait images, passed to ImageCacheParams in onCreate.
     */
    private static final String PORTRAIT_IMAGE_CACHE_DIR = "portrait";

    private TitleBar mTitleBar;
    private XListView mListView;
    private AllCommentAdapter mAdapter;

    /**
     * Backing list for the adapter, which reads it on every getCount and getView. In the shown
     * code only OnResponse changes it, and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<MComment> mCommentList = new ArrayList<MComment>();//所有的回复列表
    /**
     * Handles returned by NetHelper for the refresh and load-more requests in flight; null means
     * nothing is pending. OnResponse matches replies against them by reference.
     */
    private Object mRefresh;
    private Object mLoadMore;

    private RoundCornerImageLoader mPortraitImageLoader;
    /**
     * A single Intent shared by all rows. getView replaces it on every call, and the type-2 click
     * handler replaces it again.
     */
    private Intent notifyIntent = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The portrait cache gets a small memory share (0.05) and a tag, and images are decoded at
        // a 60dp square converted to pixels for this device. The loader is looked up from
        // MApplication by class with these settings.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
                getActivity(), PORTRAIT_IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(0.05f);
        cacheParams.setTag("all_comment_portrait");
        int imageResizeHeight = SystemUtils.dip2px(getActivity(), 60);
        int imageResizeWidth = SystemUtils.dip2px(getActivity(), 60);
        mPortraitImageLoader = (RoundCornerImageLoader) MApplication
                .getLoader(
                        getActivity(),
                        RoundCornerImageLoader.class,
                        cacheParams,
                        imageResizeHeight,
                        imageResizeWidth);
        // Gives rounded corners, and shows the default avatar until each portrait has loaded.
        mPortraitImageLoader.setCornerRadius(0.1f);
        mPortraitImageLoader.setLoadingImage(R.drawable.defaultuserpic);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_comment, container,
                false);
        mTitleBar = (TitleBar) view.findViewById(R.id.title_bar);
        mTitleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void OnLeftClick(View button) {
                getActivity().finish(); //back
            }
        });
        mListView = (XListView) view.findViewById(R.id.all_comment_listview);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);

        mListView.setOnScrollListener(this);
        mAdapter = new AllCommentAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reverses the early exit set in onPause so portrait loads run again.
        mPortraitImageLoader.setExitTasksEarly(false);
        // Only an empty list triggers a reload, so coming back to the screen keeps the pages
        // already loaded. A list that came back empty is fetched again on every resume.
        if (mCommentList.size() == 0) {
            onRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancels pending requests and nulls the handles, so a late reply matches neither branch
        // in OnResponse. Calling the completion methods with false stops both spinners without
        // redrawing the list.
        NetHelper.cancel(mRefresh);
        mRefresh = null;
        setRefreshCompleted(false);

        NetHelper.cancel(mLoadMore);
        mLoadMore = null;
        setLoadMoreCompleted(false);
        mPortraitImageLoader.setExitTasksEarly(true);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Image decoding pauses only while flinging; the idle and touch-scroll states resume it.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            mPortraitImageLoader.setPauseWork(true);
        } else {
            mPortraitImageLoader.setPauseWork(false);
        }
    }

    @Override
    public void onRefresh() {
        // Always asks for page 1 with 20 items, and the reply replaces the whole list.
        mRefresh = NetHelper.requestGetMyCommentList(MApplication.getUser_2()
                .getId(), 1, 20, this);
    }

    @Override
    public void onLoadMore() {
        // The next page number comes from how many items are held: with 40 comments loaded, 40 /
        // 20 + 1 = 3.
        mLoadMore = NetHelper.requestGetMyCommentList(MApplication.getUser_2()
                        .getId(), mCommentList.size() / 20 + 1,
                20, this);
    }

    @Override
    public void OnResponse(Object tag, Object obj) {
        // Unchecked cast. A null obj signals failure and takes the else branches below.
        ArrayList<MComment> list = (ArrayList<MComment>) obj;
        // Compared by reference, so only the reply to the current request is used. A reply whose
        // handle was cleared in onPause, or replaced by a newer request, falls through both
        // branches.
        if (tag == mRefresh) {
            if (list != null) {
                mCommentList.clear();
                mCommentList.addAll(list);
                // A page shorter than 20 is treated as the last one and turns load-more off. A
                // full page of exactly 20 leaves it on, so one more request may come back empty.
                if (list.size() < 20) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }
                setRefreshCompleted(true);
            } else {
                setRefreshCompleted(false);
            }
            mRefresh = null;
        } else if (tag == mLoadMore) {
            if (list != null) {
                // An empty page adds nothing but still reaches the size check below, which then
                // turns load-more off.
                if (list.size() > 0) {
                    mCommentList.addAll(list);
                }
                if (list.size() < 20) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }
                setLoadMoreCompleted(true);
            } else {
                setLoadMoreCompleted(false);
            }
            mLoadMore = null;
        }
    }

    /**
     * Stops the pull-down indicator and stamps the current time even on failure. The list is
     * redrawn only on success.
     */
    private void setRefreshCompleted(boolean succeed) {
        mListView.stopRefresh();
        String newTime = DateUtils.dateToString(new Date());
        mListView.setRefreshTime(newTime);
        if (succeed) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops the footer indicator; the adapter is notified only when new data arrived.
     */
    private void setLoadMoreCompleted(boolean succeed) {
        mListView.stopLoadMore();
        if (succeed) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter over the fragment's mCommentList. Each comment is rendered as HTML with inline
     * images, and avatars come from the fragment's portrait loader.
     */
    class AllCommentAdapter extends BaseAdapter {
        private final HtmlImageFetcher mImages = new HtmlImageFetcher(this);

        /**
         * Resolves image sources found by Html.fromHtml. A source that is not a valid URL, or any
         * exception from the fetcher, yields null, and so does a null from the fetcher. A drawable
         * that is returned gets bounds equal to its intrinsic size, because Html draws a drawable
         * without bounds at zero size.
         */
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                URL url;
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

        private LayoutInflater mInflater;
        public AllCommentAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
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
            // The position doubles as the id, so ids are not stable across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // View-holder pattern: the findViewById lookups run only for newly inflated rows, and
            // recycled rows reuse the holder stored in their tag. Inflating with a null parent
            // means the row root's layout params are not applied.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_all_comment, null);
                holder = new ViewHolder();
                holder.content = (TextView) convertView
                        .findViewById(R.id.txt_content);
                holder.time = (TextView) convertView
                        .findViewById(R.id.time);
                holder.nickname = (TextView) convertView
                        .findViewById(R.id.nikename);
                holder.userimg = (RecyclingImageView) convertView
                        .findViewById(R.id.userimg);
                holder.typeName = (TextView) convertView
                        .findViewById(R.id.txt_type_name);
                holder.btreplay = (Button) convertView
                        .findViewById(R.id.comment_btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final MComment comment = mCommentList.get(position);
            notifyIntent = new Intent();
            // Visibility is reset on every bind, because a recycled row may come from a type that
            // hid the button.
            holder.btreplay.setVisibility(View.VISIBLE);
            // Type 11 opens YueYooDetail with the referenced id under "yid". Type 2 opens
            // ImageDetails. Every other type hides the reply button.
            if (comment.getType() == 11) {//约游
                holder.typeName.setText("约游");
                holder.btreplay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View button) {
                        notifyIntent.setClass(getActivity(), YueYooDetail.class);
                        notifyIntent.putExtra("yid", comment.getRefID());
                        startActivity(notifyIntent);
                    }
                });
            } else if (comment.getType() == 2) {//旅行秀图片
                holder.typeName.setText("旅行秀图片");
                holder.btreplay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View button) {
                        //进入相册详情页
                        notifyIntent = new Intent(getActivity(), ImageDetails.class);
                        // Builds a minimal show whose id and single photo id both take the
                        // comment's refID, and index 0 points at that photo. The user extra
                        // carries only the id, nickname and portrait from the comment.
                        MShow _show = new MShow();
                        _show.setId(comment.getRefID());
                        MPhoto _p = new MPhoto();
                        _p.setId(comment.getRefID());
                        _show.getPhotoList().add(_p);
                        notifyIntent.putExtra("show", _show);
                        notifyIntent.putExtra("index", 0);
                        //对应的user
                        MUser mu = new MUser();
                        mu.setId(comment.getUserID());
                        mu.setNickName(comment.getNickName());
                        mu.setUserPic(comment.getUserPic());
                        notifyIntent.putExtra("user", mu);
                        startActivity(notifyIntent);
                    }
                });
            } else {//微博
                holder.typeName.setText("微博");
                // INVISIBLE rather than GONE keeps the button's space, so rows line up across
                // types.
                holder.btreplay.setVisibility(View.INVISIBLE);
            }
            holder.nickname.setText(comment.getNickName());
            holder.time.setText(DateUtils.calculatePastTime(comment
                    .getCreateTime()));
            // The content is parsed as HTML on every bind, with images supplied by imgGetter and
            // no tag handler.
            holder.content.setText(Html.fromHtml(comment.getContent(), imgGetter, null));
            // The loader shows the default avatar until the portrait is ready, and it follows the
            // pause and exit-early flags set by this fragment.
            mPortraitImageLoader.loadImage(comment.getUserPic(), holder.userimg);
            return convertView;
        }

        class ViewHolder {
            public TextView content;
            public TextView nickname;
            public TextView typeName;
            public TextView time;
            public RecyclingImageView userimg;
            public Button btreplay;
        }

    }

}
