/*
 * Shows the photo folders held by the hosting SelectPhotoMain as a grid, each cell with a
 * MediaStore micro thumbnail and the folder name plus count. onCreateView takes the folder list
 * from the host, configures a file image loader with a thumbnail cache, then builds the title bar
 * and grid. Tapping a cell's image writes that folder and its picture list into the host's
 * currentItem and currentFolder fields and asks the host to switch to a new SelectPhoto fragment,
 * so the host activity is the state shared between the two screens.
 */
package com.jalvilix.yueyoo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.SelectPhotoMain;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.utils.FileImageLoader;
import com.jalvilix.yueyoo.utils.ImageCache;
import com.jalvilix.yueyoo.utils.PhotoFolder;
import com.jalvilix.yueyoo.utils.SystemUtils;
import com.jalvilix.yueyoo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class AllPhotoFolder extends BaseFragment {
	
	/**
	 * Same list object as the host's aibumList, not a copy; the adapter reads it on every bind.
	 */
	public List<PhotoFolder> aibumList;
	ArrayList<String> mImageList = new ArrayList<String>();
	private GridView mGridView;
	private GridViewHolder adapter;
	private TitleBar mTitleBar;

	int mSize = 100;
	private FileImageLoader mPhotoImageLoader;
	private static final String THUMB_IMAGE_CACHE_DIR = "thumb";
	public List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
	
	SelectPhotoMain main;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getActivity must be a SelectPhotoMain or this cast throws ClassCastException.
		main = (SelectPhotoMain)getActivity();
		aibumList = main.aibumList;
		View view = inflater.inflate(R.layout.activity_photo, container, false);
	    
		// Both calls must come after aibumList is assigned, because InitView reads its size and
		// attaches the adapter that indexes it.
		InitImageLoad();
	    InitView(view);
	    
	    return view;
	}
	
	void InitImageLoad()
	{
		// loading image cache with 10% of memory
		ImageCache.ImageCacheParams photoCacheParams = new ImageCache.ImageCacheParams(
				getActivity(), THUMB_IMAGE_CACHE_DIR);
		photoCacheParams.setMemCacheSizePercent(0.1f);
		photoCacheParams
		.setTag("add_photo_image");
		// Target size is the screen width less 32 dip by 200 dip, both converted to pixels.
		mPhotoImageLoader = (FileImageLoader) MApplication.getLoader(
				getActivity(), FileImageLoader.class, photoCacheParams,
				SystemUtils.getScreenWidth(getActivity())
				- SystemUtils.dip2px(getActivity(), 32), SystemUtils.dip2px(getActivity(), 200));
		mPhotoImageLoader.setLoadingImage(R.drawable.empty_photo);
	}
	
	void InitView(View v)
	{
		mTitleBar = (TitleBar) v.findViewById(R.id.title_bar);
		mTitleBar.setRightImage(null);
		mTitleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {

			@Override
			public void OnLeftClick(View v) {
				main.finish();
			}
		});
		
		mTitleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
			
			@Override
			public void OnRightClick(View v) {
				
			}
		});
		
		mGridView = (GridView) v.findViewById(R.id.grid_view);
		adapter = new GridViewHolder(getActivity());
		mGridView.setAdapter(adapter);
	    if (aibumList.size() > 0) {
	    	adapter.notifyDataSetChanged();
		}
	}

	private String getImagePathByUri(Uri uri) {
		String[] proj = new String[] { MediaStore.Images.Media.DATA };
		CursorLoader loader = new CursorLoader(getActivity(), uri, proj, null,null, null);
		Cursor cursor = loader.loadInBackground();
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
    }
	
	
	@SuppressWarnings("deprecation")
	public class GridViewHolder extends BaseAdapter {

		private LayoutInflater mInflater;
		@SuppressWarnings("deprecation")
		public GridViewHolder(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// One cell per folder; a null aibumList would throw here, which is why onCreateView
			// assigns it before building the grid.
			return aibumList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the folder, so callers must index aibumList to
			// reach the folder.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder holder = null;
			// A new cell is inflated with its two views cached in the tag; a recycled cell reuses
			// the cached views.
			if (convertView == null) {
				convertView = this.mInflater.inflate(R.layout.photo_folder, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.photoalbum_item_image);
				holder.textView = (TextView) convertView
						.findViewById(R.id.photoalbum_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			// The folder's getBitmap value is passed as the MediaStore image id, and the micro
			// thumbnail is fetched with a blocking call on every bind.
			Bitmap bitmap=MediaStore.Images.Thumbnails.getThumbnail(getActivity().getContentResolver(), aibumList.get(position).getBitmap(),MediaStore.Images.Thumbnails.MICRO_KIND,null);
			
			holder.image.setImageBitmap(bitmap);
			// Name, then count in spaced parentheses: a folder named Pics with 12 items reads
			// "Pics ( 12 )".
			holder.textView.setText(aibumList.get(position).getName() + " ( " + aibumList.get(position).getCount()+" )");
			// The listener is replaced on each bind, so a recycled cell acts on its current
			// position; only the image reacts to taps, not the label.
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
					public void onClick(View v) {
						// Both host fields are set before the switch, so they already hold the
						// chosen folder when the new fragment is shown.
						main.currentItem=aibumList.get(position).getBitList();
						main.currentFolder=aibumList.get(position);
						main.switchFragment(new SelectPhoto());
					}
			});

			return convertView;
		}
		
	}
	
	
	class ViewHolder {
		ImageView image;
		TextView textView;
	}

	
	
}
