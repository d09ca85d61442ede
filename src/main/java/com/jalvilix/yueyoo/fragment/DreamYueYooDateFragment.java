/*
 * Shows two three-column grids of place entries, each filled by its own network request: one keyed
 * by the current user's id and one requested with 0L and 1. onResume fires both requests and keeps
 * the returned tags. OnResponse serves both requests; it compares the tag by identity to pick
 * which list to replace, resizes that grid to fit all its rows and notifies its adapter. The two
 * inner adapters read the fragment's lists directly. Tapping a cell opens ShowPlaceList with that
 * entry's nickname, and the add label opens PublishYueYoo.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.PublishYueYoo;
import com.jalvilix.yueyoo.activity.ShowPlaceList;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.ImageCache;
import com.jalvilix.yueyoo.utils.SystemUtils;
import com.jalvilix.yueyoo.utils.WebImageLoader;

import java.util.ArrayList;

public class DreamYueYooDateFragment extends BaseFragment implements NetHelper.OnResponseListener{


    protected GridView mGridView, tjGridView;

    protected MyGridViewAdapter mAdapter;
    protected TjGridViewAdapter tjmAdapter;

    /**
     * Tags returned by NetHelper for the in-flight requests; OnResponse tells the two responses
     * apart by comparing against them, and onPause cancels and clears them.
     */
    protected Object mRefresh, mLoadMore,tjRefresh;

    protected WebImageLoader mWebImageLoader;

	/**
	 * Backing data for the two grids. OnResponse replaces these references rather than copying
	 * into them, which works because the adapters read the fields on every call.
	 */
	protected ArrayList<MUser> userList = new ArrayList<MUser>();
	protected ArrayList<MUser> userListtj = new ArrayList<MUser>();
	protected TextView tvadd;
	/**
	 * Cell height in pixels, set in onCreateView to 60% of the cell width and reused in OnResponse
	 * to size each grid.
	 */
	int girdHeiht;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader has to be built here because onCreateView, which runs after onCreate, sets
        // its image size.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
                getActivity(), "portrait");
        cacheParams.setMemCacheSizePercent(0.15f);
        cacheParams.setTag("attion_grid_data_portrait");
        mWebImageLoader = (WebImageLoader) MApplication.getLoader(getActivity(),
                WebImageLoader.class, cacheParams, 0, 0);
        mWebImageLoader.setLoadingImage(R.drawable.defaultuserpic);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dream_yueyoo_list, container,
                false);
        mGridView = (GridView) view.findViewById(R.id.dreamplace_date_grid);
        tjGridView = (GridView) view.findViewById(R.id.dreamplacetj_date_grid);
        tvadd=(TextView)view.findViewById(R.id.dreamplace_add);
        int screenWidth=SystemUtils.getScreenWidth(getActivity());
        int spacing=getResources().getDimensionPixelSize(R.dimen.default_spacing);
        // Cell width is a third of the screen minus one spacing: a 1080 px screen with 12 px
        // spacing gives 348 px cells and a height of 348*6/10 = 208 px.
        int width = screenWidth / 3 - spacing;
        girdHeiht=width * 6 / 10;
        mWebImageLoader.setImageWidthAndHeight(width, width);
        mAdapter = new MyGridViewAdapter(getActivity(), width,girdHeiht);
        tjmAdapter = new TjGridViewAdapter(getActivity(), width,girdHeiht);
        mGridView.setAdapter(mAdapter);
        tjGridView.setAdapter(tjmAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ShowPlaceList.class);
				// position indexes userList, which lines up with the grid because the adapter's
				// getCount and getItem read the same list.
				intent.putExtra("keyword", userList.get(position).getNickName());
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.activity_open, 0);
				
          }
        });
		tjGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ShowPlaceList.class);
				intent.putExtra("keyword", userListtj.get(position).getNickName());
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.activity_open, 0);
				
          }
        });
		tvadd.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), PublishYueYoo.class);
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
        // Both requests are issued again on every resume, so the grids reload each time the
        // fragment returns; this fragment is the listener for both.
        mRefresh = NetHelper.requestGetYueYooMxList(MApplication.getUser_2().getId(), 0, this);
		tjRefresh = NetHelper.requestGetDreamPlaceLsit(0L, 1, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling and nulling the tags here pairs with onResume, which issues fresh requests
        // and stores new tags.
        NetHelper.cancel(mRefresh);
        mRefresh = null;
		NetHelper.cancel(tjRefresh);
        tjRefresh = null;
        mWebImageLoader.setExitTasksEarly(true);
    }

    @Override
    public void OnResponse(Object tag, Object response) {

		// Both casts view the same response object; which grid it feeds is decided only by the
		// tag.
		ArrayList<MUser> list = (ArrayList<com.jalvilix.yueyoo.db.MUser>) response;
		ArrayList<MUser> listtj = (ArrayList<com.jalvilix.yueyoo.db.MUser>) response;
		if (list != null) {
			// An empty result leaves the current list, the grid size and the adapter untouched.
			if (list.size()==0)
			{
			} else {
				if (tag == mRefresh) {
				    userList = list;
					// grid height grows with the number of rows (3 items per row)
					int gvheight = ((userList.size()+2)/ 3)* girdHeiht;
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SystemUtils.getScreenWidth(getActivity()),
									(int) (gvheight));
			           
					mGridView.setLayoutParams(params);
					mAdapter.notifyDataSetChanged();

				}
				if(tag == tjRefresh){
				    userListtj = listtj;
					// This uses the same ceiling division as the first grid: 7 items give (7+2)/3
					// = 3 rows, so the grid is 3*208 = 624 px tall with the example cell height.
					int gvheight = ((userListtj.size()+2)/ 3)* girdHeiht;
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SystemUtils.getScreenWidth(getActivity()),
									(int) (gvheight));
					tjGridView.setLayoutParams(params);
					tjmAdapter.notifyDataSetChanged();

				}
			}
		}
    }
    /**
     * Adapter for the first grid. Every cell gets the fixed width and height passed in, so the
     * rows match the height computed in OnResponse.
     */
    public class MyGridViewAdapter extends BaseAdapter {
        Context context;
        private AbsListView.LayoutParams mLayoutParams;
        LayoutInflater mInflater;

        public MyGridViewAdapter(Context context,int width,int height) {
            this.context = context;
            mLayoutParams = new AbsListView.LayoutParams(width, height);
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
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            String temp="";
            // A cell is inflated only when there is no view to recycle, and its TextViews are
            // cached in a ViewHolder tag, so later calls only rebind text.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView=mInflater.inflate(R.layout.dreamplace_list_item, null);
                convertView.setLayoutParams(mLayoutParams);
                holder.place = (TextView) convertView.findViewById(R.id.dreamplace_img);
                holder.count = (TextView) convertView.findViewById(R.id.dreamplace_count);
                convertView.setTag(holder);
            } else {
                    holder = (ViewHolder) convertView.getTag();
            }
			//缩写地名
			if (userList.get(position).getNickName().length() > 5) {
				temp = userList.get(position).getNickName().substring(0, 5);
			} else {
				temp = userList.get(position).getNickName();
			}
			// Names longer than 3 characters end up as their first 3 plus "..". For example,
			// "Shanghai" is first cut to "Shang" and then shown as "Sha..", while a 3-character
			// name is shown whole.
			if (temp.length() > 3) {
				temp = temp.substring(0, 3) + "..";
			}
			holder.place.setText(" " + temp);

			holder.count.setText(userList.get(position).getIncludeCount()+"人");
            return convertView;
        }
    }

	/**
	 * Works the same way as MyGridViewAdapter, but is backed by userListtj and inflates
	 * dreamplace_list_itemtj.
	 */
	public class TjGridViewAdapter extends BaseAdapter {
		Context context;
		private AbsListView.LayoutParams mLayoutParams;
		LayoutInflater mInflater;

		public TjGridViewAdapter(Context context,int width,int height) {
            this.context = context;
            mLayoutParams = new AbsListView.LayoutParams(width, height);
            mInflater = LayoutInflater.from(context);
        }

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

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.dreamplace_list_itemtj, null);
				convertView.setLayoutParams(mLayoutParams);
				holder.place = (TextView) convertView
						.findViewById(R.id.dreamplace_img);
				holder.count = (TextView) convertView
								.findViewById(R.id.dreamplace_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String temp = "";
			if (userListtj.get(position).getNickName().length() > 5) {
				temp = userListtj.get(position).getNickName()
						.substring(0, 5);
			} else {
				temp = userListtj.get(position).getNickName();
			}
			// This is the same 3-character truncation as in the first adapter.
			if (temp.length() > 3) {
				temp = temp.substring(0, 3) + "..";
			}
			holder.place.setText(" " + temp);
			holder.count.setText(userListtj.get(position).getIncludeCount()+"人");

			return convertView;
		}
    }
    /**
     * Shared by both adapters, since both item layouts are looked up with the same dreamplace_img
     * and dreamplace_count ids.
     */
    class ViewHolder {
        public TextView place;
        public TextView count;
    }
}
