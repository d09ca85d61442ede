/*
 * Walks the private-message feature end to end against the test backend. It opens a conversation
 * from the session list and receives a pushed message. It then sends text with an expression, a
 * position, a gift, an invitation and a photo, and pulls down an empty conversation. Each sent
 * item is checked by reading the backend's messages table for the addressee through sent. The
 * static helpers count, row, text, draw, clickRight and giveResult are shared with the other
 * activity tests through static imports. row and count both unwrap a HeaderViewListAdapter.
 */
package com.jalvilix.yueyoo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.jalvilix.yueyoo.BackendTestBase;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.DBHelper;
import com.jalvilix.yueyoo.db.MMessage;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.service.UploadService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 任务23：私信 */
public class ChatJobTest extends BackendTestBase {

	@Test
	public void conversationOpensChatThatSendsTextExpressionPositionGiftAndInvite() throws Exception {
		MUser me = loginAs("chat_me", "阿游");
		// Ten in vMoney pays for the 0.5 gift later, which leaves the 9.5 checked after it.
		backend.store().user(me.getId()).put("vMoney", "10");
		MUser her = loginAs("chat_her", "小雪");
		// The second loginAs was for her, so the current user is set back to me before any screen
		// opens.
		MApplication.setUser(me);
		// 同步来的一条私信
		MMessage got = new MMessage();
		// The id is a timestamp one minute in the past and doubles as the send time. The pushed
		// message uses id + 1000, so it sorts after this one.
		got.setId(new Date().getTime() - 60000);
		got.setFromID(her.getId());
		got.setFromName("小雪");
		got.setToID(me.getId());
		got.setContent("在吗");
		got.setSendTime(new Date(got.getId()));
		DBHelper.saveMessage(got);

		ActivityController<ActivityContainer> box = Robolectric.buildActivity(ActivityContainer.class,
				new Intent().putExtra("type", MainActivity.CHAT_FRAGMENT)).setup();
		Activity container = box.get();
		ListView sessions = container.findViewById(R.id.chat_listview);
		View session = row(sessions, 0);
		assertEquals("小雪", text(session, R.id.session_name));
		session.findViewById(R.id.session_name).performClick();
		ChatDetailActivity chat = next(container, ChatDetailActivity.class);
		// Moves the container into the paused and stopped states, as happens when the chat screen
		// it started covers it.
		box.pause().stop();
		ListView list = chat.findViewById(R.id.chat_detail_listview);
		assertEquals("在吗", text(row(list, 0), R.id.chat_content_left));

		// 对话开着时推送来她的一条：出现在列表里（响铃）
		PushManager.deliver(chat, new JSONObject().put("type", 0).put("tID", me.getId())
				.put("time", got.getId() + 1000).put("fID", her.getId()).put("fName", "小雪").put("fPic", "")
				.put("msg", "还在吗").toString());
		// Runs the main-thread work posted by the push delivery so the new row is in the list
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("还在吗", text(row(list, 1), R.id.chat_content_left));

		// 文字加一个表情（菜单第一页的"表情"翻到表情页）
		((EditText) chat.findViewById(R.id.chat_edit)).setText("你好");
		chat.findViewById(R.id.chat_menu).performClick();
		// The menu's first page must be laid out before its expression entry can be clicked.
		draw();
		chat.findViewById(R.id.chat_menu_expression).performClick();
		draw();
		GridView faces = chat.findViewById(R.id.expression_grid);
		// Picking grid position 1 appends its code to the edit text, so "你好" is sent as "你好f001".
		faces.performItemClick(null, 1, faces.getAdapter().getItemId(1));
		chat.findViewById(R.id.chat_send).performClick();
		waitUntil("the text", () -> sent(her).size() == 1);
		assertEquals("你好f001", sent(her).get(0));

		// 位置：定位前确认提示稍候，定位后带回位置
		chat.findViewById(R.id.chat_menu).performClick();
		draw();
		chat.findViewById(R.id.chat_menu_position).performClick();
		// With no location property set, pressing the right button before a fix must only show the
		// please-wait toast.
		System.clearProperty("yueyoo.location");
		ActivityController<PositionActivity> position = Robolectric
				.buildActivity(PositionActivity.class, shadowOf(chat).getNextStartedActivity()).setup();
		clickRight(position.get());
		assertEquals(position.get().getString(R.string.wait_to_location), ShadowToast.getTextOfLatestToast());
		// The property holds latitude, longitude and address. pause then resume restarts locating
		// so the screen can pick it up.
		System.setProperty("yueyoo.location", "30.25,120.15,浙江省杭州市西湖区北山街");
		try {
			position.pause().resume();
			// The right button is pressed on every poll until the screen finishes, because
			// locating may not be done on the first press.
			waitUntil("the position", () -> {
				clickRight(position.get());
				return position.get().isFinishing();
			});
		} finally {
			// Cleared in finally so no later test sees a location.
			System.clearProperty("yueyoo.location");
		}
		// Hands the finished position screen's result back to the chat screen, as the system
		// would.
		giveResult(chat, position.get());
		waitUntil("the position message", () -> sent(her).size() == 2);
		// The coordinates come back scaled by a million with longitude first: 120.15 becomes
		// 120150000 and 30.25 becomes 30250000, followed by the address.
		assertEquals("p,120150000,30250000,浙江省杭州市西湖区北山街", sent(her).get(1));

		// 礼物：送礼界面返回种类和数量
		chat.findViewById(R.id.chat_menu).performClick();
		draw();
		chat.findViewById(R.id.chat_menu_gift).performClick();
		SendGift gift = next(chat, SendGift.class);
		ListView gifts = gift.findViewById(R.id.send_gift_list);
		// List position 2 with id 3 is sent with the default count, giving "1盆gif3" and costing
		// 0.5.
		gifts.performItemClick(null, 2, 3);
		gift.findViewById(R.id.send_gift_send).performClick();
		waitUntil("the gift", gift::isFinishing);
		giveResult(chat, gift);
		waitUntil("the gift message", () -> sent(her).size() == 3);
		assertEquals("1盆gif3", sent(her).get(2));
		assertEquals("9.5", backend.store().user(me.getId()).getString("vMoney"));

		// 约游邀请
		chat.findViewById(R.id.chat_yueyoo).performClick();
		InviteYueYooActivity invite = next(chat, InviteYueYooActivity.class);
		clickRight(invite);
		giveResult(chat, invite);
		waitUntil("the invitation", () -> sent(her).size() == 4);
		assertTrue(sent(her).get(3).startsWith("和我一起游吧！\n标题："));
		// Six messages are stored locally between the two users: the synced one, the pushed one
		// and the four sent ones.
		waitUntil("the saved messages",
				() -> DBHelper.loadUserMessages(me.getId(), her.getId(), new Date(), 0).size() == 6);
	}

	@Test
	public void photoIsUploadedAndShownToTheAddressee() throws Exception {
		MUser me = loginAs("photo_me", "阿游");
		MUser her = loginAs("photo_her", "小雪");
		MApplication.setUser(me);
		// Reports external storage as mounted so the chat screen can hand the camera an output
		// file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class,
				new Intent().putExtra("id", her.getId()).putExtra("name", "小雪")).setup().get();

		// 菜单的"照片"打开选择框，"拍照"：相机把照片存到指定的文件
		chat.findViewById(R.id.chat_menu).performClick();
		draw();
		chat.findViewById(R.id.chat_menu_photo).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.action_sheet_btn_take_photo).performClick();
		Intent camera = shadowOf(chat).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Stands in for the camera by writing bytes into the file named in EXTRA_OUTPUT before the
		// OK result is delivered.
		Files.write(photo.toPath(), "jpeg bytes".getBytes("UTF-8"));
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// 服务器收下消息后启动上传服务
		waitUntil("the photo message", () -> shadowOf(chat).peekNextStartedService() != null);
		assertEquals(1, sent(her).size());
		// The message content is the value of the yueyoo.photo.prefix property plus one separator
		// character. The rest is the key under which the upload is stored.
		String key = sent(her).get(0).substring(System.getProperty("yueyoo.photo.prefix").length() + 1);
		Intent upload = shadowOf(chat).getNextStartedService();
		assertEquals(UploadService.class.getName(), upload.getComponent().getClassName());
		// Runs the captured upload intent through the service directly, in this thread.
		Robolectric.buildIntentService(UploadService.class, upload).create().handleIntent();
		assertEquals("jpeg bytes", new String(backend.store().file(key), "UTF-8"));
		ListView list = chat.findViewById(R.id.chat_detail_listview);
		// The row's uploading indicator must go away once the upload completes, and the image on
		// the right side is then shown.
		waitUntil("the upload to finish", () -> row(list, 0).findViewById(R.id.chat_photo_uploading)
				.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.chat_image_right).getVisibility());

		// 对方打开与我的私信（她收到的消息与库里这条相同），看到照片
		MApplication.setUser(her);
		ChatDetailActivity hers = Robolectric.buildActivity(ChatDetailActivity.class,
				new Intent().putExtra("id", me.getId()).putExtra("name", "阿游")).setup().get();
		ListView herList = hers.findViewById(R.id.chat_detail_listview);
		assertEquals(1, count(herList));
		assertEquals(View.VISIBLE, row(herList, 0).findViewById(R.id.chat_image_left).getVisibility());
		// Her row shows the left-side image and hides the left text view, so the photo is not
		// rendered as text.
		assertEquals(View.GONE, row(herList, 0).findViewById(R.id.chat_content_left).getVisibility());
	}

	@Test
	public void pullingDownANewConversationLoadsNoHistory() throws Exception {
		MUser me = loginAs("pull_me", "阿游");
		MUser her = loginAs("pull_her", "小雪");
		MApplication.setUser(me);
		ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class,
				new Intent().putExtra("id", her.getId()).putExtra("name", "小雪")).setup().visible().get();
		draw();

		// 还没有消息的对话往下拉：没有更早的消息可读
		ListView list = chat.findViewById(R.id.chat_detail_listview);
		long t = SystemClock.uptimeMillis();
		// A press, a 500-pixel drag down within 100 ms and a release together form a
		// pull-to-refresh on the list.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
		// Pulling a conversation with no messages must leave it empty and not load anything.
		assertEquals(0, count(list));
	}

	/** 后台存下的发给某人的消息内容 */
	private static List<String> sent(MUser to) throws Exception {
		List<String> contents = new ArrayList<String>();
		// Tests index the result in send order, so they depend on findAll returning rows in the
		// order they were added.
		for (JSONObject m : backend.store().findAll("messages", "toID", to.getId())) {
			contents.add(m.getString("content"));
		}
		return contents;
	}

	/** 列表的数据行数（不算头尾） */
	static int count(ListView list) {
		// Only the wrapped adapter's count is used, so header and footer rows are never counted.
		// The cast fails if the list has no header or footer wrapper.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** 列表第i行数据的界面（由列表自己的适配器生成） */
	static View row(ListView list, int i) {
		// Asks the list's own adapter for a fresh view with nothing to reuse, so clicks on it
		// reach the adapter's listeners rather than a row on screen.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
	}

	static String text(View row, int id) {
		// Reads a TextView's text inside a row as a plain String.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** 让界面按Android的方式布局、绘制 */
	static void draw() {
		// Advances the main looper by 100 ms, running layout and any delayed tasks due in that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** 标题栏右边的按钮 */
	static void clickRight(Activity a) {
		((ViewGroup) a.findViewById(R.id.title_bar)).getChildAt(2).performClick();
	}

	/** 把已关闭的界面的结果交给打开它的界面 */
	static void giveResult(Activity from, Activity child) {
		// The child must already be finishing, which means it has set its result code and intent
		// before finish.
		assertTrue(child.isFinishing());
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}
}
