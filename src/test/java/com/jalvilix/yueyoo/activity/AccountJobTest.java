/*
 * Drives the wallet screens end to end against the backend from BackendTestBase: a recharge
 * through the Alipay screen, the charge history, the coin, coupon and blue-diamond account pages,
 * an exchange, a withdrawal, and then paging of the charge history. Each step clicks a real view,
 * waits for the asynchronous answer, and then checks both the screen and the rows the backend
 * stored. The order of steps matters because later balances build on earlier ones.
 */
package com.jalvilix.yueyoo.activity;

import static com.jalvilix.yueyoo.activity.ChatJobTest.clickRight;
import static com.jalvilix.yueyoo.activity.ChatJobTest.row;
import static com.jalvilix.yueyoo.activity.ChatJobTest.text;
import static com.jalvilix.yueyoo.activity.ChatJobTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.jalvilix.yueyoo.BackendTestBase;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.db.MUser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

/** 任务26：账户和钱 */
public class AccountJobTest extends BackendTestBase {

	@Test
	public void rechargeThroughAlipayThenAccountPagesExchangeAndWithdraw() throws Exception {
		MUser me = loginAs("acct_me", "阿游");
		// row is the stored user object itself. Later assertions read vMoney and bluecount from
		// it, so they depend on the backend updating this same object. The 5000 blue diamonds are
		// the balance that the blue page, the exchange and the withdrawal all count from.
		JSONObject row = backend.store().user(me.getId()).put("bluecount", 5000);
		backend.store().add("coupons", new JSONObject().put("memberID", me.getId()).put("serialNO", "SN-1")
				.put("vMoney", 20).put("remainMoney", 20).put("status", 1).put("endTime", "2099-12-31 00:00:00"));
		backend.store().add("credits", new JSONObject().put("userID", me.getId()).put("name", "每日登录")
				.put("score", 5));

		// 充值：不填金额提示；支付宝未付款不充值，付款后充值
		UserCharge charge = Robolectric.buildActivity(UserCharge.class).setup().get();
		// Submitting with the amount field empty must only toast and must not open the payment
		// screen.
		clickRight(charge);
		assertEquals("请填写充值金额", ShadowToast.getTextOfLatestToast());
		((EditText) charge.findViewById(R.id.et_monery)).setText("50");
		clickRight(charge);
		RechargeAlipay pay = next(charge, RechargeAlipay.class);
		pay.findViewById(R.id.recharge_pay).performClick();
		// Payment starts out unpaid, so the first attempt must toast and leave no charges row for
		// this user.
		waitUntil("the unpaid answer", () -> "支付未完成，未充值".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(backend.store().findAll("charges", "userID", me.getId()).isEmpty());
		// Makes the AliPay call report the payment as done, so the second click goes through.
		AliPay.setPaidForTest(true);
		pay.findViewById(R.id.recharge_pay).performClick();
		waitUntil("the charge", pay::isFinishing);
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		// The 50 typed into the amount field lands in vMoney.
		assertEquals("50", row.getString("vMoney"));

		charge.findViewById(R.id.btn_cz_jl).performClick();
		// The history page opens from the recharge screen and shows the single charge just made,
		// formatted as ￥50.
		ChargeList charges = next(charge, ChargeList.class);
		ListView chargeRows = charges.findViewById(R.id.charge_listview);
		waitUntil("the charge history", () -> count(chargeRows) == 1);
		assertEquals("￥50", text(row(chargeRows, 0), R.id.txt_money));

		// 账户菜单：硬币、消费券、蓝钻
		charge.findViewById(R.id.account_menu_cion).performClick();
		UserAccountCoin coins = next(charge, UserAccountCoin.class);
		ListView coinRows = coins.findViewById(R.id.user_coin_listview);
		// The coin list shows the one seeded credits row by its name.
		waitUntil("the coins", () -> count(coinRows) == 1);
		assertEquals("每日登录", text(row(coinRows, 0), R.id.account_coin_title));
		coins.findViewById(R.id.account_menu_coupon).performClick();
		UserAccountCoupon coupons = next(coins, UserAccountCoupon.class);
		ListView couponRows = coupons.findViewById(R.id.user_coupon_listview);
		// The list and the total are both awaited. The total shows the seeded coupon's 20.
		waitUntil("the coupons", () -> count(couponRows) == 1
				&& "￥20".equals(((TextView) coupons.findViewById(R.id.user_account_txt_count)).getText().toString()));
		assertEquals("SN-1", text(row(couponRows, 0), R.id.user_account_coupon_name));
		row(couponRows, 0).findViewById(R.id.user_account_coupon_detail).performClick();
		// The detail button on a coupon row opens a dialog.
		waitUntil("the coupon detail", () -> ShadowAlertDialog.getLatestDialog() != null);
		coupons.findViewById(R.id.account_menu_blue).performClick();
		UserAccountBlue blue = next(coupons, UserAccountBlue.class);
		waitUntil("the blue diamonds",
				() -> "5000".equals(((TextView) blue.findViewById(R.id.txt_blue_count)).getText().toString()));

		// 蓝钻换约游币
		blue.findViewById(R.id.btn_hz_dh).performClick();
		ExchangeHz exchange = next(blue, ExchangeHz.class);
		((EditText) exchange.findViewById(R.id.et_hz)).setText("2000");
		exchange.findViewById(R.id.btn_cz_jl).performClick();
		waitUntil("the exchange", exchange::isFinishing);
		// Exchanging 2000 blue diamonds raises vMoney from 50 to 52, so 1000 diamonds make one
		// coin.
		assertEquals("52", row.getString("vMoney"));

		// 提现申请（已授权QQ空间），成功后分享
		HashMap<String, Object> qq = new HashMap<String, Object>();
		qq.put("nickname", "阿游");
		// Places a QZone account so the withdrawal can share. The finally block removes it even if
		// an assertion fails, so later tests start without it.
		ShareSDK.placeAccount(QZone.NAME, qq);
		try {
			blue.findViewById(R.id.btn_tx_jl).performClick();
			UserSqtx withdraw = next(blue, UserSqtx.class);
			((EditText) withdraw.findViewById(R.id.et_hz)).setText("1000");
			withdraw.findViewById(R.id.btn_cz_jl).performClick();
			waitUntil("the withdrawal", withdraw::isFinishing);
			assertEquals("申请成功！", ShadowToast.getTextOfLatestToast());
			// After success, the share text sent to QZone mentions the withdrawal.
			assertTrue(ShareSDK.getLastShareParams(QZone.NAME).text.contains("蓝钻提现"));
		} finally {
			ShareSDK.placeAccount(QZone.NAME, null);
		}
		// 5000 minus the 2000 exchanged and the 1000 withdrawn leaves 2000, and exactly one
		// withdrawals row exists.
		assertEquals(2000, row.getInt("bluecount"));
		assertEquals(1, backend.store().findAll("withdrawals", "userID", me.getId()).size());
	}

	@Test
	public void chargeHistoryLoadsTheNextPage() throws Exception {
		MUser me = loginAs("acct_pages", "翻页");
		// Charges are stamped with the current time, in the same yyyy-MM-dd HH:mm:ss text as the
		// other dated rows.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		// Eleven charges are one more than the first page of 10, so exactly one row must come from
		// the second page.
		for (int i = 0; i < 11; i++) {
			backend.store().add("charges", new JSONObject().put("userID", me.getId()).put("money", "1")
					.put("way", "支付宝").put("inputDate", now));
		}
		ChargeList charges = Robolectric.buildActivity(ChargeList.class).setup().get();
		ListView rows = charges.findViewById(R.id.charge_listview);
		waitUntil("the first page", () -> count(rows) == 10);
		// 点底部的“查看更多”
		rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).performClick();
		// The item clicked above is the last adapter item, the footer. After it, the list holds
		// all 11 charges.
		waitUntil("the second page", () -> count(rows) == 11);
	}
}
