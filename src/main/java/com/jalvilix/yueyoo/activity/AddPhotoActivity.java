/*
 * Collects photos for a travel show, with a caption for each, ties them to a show, and saves them
 * as local photo records for the upload queue. The show can be one passed in the launch intent,
 * one loaded from the local database or fetched from the server, or a new one typed in. Photos
 * come from the camera or from SelectPhotoMain through onActivityResult. imageList (ordered paths)
 * and mselectImage (path to caption) grow together and feed PhotoAdapter. The title-bar save
 * button checks the show fields, may first send the show to the server through NetHelper and wait
 * for OnResponse, then runs complete() on the main thread via mUpHandler. complete() builds the
 * photo records, using the position from onReceiveLocation, and then shows a dialog asking what to
 * do next.
 */
package com.jalvilix.yueyoo.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.DBHelper;
import com.jalvilix.yueyoo.db.MPhoto;
import com.jalvilix.yueyoo.db.MShow;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.FileImageLoader;
import com.jalvilix.yueyoo.utils.ImageCache;
import com.jalvilix.yueyoo.utils.SystemUtils;
import com.jalvilix.yueyoo.utils.WebImageLoader;
import com.jalvilix.yueyoo.widget.ActionSheetPopupWindow;
import com.jalvilix.yueyoo.widget.RecyclingImageView;
import com.jalvilix.yueyoo.widget.TitleBar;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AddPhotoActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, BDLocationListener, NetHelper.OnResponseListener {
	private static final String TAG = AddPhotoActivity.class.getSimpleName();
	private static final String THUMB_IMAGE_CACHE_DIR = "thumb";

	/**
	 * Request codes matched in onActivityResult to tell the camera, picker and show-creation
	 * results apart.
	 */
	private static final int CODE_TAKE_PHOTO = 1;
	private static final int CODE_PICK_PHOTO = 2;
	private static final int CODE_CREATE_SHOW = 3;
	private static final int MU_SELECT_PHOTO = 4;

	/**
	 * Values of Message.what that mActionListener sends to ShareHandler for each ShareSDK
	 * callback.
	 */
	private static final int SHARE_RESULT_SUCCESS = 0;
	private static final int SHARE_RESULT_CANCEL = -2;
	private static final int SHARE_RESULT_ERROR = -1;

	private TextView mTxtTitle;
	private TextView mTxtContent;
	private TextView mType;
	private MapView mMapView;
	private RecyclingImageView mIvShowCover;

	private ListView mPhotoListView;
	private FileImageLoader mPhotoImageLoader;

	private TextView mTvShowTitle;
	private LinearLayout mLinearLayoutSelect;
	private LinearLayout mLinearLayoutAdd;
	private ImageView mIvUploadWithWifi;
	private ImageView mIvSynchronizeToQzone;
	private ImageView mIvSynchronizeToSina;
	private TextView mTvUploadWithWifi;
	private TextView mTvAddress;
	private FrameLayout mFlSelectShow;
	private ListView mLvSelectShowList;
	private LinearLayout mLinearLayoutAddPhoto;

	private MapController mMapController;
	private MyLocationOverlay mLocationOverlay;
	private LocationData mLocationData;

	private WebImageLoader mCoverWebImageLoader;
	private FileImageLoader mCoverFileImageLoader;

	private ActionSheetPopupWindow mActionSheet;
	private MShow mShow;
	private String mImagePath;
	private ProgressDialog mProgressDialog;
	private ShareHandler mShareHandler;
	private String mProvince;
	private String mCity;
	private String mDistrict;
	private String mAddress;
	private MPhoto mPhoto;
	private ShowTitleAdapter mShowAdapter;
	private List<MShow> mShowList;
	/**
	 * Tags returned by NetHelper requests; OnResponse compares them by identity to route each
	 * response, so each must be kept until its response arrives.
	 */
	private Object mSynchronizeTag;
	private Object mCreateTag;
	/**
	 * mIsSaveShow becomes true when the user confirms a title or description edit or changes the
	 * type. mIsNewShow marks that no existing show is bound. Together they choose the save branch
	 * in the title-bar handler and in OnResponse.
	 */
	private boolean mIsSaveShow = false;
	private boolean mIsNewShow = false;
	/**
	 * Show being created on the server; it gets its id and joins mShowList only after a positive
	 * response.
	 */
	private MShow MNewShow;
	private MShow mCurrentShow;
	/**
	 * Index into mShowList of the bound show, -1 meaning none chosen yet; initShowData reads it,
	 * and ShowTitleAdapter uses it to highlight that row.
	 */
	private int mCurIndex;
	/**
	 * Set after any non-null show-list response, so a later empty list gives a toast instead of
	 * another server request.
	 */
	private boolean mIsSynchronized;
	/**
	 * Choices for the dialog after saving: index 0 stays to add more photos, any other index
	 * closes the activity.
	 */
	private final String[] mPublicWay = { "继续添加照片", "查看旅行秀详情" };
	/**
	 * Blocks a second save while one is in progress; it is cleared when there are no photos, when
	 * the server rejects the show, or when the post-save dialog is answered.
	 */
	private boolean isUploading = false;

	private PhotoAdapter photoAdapter;
	/**
	 * Photo file paths in display order; a row position in PhotoAdapter indexes this list.
	 */
	ArrayList<String> imageList = new ArrayList<String>();
	/**
	 * Caption for each path in imageList, with "" until the user types. New entries are filled
	 * from index mselectImage.size() onward, which assumes both collections had the same size
	 * before new paths were appended.
	 */
	private HashMap<String, Object> mselectImage = new HashMap<String, Object>();
	private ProgressDialog mUpProgressDialog;

	/**
	 * Dismisses the save progress dialog when a message with arg1 == 1 arrives; complete() sends
	 * that message.
	 */
	Handler mUpHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				if (mUpProgressDialog != null) {
					mUpProgressDialog.dismiss();
				}
			}
		}
	};

	/**
	 * Posting this to mUpHandler runs complete() on the main thread after the current click or
	 * response handler has returned.
	 */
	Runnable mUpRunnable = new Runnable() {

		@Override
		public void run() {
			complete();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be looked up before initData, which uses mMapView, the text fields and the
		// list views.
		initView();
		initData();
	}

	private void initView() {
		setContentView(R.layout.acitvity_add_photo);
		initTitleBar();
		initPhotoView();
		initMapView();
		initShowView();
		initShareView();
		initSelectShowView();
		initActionSheet();
	}

	private void initTitleBar() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
			@Override
			public void OnLeftClick(View view) {
				AddPhotoActivity.this.finish();
				AddPhotoActivity.this.overridePendingTransition(
						R.anim.activity_close, 0);
			}
		});

		titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {

			@Override
			public void OnRightClick(View view) {

				// checkValue shows a toast for the first empty field; isUploading ignores taps
				// while a save is already running.
				if (!checkValue() || isUploading) {
					return;
				}

				// The dialog is shown before the branch is chosen; isFillComplete dismisses it
				// again when no photo is selected.
				mUpProgressDialog = ProgressDialog.show(AddPhotoActivity.this,
						null, "正在保存数据...", true, true, null);
				isUploading = true;

				// New show with edited fields: create it on the server and let OnResponse post
				// complete(). Existing show with edits: send the update and post complete() at
				// once without waiting. No edits: only save the photos.
				if (mIsSaveShow && mIsNewShow) {
					if (!isFillComplete()) {
						Toast.makeText(AddPhotoActivity.this,
								R.string.add_photo_empty_photo,
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						MNewShow = new MShow();
						MUser user = MApplication.getUser_2();
						MNewShow.setUserID(user.getId());
						MNewShow.setNickName(user.getNickName());
						MNewShow.setUserPic(user.getUserPic());
						MNewShow.setTitle(mTxtTitle.getText().toString()
								.trim());
						MNewShow.setWay(mType.getText().toString().trim());
						MNewShow.setSummary(mTxtContent.getText().toString()
								.trim());
						MNewShow.setStatus(1);
						// The response is matched through mCreateTag in OnResponse, which assigns
						// the returned id to MNewShow.
						mCreateTag = NetHelper.requestUpdateShow(MNewShow,
								MNewShow.getId().intValue(),
								AddPhotoActivity.this);
					}
				} else if (mIsSaveShow && !mIsNewShow) {
					mCurrentShow.setTitle(mTxtTitle.getText().toString().trim());
					mCurrentShow.setWay(mType.getText().toString().trim());
					mCurrentShow.setSummary(mTxtContent.getText().toString()
							.trim());
					mCreateTag = NetHelper.requestUpdateShow(mCurrentShow,
							mCurrentShow.getId().intValue(),
							AddPhotoActivity.this);

					// complete() is queued here, so the photos are saved whatever the server later
					// answers for the update.
					mUpHandler.post(mUpRunnable);
				} else {
					if (!isFillComplete()) {
						Toast.makeText(AddPhotoActivity.this,
								R.string.add_photo_empty_photo,
								Toast.LENGTH_SHORT).show();
						return;
					}

					mUpHandler.post(mUpRunnable);
				}

			}
		});
	}

	private void initPhotoView() {
		mPhotoListView = (ListView) findViewById(R.id.add_photo_listview);
		mLinearLayoutAddPhoto = (LinearLayout) findViewById(R.id.add_photo_up_photo);
		mLinearLayoutAddPhoto.setOnClickListener(this);
		mIvUploadWithWifi = (ImageView) findViewById(R.id.iv_upload_with_wifi);
		mIvUploadWithWifi.setOnClickListener(this);
		mTvUploadWithWifi = (TextView) findViewById(R.id.tv_upload_with_wifi);
		// The toggle starts from the stored Wi-Fi-only preference; onClick flips both the view and
		// the stored value.
		if (MApplication.isWifiUpload()) {
			mIvUploadWithWifi.setSelected(true);
			mTvUploadWithWifi.setText(R.string.add_photo_use_wifi);
		} else {
			mIvUploadWithWifi.setSelected(false);
			mTvUploadWithWifi.setText(R.string.add_photo_use_anything);
		}

	}

	private void initMapView() {
		mMapView = (MapView) findViewById(R.id.mapview_add_photo_map);
		mMapView.setBuiltInZoomControls(false);
		mMapView.setDoubleClickZooming(false);

		mLocationOverlay = new MyLocationOverlay(mMapView);
		mLocationOverlay.enableCompass();
		// Clearing first leaves the location overlay as the only overlay; onReceiveLocation feeds
		// it data.
		mMapView.getOverlays().clear();
		mMapView.getOverlays().add(mLocationOverlay);

		mTvAddress = (TextView) findViewById(R.id.tv_add_photo_address);
	}

	private void initShareView() {
		mIvSynchronizeToQzone = (ImageView) findViewById(R.id.iv_synchronize_to_qzone);
		mIvSynchronizeToQzone.setOnClickListener(this);
		mIvSynchronizeToSina = (ImageView) findViewById(R.id.iv_synchronize_to_sina);
		mIvSynchronizeToSina.setOnClickListener(this);
	}

	private void initShowView() {
		mLinearLayoutSelect = (LinearLayout) findViewById(R.id.add_photo_select_olde);
		mLinearLayoutSelect.setOnClickListener(this);
		mLinearLayoutAdd = (LinearLayout) findViewById(R.id.add_photo_add_new);
		mLinearLayoutAdd.setOnClickListener(this);

		mTxtTitle = (TextView) findViewById(R.id.add_photo_title);
		mTxtTitle.setOnClickListener(this);
		mTxtContent = (TextView) findViewById(R.id.add_photo_content);
		mTxtContent.setOnClickListener(this);
		mType = (TextView) findViewById(R.id.add_photo_type);
		mType.setOnClickListener(this);
	}

	private void initSelectShowView() {
		mFlSelectShow = (FrameLayout) findViewById(R.id.fl_select_show_bg);
		mFlSelectShow.setOnClickListener(this);
		mLvSelectShowList = (ListView) findViewById(R.id.lv_select_show_list);
		mLvSelectShowList.setOnItemClickListener(this);
	}

	private void initActionSheet() {
		mActionSheet = new ActionSheetPopupWindow(this, this);
	}

	private void initData() {
		// Every gesture is disabled, so the map only shows the current position at zoom level 15.
		mMapController = mMapView.getController();
		mMapController.setOverlookingGesturesEnabled(false);
		mMapController.setRotationGesturesEnabled(false);
		mMapController.setScrollGesturesEnabled(false);
		mMapController.setZoomGesturesEnabled(false);
		mMapController.setZoom(15);

		mLocationData = new LocationData();
		mShareHandler = new ShareHandler(this);

		initImageLoader();
		// A show passed under "show" locks the screen to that show; initShowData hides the select
		// and add-new controls.
		mShow = getIntent().getParcelableExtra("show");

		initShowData();
		initShareData();
	}

	private void initImageLoader() {
		// mPhotoImageLoader
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, THUMB_IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.1f);
		cacheParams.setTag("add_photo_image");
		// The three loaders share the "thumb" cache directory but use separate tags and memory
		// shares. The photo loader decodes to screen width minus 32dp by 300dp; both cover loaders
		// decode to 48dp squares.
		mPhotoImageLoader = (FileImageLoader) MApplication.getLoader(this,
				FileImageLoader.class, cacheParams,
				SystemUtils.getScreenWidth(this)
						- SystemUtils.dip2px(this, 32),
				SystemUtils.dip2px(this, 300));
		mPhotoImageLoader.setLoadingImage(R.drawable.empty_photo);

		// mCoverWebImageLoader
		cacheParams = new ImageCache.ImageCacheParams(this, THUMB_IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.05f);
		cacheParams.setTag("add_photo_cover_web");
		mCoverWebImageLoader = (WebImageLoader) MApplication.getLoader(this,
				WebImageLoader.class, cacheParams,
				SystemUtils.dip2px(this, 48), SystemUtils.dip2px(this, 48));
		mCoverWebImageLoader.setLoadingImage(R.drawable.empty_photo);

		// mCoverFileImageLoader
		cacheParams = new ImageCache.ImageCacheParams(this, THUMB_IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.05f);
		cacheParams.setTag("add_photo_cover_file");
		mCoverFileImageLoader = (FileImageLoader) MApplication.getLoader(this,
				FileImageLoader.class, cacheParams,
				SystemUtils.dip2px(this, 48), SystemUtils.dip2px(this, 48));
		mCoverFileImageLoader.setLoadingImage(R.drawable.empty_photo);
	}

	/**
	 * Fills mShowList from the intent show, else from DBHelper.loadAllShow, else with an empty
	 * list. It only reloads while mShowList is null, which is why CODE_CREATE_SHOW nulls it first.
	 * Example: with no intent show and three shows in the database, mCurIndex goes from -1 to 0
	 * and the first show fills the fields. With an intent show, mCurIndex keeps its default 0 and
	 * that show is bound. The adapter is created once and only notified after that.
	 */
	private void initShowData() {
		if (mShow != null) {
			mLinearLayoutAdd.setVisibility(View.GONE);
			mLinearLayoutSelect.setVisibility(View.GONE);
			mShowList = new ArrayList<MShow>();
			mShowList.add(mShow);
		}

		if (mShowList == null) {
			mCurIndex = -1;
			mIsNewShow = true;
			mShowList = DBHelper.loadAllShow();
		}

		if (mShowList == null) {
			mCurIndex = -1;
			mIsNewShow = true;
			mShowList = new ArrayList<MShow>();
		}

		// An empty list leaves mCurrentShow unchanged and clears the three fields.
		if (mShowList.size() > 0) {
			MShow tempShow;
			if (mCurIndex < 0) {
				mCurIndex = 0;
				tempShow = mShowList.get(0);
			} else {
				tempShow = mShowList.get(mCurIndex);
			}

			mTxtTitle.setText(tempShow.getTitle());
			mTxtContent.setText(tempShow.getSummary());
			mType.setText(tempShow.getWay());

			mCurrentShow = tempShow;
		} else {
			clearTxt();
		}

		if (mShowAdapter == null) {
			mShowAdapter = new ShowTitleAdapter();
			mLvSelectShowList.setAdapter(mShowAdapter);
		} else {
			mShowAdapter.notifyDataSetChanged();
		}
	}

	private void initShareData() {
		// The checkmark is set only when the stored flag is "true" and ShareSDK reports a valid
		// authorization for that platform.
		boolean isShareToQZone = MApplication.getShardConfig("qzone").equals(
				"true") ? true : false;
		if (isShareToQZone) {
			Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);
			if (qzone.isValid()) {
				mIvSynchronizeToQzone.setSelected(true);
			}
		}

		boolean isShareToSina = MApplication.getShardConfig("sina").equals(
				"true") ? true : false;
		if (isShareToSina) {
			Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			if (sina.isValid()) {
				mIvSynchronizeToSina.setSelected(true);
			}
		}
	}

	/**
	 * Writes one MPhoto per entry in mselectImage to the database, all bound to mCurrentShow. It
	 * returns them in the result intent under "photo", starts or defers the upload, dismisses the
	 * progress dialog, and then asks the user what to do next.
	 */
	private void complete() {
		if (!isFillComplete()) {

			return;
		}

		List<MPhoto> photoList = new ArrayList<MPhoto>();
		for (Map.Entry<String, Object> photo : mselectImage.entrySet()) {
			MShow show = mCurrentShow;
			// If the show has no cover, the first photo iterated sets it and saves the show; later
			// iterations see a cover and skip this. HashMap order decides which photo that is.
			String coverUrl = show.getCoverUrl();
			if (TextUtils.isEmpty(coverUrl)
					|| coverUrl.equals(MShow.EMPTY_COVER_URL)) {
				show.setCoverUrl(photo.getKey());
				show.setUpdateTime(new Date());
				DBHelper.saveShow(show);
			}

			// The id comes from DBHelper.getTmpPhotoId and is written back with setTmpPhotoId
			// before the photo is saved.
			long id = DBHelper.getTmpPhotoId(0);
			mPhoto = new MPhoto();
			mPhoto.setId(id);
			mPhoto.setShowID(show.getId());
			mPhoto.setUserID(MApplication.getUser_2().getId());
			mPhoto.setFileUrl(photo.getKey());
			mPhoto.setSummary(photo.getValue().toString());
			mPhoto.setLongtitude(mLocationData.longitude);
			mPhoto.setLatitude(mLocationData.latitude);
			// Before any location fix, mCity and mDistrict are null, and the concatenation gives
			// "null null".
			mPhoto.setPlace(mCity + " " + mDistrict);

			DBHelper.setTmpPhotoId(id);
			DBHelper.savePhoto(mPhoto);
			photoList.add(mPhoto);
		}
		
		// mPhoto here is the last record built in the loop, so the share flags are set on that
		// record.
		if (mIvSynchronizeToQzone.isSelected()) {
			mPhoto.setShareToQZone(true);
		}
		
		if (mIvSynchronizeToSina.isSelected()) {
			mPhoto.setShareToSina(true);
		}
		
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("photo",
				(ArrayList<? extends Parcelable>) photoList);
		setResult(RESULT_OK, intent);


		// 1 and 2 from checkUploadCondition only show a waiting toast, the second one about Wi-Fi;
		// any other value starts the upload now.
		int check = MApplication.checkUploadCondition();
		if (check == 1) {
			Toast.makeText(this, R.string.add_photo_wait_upload,
					Toast.LENGTH_SHORT).show();
		} else if (check == 2) {
			Toast.makeText(this, R.string.add_photo_wait_wifi,
					Toast.LENGTH_SHORT).show();
		} else {
			MApplication.startUpload();
		}
		
		Message msg = mUpHandler.obtainMessage();
		msg.arg1 = 1;
		mUpHandler.sendMessage(msg);

		new AlertDialog.Builder(this)
				.setTitle("操作选择")
				.setItems(mPublicWay, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clears the selection to add more photos for the same show; mIsNewShow =
						// false makes the next save use mCurrentShow. After the clear,
						// imageList.size() * 110 = 0, so the list collapses and the add button
						// returns.
						if (which == 0) {
							mIsNewShow = false;
							mselectImage.clear();
							imageList.clear();
							LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
									SystemUtils.getScreenWidth(AddPhotoActivity.this) - 16,
									imageList.size() * 110);
							mPhotoListView.setLayoutParams(para);
							photoAdapter.notifyDataSetChanged();
							mLinearLayoutAddPhoto.setVisibility(View.VISIBLE);
							isUploading = false;
						} else {
							mselectImage.clear();
							imageList.clear();
							AddPhotoActivity.this.finish();
							isUploading = false;
							AddPhotoActivity.this.overridePendingTransition(
									R.anim.activity_close, 0);
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel gives the same reset as the first option, leaving the activity
						// open for more photos.
						mIsNewShow = false;
						mselectImage.clear();
						imageList.clear();
						LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
								SystemUtils.getScreenWidth(AddPhotoActivity.this) - 16,
								imageList.size() * 110);
						mPhotoListView.setLayoutParams(para);
						photoAdapter.notifyDataSetChanged();
						mLinearLayoutAddPhoto.setVisibility(View.VISIBLE);
						isUploading = false;
					}
				}).show();
	}

	/**
	 * Besides returning false on an empty selection, it clears isUploading and dismisses the save
	 * dialog, so every caller that returns after a false result leaves the screen usable again.
	 */
	private boolean isFillComplete() {
		if(mselectImage == null || mselectImage.size() == 0) {
			isUploading = false;
			if (mUpProgressDialog != null) {
				mUpProgressDialog.dismiss();
			}
			return false;
		}

		return true;
	}

	/**
	 * For each platform flag set on the photo, this builds ShareSDK params with the show title, a
	 * link containing the photo id and the photo file as the image, then shares. Results arrive
	 * through mActionListener; a null show falls back to default texts.
	 */
	private void share(MPhoto photo, MShow show) {
		if (photo != null && photo.getShareToQZone()) {
			Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);
			qzone.setPlatformActionListener(mActionListener);
			QZone.ShareParams sp = new QZone.ShareParams();
			sp.site = "约游";
			sp.siteUrl = "http://wap.travelshow.example/";
			if (show != null) {
				sp.title = show.getTitle();
				sp.titleUrl = "http://wap.travelshow.example/travleshow.aspx?pid="
						+ photo.getId();
			} else {
				sp.title = "约游";
				sp.titleUrl = "http://wap.travelshow.example/";
			}

			if (photo.getSummary().length() > 60) {
				sp.text = "我刚刚在#约游#手机客户端上的旅行秀《" + (show != null ? show.getTitle() : "")
						+ "》中上传了新照片，现在分享给大家，欢迎你们来欣赏、点评哦！感受地址：http://wap.travelshow.example/travleshow.aspx?pid="
						+ photo.getId() + "  @约游";
			} else {
				sp.text = "我刚刚在#约游#手机客户端上的旅行秀《" + (show != null ? show.getTitle() : "")
						+ "》中上传了新照片，现在分享给大家，欢迎你们来欣赏、点评哦！感受地址：http://wap.travelshow.example/travleshow.aspx?pid="
						+ photo.getId() + "  @约游";
			}

			sp.imagePath = photo.getFileUrl();
			qzone.share(sp);
		}

		if (photo != null && photo.getShareToSina()) {
			Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			sina.setPlatformActionListener(mActionListener);
			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			sp.text = "我刚刚在#约游#手机客户端上的旅行秀《" + (show != null ? show.getTitle() : "")
					+ "》中上传了新照片，现在分享给大家，欢迎你们来欣赏、点评哦！感受地址：http://wap.travelshow.example/travleshow.aspx?pid="
					+ photo.getId() + "  @约游-示例网";
			sp.imagePath = photo.getFileUrl();
			sina.share(sp);
		}
	}

	private String getImagePathByDefault() {
		String path = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			String dic = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DCIM).getAbsolutePath()
					+ File.separator + "yueyoo";
			File file = new File(dic);
			if (file != null && (file.mkdirs() || file.exists())) {
				StringBuilder sb = new StringBuilder();
				sb.append("file://")
						.append(file)
						.append(File.separator)
						.append(new SimpleDateFormat("yyyyMMddHHmmss",
								Locale.CHINA).format(new Date())).append(".jpg");
				return sb.toString();
			}
		}

		return path;
	}

	/**
	 * Reads the MediaStore DATA column, the file path, from the first row for the content URI;
	 * loadInBackground runs the query on the calling thread.
	 */
	private String getImagePathByUri(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		CursorLoader loader = new CursorLoader(this, uri, proj, null, null,
				null);
		Cursor cursor = loader.loadInBackground();
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
		// Location updates are requested on each resume; onReceiveLocation and onPause both stop
		// them and unregister this listener.
		MApplication.registerLocationListener(this);
		MApplication.startLocation();
		MApplication.requestLocation();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
		MApplication.stopLocation();
		MApplication.unRegisterLocationListener(this);
	}

	@Override
	protected void onDestroy() {
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
		// The camera target path is kept across recreation so CODE_TAKE_PHOTO can still find the
		// file when the result comes back.
		outState.putString("image_path", mImagePath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
		mImagePath = savedInstanceState.getString("image_path");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case CODE_TAKE_PHOTO:
			if (resultCode == RESULT_OK) {
				mPhoto = new MPhoto();
				String uri = mImagePath.substring("file://".length());
				imageList.add(uri);
				if (photoAdapter == null) {
					photoAdapter = new PhotoAdapter(this, imageList);
					mPhotoListView.setAdapter(photoAdapter);
				}

				// Only the newly appended paths get an empty caption; captions already typed are
				// kept.
				for (int i = mselectImage.size(); i < imageList.size(); i++) {
					mselectImage.put(imageList.get(i), "");
				}
				// The list height is 110 px per row, the row height PhotoAdapter sets, so three
				// photos give 330 px and every row is laid out.
				LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
						SystemUtils.getScreenWidth(this), imageList.size() * 110);
				mPhotoListView.setLayoutParams(para);
				photoAdapter.notifyDataSetChanged();
				mLinearLayoutAddPhoto.setVisibility(View.GONE);
			}
			break;
		case CODE_PICK_PHOTO:
			if (resultCode == RESULT_OK) {
				mPhoto = new MPhoto();
				mPhoto.setUserID(MApplication.getUser_2().getId());
				mPhoto.setFileUrl(getImagePathByUri(data.getData()));
			}
			break;
		case CODE_CREATE_SHOW:
			if (resultCode == RESULT_OK) {
				// Nulling the list makes initShowData reload shows from the database, including
				// the one just created.
				if (mShowList != null) {
					mShowList.clear();
					mShowList = null;
				}
				initShowData();
			}
			break;
		case MU_SELECT_PHOTO:
			if (resultCode == RESULT_OK && data != null) {
				imageList.addAll(data.getStringArrayListExtra("selectMap"));
				if (photoAdapter == null) {
					photoAdapter = new PhotoAdapter(this, imageList);
					mPhotoListView.setAdapter(photoAdapter);
				}
				for (int i = mselectImage.size(); i < imageList.size(); i++) {
					mselectImage.put(imageList.get(i), "");
				}
				LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
						SystemUtils.getScreenWidth(this), imageList.size() * 110);
				mPhotoListView.setLayoutParams(para);
				photoAdapter.notifyDataSetChanged();
				mLinearLayoutAddPhoto.setVisibility(View.GONE);
			}
			break;
		}
	}

	private boolean checkValue() {
		if (TextUtils.isEmpty(mTxtTitle.getText())) {
			Toast.makeText(this, "请填写标题", Toast.LENGTH_LONG).show();
			return false;
		} else if (TextUtils.isEmpty(mTxtContent.getText())) {
			Toast.makeText(this, "请填写描述信息", Toast.LENGTH_LONG).show();
			return false;
		} else if (TextUtils.isEmpty(mType.getText())) {
			Toast.makeText(this, "请选择类别", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.add_photo_select_olde:
			// With no shows known, the first tap fetches the user's shows from the server, and
			// cancelling the dialog cancels that request. Once a response has come back, an empty
			// list only gives a toast.
			if (mShowList.size() == 0) {
				if (mIsSynchronized) {
					Toast.makeText(this, "您还没有自己的旅行秀，赶紧创建吧",
							Toast.LENGTH_LONG).show();
				} else {
					mProgressDialog = ProgressDialog
							.show(this, null, "获取中，请稍候", true, true,
									new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(
												DialogInterface dialog) {
											NetHelper.cancel(mSynchronizeTag);
											mSynchronizeTag = null;
										}
									});
					mSynchronizeTag = NetHelper.requestLatestShowList(MApplication
							.getUser_2().getId(), 1, 0, "",
							AddPhotoActivity.this);
				}
			} else {
				// The picker overlay is never shown when the screen is locked to an intent show.
				if(mShow == null) {
					mFlSelectShow.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.add_photo_add_new:
			// Clears the fields and marks a new show, so the next save creates one once the fields
			// are filled.
			clearTxt();
			mIsNewShow = true;
			break;
		case R.id.add_photo_title:
			final EditText et = new EditText(this);
			et.setText(mTxtTitle.getText());
			new AlertDialog.Builder(this)
					.setTitle("请输入标题")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(et)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
									if (!String.valueOf(et.getText()).equals(
											mTxtTitle.getText())) {
										mTxtTitle.setText(et.getText());
									}
									// The flag is set on every confirm, even if the title text did
									// not change.
									mIsSaveShow = true;
								}
							}).setNegativeButton("取消", null).show();
			break;
		case R.id.add_photo_content:
			final EditText et_content = new EditText(this);
			et_content.setText(mTxtContent.getText());
			et_content.setGravity(Gravity.NO_GRAVITY);
			et_content.setLines(8);
			new AlertDialog.Builder(this)
					.setTitle("请输入描述内容")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(et_content)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
									if (!String.valueOf(et_content.getText())
											.equals(mTxtContent.getText())) {
										mTxtContent.setText(et_content
												.getText());
									}
									mIsSaveShow = true;
								}
							}).setNegativeButton("取消", null).show();
			break;
		case R.id.add_photo_type:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择类别").setItems(R.array.way,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The type and the save flag change only when a different entry of
							// R.array.way is picked.
							if (!mType.getText().equals(
									getResources().getStringArray(R.array.way)[which])) {
								mType.setText(getResources().getStringArray(
										R.array.way)[which]);
								mIsSaveShow = true;
							}
						}
					});
			builder.show();
			break;
		case R.id.add_photo_up_photo:
			mActionSheet.showAtLocation((View) findViewById(R.id.add_photo),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.iv_upload_with_wifi:
			// The Wi-Fi-only upload choice is stored in MApplication as well as on the toggle.
			if (!mIvUploadWithWifi.isSelected()) {
				mIvUploadWithWifi.setSelected(true);
				mTvUploadWithWifi.setText(R.string.add_photo_use_wifi);
				MApplication.setWifiUpload(true);
			} else {
				mIvUploadWithWifi.setSelected(false);
				mTvUploadWithWifi.setText(R.string.add_photo_use_anything);
				MApplication.setWifiUpload(false);
			}
			break;
		case R.id.iv_synchronize_to_sina:
			if (mIvSynchronizeToSina.isSelected()) {
				mIvSynchronizeToSina.setSelected(false);
				MApplication.setShardConfig("sina", "false");
			} else {
				mIvSynchronizeToSina.setSelected(true);
				MApplication.setShardConfig("sina", "true");
			}
			break;
		case R.id.iv_synchronize_to_qzone:
			if (mIvSynchronizeToQzone.isSelected()) {
				mIvSynchronizeToQzone.setSelected(false);
				MApplication.setShardConfig("qzone", "false");
			} else {
				mIvSynchronizeToQzone.setSelected(true);
				MApplication.setShardConfig("qzone", "true");
			}
			break;
		case R.id.fl_select_show_bg:
			mFlSelectShow.setVisibility(View.INVISIBLE);
			break;
		case R.id.action_sheet_btn_take_photo:
			mActionSheet.dismiss();
			Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The path is built before launching the camera; null means external storage is
			// unavailable, and the camera is not started.
			mImagePath = getImagePathByDefault();
			if (mImagePath == null) {
				Toast.makeText(this, "存储卡不可用", Toast.LENGTH_SHORT).show();
				break;
			}
			takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.parse(mImagePath));
			startActivityForResult(takePhotoIntent, CODE_TAKE_PHOTO);
			break;
		case R.id.action_sheet_btn_pick_photo:
			mActionSheet.dismiss();
			Intent intent = new Intent();
			intent.setClass(this, SelectPhotoMain.class);
			// The current paths are passed under "selectMap" so the picker receives what is
			// already chosen; its result is appended in MU_SELECT_PHOTO.
			if (imageList.size() > 0) {
				intent.putStringArrayListExtra("selectMap", imageList);
			}
			startActivityForResult(intent, MU_SELECT_PHOTO);
			overridePendingTransition(R.anim.activity_open, 0);
			break;
		}
	}

	private void clearTxt() {
		mTxtTitle.setText("");
		mTxtContent.setText("");
		mType.setText("");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mFlSelectShow.setVisibility(View.GONE);
		// mCurIndex must be set before initShowData, which binds mShowList.get(mCurIndex) because
		// the list is already loaded.
		mCurIndex = position;
		initShowData();
		mIsNewShow = false;
	}

	/**
	 * Handles one fix only: it unregisters at once, moves the overlay and map to the point, and
	 * stores the address parts used by complete(). GeoPoint takes microdegrees, so a latitude of
	 * 39.915 becomes 39915000.
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		MApplication.stopLocation();
		MApplication.unRegisterLocationListener(this);
		if (location == null) {
			return;
		}
		mLocationData.latitude = location.getLatitude();
		mLocationData.longitude = location.getLongitude();
		mLocationData.accuracy = location.getRadius();
		mLocationData.direction = location.getDerect();
		mLocationOverlay.setData(mLocationData);
		mMapView.refresh();
		mMapController.animateTo(new GeoPoint(
				(int) (mLocationData.latitude * 1e6),
				(int) (mLocationData.longitude * 1e6)));

		mProvince = location.getProvince();
		mCity = location.getCity();
		mDistrict = location.getDistrict();
		mAddress = location.getAddrStr();
		mTvAddress.setText(mAddress);

	}

	@Override
	public void onReceivePoi(BDLocation arg0) {
	}

	@Override
	public void OnResponse(Object tag, Object response) {
		// Any response dismisses the fetch dialog, whichever request it answers.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		if (tag == mSynchronizeTag) {
			if (response != null) {
				mIsSynchronized = true;
				@SuppressWarnings("unchecked")
				List<MShow> showList = (List<MShow>) response;
				if (showList != null && showList.size() > 0) {
					mFlSelectShow.setVisibility(View.VISIBLE);
					// Server shows are appended to the current list, and the whole list is saved
					// back to the database.
					mShowList.addAll(showList);
					DBHelper.saveAllShow(mShowList);
					mShowAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(this, "您还没有自己的旅行秀，赶紧创建吧", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(this, R.string.request_show_list_failed,
						Toast.LENGTH_SHORT).show();
			}
		} else if (tag == mCreateTag) {
			if (response != null) {
				// The create or update response is read as a number; a value above 0 counts as
				// success and is the show id for a new show.
				long result = Long.valueOf(response.toString());
				if (result > 0) {
					// For a new show, complete() runs only now, after the server has assigned the
					// id; for an existing show, it was already posted from the click handler.
					if (mIsSaveShow && mIsNewShow) {
						MNewShow.setUpdateTime(new Date());
						MNewShow.setId(result);
						mCurrentShow = MNewShow;
						mShowList.add(MNewShow);

						mIsSaveShow = false;
						mIsNewShow = false;
						mUpHandler.post(mUpRunnable);
					} else if (mIsSaveShow && !mIsNewShow) {
						mCurrentShow.setUpdateTime(new Date());
						mIsSaveShow = false;

						if (!isFillComplete()) {
							Toast.makeText(AddPhotoActivity.this, "修改成功,请添加照片", Toast.LENGTH_LONG).show();
						}
					}
				} else {
					// A rejected or missing response clears isUploading so the user can save
					// again.
					isUploading = false;
				}
			} else {
				isUploading = false;
			}
		}
	}

	/**
	 * Turns each ShareSDK callback into a Message for ShareHandler: arg1 is the action, arg2 the
	 * platform id, and what is the result code.
	 */
	private PlatformActionListener mActionListener = new PlatformActionListener() {
		public void onError(Platform plat, int action, Throwable t) {
			Message msg = new Message();
			msg.arg1 = action;
			msg.arg2 = plat.getId();
			msg.what = SHARE_RESULT_ERROR;
			mShareHandler.sendMessage(msg);
		}

		public void onComplete(Platform plat, int action,
				HashMap<String, Object> res) {
			Message msg = new Message();
			msg.arg1 = action;
			msg.arg2 = plat.getId();
			msg.what = SHARE_RESULT_SUCCESS;
			mShareHandler.sendMessage(msg);
		}

		public void onCancel(Platform plat, int action) {
			Message msg = new Message();
			msg.arg1 = action;
			msg.arg2 = plat.getId();
			msg.what = SHARE_RESULT_CANCEL;
			mShareHandler.sendMessage(msg);
		}
	};

	/**
	 * All three callbacks have empty bodies.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onBackPressed() {
		// Back first closes the show picker overlay, if it is visible, before leaving the screen.
		if (mFlSelectShow.getVisibility() == View.VISIBLE) {
			mFlSelectShow.setVisibility(View.INVISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Static, and it holds the activity weakly, so queued share messages do not keep a finished
	 * activity alive. Only a successful action 1 is handled; it turns the matching sync toggle on
	 * and stores the setting.
	 */
	private static class ShareHandler extends Handler {
		WeakReference<AddPhotoActivity> mActivityWeakReference;

		ShareHandler(AddPhotoActivity activity) {
			mActivityWeakReference = new WeakReference<AddPhotoActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AddPhotoActivity activity = mActivityWeakReference.get();
			if (activity == null)
				return;
			switch (msg.arg1) {
			case 1:
				if (msg.what == SHARE_RESULT_SUCCESS) {
					// arg2 holds the platform id: 1 for QZone, 2 for Sina Weibo
					switch (msg.arg2) {
					case 1:
						activity.mIvSynchronizeToQzone.setSelected(true);
						MApplication.setShardConfig("qzone", "true");
						break;
					case 2:
						activity.mIvSynchronizeToSina.setSelected(true);
						MApplication.setShardConfig("sina", "true");
						break;
					}
				}
				break;
			}
		}
	}

	/**
	 * Rows pair a thumbnail with a caption box. The count comes from mselectImage, while each row
	 * reads its path from imageList by position.
	 */
	private class PhotoAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private AbsListView.LayoutParams mLayoutParams;
		private ViewGroup.LayoutParams para;

		public PhotoAdapter(Context context, ArrayList<String> imgList) {

			mInflater = LayoutInflater.from(context);
			// Rows take the list view's current width and a fixed height of 110 px.
			mLayoutParams = new AbsListView.LayoutParams(
					mPhotoListView.getLayoutParams().width, 110);

		}

		@Override
		public int getCount() {
			return mselectImage.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_add_photo_descripte, null);
				convertView.setLayoutParams(mLayoutParams);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.photo_img);
				holder.editTxt = (EditText) convertView
						.findViewById(R.id.descript_edit);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The thumbnail is fixed at 100 by 100 px and the caption box at 95 px high, inside
			// the 110 px row.
			para = holder.image.getLayoutParams();
			para.height = 100;
			para.width = 100;
			holder.image.setLayoutParams(para);

			para = holder.editTxt.getLayoutParams();
			para.height = 95;
			holder.editTxt.setLayoutParams(para);

			mPhotoImageLoader.loadImage(imageList.get(position), holder.image);
			// The previous watcher is removed before a new one is added every time the row is
			// bound, including when a recycled view is reused.
			if (holder.watcher != null) {
				holder.editTxt.removeTextChangedListener(holder.watcher);
			}
			Object summary = mselectImage.get(imageList.get(position));
			// The text is set after removing the old watcher and before adding the new one, so
			// loading a caption does not write it back under another path.
			holder.editTxt.setText(summary != null ? summary.toString() : "");
			holder.watcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// The watcher captures this row's position, so each edit is stored as the
					// caption of that photo's path.
					mselectImage.put(imageList.get(position), s.toString());
				}
			};
			holder.editTxt.addTextChangedListener(holder.watcher);

			return convertView;
		}

		private class ViewHolder {
			ImageView image;
			EditText editTxt;
			/**
			 * Kept so the watcher can be removed when the view is bound to another row.
			 */
			TextWatcher watcher;
		}

		/**
		 * Finds the MediaStore _ID whose DATA column equals the file path, then returns its
		 * MINI_KIND thumbnail. It returns null when no row matches or the id is null.
		 */
		public Bitmap getBitmap(ContentResolver cr, String fileName) {
			Bitmap bitmap = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			String[] projection = { MediaStore.Images.ImageColumns._ID };

			String where = MediaStore.Images.ImageColumns.DATA + " = ?";
			Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, where,
					new String[] { fileName }, null);

			if (cursor == null || cursor.getCount() == 0) {
				if (cursor != null) {
					cursor.close();
				}
				return null;
			}
			cursor.moveToFirst();

			String videoId = cursor.getString(cursor
					.getColumnIndex(MediaStore.Images.ImageColumns._ID));

			cursor.close();

			if (videoId == null) {
				return null;
			}
			long videoIdLong = Long.parseLong(videoId);

			bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, videoIdLong,
					MediaStore.Images.Thumbnails.MINI_KIND, options);
			return bitmap;
		}
	}

	/**
	 * Lists the titles of mShowList in the picker overlay and colours the row at mCurIndex blue.
	 */
	private class ShowTitleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mShowList.size();
		}

		@Override
		public Object getItem(int position) {
			// These guards return null or 0 on an empty list; getView reads mShowList directly.
			return mShowList.size() > 0 ? mShowList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return mShowList.size() > 0 ? mShowList.get(position).getId() : 0L;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(AddPhotoActivity.this)
						.inflate(R.layout.item_show_title, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_item_show_title);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvTitle.setText(mShowList.get(position).getTitle());
			if (position == mCurIndex) {
				viewHolder.tvTitle.setTextColor(getResources().getColor(
						R.color.blue));
			} else {
				viewHolder.tvTitle.setTextColor(getResources().getColor(
						R.color.black));
			}
			return convertView;
		}

		private class ViewHolder {
			TextView tvTitle;
		}
	}
}
