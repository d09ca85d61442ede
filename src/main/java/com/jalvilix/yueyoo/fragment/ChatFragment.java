/*
 * Shows the current user's latest conversations, one row per message, read from the local database
 * through DBHelper into mMessageList, which the inner adapter reads directly. The list is reloaded
 * on resume and whenever a broadcast carrying a "msg" extra reaches handleNewMessage or
 * handleSyncMessage, and the unread message count is reset to zero each time. Each row shows the
 * other party of the message: tapping the name or text opens ChatDetailActivity, tapping the
 * portrait opens UserPageActivity, and the row's button deletes the whole conversation. Portrait
 * loading is switched off in onPause and back on in onResume.
 */
package com.jalvilix.yueyoo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.ChatDetailActivity;
import com.jalvilix.yueyoo.activity.UserPageActivity;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.DBHelper;
import com.jalvilix.yueyoo.db.MMessage;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.utils.DateUtils;
import com.jalvilix.yueyoo.utils.ExpressionsUtils;
import com.jalvilix.yueyoo.utils.GiftUtils;
import com.jalvilix.yueyoo.utils.ImageCache;
import com.jalvilix.yueyoo.utils.PositionUtils;
import com.jalvilix.yueyoo.utils.RoundCornerImageLoader;
import com.jalvilix.yueyoo.utils.SystemUtils;
import com.jalvilix.yueyoo.widget.RecyclingImageView;
import com.jalvilix.yueyoo.widget.TitleBar;
import com.jalvilix.yueyoo.widget.XListView;

import java.util.Date;
import java.util.List;

public class ChatFragment extends ToggleFragment implements
		AbsListView.OnScrollListener {
	protected TitleBar mTitleBar;
	private XListView mListView;
	private ChatListAdapter mAdapter;
	/**
	 * Replaced as a whole on every reload rather than edited, except for the delete button's
	 * remove; it is null until the first load, which getCount and getItem treat as an empty list.
	 */
	private List<MMessage> mMessageList;

	/**
	 * The message is optional; when one is given it is stored under "msg" so that
	 * onActivityCreated opens a chat with its sender as soon as the fragment is attached.
	 */
	public static ChatFragment newInstance(MMessage msg) {
		ChatFragment fragment = new ChatFragment();
		if (msg != null) {
			Bundle args = new Bundle();
			args.putParcelable("msg", msg);
			fragment.setArguments(args);
		}
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MApplication.setMessageCount(0);
		Bundle args = getArguments();
		if (args != null) {
			// The chat is opened with the sender's id, name and picture, so the message passed in
			// is treated as an incoming one.
			MMessage msg = args.getParcelable("msg");
			Intent intent = new Intent();
			intent.setClass(getActivity(), ChatDetailActivity.class);
			intent.putExtra("id", msg.getFromID());
			intent.putExtra("name", msg.getFromName());
			intent.putExtra("pic", msg.getFromPic());
			startActivity(intent);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chat_list, container,
				false);
		mTitleBar = (TitleBar) view.findViewById(R.id.title_bar);
		mIsShowLeft = false;
		mListView = (XListView) view.findViewById(R.id.chat_listview);
		mTitleBar = (TitleBar) view.findViewById(R.id.title_bar);
		mTitleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {

			@Override
			public void OnLeftClick(View v) {
				getActivity().finish();

			}
		});
		mAdapter = new ChatListAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		return view;
	}

	@Override
	public void onResume() {
		MApplication.setMessageCount(0);
		// Turns portrait loading back on after onPause turned it off, before the rows are rebound
		// by the reload below.
		mAdapter.setLoadEnabled(true);
		// The list is rebuilt from the database on every resume, so conversations that changed
		// while the fragment was hidden appear; the adapter must be notified because it has no
		// copy of its own.
		mMessageList = DBHelper.loadLatestMessages(MApplication.getUser_2()
				.getId(), new Date(), -1);
		mAdapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// While paused, the loader is told to exit its tasks early, so portraits requested for
		// hidden rows are not finished.
		mAdapter.setLoadEnabled(false);
	}

	/**
	 * Binds rows from the fragment's mMessageList and loads portraits through one
	 * RoundCornerImageLoader built in the constructor.
	 */
	private class ChatListAdapter extends BaseAdapter {
		class ViewHolder {
			private RecyclingImageView portrait;
			private TextView name;
			private TextView content;
			private TextView time;
			private Button chatbtn;
		}

		private static final String PORTRAIT_IMAGE_CACHE_DIR = "portrait";
		private RoundCornerImageLoader mPortraitImageLoader;
		private Context mContext;

		public ChatListAdapter(Context context) {
			mContext = context;
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context,
					PORTRAIT_IMAGE_CACHE_DIR);
			// Portraits get 15% of the memory cache under their own directory and tag, and are
			// loaded at 60dp on each side with slightly rounded corners and a default picture
			// while loading.
			cacheParams.setMemCacheSizePercent(0.15f);
			cacheParams.setTag("chat_list_portrait");
			mPortraitImageLoader = (RoundCornerImageLoader) MApplication
					.getLoader(context, RoundCornerImageLoader.class,
							cacheParams,
							SystemUtils.dip2px(context, 60),
							SystemUtils.dip2px(context, 60));
			mPortraitImageLoader.setCornerRadius(0.1f);
			mPortraitImageLoader.setLoadingImage(R.drawable.defaultuserpic);
		}

		@Override
		public int getCount() { // 返回ListView中的项目数量。
			return mMessageList != null ? mMessageList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mMessageList != null ? mMessageList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The id of a row is the sender's id, unboxed from the message, not an id of the
			// message itself.
			return mMessageList != null ? mMessageList.get(position)
					.getFromID() : 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row view is inflated only when none is recycled; its child views are then kept
			// in a ViewHolder in the tag so that later binds skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_session, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.portrait = (RecyclingImageView) convertView
						.findViewById(R.id.session_portrait);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.session_name);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.session_content);
				viewHolder.time = (TextView) convertView
						.findViewById(R.id.session_time);
				viewHolder.chatbtn = (Button) convertView.findViewById(R.id.chat_btn);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			final MUser user = MApplication.getUser_2();
			
			final MMessage msg = mMessageList.get(position);
			// The row shows whoever is not the current user: with a user id of 7, a message from 7
			// to 12 shows 12's picture and name, and a message from 12 to 7 shows 12 as well.
			if (msg.getFromID().equals(user.getId())) {
				mPortraitImageLoader.loadImage(msg.getToPic(),
						viewHolder.portrait);
				viewHolder.name.setText(msg.getToName());
			} else {
				mPortraitImageLoader.loadImage(msg.getFromPic(),
						viewHolder.portrait);
				viewHolder.name.setText(msg.getFromName());
			}
			String content = msg.getContent();
			SpannableString spannableString = null;
			// Content is checked first as a position, then as a gift, and is otherwise parsed for
			// expressions, so a string that matches both position and gift is shown as a position.
			if (PositionUtils.isPosition(content)) {
				spannableString = PositionUtils.getString(getActivity(), content);
			} else if (GiftUtils.isGift(content)) {
				spannableString = GiftUtils.getString(getActivity(), content);
			} else {
				spannableString = ExpressionsUtils.getString(getActivity(), content);
			}
			viewHolder.chatbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The other party's id is chosen the same way as for the name; every stored
					// message with that id is deleted, and then the row at the position captured
					// when it was bound is removed and all rows are rebound so their listeners get
					// the new positions.
					Long id = msg.getFromID().equals(user.getId()) ? msg.getToID() : msg.getFromID();
					DBHelper.deleteAllMesage(id);
					mMessageList.remove(position);
					mAdapter.notifyDataSetChanged();
				}
				
			});
			viewHolder.name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MUser user = MApplication.getUser_2();
					// The message is looked up by position when clicked rather than taken from the
					// bind, and the chat opens with the other party's id, name and picture.
					MMessage msg = (MMessage) mAdapter.getItem(position);
					Intent chatIntent = new Intent();
					chatIntent.setClass(getActivity(), ChatDetailActivity.class);
					if (msg.getFromID().equals(user.getId())) {
						chatIntent.putExtra("id", msg.getToID());
						chatIntent.putExtra("name", msg.getToName());
						chatIntent.putExtra("pic", msg.getToPic());
					} else {
						chatIntent.putExtra("id", msg.getFromID());
						chatIntent.putExtra("name", msg.getFromName());
						chatIntent.putExtra("pic", msg.getFromPic());
					}
					startActivity(chatIntent);
					
				}
				
			});
			viewHolder.content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MUser user = MApplication.getUser_2();
					MMessage msg = (MMessage) mAdapter.getItem(position);
					Intent chatIntent = new Intent();
					chatIntent.setClass(getActivity(), ChatDetailActivity.class);
					if (msg.getFromID().equals(user.getId())) {
						chatIntent.putExtra("id", msg.getToID());
						chatIntent.putExtra("name", msg.getToName());
						chatIntent.putExtra("pic", msg.getToPic());
					} else {
						chatIntent.putExtra("id", msg.getFromID());
						chatIntent.putExtra("name", msg.getFromName());
						chatIntent.putExtra("pic", msg.getFromPic());
					}
					startActivity(chatIntent);
					
				}
				
			});
			viewHolder.portrait.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Builds an MUser holding only the other party's id, name and picture and
					// passes it under "user" to the user page.
					MMessage msg = (MMessage) mAdapter.getItem(position);
					Intent chatIntent = new Intent();
					MUser user = new MUser();
					chatIntent.setClass(getActivity(), UserPageActivity.class);
					if (msg.getFromID().equals(MApplication.getUser_2().getId())) {
						user.setId(msg.getToID());
						user.setUserName(msg.getToName());
						user.setUserPic(msg.getToPic());
						chatIntent.putExtra("user", user);
					} else {
						user.setId(msg.getFromID());
						user.setUserName(msg.getFromName());
						user.setUserPic(msg.getFromPic());
						chatIntent.putExtra("user", user);
					}
					startActivity(chatIntent);
					
				}
				
			});
			viewHolder.content.setText(spannableString);
			// The time column shows how long ago the message was sent, not the date.
			viewHolder.time.setText(DateUtils.calculatePastTime(msg.getSendTime()));
			return convertView;
		}

		public void setLoadPaused(boolean paused) {
			if (paused) {
				mPortraitImageLoader.setPauseWork(false);
			} else {
				mPortraitImageLoader.setPauseWork(true);
			}

		}

		/**
		 * Disabling makes the loader exit its tasks early; onPause and onResume switch it off and
		 * on.
		 */
		public void setLoadEnabled(boolean enabled) {
			if (enabled) {
				mPortraitImageLoader.setExitTasksEarly(false);
			} else {
				mPortraitImageLoader.setExitTasksEarly(true);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// During a fling the adapter is called with false and in any other scroll state with true;
		// the adapter maps these to pausing and resuming the loader's work.
		if (scrollState == SCROLL_STATE_FLING) {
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
	protected void handleNewMessage(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null && extras.containsKey("msg")) {
			MApplication.setMessageCount(0);
			mMessageList = DBHelper.loadLatestMessages(MApplication.getUser_2()
					.getId(), new Date(), -1);
			mAdapter.notifyDataSetChanged();
			mRingtone.play();
		} else {
			super.handleNewMessage(context, intent);
		}
	}
	
	@Override
	protected void handleSyncMessage(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null && extras.containsKey("msg")) {
			MApplication.setMessageCount(0);
			mMessageList = DBHelper.loadLatestMessages(MApplication.getUser_2()
					.getId(), new Date(), -1);
			mAdapter.notifyDataSetChanged();
			mRingtone.play();
		} else {
			super.handleNewMessage(context, intent);
		}
	}
}
