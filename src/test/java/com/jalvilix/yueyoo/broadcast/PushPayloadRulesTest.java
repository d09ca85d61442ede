/*
 * Sends JSON payloads through PushManager.deliver for user 5 and checks which are kept. Messages
 * addressed to another user or to 0, a notice to another user, truncated JSON and a message
 * without its msg key all leave no database row, counter or notification. A message to the user is
 * stored with its send time as id, and notices to 0 or to the user are stored and counted. Only
 * MApplication.setUser is set up, with no backend.
 */
package com.jalvilix.yueyoo.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.baidu.android.pushservice.PushManager;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.DBHelper;
import com.jalvilix.yueyoo.db.MUser;

import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 推送内容：私信只收发给自己的，通知收发给全体或自己的，坏的内容丢掉 */
@RunWith(RobolectricTestRunner.class)
public class PushPayloadRulesTest {

	@Test
	public void onlyOwnMessagesAndOwnOrGlobalNoticesAreKept() throws Exception {
		MUser me = new MUser();
		me.setId(5L);
		// Only the user id matters here; it decides which payloads count as the user's own.
		MApplication.setUser(me);

		push(message(6, 1000));
		// Unlike a notice, a private message with recipient 0 is dropped.
		push(message(0, 1001));
		push(notice(6, 1002));
		// Truncated JSON must be dropped without stopping later deliveries.
		push("{\"type\":0,\"tID\":");
		// Renaming the key removes msg, so an otherwise valid message to this user is dropped.
		push(message(5, 1003).replace("\"msg\"", "\"text\""));
		assertEquals(0, DBHelper.loadAllMessages(5, new Date(0)).size());
		assertEquals(0, DBHelper.loadNotifications(5, 0L, 0).size());
		assertEquals(0, MApplication.getMessageCount() + MApplication.getNoticeCount());
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(0, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());

		push(message(5, 1004));
		push(notice(0, 1005));
		push(notice(5, 1006));
		assertEquals(1, DBHelper.loadAllMessages(5, new Date(0)).size());
		// The stored id is the send time from the payload, 1004.
		assertEquals(1004L, (long) DBHelper.loadAllMessages(5, new Date(0)).get(0).getId());
		assertEquals(2, DBHelper.loadNotifications(5, 0L, 0).size());
		assertEquals(1, MApplication.getMessageCount());
		assertEquals(2, MApplication.getNoticeCount());
	}

	private static void push(String json) {
		PushManager.deliver(RuntimeEnvironment.getApplication(), json);
		// Idles the main looper so that the delivery's UI-thread work has run before the next
		// payload or assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Private messages name their recipient with tID, while notices use toID.
	 */
	private static String message(long to, long time) throws Exception {
		return new JSONObject().put("type", 0).put("tID", to).put("time", time).put("fID", 8).put("fName", "甲")
				.put("fPic", "").put("msg", "你好").toString();
	}

	private static String notice(long to, long time) throws Exception {
		return new JSONObject().put("type", 1).put("toID", to).put("time", time).put("fID", 8).put("fName", "甲")
				.put("fPic", "").put("typeID", 3).put("title", "通知").put("content", "内容").toString();
	}
}
