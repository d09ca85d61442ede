/*
 * Follows private messages and notices from arrival to display. They arrive through
 * PushManager.deliver or by running SynchronizeService, are stored with DBHelper, raise the
 * counters in MApplication, and post status bar notifications (id 1 for private messages, id 2 for
 * notices) when the main screen is not in front. Tapping a notification relaunches MainActivity
 * with its saved intent, which routes to the chat with the sender or to the coupon screen. The
 * notice list shows notices newest first, opens the trip of a global notice and clears the notice
 * count. After each delivery the main looper is idled so that work posted to the UI thread has run
 * before anything is asserted.
 */
package com.jalvilix.yueyoo.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.jalvilix.yueyoo.BackendTestBase;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.ActivityContainer;
import com.jalvilix.yueyoo.activity.ChatDetailActivity;
import com.jalvilix.yueyoo.activity.MainActivity;
import com.jalvilix.yueyoo.activity.SystemDetail;
import com.jalvilix.yueyoo.activity.UserAccountCoupon;
import com.jalvilix.yueyoo.activity.YueYooDetail;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.DBHelper;
import com.jalvilix.yueyoo.db.MMessage;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.service.SynchronizeService;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

/** 任务27：推送和同步来的私信、通知：存入本地库、计数、发通知栏通知；通知列表和系统消息 */
public class NoticePushJobTest extends BackendTestBase {

	@Test
	public void pushedAndSyncedMessagesAndNotices() throws Exception {
		MUser me = loginAs("noticed", "收信人");
		// The sender is added straight to the store; its id is both the fID in payloads and the
		// chat id checked later.
		long from = backend.store().add("users", new JSONObject().put("name", "sender").put("nickname", "阿花"))
				.getLong("id");
		Context context = context();
		ShadowNotificationManager bar = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

		// 推送：主界面在前时一条私信（标题栏左边标出新消息并响铃，不进通知栏）；离开后一条全体通知
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The notice below uses time + 1, so the two pushes have distinct send times, which also
		// serve as their local ids.
		long time = new Date().getTime() - 60000;
		PushManager.deliver(context, new JSONObject().put("type", 0).put("tID", me.getId()).put("time", time)
				.put("fID", from).put("fName", "阿花").put("fPic", "").put("msg", "在吗").toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.more_new,
				shadowOf(((ImageView) main.get().findViewById(R.id.img_more)).getDrawable()).getCreatedFromResId());
		// While MainActivity is resumed, the private message only marks the title bar and posts no
		// notification 1.
		assertNull(bar.getNotification(1));
		// Pausing and stopping the main screen makes the next push go to the status bar.
		main.pause().stop();
		// Drops services queued so far, including the sync MainActivity starts, so that
		// synchronize() finds its own SynchronizeService intent first.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		// toID 0 makes this a notice to everyone; typeID 9 is the trip id the notice list opens
		// later.
		PushManager.deliver(context, new JSONObject().put("type", 50).put("toID", 0).put("time", time + 1)
				.put("fID", from).put("fName", "阿花").put("fPic", "").put("typeID", 9).put("title", "新约游")
				.put("content", "一起去西藏").toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, MApplication.getMessageCount());
		assertEquals(1, MApplication.getNoticeCount());
		assertEquals("新约游", shadowOf(bar.getNotification(2)).getContentTitle());

		// 同步：第一次定下起点，之后服务器上新来的私信和通知（优惠券）被取回
		synchronize();
		backend.store().add("messages", new JSONObject().put("fID", from).put("toID", me.getId()).put("content", "收到请回"));
		backend.store().add("notices", new JSONObject().put("type", 3).put("typeID", 4).put("fID", from)
				.put("toID", me.getId()).put("title", "优惠券").put("content", "送你一张"));
		synchronize();
		assertEquals(2, MApplication.getMessageCount());
		assertEquals(2, MApplication.getNoticeCount());
		assertTrue(MApplication.IsNewCoupon);
		// Both private messages come from the same sender, so they form one conversation and only
		// the newest synced one is returned.
		List<MMessage> chats = DBHelper.loadLatestMessages(me.getId(), new Date(), -1);
		assertEquals(1, chats.size());
		assertEquals("收到请回", chats.get(0).getContent());
		// The conversation now holds the pushed and the synced message.
		assertEquals(2, DBHelper.loadUserMessages(me.getId(), from, new Date(), 0).size());
		// Notification 1 is reposted with the newest private message's text.
		assertEquals("收到请回", shadowOf(bar.getNotification(1)).getContentText());
		assertEquals("优惠券", shadowOf(bar.getNotification(2)).getContentTitle());

		// 点通知栏：私信进与发信人的对话，通知进通知列表再到优惠券
		Intent chat = shadowOf(tap(bar.getNotification(1))).getNextStartedActivity();
		assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(from, chat.getLongExtra("id", 0));
		Intent coupon = shadowOf(tap(bar.getNotification(2))).getNextStartedActivity();
		assertEquals(UserAccountCoupon.class.getName(), coupon.getComponent().getClassName());

		// 通知列表：两条，新的在前；点全体通知打开其约游；计数清零
		ActivityContainer notices = Robolectric.buildActivity(ActivityContainer.class,
				new Intent().putExtra("type", MainActivity.NOTIFICATION_FRAGMENT)).setup().get();
		ListView list = notices.findViewById(R.id.notice_listview);
		// Header and footer views are subtracted so that only notice rows are counted.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// Opening the notice list resets the notice count.
		assertEquals(0, MApplication.getNoticeCount());
		// Position header count + 1 is the second data row; with newest first that is the older
		// global notice, so its typeID 9 becomes the yid.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent trip = shadowOf(notices).getNextStartedActivity();
		assertEquals(YueYooDetail.class.getName(), trip.getComponent().getClassName());
		assertEquals(9, trip.getLongExtra("yid", 0));

		// 系统消息详情
		long sys = backend.store().add("sysmsgs", new JSONObject().put("content", "系统维护通知")).getLong("id");
		SystemDetail detail = Robolectric.buildActivity(SystemDetail.class, new Intent().putExtra("id", sys)).setup().get();
		TextView text = detail.findViewById(R.id.textView2);
		// The system message is loaded asynchronously, so the text is polled rather than read
		// once.
		waitUntil("the system message", () -> text.getText().toString().equals("系统维护通知"));
	}

	/** MainActivity 启动同步服务，这里像 Android 那样运行它 */
	private static void synchronize() {
		MApplication.startSynchronize();
		// getNextStartedService pops the queued intent; this fails if another service was started
		// first, which is why started services were cleared earlier.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SynchronizeService.class.getName(), intent.getComponent().getClassName());
		// handleIntent runs the service work on the test thread, so the sync has finished when
		// this returns; the looper is then idled for its UI posts.
		Robolectric.buildIntentService(SynchronizeService.class, intent).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 点通知栏通知：按其 PendingIntent 打开主界面 */
	private static MainActivity tap(Notification notification) {
		// Builds MainActivity from the notification's saved intent and returns it, so callers read
		// the activity MainActivity starts from there.
		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}
}
