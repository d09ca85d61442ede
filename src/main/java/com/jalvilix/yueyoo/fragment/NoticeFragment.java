/*
 * Shows the notifications stored for the current user and opens the screen each one points to. The
 * list is read from DBHelper in onResume. It is read again whenever a new-notice or sync-notice
 * broadcast carries a "notify" extra, which also plays the ringtone. The notice count in
 * MApplication is set to 0 at each of these points and in onActivityCreated. A notice passed to
 * newInstance is opened at once in onActivityCreated, and list taps go through the same
 * gotoDetail, which picks the target activity from the notice's receiver ID and type.
 */
package com.jalvilix.yueyoo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.ImageDetails;
import com.jalvilix.yueyoo.activity.ActivityContainer;
import com.jalvilix.yueyoo.activity.MainActivity;
import com.jalvilix.yueyoo.activity.ShowDetailActivity;
import com.jalvilix.yueyoo.activity.UserAccountCoupon;
import com.jalvilix.yueyoo.activity.YueYooDetail;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.DBHelper;
import com.jalvilix.yueyoo.db.MNotification;
import com.jalvilix.yueyoo.db.MPhoto;
import com.jalvilix.yueyoo.db.MShow;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.utils.DateUtils;
import com.jalvilix.yueyoo.utils.ImageCache;
import com.jalvilix.yueyoo.utils.RoundCornerImageLoader;
import com.jalvilix.yueyoo.utils.SystemUtils;
import com.jalvilix.yueyoo.widget.RecyclingImageView;
import com.jalvilix.yueyoo.widget.TitleBar;
import com.jalvilix.yueyoo.widget.XListView;

import java.util.List;

/**
 * 系统通知列表碎片，主要是显示最近的系统按通知记录，点击后能够进入系统按通知详情
 * 
 */
public class NoticeFragment extends ToggleFragment implements AbsListView.OnScrollListener
{
	private XListView mListView;

	private NoticeListAdapter mAdapter;

	/**
	 * Each reload replaces this list as a whole, and the adapter reads it directly, treating null
	 * as an empty list in getCount.
	 */
	private List<MNotification> mMessageList;

	/**
	 * Binds each notification to a row with a rounded portrait, a name, the content and a relative
	 * send time, and loads portraits through a RoundCornerImageLoader.
	 */
	private class NoticeListAdapter extends BaseAdapter
	{
		public NoticeListAdapter(Context context)
		{
			mContext = context;

			// 构建头像加载器
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context, PORTRAIT_IMAGE_CACHE_DIR);
			cacheParams.setMemCacheSizePercent(0.15f);
			cacheParams.setTag(ChAT_LIST_PORTRAIT_IMAGE_CACHE_TAG);

			// 构建一个加载器，用来加载网络上的图片
			mPortraitImageLoader = (RoundCornerImageLoader) MApplication.getLoader(context, RoundCornerImageLoader.class, cacheParams,
					SystemUtils.dip2px(context, 60), SystemUtils.dip2px(context, 60));
			// Portraits are requested at 60 dp square, drawn with corner radius 0.1 and show
			// defaultuserpic while loading.
			mPortraitImageLoader.setCornerRadius(0.1f);
			mPortraitImageLoader.setLoadingImage(R.drawable.defaultuserpic);
		}

		@Override
		public int getCount()
		{
			return mMessageList != null ? mMessageList.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return mMessageList != null ? mMessageList.get(position) : null;
		}

		@Override
		public long getItemId(int position)
		{
			return mMessageList != null ? mMessageList.get(position).getFromID() : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup container)
		{
			ViewHolder holder;
			// A row is inflated and its views cached in a ViewHolder tag only when no recycled
			// view is given; recycled views reuse their holder.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_allnotice, container, false);

				holder = new ViewHolder();
				holder.portrait = (RecyclingImageView) convertView.findViewById(R.id.session_portrait);
				holder.name = (TextView) convertView.findViewById(R.id.session_name);
				holder.content = (TextView) convertView.findViewById(R.id.session_content);
				holder.time = (TextView) convertView.findViewById(R.id.session_time);

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			MUser user = MApplication.getUser_2();
			MNotification msg = mMessageList.get(position);
			// Both branches load the sender's picture and differ only in the name line, which
			// shows the notice title when the current user sent it and the sender's name
			// otherwise.
			if (msg.getFromID().equals(user.getId()))
			{
				// 消息记录归属于当前用户
				
				mPortraitImageLoader.loadImage(msg.getFromPic(), holder.portrait);
				holder.name.setText(msg.getTitle());
			}
			else
			{
				// 消息记录不归属于当前用户，这里用户指的是别人发给自己的消息
				mPortraitImageLoader.loadImage(msg.getFromPic(), holder.portrait);
				holder.name.setText(msg.getFromName());
			}
			holder.content.setText(msg.getContent());
			// The send time is shown as elapsed time computed by DateUtils.calculatePastTime.
			holder.time.setText(DateUtils.calculatePastTime(msg.getSendTime()));

			return convertView;
		}

		public void setLoadPaused(boolean paused)
		{
			if (paused)
				mPortraitImageLoader.setPauseWork(false);
			else
				mPortraitImageLoader.setPauseWork(true);
		}

		/**
		 * Passing false makes the loader exit its tasks early; onPause passes false and onResume
		 * passes true.
		 */
		public void setLoadEnabled(boolean enable)
		{
			if (enable)
				mPortraitImageLoader.setExitTasksEarly(false);
			else
				mPortraitImageLoader.setExitTasksEarly(true);
		}

		class ViewHolder
		{
			private RecyclingImageView portrait;
			private TextView name;
			private TextView content;
			private TextView time;
		}

		private static final String PORTRAIT_IMAGE_CACHE_DIR = "portrait";

		private RoundCornerImageLoader mPortraitImageLoader;

		private Context mContext;
	}

	private static final String ChAT_LIST_PORTRAIT_IMAGE_CACHE_TAG = "chat_list_portrait";

	/**
	 * Arguments are set only for a non-null notice, so a fragment made with null has no arguments
	 * and opens no detail on start.
	 */
	public static NoticeFragment newInstance(MNotification notice)
	{
		final NoticeFragment f = new NoticeFragment();
		if (notice != null)
		{
			final Bundle args = new Bundle();
			args.putParcelable("notify", notice);
			f.setArguments(args);
		}
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// 清除通知个数
		MApplication.setNoticeCount(0);

		// Opens the detail for the notice passed in as an argument. Types 6 and 7 are skipped,
		// because in gotoDetail they open a list rather than a detail.
		if (getArguments() != null)
		{
			MNotification notice = getArguments().getParcelable("notify");

			if (notice != null)
			{
				int type = notice.getType();
				// 类型6和7的通知不在此处跳转
				if (type != 6 && type != 7)
				{
					gotoDetail(notice);
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// 创建视图
		View view = inflater.inflate(R.layout.fragment_notice_list, container, false);
		// 初始化控件
		mListView = (XListView) view.findViewById(R.id.notice_listview);
		// Pull refresh and load more stay off; rows come only from DBHelper in onResume and in the
		// notice handlers.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				MNotification notice = (MNotification) mAdapter.getItem(position);
				gotoDetail(notice);
			}
		});
		mAdapter = new NoticeListAdapter(getActivity());
		mListView.setAdapter(mAdapter);

		// The title bar's left button finishes the hosting activity.
		mTitleBar = (TitleBar) view.findViewById(R.id.title_bar);
		mTitleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener()
		{
			@Override
			public void OnLeftClick(View v)
			{
				getActivity().finish();
			}
		});
		return view;
	}

	@Override
	public void onResume()
	{
		// 清除通知个数
		MApplication.setNoticeCount(0);

		// Loading is turned back on before the list is reloaded and redrawn, undoing the
		// setLoadEnabled(false) from onPause.
		mAdapter.setLoadEnabled(true);
		mMessageList = DBHelper.loadNotifications(MApplication.getUser_2().getId(), 0L, 0);
		mAdapter.notifyDataSetChanged();

		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		mAdapter.setLoadEnabled(false);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
			mAdapter.setLoadPaused(false);
		else
			mAdapter.setLoadPaused(true);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{

	}

	@Override
	protected void handleNewNotice(Context context, Intent intent)
	{
		Bundle extras = intent.getExtras();

		// Only intents with a "notify" extra are handled here; any other intent goes to the
		// ToggleFragment handler.
		if (extras != null && extras.containsKey("notify"))
		{
			// 清除通知个数
			MApplication.setNoticeCount(0);
			mMessageList = DBHelper.loadNotifications(MApplication.getUser_2().getId(), 0L, 0);
			mAdapter.notifyDataSetChanged();
			// 播放通知铃声
			mRingtone.play();
		}
		else
		{
			super.handleNewNotice(context, intent);
		}
	}

	@Override
	protected void handleSyncNotice(Context context, Intent intent)
	{
		Bundle extras = intent.getExtras();

		if (extras != null && extras.containsKey("notify"))
		{
			// 清除通知个数
			MApplication.setNoticeCount(0);
			// This is the same reload as in handleNewNotice, except that the third argument to
			// loadNotifications is 200 instead of 0.
			mMessageList = DBHelper.loadNotifications(MApplication.getUser_2().getId(), 0L, 200);
			mAdapter.notifyDataSetChanged();
			// 播放通知铃声
			mRingtone.play();
		}
		else
		{
			super.handleNewNotice(context, intent);
		}
	}

	/**
	 * A receiver ID of 0 means only types 50 and 51 lead anywhere; any other notice is routed by
	 * its type in the switch. A notice that matches no case leaves intent null, and nothing
	 * starts.
	 */
	private void gotoDetail(MNotification notice)
	{
		Intent intent = null;

		if (notice.getToID() == 0)
		{
			// 跳转到详情页面，此种情况适合广播类的消息
			if (notice.getType() == 50)
			{
				// Type 50 opens YueYooDetail with the type ID as "yid", and type 51 opens
				// ShowDetailActivity with it as "showId".
				intent = new Intent(getActivity(), YueYooDetail.class);
				intent.putExtra("yid", notice.getTypeID());
			}
			else if (notice.getType() == 51)
			{
				intent = new Intent(getActivity(), ShowDetailActivity.class);
				intent.putExtra("showId", notice.getTypeID());
			}
		}
		else
		{
			switch (notice.getType())
			{
			// Types 1, 2 and 4 open YueYooDetail with the type ID as "yid"; type 3 opens
			// UserAccountCoupon with the same extra.
			case 1:
			case 2:
				intent = new Intent(getActivity(), YueYooDetail.class);
				intent.putExtra("yid", notice.getTypeID());
				break;
			case 3:
				intent = new Intent(getActivity(), UserAccountCoupon.class);
				intent.putExtra("yid", notice.getTypeID());
				break;
			case 4: // 申请通知
				intent = new Intent(getActivity(), YueYooDetail.class);
				intent.putExtra("yid", notice.getTypeID());
				break;
			case 5:
				intent = new Intent(getActivity(), ImageDetails.class);
				// Type 5 builds a one-photo MShow whose show ID and photo ID are both the notice's
				// type ID. It shows that photo at index 0 in ImageDetails and passes a MUser made
				// from the sender's ID, name and picture.
				MShow showTemp = new MShow();
				showTemp.setId(notice.getTypeID());
				MPhoto photo = new MPhoto();
				photo.setId(notice.getTypeID());
				showTemp.getPhotoList().add(photo);
				intent.putExtra("show", showTemp);
				intent.putExtra("index", 0);
				MUser user = new MUser();
				user.setId(notice.getFromID());
				user.setNickName(notice.getFromName());
				user.setUserPic(notice.getFromPic());
				intent.putExtra("user", user);
				break;
			// These cases open the gift or follow list in ActivityContainer, as MainActivity.switchContent does.
			case 6:
				// 切换至发信息列表碎片
				startActivity(new Intent(getActivity(), ActivityContainer.class).putExtra("type", MainActivity.GIFT_FRAGMENT));
				// Types 6 and 7 start their activity directly and return, so they skip the shared
				// start below.
				return;
			case 7:
				// 切换至发到达通知碎片
				startActivity(new Intent(getActivity(), ActivityContainer.class).putExtra("type", MainActivity.ATTEND_FRAGMENT));
				return;
			default:
				break;
			}
		}

		// 开始跳转
		if (intent != null)
			startActivity(intent);
	}
}
