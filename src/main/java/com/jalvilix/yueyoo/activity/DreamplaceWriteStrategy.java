/*
 * Lets the user score a place or company from one to five stars, pick a category, enter an average
 * spend and write a review, then posts it through NetHelper and can also share a notice to QZone
 * or Sina Weibo. The launch extras choose the mode: an addressName extra means a scenic place
 * identified by cityid; otherwise it is a company identified by uid. A uid still at 0 later
 * selects both the place request and the place share text. Tapping a share icon only prepares that
 * platform's parameters. The share itself goes out when send passes validation, and each platform
 * reports back through mActionListener to ShareHandler, which shows the toast.
 */
package com.jalvilix.yueyoo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.widget.TitleBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own listener for every tappable view and for the network reply to the post request.
 */
public class DreamplaceWriteStrategy extends BaseActivity implements
		View.OnClickListener, NetHelper.OnResponseListener {

	private ImageView imageWeibo;
	private ImageView imageQQ;
	private EditText contentTxt;
	private EditText tagTxt;
	private EditText avgMoneyTxt;

	private ImageView start1;
	private ImageView start2;
	private ImageView start3;
	private ImageView start4;
	private ImageView start5;

	private Button sendBtn;

	private TitleBar titleBar;

	/**
	 * Filled only in place mode; in company mode addressName stays null and cityId stays 0.
	 */
	String addressName;
	long cityId;

	/**
	 * Filled only in company mode and used only in the share texts.
	 */
	String compantName;

	/**
	 * Fetched from ShareSDK when a share icon is tapped and used on send to deliver the pending
	 * parameters.
	 */
	Platform qq;
	Platform wechat;
	Platform weibo;

	/**
	 * A non-null value means that platform's icon was tapped. The share goes out on the next
	 * successful send and is then cleared, so each tap causes at most one share.
	 */
	QZone.ShareParams qqsp;
	SinaWeibo.ShareParams weibosp;

	/**
	 * Category choices for the tag dialog; the chosen string is copied as-is into tagTxt and sent
	 * as the tag.
	 */
	private final String[] mArrType = { "温泉", "潜水", "徒步", "登山", "避开人潮", "全家出游",
			"老人出行", "情侣蜜月", "人文历史", "滑雪", "摄影", "三日游", "面朝大海", "冬日避寒",
			"运动", "自驾出游", "人文古镇", "一日游", "二日游", "艳遇", "如何到达", "价格", "门票攻略",
			"行程建议", "摄影美图", "背景指南", "游览时间", "特别提示", "清凉一夏", "地道美食", "其他" };

	/**
	 * A score of 0 means no star has been picked yet, and checkForm rejects it. A uid of 0 means
	 * place mode.
	 */
	int score = 0;
	long uid = 0;
	/**
	 * Result codes passed from the share callbacks to ShareHandler; a cancel has no case there, so
	 * it shows nothing.
	 */
	private static final int SHARE_RESULT_SUCCESS = 0;
	private static final int SHARE_RESULT_ERROR = -1;
	private static final int SHARE_RESULT_CANCEL = -2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dreamplace_write_strategy);
		findviewbyid();

		// The mode depends on whether addressName is present, not on whether cityid is present.
		Bundle bundle = getIntent().getExtras();
		if (bundle.getString("addressName") != null) {
			cityId = bundle.getLong("cityid");
			addressName = bundle.getString("addressName");
		} else {
			uid = bundle.getLong("uid");
			compantName = bundle.getString("companyname");
		}
		// Created on the main thread here, so its toasts run there no matter where the share
		// callbacks come from.
		mShareHandler = new ShareHandler(this);
	}

	public void findviewbyid() {
		start1 = (ImageView) findViewById(R.id.img_dreamplace_start1);
		start2 = (ImageView) findViewById(R.id.img_dreamplace_start2);
		start3 = (ImageView) findViewById(R.id.img_dreamplace_start3);
		start4 = (ImageView) findViewById(R.id.img_dreamplace_start4);
		start5 = (ImageView) findViewById(R.id.img_dreamplace_start5);
		// The order of imgList must match the star index passed to setImg, and the list must be
		// filled before any star can be tapped.
		imgList.add(start1);
		imgList.add(start2);
		imgList.add(start3);
		imgList.add(start4);
		imgList.add(start5);
		imageQQ = (ImageView) findViewById(R.id.iv_synchronize_to_qzone);
		imageQQ.setOnClickListener(this);
		imageWeibo = (ImageView) findViewById(R.id.iv_synchronize_to_sina);
		imageWeibo.setOnClickListener(this);
		avgMoneyTxt = (EditText) findViewById(R.id.dreamplace_avg_money);
		contentTxt = (EditText) findViewById(R.id.content);
		tagTxt = (EditText) findViewById(R.id.dreamplace_tag);
		// The field is not focusable, so a tap opens the category dialog instead of the keyboard;
		// its value can only come from mArrType.
		tagTxt.setOnClickListener(this);
		tagTxt.setFocusable(false);
		sendBtn = (Button) findViewById(R.id.send);

		start1.setOnClickListener(this);
		start2.setOnClickListener(this);
		start3.setOnClickListener(this);
		start4.setOnClickListener(this);
		start5.setOnClickListener(this);

		sendBtn.setOnClickListener(this);

		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {

			@Override
			public void OnLeftClick(View view) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_synchronize_to_sina:
			// Changes the icon to mark the platform as chosen; tapping again rebuilds the
			// parameters, and there is no way to deselect.
			imageWeibo.setImageResource(R.drawable.logo_sinaweibo);
			shareToWeibo();
			break;
		case R.id.iv_synchronize_to_qzone:
			imageQQ.setImageResource(R.drawable.logo_qq);
			shareToQQ();
			break;
		case R.id.img_dreamplace_start1:
			setImg(0);
			break;
		case R.id.img_dreamplace_start2:
			setImg(1);
			break;
		case R.id.img_dreamplace_start3:
			setImg(2);
			break;
		case R.id.img_dreamplace_start4:
			setImg(3);
			break;
		case R.id.img_dreamplace_start5:
			setImg(4);
			break;
		case R.id.dreamplace_tag:// 类型
			new AlertDialog.Builder(this)
					.setTitle("选择类别")
					.setItems(mArrType, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							tagTxt.setText(mArrType[which]);
						}
					}).setNegativeButton("取消", null).show();

			break;
		case R.id.send:
			// On failure checkForm has already shown its own warning dialog, so nothing is sent.
			if (!checkForm()) {
				break;
			}
			// 提交选择
			if (uid == 0) {
				NetHelper.requestInsertPioComment(MApplication.getUser_2()
						.getId(), cityId, score, tagTxt.getText().toString(),
						avgMoneyTxt.getText().toString(), contentTxt.getText()
								.toString(), this);
			} else {
				NetHelper.requestInsertPioCommentuser(MApplication.getUser_2()
						.getId(), uid, score, tagTxt.getText().toString(),
						avgMoneyTxt.getText().toString(), contentTxt.getText()
								.toString(), this);
			}

			// Pending shares are sent right after the post request is issued and do not wait for
			// OnResponse, so sharing does not depend on how the post turns out.
			if (qqsp != null) {
				qq.share(qqsp);
				qqsp = null;
			}

			if (weibosp != null) {
				weibo.share(weibosp);
				weibosp = null;
			}

		}
	}

	/**
	 * Checks run in order and stop at the first failure, each with its own dialog. For example,
	 * score 3 with an average of "12a" passes the first two checks and stops at the digits-only
	 * message.
	 */
	private boolean checkForm() {
		// 表单验证
		if (score == 0) {
			new AlertDialog.Builder(this).setTitle("警告").setMessage("评分不能是0颗星")
					.setPositiveButton("确定", null).show();
			return false;
		} else if ("".equals(avgMoneyTxt.getText().toString())) {
			new AlertDialog.Builder(this).setTitle("警告").setMessage("平均消费必须填写！")
					.setPositiveButton("确定", null).show();

			return false;
		} else if (!isNumeric(avgMoneyTxt.getText().toString())) {
			new AlertDialog.Builder(this).setTitle("警告").setMessage("平均消费只能填写数字！")
					.setPositiveButton("确定", null).show();

			return false;
		}

		else if ("".equals(contentTxt.getText().toString())) {
			new AlertDialog.Builder(this).setTitle("警告").setMessage("内容必须填写！")
					.setPositiveButton("确定", null).show();

			return false;
		}

		return true;
	}

	/**
	 * Scans from the last character toward the first and returns false at the first non-digit, or
	 * true once the index drops below 0. So "120" passes, while "-5" and "1.5" fail, and an empty
	 * string passes at once. Character.isDigit also accepts non-ASCII Unicode digits.
	 */
	public static boolean isNumeric(String str) {
		int i = str.length();

		do {
			if (--i < 0)
				return true;
		} while (Character.isDigit(str.charAt(i)));

		return false;
	}

	private ArrayList<ImageView> imgList = new ArrayList<ImageView>();

	/**
	 * Sets score to i + 1 and lights stars 0..i. For example, i = 2 gives score 3, with stars one
	 * to three lit and stars four and five dim.
	 */
	private void setImg(int i) {
		score = i + 1;
		for (int j = 0; j < imgList.size(); j++) {
			if (j <= i) {
				imgList.get(j).setImageResource(R.drawable.start1);
			} else {
				imgList.get(j).setImageResource(R.drawable.start0);
			}

		}
	}

	@Override
	public void OnResponse(Object tag, Object response) {
		// Any non-null reply other than "0" counts as success and closes the screen; a null reply
		// or "0" keeps the form open so the user can retry.
		if (response != null) {
			if (!"0".equals(response.toString())) {
				Toast.makeText(DreamplaceWriteStrategy.this, "发布成功",
						2).show();
				finish();
			} else {
				Toast.makeText(DreamplaceWriteStrategy.this, "发布失败",
						2).show();
			}
		} else {
			Toast.makeText(DreamplaceWriteStrategy.this, "发布失败",
					2).show();
		}
	}

	/**
	 * A uid of 0 selects the place name and a page link keyed by cityId; otherwise the company
	 * name and a link keyed by uid are used.
	 */
	private void shareToQQ() {
		qq = ShareSDK.getPlatform(this, QZone.NAME);
		qq.setPlatformActionListener(mActionListener);
		qqsp = new QZone.ShareParams();
		qqsp.title = "约攻略";
		if (uid == 0) {
			qqsp.text = "我刚刚在#乐行#手机APP上发布了景区《" + addressName
					+ "》的约攻略，给大家分享下我在此景区的精彩攻略，大家都来@乐行 查看，以备下次旅游之用哦！查看详情";
			qqsp.titleUrl = "http://wap.lexing.example/DreamPlace.aspx?id="
					+ cityId;
		} else {
			qqsp.text = "我刚刚在#乐行#手机APP上发布了景区《" + compantName
					+ "》的约攻略，给大家分享下我在此景区的精彩攻略，大家都来@乐行 查看，以备下次旅游之用哦！查看详情";
			qqsp.titleUrl = "http://wap.lexing.example/qy.aspx?uid=" + uid;
		}
	}

	/**
	 * Weibo parameters have no separate title link here, so the page link is written into the text
	 * itself.
	 */
	private void shareToWeibo() {
		weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		weibo.setPlatformActionListener(mActionListener);
		weibosp = new SinaWeibo.ShareParams();

		if (uid == 0) {
			weibosp.text = "我刚刚在#乐行#手机APP上发布了景区《" + addressName
					+ "》的约攻略，给大家分享下我在此景区的精彩攻略，大家都来@乐行 查看，以备下次旅游之用哦！感受地址：http://wap.lexing.example/DreamPlace.aspx?id="
					+ cityId;
		} else {
			weibosp.text = "我刚刚在#乐行#手机APP上发布了景区《" + compantName
					+ "》的约攻略，给大家分享下我在此景区的精彩攻略，大家都来多多 查看，以备下次旅游之用哦！感受地址：http://wap.lexing.example/qy.aspx?uid="
					+ uid + " @乐行-示例网";
		}
	}

	// 微信分享，未完成
	private void shareToWechat() {

	}

	/**
	 * 建立分享结果的监听器
	 */
	private PlatformActionListener mActionListener = new PlatformActionListener() {
		// Each callback only forwards a result code to mShareHandler, which handles the UI on the
		// thread that created it.
		@Override
		public void onCancel(Platform platform, int action) {

			Message msg = new Message();
			msg.what = SHARE_RESULT_CANCEL;
			mShareHandler.sendMessage(msg);
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> ret) {
			Message msg = new Message();
			msg.what = SHARE_RESULT_SUCCESS;
			mShareHandler.sendMessage(msg);
		}

		@Override
		public void onError(Platform platform, int errorCode, Throwable error) {
			Message msg = new Message();
			msg.what = SHARE_RESULT_ERROR;
			mShareHandler.sendMessage(msg);
		}
	};

	/**
	 * Assigned in onCreate before any share can start, because the share icons only respond after
	 * the layout is shown.
	 */
	private Handler mShareHandler;

	/**
	 * 分享消息控制器
	 */
	private static class ShareHandler extends Handler {
		/**
		 * A weak reference keeps a pending message from holding a finished activity; if the
		 * activity is gone, the message is dropped.
		 */
		WeakReference<DreamplaceWriteStrategy> mActivityWeakReference;

		ShareHandler(DreamplaceWriteStrategy activity) {
			mActivityWeakReference = new WeakReference<DreamplaceWriteStrategy>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			DreamplaceWriteStrategy activity = mActivityWeakReference.get();
			if (activity != null) {
				switch (msg.what) {

				case SHARE_RESULT_ERROR:
					Toast.makeText(activity, R.string.share_failed,
							Toast.LENGTH_SHORT).show();
					break;

				case SHARE_RESULT_SUCCESS:
					Toast.makeText(activity, R.string.share_success,
							Toast.LENGTH_SHORT).show();
					break;

				// Covers SHARE_RESULT_CANCEL, so a cancelled share stays silent.
				default:
					break;
				}
			}
		}
	}
}
