/*
 * Exercises the main screen of a logged-in user. It covers the menu portrait, the bottom tabs and
 * the date list switch, two menu entries that open ActivityContainer, a message intent delivered
 * to the running screen, the double back press, and a cold start from a notification. A second
 * test destroys the screen before the portrait request answers and checks that nothing is started
 * afterwards.
 */
package com.jalvilix.yueyoo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ExpandableListView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.TripTestBase;
import com.jalvilix.yueyoo.db.MMessage;
import com.jalvilix.yueyoo.db.MNotification;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.fragment.AttionFragment;
import com.jalvilix.yueyoo.fragment.NoticeFragment;
import com.jalvilix.yueyoo.fragment.ShowFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 任务6：主界面（侧滑菜单、底部标签、返回两次退出、从通知打开私信和通知） */
public class MainShellJobTest extends TripTestBase {

	@Test
	public void menuTabsBackAndNotificationIntents() throws Exception {
		MUser me = loginAs("shell", "壳子");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();

		// 菜单头像：取用户详情后打开个人主页
		main.findViewById(R.id.main_menu_portrait).performClick();
		// The portrait first fetches the user's details, so the test waits for the started intent.
		// That intent carries the logged-in user's id.
		waitUntil("the user page", () -> shadowOf(main).peekNextStartedActivity() != null);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(UserPageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(me.getId(), ((MUser) page.getParcelableExtra("user")).getId());

		// 底部标签
		main.findViewById(R.id.show).performClick();
		// Runs the queued main-looper work so the tab's fragment transaction has been applied
		// before the child fragment is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment mainFragment = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		assertTrue(mainFragment.getChildFragmentManager().findFragmentById(R.id.fragment_main_container) instanceof ShowFragment);

		// 标签来回：约游 → 旅行秀 → 约游 → 旅行秀，每次都有列表；约游页两次进"我的约游"
		trip(me.getId(), "壳子的约游T6");
		backend.store().add("shows", new JSONObject().put("userID", me.getId()).put("name", "壳子的秀T6")
				.put("pic", "http://127.0.0.1:" + backend.getPort() + "/t6-a_list.jpg"));
		for (int tab : new int[] { R.id.date, R.id.show, R.id.date, R.id.show, R.id.date }) {
			main.findViewById(tab).performClick();
			// The date tab shows its list in listview and the show tab in show_listview. Each
			// visit must show rows again.
			int list = tab == R.id.date ? R.id.listview : R.id.show_listview;
			waitUntil("the list", () -> rows(main.findViewById(list)) > 0);
		}
		// Toggling twice checks that my trips and the hot list both load again on the second
		// round, not only the first.
		for (int i = 0; i < 2; i++) {
			main.findViewById(R.id.btn_travel_date_switch).performClick();
			waitUntil("my trips", () -> texts(main.findViewById(R.id.show_listview), R.id.txt_title)
					.contains("壳子的约游T6"));
			main.findViewById(R.id.btn_travel_date_switch).performClick();
			waitUntil("the hot list", () -> rows(main.findViewById(R.id.listview)) > 0);
		}

		// 菜单项：通知（第6组）、展开第3组后点"关注"
		ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.main_menu_listview);
		// Flat position 6 is the notification group.
		menu.performItemClick(null, 6, 0);
		assertTrue(hosted(next(main, ActivityContainer.class)) instanceof NoticeFragment);
		// Clicking position 3 expands that group, which makes position 5 the follow entry.
		menu.performItemClick(null, 3, 0);
		menu.performItemClick(null, 5, 0);
		assertTrue(hosted(next(main, ActivityContainer.class)) instanceof AttionFragment);

		// 已打开时点私信通知：进容器里的私信，再进与发信人的对话
		MMessage msg = new MMessage();
		msg.setFromID(77L);
		msg.setFromName("阿花");
		// newIntent delivers the message to the activity that is already running rather than to a
		// new one.
		controller.newIntent(new Intent(main, MainActivity.class).putExtra("msg", msg));
		ActivityContainer chat = next(main, ActivityContainer.class);
		// The container goes on to open the conversation, passing the sender's id 77 as id.
		assertEquals(77L, shadowOf(chat).getNextStartedActivity().getLongExtra("id", 0));

		// 返回一次提示，两次退出
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
		// The first back press only toasts; the second finishes the screen.
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());

		// 点通知启动：直接进通知列表，并打开该通知的约游
		MNotification notice = new MNotification();
		notice.setType(1);
		notice.setTypeID(9);
		notice.setToID(me.getId());
		// Built with the notify extra, the screen opens the trip detail directly, with yid 9 taken
		// from the notification's typeID.
		MainActivity fromNotice = Robolectric.buildActivity(MainActivity.class,
				new Intent(context(), MainActivity.class).putExtra("notify", notice)).setup().get();
		Intent trip = shadowOf(fromNotice).getNextStartedActivity();
		assertEquals(YueYooDetail.class.getName(), trip.getComponent().getClassName());
		assertEquals(9, trip.getLongExtra("yid", 0));
	}

	/** 容器界面显示的碎片 */
	private static Fragment hosted(ActivityContainer box) {
		return box.getSupportFragmentManager().findFragmentById(R.id.container_frame);
	}

	@Test
	public void portraitReplyAfterTheScreenIsGoneOpensNothing() throws Exception {
		loginAs("shell_gone", "走了");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().findViewById(R.id.main_menu_portrait).performClick();
		// 个人资料回来之前界面已关掉
		controller.pause().stop().destroy();
		// The screen was already destroyed when the portrait reply arrived, so after settle no
		// activity may have been started.
		settle();
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}
}
