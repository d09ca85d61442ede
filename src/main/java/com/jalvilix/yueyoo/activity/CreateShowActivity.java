/*
 * Edits an existing travel show passed in the "show" extra, or creates a new one when there is
 * none. The title bar's right button runs complete(), which validates the three fields and copies
 * the current user and the field values into the show. It then sends the show with
 * requestUpdateShow behind a cancelable progress dialog. OnResponse acts only on the reply whose
 * tag matches mCreateTag. On success it stores the returned id, saves the show locally, shares it
 * to platforms enabled in config, and returns it as the result.
 */
package com.jalvilix.yueyoo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.DBHelper;
import com.jalvilix.yueyoo.db.MShow;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.widget.TitleBar;

import java.util.Date;

public class CreateShowActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, NetHelper.OnResponseListener {

	private TitleBar mTitleBar;
	private EditText mEtShowTitle;
	private EditText mEtShowWay;
	private EditText mEtShowDescription;
	private ImageView mIvShowLock;
	private TextView mTvShowLock;
	private ProgressDialog mProgressDialog;

	private MShow mShow;
	/**
	 * The tag of the pending request. It is set to null after a reply or a cancel, so a reply that
	 * arrives later fails the tag check in OnResponse.
	 */
	private Object mCreateTag;

	/**
	 * False when a show was passed in. It decides which success or failure message is shown.
	 */
	private boolean isCreate = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initView must run first, because initData writes the title into the title bar that
		// initView looks up.
		initView();
		initData();
	}

	private void initView() {
		setContentView(R.layout.activity_create_show);

		initTitleBar();
		initShowView();
		initEvent();
	}

	/** 初始化标题栏 */
	private void initTitleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {

			@Override
			public void OnLeftClick(View view) {
				CreateShowActivity.this.finish();
			}
		});
		mTitleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {

			@Override
			public void OnRightClick(View view) {
				complete();
			}
		});
	}

	private void initShowView() {
		mEtShowTitle = (EditText) findViewById(R.id.et_create_show_title);
		mEtShowWay = (EditText) findViewById(R.id.et_create_show_way);
		mEtShowDescription = (EditText) findViewById(R.id.et_create_show_description);
		mIvShowLock = (ImageView) findViewById(R.id.iv_create_show_lock);
		mIvShowLock.setOnClickListener(this);
		mTvShowLock = (TextView) findViewById(R.id.tv_create_show_lock);
	}

	private void initEvent() {
		mEtShowWay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { // 选择旅游方式
				new AlertDialog.Builder(CreateShowActivity.this).setTitle("选择类别").setItems(R.array.way,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The chosen index is used to pick the matching entry from
								// R.array.way.
								mEtShowWay.setText(getResources().getStringArray(R.array.way)[which]);
							}
						}).show();
			}
		});
	}

	/** 获取传递来的数据 */
	private void initData() {
		mShow = getIntent().<MShow> getParcelableExtra("show");
		if (mShow == null) {
			mShow = new MShow();
			// A missing extra means a new, empty show.
			mTitleBar.setText(getResources().getString(R.string.creat_show));
		} else {
			isCreate = false;
			mTitleBar.setText(getResources().getString(R.string.update_show));
		}
		initShowData();
	}

	/** 初始化界面显示 */
	private void initShowData() {
		mEtShowTitle.setText(mShow.getTitle());
		mEtShowWay.setText(mShow.getWay());
		mEtShowDescription.setText(mShow.getSummary());
		// Status 0 shows the lock selected with the private label; any other status shows the
		// public label.
		if (mShow.getStatus() == 0) {
			mIvShowLock.setSelected(true);
			mTvShowLock.setText(R.string.creat_show_private);
		} else {
			mIvShowLock.setSelected(false);
			mTvShowLock.setText(R.string.creat_show_public);
		}
	}

	/* 完成新建/更新 */
	private void complete() {
		if (isFillComplete()) {
			MUser user = MApplication.getUser_2();
			mShow.setUserID(user.getId());
			mShow.setNickName(user.getNickName());
			mShow.setUserPic(user.getUserPic());
			mShow.setTitle(mEtShowTitle.getText().toString().trim());
			mShow.setWay(mEtShowWay.getText().toString().trim());
			mShow.setSummary(mEtShowDescription.getText().toString().trim());
			// A selected lock stores status 0 (private), and an unselected lock stores 1.
			if (mIvShowLock.isSelected())
				mShow.setStatus(0);
			else
				mShow.setStatus(1);
			// The same request serves both create and update, and the show's id goes along as an
			// int. An id of 0 gets the publishing hint below.
			mCreateTag = NetHelper.requestUpdateShow(mShow, mShow.getId().intValue(), this);
			String hint;
			if (mShow.getId() == 0) {
				hint = "发布中，请稍候";
			} else {
				hint = "更新中，请稍候";
			}
			// Cancelling cancels the network request and drops the tag, so a late reply is
			// ignored.
			mProgressDialog = ProgressDialog.show(this, null, hint, true, true, new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					NetHelper.cancel(mCreateTag);
					mCreateTag = null;
				}
			});
		}
	}

	/** 判断填写是否完整 */
	private boolean isFillComplete() {
		boolean result;
		if (TextUtils.isEmpty(mEtShowTitle.getText().toString().trim())) {
			result = false;
			Toast.makeText(this, R.string.creat_show_empty_title, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mEtShowWay.getText().toString().trim())) {
			result = false;
			Toast.makeText(this, R.string.creat_show_empty_way, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mEtShowDescription.getText().toString().trim())) {
			result = false;
			Toast.makeText(this, R.string.creat_show_empty_description, Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_create_show_lock:
			if (!mIvShowLock.isSelected()) {
				mIvShowLock.setSelected(true);
				mTvShowLock.setText(R.string.creat_show_private);
			} else {
				mIvShowLock.setSelected(false);
				mTvShowLock.setText(R.string.creat_show_public);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mEtShowWay.setText(getResources().getStringArray(R.array.way)[position]);
	}

	@Override
	public void OnResponse(Object tag, Object response) {
		// The dialog is cleared so that a second reply will not dismiss it again.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		// Compares by identity with the tag returned in complete(). Replies to other or cancelled
		// requests fall through untouched.
		if (tag == mCreateTag) {
			if (response != null) {
				// The reply text is parsed as the show id. For example, "15" becomes id 15, which
				// the share links then use.
				mShow.setId(Long.valueOf(response.toString()));
				mShow.setUpdateTime(new Date());
				// The show is saved locally and shared before being put in the result intent for
				// the caller.
				DBHelper.saveShow(mShow);
				share();
				Intent data = new Intent();
				data.putExtra("show", mShow);
				setResult(Activity.RESULT_OK, data);
				if (isCreate) {
					Toast.makeText(this, R.string.request_create_show_success, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, R.string.request_update_show_success, Toast.LENGTH_SHORT).show();
				}
				this.finish();
			} else {
				if (isCreate) {
					Toast.makeText(this, R.string.request_create_show_failed, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, R.string.request_update_show_failed, Toast.LENGTH_SHORT).show();
				}
			}
			// The tag is cleared on both success and failure, so only one reply is handled per
			// request.
			mCreateTag = null;
		}
	}

	private void share() {
		// Each platform is checked separately: its config value must equal "true" for the share to
		// run.
		boolean isShareToQZone = MApplication.getShardConfig("qzone").equals("true");
		if (isShareToQZone) {
			Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);
			QZone.ShareParams sp = new QZone.ShareParams();
			sp.site = "约游";
			sp.siteUrl = "http://wap.travelshow.example/";
			sp.title = mShow.getTitle();
			sp.titleUrl = "http://wap.travelshow.example/trave.aspx?tid=" + mShow.getId();
			sp.text = "我刚刚在#约游#APP上发布了旅行秀《" + mShow.getTitle() + "》，给大家分享下我在旅行中的精彩见闻，大家都来"
					+ " @约游 多多捧场，感受一下我的精彩旅程吧！" + "感受地址：http://wap.travelshow.example/trave.aspx?tid=" + mShow.getId();
			qzone.share(sp);
		}

		boolean isShareToSina = MApplication.getShardConfig("sina").equals("true");
		if (isShareToSina) {
			Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			sp.text = "我刚刚在#约游#手机客户端上发布了《" + mShow.getTitle() + "》的旅行秀，给大家分享下我在旅行中的精彩见闻，大家"
					+ "都来多多捧场，感受一下我的精彩旅程吧！" + "感受地址：http://wap.travelshow.example/trave.aspx?tid=" + mShow.getId() + " @约游-梦游网";
			sina.share(sp);
		}
	}

	/**
	 * A grid adapter that draws each travel way as a centred, coloured tile labelled from
	 * R.array.way.
	 */
	private class WayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A fixed count of 24, so R.array.way needs at least 24 entries for getView to index
			// it.
			return 24;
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
			Resources res = getResources();
			TextView textView;
			if (convertView == null) {
				RelativeLayout container = new RelativeLayout(CreateShowActivity.this);
				AbsListView.LayoutParams containerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT);
				container.setLayoutParams(containerParams);
				textView = new TextView(CreateShowActivity.this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(res
						.getDimensionPixelSize(R.dimen.default_way_width), res.getDimensionPixelSize(R.dimen.default_way_height));
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				textView.setLayoutParams(params);
				textView.setGravity(Gravity.CENTER);
				// The color comes from position % 5; for example, position 7 gives 2. Remainders 1
				// and 3 share a color. It is set only when a new container is built, so a recycled
				// view keeps the color of the position it was built for.
				if (position % 5 == 0) {
					textView.setBackgroundColor(0xff44a2e0);
				} else if (position % 5 == 4) {
					textView.setBackgroundColor(0xff35ce77);
				} else if (position % 5 == 3) {
					textView.setBackgroundColor(0xffeb9338);
				} else if (position % 5 == 2) {
					textView.setBackgroundColor(0xffea5648);
				} else if (position % 5 == 1) {
					textView.setBackgroundColor(0xffeb9338);
				}
				container.addView(textView);
				convertView = container;
				// The tag holds the TextView, so a recycled container can be relabelled without a
				// lookup.
				convertView.setTag(textView);
			} else {
				textView = (TextView) convertView.getTag();
			}
			textView.setText(res.getStringArray(R.array.way)[position]);
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(20.0f);
			return convertView;
		}
	}
}
