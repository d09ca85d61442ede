/*
 * Shows a pull-to-refresh, paged list of user reviews, ten rows per page, either for one place
 * (the "keyword" argument) or by one user (the "uid" argument). The XListView's refresh and
 * load-more callbacks start NetHelper requests. Their replies come back through OnResponse, which
 * matches each one to the pending request by tag identity and then replaces or appends rows in
 * mDreamPlaceCommentList, the list the adapter reads. onResume and onPause start and cancel this
 * work, switch the portrait loader's early-exit mode and stop the list spinners, and flinging
 * pauses portrait loading.
 */
package com.jalvilix.yueyoo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.jalvilix.yueyoo.widget.XListView;

import java.util.ArrayList;
import java.util.Date;

public class DreamplacestrategyFragment extends BaseFragment implements
		XListView.IXListViewListener, AbsListView.OnScrollListener, NetHelper.OnResponseListener {

	/**
	 * dream place comment list
	 */
	private ArrayList<MUser> mDreamPlaceCommentList = new ArrayList<MUser>();

	/**
	 * Place id from the "keyword" argument; while uid stays 0, both refresh and load-more request
	 * rows by this id.
	 */
	private long mpid = 0;

	/**
	 * User id, read only when "keyword" is absent or 0; a non-zero value switches both requests to
	 * the per-user list.
	 */
	private long uid = 0;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The keyword wins: if both arguments are non-zero, uid stays 0 and the place list is
		// shown.
		if (getArguments() != null) {
			if (getArguments().getLong("keyword", 0) != 0) {
				mpid = getArguments().getLong("keyword", 0);
			} else {
				uid = getArguments().getLong("uid", 0);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_dreamplace_strategy_list,
				container, false);

		mListView = (XListView) v.findViewById(R.id.show_listview);

		adapter = new DreamplaceAdapter(getActivity());

		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);

		mListView.setOnScrollListener(this);

		mListView.setAdapter(adapter);

		return v;
	}

	protected XListView mListView;

	protected DreamplaceAdapter adapter;

	/**
	 * Handles of in-flight requests as returned by NetHelper; OnResponse compares replies to them
	 * by identity, and null means no request of that kind is pending.
	 */
	protected Object mRefreshTag, mLoadMoreTag;

	@Override
	public void onResume() {

		super.onResume();
		adapter.setLoadEnabled(true);
		// Only an empty list triggers a load, so coming back to the fragment keeps the rows
		// already shown.
		if (mDreamPlaceCommentList.size() == 0) {
			this.onRefresh();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// With the tags nulled, a reply that still arrives matches neither tag and is dropped in
		// OnResponse; completing with false stops the spinners without redrawing the list.
		NetHelper.cancel(mRefreshTag);
		mRefreshTag = null;
		this.setRefreshCompleted(false);
		NetHelper.cancel(mLoadMoreTag);
		mLoadMoreTag = null;
		this.setLoadMoreCompleted(false);
		// While hidden, portrait tasks are told to exit early; onResume turns this off again.
		adapter.setLoadEnabled(false);
	}

	protected void setRefreshCompleted(boolean isSuccess) {
		mListView.stopRefresh();
		// The refresh time label is updated on every completion, whether it succeeded or failed.
		mListView.setRefreshTime(DateUtils.dateToString(new Date()));
		if (isSuccess) {
			adapter.notifyDataSetChanged();
		}
	}

	public void setLoadMoreCompleted(boolean isSuccess) {
		mListView.stopLoadMore();
		if (isSuccess) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a fling pauses portrait loading; idle and touch scrolling resume it so that visible
		// rows fill in.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			adapter.setLoadPaused(true);
		} else {
			adapter.setLoadPaused(false);
		}
	}

	@Override
	public void onRefresh() {
		if (uid == 0) {
			// A refresh always asks for page 1 with ten rows.
			mRefreshTag = NetHelper.requestGetPioComentLsit(mpid, 1, 10, this);
		} else {
			mRefreshTag = NetHelper.requestGetPioComentLsituser(uid, 1, 10,
					this);
		}
	}

	@Override
	public void onLoadMore() {
		if (uid == 0) {
			// The next page number comes from the rows held: 20 rows gives 20/10+1 = 3, and 25
			// rows also gives 3 because integer division drops the remainder.
			mLoadMoreTag = NetHelper.requestGetPioComentLsit(mpid,
					mDreamPlaceCommentList.size() / 10 + 1, 10, this);
		} else {
			mLoadMoreTag = NetHelper.requestGetPioComentLsituser(uid,
					mDreamPlaceCommentList.size() / 10 + 1, 10, this);
		}
	}

	@Override
	public void OnResponse(Object tag, Object resultObj) {
		// A null reply counts as failure; a non-null one is cast unchecked to a list of MUser.
		final ArrayList<MUser> commmentList = (resultObj != null) ? (ArrayList<MUser>) resultObj
				: null;

		if (tag == mRefreshTag) {
			// On a refresh the old rows are replaced by the first page. A failed refresh keeps
			// them.
			if (mDreamPlaceCommentList == null
					|| mDreamPlaceCommentList.size() == 0 || commmentList == null) {
			} else {
				mDreamPlaceCommentList.clear();
			}
			if ((commmentList != null)) {
				if (commmentList.size() > 0) {
					mDreamPlaceCommentList.addAll(commmentList);
				}

				// A page shorter than ten rows is taken as the last one, so pull-to-load is turned
				// off; a full page turns it back on.
				if (commmentList.size() < 10) {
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
			if ((commmentList != null)) {
				if (commmentList.size() > 0) {
					mDreamPlaceCommentList.addAll(commmentList);
				}

				if (commmentList.size() < 10) {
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

	/**
	 * Binds each review row from the fragment's shared list and owns the portrait loader whose
	 * pause and early-exit modes the fragment switches.
	 */
	public class DreamplaceAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private static final String PORTRAIT_IMAGE_CACHE_DIR = "portrait";
		private RoundCornerImageLoader mPortraitImageLoader;

		public DreamplaceAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			ImageCache.ImageCacheParams portraitCacheParam = new ImageCache.ImageCacheParams(context,
					PORTRAIT_IMAGE_CACHE_DIR);
			// Portraits get a 5% memory cache share and are loaded at 70dp square, with the
			// default user picture shown while loading.
			portraitCacheParam.setMemCacheSizePercent(.05f);
			portraitCacheParam.setTag("dreamplace_list_portrait");
			mPortraitImageLoader = (RoundCornerImageLoader) MApplication
					.getLoader(context, RoundCornerImageLoader.class,
							portraitCacheParam,
							SystemUtils.dip2px(context, 70f),
							SystemUtils.dip2px(context, 70f));
			mPortraitImageLoader.setLoadingImage(R.drawable.defaultuserpic);
			mPortraitImageLoader.setCornerRadius(0.1f);
		}

		@Override
		public int getCount() {
			return mDreamPlaceCommentList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDreamPlaceCommentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view is inflated only when there is none to recycle; its looked-up child
			// views are kept in a ViewHolder on the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_dreamplace_strategy, null);
				holder = new ViewHolder();
				holder.userImge = (RecyclingImageView) convertView
						.findViewById(R.id.img_user);
				holder.userNameTxt = (TextView) convertView
						.findViewById(R.id.txt_username);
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
				holder.contentTxt = (TextView) convertView
						.findViewById(R.id.content);
				holder.timeTxt = (TextView) convertView
						.findViewById(R.id.txt_time);
				holder.avgMoney = (TextView) convertView
						.findViewById(R.id.txt_dreamplace_money);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final MUser user = mDreamPlaceCommentList.get(position);

			mPortraitImageLoader.loadImage(user.getUserPic(),
					holder.userImge);
			holder.userNameTxt.setText(user.getNickName());

			// Stars are first reset to empty, then filled up to getBlue().
			holder.start1.setImageResource(R.drawable.start0);
			holder.start2.setImageResource(R.drawable.start0);
			holder.start3.setImageResource(R.drawable.start0);
			holder.start4.setImageResource(R.drawable.start0);
			holder.start5.setImageResource(R.drawable.start0);
			// getBlue() 3 fills the first three stars and leaves the last two empty; values above
			// 5 fill all five, and 0 or below fill none.
			if (user.getBlue() >= 1) {
				holder.start1.setImageResource(R.drawable.start1);
			}
			if (user.getBlue() >= 2) {
				holder.start2.setImageResource(R.drawable.start1);
			}
			if (user.getBlue() >= 3) {
				holder.start3.setImageResource(R.drawable.start1);
			}
			if (user.getBlue() >= 4) {
				holder.start4.setImageResource(R.drawable.start1);
			}
			if (user.getBlue() >= 5) {
				holder.start5.setImageResource(R.drawable.start1);
			}
			// The price reads as ￥, then the value, then /人.
			holder.avgMoney.setText("￥" + user.getVMoney().toString() + "/人");
			// The time field shows getDescription(), not a formatted date.
			holder.timeTxt.setText(user.getDescription());
			holder.contentTxt.setText(user.getDreams());
			return convertView;
		}

		/**
		 * Pausing holds back portrait loads during flings without cancelling them.
		 */
		public void setLoadPaused(boolean paused) {

			if (paused) {
				mPortraitImageLoader.setPauseWork(true);
			} else {
				mPortraitImageLoader.setPauseWork(false);
			}
		}

		/**
		 * Disabled loading makes pending portrait tasks exit early.
		 */
		public void setLoadEnabled(boolean enabled) {

			if (enabled) {
				mPortraitImageLoader.setExitTasksEarly(false);
			} else {
				mPortraitImageLoader.setExitTasksEarly(true);
			}
		}
	}

	/**
	 * Caches the row's child views so getView avoids repeated lookups on recycled rows.
	 */
	class ViewHolder {
		public RecyclingImageView userImge;
		public TextView userNameTxt, timeTxt, avgMoney,contentTxt;

		public ImageView start1, start2, start3, start4, start5;
	}

}
