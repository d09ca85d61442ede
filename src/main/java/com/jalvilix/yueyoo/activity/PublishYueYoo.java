/*
 * Collects the fields of a new trip invitation through tap-to-edit dialogs, validates them,
 * submits them to the server and, when the reply parses to a nonzero number, posts to the enabled
 * social platforms and opens the detail screen. onCreate wires the views and listeners, and
 * onClick sends each view tap to its input or picker dialog. The publish button runs checkTxt,
 * builds mTravelData in a confirm dialog and passes this activity to NetHelper as the listener, so
 * OnResponse carries the flow on. The two share toggles keep their state in MApplication's shared
 * config under "qzone" and "sina", which share() reads after publishing. Authorization results
 * arrive through mActionListener and reach the UI through ShareHandler.
 */
package com.jalvilix.yueyoo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MTravelDate;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.DateUtils;
import com.jalvilix.yueyoo.widget.TitleBar;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class PublishYueYoo extends BaseActivity implements View.OnClickListener, NetHelper.OnResponseListener {

	private TitleBar titleBar;
	/**
	 * Values carried in Message.what from mActionListener to ShareHandler; only
	 * SHARE_RESULT_SUCCESS is acted on there.
	 */
	private static final int SHARE_RESULT_CANCEL = -2;
	private static final int SHARE_RESULT_ERROR = -1;
    private static final int SHARE_RESULT_SUCCESS = 0;

	private ImageView mIvSynchronizeToQzone;
	private ImageView mIvSynchronizeToSina;
	private ShareHandler mShareHandler;

    private TextView txtStartPlace;
	private TextView txtEndPlace;
	private TextView txtStartTime;
	private TextView txtDays;
	private TextView txtContent;
	private TextView txtPayWay;
	private TextView txtArriveWay;
	private TextView txtOthers;
	private TextView txtTitle;
	private TextView txtType;
	private TextView txtPice;
	private ProgressDialog mProgressDialog;
	private Button btn;
	/**
	 * Number parsed from the publish reply; the share texts and both detail-screen intents read it
	 * after OnResponse has set it.
	 */
	public Long result;
	/**
	 * Replaced by a fresh Calendar each time onCreateDialog runs, and used only to seed the date
	 * picker.
	 */
	Calendar c = null;
	/**
	 * Every entry either ends in the single character 天 or is one of the three month labels that
	 * the confirm step maps to day counts. The day parser drops the last character and parses the
	 * rest, so an entry that fits neither shape would fail there.
	 */
	private final String[] mArrDays = new String[] { "1天", "2天", "3天", "4天", "5天", "6天", "7天", "8天", "9天", "10天", "15天", "1个月", "3个月", "6个月" };
	private final String[] mArrPayWay = new String[] { "AA制", "男A女免", "男2女1", "组织者承担", "我买单", "你买单" };
	private final String[] mArrArriveWay = new String[] { "自驾", "各自到达", "集体到达", "我去接你", "你来接我" };
	private final String[] mArrType = new String[] { "约游世界杯", "世界杯-约土豪", "世界杯-约美女", "世界杯-约明星", "旅游", "自驾游", "骑行", "徒步", "爬山", "野营", "攀岩", "漂流", "潜水", "钓鱼", "聚餐", "桌游", "泡吧", "唱k","运动","烧烤","摄影","其他" };
	/**
	 * Forwards each authorization outcome to mShareHandler as a Message: action in arg1, platform
	 * id in arg2, outcome in what. Views are touched only from the handler, not from these
	 * callbacks.
	 */
	private PlatformActionListener mActionListener = new PlatformActionListener() {
		public void onCancel(Platform platform, int action) {
			Message msg = new Message();
			msg.arg1 = action;
			msg.arg2 = platform.getId();
			msg.what = SHARE_RESULT_CANCEL;
			mShareHandler.sendMessage(msg);
		}

		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			Message msg = new Message();
			msg.arg1 = action;
			msg.arg2 = platform.getId();
			msg.what = SHARE_RESULT_SUCCESS;
			mShareHandler.sendMessage(msg);
		}

		public void onError(Platform platform, int action, Throwable t) {
			Message msg = new Message();
			msg.arg1 = action;
			msg.arg2 = platform.getId();
			msg.what = SHARE_RESULT_ERROR;
			mShareHandler.sendMessage(msg);

		}
	};
	/**
	 * Filled from the "city" intent extra and used as the starting text of both the start place
	 * and the end place.
	 */
	private String mCityName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_yueyoo);

		Intent i = getIntent();
		if (i != null) {
			mCityName = i.getStringExtra("city");
		}

		// The order matters: initEvent attaches listeners to fields that findViewById assigns, and
		// initShareData marks icons that initShareView looks up.
		findViewById();
		initEvent();
		initShareView();
		initShareData();
	}

	/**
	 * A no-argument helper that shares its name with the framework lookup; the calls inside
	 * resolve to the framework findViewById(int).
	 */
	protected void findViewById() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
        txtStartPlace = (TextView) this.findViewById(R.id.txt_startPlace);
		txtStartPlace.setText(mCityName);
		txtEndPlace = (TextView) this.findViewById(R.id.txt_endplace);
		txtEndPlace.setText(mCityName);
		txtStartTime = (TextView) this.findViewById(R.id.txt_time);
		txtDays = (TextView) this.findViewById(R.id.txt_days);
		txtContent = (TextView) this.findViewById(R.id.txt_content);
		txtPayWay = (TextView) this.findViewById(R.id.txt_payway);
		txtArriveWay = (TextView) this.findViewById(R.id.txt_arriveway);
		txtOthers = (TextView) this.findViewById(R.id.txt_others);
		txtTitle = (TextView) this.findViewById(R.id.txt_title);
		txtType = (TextView) this.findViewById(R.id.txt_type);
		txtPice = (TextView) this.findViewById(R.id.txt_paymoney);
		btn = (Button) this.findViewById(R.id.btn);

	}

	protected void initEvent() {
		txtStartPlace.setOnClickListener(this);
		txtEndPlace.setOnClickListener(this);
		txtStartTime.setOnClickListener(this);
		txtDays.setOnClickListener(this);
		txtContent.setOnClickListener(this);
		txtPayWay.setOnClickListener(this);
		txtArriveWay.setOnClickListener(this);
		txtOthers.setOnClickListener(this);
		txtType.setOnClickListener(this);
		txtTitle.setOnClickListener(this);
		txtPice.setOnClickListener(this);
		btn.setOnClickListener(this);
		// The title bar's left button closes the screen with the close animation and no entry
		// animation.
		titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {

			@Override
			public void OnLeftClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_close, 0);
			}
		});
	}

	private void initShareView() {
		mIvSynchronizeToQzone = (ImageView) findViewById(R.id.iv_synchronize_to_qzone);
		mIvSynchronizeToQzone.setOnClickListener(this);

		mIvSynchronizeToSina = (ImageView) findViewById(R.id.iv_synchronize_to_sina);
		mIvSynchronizeToSina.setOnClickListener(this);
	}

	/**
	 * Creates the handler on the UI thread, before any authorization can be started. A toggle
	 * starts out selected only when its stored flag is "true" and the platform still reports a
	 * valid authorization. A stale "true" leaves the icon unselected, but the stored flag is not
	 * changed.
	 */
	private void initShareData() {
		mShareHandler = new ShareHandler(this);

		// 检测QQ的有效性
		boolean isShareToQZone = MApplication.getShardConfig("qzone").equals("true");
		if (isShareToQZone) {
			Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);
			if (qzone.isValid()) {
				mIvSynchronizeToQzone.setSelected(true);
			}
		}

		boolean isShareToSina = MApplication.getShardConfig("sina").equals("true");
		if (isShareToSina) {
			Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			if (sina.isValid()) {
				mIvSynchronizeToSina.setSelected(true);
			}
		}
	}

	/**
	 * Holds the activity only weakly, so a delayed share callback does not keep a finished screen
	 * alive. Messages that arrive after the activity has been collected are dropped.
	 */
	private static class ShareHandler extends Handler {
		WeakReference<PublishYueYoo> mActivityWeakReference;

		ShareHandler(PublishYueYoo activity) {
			mActivityWeakReference = new WeakReference<PublishYueYoo>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PublishYueYoo activity = mActivityWeakReference.get();
			if (activity == null) {
				return;
			}

			// Only messages with action code 1 and what SHARE_RESULT_SUCCESS have an effect.
			// Platform id 1 selects and stores the Qzone toggle and id 2 the Sina toggle; cancel
			// and error messages change nothing.
			if (msg.arg1 == 1) {
				switch (msg.what) {
				case SHARE_RESULT_SUCCESS:
					switch (msg.arg2) {
					case 1:
						// Qzone
						activity.mIvSynchronizeToQzone.setSelected(true);
						MApplication.setShardConfig("qzone", "true");
						break;
					case 2:
						// Sina
						activity.mIvSynchronizeToSina.setSelected(true);
						MApplication.setShardConfig("sina", "true");
						break;
					}
					break;
				}
			}
		}
	}

	/**
	 * Ignores the id and always builds a date picker that starts at the current date. On a pick it
	 * writes year/month/day without zero padding, adding 1 to the picker's zero-based month.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		c = Calendar.getInstance();
		dialog = new DatePickerDialog(PublishYueYoo.this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
				txtStartTime.setText(year + "/" + (month + 1) + "/" + dayOfMonth);
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

		return dialog;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_synchronize_to_sina: // 新浪微博
			// Tapping a selected toggle turns it off and stores "false". Otherwise an already
			// valid platform is switched on at once. If not, authorization starts, and the icon is
			// switched on later by ShareHandler only if that succeeds.
			if (mIvSynchronizeToSina.isSelected()) {
				mIvSynchronizeToSina.setSelected(false);
				MApplication.setShardConfig("sina", "false");
			} else {
				Platform sina = ShareSDK.getPlatform(PublishYueYoo.this, SinaWeibo.NAME);
				if (sina.isValid()) {
					mIvSynchronizeToSina.setSelected(true);
					MApplication.setShardConfig("sina", "true");
				} else {
					sina.setPlatformActionListener(mActionListener);
					sina.authorize();
				}
			}
			break;
		case R.id.iv_synchronize_to_qzone: // Qzone
			if (mIvSynchronizeToQzone.isSelected()) {
				mIvSynchronizeToQzone.setSelected(false);
				MApplication.setShardConfig("qzone", "false");
			} else {
				Platform qzone = ShareSDK.getPlatform(PublishYueYoo.this, QZone.NAME);
				if (qzone.isValid()) {
					mIvSynchronizeToQzone.setSelected(true);
					MApplication.setShardConfig("qzone", "true");
				} else {
					qzone.setPlatformActionListener(mActionListener);
					qzone.authorize();
				}
			}
			break;
		case R.id.btn:
			// Publishing is silently ignored while there is no logged-in user, because the record
			// needs that user's id.
			if (MApplication.getUser_2() == null) {
				return;
			}
			if (checkTxt()) {
				new AlertDialog.Builder(this).setTitle("确认").setMessage("确定吗？").setPositiveButton("是", new DialogInterface.OnClickListener() {

					@SuppressLint("SimpleDateFormat")
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						// The record is built only after the user confirms, from the view texts as
						// they are at that moment.
						mTravelData = new MTravelDate();

						mTravelData.setStartPlace(String.valueOf(txtStartPlace.getText()));
						mTravelData.setEndPlace(String.valueOf(txtEndPlace.getText()));

						// Time
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

						try {
							// The picker's slashes become dashes to match the yyyy-MM-dd pattern.
							// If parsing throws, the start time falls back to the current moment
							// rather than stopping the publish.
							String sd = String.valueOf(txtStartTime.getText()).replace("/", "-");
							Date date1 = sdf.parse(sd + " 23:59:59");
							mTravelData.setStartTime(date1);
						} catch (ParseException e) {
							mTravelData.setStartTime(new Date());
						}

						// Month labels become day counts first, then the last character is
						// dropped. For example "3个月" becomes "90天" and then 90, and "15天" becomes
						// 15. checkTxt has already made sure the field is not empty.
						String s = String.valueOf(txtDays.getText());
						if (s.equals("1个月")) {
							s = "30天";
						}
						if (s.equals("3个月")) {
							s = "90天";
						}
						if (s.equals("6个月")) {
							s = "180天";
						}
						int i = Integer.valueOf(s.substring(0, s.length() - 1));
						mTravelData.setDays(i);

						mTravelData.setContent(String.valueOf(txtContent.getText()));
						mTravelData.setPayWay(String.valueOf(txtPayWay.getText()));
						mTravelData.setArriveWay(String.valueOf(txtArriveWay.getText()));
						mTravelData.setMore(String.valueOf(txtOthers.getText()));
						mTravelData.setUserID(MApplication.getUser_2().getId());
						mTravelData.setTitle(String.valueOf(txtTitle.getText()));
						mTravelData.setType(String.valueOf(txtType.getText()));

						// The progress dialog can be cancelled by the user. The network reply is
						// still delivered to OnResponse, which dismisses it.
						mProgressDialog = ProgressDialog.show(PublishYueYoo.this, null, "发布中，请稍候");
						mProgressDialog.setCancelable(true);

						// An empty price is sent as "0"; any other price has already passed
						// isNumeric in checkTxt.
						NetHelper.updateUpdateYueYooV33(mTravelData, String.valueOf(txtPice.getText()).equals("") ? "0" : txtPice.getText().toString(), PublishYueYoo.this);
					}
				}).setNegativeButton("否", null).show();
			}
			break;

		case R.id.txt_title:
			final EditText ettitle = new EditText(PublishYueYoo.this);
			new AlertDialog.Builder(PublishYueYoo.this).setTitle("请输入标题").setIcon(android.R.drawable.ic_dialog_info).setView(ettitle)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Confirming an empty input keeps the previous title. The start place,
							// end place, content and price dialogs below follow the same rule.
							if (!String.valueOf(ettitle.getText()).equals("") && ettitle.getText() != null) {
								txtTitle.setText(ettitle.getText());
							}
						}
					}).setNegativeButton("取消", null).show();
			break;
		case R.id.txt_type:
			new AlertDialog.Builder(PublishYueYoo.this).setTitle("选择类别").setItems(mArrType, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					txtType.setText(mArrType[which]);

				}
			}).setNegativeButton("取消", null).show();
			break;
		case R.id.txt_startPlace:
			final EditText et = new EditText(PublishYueYoo.this);
			new AlertDialog.Builder(PublishYueYoo.this).setTitle("请输入出发地").setIcon(android.R.drawable.ic_dialog_info).setView(et)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							if (!String.valueOf(et.getText()).equals("") && et.getText() != null) {
								txtStartPlace.setText(et.getText());
							}
						}
					}).setNegativeButton("取消", null).show();
			break;
		case R.id.txt_endplace:
			final EditText etEnd = new EditText(PublishYueYoo.this);
			new AlertDialog.Builder(PublishYueYoo.this).setTitle("请输入目的地").setIcon(android.R.drawable.ic_dialog_info).setView(etEnd)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							if (!String.valueOf(etEnd.getText()).equals("") && etEnd.getText() != null) {
								txtEndPlace.setText(etEnd.getText());
							}
						}
					}).setNegativeButton("取消", null).show();
			break;
		case R.id.txt_time:
			// Opens the managed dialog built by onCreateDialog.
			showDialog(0);
			break;
		case R.id.txt_days:
			new AlertDialog.Builder(PublishYueYoo.this).setTitle("选择天数").setItems(mArrDays, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					txtDays.setText(mArrDays[which]);

				}
			}).setNegativeButton("取消", null).show();
			break;
		case R.id.txt_content:

			final EditText etContent = new EditText(PublishYueYoo.this);
			etContent.setHint("例如：一直想去长城，现在终于决定了，准备本周末出发去长城游玩，现在想找驴友一同前往，大家踊跃报名吧，我们一起去长城做好汉（也可以做女汉子，哈哈）。");
			etContent.setLines(5);
			etContent.setGravity(Gravity.NO_GRAVITY);
			// The content dialog starts with the current text, so the user edits it instead of
			// retyping it.
			etContent.setText(txtContent.getText());

			new AlertDialog.Builder(PublishYueYoo.this).setTitle("请输入约游内容").setIcon(android.R.drawable.ic_dialog_info).setView(etContent)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							if (!String.valueOf(etContent.getText()).equals("") && etContent.getText() != null) {
								txtContent.setText(etContent.getText());
							}
						}
					}).setNegativeButton("取消", null).show();
			break;
		case R.id.txt_payway:
			new AlertDialog.Builder(PublishYueYoo.this).setTitle("选择付款方式").setItems(mArrPayWay, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					txtPayWay.setText(mArrPayWay[which]);
				}
			}).setNegativeButton("取消", null).show();
			break;
		case R.id.txt_arriveway:
			new AlertDialog.Builder(PublishYueYoo.this).setTitle("选择到达方式").setItems(mArrArriveWay, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					txtArriveWay.setText(mArrArriveWay[which]);
				}
			}).setNegativeButton("取消", null).show();
			break;
		case R.id.txt_others:

			final EditText etothers = new EditText(PublishYueYoo.this);
			etothers.setHint("例如：上午9点在西直门集合出发。男女不限，人品好，易相处。");
			etothers.setLines(5);
			etothers.setGravity(Gravity.NO_GRAVITY);
			etothers.setText(txtOthers.getText());

			new AlertDialog.Builder(PublishYueYoo.this).setTitle("请输入其他要求").setIcon(android.R.drawable.ic_dialog_info).setView(etothers)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Unlike the other text dialogs, this one writes the input
							// unconditionally, so the optional "others" field can be cleared.
							txtOthers.setText(etothers.getText());

						}
					}).setNegativeButton("取消", null).show();
			break;
		case R.id.txt_paymoney:
			final EditText endprice = new EditText(PublishYueYoo.this);
			// The price dialog requests the numeric keyboard, but the text is still checked with
			// isNumeric before publishing.
			endprice.setInputType(InputType.TYPE_CLASS_NUMBER);
			new AlertDialog.Builder(PublishYueYoo.this).setTitle("请输入价格").setIcon(android.R.drawable.ic_dialog_info).setView(endprice)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							if (!String.valueOf(endprice.getText()).equals("") && endprice.getText() != null) {
								txtPice.setText(endprice.getText());
							}
						}
					}).setNegativeButton("取消", null).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Scans from the last character to the first and fails on the first character that is not a
	 * digit. An empty string has nothing to reject and returns true; Character.isDigit also
	 * accepts non-ASCII digits.
	 */
	public static boolean isNumeric(String str) {
		for (int i = str.length(); --i >= 0;) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns true only if the price is empty or all digits and every required field is non-empty.
	 * Checks run in this order: price, title, type, start place, end place, time, days, content,
	 * pay way, arrive way. Only the first failing one shows its toast. The "others" field is
	 * optional.
	 */
	private boolean checkTxt() {
		boolean b = false;

		if (txtPice.getText() != null && !String.valueOf(txtPice.getText()).equals("") && !isNumeric(txtPice.getText().toString())) {
			Toast.makeText(PublishYueYoo.this, "价格只能是数字", Toast.LENGTH_LONG).show();
		} else if (!String.valueOf(txtTitle.getText()).equals("") && txtTitle.getText() != null) {
			if (!String.valueOf(txtType.getText()).equals("") && txtType.getText() != null) {
				if (!String.valueOf(txtStartPlace.getText()).equals("") && txtStartPlace.getText() != null) {
					if (!String.valueOf(txtEndPlace.getText()).equals("") && txtEndPlace.getText() != null) {
						if (!String.valueOf(txtStartTime.getText()).equals("") && txtStartTime.getText() != null) {
							if (!String.valueOf(txtDays.getText()).equals("") && txtDays.getText() != null) {
								if (!String.valueOf(txtContent.getText()).equals("") && txtContent.getText() != null) {
									if (!String.valueOf(txtPayWay.getText()).equals("") && txtPayWay.getText() != null) {
										if (!String.valueOf(txtArriveWay.getText()).equals("") && txtArriveWay.getText() != null) {
											b = true;
										} else {
											Toast.makeText(PublishYueYoo.this, "请填写到达方式", Toast.LENGTH_LONG).show();
										}
									} else {
										Toast.makeText(PublishYueYoo.this, "请填写付款方式", Toast.LENGTH_LONG).show();
									}
								} else {
									Toast.makeText(PublishYueYoo.this, "请填写约游内容", Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(PublishYueYoo.this, "请填写天数", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(PublishYueYoo.this, "请填写约游时间", Toast.LENGTH_LONG).show();
						}

					} else {
						Toast.makeText(PublishYueYoo.this, "请填写目的地", Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText(PublishYueYoo.this, "请填写出发地", Toast.LENGTH_LONG).show();
				}

			} else {
				Toast.makeText(PublishYueYoo.this, "请选择类别", Toast.LENGTH_LONG).show();
			}

		} else {
			Toast.makeText(PublishYueYoo.this, "请填写标题", Toast.LENGTH_LONG).show();
		}

		return b;
	}

	/**
	 * Clears the form after a successful publish. mTravelData is left as it is, so share() and the
	 * success dialog can still read the published values.
	 */
	private void clearTxt() {
		txtTitle.setText("");
		txtPice.setText("");
		txtType.setText("");
		txtStartPlace.setText("");
		txtEndPlace.setText("");
		txtStartTime.setText("");
		txtDays.setText("");
		txtContent.setText("");
		txtPayWay.setText("");
		txtArriveWay.setText("");
		txtOthers.setText("");
	}

	/**
	 * Posts only to platforms whose stored flag is "true". Both texts are built from mTravelData
	 * and result, so this must run after OnResponse has set result.
	 */
	private void share() {
		// QQ空间
		boolean isShareToQZone = MApplication.getShardConfig("qzone").equals("true");
		if (isShareToQZone) {
			Platform qzone = ShareSDK.getPlatform(PublishYueYoo.this, QZone.NAME);
			QZone.ShareParams sp = new QZone.ShareParams();
			sp.site = "约游";
			sp.siteUrl = "http://wap.tripshare.example/";
			sp.title = mTravelData.getTitle();
			sp.titleUrl = "http://wap.tripshare.example/yueyoolist.aspx?yid=" + result;
			sp.text = "我刚在#约游#APP上发起了约游“" + mTravelData.getTitle() + "的#公共约游#”，各位小伙伴们都来 @约游 报名参加吧，我等你啊！"
					+ "时间：" + DateUtils.dateToString(mTravelData.getStartTime()) + " (目的地：" + mTravelData.getEndPlace() + ")，拒绝空降！"
					+ "详情查看http://wap.tripshare.example/yueyoolist.aspx?yid=" + result + " ";
			sp.imageUrl = "http://img.tripshare.example/img/shareallqq.jpg";
			qzone.share(sp);
		}

		// 新浪微博
		boolean isShareToSina = MApplication.getShardConfig("sina").equals("true");
		if (isShareToSina) {
			Platform sina = ShareSDK.getPlatform(PublishYueYoo.this, SinaWeibo.NAME);
			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			sp.text = "我刚在#约游#手机客户端上发起了“" + mTravelData.getTitle() + "”的#公共约游#，"
					+ "各位小伙伴们都来@约游-旅行网 报名参加吧，我等你啊！" + "时间：" + DateUtils.dateToString(mTravelData.getStartTime()) + " (目的地："
					+ mTravelData.getEndPlace() + ")，拒绝空降！" + "(详情查看 http://wap.tripshare.example/yueyoolist.aspx?yid=" + result + " )";
			sp.imageUrl = "http://img.tripshare.example/img/shareallsina.jpg";
			sina.share(sp);
		}
	}

	private MTravelDate mTravelData = null;

	@Override
	public void OnResponse(Object tag, Object response) {
		// mProgressDialog is always set in the confirm step before the request is sent, so it
		// exists when this runs. A null response leaves the screen unchanged, with no message.
		mProgressDialog.dismiss();
		if (response != null) {

			// A nonzero value counts as success and is used as the new entry's id in links and
			// intents. Zero shows the failure toast.
			result = Long.valueOf(response.toString());

			if (result != (long) 0) {
				// Clears the form and posts to the enabled platforms before the dialog offers the
				// detail screen, so both happen whichever button the user picks.
				clearTxt();

				share();

				new AlertDialog.Builder(PublishYueYoo.this).setTitle("约游提示").setMessage("发布成功，现在邀请好友一起来参加！")
						.setPositiveButton("是", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Intent intent = new Intent();
								// Both buttons open the detail page for the new id with backTag
								// 1. Only "yes" adds the invite flag and a prefilled invite
								// message.
								intent.putExtra("yid", result.longValue());
								intent.putExtra("isInvite", true);
								intent.putExtra("backTag", 1);
								intent.putExtra("msgInvite", "我刚在#约游#APP上发起了约游“" + mTravelData.getTitle()
										+ "的#公共约游#”，各位小伙伴们都来 @约游 报名参加吧，我等你啊！拒绝空降！详情查看：http://wap.tripshare.example/yueyoolist.aspx?yid="
										+ result);
								intent.setClass(PublishYueYoo.this, YueYooDetail.class);
								startActivity(intent);
								overridePendingTransition(R.anim.activity_open, 0);
							}
						}).setNegativeButton("否", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Intent intent = new Intent();
								intent.putExtra("yid", result.longValue());
								intent.putExtra("backTag", 1);
								intent.setClass(PublishYueYoo.this, YueYooDetail.class);
								startActivity(intent);
								overridePendingTransition(R.anim.activity_open, 0);
							}
						}).show();
			} else {
				Toast.makeText(PublishYueYoo.this, "发布失败", Toast.LENGTH_SHORT).show();
			}

		}
	}
}
