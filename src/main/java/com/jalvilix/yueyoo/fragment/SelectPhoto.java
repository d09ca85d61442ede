/*
 * Shows the photos of the host activity's current folder in a three-column grid, lets the user
 * toggle selections, and returns the chosen file paths to the host as its result. On creation it
 * sorts the folder's items by descending photo ID, at most once per folder because a flag is kept
 * on the folder. It then builds a thumbnail loader backed by a "thumb" cache, wires the title bar
 * and attaches the adapter. The adapter draws cells from main.currentItem and records each
 * position's selection in the shared map. The right title button turns that map into paths, and
 * paths missing from an item are looked up in MediaStore by photo ID when its cell is first drawn.
 */
package com.jalvilix.yueyoo.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.SelectPhotoMain;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.utils.FileImageLoader;
import com.jalvilix.yueyoo.utils.ImageCache;
import com.jalvilix.yueyoo.utils.PhotoItem;
import com.jalvilix.yueyoo.utils.SystemUtils;
import com.jalvilix.yueyoo.widget.RecyclingImageView;
import com.jalvilix.yueyoo.widget.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectPhoto extends BaseFragment implements AbsListView.OnScrollListener {
	SelectPhotoMain main;
	private TitleBar mTitleBar;
	private GridView mGridView;
	private int mSize;
	private GridViewHolder adapter;
	List<PhotoItem> mItemList = new ArrayList<PhotoItem>();
	private ArrayList<String> mImageList = new ArrayList<String>();
	private FileImageLoader mPhotoImageLoader;
	private ProgressDialog mProgressDialog;
	private static final String THUMB_IMAGE_CACHE_DIR = "thumb";
	/**
	 * Keyed by grid position: true means selected, false means deselected after a toggle, and a
	 * missing key means never tapped. It is created in the adapter constructor, so complete() only
	 * works after findViewById has built the adapter.
	 */
	private Map<Integer, Boolean> map; // 记录当前用户选择的图片
	/**
	 * Replaced in onCreateView by the activity's own list, so sorting and path updates here change
	 * the activity's data.
	 */
	public List<PhotoItem> currentItem = new ArrayList<PhotoItem>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host activity must be a SelectPhotoMain, or this cast throws.
		main = (SelectPhotoMain) getActivity();
		currentItem = main.currentItem;
		// The sorted flag lives on the folder, so opening the same folder again skips the re-sort.
		if (main.currentFolder.getSort() == false) {
			sort();
			main.currentFolder.setSrot(true);
		}
		View view = inflater.inflate(R.layout.add_photo_grid, null, false);
		initImageLoad();
		findViewById(view);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pause and stop both set the flag, and only onResume clears it again.
		mPhotoImageLoader.setExitTasksEarly(true);
	}

	@Override
	public void onStop() {
		super.onStop();
		mPhotoImageLoader.setExitTasksEarly(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		mPhotoImageLoader.setExitTasksEarly(false);
	}

	void initImageLoad() {
		ImageCache.ImageCacheParams photoCacheParams = new ImageCache.ImageCacheParams(getActivity(),
				THUMB_IMAGE_CACHE_DIR);

		photoCacheParams.setMemCacheSizePercent(0.10f); // Set memory cache to
														// 10% of app memory

		photoCacheParams.setTag("add_photo_image");
		// The requested image size is the screen width minus 32dp by 200dp.
		mPhotoImageLoader = (FileImageLoader) MApplication.getLoader(getActivity(),
				FileImageLoader.class,
				photoCacheParams,
				SystemUtils.getScreenWidth(getActivity())
						- SystemUtils.dip2px(getActivity(), 32),
				SystemUtils.dip2px(getActivity(), 200));
		mPhotoImageLoader.setLoadingImage(R.drawable.empty_photo);
	}

	void findViewById(View view) {
		mGridView = (GridView) view.findViewById(R.id.grid_view);
		mTitleBar = (TitleBar) view.findViewById(R.id.title_bar);
		mTitleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {

			@Override
			public void OnLeftClick(View v) {
				// Going back builds a fresh folder list without calling complete(), so taps made
				// on this page are not copied to the activity.
				main.switchFragment(new AllPhotoFolder());
			}
		});
		mTitleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {

			@Override
			public void OnRightClick(View v) {
				// Runs before the empty check, so the check counts this page's picks plus any
				// paths already in the activity's list.
				complete();
				if (main.mNewSelectImageList.size() == 0) {
					Toast.makeText(getActivity(), "请选择图片", 2)
							.show();

				} else {
					Intent data = new Intent();
					data.putStringArrayListExtra("selectMap",
							main.mNewSelectImageList);
					main.setResult(main.RESULT_OK, data);
					main.finish();
				}

			}
		});
		int screenWidth = SystemUtils.getScreenWidth(getActivity());
		int spacing = getResources().getDimensionPixelSize(
				R.dimen.default_spacing);
		// Example: a 1080px screen with 8px spacing gives 1080 / 3 - 8 = 352px square cells.
		mSize = screenWidth / 3 - spacing;

		adapter = new GridViewHolder(getActivity(), mSize);
		mGridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}

	private void complete() {
		ArrayList<String> imageList = new ArrayList<String>(); // 当前用户选择的图片list
		// Paths come out in HashMap iteration order, not grid order, and entries toggled back to
		// false are skipped.
		Iterator iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, Boolean> entry = (Map.Entry<Integer, Boolean>) iterator
					.next();
			Boolean selectValue = entry.getValue();
			if (selectValue) {

				Integer key = entry.getKey();
				// A key exists only after its cell was tapped, and getView resolves the path
				// before it attaches the click listener, so this path has already been filled in.
				String str = main.currentItem.get(key).getPath();
				imageList.add(str);
			}
		}
		if (imageList.size() > 0) {
			main.mNewSelectImageList.addAll(imageList);
		}
	}

	public class GridViewHolder extends BaseAdapter {
		private LayoutInflater mInflater;

		private AbsListView.LayoutParams mLayoutParams;
		private List<Integer> state;

		public GridViewHolder(Context c, int size) {
			mInflater = LayoutInflater.from(c);
			mLayoutParams = new AbsListView.LayoutParams(size, size);
			map = new HashMap<Integer, Boolean>();

		}

		@Override
		public int getCount() {

			// The count follows the activity's list, which was sorted before the adapter was
			// built, so positions match the map keys.
			return main.currentItem.size();

		}

		@Override
		public Object getItem(int position) {

			// Returns the position itself, not the PhotoItem.
			return position;

		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.add_photo_item, null);
				convertView.setLayoutParams(mLayoutParams);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.ItemImage);
				holder.selectImage = (RecyclingImageView) convertView
						.findViewById(R.id.imgChoose);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.image.setMaxHeight(mSize);
			holder.image.setMaxWidth(mSize);
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Reset first because a recycled view may still show the check mark of the position it
			// last held.
			holder.selectImage.setVisibility(View.INVISIBLE);
			if (map.get(position) != null) {
				if (map.get(position) == true) {
					holder.selectImage.setVisibility(View.VISIBLE);
				}
			}
			String path;
			// Example: photo ID 42 becomes the content URI EXTERNAL_CONTENT_URI + "/42". The DATA
			// column of that row becomes the path, and it is saved on the item so later draws skip
			// the query.
			if (main.currentItem.get(position).getPath() == null) {
				String uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
						.toString()
						+ "/"
						+ main.currentItem.get(position).getPhotoID();
				Uri imgPath = Uri.parse(uri);
				path = getImagePathByUri(imgPath);
				main.currentItem.get(position).setPath(path);
			} else {
				path = main.currentItem.get(position).getPath();
			}
			mPhotoImageLoader.loadImage(path, holder.image);
			// The final copy lets the listener reach this cell's holder, and the position is
			// captured with it.
			final ViewHolder clickHolder = holder;
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A missing or false entry becomes true and shows the mark. A true entry
					// becomes false and hides it.
					if (map.get(position) == null) {
						clickHolder.selectImage.setVisibility(View.VISIBLE);
						map.put(position, true);
					} else {
						if (map.get(position) == false) {
							clickHolder.selectImage.setVisibility(View.VISIBLE);
							map.put(position, true);
						} else {
							clickHolder.selectImage
									.setVisibility(View.INVISIBLE);
							map.put(position, false);
						}
					}

				}
			});

			return convertView;
		}

	}

	void sort() {
		// A higher photo ID sorts first.
		Collections.sort(main.currentItem, new Comparator<PhotoItem>() {
			@Override
			public int compare(PhotoItem lhs, PhotoItem rhs) {
				if (lhs.getPhotoID() > rhs.getPhotoID())
					return -1;
				else
					return 1;
			}
		});
	}

	class ViewHolder {
		ImageView image;
		RecyclingImageView selectImage;
	}

	/**
	 * Reads the DATA column of the first row for the uri, which is the file path. The cursor is
	 * closed before returning.
	 */
	private String getImagePathByUri(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		CursorLoader loader = new CursorLoader(getActivity(), uri, proj, null,
				null, null);
		// Calling loadInBackground directly runs the query on the calling thread.
		Cursor cursor = loader.loadInBackground();
		try {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			cursor.close();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a fling pauses loading, and any other scroll state resumes it.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
			// 正在滚动
			mPhotoImageLoader.setPauseWork(true);
		else
			mPhotoImageLoader.setPauseWork(false);

	}
}
