/*
 * Builds the side menu: a header with the signed-in user's portrait and nickname, and an
 * eight-group expandable list. The list's labels and icons come from string-array resources and
 * icon arrays filled in onCreateView. onActivityCreated then installs the adapter and click
 * handlers, so those arrays already exist when the list first draws. A click either starts an
 * activity directly, requests the user's details, or hands the adapter's packed id to
 * MainActivity.switchContent. A user-detail request is tracked by its tag. Its reply in OnResponse
 * opens the personal or company page, and onDetach cancels the request.
 */
package com.jalvilix.yueyoo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.ActivityNearby;
import com.jalvilix.yueyoo.activity.CompanyCenter;
import com.jalvilix.yueyoo.activity.EditUserInfoActivity;
import com.jalvilix.yueyoo.activity.MainActivity;
import com.jalvilix.yueyoo.activity.UserCharge;
import com.jalvilix.yueyoo.activity.UserPageActivity;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.ImageCache;
import com.jalvilix.yueyoo.utils.RoundCornerImageLoader;
import com.jalvilix.yueyoo.utils.SystemUtils;
import com.jalvilix.yueyoo.widget.RecyclingImageView;

public class MainMenuFragment extends BaseFragment implements NetHelper.OnResponseListener{

	/**
	 * Created in onActivityCreated, so it is null before then and refresh() must not run earlier.
	 */
	private ExpandableListAdapter mAdapter;
	
	/**
	 * Group labels indexed directly by group position 0 to 7, so the resource array needs at least
	 * eight entries.
	 */
	private String[] mGroupNames;
	/**
	 * Child labels for group 2, paired by index with mMyGroupIcons.
	 */
	private String[] mMyGroupNames;
	
	private ExpandableListView mListView;
	private RoundCornerImageLoader mPortraitImageLoader;
	private RecyclingImageView mPortrait;
	private TextView tvuserName;
	private ImageView edityinfo;
	
	private final static String PORTRAIT_IMAGE_CACHE_DIR = "portrait";// 用户建议头像
	
	/**
	 * Tag of the latest user-detail request. Each new request replaces it, so only the reply to
	 * the most recent one is acted on.
	 */
	private Object GetUserInfoTag;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_main_menu, container, false);
		
		mPortrait = (RecyclingImageView) v.findViewById(R.id.main_menu_portrait);
		mListView = (ExpandableListView) v.findViewById(R.id.main_menu_listview);
		tvuserName=(TextView)v.findViewById(R.id.main_menu_userName);
		edityinfo=(ImageView)v.findViewById(R.id.main_menu_edit);
		
		// The portrait gets its own cache directory and 5% of the memory cache, and is decoded at
		// 50 by 50 dp.
		ImageCache.ImageCacheParams tempcacheParams = new ImageCache.ImageCacheParams(getActivity(), PORTRAIT_IMAGE_CACHE_DIR);
		tempcacheParams.setMemCacheSizePercent(0.05f);
		tempcacheParams.setTag("main_menu_portrait");
		mPortraitImageLoader = (RoundCornerImageLoader) MApplication.getLoader(getActivity(), RoundCornerImageLoader.class, tempcacheParams,
				SystemUtils.dip2px(getActivity(), 50), SystemUtils.dip2px(getActivity(), 50));
		mPortraitImageLoader.setLoadingImage(R.drawable.defaultuserpic);
		

		// The portrait loads straight from the current user's picture; the placeholder set just
		// before shows until it arrives.
		mPortraitImageLoader.loadImage(MApplication.getUser_2()
				.getUserPic(), mPortrait);
		mPortraitImageLoader.setCornerRadius(0.1f);
		
		Resources res = getResources();
		mGroupNames = res.getStringArray(R.array.main_menu_group);
		mMyGroupNames = res.getStringArray(R.array.main_menu_my_child);
		mMyGroupMyNames = res.getStringArray(R.array.main_menu_my_child_my);
		mMyGroupFriend = res.getStringArray(R.array.main_menu_my_child_friend);
		mMyGroupIconsMine = new int [] { R.drawable.guanzhu
				, R.drawable.edit};
		
	
		
		mMyGroupIcons = new int[] { R.drawable.sixin, R.drawable.pinglun, R.drawable.liwu,R.drawable.guanzhu};
		mMyGroupIcons1 = new int[] { R.drawable.guanzhu, R.drawable.search};
		mMyGroupIconsFriend = new int[]{ R.drawable.guanzhu,R.drawable.guanzhu};
		mMyGroupFriendNames = res.getStringArray(R.array.main_menu_my_child1);
		// The nickname is read once here; refresh() only redraws the list and does not update it.
		tvuserName.setText(MApplication.getUser_2().getNickName());
		
		edityinfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(getActivity(), EditUserInfoActivity.class);
				startActivity(intent);
			}
		});
		// Tapping the portrait fetches the full user record first; the page opens only when
		// OnResponse receives it.
		mPortrait.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				//查看用户所有详细信息
				GetUserInfoTag=NetHelper.requestUserDetail(MApplication.getUser_2().getId(), MainMenuFragment.this);
				
			}
		});
		
		
		return v;
	}
	
	/**
	 * Child row data: group 2 uses mMyGroupIcons, group 7 uses mMyGroupIcons1 with
	 * mMyGroupFriendNames, group 3 uses mMyGroupIconsFriend with mMyGroupFriend, and group 1 uses
	 * mMyGroupIconsMine with mMyGroupMyNames.
	 */
	private int[] mMyGroupIcons;
	private int[] mMyGroupIcons1;
	private String[] mMyGroupFriendNames;
	private String[] mMyGroupFriend;
	private String[] mMyGroupMyNames;
	private int[] mMyGroupIconsFriend;
	private int[] mMyGroupIconsMine;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mAdapter = new ExpandableListAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				
				
				// Returning true consumes the click, so the group neither expands nor collapses.
				boolean re = true;
				// Positions 4 and 7 open their activities directly and always consume the click.
				if(groupPosition==4){
					Intent intent=new Intent();
					intent.setClass(getActivity(), UserCharge.class);
					startActivity(intent);
				}else if(groupPosition==7){
					Intent intent=new Intent();
					intent.setClass(getActivity(), ActivityNearby.class);
					startActivity(intent);
				}else{
					// Example: group 3 has id 3<<8 = 768, which is passed to switchContent. If
					// that returns false, the list falls back to its default expand or collapse.
					re = switchFragment(id);
				}
				
				
				return re;
			}
		});
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				boolean  re = true;
				
				// Group 1's children repeat the header actions: child 0 requests the profile like
				// the portrait tap, and child 1 opens the editor like the edit icon.
				if(groupPosition==1&&childPosition==0){
					GetUserInfoTag=NetHelper.requestUserDetail(MApplication.getUser_2().getId(), MainMenuFragment.this);
				}else if(groupPosition==1&&childPosition==1){
					Intent intent=new Intent();
					intent.setClass(getActivity(), EditUserInfoActivity.class);
					startActivity(intent);
					
				}else if(groupPosition==7&&childPosition==1){
					Intent intent=new Intent();
					intent.setClass(getActivity(), ActivityNearby.class);
					startActivity(intent);
				}
				
				else{
					// Example: group 2, child 1 has id (2<<8)+1+1 = 514.
					re = switchFragment(id);
				}
						
				
				return re;
			}
		});
		
		
		
		
	}

	/**
	 * Redraws every row, so the group labels reread the message, notice and coupon state from
	 * MApplication.
	 */
	public void refresh() {
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * A group id of 0 opens the personal page and any other value opens the company page. The user
	 * travels under the "user" extra.
	 */
	private void linkUserCenter(MUser user) {
		
		Intent intent = new Intent();
		if (user.getGroupId() == 0) {
			intent.setClass(getActivity(), UserPageActivity.class);
		} else {
			intent.setClass(getActivity(), CompanyCenter.class);
		}
		intent.putExtra("user", user);
		startActivity(intent);
	}
	
	/**
	 * 切换视图
	 */
	private boolean switchFragment(long fragmentId) {
		
		boolean re = false;
		// When the fragment is detached or the host is not MainActivity, it returns false, so the
		// list handles the click in its default way.
		if (getActivity() == null)
			return false;
		if (getActivity() instanceof MainActivity) {
			MainActivity fca = (MainActivity) getActivity();
			// Narrowing to int loses nothing, because the largest packed id here is (7<<8)+255+1.
			re = fca.switchContent((int) fragmentId);
		}
		return re;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// 离开后个人资料不再回来，否则没有Activity去打开个人主页
		NetHelper.cancel(GetUserInfoTag);
		// With the tag cleared, a reply that still arrives matches nothing in OnResponse.
		GetUserInfoTag = null;
	}

	@Override
	public void OnResponse(Object tag, Object response) {
		
		// Tags are compared by identity, so replies to any other request are ignored.
		if(tag==GetUserInfoTag){
			// A null reply means no user was returned, and nothing opens.
			if(response!=null){
				MUser user2 = (MUser)response;
				linkUserCenter(user2);

			}
			
		}
		
	}

	private class ExpandableListAdapter extends BaseExpandableListAdapter {
		
		private Context mContext;
		
		public ExpandableListAdapter(Context context) {
			mContext = context;
		}
		
		@Override
		public int getGroupCount() {
			// The count is fixed at eight, which getGroupView relies on when it indexes
			// mGroupNames.
			return 8;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Only groups 1, 2 and 3 have children. Every other group shows no rows and acts on
			// its click alone.
			int re = 0;
			switch (groupPosition) {
			case 1:
				re = 2;
				break;
			case 2:
				re = 3;
				break;
			case 3:
				re = 2;
				break;

			default:
				break;
			}
			return re;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// The group position sits above the low byte. A group keeps 0 in the low byte and a
			// child stores childPosition+1 there, so a child id never equals its group's id.
			return (groupPosition << 8) + 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return (groupPosition << 8) + childPosition + 1;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are derived from positions, not from row data.
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			// The holder rides on the view's tag, so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.menu_group, parent, false);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.menu_group_icon);
				holder.name = (TextView) convertView.findViewById(R.id.menu_group_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The icon's selected state follows whether the group is expanded.
			if (isExpanded) {
				holder.icon.setSelected(true);
			} else {
				holder.icon.setSelected(false);
			}
			// Groups 2, 6 and 4 swap their label for red HTML text when MApplication reports
			// pending messages, notices or a new coupon. Group 6 keeps its own name inside the
			// highlight.
			if(groupPosition==2){
				
				if (MApplication.getMessageCount()!=0) {
					holder.name.setText(Html.fromHtml("有<font color=red >新私信</font>"));
				} else {
					holder.name.setText(mGroupNames[groupPosition]);
				}
			}else
				if(groupPosition==6){
					
					if (MApplication.getNoticeCount()!=0) {
						holder.name.setText(Html.fromHtml("有<font color=red >新"+mGroupNames[groupPosition]+"</font>"));
					} else {
						holder.name.setText(mGroupNames[groupPosition]);
					}
				}else
					if(groupPosition==4){
						
						if (MApplication.IsNewCoupon) {
							holder.name.setText(Html.fromHtml("有<font color=red >新消费券</font>"));
						} else {
							holder.name.setText(mGroupNames[groupPosition]);
						}
					}else 
						holder.name.setText(mGroupNames[groupPosition]);
			
			
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.menu_child, parent, false);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.menu_child_icon);
				holder.name = (TextView) convertView.findViewById(R.id.menu_child_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// For group 2, child 0 gets the highlighted label while messages are pending; its icon
			// still comes from the array.
			if(groupPosition==2){
				holder.icon.setImageResource(mMyGroupIcons[childPosition]);
				holder.name.setText(mMyGroupNames[childPosition]);
				if (MApplication.getMessageCount()!=0) {
					if(childPosition==0)
					holder.name.setText(Html.fromHtml("有<font color=red >新私信</font>"));
				} 
				}else
					if(groupPosition==7){
						holder.icon.setImageResource(mMyGroupIcons1[childPosition]);
						holder.name.setText(mMyGroupFriendNames[childPosition]);
					}else
						if(groupPosition==1){
							// Group 1 pairs its two icons with the names from
							// main_menu_my_child_my.
							holder.icon.setImageResource(mMyGroupIconsMine[childPosition]);
							holder.name.setText(mMyGroupMyNames[childPosition]);
					}else
						if(groupPosition==3){
							holder.icon.setImageResource(mMyGroupIconsFriend[childPosition]);
							holder.name.setText(mMyGroupFriend[childPosition]);
					}
			
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Every child is selectable, which lets onChildClick receive taps.
			return true;
		}
		
		private class ViewHolder {
			
			private ImageView icon;
			private TextView name;
			
		}
		
	}

}
