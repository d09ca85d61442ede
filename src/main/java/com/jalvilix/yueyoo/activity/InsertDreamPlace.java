/*
 * Lets the user add a dream travel place (a name, whether it was visited, and coordinates), then
 * posts it to the server. Tapping either coordinate field geocodes the city and place text through
 * the map search. The search's address callback writes longitude and latitude back into those
 * fields. The add button checks that a name and a longitude are present, sends the request through
 * NetHelper and keeps the returned handle in mResult. OnResponse then accepts only the reply whose
 * source matches that handle, reports success or failure, and clears the handle.
 */
package com.jalvilix.yueyoo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.widget.TitleBar;

public class InsertDreamPlace extends BaseActivity implements
		NetHelper.OnResponseListener {
	/**
	 * The place name is both sent to the server and used as the address in geocoding.
	 */
	protected EditText et;

	private Button bt_add;

	/**
	 * Shows the longitude from geocoding; tapping it starts a geocode.
	 */
	private TextView mJDTxt;

	/**
	 * Shows the latitude from geocoding; tapping it also starts a geocode.
	 */
	private TextView mWDTxt;

	private TextView txtArriveWay;

	private EditText mCityTxt;

	/**
	 * The two choices offered for the visited field; only the first maps to isgo 1 when
	 * submitting.
	 */
	private final String[] isgoarr = new String[] { "去过", "没有去过" };

	/**
	 * Handle returned by the insert request, compared with the source in OnResponse so that only
	 * that reply is handled.
	 */
	protected Object mResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insert_dreamplace);
		et = (EditText) findViewById(R.id.et_dreamplace);
		mJDTxt = (TextView) findViewById(R.id.txt_jd);
		mWDTxt = (TextView) findViewById(R.id.txt_wd);
		mCityTxt = (EditText) findViewById(R.id.txt_city);
		txtArriveWay = (TextView) findViewById(R.id.txt_arriveway);
		bt_add = (Button) findViewById(R.id.bt_add);

		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
			@Override
			public void OnLeftClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_close, 0);
			}
		});
		txtArriveWay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Choosing an item copies its exact text into the field, so the submit check
				// compares against the same string.
				new AlertDialog.Builder(InsertDreamPlace.this)
						.setTitle("请选择")
						.setItems(isgoarr,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										txtArriveWay.setText(isgoarr[which]);
									}
								}).setNegativeButton("取消", null).show();
			}
		});
		bt_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (et.getText() != null
						&& !String.valueOf(et.getText()).equals("")) {
					int isgo = 0;
					// Any text other than the first option, including a field the user never set,
					// yields 0.
					if ("去过".equals(String.valueOf(txtArriveWay.getText()))) {
						isgo = 1;
					} else {
						isgo = 0;
					}
					// Only longitude is checked; latitude is filled by the same geocode callback,
					// so both normally arrive together.
					if (mJDTxt.getText() != null
							&& !String.valueOf(mJDTxt.getText()).equals("")) {
						// Keeps the handle so that OnResponse can tell this request's reply apart.
						mResult = NetHelper
								.requestInsertDreamPlaceNew(MApplication
										.getUser_2().getId(), et.getText()
										.toString(), 0, "", 0, "", isgo, mJDTxt
										.getText().toString(), mWDTxt.getText()
										.toString(), InsertDreamPlace.this);
					} else {
						Toast.makeText(InsertDreamPlace.this, "请获取经纬度",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(InsertDreamPlace.this, "请输入梦想旅游地",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		// The search is initialised with the application's map manager here, before either
		// coordinate field can call geocode.
		mSearch = new MKSearch();
		mSearch.init(MApplication.getMapManager(), new MKSearchListener() {

			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {

			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// A non-zero error shows its number and leaves the coordinate fields unchanged.
				if (error != 0) {
					String str = String.format("错误号：%d", error);
					Toast.makeText(InsertDreamPlace.this, str,
							Toast.LENGTH_LONG).show();
				} else if (res.type == 0) {
					// 地理编码：通过地址检索坐标点
					mJDTxt.setText(res.geoPt.getLongitudeE6() / 1e6 + "");
					// The E6 values are millionths of a degree, so for example 39915000 divided by
					// 1e6 gives 39.915; longitude above is converted the same way.
					mWDTxt.setText(res.geoPt.getLatitudeE6() / 1e6 + "");
				}
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,
					int arg1) {

			}

			@Override
			public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {

			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult arg0,
					int arg1) {

			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
					int arg1) {

			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
					int arg2) {

			}
		});

		mJDTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCityTxt.getText() == null
						|| mCityTxt.getText().toString().equals("")) {
					Toast.makeText(InsertDreamPlace.this, "请填写省/市",
							Toast.LENGTH_LONG).show();
				}
				if (et.getText() == null || et.getText().toString().equals("")) {
					Toast.makeText(InsertDreamPlace.this, "梦想旅行地",
							Toast.LENGTH_LONG).show();
				}
				// Geocodes with the city as the region and the place name as the address; the
				// result arrives in onGetAddrResult.
				mSearch.geocode(mCityTxt.getText().toString(), et.getText()
						.toString());
			}
		});
		// 经纬度
		mWDTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCityTxt.getText() == null
						|| mCityTxt.getText().toString().equals("")) {
					Toast.makeText(InsertDreamPlace.this, "请填写省/市",
							Toast.LENGTH_LONG).show();
				}
				if (et.getText() == null || et.getText().toString().equals("")) {
					Toast.makeText(InsertDreamPlace.this, "梦想旅行地",
							Toast.LENGTH_LONG).show();
				}
				// Same geocode as the longitude field, so tapping either field fills both.
				mSearch.geocode(mCityTxt.getText().toString(), et.getText()
						.toString());
			}
		});
	}

	/**
	 * Created in onCreate and used by both coordinate click handlers.
	 */
	MKSearch mSearch = null;

	@Override
	public void OnResponse(Object src, Object data) {
		// Replies from other requests, and any reply after mResult was cleared, are ignored.
		if (data != null && src == mResult) {
			if (data != null) {
				String result = (String) data;
				// The server reply is read as a number, and any value above zero counts as
				// success. A non-numeric reply counts as failure.
				int resultNum;
				try {
					resultNum = Integer.valueOf(result);
				} catch (NumberFormatException e) {
					resultNum = 0;
				}
				// For example "12" counts as success, while "0", "-1" or "abc" count as failure.
				if (resultNum > 0) {
					// The shared flag is raised before the dialog, so it is set even if the user
					// leaves without tapping the button.
					MApplication.IsNeedRefeshMyPlace = true;
					new AlertDialog.Builder(this).setTitle("添加成功！")
							.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// The screen closes only after the user confirms the
											// success dialog.
											finish();
											overridePendingTransition(
													R.anim.activity_close, 0);
										}
									}).show();
				} else {
					new AlertDialog.Builder(this).setTitle("添加失败！")
							.setNegativeButton("确定", null).show();
				}
			}
			// Clearing the handle makes any later reply from the same source be ignored.
			mResult = null;
		}

	}
}
