/*
 * Shows one user's profile page: a header with portrait, name, sex, follow count, gift total and
 * action buttons sits above a list that switches between that user's travel-date posts and show
 * posts. Several NetHelper requests are started together and each returns a tag object; OnResponse
 * compares the incoming tag by reference against the stored tag fields to decide which header view
 * or list to update. The mCur field selects the active tab and decides both which adapter is
 * attached and how refresh and load-more responses are cast and stored. onPause cancels list
 * requests and pauses image loading, and onResume restarts them, refetching user details on each
 * resume until one response with data has arrived.
 */
package com.jalvilix.yueyoo.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.adapter.ShowListAdapter;
import com.jalvilix.yueyoo.fragment.TravelDateListAdapter;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MShow;
import com.jalvilix.yueyoo.db.MTravelDate;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.DateUtils;
import com.jalvilix.yueyoo.utils.ImageCache;
import com.jalvilix.yueyoo.utils.RoundCornerImageLoader;
import com.jalvilix.yueyoo.utils.SystemUtils;
import com.jalvilix.yueyoo.utils.WebImageLoader;
import com.jalvilix.yueyoo.widget.RecyclingImageView;
import com.jalvilix.yueyoo.widget.TitleBar;
import com.jalvilix.yueyoo.widget.XListView;

import java.util.ArrayList;
import java.util.Date;

/**
 * 用户个人页
 */
public class UserPageActivity extends BaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, XListView.IXListViewListener, NetHelper.OnResponseListener {
    /**
     * Disk cache subdirectory names passed to ImageCache.ImageCacheParams; the thumb cache backs
     * the enlarged photo dialog and the portrait cache backs the rounded header image.
     */
    private static final String THUMB_IMAGE_CACHE_DIR = "thumb";
    private static final String PORTRAIT_IMAGE_CACHE_DIR = "portrait";

    private TitleBar mTitleBar;
    private XListView mListView;
    private TextView mGiftTxt;
    private RecyclingImageView mPortrait;
    private TextView mName;
    private ImageView mSex;
    private TextView mAddress;
    private TextView mEmailTxt;
    private TextView mSign;
    private TextView mBtnTravelDate;
    private TextView mBtnShow;
    private TextView mDreamPlace;
    private TextView mAttionTxt;
    private TextView mAddAttionTxt;
    private TextView mSendGift;
    private TextView mTalk;
    private Button mBtnTalk_yue;

    // 0: travel date list, 1: show list
    private int mCur;

    /**
     * Follower count as last parsed from the count response; follow and unfollow successes adjust
     * it by one locally rather than requesting the count again.
     */
    private int mAttionCount = 0;

    private TravelDateListAdapter mTravelDateListAdapter;
    private ShowListAdapter mShowListAdapter;

    /**
     * Both lists are created once and never reassigned; responses only clear or append to them, so
     * the adapters built from them in initView keep seeing the same instances and
     * notifyDataSetChanged is enough to redraw.
     */
    private ArrayList<MTravelDate> mTravelDateList = new ArrayList<MTravelDate>();
    private ArrayList<MShow> mShowList = new ArrayList<MShow>();

    /**
     * User whose page is shown; replaced by the fetched detail when the mUserInfoTag response
     * arrives with data.
     */
    private MUser mUser;

    /**
     * Request tags returned by NetHelper; OnResponse matches incoming responses against these by
     * reference, so each field must hold the tag of its latest request.
     */
    private Object mUserInfoTag;

    private Object mLoadAttion;

    private Object mGift;

    private Object mAttionTag;

    private Object mAddAttion;

    private Object mCancelAttion;

    /**
     * Tags of in-flight list requests; set back to null once the response is handled or the
     * request is cancelled, so a later response carrying the old tag matches no branch.
     */
    private Object mRefreshTag;
    private Object mLoadMoreTag;

    /**
     * Stays true until a user detail response with data arrives, so each onResume calls update()
     * again until then.
     */
    private boolean mNeedUpdate = true;

    private RoundCornerImageLoader mPortraitImageLoader;
    private WebImageLoader mThumbImageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_page);
        final Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves mUser null, which triggers the fallback below.
            mUser = (MUser) intent.getParcelableExtra("user");
        }
        if (mUser == null) {
            mUser = MApplication.getUser_2();
        }
        // Order matters: listeners need the views to be found first, and initView creates the
        // image loaders that the portrait click handler uses.
        findViewId();
        setViewEvent();
        initView();
    }

    private void findViewId() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mListView = (XListView) findViewById(R.id.user_page_listview);
        // The profile header is inflated without a parent and added as a list header, so it
        // scrolls together with the list content.
        final LinearLayout header = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.user_info_bar,
                null);
        mGiftTxt = (TextView) header.findViewById(R.id.user_info_allgift);
        mPortrait = (RecyclingImageView) header.findViewById(R.id.user_info_portrait);
        mName = (TextView) header.findViewById(R.id.user_info_name);
        mSex = (ImageView) header.findViewById(R.id.user_info_sex);
        mAddress = (TextView) header.findViewById(R.id.user_info_address);
        mDreamPlace = (TextView) header.findViewById(R.id.user_info_dream_place);
        mEmailTxt = (TextView) header.findViewById(R.id.user_info_email);
        mSign = (TextView) header.findViewById(R.id.user_info_sign);
        mBtnTravelDate = (TextView) header.findViewById(R.id.user_info_travel_date);
        mBtnShow = (TextView) header.findViewById(R.id.user_info_show);
        mAttionTxt = (TextView) header.findViewById(R.id.user_info_attion);
        mAddAttionTxt = (TextView) header.findViewById(R.id.user_info_add_attion);
        mSendGift = (TextView) header.findViewById(R.id.user_info_add_gift);
        mTalk = (TextView) header.findViewById(R.id.user_info_add_talk);

        mBtnTalk_yue = (Button) header.findViewById(R.id.bt_talk_yue);
        mListView.addHeaderView(header);
        mListView.setXListViewListener(this);
    }

    private void setViewEvent() {
        mTitleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void OnLeftClick(View v) {
                finish();
            }
        });
        mAddAttionTxt.setOnClickListener(this);
        mBtnTravelDate.setOnClickListener(this);
        mBtnShow.setOnClickListener(this);
        mSendGift.setOnClickListener(this);
        mTalk.setOnClickListener(this);
        mBtnTalk_yue.setOnClickListener(this);
        // Tapping the portrait opens a dialog sized to a square of screen width by screen width,
        // showing the user picture through the screen-sized thumb loader; tapping the picture
        // closes it again.
        mPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View picEntry = LayoutInflater.from(UserPageActivity.this).inflate(
                        R.layout.dialog_photo_entry, null);
                final AlertDialog dialog = new AlertDialog.Builder(UserPageActivity.this).create();
                final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.width = SystemUtils.getScreenWidth(UserPageActivity.this);
                params.height = SystemUtils.getScreenWidth(UserPageActivity.this);
                dialog.getWindow().setAttributes(params);
                final RecyclingImageView mPic = (RecyclingImageView) picEntry.findViewById(R.id.large_image);
                mThumbImageLoader.loadImage(mUser.getUserPic(), mPic);
                dialog.setView(picEntry);
                dialog.show();
                picEntry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
            }
        });
    }

    private void initView() {
        // Pull-to-refresh is turned off; refreshes are started from onResume and from tab switches
        // instead.
        mListView.setPullRefreshEnable(false);
        mListView.setOnScrollListener(this);

        mTravelDateListAdapter = new TravelDateListAdapter(this, mTravelDateList);
        mShowListAdapter = new ShowListAdapter(this, mShowList);
        // mCur is still its default 0 here, so the travel-date adapter is attached first, matching
        // the button selection set below.
        if (mCur == 0) {
            mListView.setAdapter(mTravelDateListAdapter);
        } else {
            mListView.setAdapter(mShowListAdapter);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (mCur == 0) {
                    final Intent intent = new Intent();
                    intent.putExtra("yid", mTravelDateList.get(arg2).getId());
                    intent.setClass(UserPageActivity.this, YueYooDetail.class);
                    startActivity(intent);
                } else {
                    final Intent intent = new Intent();
                    intent.setClass(UserPageActivity.this, ShowDetailActivity.class);
                    intent.putExtra("show", (Parcelable) mShowList.get(arg2));
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_open_right, 0);
                }
            }
        });

        mBtnTravelDate.setSelected(true);
        mBtnShow.setSelected(false);
        //ImageLoader
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, THUMB_IMAGE_CACHE_DIR);
        // The thumb loader decodes to the full screen size with 15% of memory for its cache; the
        // portrait loader below decodes to an 80dp square with 5% and draws rounded corners.
        cacheParams.setMemCacheSizePercent(0.15f);
        cacheParams.setTag("image_detail_thumb");
        mThumbImageLoader = (WebImageLoader) MApplication.getLoader(this, WebImageLoader.class, cacheParams,
                SystemUtils.getScreenWidth(this), SystemUtils.getScreenHeight(this));

        cacheParams = new ImageCache.ImageCacheParams(this, PORTRAIT_IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(0.05f);
        cacheParams.setTag("user_page_portrait");
        mPortraitImageLoader = (RoundCornerImageLoader) MApplication.getLoader(this, RoundCornerImageLoader.class,
                cacheParams, SystemUtils.dip2px(this, 80), SystemUtils.dip2px(this, 80));
        mPortraitImageLoader.setLoadingImage(R.drawable.defaultuserpic);
        mPortraitImageLoader.setImageFadeIn(false);
        mPortraitImageLoader.setCornerRadius(0.1f);

        // Three header requests start together: the follow count (list type 2), a user detail used
        // only for the gift total, and the follow state between the user from
        // MApplication.getUser_2() and this page's user.
        mLoadAttion = NetHelper.requsetGetUserListCount(mUser.getId(), 2, this);

        mGiftTxt.setText("0");
        mGift = NetHelper.requestUserDetail(mUser.getId(), this);

        // Sent with action value 0 here; onClick sends -1 to follow and 1 to unfollow through the
        // same call.
        mAttionTag = NetHelper.requestFollow(MApplication.getUser_2().getId(), mUser.getId(), "", 0, this);

        mPortraitImageLoader.loadImage(mUser.getUserPic(), mPortrait);

        mName.setText(mUser.getNickName());
        final String sex = mUser.getSex();
        // getSex must not return null; any value other than "0" or "1" leaves the icon as laid
        // out.
        if (sex.equals("0")) {
            mSex.setImageResource(R.drawable.sex0);
        } else if (sex.equals("1")) {
            mSex.setImageResource(R.drawable.sex1);
        }

        // This first pass checks three conditions; the detail response later also counts the VIP
        // and GuiZu flags, so the button can appear only once that arrives.
        if (mUser.getIsOuXiang() || mUser.getIsDaRen() || mUser.getSex().equals("0")) {
            mSendGift.setVisibility(View.VISIBLE);
        } else {
            mSendGift.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Undoes onPause: re-enables adapter image loads and lets loader tasks run to completion
        // again.
        mShowListAdapter.setLoadEnabled(true);
        mTravelDateListAdapter.setLoadEnabled(true);
        mThumbImageLoader.setExitTasksEarly(false);
        mPortraitImageLoader.setExitTasksEarly(false);
        mPortraitImageLoader.loadImage(mUser.getUserPic(), mPortrait);
        mName.setText(mUser.getNickName());
        if (mNeedUpdate) {
            update();
        }
        // && binds tighter than ||, so this reads (travel tab with no travel dates) or (show tab
        // with no shows); returning to the show tab with 12 loaded shows requests nothing.
        if (mCur == 0 && mTravelDateList.size() == 0 || mCur == 1 && mShowList.size() == 0) {
            onRefresh();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Both list requests are cancelled and their tags cleared so responses arriving while
        // paused match nothing, and the refresh and load-more indicators are stopped without
        // redrawing data.
        NetHelper.cancel(mRefreshTag);
        mRefreshTag = null;
        setRefreshCompleted(false);
        NetHelper.cancel(mLoadMoreTag);
        mLoadMoreTag = null;
        setLoadMoreCompleted(false);
        // Loaders are told to exit tasks early and adapters stop loading images while the activity
        // is in the background.
        mPortraitImageLoader.setExitTasksEarly(true);
        mThumbImageLoader.setExitTasksEarly(true);
        mShowListAdapter.setLoadEnabled(false);
        mTravelDateListAdapter.setLoadEnabled(false);
    }

    /**
     * Both adapters are notified whichever tab is active, since each wraps one of the shared
     * lists; the refresh time label is updated even when the request failed or was cancelled.
     */
    protected void setRefreshCompleted(boolean hasData) {
        mListView.stopRefresh();
        mListView.setRefreshTime(DateUtils.dateToString(new Date()));
        if (hasData) {
            mShowListAdapter.notifyDataSetChanged();
            mTravelDateListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops the load-more footer; the adapters redraw only when hasData is true.
     */
    public void setLoadMoreCompleted(boolean hasData) {
        mListView.stopLoadMore();
        if (hasData) {
            mShowListAdapter.notifyDataSetChanged();
            mTravelDateListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_info_add_attion:
                // The follow button's own text is the follow state: "关注" sends action -1 to
                // follow, "取消关注" sends 1 to unfollow, and any other text does nothing.
                if (mAddAttionTxt.getText().equals("关注")) {
                    mAddAttion = NetHelper.requestFollow(MApplication.getUser_2().getId(), mUser.getId(), "", -1, this);
                } else if (mAddAttionTxt.getText().equals("取消关注")) {
                    mCancelAttion = NetHelper.requestFollow(MApplication.getUser_2().getId(), mUser.getId(), "", 1, this);
                }
                break;
            case R.id.user_info_add_gift: {
                final Intent intent = new Intent();
                // A fresh MUser carries only the id, the nickname (stored as user name) and the
                // picture to the gift screen, along with tid 0 and reftype "0".
                MUser u = new MUser();
                u.setId(mUser.getId());
                u.setUserName(mUser.getNickName());
                u.setUserPic(mUser.getUserPic());
                intent.putExtra("user", u);
                intent.putExtra("tid", 0);
                intent.putExtra("reftype", "0");
                intent.setClass(this, SendGift.class);
                startActivityForResult(intent, 0);
                break;
            }
            case R.id.user_info_add_talk: {
                final Intent detailIntent = new Intent();
                detailIntent.setClass(UserPageActivity.this, ChatDetailActivity.class);
                detailIntent.putExtra("id", mUser.getId());
                detailIntent.putExtra("name", mUser.getNickName());
                detailIntent.putExtra("pic", mUser.getUserPic());
                startActivity(detailIntent);
                break;
            }
            case R.id.bt_talk_yue: {
                final Intent detailIntent = new Intent();
                detailIntent.setClass(UserPageActivity.this, ChatDetailActivity.class);
                detailIntent.putExtra("id", mUser.getId());
                detailIntent.putExtra("name", mUser.getNickName());
                detailIntent.putExtra("pic", mUser.getUserPic());
                // Same chat screen as the talk button, with the isyue flag added.
                detailIntent.putExtra("isyue", true);
                startActivity(detailIntent);
                break;
            }
            case R.id.user_info_travel_date:
                // Acts only when switching away from the show tab. In-flight requests are
                // cancelled first because OnResponse picks the list to fill from mCur when a
                // response arrives, so an uncancelled response from the old tab would be read as
                // the new tab's data. The new tab is refreshed only if it has nothing loaded.
                if (mCur == 1) {
                    NetHelper.cancel(mRefreshTag);
                    mRefreshTag = null;
                    setRefreshCompleted(false);
                    NetHelper.cancel(mLoadMoreTag);
                    mLoadMoreTag = null;
                    setLoadMoreCompleted(false);
                    mBtnTravelDate.setSelected(true);
                    mBtnShow.setSelected(false);
                    mListView.setPullLoadEnable(true);
                    mListView.setAdapter(mTravelDateListAdapter);
                    mPortraitImageLoader.loadImage(mUser.getUserPic(), mPortrait);
                    mCur = 0;
                    if (mTravelDateList.size() == 0) {
                        onRefresh();
                    }
                }
                break;
            case R.id.user_info_show:
                // Mirror of the travel-date case above, for switching to the show tab.
                if (mCur == 0) {
                    NetHelper.cancel(mRefreshTag);
                    mRefreshTag = null;
                    setRefreshCompleted(false);
                    NetHelper.cancel(mLoadMoreTag);
                    mLoadMoreTag = null;
                    setLoadMoreCompleted(false);
                    mBtnTravelDate.setSelected(false);
                    mBtnShow.setSelected(true);
                    mListView.setPullLoadEnable(true);
                    mListView.setAdapter(mShowListAdapter);
                    mPortraitImageLoader.loadImage(mUser.getUserPic(), mPortrait);
                    mCur = 1;
                    if (mShowList.size() == 0) {
                        onRefresh();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // During a fling both adapters pause their image loads; any other state resumes them, and
        // if the list is scrolled to the top, where the header sits, the portrait is requested
        // again.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            mShowListAdapter.setLoadPaused(true);
            mTravelDateListAdapter.setLoadPaused(true);

        } else {
            mShowListAdapter.setLoadPaused(false);
            mTravelDateListAdapter.setLoadPaused(false);
            if (mListView.getFirstVisiblePosition() == 0) {
                mPortraitImageLoader.loadImage(mUser.getUserPic(), mPortrait);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onRefresh() {
        // A refresh asks for the first page by passing 0 in the position where onLoadMore passes
        // the last loaded item's id.
        if (mCur == 0) {
            mRefreshTag = NetHelper.requestYueYouListNew(mUser.getId(), 0, 1, 0, "", this);
        } else {
            mRefreshTag = NetHelper.requestLatestShowList(mUser.getId(), 1, 0, "", this);
        }
    }

    @Override
    public void onLoadMore() {
        if (mCur == 0) {
            // Paging continues from the id of the last loaded item; with nothing loaded there is
            // no anchor, so only the footer is stopped.
            int size = mTravelDateList.size();
            if (size == 0) {
                setLoadMoreCompleted(false);
                return;
            }
            // Travel-date paging calls requestYueYouList, while refresh calls
            // requestYueYouListNew.
            mLoadMoreTag = NetHelper.requestYueYouList(mUser.getId(), 0, 1, mTravelDateList.get(size - 1).getId(),
                    "", this);
        } else {
            int size = mShowList.size();
            if (size == 0) {
                setLoadMoreCompleted(false);
                return;
            }
            mLoadMoreTag = NetHelper.requestLatestShowList(mUser.getId(), 1, mShowList.get(size - 1).getId(), "", this);
        }
    }

    @Override
    public void OnResponse(Object tag, Object rspond) {
        // Branches compare tags by reference in this order; a tag that matches no field is
        // ignored.
        if (tag == mUserInfoTag) {
            if (rspond != null) {
                mUser = (MUser) rspond;
                mPortraitImageLoader.loadImage(mUser.getUserPic(), mPortrait);
                mName.setText(mUser.getNickName());
                String sex = mUser.getSex();
                if (sex.equals("0")) {
                    mSex.setImageResource(R.drawable.sex0);
                } else if (sex.equals("1")) {
                    mSex.setImageResource(R.drawable.sex1);
                }

                if (mUser.getIsOuXiang() || mUser.getIsDaRen() || mUser.getIsVIP() || mUser.getIsGuiZu()
                        || mUser.getSex().equals("0")) {
                    mSendGift.setVisibility(View.VISIBLE);
                } else {
                    mSendGift.setVisibility(View.GONE);
                }
                mDreamPlace.setText(mUser.getDreamsPlace());
                mEmailTxt.setText(mUser.getEmail());
                mSign.setText(mUser.getDescription());

                // Only a non-null detail clears mNeedUpdate; a null response leaves it set, so the
                // next onResume asks again.
                mNeedUpdate = false;
            }
        } else if (tag == mLoadAttion) {
            if (rspond != null) {
                // The count's string form is parsed; a non-numeric value makes Integer.valueOf
                // throw NumberFormatException.
                mAttionCount = Integer.valueOf(rspond.toString());
                mAttionTxt.setText("关注：" + rspond);
            }
        } else if (tag == mGift) {
            MUser u = (MUser) rspond;
            if (u != null) {
                // The gift total sums seven counters: blue 2, red 3, card 1 and the rest 0 show
                // "礼物：6".
                int gift = u.getBlue() + u.getRed() + u.getCard() + u.getCactus() + u.getDaliCount()
                        + u.getZuqiuCount() + u.getBaiheCount();
                mGiftTxt.setText("礼物：" + gift);
            }
        } else if (tag == mAttionTag) {
            if (rspond == null) {

            } else {
                // Only a response equal to the string "0" switches the button to the unfollow
                // state; any other value, including null, leaves the initial follow text.
                if (rspond.equals("0")) {
                    mAddAttionTxt.setText("取消关注");
                    mAddAttionTxt.setBackgroundResource(R.drawable.b2);
                }
            }
        } else if (tag == mAddAttion) {
            // Following counts as successful for any non-null response other than "-2"; a response
            // of "0" raises a count of 5 to 6 and flips the button to unfollow.
            if (rspond == null || rspond.equals("-2")) {
            } else {
                Toast.makeText(this, "关注成功", Toast.LENGTH_SHORT).show();
                mAttionCount++;
                mAttionTxt.setText("关注：" + mAttionCount);
                mAddAttionTxt.setText("取消关注");
                mAddAttionTxt.setBackgroundResource(R.drawable.b2);
            }
        } else if (tag == mCancelAttion) {
            // Unfollowing succeeds only on exactly "-1"; the count then drops by one and the
            // button returns to follow with the b1 background.
            if (rspond == null || !rspond.equals("-1")) {
            } else {
                Toast.makeText(this, "取消收听成功", Toast.LENGTH_SHORT).show();
                mAttionCount--;
                mAttionTxt.setText("关注：" + mAttionCount);
                mAddAttionTxt.setText("关注");
                mAddAttionTxt.setBackgroundResource(R.drawable.b1);
            }
        } else if (tag == mRefreshTag) {
            // Refresh replaces the active list. A page shorter than 10 items disables pull-load: 7
            // items turn it off, while 10 keep it on, so the next load-more starts after the tenth
            // item's id.
            if (mCur == 1) {
                if (rspond != null) {
                    // The cast is unchecked, so the element type follows from which request was
                    // sent for the current mCur.
                    ArrayList<MShow> list = (ArrayList<MShow>) rspond;
                    mShowList.clear();
                    if (list.size() > 0) {
                        mShowList.addAll(list);
                    }
                    if (list.size() < 10) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        mListView.setPullLoadEnable(true);
                    }
                    setRefreshCompleted(true);
                } else {
                    setRefreshCompleted(false);
                }
            } else {
                if (rspond != null) {
                    ArrayList<MTravelDate> list = (ArrayList<MTravelDate>) rspond;
                    mTravelDateList.clear();
                    if (list.size() > 0) {
                        mTravelDateList.addAll(list);
                    }
                    if (list.size() < 10) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        mListView.setPullLoadEnable(true);
                    }
                    setRefreshCompleted(true);
                } else {
                    setRefreshCompleted(false);
                }
            }
            // Clearing the tag makes any repeated delivery for this request fall through every
            // branch.
            mRefreshTag = null;
        } else if (tag == mLoadMoreTag) {
            // Load-more appends instead of clearing and applies the same 10-item rule for keeping
            // pull-load on; an empty page turns it off.
            if (mCur == 1) {
                if (rspond != null) {
                    ArrayList<MShow> list = (ArrayList<MShow>) rspond;
                    if (list.size() > 0) {
                        mShowList.addAll(list);
                    }
                    if (list.size() < 10) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        mListView.setPullLoadEnable(true);
                    }
                    setLoadMoreCompleted(true);
                } else {
                    setLoadMoreCompleted(false);
                }
            } else {
                if (rspond != null) {
                    ArrayList<MTravelDate> list = (ArrayList<MTravelDate>) rspond;
                    if (list.size() > 0) {
                        mTravelDateList.addAll(list);
                    }
                    if (list.size() < 10) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        mListView.setPullLoadEnable(true);
                    }
                    setLoadMoreCompleted(true);
                } else {
                    setLoadMoreCompleted(false);
                }
            }
            mLoadMoreTag = null;
        }

    }

    /**
     * Requests the full user detail; the response refreshes the header fields and clears
     * mNeedUpdate.
     */
    private void update() {
        mUserInfoTag = NetHelper.requestUserDetail(mUser.getId(), this);
    }
}
