/*
 * Runs a one-to-one chat screen with the peer named by the launching intent's "id", "name" and
 * "pic" extras. It loads recent history from DBHelper, pages older history in on pull-down, and
 * sends text, expressions, locations, gifts, invitations and photos. Each message is appended to
 * the list at once and its request tag is stored in mMessageHashMap, so OnResponse can find the
 * message again when the network reply arrives. Two ordered-broadcast receivers add incoming
 * messages and track photo upload progress. Both are registered only between onResume and onPause,
 * and pending requests are cancelled in onPause.
 */
package com.jalvilix.yueyoo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.broadcast.NewMessageBroadcastReceiver;
import com.jalvilix.yueyoo.db.DBHelper;
import com.jalvilix.yueyoo.db.MMessage;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.net.NetHelper.OnResponseListener;
import com.jalvilix.yueyoo.service.UploadService;
import com.jalvilix.yueyoo.utils.DateUtils;
import com.jalvilix.yueyoo.utils.ExpressionsUtils;
import com.jalvilix.yueyoo.utils.FileImageLoader;
import com.jalvilix.yueyoo.utils.GiftUtils;
import com.jalvilix.yueyoo.utils.ImageCache.ImageCacheParams;
import com.jalvilix.yueyoo.utils.PositionUtils;
import com.jalvilix.yueyoo.utils.RoundCornerImageLoader;
import com.jalvilix.yueyoo.utils.SystemUtils;
import com.jalvilix.yueyoo.utils.WebImageLoader;
import com.jalvilix.yueyoo.widget.ActionSheetPopupWindow;
import com.jalvilix.yueyoo.widget.RecyclingImageView;
import com.jalvilix.yueyoo.widget.ScrollPager;
import com.jalvilix.yueyoo.widget.TitleBar;
import com.jalvilix.yueyoo.widget.TitleBar.OnLeftClickListener;
import com.jalvilix.yueyoo.widget.XListView;
import com.jalvilix.yueyoo.widget.XListView.IXListViewListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Doubles as the click handler for its own buttons and the action sheet, the list's scroll and
 * pull-to-refresh listener, and the NetHelper response listener for chat sends.
 */
public class ChatDetailActivity extends BaseActivity implements OnClickListener,
		OnScrollListener, IXListViewListener, OnResponseListener {
	/**
	 * The bottom panel is laid out as a 9-column by 3-row grid of square cells whose side is a
	 * ninth of the screen width.
	 */
	private static final int COLUMN_NUM = 9;
	private static final int LINE_NUM = 3;
	private static final int PAGE_NUM = 5;
	/**
	 * One cell per page is kept for backspace, so each expression page holds 9*3-1 = 26
	 * expressions plus the delete key.
	 */
	private static final int NUM_PER_PAGE = COLUMN_NUM * LINE_NUM - 1;
	private static final int TOTAL_NUM = 106;

	/**
	 * Request codes for startActivityForResult; onActivityResult turns each result into message
	 * content and then sends it through onClick(mImageSend).
	 */
	private static final int CODE_YUEYOO = 0;
	private static final int CODE_TAKE_PHOTO = 1;
	private static final int CODE_PICK_PHOTO = 2;
	private static final int CODE_POSITION = 3;
	private static final int CODE_GIFT = 4;

	/**
	 * Read from a system property, with a built-in base as the fallback. Message content that
	 * starts with "z," followed by this prefix is treated everywhere in this class as a photo
	 * message.
	 */
	private static final String PHOTO_PREFFIX = System.getProperty("yueyoo.photo.prefix", "http://album.qiniudn.com/");

	private TitleBar mTitleBar;
	private XListView mListView;
	private View mCover;
	private EditText mEditText;
	private ImageView mImageMenu;
	private ImageView mImageSend;
	private ImageView mImageYueYoo;
	private ScrollPager mChatScrollPager;

	private ActionSheetPopupWindow mActionSheet;
	private ChatPagerAdapter mChatPagerAdapter;

	/**
	 * The current peer; replaced in onNewIntent when the activity is reused for another
	 * conversation.
	 */
	private long toId;
	private String toName;
	private String toPic;
	private ChatDetailNewMessageReceiver mNewMessageReceiver;
	private PhotoSendBroadcastReceiver mPhotoSendReceiver;
	private ChatDetailAdapter mAdapter;
	private List<MMessage> mMessageList;
	/**
	 * Maps each in-flight NetHelper request tag to the message it sends; entries are removed in
	 * OnResponse, and all are cancelled and cleared in onPause and onNewIntent.
	 */
	private HashMap<Object, MMessage> mMessageHashMap;
	private Ringtone mRingtone;
	/**
	 * Content waiting to be sent that came from another screen (invite, photo, position, gift).
	 * When it is empty, onClick sends the edit text instead. It is reset to null after every send.
	 */
	private String mContent;
	private boolean mSoftkeyIsShow;
	private String mImagePath;
	private boolean isYue = false;
	/**
	 * Index into mMessageList of the message whose upload progress is being tracked; -1 means
	 * none, so the next progress broadcast triggers a search by id.
	 */
	private int mCurUpload = -1;
	/**
	 * Last reported upload percentage; only one value exists, so only the tracked upload shows an
	 * accurate figure.
	 */
	private int mPercent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_detail);

		Intent intent = getIntent();
		toId = intent.getLongExtra("id", 0);
		toName = intent.getStringExtra("name");
		toPic = intent.getStringExtra("pic");
		isYue = intent.getBooleanExtra("isyue", false);
		// Restores the camera output path, so a photo can still be sent if the activity is
		// recreated while the camera is in front.
		if (savedInstanceState != null) {
			mImagePath = savedInstanceState.getString("image_path");
		}

		findView();
		setEvent();
		initView();

		// Opening with "isyue" set goes straight to the invitation screen, as if the invite button
		// had been tapped.
		if (isYue) {
			onClick(mImageYueYoo);
		}
	}

	private void findView() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mListView = (XListView) findViewById(R.id.chat_detail_listview);
		mCover = findViewById(R.id.chat_detail_menu_cover);
		mEditText = (EditText) findViewById(R.id.chat_edit);
		mImageMenu = (ImageView) findViewById(R.id.chat_menu);
		mImageSend = (ImageView) findViewById(R.id.chat_send);
		mImageYueYoo = (ImageView) findViewById(R.id.chat_yueyoo);
		mChatScrollPager = (ScrollPager) findViewById(R.id.chat_scroll_pager);

		mActionSheet = new ActionSheetPopupWindow(this, this);
	}

	private void setEvent() {
		mTitleBar.setOnLeftClickListener(new OnLeftClickListener() {

			@Override
			public void OnLeftClick(View v) {
				finish();
			}
		});
		mCover.setOnClickListener(this);
		mImageSend.setOnClickListener(this);
		mImageMenu.setOnClickListener(this);
		mImageYueYoo.setOnClickListener(this);
		mListView.setXListViewListener(this);
	}

	private void initView() {
		mRingtone = MApplication.getRingtone();
		mNewMessageReceiver = new ChatDetailNewMessageReceiver();

		mMessageHashMap = new HashMap<Object, MMessage>();
		// Loads up to 10 messages between the two users dated before now. History paging is
		// enabled only when a full page of 10 came back, because fewer means there is nothing
		// older.
		mMessageList = DBHelper.loadUserMessages(MApplication.getUser_2()
				.getId(), toId, new Date(), 10);
		mAdapter = new ChatDetailAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setRefreshHint(R.string.chat_history_hint_normal,
				R.string.chat_history_hint_ready,
				R.string.chat_history_hint_loading);
		mListView.setRefreshTag(R.string.chat_history_last_time);
		mListView.setPullRefreshEnable(false);
		if (mMessageList != null) {
			if (mMessageList.size() == 10) {
				mListView.setRefreshTime(DateUtils.dateToString(mMessageList
						.get(0).getSendTime()));
				mListView.setPullRefreshEnable(true);
			}
			scrollToBottom();
		}

		final View view = findViewById(R.id.chat_detail_view);
		// Treats a gap of more than 150 px between the root view and the content view as the soft
		// keyboard being open. On the first layout with it open, the panel and cover are hidden
		// and the list jumps to the bottom. mSoftkeyIsShow makes this run once per opening.
		view.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						int heightDiff = view.getRootView().getHeight()
								- view.getHeight();
						if (heightDiff > 150) {
							if (!mSoftkeyIsShow) {
								mSoftkeyIsShow = true;
								scrollToBottom();
								mChatScrollPager.setVisibility(View.GONE);
								mChatScrollPager.setCurrentItem(0, false);
								mCover.setVisibility(View.GONE);
							}
						} else {
							mSoftkeyIsShow = false;
						}
					}
				});

		int width = SystemUtils.getScreenWidth(this);
		// The division happens before the multiplication, so a 1080 px screen gives 1080/9 = 120
		// and a height of 120*3 = 360, exactly three rows of square cells.
		int height = width / COLUMN_NUM * LINE_NUM;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		mChatScrollPager.setLayoutParams(params);
		mChatPagerAdapter = new ChatPagerAdapter(this);
		mChatScrollPager.setAdapter(mChatPagerAdapter);

		MApplication.startPush(null);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the photo path for the recreation case handled in onCreate.
		outState.putString("image_path", mImagePath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, and mContent stays unset.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CODE_YUEYOO:
				mContent = data.getStringExtra("content");
				onClick(mImageSend);
				break;
			case CODE_TAKE_PHOTO:
				// The photo's remote address is fixed before upload: the prefix plus a
				// year/month/day/random-name path. The local file in mImagePath is what gets shown
				// and later uploaded.
				mContent = "z," + PHOTO_PREFFIX + getImageUploadPath();
				onClick(mImageSend);
				break;
			case CODE_PICK_PHOTO:
				// The gallery returns a content Uri, which is resolved to a file path so the file
				// image loader and the upload can read it.
				mImagePath = getImagePathByUri(data.getData());
				mContent = "z," + PHOTO_PREFFIX + getImageUploadPath();
				onClick(mImageSend);
				break;
			case CODE_POSITION:
				int longitude = data.getIntExtra("longitude", 0);
				int latitude = data.getIntExtra("latitude", 0);
				String address = data.getStringExtra("address");
				// Location messages use the form "p,longitude,latitude,address" with the integer
				// coordinates returned by PositionActivity.
				mContent = "p," + longitude + "," + latitude + "," + address;
				onClick(mImageSend);
				break;
			case CODE_GIFT:
				int giftType = data.getIntExtra("type", 0);
				int count = data.getIntExtra("count", 0);
				String gift = "朵";
				if (giftType == 1) {
					gift = "朵";
				} else if (giftType == 2) {
					gift = "朵";
				} else if (giftType == 3) {
					gift = "盆";
				} else {
					gift = "张";
				}
				// Gift content is the count, a unit word picked by type, "gif" and the type. For
				// example, count 3 of type 3 becomes "3", the type-3 unit, "gif3". Types other
				// than 1 to 3 get the last unit.
				mContent = count + gift + "gif" + giftType;
				onClick(mImageSend);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Switches the reused activity to a new peer: the list is reloaded, paging is reset, and
		// requests still pending for the old peer are cancelled so their replies are ignored.
		toId = intent.getLongExtra("id", 0);
		toName = intent.getStringExtra("name");
		toPic = intent.getStringExtra("pic");
		if (mMessageList != null) {
			mMessageList.clear();
		}
		mMessageList = DBHelper.loadUserMessages(MApplication.getUser_2()
				.getId(), toId, new Date(), 10);
		mAdapter.notifyDataSetChanged();
		mListView.setPullRefreshEnable(false);
		if (mMessageList != null) {
			if (mMessageList.size() == 10) {
				mListView.setRefreshTime(DateUtils.dateToString(mMessageList
						.get(0).getSendTime()));
				mListView.setPullRefreshEnable(true);
			}
			scrollToBottom();
		}

		// Cancelling goes by tag, and clearing the map makes any late OnResponse for these tags
		// find no message.
		if (mMessageHashMap != null) {
			Set<Object> keySet = mMessageHashMap.keySet();
			for (Object key : keySet) {
				NetHelper.cancel(key);
			}
			mMessageHashMap.clear();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_menu:
			// When the panel is already open this only returns to page 0. Otherwise it hides the
			// keyboard and shows the panel together with the cover that closes it.
			if (mChatScrollPager.getVisibility() == View.VISIBLE) {
				mChatScrollPager.setCurrentItem(0, true);
			} else {
				scrollToBottom();
				InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
				mChatScrollPager.setVisibility(View.VISIBLE);
				mCover.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.chat_yueyoo:
			Intent intent = new Intent();
			intent.setClass(this, InviteYueYooActivity.class);
			startActivityForResult(intent, CODE_YUEYOO);
			break;
		case R.id.chat_detail_menu_cover:
			if (mChatScrollPager.getVisibility() == View.VISIBLE) {
				mChatScrollPager.setVisibility(View.GONE);
				mChatScrollPager.setCurrentItem(0, false);
				mCover.setVisibility(View.GONE);
			}
			break;
		case R.id.chat_send:
			// Content set by onActivityResult takes priority over the typed text, so a photo or
			// gift sends even when the edit box holds a draft.
			if (TextUtils.isEmpty(mContent)) {
				mContent = mEditText.getText().toString().trim();
			}
			if (!TextUtils.isEmpty(mContent)) {
				MUser user = MApplication.getUser_2();
				Date date = new Date();
				MMessage msg = new MMessage();
				// The send time in milliseconds serves as a temporary local id. Upload broadcasts
				// later match messages by this id.
				msg.setId(date.getTime());
				msg.setFromID(user.getId());
				// A photo with no local path cannot be shown or uploaded, so the send is dropped
				// and mContent cleared. Status -1 marks a local photo not yet confirmed.
				if (mContent.startsWith("z," + PHOTO_PREFFIX)) {
					// camera paths carry a "file://" scheme, gallery paths are plain
					String localPath = mImagePath;
					if (localPath == null) {
						mContent = null;
						break;
					}
					if (localPath.startsWith("file://")) {
						localPath = localPath.substring("file://".length());
					}
					msg.setFromPic(localPath);
					msg.setStatus(-1);
				}
				msg.setToID(toId);
				msg.setToName(toName);
				msg.setToPic(toPic);
				msg.setContent(mContent);
				msg.setSendTime(date);
				msg.setParentID(0);

				// The returned tag is the key OnResponse uses to find this message again, so it
				// must be stored before the reply can be handled.
				Object tag = NetHelper.requestChat(user.getId(), toId,
						mContent, this);
				mMessageHashMap.put(tag, msg);
				mMessageList.add(msg);
				mAdapter.notifyDataSetChanged();
				mEditText.setText("");
				// Clearing mContent is required; otherwise the next tap on send would resend the
				// same picked item instead of the edit text.
				mContent = null;
				scrollToBottom();
				mChatScrollPager.setVisibility(View.GONE);
				mChatScrollPager.setCurrentItem(0, false);
				mCover.setVisibility(View.GONE);
				InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
			}
			break;
		case R.id.action_sheet_btn_take_photo: {
			mActionSheet.dismiss();
			Intent intentTakePhoto = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// Null when external storage is not mounted or the folder cannot be created; the
			// camera is then not launched.
			mImagePath = getImagePathByDefault();
			if (mImagePath == null) {
				break;
			}
			intentTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.parse(mImagePath));
			startActivityForResult(intentTakePhoto, CODE_TAKE_PHOTO);
		}
			break;
		case R.id.action_sheet_btn_pick_photo: {
			mActionSheet.dismiss();
			Intent intentPickPhoto = new Intent(Intent.ACTION_GET_CONTENT);
			intentPickPhoto.setType("image/*");
			startActivityForResult(intentPickPhoto, CODE_PICK_PHOTO);
		}
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jalvilix.yueyoo.broadcast.NewMessageBroadcastReceiver");
		// High priority lets this screen handle new-message broadcasts before lower receivers, and
		// abortBroadcast in the receiver stops them for messages from the open peer.
		filter.setPriority(999);
		registerReceiver(mNewMessageReceiver, filter);

		mPhotoSendReceiver = new PhotoSendBroadcastReceiver();
		IntentFilter f = new IntentFilter();
		f.addAction("com.jalvilix.yueyoo.broadcast.PhotoSendBroadcastReceiver");
		f.setPriority(999);
		registerReceiver(mPhotoSendReceiver, f);

		mAdapter.setLoadEnabled(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Registered in onResume, so the two calls stay paired. Image loading is told to exit
		// early, and pending chat requests are cancelled so no reply touches the paused screen.
		unregisterReceiver(mNewMessageReceiver);
		unregisterReceiver(mPhotoSendReceiver);
		mAdapter.setLoadEnabled(false);
		Set<Object> keySet = mMessageHashMap.keySet();
		for (Object key : keySet) {
			NetHelper.cancel(key);
		}
		mMessageHashMap.clear();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// setLoadPaused(false) pauses portrait loading, so images stop loading only while the list
		// flings and resume in every other scroll state.
		if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			mAdapter.setLoadPaused(false);
		} else {
			mAdapter.setLoadPaused(true);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onRefresh() {
		// Loads 10 messages older than the current first one and puts them in front. Pull-refresh
		// is only enabled after a full page of 10, so mMessageList has a first element here.
		List<MMessage> messageList = DBHelper.loadUserMessages(MApplication
				.getUser_2().getId(), toId, mMessageList.get(0).getSendTime(),
				10);
		if (messageList != null) {
			mMessageList.addAll(0, messageList);
			// A short page means the start of history was reached, so further pulls are disabled.
			if (messageList.size() < 10) {
				mListView.setPullRefreshEnable(false);
			}
			mListView.setRefreshTime(DateUtils.dateToString(mMessageList.get(0)
					.getSendTime()));
			mAdapter.notifyDataSetChanged();
		} else {
			mListView.setPullRefreshEnable(false);
		}
		mListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void OnResponse(Object tag, Object response) {
		if (response != null) {
			MMessage msg = mMessageHashMap.remove(tag);
			if (msg != null) {
				// The reply is parsed as a number: 0 marks the message status 1, which shows the
				// retry control in the adapter. Any other value becomes the saved message's id and
				// send time.
				long result = Long.valueOf(response.toString());
				if (result == 0) {
					msg.setStatus(1);
					mAdapter.notifyDataSetChanged();
					scrollToBottom();
				} else {
					// A photo whose chat request was accepted still has to be uploaded;
					// UploadService receives the message and reports progress through the photo
					// broadcast.
					if (msg.getContent().startsWith("z," + PHOTO_PREFFIX)) {
						Intent intent = new Intent();
						intent.setClass(this, UploadService.class);
						intent.putExtra("msg", msg);
						startService(intent);
					}

					// The stored copy uses the server value as its id and time and status 0. The
					// in-memory list entry keeps its temporary id, which the upload broadcasts
					// match against.
					MMessage newMsg = new MMessage();
					newMsg.setId(result);
					newMsg.setFromID(msg.getFromID());
					newMsg.setFromName(msg.getFromName());
					newMsg.setFromPic(msg.getFromPic());
					newMsg.setToID(msg.getToID());
					newMsg.setToName(msg.getToName());
					newMsg.setToPic(msg.getToPic());
					newMsg.setContent(msg.getContent());
					newMsg.setSendTime(new Date(result));
					newMsg.setStatus(0);
					newMsg.setParentID(0);
					DBHelper.saveMessage(newMsg);
				}
			}
		}
	}

	private void scrollToBottom() {
		// Posted so that the selection is applied after the list has taken the new adapter count;
		// with an empty list the selection index is -1.
		mListView.post(new Runnable() {
			@Override
			public void run() {
				mListView.setSelection(mAdapter.getCount() - 1);
			}
		});
	}

	private String getImagePathByDefault() {
		String result = null;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			String parentDir = Environment
					.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_DCIM).getAbsolutePath()
					+ File.separator + "yueyoo";
			File dest = new File(parentDir);
			if (dest != null && (dest.mkdirs() || dest.exists())) {
				result = new StringBuilder().append("file://").append(dest)
						.append(File.separator)
						.append(new SimpleDateFormat("yyyyMMddHHmmss",
								Locale.CHINA).format(new Date())).append(".jpg")
						.toString();
			}
		}
		return result;
	}

	private String getImagePathByUri(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		CursorLoader loader = new CursorLoader(this, uri, proj, null, null,
				null);
		// Runs the query on the calling thread and reads the DATA column of the first row as the
		// file path.
		Cursor cursor = loader.loadInBackground();
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	private String getImageUploadPath() {
		Calendar cal = Calendar.getInstance(Locale.CHINA);
		// Calendar months start at 0, hence +1. The dashes are removed from the UUID, giving for
		// example a year/month/day/ path followed by 32 hex digits and ".jpg".
		return new StringBuilder().append(cal.get(Calendar.YEAR)).append("/")
				.append(cal.get(Calendar.MONTH) + 1).append("/")
				.append(cal.get(Calendar.DAY_OF_MONTH)).append("/")
				.append(String.valueOf(UUID.randomUUID()).replace("-", ""))
				.append(".jpg").toString();
	}

	private class ChatPagerAdapter extends PagerAdapter {
		private Context mContext;

		public ChatPagerAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return PAGE_NUM;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ViewGroup view = null;

			int width = SystemUtils.getScreenWidth(mContext);
			int height = width / COLUMN_NUM * LINE_NUM;

			// Page 0 is the action menu with expression, position, gift, invitation and photo
			// entries. Pages 1 to 4 are expression grids.
			if (position == 0) {
				view = (LinearLayout) LayoutInflater.from(mContext).inflate(
						R.layout.item_chat_menu, null);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						width, height);
				view.setLayoutParams(params);
				container.addView(view);

				TextView expression = (TextView) view
						.findViewById(R.id.chat_menu_expression);
				expression.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mChatScrollPager.setCurrentItem(1, true);
					}
				});
				TextView positionView = (TextView) view
						.findViewById(R.id.chat_menu_position);
				positionView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(ChatDetailActivity.this,
								PositionActivity.class);
						startActivityForResult(intent, CODE_POSITION);
					}
				});
				TextView gift = (TextView) view
						.findViewById(R.id.chat_menu_gift);
				gift.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(ChatDetailActivity.this,
								SendGift.class);
						MUser user = new MUser();
						user.setId(toId);
						user.setUserName(toName);
						user.setUserPic(toPic);
						intent.putExtra("user", user);
						startActivityForResult(intent, CODE_GIFT);
					}
				});
				TextView sendyueyoo = (TextView) view
						.findViewById(R.id.chat_menu_send_yueyoo);
				sendyueyoo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(ChatDetailActivity.this,
								InviteYueYooActivity.class);
						startActivityForResult(intent, CODE_YUEYOO);
					}
				});
				view.findViewById(R.id.chat_menu_photo).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mActionSheet.showAtLocation((View) findViewById(R.id.chat_detail_view),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				});
			} else {
				// Grid pages are numbered from 0 for ExpressionAdapter, so pager page 1 shows
				// expressions 0 to 25.
				int pagePosition = position - 1;
				view = (FrameLayout) LayoutInflater.from(mContext).inflate(
						R.layout.grid_expression, null);
				GridView gridView = (GridView) view
						.findViewById(R.id.expression_grid);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						width, height);
				gridView.setLayoutParams(params);
				ExpressionAdapter adapter = new ExpressionAdapter(pagePosition);
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int postion, long id) {
						// The backspace cell has id -1. If the characters just before the cursor,
						// `length` of them, form an expression code, the whole code is deleted.
						// Otherwise, or when fewer characters precede the cursor, one character is
						// deleted. At position 0 nothing happens.
						int length = ExpressionsUtils.getExpressionLength();
						if (id == -1) {
							Editable text = mEditText.getText();
							String content = text.toString();
							if (!TextUtils.isEmpty(content)) {
								int selectionStart = mEditText
										.getSelectionStart();
								if (selectionStart >= length) {
									String str = content.substring(
											selectionStart - length,
											selectionStart);
									if (ExpressionsUtils.isExpression(str)) {
										text.delete(selectionStart - length,
												selectionStart);
									} else {
										text.delete(selectionStart - 1,
												selectionStart);
									}
								} else if (selectionStart > 0) {
									text.delete(selectionStart - 1,
											selectionStart);
								}
							}
						} else {
							// Expression ids are zero-padded to three digits after "f"; id 55
							// gives "f055". The matching spannable is appended at the end of the
							// text rather than at the cursor.
							String key = String.format(Locale.CHINESE, "f%03d",
									id);
							SpannableString spannableString = ExpressionsUtils
									.getString(ChatDetailActivity.this, key);
							mEditText.append(spannableString);
						}
					}
				});
				container.addView(view);
			}
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page whenever the adapter reports a
			// change.
			return POSITION_NONE;
		}

		private class ExpressionAdapter extends BaseAdapter {
			private int mPage;
			private AbsListView.LayoutParams mLayoutParams;

			public ExpressionAdapter(int page) {
				mPage = page;
				int width = SystemUtils.getScreenWidth(mContext) / COLUMN_NUM;
				int height = width;
				mLayoutParams = new AbsListView.LayoutParams(width, height);
			}

			@Override
			public int getCount() {
				return NUM_PER_PAGE + 1;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				// The last cell is the delete key with id -1; other cells number continuously
				// across pages. Page 2, cell 3 gives 2*26+3 = 55.
				return position == NUM_PER_PAGE ? -1 : mPage * NUM_PER_PAGE
						+ position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ExpressionViewHolder holder;
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.item_expression, null);
					convertView.setLayoutParams(mLayoutParams);
					holder = new ExpressionViewHolder();
					holder.icon = (ImageView) convertView
							.findViewById(R.id.expression_icon);
					convertView.setTag(holder);
				} else {
					holder = (ExpressionViewHolder) convertView.getTag();
				}
				// getView uses the same numbering as getItemId, so the icon shown and the code
				// inserted on click agree.
				if (position == NUM_PER_PAGE) {
					holder.icon.setImageResource(R.drawable.backspace);
				} else {
					String key = String.format(Locale.CHINESE, "f%03d", mPage
							* NUM_PER_PAGE + position);
					holder.icon.setImageResource(ExpressionsUtils
							.getResId(key));
				}
				return convertView;
			}

			private final class ExpressionViewHolder {
				ImageView icon;
			}
		}
	}

	private class ChatDetailNewMessageReceiver extends
			NewMessageBroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			MMessage msg = intent.getParcelableExtra("msg");
			// Only messages from the peer now shown are added here; others pass on to
			// lower-priority receivers.
			if (msg.getFromID() == toId) {
				mMessageList.add(msg);
				mAdapter.notifyDataSetChanged();
				scrollToBottom();
				mRingtone.play();
				// Stops the ordered broadcast, so a message already shown in the open chat is not
				// handled again further down the chain.
				abortBroadcast();
			}
		}
	}

	private class PhotoSendBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			MMessage upMsg = intent.getParcelableExtra("msg");
			// The cached index is dropped when the broadcast has no message, the index is past the
			// end of the list, or the message at the index has a different id.
			if (mCurUpload >= 0 && (upMsg == null || mCurUpload >= mMessageList.size()
					|| !mMessageList.get(mCurUpload).getId().equals(upMsg.getId()))) {
				mCurUpload = -1;
			}
			if (mCurUpload < 0) {
				MMessage curMsg = intent.getParcelableExtra("msg");
				if (curMsg == null) {
					return;
				}

				// Searches the list by id and marks the found message as uploading (-2). If no
				// message matches, mCurUpload stays -1 and the broadcast changes nothing.
				int i = 0;
				for (MMessage msg : mMessageList) {
					if (msg.getId().equals(curMsg.getId())) {
						msg.setStatus(-2);
						mCurUpload = i;
						break;
					}
					i++;
				}
			}
			if (mCurUpload >= 0) {
				boolean needUpdate = false;
				MMessage msg = mMessageList.get(mCurUpload);
				if (msg != null) {
					int percent = intent.getIntExtra("percent", 0);
					MMessage curMsg = intent.getParcelableExtra("msg");
					if (msg.getId().equals(curMsg.getId())) {
						// 100 finishes the upload (status 0, so the web image is shown). 0 to 99
						// updates the shown percentage. A negative percent marks failure (status
						// 2), which shows the retry control. A missing extra counts as 0.
						if (percent == 100) {
							msg.setStatus(0);
							mCurUpload = -1;
							mPercent = 0;
						} else if (percent >= 0) {
							msg.setStatus(-2);
							mPercent = percent;
						} else {
							msg.setStatus(2);
							mCurUpload = -1;
							mPercent = 0;
						}
						needUpdate = true;
					}
				}
				if (needUpdate) {
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	private class ChatDetailAdapter extends BaseAdapter {
		private static final String PORTRAIT_IMAGE_CACHE_DIR = "portrait";

		private Context mContext;
		private RoundCornerImageLoader mPortraitImageLoader;
		private FileImageLoader mFileImageLoader;
		private WebImageLoader mWebImageLoader;
		private int mMaxWidth;
		private int mMaxHeight;

		public ChatDetailAdapter(Context context) {
			mContext = context;

			// Local and web photo thumbnails are decoded at 100 dp square and portraits at 60 dp.
			// All three loaders share one cache directory name but differ by tag and memory share.
			mMaxWidth = SystemUtils.dip2px(context, 100);
			mMaxHeight = SystemUtils.dip2px(context, 100);

			ImageCacheParams cacheParams = new ImageCacheParams(context,
					PORTRAIT_IMAGE_CACHE_DIR);
			// Portraits get 5% of memory for their cache, while the file and web image loaders get
			// 10% each.
			cacheParams.setMemCacheSizePercent(0.05f);

			cacheParams.setTag("chat_detail_portrait");
			mPortraitImageLoader = (RoundCornerImageLoader) MApplication
					.getLoader(context, RoundCornerImageLoader.class,
							cacheParams,
							SystemUtils.dip2px(context, 60),
							SystemUtils.dip2px(context, 60));
			mPortraitImageLoader.setCornerRadius(0.1f);

			mPortraitImageLoader.setLoadingImage(R.drawable.defaultuserpic);

			cacheParams = new ImageCacheParams(context, PORTRAIT_IMAGE_CACHE_DIR);
			cacheParams.setMemCacheSizePercent(0.1f);
			cacheParams.setTag("chat_detail_file");
			mFileImageLoader = (FileImageLoader) MApplication
					.getLoader(context, FileImageLoader.class, cacheParams,
							mMaxWidth, mMaxHeight);

			cacheParams = new ImageCacheParams(context, PORTRAIT_IMAGE_CACHE_DIR);
			cacheParams.setMemCacheSizePercent(0.1f);
			cacheParams.setTag("chat_detail_web");
			mWebImageLoader = (WebImageLoader) MApplication
					.getLoader(context, WebImageLoader.class, cacheParams,
							SystemUtils.dip2px(context, 100),
							SystemUtils.dip2px(context, 100));
		}

		@Override
		public int getCount() {
			// The adapter reads the activity's list directly, so every change to mMessageList must
			// be followed by notifyDataSetChanged.
			return mMessageList != null ? mMessageList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mMessageList != null ? mMessageList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return mMessageList != null ? mMessageList.get(position).getId() : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_chat, parent, false);
				holder = new ViewHolder();
				holder.portraitLeft = (RecyclingImageView) convertView
						.findViewById(R.id.chat_portrait_left);
				holder.contentLeft = (TextView) convertView
						.findViewById(R.id.chat_content_left);
				holder.imageLeft = (RecyclingImageView) convertView
						.findViewById(R.id.chat_image_left);
				holder.portraitRight = (RecyclingImageView) convertView
						.findViewById(R.id.chat_portrait_right);
				holder.contentRight = (TextView) convertView
						.findViewById(R.id.chat_content_right);
				holder.imageRight = (RecyclingImageView) convertView
						.findViewById(R.id.chat_image_right);
				holder.time = (TextView) convertView
						.findViewById(R.id.chat_time);
				holder.uploading = (TextView) convertView
						.findViewById(R.id.chat_photo_uploading);
				holder.retry = (TextView) convertView
						.findViewById(R.id.chat_retry_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final MMessage msg = mMessageList.get(position);
			SpannableString spannableString = null;
			String content = msg.getContent();
			MUser user = MApplication.getUser_2();
			// An empty spannable is how the rest of getView recognises a photo row. Positions,
			// gifts and text expressions all produce text.
			if (content.startsWith("z," + PHOTO_PREFFIX)) {
				// photo messages have no text; they are shown as an image below
			} else if (PositionUtils.isPosition(content)) {
				spannableString = PositionUtils.getString(
						ChatDetailActivity.this, content);
			} else if (GiftUtils.isGift(content)) {
				if (msg.getFromID().equals(user.getId())) {
					spannableString = GiftUtils.getString(
							ChatDetailActivity.this, "你赠送给" + msg.getToName()
									+ content);
				} else {
					spannableString = GiftUtils.getString(
							ChatDetailActivity.this, msg.getFromName()
									+ "赠送给你" + content);
				}
			} else {
				spannableString = ExpressionsUtils.getString(
						ChatDetailActivity.this, content);
			}
			if (msg.getFromID().equals(user.getId())) {
				holder.portraitLeft.setVisibility(View.GONE);
				holder.contentLeft.setVisibility(View.GONE);
				holder.imageLeft.setVisibility(View.GONE);
				holder.portraitRight.setVisibility(View.VISIBLE);
				mPortraitImageLoader.loadImage(user.getUserPic(),
						holder.portraitRight);
				// Outgoing photo: status 0 loads the remote thumbnail, using the content without
				// its "z," marker plus "-a_list.jpg". Any other status shows the local file, and
				// status -2 also shows the shared percentage.
				if (TextUtils.isEmpty(spannableString)) {
					holder.contentRight.setVisibility(View.GONE);
					holder.imageRight.setVisibility(View.VISIBLE);
					if (msg.getStatus() == 0) {
						mWebImageLoader.loadImage(content.substring(2)
								+ "-a_list.jpg", holder.imageRight);
						holder.uploading.setVisibility(View.GONE);
					} else {
						mFileImageLoader.loadImage(msg.getFromPic(),
								holder.imageRight);
						if (msg.getStatus() == -2) {
							holder.uploading.setVisibility(View.VISIBLE);
							holder.uploading.setText(getString(
									R.string.uploading_percent,
									ChatDetailActivity.this.mPercent));
						} else {
							holder.uploading.setVisibility(View.GONE);
						}
					}
				} else {
					holder.contentRight.setVisibility(View.VISIBLE);
					holder.contentRight.setText(spannableString);
					holder.imageRight.setVisibility(View.GONE);
					holder.uploading.setVisibility(View.GONE);
				}
				// Retry appears for status 1 (text or photo send refused) and status 2 (upload
				// failed).
				if (msg.getStatus() > 0) {
					holder.retry.setVisibility(View.VISIBLE);
					holder.retry.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Status 1 resends the chat request and tracks its new tag. Status 2
							// resets to -1 and restarts the upload service with the same message.
							if (msg.getStatus() == 1) {
								Object tag = NetHelper.requestChat(
										msg.getFromID(), msg.getToID(),
										msg.getContent(),
										ChatDetailActivity.this);
								mMessageHashMap.put(tag, msg);
							} else {
								msg.setStatus(-1);
								mAdapter.notifyDataSetChanged();
								Intent intent = new Intent();
								intent.setClass(ChatDetailActivity.this,
										UploadService.class);
								intent.putExtra("msg", msg);
								startService(intent);
							}
						}
					});
				} else {
					holder.retry.setVisibility(View.GONE);
				}
			} else {
				holder.portraitLeft.setVisibility(View.VISIBLE);
				mPortraitImageLoader.loadImage(msg.getFromPic(),
						holder.portraitLeft);
				// Incoming rows show either text or the remote photo thumbnail, chosen by the same
				// empty-spannable rule as outgoing rows.
				holder.contentLeft.setVisibility(TextUtils.isEmpty(spannableString) ? View.GONE : View.VISIBLE);
				holder.contentLeft.setText(spannableString);
				holder.imageLeft.setVisibility(TextUtils.isEmpty(spannableString) ? View.VISIBLE : View.GONE);
				if (TextUtils.isEmpty(spannableString)) {
					mWebImageLoader.loadImage(content.substring(2) + "-a_list.jpg", holder.imageLeft);
				}
				holder.portraitRight.setVisibility(View.GONE);
				holder.contentRight.setVisibility(View.GONE);
				holder.retry.setVisibility(View.GONE);
			}
			// The first row always gets a time label. Later rows get one only when their minute
			// differs from the previous message's.
			Date previousTime = null;
			if (position > 0) {
				previousTime = mMessageList.get(position - 1).getSendTime();
			}
			String timeStr = getTimeStr(previousTime, msg.getSendTime());
			if (TextUtils.isEmpty(timeStr)) {
				holder.time.setVisibility(View.GONE);
			} else {
				holder.time.setVisibility(View.VISIBLE);
				holder.time.setText(timeStr);
			}
			return convertView;
		}

		/**
		 * Relies on DateUtils.dateToString producing text that starts in the "yyyy-MM-dd HH:mm"
		 * layout. Returns null when the first 16 characters match the previous message's.
		 * Otherwise it returns characters 11 to 16 (HH:mm) for today, and characters 5 to 16
		 * (MM-dd HH:mm) for other days.
		 */
		private String getTimeStr(Date previousTime, Date sendTime) {
			String result = null;
			String time2 = DateUtils.dateToString(sendTime);
			if (previousTime != null) {
				String time1 = DateUtils.dateToString(previousTime);
				// The same minute as the previous message gives null, which hides the time row.
				if (time2.regionMatches(0, time1, 0,
						"yyyy-MM-dd HH:mm".length())) {
					return result;
				}
			}
			String time1 = DateUtils.dateToString(new Date());
			if (time2.regionMatches(0, time1, 0, "yyyy-MM-dd".length())) {
				// The day test compares the first 10 characters with the current date's text.
				result = time2.substring("yyyy-MM-dd ".length(), "yyyy-MM-dd HH:mm"
						.length());
			} else {
				result = time2.substring("yyyy-".length(), "yyyy-MM-dd HH:mm"
						.length());
			}
			return result;
		}

		/**
		 * The flag is inverted: true resumes portrait loading, and false pauses it.
		 */
		public void setLoadPaused(boolean isRest) {
			if (isRest) {
				mPortraitImageLoader.setPauseWork(false);
			} else {
				mPortraitImageLoader.setPauseWork(true);
			}
		}

		/**
		 * Disabling makes pending portrait loads end early; onPause disables it and onResume
		 * enables it again.
		 */
		public void setLoadEnabled(boolean isEnabled) {
			if (isEnabled) {
				mPortraitImageLoader.setExitTasksEarly(false);
			} else {
				mPortraitImageLoader.setExitTasksEarly(true);
			}
		}

		class ViewHolder {
			private RecyclingImageView portraitLeft;
			private RecyclingImageView portraitRight;
			private TextView contentLeft;
			private TextView contentRight;
			private RecyclingImageView imageLeft;
			private RecyclingImageView imageRight;
			private TextView time;
			private TextView uploading;
			private TextView retry;
		}
	}
}
