/*
 * Plots a show's photos on a Baidu map with a marker at each located photo, a polyline joining
 * them in list order, and a view fitted around them. onCreate must run initView before initData,
 * because initMapView creates the two overlays that initData fills from the "show" extra. The
 * MapView is passed the activity's resume, pause and destroy events.
 */
package com.jalvilix.yueyoo.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.db.MPhoto;
import com.jalvilix.yueyoo.db.MShow;
import com.jalvilix.yueyoo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends BaseActivity {

	private MapView mMapView;
	private MapController mMapController;
	private TitleBar mTitleBar;
	
	private MShow mShow;
	
	private GraphicsOverlay mGraphicsOverlay;
	private ItemizedOverlay<OverlayItem> mItemizedOverlay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}
	
	private void initView(){
		setContentView(R.layout.activity_map);
		
		initTitleBar();	
		
		initMapView();
	}
	
	private void initData(){
		// Expects a "show" parcel carrying its photo list.
		mShow = getIntent().getParcelableExtra("show");
		
		List<MPhoto> photoList = mShow.getPhotoList();
		
		mGraphicsOverlay.removeAll();		
		mItemizedOverlay.removeAll();
		// Bounds start at opposite extremes so that the first located photo sets all four.
		double maxLongitude = -Double.MAX_VALUE;
		double minLongitude = Double.MAX_VALUE;
		double maxLatitude = -Double.MAX_VALUE;
		double minLatitude = Double.MAX_VALUE;		
		
		int count = 0;
		ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
		for(MPhoto photo : photoList){
			 double lat = photo.getLatitude();
			 double lon = photo.getLongtitude();
			 // A latitude or longitude of exactly 0 counts as no location, so that photo gets no
			 // marker, no line vertex and no effect on the bounds.
			 if (lat == 0 || lon == 0){
				 continue;
			 }
		
			 // GeoPoint takes integer microdegrees, for example latitude 31.25 becomes 31250000.
			 GeoPoint point = new GeoPoint((int)(lat*1E6), (int)(lon*1E6));
			 if (lon > maxLongitude){
				 maxLongitude = lon;
			 }
			 if (lon < minLongitude){
				 minLongitude = lon;
			 }
			 if (lat > maxLatitude){
				 maxLatitude = lat;
			 }
			 if (lat < minLatitude){
				 minLatitude = lat;
			 }		 
			 
			 points.add(point);
			 // The title is the index among placed photos only, so skipped photos leave no gaps in
			 // the numbering.
			 OverlayItem item = new OverlayItem(point, String.valueOf(count++), "");			
			 mItemizedOverlay.addItem(item);

		}
		
		// Line and camera move happen only when at least one photo had a location; a single point
		// gives a one-vertex line and zero spans.
		if (mItemizedOverlay.size() > 0){	
			GeoPoint[] gp = new GeoPoint[points.size()];
			points.toArray(gp);
			Geometry g = new Geometry();
			g.setPolyLine(gp);
			Symbol s = new Symbol();
			// The line is drawn opaque with RGB 173, 216, 230 and width 3.
			Symbol.Color color = s.new Color();
			color.red = 173;
			color.green = 216;
			color.blue = 230;
			color.alpha = 255;
			final int level = 3;
			s.setLineSymbol(color, level);
			Graphic graphic = new Graphic(g, s);
			mGraphicsOverlay.setData(graphic);
			
			mMapView.refresh();
	
			// Spans are widened by 10%: latitudes 31.20 and 31.30 give (0.10 × 1E6 × 1.1) =
			// 110000, and the centre is 31250000.
			final int latSpan = (int)((maxLatitude - minLatitude)*1E6*1.1);
			final int lonSpan = (int)((maxLongitude - minLongitude)*1E6*1.1);
			final int latCenter = (int)((maxLatitude + minLatitude)/2.0*1E6);
			final int lonCenter = (int)((maxLongitude + minLongitude)/2.0*1E6);
			
			// Centring and zooming run 500 ms after the overlays are refreshed.
			Handler h = new Handler();
			h.postDelayed(new Runnable(){
				@Override
				public void run(){
					mMapController.setCenter(new GeoPoint(latCenter, lonCenter));
					mMapController.zoomToSpan(latSpan, lonSpan);
				}
			}, 500);
		}
	}
	
	private void initTitleBar(){
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
			
			@Override
			public void OnLeftClick(View v) {
				MapActivity.this.finish();
			}
		});	
	}
	
	private void initMapView(){
		mMapView = (MapView) findViewById(R.id.map_map_view);
		mMapView.setBuiltInZoomControls(true);
		mMapView.setDoubleClickZooming(true);	
		
		Drawable marker = getResources().getDrawable(R.drawable.location);
		mGraphicsOverlay = new GraphicsOverlay(mMapView);
		mItemizedOverlay = new ItemizedOverlay<OverlayItem>(marker, mMapView);
		
		// The marker overlay is added after the line overlay, so markers sit above the line.
		mMapView.getOverlays().clear();
		mMapView.getOverlays().add(mGraphicsOverlay);
		mMapView.getOverlays().add(mItemizedOverlay);		
		
		mMapController = mMapView.getController();
		mMapController.setOverlookingGesturesEnabled(true);
		mMapController.setRotationGesturesEnabled(true);
		mMapController.setScrollGesturesEnabled(true);
		mMapController.setZoomGesturesEnabled(true);		
	}
	
	@Override
	protected void onResume() {
		// The MapView is resumed and paused alongside the activity, and destroyed before the
		// activity itself is destroyed.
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
