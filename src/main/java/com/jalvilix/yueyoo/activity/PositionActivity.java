/*
 * Shows a single map point with a popup of its address, and returns that point to the caller. The
 * point comes from the "latitude", "longitude" and "address" extras when an address is given, and
 * is drawn at once. Otherwise onResume asks the location service for a fix, and onReceiveLocation
 * fills mPoint and mAddress and draws them. The right title button returns the point in
 * microdegrees with the address through RESULT_OK, but shows a toast while no address is known
 * yet.
 */
package com.jalvilix.yueyoo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.widget.TitleBar;

/**
 * 地址定位
 * 
 */
public class PositionActivity extends BaseActivity implements
		BDLocationListener {

	/** 百度地图 */
	private MapView mMapView;
	private MapController mMapController;
	private ItemizedOverlay<OverlayItem> mItemizedOverlay;
	private PopupOverlay mPopupOverlay;
	private View mPopView;
	private TextView mTvAddress;

	/** 标题栏 */
	private TitleBar mTitleBar;

	/** 是否需要进行定位 */
	private boolean mNeedLocation;

	/** 位置 */
	private GeoPoint mPoint;

	/**
	 * An empty value means a location fix is needed, and the confirm button also refuses to return
	 * while it is empty.
	 */
	private String mAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because initData uses mMapView and mTitleBar.
		initView();
		initData();
	}

	private void initView() {
		setContentView(R.layout.activity_position);
		initTitleBar();
		initMapView();
	}

	private void initData() {

		mMapController = mMapView.getController();
		mMapController.setZoom(16);

		// Coordinates are read as integer microdegrees and default to 0 when an extra is missing.
		mPoint = new GeoPoint(getIntent().getIntExtra("latitude", 0),getIntent().getIntExtra("longitude", 0));
		mAddress = getIntent().getStringExtra("address");
		// Nothing resets this flag, so after a fix each later onResume requests a location again.
		if(TextUtils.isEmpty(mAddress)){
			mNeedLocation = true;
		}
		if (!mNeedLocation) {
			refreshMap();
			// When the caller gave an address, the right button's image is cleared, but its click
			// listener stays in place.
			mTitleBar.setRightImage(null);
		}
	}

	private void initTitleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {

			@Override
			public void OnLeftClick(View view) {
				finish();
			}
		});
		mTitleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {

			@Override
			public void OnRightClick(View view) {
				if (TextUtils.isEmpty(mAddress)) {
					Toast.makeText(PositionActivity.this,
							R.string.wait_to_location, Toast.LENGTH_SHORT)
							.show();
				} else {
					Intent data = new Intent();
					// Microdegree integers are returned under the same keys that initData reads,
					// so a caller can send the result back in.
					data.putExtra("longitude", mPoint.getLongitudeE6());
					data.putExtra("latitude", mPoint.getLatitudeE6());
					data.putExtra("address", mAddress);
					setResult(Activity.RESULT_OK, data);
					finish();
				}
			}
		});
	}

	private void initMapView() {
		mMapView = (MapView) findViewById(R.id.position_map_view);
		mMapView.setBuiltInZoomControls(false);
		mMapView.setDoubleClickZooming(false);
		Drawable mark = getResources().getDrawable(R.drawable.location);
		mItemizedOverlay = new ItemizedOverlay<OverlayItem>(mark, mMapView);
		// Any existing overlays are cleared, so the marker overlay is the only one on the map.
		mMapView.getOverlays().clear();
		mMapView.getOverlays().add(mItemizedOverlay);
		mPopupOverlay = new PopupOverlay(mMapView, null);
		// The popup layout is inflated without a parent and is never attached, only rendered into
		// a bitmap by convertViewToBitmap.
		mPopView = LayoutInflater.from(this).inflate(R.layout.popup_map, null);
		mTvAddress = (TextView) mPopView.findViewById(R.id.tv_popup_address);
	}

	/**
	 * Each call adds a new marker without removing earlier ones, and redraws the popup from the
	 * current mPoint and mAddress.
	 */
	private void refreshMap() {
		OverlayItem item = new OverlayItem(mPoint, "", "");
		mItemizedOverlay.addItem(item);
		mMapView.refresh();
		mMapController.animateTo(mPoint);

		mTvAddress.setText(mAddress);
		Bitmap popupBitmap = convertViewToBitmap(mPopView);
		mPopupOverlay.showPopup(popupBitmap, mPoint, 40);
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
		// The listener is registered only when no address was passed in.
		if (mNeedLocation) {
			MApplication.registerLocationListener(this);
			MApplication.startLocation();
			MApplication.requestLocation();
		}
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
		// Location is stopped and the listener unregistered on every pause, even when location was
		// never started.
		MApplication.stopLocation();
		MApplication.unRegisterLocationListener(this);
	}

	@Override
	protected void onDestroy() {
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Stopping and unregistering on the first callback makes this a one-shot fix.
		MApplication.stopLocation();
		MApplication.unRegisterLocationListener(this);
		if (null != location) {
			// Degrees are scaled by a million and truncated, so 39.9151235 becomes 39915123.
			mPoint.setLatitudeE6((int) (location.getLatitude() * 1e6));
			mPoint.setLongitudeE6((int) (location.getLongitude() * 1e6));
			// getAddrStr may give an empty or null address, and TextUtils.isEmpty then keeps the
			// confirm button refusing.
			mAddress = location.getAddrStr();
			refreshMap();
		}
	}

	@Override
	public void onReceivePoi(BDLocation poiLocation) {
	}

	/**
	 * 将View转换为Bitmap
	 */
	private Bitmap convertViewToBitmap(View view) {
		// Measuring with UNSPECIFIED lets the view take its natural size, and it is laid out at
		// exactly that size. The bitmap returned is the view's own drawing cache.
		view.measure(
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}
}
