/*
 * Shows a pull-to-refresh, paged feed of MDynamic entries requested for the current user's id,
 * each rendered from HTML content with at most one image pulled out into a separate thumbnail.
 * Refresh and load-more both call NetHelper.requestRecommendEmotionList; OnResponse matches each
 * reply to the pending request by tag identity, then replaces or appends rows in mCommentList,
 * which ShowAdapter reads, and pageindex records the last page appended. Two image loaders, round
 * portraits and content thumbnails, are set up in onCreateView and switched by the lifecycle and
 * scroll state. Tapping a portrait or name opens the user page, and tapping the content opens a
 * show or image detail screen depending on the entry's type code.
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
import android.widget.TextView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.ImageDetails;
import com.jalvilix.yueyoo.activity.ShowDetailActivity;
import com.jalvilix.yueyoo.activity.UserPageActivity;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MDynamic;
import com.jalvilix.yueyoo.db.MPhoto;
import com.jalvilix.yueyoo.db.MShow;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.DateUtils;
import com.jalvilix.yueyoo.utils.HtmlImageFetcher;
import com.jalvilix.yueyoo.utils.ImageCache;
import com.jalvilix.yueyoo.utils.RoundCornerImageLoader;
import com.jalvilix.yueyoo.utils.SystemUtils;
import com.jalvilix.yueyoo.utils.WebImageLoader;
import com.jalvilix.yueyoo.widget.RecyclingImageView;
import com.jalvilix.yueyoo.widget.TitleBar;
import com.jalvilix.yueyoo.widget.XListView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DynamicFragment extends BaseFragment implements XListView.IXListViewListener, AbsListView.OnScrollListener, NetHelper.OnResponseListener {

    protected XListView mListView;
    protected ShowAdapter mShowAdapter;
    /**
     * Handles of in-flight requests; a reply whose tag equals neither the refresh nor the
     * load-more handle is ignored.
     */
    protected Object mRefreshTag, mLoadMoreTag, mCommentTag;
    protected ArrayList<MDynamic> mCommentList = new ArrayList<MDynamic>();
    protected RoundCornerImageLoader mPortraitImageLoader;
    protected WebImageLoader mThumbImageLoader;
    private static final String PORTRAIT_IMAGE_CACHE_DIR = "portrait";
    private static final String THUMB_IMAGE_CACHE_DIR = "thumb";
    /**
     * Captures the src value: in <img src="a.jpg" width="5"/> group 1 is a.jpg, because quotes,
     * whitespace and > end the match.
     */
    private static final Pattern IMG_SRC_PATTERN = Pattern.compile("src\\s*=\\s*[\"']?([^\"'\\s>]+)");
    private TitleBar mTitleBar;
    /**
     * pageindex is the number of the last page appended to mCommentList.
     */
    protected int mType, pageindex = 1;
    protected long mID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.alldynamic, container, false);

        // The user id is read once at view creation, and every request uses it.
        mID = MApplication.getUser_2().getId();

        ImageCache.ImageCacheParams thumbCacheParam = new ImageCache.ImageCacheParams(getActivity(), THUMB_IMAGE_CACHE_DIR);
        // Thumbnails get a 15% memory cache share and are loaded at 180dp; portraits below get 5%
        // and 60dp.
        thumbCacheParam.setMemCacheSizePercent(.15f);
        thumbCacheParam.setTag("dynamic_list_image");
        mThumbImageLoader = (WebImageLoader) MApplication.getLoader(getActivity(), WebImageLoader.class, thumbCacheParam,
                SystemUtils.dip2px(getActivity(), 180f), SystemUtils.dip2px(getActivity(), 180f));
        mThumbImageLoader.setLoadingImage(R.drawable.empty_photo);

        ImageCache.ImageCacheParams portraitCacheParam = new ImageCache.ImageCacheParams(getActivity(), PORTRAIT_IMAGE_CACHE_DIR);
        portraitCacheParam.setMemCacheSizePercent(.05f);
        portraitCacheParam.setTag("dynamic_list_portrait");
        mPortraitImageLoader = (RoundCornerImageLoader) MApplication.getLoader(getActivity(), RoundCornerImageLoader.class,
                portraitCacheParam, SystemUtils.dip2px(getActivity(), 60f), SystemUtils.dip2px(getActivity(), 60f));
        mPortraitImageLoader.setCornerRadius(0.5f);
        mPortraitImageLoader.setLoadingImage(R.drawable.defaultuserpic);

        mTitleBar = (TitleBar) v.findViewById(R.id.title_bar);
        // The title bar's left button closes the host activity.
        mTitleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {

            @Override
            public void OnLeftClick(View v) {
                getActivity().finish();
            }
        });

        mListView = (XListView) v.findViewById(R.id.recommend_listView);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);

        mListView.setOnScrollListener(this);
        mShowAdapter = new ShowAdapter(getActivity());
        mListView.setAdapter(mShowAdapter);

        return v;
    }

    @Override
    public void onResume() {

        super.onResume();
        // Loaders are re-enabled before a possible refresh so the new rows' images are not
        // dropped.
        mPortraitImageLoader.setExitTasksEarly(false);
        mThumbImageLoader.setExitTasksEarly(false);
        // Only an empty list triggers a load, so returning to the fragment keeps the rows already
        // shown.
        if (mCommentList.size() == 0) {
            onRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // With the tags nulled, late replies match neither tag and are dropped; completing with
        // false stops the spinners without redrawing.
        NetHelper.cancel(mRefreshTag);
        mRefreshTag = null;
        this.setRefreshCompleted(false);
        NetHelper.cancel(mLoadMoreTag);
        mLoadMoreTag = null;
        this.setLoadMoreCompleted(false);
        mPortraitImageLoader.setExitTasksEarly(true);
        mThumbImageLoader.setExitTasksEarly(true);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Both loaders pause during a fling and resume in any other scroll state.
        if (scrollState == SCROLL_STATE_FLING) {
            mPortraitImageLoader.setPauseWork(true);
            mThumbImageLoader.setPauseWork(true);
        } else {
            mPortraitImageLoader.setPauseWork(false);
            mThumbImageLoader.setPauseWork(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onRefresh() {
        {
            // A refresh always asks for page 1.
            mRefreshTag = NetHelper.requestRecommendEmotionList(mID, 1, this);
        }
    }

    @Override
    public void onLoadMore() {

        // pageindex advances only once the page's reply arrives, so a failed or cancelled load-more
        // requests the same page again next time.
        mLoadMoreTag = NetHelper.requestRecommendEmotionList(mID, pageindex + 1, this);
    }

    @Override
    public void OnResponse(Object tag, Object resultObj) {
        // A null reply counts as failure; a non-null one is cast unchecked to a list of MDynamic.
        final ArrayList<MDynamic> showList = (resultObj != null) ? (ArrayList<MDynamic>) resultObj : null;
        if (tag == mRefreshTag) {
            if ((showList != null)) {
                // Rows are cleared only once a refresh reply has arrived, so a failed refresh
                // keeps the old rows.
                mCommentList.clear();
                // the list now holds page 1 only
                pageindex = 1;
                if (showList.size() > 0) {
                    mCommentList.addAll(showList);
                }
                // A page shorter than ten rows is taken as the last one and turns pull-to-load
                // off; a full page turns it on.
                if (showList.size() < 10) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }

                this.setRefreshCompleted(true);
            } else {
                this.setRefreshCompleted(false);
            }
            mRefreshTag = null;
        } else if (tag == mLoadMoreTag) {
            if ((showList != null)) {
                // After a refresh pageindex is 1, so load-more asks for page 2, and its reply sets
                // pageindex to 2; the next load-more asks for page 3.
                pageindex++;
                if (showList.size() > 0) {
                    mCommentList.addAll(showList);
                }

                if (showList.size() < 10) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }

                this.setLoadMoreCompleted(true);
            } else {
                this.setLoadMoreCompleted(false);
            }
            mLoadMoreTag = null;
        }
    }

    private void setRefreshCompleted(boolean isSuccess) {
        mListView.stopRefresh();
        mListView.setRefreshTime(DateUtils.dateToString(new Date()));
        if (isSuccess) {
            mShowAdapter.notifyDataSetChanged();
        }
    }

    private void setLoadMoreCompleted(boolean isSuccess) {
        mListView.stopLoadMore();
        if (isSuccess) {
            mShowAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Binds feed rows from the fragment's mCommentList and uses the fragment's two image loaders.
     */
    class ShowAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public ShowAdapter(Context context) {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows keep their looked-up child views in a ViewHolder on the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_dynamic, null);
                holder = new ViewHolder();
                holder.portrait = (RecyclingImageView) convertView.findViewById(R.id.dynamic_portrait);
                holder.time = (TextView) convertView.findViewById(R.id.dynamic_time);
                holder.from = (TextView) convertView.findViewById(R.id.dynamic_from);
                holder.nickname = (TextView) convertView.findViewById(R.id.dynamic_name);
                holder.content = (TextView) convertView.findViewById(R.id.dynamic_content);
                holder.image = (RecyclingImageView) convertView.findViewById(R.id.dynamic_image);
                holder.container = convertView.findViewById(R.id.dynamic_content_container);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final MDynamic comment = mCommentList.get(position);
            holder.nickname.setText(comment.getUserName());
            // The add time is shown as elapsed time rather than as a date.
            holder.time.setText(DateUtils.calculatePastTime(comment.getAddTime()));
            String json = comment.getContent();
            // Runs of <br/> collapse into a single break, paths under /static/ get a site host
            // prefix so they become absolute URLs, and border='0' attributes are dropped.
            json = json.replaceAll("(<br\\s*/>)+", "<br/>").replace("/static/", "http://www.site.example/static/").replace("border='0'", "");
            // Only the first tag starting with <img src= is pulled out as the thumbnail; with no
            // such tag the whole HTML is shown, with inline images fetched through imgGetter.
            int start = json.indexOf("<img src=");
            if (start == -1) {
                holder.content.setText(Html.fromHtml(json, imgGetter, null));
                holder.image.setVisibility(View.GONE);
            } else {
                int end = json.indexOf("/>", start);
                // An unclosed tag leaves only the text before it, and no thumbnail is shown.
                if (end == -1) {
                    holder.content.setText(Html.fromHtml(json.substring(0, start), imgGetter, null));
                    holder.image.setVisibility(View.GONE);
                } else {
                    // end+2 keeps the closing /> in the tag string, so the replace below removes
                    // the whole tag, including every identical copy of it.
                    String imgStr = json.substring(start, end + 2);
                    json = json.replace(imgStr, "");
                    holder.content.setText(Html.fromHtml(json));
                    holder.image.setVisibility(View.VISIBLE);
                    // Takes the src attribute value, quoted or not, so spacing, quote style and
                    // later attributes in the tag do not end up in the URL.
                    Matcher srcMatcher = IMG_SRC_PATTERN.matcher(imgStr);
                    // If the pattern finds no value, the tag string is cut by ten leading and
                    // three trailing characters instead.
                    imgStr = srcMatcher.find() ? srcMatcher.group(1) : imgStr.substring(10, imgStr.length() - 3);
                    mThumbImageLoader.loadImage(imgStr, holder.image);
                }
            }

            // Type 11 entries never show the thumbnail, even when an image tag was found.
            if (comment.getType() == 11) {
                holder.image.setVisibility(View.GONE);
            }
            // A doubled _100X100 size suffix in the portrait URL is collapsed to one.
            mPortraitImageLoader.loadImage(comment.getUserPic().replace("_100X100_100X100", "_100X100"), holder.portrait);
            // Listeners are set again on every bind because the row view is recycled; each
            // captures this row's entry.
            holder.portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    MUser user = new MUser();
                    user.setId(comment.getUserID());
                    user.setUserName(comment.getUserName());
                    user.setUserPic(comment.getUserPic());
                    linkUserCenter(user);
                }
            });

            holder.nickname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    MUser user = new MUser();
                    user.setId(comment.getUserID());
                    user.setUserName(comment.getUserName());
                    user.setUserPic(comment.getUserPic());
                    linkUserCenter(user);
                }
            });

            int type = comment.getType();
            // The type code decides the content click target; rows that get no target have their
            // listener cleared so that a recycled view does not keep an old one.
            if (type == 19) {
                holder.from.setVisibility(View.GONE);
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ShowDetailActivity.class);
                        MShow show = new MShow();
                        // The entry's ref id serves as the show id.
                        show.setId(comment.getRefID());
                        show.setUserID(comment.getUserID());
                        show.setNickName(comment.getUserName());
                        show.setUserPic(comment.getUserPic());
                        intent.putExtra("show", show);
                        startActivity(intent);
                    }
                });
            } else if (type == 10 || type == 0) {
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ImageDetails.class);
                        MShow show = new MShow();
                        show.setId(comment.getRefID());
                        // A one-photo show is built with the ref id as both the show id and the
                        // photo id, and index 0 opens that photo.
                        MPhoto photo = new MPhoto();
                        photo.setId(comment.getRefID());
                        show.getPhotoList().add(photo);
                        intent.putExtra("show", show);
                        intent.putExtra("index", 0);
                        MUser user = new MUser();
                        user.setId(comment.getUserID());
                        user.setNickName(comment.getUserName());
                        user.setUserPic(comment.getUserPic());
                        intent.putExtra("user", user);
                        startActivity(intent);
                    }
                });
            } else if (type == 12 || type == 33) {
                // Only types 12 and 33 show the "from" label.
                holder.from.setVisibility(View.VISIBLE);
                holder.from.setText(R.string.from_jalvilix);
                holder.container.setOnClickListener(null);
            } else {
                holder.from.setVisibility(View.GONE);
                holder.container.setOnClickListener(null);
            }
            return convertView;
        }

        private final HtmlImageFetcher mImages = new HtmlImageFetcher(this);

        /**
         * Inline images are fetched in the background; until one has arrived (or when it can't
         * be had) null is returned, which Html renders without the image.
         */
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                try {
                    URL url = new URL(source);
                    // A source that is not a valid URL throws, and null is returned, so the image
                    // is left out.
                    drawable = mImages.get(source, url);
                } catch (Exception e) {
                    return drawable;
                }
                if (drawable == null) {
                    return null;
                }
                // Bounds are set to the image's intrinsic size, which gives the drawable its size
                // in the text.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
        };

        /**
         * Holds the row's child views, including the clickable content container.
         */
        class ViewHolder {

            public View container;
            public TextView time;
            public TextView from;
            public TextView content;
            public TextView nickname;
            public RecyclingImageView portrait;
            public RecyclingImageView image;
        }

    }

    /**
     * Opens the user page with a partial MUser holding only the id, user name and picture.
     */
    private void linkUserCenter(MUser user) {

        Intent intent = new Intent();
        intent.setClass(getActivity(), UserPageActivity.class);
        intent.putExtra("user", user);
        startActivity(intent);
    }
}
