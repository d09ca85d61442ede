/*
 * Shows the signed-in user's balance and a paged list of account history rows for one month,
 * fetched through NetHelper.requestChargeHistory. The month starts as the current one, and the
 * date dialog plus the search button can replace it and reload. Each request's returned tag is
 * kept in m_Refresh or m_LoadMore. OnResponse compares the incoming tag against those fields to
 * decide whether to replace the list or append to it. Pull-to-refresh, load-more, onResume and the
 * search button all lead into that path, and onPause cancels both pending requests.
 */
package com.jalvilix.yueyoo.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.DateUtils;
import com.jalvilix.yueyoo.widget.TitleBar;
import com.jalvilix.yueyoo.widget.XListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/***
 * 用户账户 流水 查询
 * 
 */
public class ChargeList extends BaseActivity implements XListView.IXListViewListener,
		NetHelper.OnResponseListener, AbsListView.OnScrollListener {
	private XListView mXListView;
	private ChargeAdapter mAdapter;
	private TitleBar mtitleBar;

	private Button btnsearch;
	private TextView choosetime;
	private TextView mCoinCount;

	/**
	 * The page number of the last page loaded. Refresh always asks for page 0, which the server
	 * answers with page 1, and each load-more asks for the next page and adds one once its rows
	 * arrive.
	 */
	private int pageindex = 1;
	// 请求监听标示
	private Object m_Refresh;
	private Object m_LoadMore;

	/* 请求识别码 */
	private static final int DATE_DIALOG_ID = 0;
	/**
	 * Read only by onCreateDialog, which uses it to open the picker on today's date.
	 */
	Calendar c = null;
	/**
	 * The month being listed. month is zero-based like Calendar, so every request sends month + 1.
	 */
	int year;
	int month;

	// 数据集合
	private ArrayList<MUser> mUserList = new ArrayList<MUser>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_account_recharge_detail);
		// Seeds the query month with the current year and month, so the first automatic refresh
		// lists this month.
		Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);

		// Must run before initView, which attaches listeners to the views looked up here.
		findViewById();
		initView();
	}

	private void findViewById() {
		mtitleBar = (TitleBar) findViewById(R.id.title_bar);

		choosetime = (TextView) findViewById(R.id.tv_zhanghu);
		mCoinCount = (TextView)findViewById(R.id.txt_coin_count);

		btnsearch = (Button) findViewById(R.id.btn_search);

		mXListView = (XListView) findViewById(R.id.charge_listview);
		mAdapter = new ChargeAdapter(this);
		mXListView.setAdapter(mAdapter);
		mXListView.setXListViewListener(this);
	}

	private void initView() {
		
		// The balance is read once at creation and is not updated by later responses.
		mCoinCount.setText("￥"+MApplication.getUser_2().getVMoney());
		
		mtitleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {

			@Override
			public void OnLeftClick(View view) {
				finish();
			}
		});


		choosetime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		btnsearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Searches only when the label holds a picked date rather than empty text or the
				// initial prompt.
				if (!String.valueOf(choosetime.getText().toString()).equals("")
						&& choosetime.getText() != null
						&& !(choosetime.getText().toString().equals("点击选择时间"))) {

					// The label has the form year/month/day with a 1-based month. For a month of
					// "3", the field becomes 2, and later refreshes and load-mores send 3 again.
					String[] strlist = choosetime.getText().toString()
							.split("/");
					year = Integer.parseInt(strlist[0]);
					month = Integer.parseInt(strlist[1]) - 1;

					// Stored as m_Refresh, so the response takes the refresh branch: the list is
					// replaced and pageindex is reset.
					m_Refresh = NetHelper.requestChargeHistory(
							MApplication.getUser_2().getId(), 0,
							Integer.parseInt(strlist[0]),
							Integer.parseInt(strlist[1]), 0, ChargeList.this);

				} else {
					Toast.makeText(ChargeList.this, "请选择日期", Toast.LENGTH_LONG)
							.show();
				}
			}
		});

	}

	/**
	 * 时间选择
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// 日期dialog
		c = Calendar.getInstance();
		// As an Activity-managed dialog, this is built once for DATE_DIALOG_ID and reused by later
		// showDialog calls.
		Dialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker dp, int year,
							int month, int dayOfMonth) {
						// DatePicker months are zero-based, so 1 is added to show the calendar
						// month that the search handler parses back.
						choosetime.setText(year + "/" + (month + 1) + "/"
								+ dayOfMonth);
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));

		return dialog;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// An empty list means nothing has loaded yet. Otherwise the rows are only redrawn.
		if (mUserList.size() == 0) {
			onRefresh();
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the tags after cancelling means a late response matches neither branch in
		// OnResponse and is dropped.
		NetHelper.cancel(m_Refresh);
		m_Refresh = null;

		NetHelper.cancel(m_LoadMore);
		m_LoadMore = null;
	}

	/**
	 * NetHelper接口
	 * 
	 * @param tag
	 * @param response
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void OnResponse(Object tag, Object response) {
		// A null list means the request failed, and only the pull animation is stopped.
		ArrayList<MUser> list = (ArrayList<MUser>) response;

		// Tags are compared by identity, so a response whose tag was cleared or replaced is
		// ignored.
		if (tag == m_Refresh) {
			if (list != null) {
				pageindex = 1;
				mUserList.clear();
				if (list.size() > 0) {
					mUserList.addAll(list);
				}

				// A page under 10 rows is taken as the last one. For example, 7 rows turn
				// pull-to-load off, while 10 rows keep it on.
				if (list.size() < 10)
					mXListView.setPullLoadEnable(false);
				else
					mXListView.setPullLoadEnable(true);

				setRefreshCompleted(true);

			} else {
				setRefreshCompleted(false);
			}

			m_Refresh = null;

		} else if (tag == m_LoadMore) {
			if (list != null) {
				// Advanced only on success, so a failed load-more retries the same page number.
				pageindex++;
				if (list.size() > 0) {
					mUserList.addAll(list);
				}

				if (list.size() < 10)
					mXListView.setPullLoadEnable(false);
				else
					mXListView.setPullLoadEnable(true);

				setLoadMoreCompleted(true);

			} else {
				setLoadMoreCompleted(false);
			}

			m_LoadMore = null;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onRefresh() {
		// Always asks for the first page, with 0 in place of the last row's count that load-more
		// sends.
		m_Refresh = NetHelper.requestChargeHistory(MApplication.getUser_2()
				.getId(), 0, year, month + 1, 0, this);
	}

	@Override
	public void onLoadMore() {
		// Reads the last loaded row, so this relies on mUserList holding at least one row. The
		// fifth argument is that row's getIncludeCount value.
		int size = mUserList.size();
		m_LoadMore = NetHelper.requestChargeHistory(MApplication.getUser_2()
				.getId(), pageindex + 1, year, month + 1, mUserList.get(size - 1)
				.getIncludeCount(), this);
	}

	/**
	 * Stops the pull animation and stamps the refresh time either way. Rows are redrawn only on
	 * success.
	 */
	protected void setRefreshCompleted(boolean success) {
		mXListView.stopRefresh();
		mXListView.setRefreshTime(DateUtils.dateToString(new Date()));
		if (success)
			mAdapter.notifyDataSetChanged();
	}

	protected void setLoadMoreCompleted(boolean success) {
		mXListView.stopLoadMore();

		if (success)
			mAdapter.notifyDataSetChanged();
	}

	/**
	 * 适配器
	 * 
	 */
	class ChargeAdapter extends BaseAdapter {

		private class ViewHolder {

			public TextView inputtime;
			public TextView txtway;
			public TextView txtmoney;

		}

		private LayoutInflater mInflater;

		public ChargeAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mUserList.size();
		}

		@Override
		public Object getItem(int position) {
			return mUserList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_charge_list, null);
				holder = new ViewHolder();
				holder.inputtime = (TextView) convertView
						.findViewById(R.id.txt_time);
				holder.txtway = (TextView) convertView
						.findViewById(R.id.txt_way);
				holder.txtmoney = (TextView) convertView
						.findViewById(R.id.txt_money);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Each row fills its three views from the getters getBirthDay, getLastIP and getAnswer
			// as they stand, with ￥ before the last one.
			final MUser user = mUserList.get(position);
			holder.inputtime.setText(user.getBirthDay());
			holder.txtway.setText(user.getLastIP());
			holder.txtmoney.setText("￥" + user.getAnswer());

			return convertView;
		}

	}

}
