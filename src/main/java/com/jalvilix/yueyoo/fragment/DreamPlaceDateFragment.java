/*
 * Shows two grids of dream places: the signed-in user's own places (mGridView backed by userList)
 * and recommended places (tjGridView backed by userListtj). onResume fires one NetHelper request
 * for each list with this fragment as listener, and OnResponse tells replies apart by comparing
 * the tag to the handle stored for each request. Tapping a recommended cell's image adds that
 * place to the user's list. Tapping an own cell's image either marks the place visited or, in
 * delete mode, deletes it. Each grid's height is set by hand from its row count, so the grids show
 * every row without scrolling.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.DreamPlaceMainFragment;
import com.jalvilix.yueyoo.activity.InsertDreamPlace;
import com.jalvilix.yueyoo.activity.ShowPlaceList;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.ImageCache;
import com.jalvilix.yueyoo.utils.SystemUtils;
import com.jalvilix.yueyoo.utils.WebImageLoader;

import java.util.ArrayList;

public class DreamPlaceDateFragment extends BaseFragment implements NetHelper.OnResponseListener {

	protected WebImageLoader mWebImageLoader;
	protected GridView mGridView;
	protected GridView tjGridView;
	protected TextView tvadd;
	private ImageView mDeleteImg;
	protected MyGridViewAdapter mAdapter;
	protected TjGridViewAdapter tjmAdapter;
	protected Object mRefresh;
	protected Object mLoadMore;
	protected ArrayList<MUser> userList = new ArrayList<MUser>();
	protected ArrayList<MUser> userListtj = new ArrayList<MUser>();
	protected String dreamplace;
	protected Object myreturn;
	/**
	 * Index of the own-list cell whose visited or delete request is pending; the reply handlers in
	 * OnResponse act on this index.
	 */
	private int selectPosition=0;
	private Object DeleteTag;
	protected Object tjreturn;
	protected Object tjRefresh;
	/**
	 * True while the own grid is in delete mode. Item clicks then delete instead of marking
	 * visited, and cells show the delete icon.
	 */
	private boolean mIsDeltet=false;
	/**
	 * Recommended-list position of the pending add request; the add reply copies that entry's
	 * name, count and tags.
	 */
	protected int index;
	private int mWidth;
	private int mHeight;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String portraitCacheTag = "portrait";
		// Portrait image loader with a memory cache of 15% of the heap and a default avatar shown
		// while images load.
		ImageCache.ImageCacheParams portraitCacheParams = new ImageCache.ImageCacheParams(getActivity(), portraitCacheTag);
		portraitCacheParams.setMemCacheSizePercent(0.15f);
		portraitCacheParams.setTag("attion_grid_data_" + portraitCacheTag);
		mWebImageLoader = (WebImageLoader) MApplication.getLoader(getActivity(), WebImageLoader.class, portraitCacheParams, 0, 0);
		mWebImageLoader.setLoadingImage(R.drawable.defaultuserpic);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dream_place_list, container, false);
		mGridView = (GridView) view.findViewById(R.id.dreamplace_date_grid);
		tjGridView = (GridView) view.findViewById(R.id.dreamplacetj_date_grid);
		tvadd = (TextView)view.findViewById(R.id.dreamplace_add);
		mDeleteImg=(ImageView)view.findViewById(R.id.delete_palce);
		mDeleteImg.setTag(1);
		int screenWidth = SystemUtils.getScreenWidth(getActivity());
		int margin = getResources().getDimensionPixelSize(R.dimen.default_spacing);
		// Three cells per row, each a third of the screen less one spacing unit; height is 60% of
		// width. For example, a 1080 px screen with 10 px spacing gives 360 - 10 = 350 wide and
		// 350 * 6 / 10 = 210 high.
		int itemW = screenWidth / 3 - margin;
		int itemH = itemW * 6 / 10;
		mWidth=itemW;
		mHeight=itemH;
		mWebImageLoader.setImageWidthAndHeight(itemW, itemW);
		mAdapter = new MyGridViewAdapter(getActivity(), itemW, itemH);
		tjmAdapter = new TjGridViewAdapter(getActivity(), itemW, itemH);
		mGridView.setAdapter(mAdapter);
		tjGridView.setAdapter(tjmAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), ShowPlaceList.class);
					// The tapped place's name is passed as the search keyword for the place list
					// screen.
					intent.putExtra("keyword", userList.get(position).getNickName());
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.activity_open, 0);
			}
		});
		tjGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Two featured places open their detail page directly; others show the place list
				if(userListtj.get(position).getNickName().trim().equals("凤凰")){
					Intent intent = new Intent();
					intent.setClass(getActivity(), DreamPlaceMainFragment.class);
					intent.putExtra("keyword","凤凰");
					intent.putExtra("pid", 14295l);
					intent.putExtra("imgurl", "http://cdn.example/af98910b-dd57-4498-b561-e0a4d9fffdb0.jpg-s.jpg");
					intent.putExtra("commentcount","0");
					intent.putExtra("starcount",4);
					// Count, longitude and latitude come from the tapped recommended entry; the
					// id, image and ratings are fixed per place.
					intent.putExtra("attionCount", userListtj.get(position).getIncludeCount().toString());
					intent.putExtra("jd", userListtj.get(position).getLongtitude());
					intent.putExtra("wd", userListtj.get(position).getLatitude());
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.activity_open, 0);
				}else if(userListtj.get(position).getNickName().trim().equals("张家界")){
					Intent intent = new Intent();
					intent.setClass(getActivity(), DreamPlaceMainFragment.class);
					intent.putExtra("keyword","张家界");
					intent.putExtra("pid", 1754l);
					intent.putExtra("attionCount",userListtj.get(position).getIncludeCount().toString());
					intent.putExtra("imgurl", "http://cdn.example/3a1cceb4-599f-45bd-a28a-23622c879b71.jpg-s.jpg");
					intent.putExtra("commentcount","0");
					intent.putExtra("starcount",4);
					intent.putExtra("jd", userListtj.get(position).getLongtitude());
					intent.putExtra("wd", userListtj.get(position).getLatitude());
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.activity_open, 0);
				}else{
					Intent intent = new Intent();
					intent.setClass(getActivity(), ShowPlaceList.class);
					intent.putExtra("keyword", userListtj.get(position).getNickName());
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.activity_open, 0);
				}
			}
		});
		tvadd.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), InsertDreamPlace.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.activity_open, 0);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		mWebImageLoader.setExitTasksEarly(false);
		// The request with the user's id and 0 fills the own grid; the one with 0L and 1 fills the
		// recommended grid. Storing each handle lets OnResponse route the reply.
		mRefresh = NetHelper.requestGetDreamPlaceLsit(MApplication.getUser_2().getId(), 0, this);
		tjRefresh = NetHelper.requestGetDreamPlaceLsit(0L, 1, this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancelling and nulling the handles means a late reply can no longer match either tag, so
		// no list is replaced after the fragment pauses.
		NetHelper.cancel(mRefresh);
		mRefresh = null;
		NetHelper.cancel(tjRefresh);
		tjRefresh = null;
		mWebImageLoader.setExitTasksEarly(true);
	}

	@Override
	public void OnResponse(Object tag, Object response) {
		// The delete toggle gets its click listener only when the recommended list first answers,
		// so it does nothing before then.
		if(tag==tjRefresh){
			// Toggles between delete mode and normal mode for the user's own places
			mDeleteImg.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(userList!=null&&userList.size()>0){
						// Entering delete mode sets every own place's tags to "0", which makes
						// getView draw the delete icon. The list is emptied on the old adapter and
						// restored, and the grid gets a fresh adapter and height.
						if(!mIsDeltet){
							mDeleteImg.setImageResource(R.drawable.cp2);
							for(MUser user:userList){
								user.setTags("0");
							}
							mIsDeltet=true;
							ArrayList<MUser> list=new ArrayList<MUser>();
							list.addAll(userList);
							userList.clear();
							mAdapter.notifyDataSetChanged();
							userList=list;
							mAdapter = new MyGridViewAdapter(getActivity(), mWidth, mHeight);
							mGridView.setAdapter(mAdapter);
							DreamPlaceDateFragment.this.setTopGridViewWidthAndHeight();
							mAdapter.notifyDataSetChanged();
						}else if(mIsDeltet){
							// Leaving delete mode empties the grid and reloads the own list from
							// the server. The reloaded entries replace the ones whose tags were
							// set to "0".
							mDeleteImg.setImageResource(R.drawable.edit);
							userList.clear();
							mAdapter.notifyDataSetChanged();
							mAdapter = new MyGridViewAdapter(getActivity(), mWidth, mHeight);
							mGridView.setAdapter(mAdapter);
							mRefresh = NetHelper.requestGetDreamPlaceLsit(MApplication.getUser_2().getId(), 0, DreamPlaceDateFragment.this);
							mIsDeltet=false;
						}
					}else if((userList==null||userList.size()==0)&&mIsDeltet){
						mRefresh = NetHelper.requestGetDreamPlaceLsit(MApplication.getUser_2().getId(), 0, DreamPlaceDateFragment.this);
						mIsDeltet=false;
					}
				}	
			});
		}
		// Same cell size as onCreateView, recomputed so the grid heights set below match the
		// cells.
		int screenWidth = SystemUtils.getScreenWidth(getActivity());
		int margin = getResources().getDimensionPixelSize(R.dimen.default_spacing);
		int itemW = screenWidth / 3 - margin;
		int itemH = itemW * 6 / 10;
		if(tag==tjreturn){	
				tjreturn=null;
				// A positive reply is the new record's id. Zero means the add failed, and a
				// negative value means the place is already in the user's list; each case shows
				// its own toast.
				int flag=response==null?0:Integer.valueOf(response.toString()).intValue();
				if(flag>0){
					// A new MUser with the new record id and the recommended place's name, count
					// and tags is inserted at the top, marked not yet visited (birthCity 0). The
					// recommended entry keeps its place id for later adds.
					MUser added = new MUser(Long.valueOf(flag));
					added.setNickName(userListtj.get(index).getNickName());
					added.setIncludeCount(userListtj.get(index).getIncludeCount());
					added.setTags(userListtj.get(index).getTags());
					userList.add(0, added);
					userList.get(0).setBirthCity(0);
					// Rows round up: for example, 7 places give (7 + 2) / 3 = 3 rows, so a 210 px
					// cell gives 630 px of grid height.
					int gvheight=(userList.size()+2)/3*itemH;
					android.widget.LinearLayout.LayoutParams mParams = new android.widget.LinearLayout.LayoutParams(SystemUtils.getScreenWidth(getActivity()),
							gvheight);
					mGridView.setLayoutParams(mParams);
					mAdapter.notifyDataSetChanged();
					Toast.makeText(getActivity(), "添加成功!",Toast.LENGTH_SHORT).show();
				}else if(flag==0){
					Toast.makeText(getActivity(), "添加失败!",Toast.LENGTH_SHORT).show();	
				}else{
					Toast.makeText(getActivity(), "已经添加过，不允许重复添加!",Toast.LENGTH_SHORT).show();
				}
		}else if(tag==myreturn){
			if(response!=null){
				// Only a reply of 1 marks the place visited. Any other reply leaves it unchanged,
				// but clearing myreturn still lets the next tap send a new request.
				if(Integer.valueOf(response.toString()).intValue()==1){
					userList.get(selectPosition).setBirthCity(1);
					mAdapter.notifyDataSetChanged();
				}
			}
			myreturn=null;
		}else if(tag==DeleteTag){
			if(response!=null){
				if(Integer.valueOf(response.toString()).intValue()==1){
		    		// The place is removed only on a reply of 1. Clearing DeleteTag afterwards
		    		// allows the next delete in any case.
		    		userList.remove(selectPosition);
		    		mAdapter.notifyDataSetChanged();
		    		Toast.makeText(getActivity(), "删除成功!",Toast.LENGTH_SHORT).show();
		    	}
			}
			DeleteTag=null;
		}else if (tag == mRefresh||tag==tjRefresh) {
			// Both names cast the same reply; which list it fills depends on the matched tag. An
			// empty or null reply keeps the current list and only clears the handle.
			ArrayList<MUser> list = (ArrayList<MUser>) response;
			ArrayList<MUser> listtj = (ArrayList<MUser>) response;
			if(list != null && list.size() != 0){
				if(tag == mRefresh) {
					// The adapter reads userList on each call, so assigning the new list and
					// notifying is enough to redraw.
					userList = list;
					int gvheight=(userList.size()+2)/3*itemH;
					android.widget.LinearLayout.LayoutParams mParams = new android.widget.LinearLayout.LayoutParams(SystemUtils.getScreenWidth(getActivity()),
							gvheight);
					mGridView.setLayoutParams(mParams);
					mAdapter.notifyDataSetChanged();
					mRefresh = null;
				}
				if(tag == tjRefresh){
					userListtj=listtj;
					int gvheight=(userListtj.size()+2)/3*itemH;
					android.widget.LinearLayout.LayoutParams mParams = new android.widget.LinearLayout.LayoutParams(SystemUtils.getScreenWidth(getActivity()),
							gvheight);
					tjGridView.setLayoutParams(mParams);
					tjmAdapter.notifyDataSetChanged();
					tjRefresh = null;
				}
			}else{
				if(tag == mRefresh) {
					mRefresh = null;
				}
				if(tag == tjRefresh){
					tjRefresh=null;
				}
			}

		}
		
	}
	  /**
	   * Sizes the own grid to hold every row of userList at the shared cell height, rounding the
	   * row count up.
	   */
	  private void setTopGridViewWidthAndHeight()
	    {
	    	int screenWidth = SystemUtils.getScreenWidth(getActivity());
			int margin = getResources().getDimensionPixelSize(R.dimen.default_spacing);
			int itemW = screenWidth / 3 - margin;
			int itemH = itemW * 6 / 10;
	    	int length = userList.size();
	        int height =(length+2)/3;
	    	android.widget.LinearLayout.LayoutParams mParams = new android.widget.LinearLayout.LayoutParams(SystemUtils.getScreenWidth(getActivity()),height * itemH);
	    	mGridView.setLayoutParams(mParams);
	    }

	/**
	 * Cached child views of one cell, reused by both adapters because their item layouts use the
	 * same ids.
	 */
	class ViewHolder {
		public TextView place;
		public TextView count;
		public ImageView iv;
	}

	/**
	 * Data Adapter in list.
	 */
	public class MyGridViewAdapter extends BaseAdapter {

		Context context;
		LayoutInflater mInflater;
		private AbsListView.LayoutParams mLayoutParams;

		public MyGridViewAdapter(Context context, int itemW, int itemH) {
			this.context = context;
			// Each cell gets a fixed itemW x itemH size, which the grid-height formula in
			// OnResponse depends on.
			mLayoutParams = new AbsListView.LayoutParams(itemW, itemH);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return userList.size();
		}

		@Override
		public Object getItem(int position) {
			return userList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, so they shift when places are inserted at the top or
			// removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.dreamplace_list_item, null);
				convertView.setLayoutParams(mLayoutParams);
				holder.place = (TextView) convertView.findViewById(R.id.dreamplace_img);
				holder.count = (TextView) convertView.findViewById(R.id.dreamplace_count);
				holder.iv = (ImageView) convertView.findViewById(R.id.dreamplace_img1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final MUser item = userList.get(position);
			// Tags "1" means normal mode. There the image shows the visited or not-visited
			// background, chosen by birthCity 1 or otherwise. Any other tags value, such as the
			// "0" set on entering delete mode, shows the delete icon.
			if(userList.get(position).getTags().equals("1")){
				if(userList.get(position).getBirthCity().intValue()==1){
					holder.iv.setBackgroundResource(R.drawable.newdreamplace998);
				}else{
					holder.iv.setBackgroundResource(R.drawable.newdreamplace99);
				}
			}else{
				holder.iv.setImageResource(R.drawable.deleteplacenew);
			}
			String bfindicon;
			// Names longer than three characters show their first three plus "..": for example,
			// "ABCDEFG" is first cut to "ABCDE" and then shown as "ABC..".
			if(userList.get(position).getNickName().length()>5){
				bfindicon=userList.get(position).getNickName().substring(0,5);
			}else{
				bfindicon=userList.get(position).getNickName();
			}
			if(bfindicon.length()>3){
				bfindicon=bfindicon.substring(0,3)+"..";
			}
			holder.place.setText(" "+bfindicon);
			// The include count is shown with a person-count suffix.
			holder.count.setText(userList.get(position).getIncludeCount()+"人");
			
			holder.iv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// In normal mode, a click marks a not-yet-visited place as visited. In delete
					// mode, it removes the place. In both cases only one request of each kind is
					// outstanding at a time.
					// The reply handlers use this index, so it must point at the clicked cell when
					// the response arrives.
					if(mIsDeltet==false&&userList.get(position).getBirthCity().intValue()!=1&&myreturn==null){
						selectPosition = position;
						myreturn = NetHelper.requestUpdateIsgo(userList.get(position).getId(),DreamPlaceDateFragment.this);
					}else if(mIsDeltet&&DeleteTag==null){
						selectPosition = position;
						DeleteTag = NetHelper.requestDeleteMyDreamPlace(userList.get(position).getId(),DreamPlaceDateFragment.this);
					}
				}	
			});
			return convertView;
		}
	}
	/**
	 * Adapter for the recommended grid; it renders userListtj the way MyGridViewAdapter renders
	 * userList, but with its own layout and an add action on tap.
	 */
	public class TjGridViewAdapter extends BaseAdapter {

		Context context;
		LayoutInflater mInflater;
		private AbsListView.LayoutParams mLayoutParams;

		public TjGridViewAdapter(Context context, int itemW, int itemH) {
			this.context = context;
			mLayoutParams = new AbsListView.LayoutParams(itemW, itemH);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return userListtj.size();
		}

		@Override
		public Object getItem(int position) {
			return userListtj.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.dreamplace_list_itemtj, null);
				convertView.setLayoutParams(mLayoutParams);
				holder.place = (TextView) convertView.findViewById(R.id.dreamplace_img);
				holder.count = (TextView) convertView.findViewById(R.id.dreamplace_count);
				holder.iv = (ImageView) convertView.findViewById(R.id.dreamplace_img1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String bfindicon;
			// Same visible result as the own grid: a name longer than three characters becomes its
			// first three plus "..". The second check never fires, because the string is already
			// at most three characters plus the suffix.
			if(userListtj.get(position).getNickName().length()>3){
				bfindicon=userListtj.get(position).getNickName().substring(0,3)+"..";
			}else{
				bfindicon=userListtj.get(position).getNickName();
			}
			if(bfindicon.length()>3){
				bfindicon=bfindicon.substring(0,3)+"..";
			}
			holder.place.setText(" "+bfindicon);
			holder.count.setText(userListtj.get(position).getIncludeCount()+"人");
			
			holder.iv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// An add is sent only when no own-list refresh or other add is pending. The
					// add reply inserts into userList, which a pending refresh reply would
					// replace.
					if(mRefresh==null&&tjreturn==null){
						dreamplace=userListtj.get(position).getNickName();
						index=position;
						// The request carries the user's id and the recommended entry's id, name
						// and include count. The reply is handled in the tjreturn branch of
						// OnResponse.
						tjreturn = NetHelper.requestAdddreamPlace(MApplication.getUser_2().getId(),userListtj.get(position).getId(),dreamplace,userListtj.get(position).getIncludeCount(),DreamPlaceDateFragment.this);
					}
				}	
			});
			return convertView;
		}
	}
	
}
