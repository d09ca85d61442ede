/*
 * Pays a positive amount through the Alipay SDK, then records the recharge on the server. The
 * "Money" extra is parsed once in onCreate. pay builds an order whose out_trade_no also serves as
 * the recharge serial, runs the blocking SDK call on a worker thread and posts the raw result to
 * mHandler. onPayResult extracts the status and calls NetHelper.requsetCharge only for the success
 * code; the server's reply arrives in OnResponse.
 */
package com.jalvilix.yueyoo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.widget.TitleBar;

import java.math.BigDecimal;

/**
 * 支付宝充值：金额为 UserCharge 传来的 "Money"；支付宝返回已支付(9000)后才向服务器充值
 */
public class RechargeAlipay extends BaseActivity implements NetHelper.OnResponseListener {

	/**
	 * Message code used to route the SDK's result through mHandler.
	 */
	private static final int RQF_PAY = 1;
	/** 支付成功的状态码 */
	private static final String PAY_SUCCESS = "9000";

	private TitleBar mTitleBar;
	private TextView mMoneyTxt;
	private Button mPayBtn;

	private BigDecimal mMoney;
	/** 订单号，充值时作为流水号 */
	private String mSwiftNo;
	private Object mChargeTag;

	/** 在主线程处理支付结果 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == RQF_PAY) {
				onPayResult((String) msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_alipay);

		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mMoneyTxt = (TextView) findViewById(R.id.recharge_money);
		mPayBtn = (Button) findViewById(R.id.recharge_pay);

		mTitleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
			@Override
			public void OnLeftClick(View v) {
				finish();
			}
		});

		// 金额必须是大于0的数字
		mMoney = parseMoney(getIntent().getStringExtra("Money"));
		if (mMoney == null) {
			Toast.makeText(this, "请填写正确的充值金额", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		mMoneyTxt.setText("充值金额：￥" + mMoney.toPlainString());

		mPayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
	}

	/**
	 * Returns null for missing, non-numeric, zero or negative text. "12.50" becomes 12.50 and is
	 * later shown and sent with toPlainString, which never uses exponent notation.
	 */
	private static BigDecimal parseMoney(String text) {
		if (text == null) {
			return null;
		}
		try {
			BigDecimal money = new BigDecimal(text.trim());
			if (money.signum() <= 0) {
				return null;
			}
			return money;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** 生成订单并在后台线程调用支付宝 */
	private void pay() {
		final long uid = MApplication.getUser_2().getId();
		if (uid == 0) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		// Disabled so a second order can't start; it is re-enabled only when the payment does not
		// complete.
		mPayBtn.setEnabled(false);
		// For example, uid 42 gives "42_" followed by the current time in milliseconds.
		mSwiftNo = uid + "_" + System.currentTimeMillis();
		final String orderInfo = "out_trade_no=\"" + mSwiftNo + "\"&subject=\"约游充值\"&body=\"约游账户充值\"&total_fee=\""
				+ mMoney.toPlainString() + "\"";
		new Thread() {
			@Override
			public void run() {
				AliPay alipay = new AliPay(RechargeAlipay.this, mHandler);
				String result = alipay.pay(orderInfo);
				Message msg = mHandler.obtainMessage(RQF_PAY, result);
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/** 支付结果：只有已支付才充值 */
	private void onPayResult(String result) {
		if (PAY_SUCCESS.equals(getResultStatus(result))) {
			mChargeTag = NetHelper.requsetCharge(MApplication.getUser_2().getId(), mMoney, mSwiftNo, this);
			if (mChargeTag == null) {
				// 已支付但没有网络，提交不了充值
				Toast.makeText(this, "支付成功，充值未提交，请联系客服", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "支付未完成，未充值", Toast.LENGTH_SHORT).show();
			mPayBtn.setEnabled(true);
		}
	}

	/** 取出 resultStatus={..} 中的状态码 */
	private static String getResultStatus(String result) {
		// For a result such as resultStatus={9000};memo={} this returns "9000". A missing key or
		// closing brace gives null, which counts as not paid.
		if (result == null) {
			return null;
		}
		String key = "resultStatus={";
		int start = result.indexOf(key);
		if (start < 0) {
			return null;
		}
		start += key.length();
		int end = result.indexOf("}", start);
		if (end < 0) {
			return null;
		}
		return result.substring(start, end);
	}

	@Override
	public void OnResponse(Object tag, Object response) {
		if (tag == mChargeTag) {
			mChargeTag = null;
			// 返回 1 表示充值成功
			if (response != null && response.toString().equals("1")) {
				Toast.makeText(this, "充值成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(this, "支付成功，充值失败，请联系客服", Toast.LENGTH_LONG).show();
			}
		}
	}
}
