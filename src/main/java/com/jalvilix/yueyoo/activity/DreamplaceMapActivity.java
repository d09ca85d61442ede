/*
 * Shows one marker on a map at the longitude "jd" and latitude "wd" passed in, centred at zoom 14.
 * initView must run before initData, because initData fills the overlay and uses the controller
 * that initView creates. The map view is driven from the activity's resume, pause and destroy
 * callbacks.
 */
package com.jalvilix.yueyoo.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.widget.TitleBar;

/**
 * 梦想地位置：在地图上标出 "jd"(经度)、"wd"(纬度) 所在的点，并以它为中心
 */
public class DreamplaceMapActivity extends BaseActivity {

	private MapView mMapView;
	private MapController mMapController;
	private TitleBar mTitleBar;

	/**
	 * Holds the marker; initData clears it before adding, so it holds a single point.
	 */
	private ItemizedOverlay<OverlayItem> mItemizedOverlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		setContentView(R.layout.activity_dreamplace_map);

		initTitleBar();

		initMapView();
	}

	private void initData() {
		// 调用方传的是 double 或 Double，getDoubleExtra 都能读出
		double jd = getIntent().getDoubleExtra("jd", 0);
		double wd = getIntent().getDoubleExtra("wd", 0);

		// 百万分之一度
		GeoPoint point = new GeoPoint((int) (wd * 1E6), (int) (jd * 1E6));
		mItemizedOverlay.removeAll();
		mItemizedOverlay.addItem(new OverlayItem(point, "", ""));
		mMapView.refresh();

		mMapController.setCenter(point);
	}

	private void initTitleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {

			@Override
			public void OnLeftClick(View v) {
				DreamplaceMapActivity.this.finish();
			}
		});
	}

	private void initMapView() {
		mMapView = (MapView) findViewById(R.id.dreamplace_map_view);
		mMapView.setBuiltInZoomControls(true);
		mMapView.setDoubleClickZooming(true);

		Drawable marker = getResources().getDrawable(R.drawable.location);
		mItemizedOverlay = new ItemizedOverlay<OverlayItem>(marker, mMapView);

		// Clearing first leaves the marker overlay as the map's only overlay.
		mMapView.getOverlays().clear();
		mMapView.getOverlays().add(mItemizedOverlay);

		mMapController = mMapView.getController();
		mMapController.setScrollGesturesEnabled(true);
		mMapController.setZoomGesturesEnabled(true);
		mMapController.setZoom(14);
	}

	@Override
	protected void onResume() {
		// 地图跟随界面的生命周期
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.destroy();
		super.onDestroy();
	}
}
