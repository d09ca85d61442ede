package com.jalvilix.yueyoo.activity;

import static com.jalvilix.yueyoo.activity.ChatJobTest.row;
import static com.jalvilix.yueyoo.activity.ChatJobTest.text;
import static com.jalvilix.yueyoo.activity.ChatJobTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvilix.yueyoo.BackendTestBase;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 任务24：礼物 */
public class GiftJobTest extends BackendTestBase {

	@Test
	public void giftsSentReceivedReturnedDetailedDeletedAndSpent() throws Exception {
		MUser me = loginAs("gift_me", "阿游");
		backend.store().user(me.getId()).put("vMoney", "10");
		MUser her = loginAs("gift_her", "小雪");
		backend.store().user(her.getId()).put("vMoney", "5");

		// 她给我送礼：蓝色妖姬10元，余额不够；两朵红玫瑰4元
		MUser to = new MUser();
		to.setId(me.getId());
		to.setUserName("阿游");
		SendGift send = Robolectric.buildActivity(SendGift.class, new Intent().putExtra("user", to)
				.putExtra("tid", 0).putExtra("reftype", "0")).setup().get();
		((ListView) send.findViewById(R.id.send_gift_list)).performItemClick(null, 1, 2);
		send.findViewById(R.id.send_gift_send).performClick();
		waitUntil("the refusal", () -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		((ListView) send.findViewById(R.id.send_gift_list)).performItemClick(null, 0, 1);
		((EditText) send.findViewById(R.id.send_gift_count)).setText("2");
		send.findViewById(R.id.send_gift_send).performClick();
		waitUntil("the gift", send::isFinishing);
		assertEquals("1", backend.store().user(her.getId()).getString("vMoney"));
		assertEquals(2, backend.store().user(me.getId()).getInt("red"));

		// 我的礼物：收到的一行，回赠一盆仙人掌
		MApplication.setUser(me);
		Activity gifts = Robolectric.buildActivity(ActivityContainer.class,
				new Intent().putExtra("type", MainActivity.GIFT_FRAGMENT)).setup().get();
		// The gift screen opens on received gifts and loads them in the background, hence the
		// wait.
		waitUntil("the received gift", () -> count((ListView) gifts.findViewById(R.id.show_listview)) == 1);
		View received = row((ListView) gifts.findViewById(R.id.show_listview), 0);
		assertEquals("小雪", text(received, R.id.username));
		assertEquals("2朵", text(received, R.id.gif_count));
		// A received row's button reads "回赠" and opens a send screen aimed at the giver.
		assertEquals("回赠", text(received, R.id.btsx));
		received.findViewById(R.id.btsx).performClick();
		SendGift back = next(gifts, SendGift.class);
		((ListView) back.findViewById(R.id.send_gift_list)).performItemClick(null, 2, 3);
		back.findViewById(R.id.send_gift_send).performClick();
		waitUntil("the returned gift", back::isFinishing);

		gifts.findViewById(R.id.attion_fragment_fans).performClick();
		waitUntil("the sent gift", () -> count((ListView) gifts.findViewById(R.id.show_listview)) == 1);
		View sent = row((ListView) gifts.findViewById(R.id.show_listview), 0);
		assertEquals("小雪", text(sent, R.id.username));
		assertEquals("1盆", text(sent, R.id.gif_count));

		// 红玫瑰的明细，删掉这一条
		gifts.findViewById(R.id.imagefans).performClick();
		GiftDetail detail = next(gifts, GiftDetail.class);
		ListView details = detail.findViewById(R.id.recommend_listView);
		waitUntil("the roses", () -> count(details) == 1);
		assertEquals("赠送了2朵红色玫瑰给你", text(row(details, 0), R.id.gift_detail_content));
		row(details, 0).findViewById(R.id.gift_detail_delete_send).performClick();
		waitUntil("the deletion", () -> detail.getString(R.string.request_delete_success).equals(ShadowToast.getTextOfLatestToast()));
		// After the deletion no gift addressed to me is left in the backend.
		assertTrue(backend.store().findAll("gifts", "toMemberID", me.getId()).isEmpty());

		// 消费明细
		VmoneyList spent = Robolectric.buildActivity(VmoneyList.class).setup().get();
		ListView spends = spent.findViewById(R.id.charge_listview);
		waitUntil("the spending", () -> count(spends) == 1);
		assertEquals("赠送给小雪1盆仙人掌", text(row(spends, 0), R.id.txt_time));
		// The amount shows with a yuan sign and one decimal.
		assertEquals("￥0.5", text(row(spends, 0), R.id.txt_way));
	}

	@Test
	public void loadMoreWithNoGifts() throws Exception {
		loginAs("gift_none", "空空");
		Activity gifts = Robolectric.buildActivity(ActivityContainer.class,
				new Intent().putExtra("type", MainActivity.GIFT_FRAGMENT)).setup().get();
		waitUntil("the gift list", () -> gifts.findViewById(R.id.show_listview) != null);
		// 还没有礼物，点底部的“查看更多”
		ListView list = gifts.findViewById(R.id.show_listview);
		// The list's last adapter position is its footer, the "查看更多" row. Clicking it with no
		// gifts must not add any data rows.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		assertEquals(0, count(list));
	}
}
