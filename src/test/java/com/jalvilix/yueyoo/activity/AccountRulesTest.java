/*
 * Checks that the recharge, recharge-record, exchange, withdrawal and gift screens refuse bad
 * input, each with its own toast. The user has 500 blue diamonds. The amounts cover empty, blank,
 * non-numeric, above the int range and larger than the blue diamonds. Exchange and withdrawal
 * share one amount field and one submit button, so the assertToast helper drives both. After the
 * refused exchanges and withdrawals, the stored row must show the same blue diamonds and vMoney as
 * before.
 */
package com.jalvilix.yueyoo.activity;

import static com.jalvilix.yueyoo.activity.ChatJobTest.clickRight;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvilix.yueyoo.BackendTestBase;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.db.MUser;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

/** 钱的几个界面拒绝空的、不对的和超过余额的数目 */
public class AccountRulesTest extends BackendTestBase {

	@Test
	public void moneyScreensRefuseEmptyBadAndShortAmounts() throws Exception {
		MUser me = loginAs("money_me", "阿游");
		// put returns the stored row itself, so the same object can be read again at the end to
		// see whether any refused request changed it.
		JSONObject row = backend.store().user(me.getId()).put("bluecount", 500);

		UserCharge charge = Robolectric.buildActivity(UserCharge.class).setup().get();
		((EditText) charge.findViewById(R.id.et_monery)).setText("abc");
		clickRight(charge);
		// The recharge screen does not reject "abc" itself: it opens the Alipay screen, which
		// finishes at once and shows the error toast.
		assertTrue(next(charge, RechargeAlipay.class).isFinishing());
		assertEquals("请填写正确的充值金额", ShadowToast.getTextOfLatestToast());

		ChargeList charges = Robolectric.buildActivity(ChargeList.class).setup().get();
		charges.findViewById(R.id.btn_search).performClick();
		// Searching before any date has been picked must stop with a toast instead of querying.
		assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());

		ExchangeHz exchange = Robolectric.buildActivity(ExchangeHz.class).setup().get();
		assertToast(exchange, "", "请填写要兑换的红钻数量");
		// 800 is more than the 500 blue diamonds put on the row above.
		assertToast(exchange, "800", "必须小于或等于当前月获得的蓝钻数");
		// 99999999999 is beyond the int maximum of 2147483647, and the screen answers it with the
		// same message it gives for an empty field.
		assertToast(exchange, "99999999999", "请填写要兑换的红钻数量");

		HashMap<String, Object> qq = new HashMap<String, Object>();
		qq.put("nickname", "阿游");
		// Puts a QZone account with a nickname in place so the withdraw screen can open. The
		// finally below removes it again so later tests start without one.
		ShareSDK.placeAccount(QZone.NAME, qq);
		try {
			UserSqtx withdraw = Robolectric.buildActivity(UserSqtx.class).setup().get();
			// A single space counts as an empty amount.
			assertToast(withdraw, " ", "请填写提现金额");
			assertToast(withdraw, "800", "蓝钻数还没有达到可以提现的标准");
			assertToast(withdraw, "99999999999", "请填写提现金额");
		} finally {
			ShareSDK.placeAccount(QZone.NAME, null);
		}
		assertEquals(500, row.getInt("bluecount"));
		// The stored vMoney is still the string "0", so no refused request reached the balance.
		assertEquals("0", row.getString("vMoney"));

		MUser her = new MUser();
		// The recipient's id is offset from the logged-in user so the gift is not addressed to
		// oneself.
		her.setId(me.getId() + 1000);
		SendGift gift = Robolectric.buildActivity(SendGift.class, new Intent().putExtra("user", her)).setup().get();
		gift.findViewById(R.id.send_gift_send).performClick();
		// Pressing send before any gift row is picked is refused first.
		assertEquals("请选择礼物", ShadowToast.getTextOfLatestToast());
		((ListView) gift.findViewById(R.id.send_gift_list)).performItemClick(null, 0, 1);
		((EditText) gift.findViewById(R.id.send_gift_count)).setText("");
		// With a gift picked (position 0, id 1) but the count cleared, the next check is the
		// quantity.
		gift.findViewById(R.id.send_gift_send).performClick();
		assertEquals("请填写赠送数量", ShadowToast.getTextOfLatestToast());
	}

	/** 在数目框填入amount，按提交，等提示 */
	private static void assertToast(Activity screen, String amount, String toast) throws Exception {
		((EditText) screen.findViewById(R.id.et_hz)).setText(amount);
		// Exchange and withdrawal both use et_hz and btn_cz_jl, so one helper serves both screens.
		// The toast is awaited through waitUntil rather than read at once because it need not
		// appear inside the click.
		screen.findViewById(R.id.btn_cz_jl).performClick();
		waitUntil(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}
}
