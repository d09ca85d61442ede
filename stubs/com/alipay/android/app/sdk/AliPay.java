/** Stand-in for the Alipay SDK: a billing stand-in that always answers unpaid, unless a test has armed one paid answer. */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

/**
 * 支付宝支付。pay 总是回答未支付(6001)；只有测试调用 setPaidForTest(true) 后，下一次 pay 回答已支付(9000)
 */
public class AliPay {
	private static boolean sPaidForTest;

	public AliPay(Activity activity, Handler handler) {
	}

	/** 测试用：让下一次 pay 回答已支付(只生效一次) */
	public static synchronized void setPaidForTest(boolean paid) {
		sPaidForTest = paid;
	}

	private static synchronized boolean takePaid() {
		boolean paid = sPaidForTest;
		sPaidForTest = false;
		return paid;
	}

	/** 支付订单，返回 resultStatus={..};memo={..};result={..} */
	public String pay(String orderInfo) {
		// Unlike Alipay's SDK, no payment runs: 9000 comes once after setPaidForTest(true), else
		// 6001.
		if (takePaid()) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={未支付};result={}";
	}
}
