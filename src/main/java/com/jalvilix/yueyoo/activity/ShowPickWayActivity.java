/*
 * Lets the user choose a "way" string, by typing it or by tapping one of six preset cells, and
 * returns it to the caller. Tapping a grid cell copies the matching R.array.way entry into the
 * edit field. The right title button returns the field's text as the "way" extra with RESULT_OK.
 * The left button closes the screen without a result.
 */
package com.jalvilix.yueyoo.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.widget.TitleBar;

/**
 * 方式选择界面
 */
public class ShowPickWayActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private TitleBar mTitleBar;
	private EditText mWayEdit;
	private GridView mWaySelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_pick_way);
		// findViewId must run first, because setViewEvent and initView use the fields it sets.
		findViewId();
		setViewEvent();
		initView();
	}

	public void findViewId() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mWayEdit = (EditText) findViewById(R.id.show_pick_way_edit);
		mWaySelect = (GridView) findViewById(R.id.show_pick_way_select);
	}

	public void setViewEvent() {
		mTitleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {

			@Override
			public void OnLeftClick(View v) {
				finish();
			}
		});
		mTitleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {

			@Override
			public void OnRightClick(View v) {
				complete();
			}
		});
		mWaySelect.setOnItemClickListener(this);
	}

	public void initView() {
		String way = getIntent().getStringExtra("way");
		// A non-empty "way" extra from the caller pre-fills the field; otherwise the field stays
		// as laid out.
		if (way != null && way.length() > 0) {
			mWayEdit.setText(way);
		}
		WayAdapter adapter = new WayAdapter();
		mWaySelect.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the same string array the adapter displays, so the tapped label is
		// what lands in the field.
		mWayEdit.setText(getResources().getStringArray(R.array.way)[position]);
	}

	private void complete() {
		String way = mWayEdit.getText().toString();
		// An empty field leaves the activity open and sets no result.
		if (way == null || way.length() == 0) {
			return;
		}
		Intent data = new Intent();
		data.putExtra("way", way);
		setResult(RESULT_OK, data);
		finish();
	}

	private class WayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The grid always has six cells, and both getView and onItemClick index R.array.way by
			// position, so that array needs at least six entries.
			return 6;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView way;
			Resources res = getResources();
			// New cells are built in code: a row-wide container holding a fixed-size, centred
			// TextView. The TextView is kept as the view's tag so a recycled cell can reach it
			// without a lookup.
			if (convertView == null) {
				RelativeLayout container = new RelativeLayout(
						ShowPickWayActivity.this);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				container.setLayoutParams(lp);
				way = new TextView(ShowPickWayActivity.this);
				RelativeLayout.LayoutParams wayLp = new RelativeLayout.LayoutParams(res
						.getDimensionPixelSize(R.dimen.default_way_width), res
						.getDimensionPixelSize(R.dimen.default_way_height));
				wayLp.addRule(RelativeLayout.CENTER_IN_PARENT);
				way.setLayoutParams(wayLp);
				way.setGravity(Gravity.CENTER);
				// A newly built cell gets a background by its position. Positions 0 and 2 share
				// one colour, 1 and 3 share another, and 4 and 5 each have their own.
				if (position == 5) {
					way.setBackgroundColor(0xFF44A2E0);
				} else if (position == 4) {
					way.setBackgroundColor(0xFF35CE77);
				} else if (position == 3) {
					way.setBackgroundColor(0xFFEB9338);
				} else if (position == 2) {
					way.setBackgroundColor(0xFFEA5648);
				} else if (position == 1) {
					way.setBackgroundColor(0xFFEB9338);
				} else if (position == 0) {
					way.setBackgroundColor(0xFFEA5648);
				}
				container.addView(way);
				convertView = container;
				convertView.setTag(way);
			} else {
				way = (TextView) convertView.getTag();
			}
			// The label, text colour and 20sp size are applied on every call, recycled cells
			// included.
			way.setText(res.getStringArray(R.array.way)[position]);
			way.setTextColor(0xFFFFFFFF);
			way.setTextSize(20.0f);
			return convertView;
		}

	}
}
