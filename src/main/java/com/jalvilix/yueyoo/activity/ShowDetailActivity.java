/*
 * Shows one travel show: a scrolling list of its photos under a header with the author's portrait,
 * title, way and summary, plus a small static map tracing the photo locations. The show either
 * arrives as a parcelable extra or is fetched by id. onResume then either asks the server for
 * details or renders at once through initData, refreshMap and the adapter. Each NetHelper request
 * passes this activity as listener and keeps the returned tag object, and OnResponse routes each
 * answer by comparing tags. The owner can switch to an edit mode to delete photos, pick a cover or
 * edit captions, while upload broadcasts update per-row progress, and the share dialog posts to
 * QZone, Weibo or WeChat.
 */
package com.jalvilix.yueyoo.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.Symbol;
import com.baidu.mapapi.map.Symbol.Color;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.broadcast.PhotoUploadBroadcastReceiver;
import com.jalvilix.yueyoo.db.DBHelper;
import com.jalvilix.yueyoo.db.MPhoto;
import com.jalvilix.yueyoo.db.MShow;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.net.NetHelper.OnResponseListener;
import com.jalvilix.yueyoo.utils.FileImageLoader;
import com.jalvilix.yueyoo.utils.ImageCache.ImageCacheParams;
import com.jalvilix.yueyoo.utils.RoundCornerImageLoader;
import com.jalvilix.yueyoo.utils.SystemUtils;
import com.jalvilix.yueyoo.utils.Unil;
import com.jalvilix.yueyoo.utils.WebImageLoader;
import com.jalvilix.yueyoo.widget.CustomProgressDialog;
import com.jalvilix.yueyoo.widget.RecyclingImageView;
import com.jalvilix.yueyoo.widget.TitleBar;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements Runnable so a background thread can download the cover bitmap for WeChat sharing, and
 * OnResponseListener so every NetHelper call made here reports back to OnResponse, which tells
 * them apart only by the identity of the tag each call returned.
 */
public class ShowDetailActivity extends BaseActivity implements
        OnClickListener, OnScrollListener, OnResponseListener, Runnable {

    /**
     * One cache directory name per image loader, so thumbnails, round portraits and local photo
     * files keep separate caches.
     */
    private final static String THUMB_IMAGE_CACHE_DIR = "thumb";
    private final static String PORTRAIT_IMAGE_CACHE_DIR = "portrait";
    private final static String PHOTO_IMAGE_CACHE_DIR = "photo";

    /**
     * Upload state shown in the rows of photos that are not yet on the server; initData and the
     * receiver map MApplication.checkUploadCondition results 2 and 1 to STATUS_WAIT_WIFI and
     * STATUS_WAIT, and anything else to STATUS_UPLOADING.
     */
    private static final int STATUS_NORMAL = 0;
    private static final int STATUS_UPLOADING = 1;
    private static final int STATUS_WAIT = 2;
    private static final int STATUS_WAIT_WIFI = 3;

    /**
     * MODE_NORMAL shows the map and the chat/share/gift footer; MODE_EDIT hides both and shows the
     * edit footer plus per-row delete and cover buttons. Only switchMode changes it.
     */
    private static final int MODE_NORMAL = 0;
    private static final int MODE_EDIT = 1;

    /**
     * Request codes for startActivityForResult, matched again in onActivityResult.
     */
    private static final int CODE_EDIT_INFO = 0;
    private static final int CODE_ADD_PHOTO = 1;

    /**
     * WeChat API handle, created and registered in onCreate before shareToWechat can use it.
     */
    private IWXAPI api;
    private TextView collectTxt;

    private WebImageLoader mThumbImageLoader;
    private RoundCornerImageLoader mPortraitImageLoader;
    private FileImageLoader mPhotoImageLoader;

    private TitleBar mTitleBar;

    private TextView mAddPhoto;
    private CustomProgressDialog mProgressDialog;

    /**
     * Registered in onResume only while mShow is known; onPause unregisters it when non-null.
     */
    private ShowUploadBroadcastReceiver mPhotoUploadReceiver;

    private ListView mPhotoListView;
    private ShowPhotosAdapter mPhotoAdapter;

    private LinearLayout mNormalBar;
    private TextView mComment;
    private TextView mShare;
    private TextView mSendGift;
    private LinearLayout mEditBar;
    private TextView mEditInfo;
    private TextView mTakePhoto;
    private TextView mEmptyView;

    private RecyclingImageView mDetailPortrait;
    private TextView mDetailTitle;
    private TextView mDetailWay;
    private TextView mDetailSummary;
    private MapView mMapView;

    private GraphicsOverlay mGraphicsOverlay;
    private ItemizedOverlay<OverlayItem> mItemizedOverlay;
    private MapController mMapController;

    /**
     * Null while the activity was started with only a show id and the GetShow request is still
     * pending.
     */
    private MShow mShow;
    /**
     * Not set from the show: getView overwrites it with the id of the first photo on every bind,
     * and it is sent as the reference id for reports and gifts.
     */
    private long tid;

    /**
     * Tells the adapter to make captions editable; the title-bar handler flips it together with
     * switchMode, and the portrait click clears it when leaving edit mode.
     */
    private boolean mIsModify = false;
    /**
     * Set from UpdateTag answers and read only by the title-bar handler to choose its success
     * toast when leaving edit mode.
     */
    private boolean mAllSuccess = false;
    private boolean mPartSuccess = false;
    private boolean mIsUpdate = false;

    /**
     * Gates the edit button and decides whether onResume fetches details; nothing shown here sets
     * it back to false, so once true later resumes skip the fetch.
     */
    private boolean mIsCompleted;

    /**
     * Row positions remembered while a cover or delete request is in flight, because OnResponse
     * receives only the tag and the raw answer.
     */
    private int mCurSfm;
    private int mCurDelete;

    /**
     * mCurUpload is the list index of the photo currently uploading, or -1 while none has been
     * located; mPercent is the last percentage reported for it.
     */
    private int mCurUpload;
    private int mPercent;

    private int mStatus;
    private int mMode;

    /**
     * Plain platform progress dialog used by the delete and cover requests; OnResponse dismisses
     * it after any answer.
     */
    private ProgressDialog mOldProDia;

    /**
     * Each field holds the tag returned by one kind of NetHelper request; several are reset to
     * null after their answer so a late duplicate response no longer matches.
     */
    private Object mNetTag;
    private Object GetShow;
    private Object mDeleteTag;
    private Object mSfmTag;
    private Object COLLECT;
    private Object GetUserInfoTag;
    private Object Report;
    private Object UpdateTag;

    /**
     * Kept in a field so the click handlers inside the share dialog can cancel it.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_detial);
        Intent intent = getIntent();
        // With a parcelable show the data is ready; otherwise only the "showId" extra (0 if
        // absent) is known, the show is requested under the GetShow tag, and a loading dialog
        // covers the screen until OnResponse dismisses it.
        if (intent.getParcelableExtra("show") != null) {
            mShow = intent.getParcelableExtra("show");
        } else {
            long showId = intent.getLongExtra("showId", 0);
            GetShow = NetHelper.requestShowDetail(showId, this);
            mProgressDialog = CustomProgressDialog
                    .createDialog(this);
            mProgressDialog
                    .setMessage(getResources()
                            .getString(R.string.loading));
            mProgressDialog.show();
            Window window = mProgressDialog
                    .getWindow();
            WindowManager.LayoutParams lp = window
                    .getAttributes();
            // A dim amount of 0 keeps the screen behind the loading dialog undimmed.
            lp.dimAmount = 0f;
            window.setAttributes(lp);
        }
        // Order matters: findViewId reads mShow to choose owner controls, setViewEvent needs those
        // views, and initView builds the loaders and adapter that onResume later fills.
        findViewId();
        setViewEvent();
        initView();


        //注册wx
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
        // The same app id is passed to createWXAPI and registerApp; requests sent through api
        // before registration would have no registered app behind them.
        api.registerApp("WX_APP_ID_PLACEHOLDER");

    }

    /**
     * Finds the views, builds the list header with the map, and decides owner controls once. The
     * add-photo text and the title-bar right image stay only when the show's user id equals the
     * logged-in user's id. When mShow is still null the right image is removed, and since this
     * runs only from onCreate it stays removed after the show arrives.
     */
    public void findViewId() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mAddPhoto = (TextView) findViewById(R.id.add_photo_txt);
        if (mShow != null) {
            if (!mShow.getUserID().equals(MApplication.getUser_2().getId())) {
                mTitleBar.setRightImage(null);
            } else {
                mAddPhoto.setVisibility(View.VISIBLE);
                mAddPhoto.setOnClickListener(this);
            }
        } else {
            mTitleBar.setRightImage(null);
        }
        collectTxt = (TextView) findViewById(R.id.detail_favorite);
        mPhotoListView = (ListView) findViewById(R.id.detail_photo_list);
        mNormalBar = (LinearLayout) findViewById(R.id.detail_normal_footer);
        mComment = (TextView) findViewById(R.id.detail_chat);
        mShare = (TextView) findViewById(R.id.detail_share);
        mSendGift = (TextView) findViewById(R.id.detail_gift);
        mEditBar = (LinearLayout) findViewById(R.id.detail_edit_footer);
        mEditInfo = (TextView) findViewById(R.id.detail_edit_info);
        mTakePhoto = (TextView) findViewById(R.id.detail_take_photo);
        mEmptyView = (TextView) findViewById(R.id.empty);

        // The header is inflated without a parent and attached with addHeaderView at the end, so
        // the portrait, texts and map scroll with the photos as list position 0.
        View view = LayoutInflater.from(this).inflate(
                R.layout.item_show_detail_header, null);
        mDetailPortrait = (RecyclingImageView) view
                .findViewById(R.id.detail_portrait);
        mDetailTitle = (TextView) view.findViewById(R.id.detail_title);
        mDetailWay = (TextView) view.findViewById(R.id.detail_way);
        mDetailSummary = (TextView) view.findViewById(R.id.detail_summary);
        mMapView = (MapView) view.findViewById(R.id.detail_map);
        // The map is a static preview: zoom controls, double-tap zoom and all gestures are off,
        // while clickable stays true so a tap opens MapActivity.
        mMapView.setBuiltInZoomControls(false);
        mMapView.setDoubleClickZooming(false);
        mMapView.setClickable(true);

        Drawable mark = getResources().getDrawable(R.drawable.location);
        mGraphicsOverlay = new GraphicsOverlay(mMapView);
        mItemizedOverlay = new ItemizedOverlay<OverlayItem>(mark, mMapView);
        // Overlays are reset to exactly two: the graphics overlay that will hold the polyline and
        // the itemized overlay for the markers, both refilled by refreshMap.
        mMapView.getOverlays().clear();
        mMapView.getOverlays().add(mGraphicsOverlay);
        mMapView.getOverlays().add(mItemizedOverlay);
        // Gestures are disabled on the controller too, because refreshMap positions the map itself
        // with setCenter and zoomToSpan.
        mMapController = mMapView.getController();
        mMapController.setOverlookingGesturesEnabled(false);
        mMapController.setRotationGesturesEnabled(false);
        mMapController.setScrollGesturesEnabled(false);
        mMapController.setZoomGesturesEnabled(false);

        mPhotoListView.addHeaderView(view);
    }

    public void setViewEvent() {
        mTitleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {

            @Override
            public void OnLeftClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_close_left, 0);
            }
        });
        mTitleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {

            @Override
            public void OnRightClick(View v) {
                // Editing is refused with a toast until the show is complete, so edit mode never
                // works on data still being fetched.
                if (!mIsCompleted) {
                    Toast.makeText(ShowDetailActivity.this,
                            R.string.modify_error_incomplete_info,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Both flags become true together on an update answer of "1"; a later null
                    // answer clears only mAllSuccess. For example captions saved once with "1" and
                    // then once with null yield "部分修改成功".
                    if (mIsUpdate && mAllSuccess && mPartSuccess) {
                        Toast.makeText(ShowDetailActivity.this, "修改成功",
                                Toast.LENGTH_SHORT).show();


                    } else if (mIsUpdate && !mAllSuccess && mPartSuccess) {
                        Toast.makeText(ShowDetailActivity.this, "部分修改成功",
                                Toast.LENGTH_SHORT).show();

                    }
                    // switchMode flips mMode and then mIsModify is flipped in step; both start as
                    // normal and false, so they stay paired.
                    switchMode();
                    if (!mIsModify) {
                        mIsModify = true;
                    } else {
                        mIsModify = false;
                    }

                }
            }
        });
        collectTxt.setOnClickListener(this);
        mDetailPortrait.setOnClickListener(this);
        mComment.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mSendGift.setOnClickListener(this);
        mEditInfo.setOnClickListener(this);
        mTakePhoto.setOnClickListener(this);
        mEmptyView.setOnClickListener(this);

        // Tapping the header map opens MapActivity with the whole show, photos and locations
        // included.
        mMapView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ShowDetailActivity.this, MapActivity.class);
                intent.putExtra("show", mShow);
                startActivity(intent);
            }
        });
    }

    public void initView() {
        // Three loaders come from MApplication.getLoader: web thumbnails with 15% of the memory
        // cache at screen width by 180dp, round-corner portraits with 5% at 80 by 80dp, and local
        // photo files with 15% at screen width by 180dp.
        ImageCacheParams thumbCacheParams = new ImageCacheParams(this,
                THUMB_IMAGE_CACHE_DIR);
        thumbCacheParams.setMemCacheSizePercent(0.15f);
        thumbCacheParams.setTag("show_detail_thumb");
        mThumbImageLoader = (WebImageLoader) MApplication.getLoader(this,
                WebImageLoader.class, thumbCacheParams,
                SystemUtils.getScreenWidth(this),
                SystemUtils.dip2px(this, 180));
        ImageCacheParams protraitCacheParams = new ImageCacheParams(this,
                PORTRAIT_IMAGE_CACHE_DIR);
        protraitCacheParams.setMemCacheSizePercent(0.05f);
        protraitCacheParams.setTag("show_detail_portrait");
        mPortraitImageLoader = (RoundCornerImageLoader) MApplication.getLoader(
                this, RoundCornerImageLoader.class, protraitCacheParams,
                SystemUtils.dip2px(this, 80), SystemUtils.dip2px(this, 80));
        mPortraitImageLoader.setLoadingImage(R.drawable.defaultuserpic);
        mPortraitImageLoader.setCornerRadius(0.1f);
        if (mShow != null) {
            // A doubled size suffix in the portrait URL is collapsed, so "a_100X100_100X100.jpg"
            // loads as "a_100X100.jpg".
            mPortraitImageLoader.loadImage(mShow.getUserPic().replace(
                    "_100X100_100X100", "_100X100"), mDetailPortrait);
        }
        ImageCacheParams photoCacheParams = new ImageCacheParams(this,
                PHOTO_IMAGE_CACHE_DIR);
        photoCacheParams.setMemCacheSizePercent(0.15f);
        photoCacheParams.setTag("show_detail_photo");
        mPhotoImageLoader = (FileImageLoader) MApplication.getLoader(this,
                FileImageLoader.class, photoCacheParams,
                SystemUtils.getScreenWidth(this),
                SystemUtils.dip2px(this, 180));
        mPhotoAdapter = new ShowPhotosAdapter(this);
        mPhotoListView.setAdapter(mPhotoAdapter);
        // mActionListener posts share results to this handler, which is created here on the main
        // thread.
        mShareHandler = new ShareHandler(this);
    }

    /**
     * Fills the header texts, chooses the upload status and rebuilds mShow's photo list in place.
     * The show's own list wins when it has items; otherwise the list comes from
     * DBHelper.loadShowPhotos by show id.
     */
    private void initData() {
        mDetailTitle.setText(mShow.getTitle());
        mDetailSummary.setText(mShow.getSummary());
        String way = mShow.getWay();

        // An empty or null way hides its line instead of leaving a blank row.
        if (TextUtils.isEmpty(way)) {
            mDetailWay.setVisibility(View.GONE);
        } else {
            mDetailWay.setVisibility(View.VISIBLE);
            mDetailWay.setText(way);
        }
        int result = MApplication.checkUploadCondition();
        if (result == 2) {
            mStatus = STATUS_WAIT_WIFI;
        } else if (result == 1) {
            mStatus = STATUS_WAIT;
        } else {
            mStatus = STATUS_UPLOADING;
        }
        List<MPhoto> photoList;
        // The show's list is copied before use because the same list is cleared a few lines below;
        // without the copy clear() would also empty the source.
        if (mShow.getPhotoList() != null && mShow.getPhotoList().size() > 0) {
            photoList = new ArrayList<MPhoto>();
            photoList.addAll(mShow.getPhotoList());
        } else {
            photoList = DBHelper.loadShowPhotos(mShow.getId());
        }
        if (photoList != null) {
            mShow.getPhotoList().clear();
            // With no photos the empty view is detached, so the list shows only the header instead
            // of the tap-to-retry text; a null result from the database leaves mShow's list as it
            // was.
            if (photoList.size() == 0) {
                mPhotoListView.setEmptyView(null);
            } else {
                mShow.getPhotoList().addAll(photoList);
            }

        }

    }

    /**
     * Rebuilds the markers and the route line from the photo coordinates and frames them. Photos
     * are taken in list order, so the polyline joins them in that order.
     */
    private void refreshMap() {
        List<MPhoto> photoList = mShow.getPhotoList();
        mGraphicsOverlay.removeAll();
        mItemizedOverlay.removeAll();
        double maxLon = Double.MIN_VALUE;
        double minLon = Double.MAX_VALUE;
        double maxLat = Double.MIN_VALUE;
        double minLat = Double.MAX_VALUE;
        // Counts placed markers and becomes each marker's title, so titles run "0", "1", ... over
        // located photos only.
        int i = 0;
        final ArrayList<GeoPoint> pointList = new ArrayList<GeoPoint>();
        for (MPhoto photo : photoList) {
            double latitude = photo.getLatitude();
            double longitude = photo.getLongtitude();
            // A latitude or longitude of exactly 0.0 counts as no location, and such photos get
            // neither a marker nor a place in the line.
            if (latitude != 0.0 && longitude != 0.0) {
                // GeoPoint takes microdegrees: a latitude of 31.2304 becomes 31230400.
                GeoPoint point = new GeoPoint((int) (latitude * 1E6),
                        (int) (longitude * 1E6));
                if (longitude > maxLon) {
                    maxLon = longitude;
                }
                if (longitude < minLon) {
                    minLon = longitude;
                }
                if (latitude > maxLat) {
                    maxLat = latitude;
                }
                if (latitude < minLat) {
                    minLat = latitude;
                }
                pointList.add(point);
                OverlayItem item = new OverlayItem(point, String.valueOf(i), "");
                mItemizedOverlay.addItem(item);
                i++;
            }
        }
        // The line and the framing happen only in normal mode with at least one marker; edit mode
        // or no located photos hides the map.
        if (mMode == MODE_NORMAL && mItemizedOverlay.size() > 0) {
            GeoPoint[] pointArray = new GeoPoint[pointList.size()];
            pointList.toArray(pointArray);
            Graphic graphic;
            Geometry geometry = new Geometry();
            geometry.setPolyLine(pointArray);
            Symbol symbol = new Symbol();
            // Color is an inner class of Symbol, so it needs a Symbol instance; the line is opaque
            // light blue (173, 216, 230) and 3 wide.
            Color color = symbol.new Color();
            color.red = 173;
            color.green = 216;
            color.blue = 230;
            color.alpha = 255;
            symbol.setLineSymbol(color, 3);
            graphic = new Graphic(geometry, symbol);
            mGraphicsOverlay.setData(graphic);
            mMapView.setVisibility(View.VISIBLE);
            mMapView.refresh();
            // The view spans 1.5 times the bounding box around its midpoint: latitudes 30.0 and
            // 30.2 give a span of 300000 and a center of 30100000 microdegrees. A single point
            // gives spans of 0.
            final int latSpan = (int) ((maxLat - minLat) * 1E6 * 1.5);
            final int lonSpan = (int) ((maxLon - minLon) * 1E6 * 1.5);
            final int latCenter = (int) (((maxLat + minLat) / 2) * 1E6);
            final int lonCenter = (int) (((maxLon + minLon) / 2) * 1E6);
            // Centering and zooming are posted to run 500 ms later on the main looper instead of
            // immediately after refresh().
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mMapController
                            .setCenter(new GeoPoint(latCenter, lonCenter));
                    mMapController.zoomToSpan(latSpan, lonSpan);
                }
            }, 500);
        } else {
            mMapView.setVisibility(View.GONE);
        }
    }

    /**
     * 切换模式
     */
    private void switchMode() {
        // Besides mMode it swaps the title-bar icon and the two footers; returning to normal shows
        // the map again only if refreshMap placed markers.
        if (mMode == MODE_NORMAL) {
            mMode = MODE_EDIT;
            mTitleBar.setRightImage(getResources().getDrawable(
                    R.drawable.cp2));
            mMapView.setVisibility(View.GONE);
            mNormalBar.setVisibility(View.GONE);
            mEditBar.setVisibility(View.VISIBLE);
        } else {
            mMode = MODE_NORMAL;
            mTitleBar.setRightImage(getResources().getDrawable(
                    R.drawable.add));
            if (mItemizedOverlay.size() > 0) {
                mMapView.setVisibility(View.VISIBLE);
            } else {
                mMapView.setVisibility(View.GONE);
            }
            mNormalBar.setVisibility(View.VISIBLE);
            mEditBar.setVisibility(View.GONE);

        }
        // Rows are rebound so delete and cover buttons appear or disappear with the new mode.
        mPhotoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK answers change data: edit-info copies title, summary, way and status into
        // mShow, and add-photo appends the returned photos. Nothing is redrawn here because
        // onResume runs next and re-renders when the show is complete.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE_EDIT_INFO) {
                MShow show = data.getParcelableExtra("show");
                if (show != null) {
                    mShow.setTitle(show.getTitle());
                    mShow.setSummary(show.getSummary());
                    mShow.setWay(show.getWay());
                    mShow.setStatus(show.getStatus());
                }
            } else if (requestCode == CODE_ADD_PHOTO) {
                List<MPhoto> photo = data
                        .getParcelableArrayListExtra("photo");
                if (photo != null) {
                    mShow.getPhotoList().addAll(photo);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Everything here depends on mShow; without it the GetShow answer calls this method again
        // once the show has arrived.
        if (mShow != null) {
            mMapView.onResume();
            mPhotoUploadReceiver = new ShowUploadBroadcastReceiver();
            IntentFilter uploadFilter = new IntentFilter();
            uploadFilter
                    .addAction("com.jalvilix.yueyoo.broadcast.PhotoUploadBroadcastReceiver");
            // The receiver listens for the upload action with priority 999.
            uploadFilter.setPriority(999);
            registerReceiver(mPhotoUploadReceiver, uploadFilter);
            mPortraitImageLoader.setExitTasksEarly(false);
            mThumbImageLoader.setExitTasksEarly(false);
            mPhotoImageLoader.setExitTasksEarly(false);
            // Reset to -1 so the first upload broadcast after resuming locates the uploading photo
            // by id before any progress is trusted.
            mCurUpload = -1;
            // Completeness needs a non-empty title and then either a cover that is empty, not an
            // http URL or MShow.EMPTY_COVER_URL, or a first photo already on the server. A remote
            // cover with a first photo still local leaves it false and triggers the fetch below.
            if (!TextUtils.isEmpty(mShow.getTitle())) {
                String url = mShow.getCoverUrl();
                List<MPhoto> photoList = mShow.getPhotoList();
                if (TextUtils.isEmpty(url) || !url.startsWith("http://")
                        || url.equals(MShow.EMPTY_COVER_URL)) {
                    mIsCompleted = true;
                } else if (photoList.size() > 0
                        && photoList.get(0).getPhotoUrl().startsWith("http://")) {
                    mIsCompleted = true;
                }
            }
            if (!mIsCompleted) {
                mNetTag = NetHelper.requestShowDetail(mShow.getId(), this);
                // Any dialog left from onCreate is dismissed before a new one is created, so only
                // one loading dialog is on screen.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                mProgressDialog = CustomProgressDialog
                        .createDialog(this);
                mProgressDialog
                        .setMessage(getResources()
                                .getString(R.string.loading));
                mProgressDialog.show();
                Window window = mProgressDialog
                        .getWindow();
                WindowManager.LayoutParams lp = window
                        .getAttributes();
                lp.dimAmount = 0f;
                window.setAttributes(lp);
                // Cancelling the dialog shows the empty view, whose tap retries the request, and
                // cancels the pending call by its tag.
                mProgressDialog.setCancelable(true);
                mProgressDialog
                        .setOnCancelListener(new OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                mPhotoListView.setEmptyView(mEmptyView);
                                NetHelper.cancel(mNetTag);
                                mNetTag = null;
                            }
                        });
            } else {
                // Complete data renders at once: header and photo list, then the map, then the
                // rows.
                initData();
                refreshMap();
                mPhotoAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    protected void onPause() {
        // Dialogs are dismissed and the detail request cancelled so no answer arrives while
        // paused; loaders are told to exit tasks early until onResume clears the flag.
        mMapView.onPause();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        super.onPause();
        NetHelper.cancel(mNetTag);
        mNetTag = null;
        mPortraitImageLoader.setExitTasksEarly(true);
        mThumbImageLoader.setExitTasksEarly(true);
        mPhotoImageLoader.setExitTasksEarly(true);
        // the receiver is only registered once the show is known
        if (mPhotoUploadReceiver != null) {
            unregisterReceiver(mPhotoUploadReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed before super.onDestroy.
        mMapView.destroy();
        super.onDestroy();
    }

    @Override
    public void OnResponse(Object tag, Object response) {
        // Answers are matched to requests by tag identity; the progress dialogs are dismissed
        // after every answer, whichever branch ran.
        if (tag == mNetTag) {
            if (response != null) {
                MShow show = (MShow) response;
                // Fetched photos reach the screen through the database: they are saved here, and
                // initData reads DBHelper.loadShowPhotos only when mShow's own list is empty.
                List<MPhoto> photoList = show.getPhotoList();
                if (photoList != null) {
                    DBHelper.saveAllPhoto(photoList);
                }
                mShow.setTitle(show.getTitle());
                mShow.setSummary(show.getSummary());
                mShow.setWay(show.getWay());
                mIsCompleted = true;
                initData();
                refreshMap();
                mPhotoAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(ShowDetailActivity.this,
                        R.string.request_show_detail_failed,
                        Toast.LENGTH_SHORT).show();
                mPhotoListView.setEmptyView(mEmptyView);
            }
            mNetTag = null;
        } else if (tag == mDeleteTag) {
            // The delete request answers "1" on success. mCurUpload drops by one with the removal,
            // so deleting index 0 while index 3 uploads leaves it at 2, the same photo.
            if (response != null
                    && Integer.valueOf(response.toString()) == 1) {
                MPhoto photo = mShow.getPhotoList().remove(mCurDelete);
                mCurUpload--;
                DBHelper.deletePhoto(photo.getId());
                mPhotoAdapter.notifyDataSetChanged();
                Toast.makeText(ShowDetailActivity.this,
                        R.string.request_delete_success, Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(ShowDetailActivity.this,
                        R.string.request_delete_failed, Toast.LENGTH_SHORT)
                        .show();
            }
            mDeleteTag = null;
        } else if (tag == mSfmTag) {
            // On "1" the chosen photo's URL becomes the cover, so the rebind moves the cover mark
            // to it.
            if (response != null
                    && Integer.valueOf(response.toString()) == 1) {
                mShow.setCoverUrl(mShow.getPhotoList().get(mCurSfm).getPhotoUrl());
                mPhotoAdapter.notifyDataSetChanged();
                Toast.makeText(ShowDetailActivity.this,
                        R.string.request_Sfm_success, Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(ShowDetailActivity.this,
                        R.string.request_Sfm_failed, Toast.LENGTH_SHORT).show();
            }

        } else if (tag == COLLECT) {

            // The collect request answers "0" when the show was already collected and "1" when
            // newly collected.
            if (response != null) {
                if (response.equals("0")) {
                    Toast.makeText(this, "已经收藏过", 2).show();
                } else if (response.equals("1")) {
                    Toast.makeText(this, "收藏成功", 2).show();
                }
            }
            COLLECT = null;
        } else if (tag == Report) {
            // The report request answers a number: positive means reported, 0 means already
            // reported by this user, negative means failure.
            if (response != null) {
                String s = (String) response;
                int i = Integer.valueOf(s);
                if (i > 0) {
                    Toast.makeText(this, "举报成功", 2).show();
                } else if (i == 0) {
                    Toast.makeText(this, "您已经举报过该旅行秀了!", 2)
                            .show();
                } else {
                    Toast.makeText(this, "举报失败", 2).show();
                }

            }
            Report = null;
        } else if (tag == GetShow) {
            // A null answer leaves mShow null and the screen unfilled. Otherwise the id from the
            // intent replaces the parsed one, the portrait loads, and onResume is called directly
            // to run the receiver registration and data path it skipped while mShow was null.
            mShow = (MShow) response;
            if (mShow != null) {
                mShow.setId(getIntent().getLongExtra("showId", 0));
                mPortraitImageLoader.loadImage(mShow.getUserPic().replace(
                        "_100X100_100X100", "_100X100"), mDetailPortrait);
                onResume();
            }

        } else if (tag == GetUserInfoTag) {
            if (response != null) {
                MUser user = (MUser) response;
                Intent intent = new Intent();
                // Group id 0 opens the personal page; any other group opens CompanyCenter.
                if (user.getGroupId() == 0) {
                    intent.setClass(this, UserPageActivity.class);
                } else {
                    intent.setClass(this, CompanyCenter.class);
                }

                intent.putExtra("user", user);
                startActivity(intent);
            }
            GetUserInfoTag = null;

        } else if (tag == UpdateTag) {
            // Marks that at least one caption update has been answered; "1" sets both success
            // flags, null clears only mAllSuccess, and other strings leave them unchanged.
            mIsUpdate = true;
            if (response != null) {
                if (response.equals("1")) {
                    mAllSuccess = true;
                    mPartSuccess = true;
                }
            } else {
                mAllSuccess = false;
            }

        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (mOldProDia != null) {
            mOldProDia.dismiss();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading pauses only while the list flings and resumes on any other scroll state.
        if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
            mThumbImageLoader.setPauseWork(true);
            mPortraitImageLoader.setPauseWork(true);
            mPhotoImageLoader.setPauseWork(true);
        } else {
            mThumbImageLoader.setPauseWork(false);
            mPortraitImageLoader.setPauseWork(false);
            mPhotoImageLoader.setPauseWork(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_favorite: {
                if (mShow != null) {
                    COLLECT = NetHelper.requestCollect(MApplication.getUser_2()
                            .getId(), mShow.getId(), this);
                }
            }
            break;
            case R.id.detail_portrait: {
                // Opening the author's page leaves edit mode first. This switches mMode and
                // clears mIsModify with it.
                if (mMode == MODE_EDIT) {
                    mIsModify = false;
                    switchMode();
                }
                if (mShow != null) {
                    // Only the request starts here; the page opens in OnResponse once the user
                    // detail arrives.
                    GetUserInfoTag = NetHelper.requestUserDetail(mShow.getUserID(),
                            this);
                }

            }
            break;
            // Both add-photo buttons open AddPhotoActivity for CODE_ADD_PHOTO; the returned photos
            // are appended in onActivityResult.
            case R.id.add_photo_txt: {
                Intent intent = new Intent();
                intent.setClass(this, AddPhotoActivity.class);
                intent.putExtra("show", mShow);
                startActivityForResult(intent, CODE_ADD_PHOTO);
                overridePendingTransition(R.anim.activity_open, 0);
            }
            break;
            case R.id.detail_take_photo: {
                Intent intent = new Intent();
                intent.setClass(this, AddPhotoActivity.class);
                intent.putExtra("show", mShow);
                startActivityForResult(intent, CODE_ADD_PHOTO);
                overridePendingTransition(R.anim.activity_open, 0);
            }
            break;
            // CreateShowActivity edits the show and returns it under "show" for CODE_EDIT_INFO.
            case R.id.detail_edit_info: {
                Intent intent = new Intent();
                intent.setClass(this, CreateShowActivity.class);
                intent.putExtra("show", mShow);
                startActivityForResult(intent, CODE_EDIT_INFO);
            }
            break;
            // Retry from the empty view: repeats the detail request under mNetTag with a
            // cancellable dialog that restores the empty view on cancel.
            case R.id.empty: {
                mNetTag = NetHelper.requestShowDetail(mShow.getId(),
                        ShowDetailActivity.this);
                mProgressDialog = CustomProgressDialog
                        .createDialog(ShowDetailActivity.this);
                mProgressDialog.setMessage("获取中，请稍候");
                mProgressDialog.show();
                mProgressDialog.setCancelable(true);
                mProgressDialog
                        .setOnCancelListener(new OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                mPhotoListView.setEmptyView(mEmptyView);
                                NetHelper.cancel(mNetTag);
                                mNetTag = null;
                            }
                        });
            }
            break;
            case R.id.detail_share: {
                LayoutInflater factory = LayoutInflater.from(this);
                final View textEntryView = factory.inflate(
                        R.layout.alertshape, null);
                // The share dialog comes from a layout; every entry cancels the dialog first and
                // then starts its own action.
                dialog = new AlertDialog.Builder(this).setView(textEntryView)
                        .create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.setTitle("分享");
                dialog.show();

                //点击分享按钮出现分享窗口
                View jubao = (View) textEntryView.findViewById(R.id.share_to_jubao);
                jubao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        // Report type 2 is sent with tid, which getView set to the first photo's
                        // id.
                        Report = NetHelper.requestInsertReport(
                                MApplication.getUser_2().getId(), 2, tid,
                                ShowDetailActivity.this);//举报
                    }
                });
                View shareToQQ = (View) textEntryView.findViewById(R.id.share_to_qzone);
                shareToQQ.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        shareToQQ();
                    }
                });
                View shareToWeibo = (View) textEntryView.findViewById(R.id.share_to_weibo);
                shareToWeibo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        shareToWeibo();
                    }
                });
                View shareToWechat = (View) textEntryView.findViewById(R.id.share_to_wechat);

                shareToWechat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        // WeChat needs the cover bitmap, so a handler is created on the main
                        // thread and run() downloads on a new thread; message 0 then calls
                        // shareToWechat with 0 for a friend chat. Each click replaces mHandler, so
                        // the latest choice decides the scene.
                        mHandler = new Handler() {
                            @Override
                            public void handleMessage(android.os.Message msg) {
                                if (msg.what == 0)
                                    shareToWechat(0);
                                super.handleMessage(msg);
                            }
                        };
                        Thread thread = new Thread(ShowDetailActivity.this);
                        thread.start();
                    }
                });

                View shareToWechatpy = (View) textEntryView.findViewById(R.id.share_to_wechat_py);
                shareToWechatpy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        // Same download path as above, but the handler shares with 1, the
                        // timeline.
                        mHandler = new Handler() {
                            @Override
                            public void handleMessage(android.os.Message msg) {
                                if (msg.what == 0)
                                    shareToWechat(1);
                                super.handleMessage(msg);
                            }
                        };
                        Thread thread = new Thread(ShowDetailActivity.this);
                        thread.start();
                    }
                });

            }
            break;
            case R.id.detail_gift: {
                // Gifts are offered only for someone else's show; the recipient is built from the
                // show's author fields and sent with tid and reftype "2".
                if (!MApplication.getUser_2().getId()
                        .equals(mShow.getUserID())) {
                    Intent intent = new Intent();
                    MUser user = new MUser();
                    user.setId(mShow.getUserID());
                    user.setUserName(mShow.getNickName());
                    user.setUserPic(mShow.getUserPic());
                    intent.putExtra("user", user);
                    intent.putExtra("tid", tid);
                    intent.putExtra("reftype", "2");
                    intent.setClass(ShowDetailActivity.this,
                            SendGift.class);
                    startActivity(intent);
                }
            }
            break;

            case R.id.detail_chat: {
                // Chat opens only when the author has a picture value and is not the logged-in
                // user.
                if (mShow.getUserPic() != null
                        && !MApplication.getUser_2().getId()
                        .equals(mShow.getUserID())) {
                    Intent intent = new Intent();
                    intent.setClass(ShowDetailActivity.this,
                            ChatDetailActivity.class);
                    intent.putExtra("id", mShow.getUserID());
                    intent.putExtra("name", mShow.getNickName());
                    intent.putExtra("pic", mShow.getUserPic());
                    startActivity(intent);
                }
            }
            break;
        }
    }

    //分享到Qq空间
    private void shareToQQ() {
        // Results come back through mActionListener, which turns them into messages for
        // mShareHandler.
        Platform qq = ShareSDK.getPlatform(this, QZone.NAME);
        qq.setPlatformActionListener(mActionListener);
        QZone.ShareParams sp = new QZone.ShareParams();

        sp.title = mShow.getTitle();
        sp.titleUrl = "http://wap.xingzhe.example/trave.aspx?tid=" + mShow.getId();
        sp.text = "刚在#行者#APP上看到约友发布的旅行秀《" + mShow.getTitle() + "》很精彩，我都心动了，所以就分享给亲们，大家好才是真的好！来 @行者 查看精彩：http://wap.xingzhe.example/trave.aspx?tid=" +
                mShow.getId() + " 让心灵开始一场梦幻之旅！";
        // The list-size image is swapped for the detail size by replacing "-a_list" with
        // "-a_detail" in the cover URL.
        sp.imageUrl = mShow.getCoverUrl().replace("-a_list", "-a_detail");
        sp.site = "行者";
        sp.siteUrl = "http://wap.xingzhe.example/";
        qq.share(sp);
    }

    //分享到微博
    private void shareToWeibo() {
        // Weibo gets the detail-size cover and a text carrying the show title and a link with the
        // show id; no title field is set.
        Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
        weibo.setPlatformActionListener(mActionListener);
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.imageUrl = mShow.getCoverUrl().replace("-a_list", "-a_detail");

        sp.text = "刚在#行者#手机客户端上看到一个约友发布的《" + mShow.getTitle() + "》的旅行秀很精彩，我看了都心动不已，所以就分享给小伙伴们，大家好才是真的好！" +
                "查看精彩：http://wap.xingzhe.example/trave.aspx?tid=" + mShow.getId() + " 让心灵开始一场没有羁绊的旅行！ @行者-示例网";

        weibo.share(sp);
    }

    //分享到微信（0：好友，1：朋友圈）
    private void shareToWechat(int type) {
        try{
            // The share is a web page whose URL ends with the show id. Any exception is printed
            // and the share is dropped.
            WXWebpageObject imgObj = new WXWebpageObject();
            imgObj.webpageUrl="http://wap.xingzhe.example/trave.aspx?tid="+ mShow.getId();
            WXMediaMessage msg = new WXMediaMessage();

            msg.mediaObject = imgObj;
            msg.description = "刚在#行者#手机客户端上看到一个约友发布的《"+ mShow.getTitle()+"》的旅行秀很精彩，我看了都心动不已，所以就分享给小伙伴们，大家好才是真的好！"+
                    "让心灵开始一场没有羁绊的旅行！ 快来看看吧！@行者";
            msg.title = "行者-旅行秀";


            // For the timeline the text moves into the title and the description is emptied.
            if(type==1){
                msg.description ="";
                msg.title=   "刚在#行者#手机客户端上看到一个约友发布的《"+ mShow.getTitle()+"》的旅行秀很精彩，我看了都心动不已，所以就分享给小伙伴们，大家好才是真的好！"+
                        "让心灵开始一场没有羁绊的旅行！ 快来看看吧！@行者";
            }

            // mImg is scaled to a 150 by 150 thumbnail and then recycled, so each download serves
            // one share. If the download decoded to null, createScaledBitmap throws, the catch
            // absorbs it, and nothing is sent.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(mImg, 150, 150, true);
            mImg.recycle();
            msg.thumbData = Unil.getBitmapBytes(thumbBmp, false);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene=type==1?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Builds a request id from the type plus the current milliseconds, e.g. "webpage" followed by
     * the clock value; a null type yields the milliseconds alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type+System.currentTimeMillis();
    }

    //获取微信所需Bitmap
    private Bitmap mImg; // 微信分享图片
    private Handler mHandler; // 使用Handler是因为是在子线程中从网络获取图片信息的

    @Override
    public void run() {
        // Runs on the thread started from the share dialog: downloads the cover with "-a_s"
        // replaced by "-a_detail" and posts message 0 to mHandler. The message is sent even when
        // decoding returns null, but no message follows a MalformedURLException or IOException.
        mImg = null;
        String url = mShow.getCoverUrl().replace("-a_s", "-a_detail");
        try {
            URL imgUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // The stream is wrapped in PatchInputStream so skip calls made while decoding advance
            // the full distance.
            mImg = BitmapFactory.decodeStream(new PatchInputStream(is));
            Message msg = new Message();
            msg.what = 0;
            mHandler.sendMessage(msg);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修复inputStream.skip()方法的bug。该方法作用是跳过n个字节不读，由于不可靠，可能只跳过很少的字节 通过多次调用skip方法来跳过指定的n个字节
     */
    class PatchInputStream extends FilterInputStream {

        protected PatchInputStream(InputStream in) {
            super(in);
        }

        @Override
        public long skip(long n) throws IOException {
            long m = 0L;
            // Example: skipping 100 bytes where the stream skips 40 then 60 takes two rounds and
            // returns 100; a round that skips 0 stops early and returns what was skipped so far.
            while (m < n) {
                long _m = in.skip(n - m);
                if (_m == 0L)
                    break;
                m += _m;
            }
            return m;
        }

    }

    private Handler mShareHandler;

    /**
     * Result codes posted by mActionListener; ShareHandler shows toasts for success and error and
     * ignores cancel.
     */
    private static final int SHARE_RESULT_SUCCESS = 0;
    private static final int SHARE_RESULT_ERROR = -1;
    private static final int SHARE_RESULT_CANCEL = -2;

    /**
     * Holds the activity through a WeakReference, so queued messages do not keep it reachable; a
     * message arriving after it is gone is dropped.
     */
    private static class ShareHandler extends Handler {

        WeakReference<ShowDetailActivity> mActivityWeakReference;
        ShareHandler(ShowDetailActivity activity) {
            mActivityWeakReference = new WeakReference<ShowDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ShowDetailActivity activity = mActivityWeakReference.get();
            if (activity != null) {
                switch(msg.what) {
                    case SHARE_RESULT_SUCCESS:
                        Toast.makeText(activity, R.string.share_success, Toast.LENGTH_SHORT).show();
                        break;
                    case SHARE_RESULT_ERROR:
                        Toast.makeText(activity, R.string.share_failed, Toast.LENGTH_SHORT).show();
                        break;
                    default:break;
                }
            }
        }
    }

    /**
     * Whatever thread ShareSDK calls these on, each result becomes a message, so the toasts run on
     * the main looper that built mShareHandler in initView.
     */
    private PlatformActionListener mActionListener = new PlatformActionListener() {
        @Override
        public void onCancel(Platform platform, int i) {
            Message msg = new Message();
            msg.what = SHARE_RESULT_CANCEL;
            mShareHandler.sendMessage(msg);

        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
            Message msg = new Message();
            msg.what = SHARE_RESULT_SUCCESS;
            mShareHandler.sendMessage(msg);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Message msg = new Message();
            msg.what = SHARE_RESULT_ERROR;
            mShareHandler.sendMessage(msg);
        }
    };

    /**
     * Handles upload progress broadcasts in two phases. While mCurUpload is negative a broadcast
     * only locates the uploading photo by matching ids; later ones carry percent updates for that
     * index. For example percent 40 shows 40% on that row, and 100 copies the server URL into the
     * photo and clears the index for the next photo.
     */
    private class ShowUploadBroadcastReceiver extends PhotoUploadBroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean needUpdate = false;
            // A broadcast whose photo id matches no list entry leaves mCurUpload at -1, so the
            // next broadcast tries again.
            if (mCurUpload < 0) {
                mStatus = STATUS_UPLOADING;
                MPhoto curPhoto = intent.getParcelableExtra("photo");
                if (curPhoto != null) {
                    int i = 0;
                    for (MPhoto photo : mShow.getPhotoList()) {
                        if (photo.getId().equals(curPhoto.getId())) {
                            mCurUpload = i;
                            break;
                        }
                        i++;
                    }
                }
            } else {
                MPhoto photo = mShow.getPhotoList().get(mCurUpload);
                if (photo != null) {
                    int percent = intent.getIntExtra("percent", 0);
                    MPhoto curPhoto = intent.getParcelableExtra("photo");
                    if (percent == 100) {
                        photo.setPhotoUrl(curPhoto.getPhotoUrl());
                        mShow.getPhotoList().get(mCurUpload).setPhotoUrl(curPhoto.getPhotoUrl());
                        mCurUpload = -1;
                        mPercent = 0;
                    } else {
                        mPercent = percent;
                    }
                    needUpdate = true;
                }
                // The upload condition is rechecked on each progress broadcast, so rows switch to
                // waiting or waiting-for-WiFi text when the condition changes mid-upload.
                int result = MApplication.checkUploadCondition();
                if (result == 1) {
                    mStatus = STATUS_WAIT;
                    needUpdate = true;
                } else if (result == 2) {
                    mStatus = STATUS_WAIT_WIFI;
                    needUpdate = true;
                }
                if (needUpdate) {
                    mPhotoAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    /**
     * Binds mShow's photo list to the rows. Each row stores its position as the view tag, so the
     * three shared click listeners know which photo was tapped.
     */
    private class ShowPhotosAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        /**
         * Opens ImageDetails at the tapped index, with an author object rebuilt from the show's
         * fields.
         */
        private OnClickListener mPhotoClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ShowDetailActivity.this, ImageDetails.class);
                MUser user = new MUser();
                user.setId(mShow.getUserID());
                user.setUserName(mShow.getNickName());
                user.setUserPic(mShow.getUserPic());
                intent.putExtra("user", user);
                intent.putExtra("show", mShow);
                intent.putExtra("index", Integer.valueOf(v.getTag().toString()));
                startActivity(intent);
            }
        };
        /**
         * Photos already on the server are deleted remotely and removed in OnResponse after a "1"
         * answer; photos still local are removed from the database and the list at once.
         */
        private OnClickListener mDeleteClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                mCurDelete = Integer.valueOf(v.getTag().toString());
                MPhoto photo = mShow.getPhotoList().get(mCurDelete);
                if (photo.getPhotoUrl().startsWith("http://")) {
                    mDeleteTag = NetHelper.requestDeletePicv29(
                            Integer.parseInt(photo.getId().toString()),
                            Integer.parseInt(photo.getUserID().toString()),
                            ShowDetailActivity.this);
                    mOldProDia = ProgressDialog.show(
                            ShowDetailActivity.this, null,
                            "删除中，请稍候");
                    mOldProDia.setCancelable(true);
                    mOldProDia
                            .setOnCancelListener(new OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    NetHelper.cancel(mDeleteTag);
                                    mDeleteTag = null;
                                }
                            });
                } else {
                    DBHelper.deletePhoto(photo.getId());
                    mShow.getPhotoList().remove(mCurDelete);
                    mPhotoAdapter.notifyDataSetChanged();
                }
            }
        };
        /**
         * Asks the server to use the tapped photo as cover; OnResponse updates the cover URL on a
         * "1" answer.
         */
        private OnClickListener msfmClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                mCurSfm = Integer.valueOf(v.getTag().toString());
                MPhoto photo = mShow.getPhotoList().get(mCurSfm);
                mSfmTag = NetHelper.requestUpdateCover(
                        mShow.getId(),
                        photo.getPhotoUrl(),
                        ShowDetailActivity.this);
                mOldProDia = ProgressDialog.show(
                        ShowDetailActivity.this, null,
                        "设置封面中，请稍候");
                mOldProDia.setCancelable(true);
                mOldProDia
                        .setOnCancelListener(new OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                NetHelper.cancel(mSfmTag);
                                mSfmTag = null;
                            }
                        });
            }
        };

        public ShowPhotosAdapter(Context c) {
            mInflater = LayoutInflater.from(c);
        }

        /**
         * Zero when the show or its list is missing, so the list shows only the header before data
         * arrives.
         */
        public int getCount() {
            int count = 0;
            if (mShow != null) {
                ArrayList<MPhoto> list = mShow.getPhotoList();
                if (list != null) {
                    count = list.size();
                }
            }
            return count;
        }

        public Object getItem(int position) {
            Object obj = null;
            if (mShow != null) {
                ArrayList<MPhoto> list = mShow.getPhotoList();
                if (list != null) {
                    obj = list.get(position);
                }
            }
            return obj;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Rows are recycled: a new row inflates the layout and caches its views in a
            // ViewHolder stored as the row's tag, and a recycled row reuses it.
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.show_detail_list, null);
                holder = new ViewHolder();
                holder.showSummary = (TextView) convertView
                        .findViewById(R.id.show_detail_photo_summary);
                holder.showPhoto = (RecyclingImageView) convertView
                        .findViewById(R.id.show_detail_photo_img);
                holder.showUploadStatus = (TextView) convertView
                        .findViewById(R.id.show_detail_photo_uploading);
                holder.showDelete = (ImageView) convertView
                        .findViewById(R.id.show_detail_photo_delete);
                holder.showSfm = (ImageView) convertView
                        .findViewById(R.id.show_detail_photo_sfm);
                convertView.setTag(holder);
                holder.fm = (TextView) convertView
                        .findViewById(R.id.show_detail_photo_fm);

                holder.modifyImg = (ImageView) convertView.findViewById(R.id.modify_img);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Reading index 0 here relies on the list being non-empty, which holds because rows
            // are requested only when getCount is above zero.
            final MPhoto photoFrist = mShow.getPhotoList().get(0);

            tid = photoFrist.getId();
            final MPhoto photo = mShow.getPhotoList().get(position);
            holder.showSummary.setText(photo.getSummary());
            //判断是否为编辑模式
            if (mIsModify) {
                holder.modifyImg.setVisibility(View.VISIBLE);
                holder.showSummary.setHint("点击编辑信息");
                final ViewHolder holder1 = holder;
                holder.showSummary.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final EditText et = new EditText(ShowDetailActivity.this);
                        et.setText(photo.getSummary());
                        et.setGravity(Gravity.NO_GRAVITY);
                        et.setLines(5);
                        //对话框
                        new AlertDialog.Builder(ShowDetailActivity.this)
                                .setTitle("请输入描述文字")
                                .setIcon(
                                        android.R.drawable.ic_dialog_info)
                                .setView(et)
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface arg0,
                                                    int arg1) {
                                                //判断修改是否有效
                                                if (et.getText() != null
                                                        && !String.valueOf(
                                                        et.getText())
                                                        .equals("")
                                                        && !et.getText()
                                                        .toString()
                                                        .equals(photo.getSummary())) {
                                                    holder1.showSummary
                                                            .setText(et.getText());
                                                    photo.setSummary(et
                                                            .getText()
                                                            .toString());
                                                    mShow.getPhotoList().get(position)
                                                            .setSummary(et.getText().toString());
                                                    UpdateTag = NetHelper
                                                            .requestUpdatePic(
                                                                    photo.getId(),
                                                                    photo.getSummary(),
                                                                    ShowDetailActivity.this);
                                                }
                                            }
                                        }).setNegativeButton("取消", null)
                                .show();
                    }
                });
            } else {
                // Outside edit mode the hint and click listener are cleared, because recycled rows
                // may still carry them from edit mode.
                holder.modifyImg.setVisibility(View.GONE);
                holder.showSummary.setHint(null);
                holder.showSummary.setOnClickListener(null);
            }
            // An http URL means the photo is uploaded: its local file is shown when fileUrl is
            // non-empty, otherwise the web thumbnail at detail size. Any other URL means a pending
            // upload: the local file is shown with a status line.
            String url = photo.getPhotoUrl();
            if (url.startsWith("http://")) {
                holder.showUploadStatus.setVisibility(View.GONE);
                if (!photo.getFileUrl().equals("")) {
                    String fileUrl = photo.getFileUrl();
                    mPhotoImageLoader.loadImage(fileUrl, holder.showPhoto);
                } else {
                    if (url.startsWith("http://")) {
                        mThumbImageLoader.loadImage(photo.getPhotoUrl()
                                .replace("-a_s", "-a_detail"), holder.showPhoto);
                    }
                }
            } else {
                holder.showUploadStatus.setVisibility(View.VISIBLE);
                String fileUrl = photo.getFileUrl();
                mPhotoImageLoader.loadImage(fileUrl, holder.showPhoto);
                // WiFi-wait text wins for every pending row; the percentage appears only on the
                // row at mCurUpload while uploading, and other pending rows show the waiting text.
                if (mStatus == STATUS_WAIT_WIFI) {
                    holder.showUploadStatus.setText(R.string.wait_wifi);
                } else if (mStatus == STATUS_UPLOADING && position == mCurUpload) {
                    holder.showUploadStatus.setText(getString(R.string.uploading_percent, mPercent));
                } else {
                    holder.showUploadStatus.setText(R.string.wait_upload);
                }
            }
            holder.showPhoto.setTag(position);
            holder.showPhoto.setOnClickListener(mPhotoClickListener);

            // Delete and cover buttons are hidden in normal mode and on the row currently
            // uploading, so that photo cannot be removed mid-upload.
            if (mMode == MODE_NORMAL
                    || (mStatus == STATUS_UPLOADING && position == mCurUpload)) {
                holder.showDelete.setVisibility(View.GONE);
                holder.showSfm.setVisibility(View.GONE);
                holder.fm.setVisibility(View.GONE);
            } else {
                holder.showDelete.setVisibility(View.VISIBLE);
                holder.showSfm.setVisibility(View.VISIBLE);
                // The cover mark compares by substring: the photo URL minus "-a_s.jpg" and its
                // fixed host prefix, e.g. "/abc", is looked for inside the cover URL, so a cover
                // ending in "/abc-a_detail.jpg" still marks this row.
                if (mShow.getCoverUrl().contains(
                        photo.getPhotoUrl()
                                .replace("-a_s.jpg", "")
                                .replace("http://album.qiniudn.com", ""))) {
                    holder.fm.setVisibility(View.VISIBLE);
                } else {
                    holder.fm.setVisibility(View.GONE);
                }
            }
            // Tags and listeners are set on every bind because recycled views may belong to a
            // different position now.
            holder.showDelete.setTag(position);
            holder.showDelete.setOnClickListener(mDeleteClickListener);
            holder.showSfm.setTag(position);
            holder.showSfm.setOnClickListener(msfmClickListener);
            return convertView;
        }

        /**
         * Caches the row's child views so rebinding a recycled row avoids findViewById.
         */
        private class ViewHolder {
            public TextView showSummary;
            public RecyclingImageView showPhoto;
            public ImageView showSfm;
            public ImageView showDelete;
            public TextView showUploadStatus;
            public TextView fm;
            public ImageView modifyImg;
        }

    }
}
