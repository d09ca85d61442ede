/*
 * Abstract activity that shows a pull-to-refresh list of places, each drawn from an MUser record
 * as a rounded portrait, a name, three counters and a row of five stars. onCreate builds the
 * portrait loader and the list, and puts the "keyword" extra in the title bar. onResume calls
 * onRefresh while the list is empty, and subclasses supply that and the other listener callbacks.
 * setRefreshCompleted and setLoadMoreCompleted stop the list's spinners and can redraw the adapter
 * after mCommentList changes. onPause cancels both pending requests by their tags, and tapping a
 * row opens DreamPlaceMainFragment with that row's fields as extras.
 */
package com.jalvilix.yueyoo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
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

public abstract class PlaceList extends BaseActivity implements
        XListView.IXListViewListener, AbsListView.OnScrollListener, NetHelper.OnResponseListener {

	/** 下拉刷新时用到的网络操作tag */
	protected Object mRefreshTag;
	/** 加载更多时用到的网络操作tag */
	protected Object mLoadMoreTag;
	/** 评论时用到的Tag */
	protected Object mCommentTag;
	
	/** 列表 */
	protected XListView mListView;
	/** listview数据源 */
	protected ArrayList<MUser> mCommentList = new ArrayList<MUser>();
	/** ListView适配器 */
	protected ShowAdapter mShowAdapter;
	
	/** 用户对象 */
	protected MUser mUser;

	/** 当前页码 */
	protected int pageindex = 1;

	/** 图片缓存路径 */
	private static final String PORTRAIT_IMAGE_CACHE_DIR = "place_list_portrait";
	/** 评论图片加载器 */
	protected RoundCornerImageLoader mPortraitImageLoader;

	/** 输入框 */
	protected EditText mEditText;
	/** 输入框的内容 */
	protected String mContent;
	/**
	 * Read from the "keyword" intent extra and shown as the title, so it is null when the caller
	 * sends no such extra.
	 */
	protected String keyword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_list);
		// The field below is declared with a null initializer, and that runs at construction,
		// before onCreate, so this assignment is not undone.
		handler = new Handler();
		
		Intent intent = getIntent();
		if(null != intent)
			keyword = intent.getStringExtra("keyword");
		ImageCache.ImageCacheParams portraitCacheParams = new ImageCache.ImageCacheParams(this,
				PORTRAIT_IMAGE_CACHE_DIR);
		portraitCacheParams.setMemCacheSizePercent(0.05f);
		portraitCacheParams.setTag(PORTRAIT_IMAGE_CACHE_DIR);
		// The loader is fetched by class from MApplication with the cache settings above and an
		// 80dp square target size converted to pixels, which is why the cast to
		// RoundCornerImageLoader holds.
		mPortraitImageLoader = (RoundCornerImageLoader) MApplication.getLoader(
				this, RoundCornerImageLoader.class, portraitCacheParams,
				SystemUtils.dip2px(this, 80), SystemUtils.dip2px(this, 80));
		// Rows show defaultuserpic until their portrait has loaded.
		mPortraitImageLoader.setLoadingImage(R.drawable.defaultuserpic);
		mPortraitImageLoader.setCornerRadius(0.1f);

		mListView = (XListView) findViewById(R.id.place_listview);
		// Both gestures report to this activity through IXListViewListener, so subclasses handle
		// refresh and load-more.
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnScrollListener(this);
		mShowAdapter = new ShowAdapter(this);
		mListView.setAdapter(mShowAdapter);
		mEditText = (EditText) findViewById(R.id.comment_edit);
		TitleBar tb = (TitleBar)findViewById(R.id.title_bar);
		tb.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
			
			@Override
			public void OnLeftClick(View view) {
				finish();
				overridePendingTransition(R.anim.activity_close, 0);
			}
		});
		tb.setText(keyword);
		// The click position is used directly as an index into mCommentList.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				
				Intent intent = new Intent();
				intent.setClass(PlaceList.this, DreamPlaceMainFragment.class);
				intent.putExtra("keyword",mCommentList.get(position).getNickName());
				intent.putExtra("pid",mCommentList.get(position).getId());
				intent.putExtra("imgurl", mCommentList.get(position).getUserPic());
				// The detail screen receives getAuthLevel as "commentcount", getBlue as
				// "starcount", and latitude and longitude as "wd" and "jd".
				intent.putExtra("commentcount", mCommentList.get(position).getAuthLevel());
				intent.putExtra("starcount", mCommentList.get(position).getBlue());
				intent.putExtra("wd",mCommentList.get(position).getLatitude());
				intent.putExtra("jd",mCommentList.get(position).getLongtitude());
				startActivity(intent);
				overridePendingTransition(R.anim.activity_open_right, 0);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Undoes the early exit set in onPause so that portraits load again.
		mPortraitImageLoader.setExitTasksEarly(false);
		// Refreshes only when nothing is loaded yet, so coming back from the detail screen keeps
		// the rows already shown.
		if (mCommentList.size() == 0)
			onRefresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Each tag is cancelled and then cleared, and the matching spinner is stopped without a
		// redraw because the data did not change.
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
		// Image work is paused only during a fling and resumes on idle or touch scrolling, which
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
	
	/**
	 * 设置下拉刷新完成
	 */
	protected void setRefreshCompleted(boolean isNeedInvalidateView) {
		mListView.stopRefresh();
		// The header shows the current time, formatted by DateUtils, as the last refresh time.
		mListView.setRefreshTime(DateUtils.dateToString(new Date()));
		if (isNeedInvalidateView) {
			mShowAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置加载更多完成
	 */
	public void setLoadMoreCompleted(boolean isNeedInvalidateView) {
		mListView.stopLoadMore();
		if (isNeedInvalidateView) {
			mShowAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reads the outer activity's mCommentList directly, so any change to that list needs
	 * notifyDataSetChanged, which the two completion methods can trigger.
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
			// Child views are found only when a row is first inflated, and recycled rows reuse the
			// holder stored in the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.place_list_item, null);
				holder = new ViewHolder();
				holder.placename = (TextView) convertView
						.findViewById(R.id.placename);
				holder.activitycount = (TextView) convertView
						.findViewById(R.id.time);
				holder.commentcount = (TextView) convertView
						.findViewById(R.id.traveall_count);
				holder.dreamyycount = (TextView) convertView
						.findViewById(R.id.yueyooall_count);
				holder.placeimg = (RecyclingImageView) convertView
						.findViewById(R.id.placeimg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MUser comment = mCommentList.get(position);
			// Log.e throws on a null message, so the picture URL is passed through String.valueOf.
			Log.e("comment.getUserPic()", String.valueOf(comment.getUserPic()));
			// The picture URL is loaded into placeimg, which may be a recycled view, so the loader
			// decides what that view shows.
			mPortraitImageLoader.loadImage(comment.getUserPic(),
					holder.placeimg);

			// The star views are looked up on every call, for new rows and recycled ones alike.
			holder.start1 = (ImageView) convertView
					.findViewById(R.id.img_dreamplace_start1);
			holder.start2 = (ImageView) convertView
					.findViewById(R.id.img_dreamplace_start2);
			holder.start3 = (ImageView) convertView
					.findViewById(R.id.img_dreamplace_start3);
			holder.start4 = (ImageView) convertView
					.findViewById(R.id.img_dreamplace_start4);
			holder.start5 = (ImageView) convertView
					.findViewById(R.id.img_dreamplace_start5);

			holder.placename.setText(comment.getNickName());
			// getIncludeCount, getAuthLevel and getBirthCity must be non-null, because toString is
			// called on each.
			holder.activitycount.setText(comment.getIncludeCount().toString());
			holder.commentcount.setText(comment.getAuthLevel().toString());
			holder.dreamyycount.setText(comment.getBirthCity().toString());

			// All five stars are reset first because rows are recycled, and otherwise a row would
			// keep lit stars from an earlier item.
			holder.start1.setImageResource(R.drawable.start0);
			holder.start2.setImageResource(R.drawable.start0);
			holder.start3.setImageResource(R.drawable.start0);
			holder.start4.setImageResource(R.drawable.start0);
			holder.start5.setImageResource(R.drawable.start0);

			// A getBlue of 3 lights stars one to three and leaves four and five unlit. A value of
			// 0 or less lights none, and 5 or more lights all five.
			if (comment.getBlue() >= 1)
				holder.start1.setImageResource(R.drawable.start1);
			if (comment.getBlue() >= 2)
				holder.start2.setImageResource(R.drawable.start1);
			if (comment.getBlue() >= 3)
				holder.start3.setImageResource(R.drawable.start1);
			if (comment.getBlue() >= 4)
				holder.start4.setImageResource(R.drawable.start1);
			if (comment.getBlue() >= 5)
				holder.start5.setImageResource(R.drawable.start1);
			return convertView;
		}

		class ViewHolder {
			public TextView placename;
			public RecyclingImageView placeimg;
			public RatingBar rate;
			public TextView starcount;

			public ImageView start1;
			public ImageView start2;
			public ImageView start3;
			public ImageView start4;
			public ImageView start5;

			public TextView activitycount;
			public TextView commentcount;
			public TextView dreamyycount;

		}

	}

	private Handler handler = null;
	Runnable runnableUi;
}
