/*
 * Base screen for a paged comment list with a send box, and a reply dialog on other users'
 * comments. The subclass supplies comment(), onRefresh, onLoadMore and OnResponse; this class
 * holds the shared state they use: mCommentList, the request tags, mID and mContent. Request tags
 * let onPause cancel pending work. Rows rewrite gift markup in each comment into tokens for
 * GiftUtils, and fall back to Html.fromHtml with a filtered image getter. Portraits load through a
 * rounded-corner loader that pauses while the list flings and exits early while the screen is
 * paused.
 */
package com.jalvilix.yueyoo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MComment;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.DateUtils;
import com.jalvilix.yueyoo.utils.GiftUtils;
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

/**
 * Abstract because it leaves the interface methods onRefresh, onLoadMore and OnResponse, plus
 * comment, to subclasses.
 */
public abstract class CommentList extends BaseActivity implements
		XListView.IXListViewListener, AbsListView.OnScrollListener, NetHelper.OnResponseListener {
	private static final String PORTRAIT_IMAGE_CACHE_DIR = "portrait";

	// 数据集合
	protected ArrayList<MComment> mCommentList = new ArrayList<MComment>();

	protected XListView mListView;
	protected ShowAdapter mShowAdapter;
	protected EditText mEditText;
	protected RoundCornerImageLoader mPortraitImageLoader;

	// 请求监听标示
	protected Object mRefreshTag;
	protected Object mLoadMoreTag;
	private Handler handler = null;
	Runnable runnableUi;

	/**
	 * mID is sent as the target of replies. mID and mType both come from the launching intent.
	 */
	protected long mID;
	protected int mType;
	protected String mContent;
	protected Object mCommentTag;
	protected Object mGetUserInfoTag;
	protected MUser mUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagecomment);

		handler = new Handler();

		// Missing extras leave type and id at 0 and user at null.
		Intent intent = getIntent();
		if (intent != null) {
			mType = intent.getIntExtra("type", 0);
			mID = intent.getLongExtra("id", 0);
			mUser = intent.getParcelableExtra("user");
		}

		// The portrait cache gets 5% of the memory cache, and portraits are decoded at 60dp square
		// with a 0.1 corner rate.
		ImageCache.ImageCacheParams portraitCacheParams = new ImageCache.ImageCacheParams(
				this, PORTRAIT_IMAGE_CACHE_DIR);
		portraitCacheParams.setMemCacheSizePercent(0.05f);
		portraitCacheParams.setTag("comment_list_portrait");

		mPortraitImageLoader = (RoundCornerImageLoader) MApplication.getLoader(
				CommentList.this, RoundCornerImageLoader.class,
				portraitCacheParams, SystemUtils.dip2px(CommentList.this, 60),
				SystemUtils.dip2px(CommentList.this, 60));
		// set portrait bitmap round corner rate
		mPortraitImageLoader.setCornerRadius(0.1f);
		// set portrait bitmap loading image
		mPortraitImageLoader.setLoadingImage(R.drawable.defaultuserpic);

		mListView = (XListView) findViewById(R.id.comment_listview);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnScrollListener(this);

		mShowAdapter = new ShowAdapter(this);
		mListView.setAdapter(mShowAdapter);

		mEditText = (EditText) findViewById(R.id.comment_edit);

		TitleBar tb = (TitleBar) findViewById(R.id.title_bar);
		tb.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
			@Override
			public void OnLeftClick(View view) {
				finish();
			}
		});

		ImageView iv = (ImageView) findViewById(R.id.comment_send);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The keyboard is hidden first, then the box text is stored in mContent and handed
				// to the subclass's comment().
				InputMethodManager manager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	        	manager.hideSoftInputFromWindow(mEditText.getWindowToken(),0);
	        	
	        	mContent = mEditText.getText().toString();
	        	comment(mContent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		mPortraitImageLoader.setExitTasksEarly(false);

		// Loads only when nothing is shown yet, so returning to the screen keeps the rows already
		// loaded.
		if (mCommentList.size() == 0) {
			onRefresh();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Cancels and clears the comment, refresh and load-more tags, and stops both pull
		// animations without redrawing. mGetUserInfoTag is left as it is.
		NetHelper.cancel(mCommentTag);
		mCommentTag = null;

		NetHelper.cancel(mRefreshTag);
		mRefreshTag = null;
		setRefreshCompleted(false);

		NetHelper.cancel(mLoadMoreTag);
		mLoadMoreTag = null;
		setLoadMoreCompleted(false);

		mPortraitImageLoader.setExitTasksEarly(true);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Image work is paused only during a fling and resumes on any other scroll state.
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

	/**
	 * Called from the send button with the raw edit-box text, which may be empty.
	 */
	protected abstract void comment(String content);

	protected void setRefreshCompleted(boolean success) {
		mListView.stopRefresh();
		mListView.setRefreshTime(DateUtils.dateToString(new Date()));

		if (success)
			mShowAdapter.notifyDataSetChanged();
	}

	public void setLoadMoreCompleted(boolean success) {
		mListView.stopLoadMore();

		if (success)
			mShowAdapter.notifyDataSetChanged();
	}

	/**
	 * 适配器
	 * 
	 */
	class ShowAdapter extends BaseAdapter {

		private final HtmlImageFetcher mGiftImages = new HtmlImageFetcher(this);

		/**
		 * Used by Html.fromHtml for img tags. It returns null for any source it cannot or will not
		 * load, so that image is left out of the text.
		 */
		Html.ImageGetter imgGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				Drawable drawable = null;
				URL url;
				try {
					url = new URL(source);
					String protocol = url.getProtocol();
					// Only http or https sources on the one gift host are fetched.
					if (!("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol))
							|| !"www.gift-host.example".equalsIgnoreCase(url.getHost())) {
						return null;
					}
					drawable = mGiftImages.get(source, url);
				} catch (Exception e) {
					return drawable;
				}
				if (drawable != null) {
					// Every fetched image is drawn 40 by 40 pixels.
					drawable.setBounds(0, 0, 40, 40);
				}
				return drawable;
			}
		};

		class ViewHolder {
			public RecyclingImageView userimg;
			public TextView content;
			public TextView time;
			public TextView nickname;
			public Button reply;
		}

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_comment, null);
				holder = new ViewHolder();

				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.nickname = (TextView) convertView
						.findViewById(R.id.nikename);
				holder.userimg = (RecyclingImageView) convertView
						.findViewById(R.id.userimg);
				holder.reply = (Button) convertView
						.findViewById(R.id.comment_btn);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final MComment comment = mCommentList.get(position);
			holder.nickname.setText(comment.getNickName());
			holder.time.setText(DateUtils.calculatePastTime(comment
					.getCreateTime()));

			// Rows are recycled, so the reply button is made visible again here, because an
			// earlier row of the user's own comment may have hidden it.
			if (!MApplication.getUser_2().getId()
					.equals(comment.getUserID())) {
				// recycled rows may have been hidden for the user's own comment
				holder.reply.setVisibility(View.VISIBLE);
				holder.reply.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final EditText etContent = new EditText(
								CommentList.this);
						etContent.setLines(5);
						etContent.setGravity(Gravity.NO_GRAVITY);
						// 弹出对话框
						new AlertDialog.Builder(
								CommentList.this)
								.setTitle("请输入评论内容")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setView(etContent)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Empty input sends nothing and shows a toast
												// instead.
												if (etContent.getText() != null && !String.valueOf(etContent.getText()).equals("")) {
													// The reply text is prefixed with 回复了, the
													// replied-to nickname and a colon before the entered
													// text.
													mContent = String.valueOf("回复了"+comment.getNickName()+":"+etContent.getText());

													// Sent with type 2, this screen's mID, and the
													// replied-to user's id. The tag is kept so that
													// onPause can cancel the request.
													mCommentTag = NetHelper
															.requestCreate_New(
																	MApplication
																			.getUser_2()
																			.getId(),
																	2,
																	mID,
																	mContent,
																	comment.getUserID(),
																	CommentList.this);
												}else {
													Toast.makeText(CommentList.this, "请输入评论文字", Toast.LENGTH_LONG).show();
												}


											}
										}).setNegativeButton("取消", null)
								.show();

					}
				});
			}

			// The user's own comments get no reply button. INVISIBLE keeps the space the button
			// takes in the row.
			if (MApplication.getUser_2().getId()
					.equals(comment.getUserID())) {
				holder.reply.setVisibility(View.INVISIBLE);
			}
			
			SpannableString  s1 = null;
			
			// Each img-plus-</font> pattern has to be replaced before the generic </font>.
			// Otherwise the generic replacement would consume those closing tags and the specific
			// patterns would never match.
			String content = comment.getContent().replace("<font color='red' class='commentGift'>", "").replace("<img src='http://www.gift-host.example/images/ico/h-f-i.gif'/></font>", "gif1").
					replace("<img src='http://www.gift-host.example/images/ico/l-f-i.gif'/></font>", "gif2").replace("<img src='http://www.gift-host.example/images/ico/x-f-i.gif'/></font>", "gif3").
					replace("<img src='http://www.gift-host.example/images/ico/baihe.png'/></font>", "gif5").replace("<img src='http://www.gift-host.example/images/ico/zuqiu.png'/></font>", "gif6")
					.replace("<img src='http://www.gift-host.example/images/ico/sjb.png'/></font>","gif7").replace("</font>", "张gif4");
			
			if (GiftUtils.isGift(content)) {
				s1 = GiftUtils.getString(CommentList.this, content);
			}
			// The span covers characters 0 through 5 of the GiftUtils text. Other content is
			// rendered as HTML.
			if (s1 != null) {
				 s1.setSpan(new ForegroundColorSpan(Color.RED), 0, 6,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				 holder.content.setText(s1);
			}else {
				holder.content.setText(Html.fromHtml(content,
						imgGetter, null));
			}
			

			// Portrait URLs with userimg lose every _100X100 suffix, so a_100X100.jpg becomes
			// a.jpg. Others collapse a doubled suffix, so a_100X100_100X100.jpg becomes
			// a_100X100.jpg.
			if (comment.getUserPic().contains("userimg")) {
				mPortraitImageLoader.loadImage(comment.getUserPic()
						.replace("_100X100", ""), holder.userimg);
			} else {
				mPortraitImageLoader.loadImage(comment.getUserPic()
						.replace("_100X100_100X100", "_100X100"),
						holder.userimg);
			}

			holder.userimg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag is stored so the subclass's OnResponse can recognise the user-detail
					// result.
					mGetUserInfoTag = NetHelper.requestUserDetail(
							comment.getUserID(), CommentList.this);
				}
			});

			return convertView;
		}

	}

}
