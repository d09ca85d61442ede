package com.jalvilix.yueyoo.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MPhoto;
import com.jalvilix.yueyoo.db.MShow;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.FileImageLoader;
import com.jalvilix.yueyoo.utils.ImageCache;
import com.jalvilix.yueyoo.utils.SystemUtils;
import com.jalvilix.yueyoo.utils.Unil;
import com.jalvilix.yueyoo.utils.WebImageLoader;
import com.jalvilix.yueyoo.widget.CustomViewPager;
import com.jalvilix.yueyoo.widget.TitleBar;
import com.jalvilix.yueyoo.widget.ZoomImageView;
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
import java.util.HashMap;

/**
 * The activity is its own click listener, page-change listener, network response listener and the
 * Runnable that the WeChat share threads execute.
 */
public class ImageDetails extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, NetHelper.OnResponseListener, Runnable {
    private static final String THUMB_IMAGE_CACHE_DIR = "thumb";
    private static final String PHOTO_IMAGE_CACHE_DIR = "photo";
    /**
     * These are the codes mActionListener posts to mShareHandler; ShareHandler has no case for the
     * cancel code, so a cancelled share shows no toast.
     */
    private static final int SHARE_RESULT_ERROR = -1;
    private static final int SHARE_RESULT_SUCCESS = 0;
    private static final int SHARE_RESULT_CANCEL = -2;
    private TitleBar mTitleBar;
    private TextView mCurAddress, mDescription, mCommentTxt, mShareTxt,
            mSendGift;
    private ImageAdapter mImageAdapter;
    private CustomViewPager mViewPager;
    private WebImageLoader mThumbImageLoader;
    private FileImageLoader mPhotoImageLoader;
    private MPhoto mCurrentPhoto;
    private MUser mUser;
    private MShow mShow;
    private int mPosition;
    private ImageCache.ImageCacheParams thumbCacheParams;
    private ProgressDialog mProgressDialog;
    private ImageCache mImageCache;
    /**
     * Tag of the pending photo-detail request, or null when none is pending; onResume uses it to
     * avoid a second request, and OnResponse uses it to ignore replies that no longer match.
     */
    private Object netTag;
    private AlertDialog dialog;
    private IWXAPI api;
    /**
     * Written by run() on a worker thread and read by shareToWechat on the main thread after
     * message 0 arrives.
     */
    private Bitmap mImg;
    /**
     * Replaced on every WeChat button click; it is created on the main thread, so its
     * handleMessage runs there.
     */
    private Handler mHandler = null;
    private Handler mShareHandler;
    /**
     * Set to 0 or 1 by the two WeChat buttons, but shareToWechat uses its own parameter rather
     * than this field.
     */
    private Integer type = 0;

    /**
     * The callbacks do no UI work themselves; they only post a result code to mShareHandler, which
     * shows the toast.
     */
    private PlatformActionListener mActionListener = new PlatformActionListener() {

        @Override
        public void onCancel(Platform platform, int action) {
            Message msg = new Message();
            msg.what = SHARE_RESULT_CANCEL;
            mShareHandler.sendMessage(msg);
        }

        @Override
        public void onComplete(Platform platform, int action,
                               HashMap<String, Object> res) {
            Message msg = new Message();
            msg.what = SHARE_RESULT_SUCCESS;
            mShareHandler.sendMessage(msg);
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            Message msg = new Message();
            msg.what = SHARE_RESULT_ERROR;
            mShareHandler.sendMessage(msg);
        }

    };


    /**
     * findViewId must fill the view fields before setViewEvent attaches listeners and initView
     * sets up the adapter and the texts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagedetails);
        findViewId();
        setViewEvent();
        initView();
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
    }

    /**
     * Re-enables the loaders paused in onPause; the detail request is sent only when the photo has
     * neither a file url nor a photo url and no request is pending.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mThumbImageLoader.setExitTasksEarly(false);
        mPhotoImageLoader.setExitTasksEarly(false);
        if (TextUtils.isEmpty(mCurrentPhoto.getFileUrl())
                && TextUtils.isEmpty(mCurrentPhoto.getPhotoUrl())
                && netTag == null) {
            mProgressDialog = ProgressDialog.show(this, null, "获取中，请稍候");
            mProgressDialog.setCancelable(false);
            // The returned tag lets OnResponse match the reply and lets onPause cancel the
            // request.
            netTag = NetHelper.requestGetPicDetail(mCurrentPhoto.getId(), this);
        }
    }

    /**
     * Cancelling and clearing netTag lets the next onResume send the request again if the photo
     * still has no url; the loaders are told to stop work early while the screen is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        NetHelper.cancel(netTag);
        netTag = null;
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mThumbImageLoader.setExitTasksEarly(true);
        mPhotoImageLoader.setExitTasksEarly(true);
    }

    public void findViewId() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mViewPager = (CustomViewPager) findViewById(R.id.photo_pager);
        mCurAddress = (TextView) findViewById(R.id.address);
        mDescription = (TextView) findViewById(R.id.description);
        mCommentTxt = (TextView) findViewById(R.id.footer_btn_second);
        mShareTxt = (TextView) findViewById(R.id.footer_btn_last);
        mSendGift = (TextView) findViewById(R.id.footer_btn_gift);
    }

    public void setViewEvent() {
        mCommentTxt.setOnClickListener(this);
        mShareTxt.setOnClickListener(this);
        mSendGift.setOnClickListener(this);
        mTitleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void OnLeftClick(View view) {
                finish();
            }
        });
    }

    /**
     * Reads the user, the show and the start index (default 0) from the intent. It builds two
     * loaders sized to the screen, each with a 15% memory cache, separate cache directories and
     * tags.
     */
    public void initView() {
        Intent intent = getIntent();
        mUser = intent.getParcelableExtra("user");
        mShow = intent.getParcelableExtra("show");
        mPosition = intent.getIntExtra("index", 0);
        thumbCacheParams = new ImageCache.ImageCacheParams(this, THUMB_IMAGE_CACHE_DIR);
        thumbCacheParams.setMemCacheSizePercent(0.15f);
        thumbCacheParams.setTag("image_detail_thumb");
        mThumbImageLoader = MApplication.getLoader(this,
                WebImageLoader.class, thumbCacheParams,
                SystemUtils.getScreenWidth(this),
                SystemUtils.getScreenHeight(this));
        ImageCache.ImageCacheParams photoCacheParams = new ImageCache.ImageCacheParams(this, PHOTO_IMAGE_CACHE_DIR);
        photoCacheParams.setMemCacheSizePercent(0.15f);
        photoCacheParams.setTag("image_detail_photo");
        mPhotoImageLoader = MApplication.getLoader(this,
                FileImageLoader.class, photoCacheParams,
                SystemUtils.getScreenWidth(this),
                SystemUtils.getScreenHeight(this));
        mImageAdapter = new ImageAdapter();
        mViewPager.setAdapter(mImageAdapter);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setCurrentItem(mPosition);
        // The starting photo and its texts are set here directly instead of waiting for
        // onPageSelected, so they are filled even if no page-change callback fires.
        mCurrentPhoto = mShow.getPhotoList().get(mPosition);
        mDescription.setText(mCurrentPhoto.getSummary());
        // Each space in the place becomes a line break, so "A B" is shown as A and B on two lines.
        mCurAddress.setText(mCurrentPhoto.getPlace().replace(" ", "\n"));
        // The share callbacks post to this handler, so it must exist before any share starts.
        mShareHandler = new ShareHandler(this);
    }

    /**
     * Picks the action by comparing the clicked view with the footer fields. Comment and gift fall
     * back to the first photo when mCurrentPhoto is null.
     */
    @Override
    public void onClick(View v) {
        if (v == mCommentTxt) {
            Intent intent = new Intent();
            intent.setClass(this, ShowCommentList.class);
            intent.putExtra("type", 2);
            intent.putExtra("user", mUser);
            if (mCurrentPhoto == null) {
                mCurrentPhoto = mShow.getPhotoList().get(0);
            }
            intent.putExtra("id", mCurrentPhoto.getId());
            startActivity(intent);
        } else if (v == mSendGift) {
            if (mCurrentPhoto == null) {
                mCurrentPhoto = mShow.getPhotoList().get(0);
            }
            Intent detailIntent = new Intent();
            // The gift screen gets a new MUser holding only the id, name and picture of the
            // passed-in user, plus the current photo id as tid and reftype "2".
            MUser user = new MUser();
            user.setId(mUser.getId());
            user.setUserName(mUser.getUserName());
            user.setUserPic(mUser.getUserPic());
            detailIntent.putExtra("user", user);
            detailIntent.putExtra("tid", mCurrentPhoto.getId());
            detailIntent.putExtra("reftype", "2");
            detailIntent.setClass(this, SendGift.class);
            startActivity(detailIntent);
        } else if (v == mShareTxt) {
            LayoutInflater inflater = LayoutInflater.from(this);
            // The dialog view is inflated without a parent, and its buttons are looked up on it
            // after the dialog is shown.
            View textEntryView = inflater.inflate(R.layout.alertshape, null);
            dialog = new AlertDialog.Builder(this).setView(textEntryView)
                    .create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitle("分享");
            dialog.show();
            View shareToQQ = textEntryView.findViewById(R.id.share_to_qzone);
            shareToQQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each share button closes the dialog before starting its share.
                    dialog.cancel();
                    shareToQQ();
                }
            });

            View shareToWeibo = textEntryView.findViewById(R.id.share_to_weibo);
            shareToWeibo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    shareToWeibo();
                }
            });
            View shareToWechat = textEntryView
                    .findViewById(R.id.share_to_wechat);
            shareToWechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    type = 0;
                    // WeChat needs the image bytes first, so this handler is built on the main
                    // thread. run() then downloads the image on a new thread and posts what 0, and
                    // the handler calls shareToWechat(0) to send to a chat session.
                    mHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (msg.what == 0) {
                                shareToWechat(0);
                            }
                            super.handleMessage(msg);
                        }
                    };
                    Thread thread = new Thread(ImageDetails.this);
                    thread.start();

                }
            });
            View shareToWechatpy = textEntryView
                    .findViewById(R.id.share_to_wechat_py);
            shareToWechatpy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    // Same flow as the chat button, but the handler calls shareToWechat(1), which
                    // sends to the timeline.
                    mHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (msg.what == 0) {
                                shareToWechat(1);
                            }
                            super.handleMessage(msg);
                        }
                    };
                    Thread thread = new Thread(ImageDetails.this);
                    thread.start();
                    type = 1;
                }
            });
        }
    }

    /**
     * The title link uses the first photo's id, while the text and image use the current photo.
     * The image url swaps every "-a_s" for "-a_detail", so "x-a_s.jpg" becomes "x-a_detail.jpg".
     */
    private void shareToQQ() {
        Platform qq = ShareSDK.getPlatform(this, QZone.NAME);
        qq.setPlatformActionListener(mActionListener);
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.site = "行旅";
        sp.siteUrl = "http://wap.tripapp.example/";
        sp.title = mShow.getTitle();
        sp.titleUrl = "http://wap.tripapp.example/travleshow.aspx?pid="
                + mShow.getPhotoList().get(0).getId();
        sp.text = "刚在#行旅#APP上看到约友发布的旅行秀《" + mShow.getTitle()
                + "》中有张照片很精彩，我都心动了，所以就分享给亲们，大家好才是真的好！来 @行旅 查看精彩：http://wap.tripapp.example/travleshow.aspx?pid="
                + mCurrentPhoto.getId() + "让心灵开始旅行";
        sp.imageUrl = mCurrentPhoto.getPhotoUrl().replace("-a_s", "-a_detail");
        // The outcome reaches mActionListener, which turns it into a toast through ShareHandler.
        qq.share(sp);
    }

    private void shareToWeibo() {
        Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
        weibo.setPlatformActionListener(mActionListener);
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.text = "刚在#行旅#手机客户端上看到一个约友发布的《"
                + mShow.getTitle()
                + "》的旅行秀中有张照片特别精彩，我看了都心动不已啊，所以就分享给小伙伴们，大家好才是真的好！查看精彩：http://wap.tripapp.example/travleshow.aspx?pid="
                + mCurrentPhoto.getId() + " 让心灵开始一场没有羁绊的旅行！ @行旅-漫行社";
        sp.imageUrl = mCurrentPhoto.getPhotoUrl().replace("-a_s", "-a_detail");
        weibo.share(sp);
    }

    /**
     * Builds a webpage message that links to the current photo. For type 1 the long text becomes
     * the title and the description is emptied; otherwise a fixed title is used and the text goes
     * in the description. Any exception is caught and only printed, so a failure sends nothing and
     * shows no message.
     */
    private void shareToWechat(int type) {
        try {
            WXWebpageObject imgObj = new WXWebpageObject();
            imgObj.webpageUrl = "http://wap.tripapp.example/travleshow.aspx?pid="
                    + mCurrentPhoto.getId();
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            msg.description = "刚在#行旅#手机客户端上看到一个约友发布的《"
                    + mShow.getTitle()
                    + "》的旅行秀中有张照片特别精彩，我看了都心动不已啊，所以就分享给小伙伴们，大家好才是真的好！ 让心灵开始一场没有羁绊的旅行！ @行旅-漫行社";
            msg.title = "行旅-照片";
            if (type == 1) {
                msg.description = "";
                msg.title = "刚在#行旅#手机客户端上看到一个约友发布的《"
                        + mShow.getTitle()
                        + "》的旅行秀中有张照片特别精彩，我看了都心动不已啊，所以就分享给小伙伴们，大家好才是真的好！ 让心灵开始一场没有羁绊的旅行！ @行旅-漫行社";
            }
            // The thumbnail is mImg scaled to 150 by 150. The full bitmap is then recycled, so
            // every later WeChat share runs run() again to fetch a fresh one.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(mImg, 150, 150, true);
            mImg.recycle();
            msg.thumbData = Unil.getBitmapBytes(thumbBmp, false);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;

            // Type 1 goes to WXSceneTimeline, and any other value goes to WXSceneSession.
            req.scene = type == 1 ? SendMessageToWX.Req.WXSceneTimeline
                    : SendMessageToWX.Req.WXSceneSession;
            // 调用api接口发送数据到微信
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the prefix followed by the current time in milliseconds, for example "webpage" plus
     * the millis; a null prefix gives just the millis.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    /**
     * Pages carry their position as view id, so findViewById(mPosition) finds the page being left
     * and resets its zoom. Swiping from 2 to 3 resets the view with id 2, then the current photo
     * and texts move to photo 3.
     */
    @Override
    public void onPageSelected(int position) {
        if (mPosition != position) {
            ZoomImageView imageView = (ZoomImageView) findViewById(mPosition);
            if (imageView != null) {
                imageView.resetDisplay();
            }
        }
        mPosition = position;
        mCurrentPhoto = mShow.getPhotoList().get(mPosition);
        mDescription.setText(mCurrentPhoto.getSummary());
        mCurAddress.setText(mCurrentPhoto.getPlace().replace(" ", "\n"));
    }

    /**
     * Creates one zoomable image view per photo in the show; the page count follows the size of
     * the photo list.
     */
    class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mShow.getPhotoList().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ZoomImageView imageView = new ZoomImageView(ImageDetails.this);
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            // onPageSelected depends on this id matching the position when it looks up the
            // previous page.
            imageView.setId(position);
            MPhoto photo = mShow.getPhotoList().get(position);
            String photoUrl = photo.getPhotoUrl().replace("-a_s", "-a_detail");
            if (photoUrl.startsWith("http://")) {
                mThumbImageLoader.loadImage(photoUrl, imageView);
            } else {
                String fileUrl = photo.getFileUrl();
                if (!TextUtils.isEmpty(fileUrl)) {
                    mPhotoImageLoader.loadImage(fileUrl, imageView);
                }
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(java.lang.Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged in OnResponse destroy and rebuild
            // every page, so a newly fetched photo url gets loaded.
            return POSITION_NONE; // 当数据发生变化时每个item都会重新创建
        }
    }

    /**
     * Replies whose tag is not the current netTag are ignored, which covers requests that onPause
     * has cancelled and cleared. A null response leaves the photo unchanged after the dialog
     * closes. Otherwise location, url, place, show id and summary are copied into mCurrentPhoto,
     * and the texts and pages are refreshed.
     */
    @Override
    public void OnResponse(Object tag, Object response) {
        if (tag == netTag) {
            mProgressDialog.dismiss();
            netTag = null;
            if (response != null) {
                MPhoto photo = (MPhoto) response;
                mCurrentPhoto.setLatitude(photo.getLatitude());
                mCurrentPhoto.setLongtitude(photo.getLongtitude());
                mCurrentPhoto.setPhotoUrl(photo.getPhotoUrl());
                mCurrentPhoto.setPlace(photo.getPlace());
                mCurrentPhoto.setShowID(photo.getShowID());
                mCurrentPhoto.setSummary(photo.getSummary());
                mDescription.setText(mCurrentPhoto.getSummary());
                mCurAddress
                        .setText(mCurrentPhoto.getPlace().replace(" ", "\n"));
                mImageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Static with a weak reference, so queued messages do not keep a finished activity; once the
     * activity is gone, the message is dropped without a toast.
     */
    private static class ShareHandler extends Handler {
        WeakReference<ImageDetails> mActivityWeakReference;

        ShareHandler(ImageDetails activity) {
            mActivityWeakReference = new WeakReference<ImageDetails>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ImageDetails activity = mActivityWeakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case SHARE_RESULT_ERROR:
                        Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                        break;
                    case SHARE_RESULT_SUCCESS:
                        Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }


    /**
     * Runs on the worker thread started by a WeChat button, using the current photo's detail url
     * at the moment the thread runs. Message 0 is posted once decodeStream returns, even if it
     * returns null. A URL or IO exception is printed and no message is posted, so no share
     * follows.
     */
    @Override
    public void run() {
        mImg = null;
        URL url;
        String urlStr = mCurrentPhoto.getPhotoUrl().replace("-a_s", "-a_detail");
        try {
            url = new URL(urlStr);
            /* 建立HttpURLConnection对象 */
            HttpURLConnection conn;
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            /* 连接设定的URL */
            conn.connect();
            /* 取得Stream */
            InputStream is = conn.getInputStream();
            // The stream is wrapped so that skip calls from the decoder go through
            // PatchInputStream.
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
     * Overrides skip to keep calling the wrapped stream until n bytes are skipped or a call skips
     * nothing. With n = 100, skips of 60 then 40 return 100, while 60 then 0 return 60.
     */
    class PatchInputStream extends FilterInputStream {
        protected PatchInputStream(InputStream in) {
            super(in);
        }

        @Override
        public long skip(long n) throws IOException {
            long m = 0L;
            while (m < n) {
                long _m = in.skip(n - m);
                // A zero result ends the loop, which keeps it from spinning when the stream cannot
                // advance.
                if (_m == 0L)
                    break;
                m += _m;
            }
            return m;
        }
    }
}
