/*
 * Saves MMessage and MNotification rows directly through DBHelper and checks how the query methods
 * group, order, limit and cut them by time. Each row's id equals its send time in milliseconds, so
 * every result is compared as a list of ids. Rows from one test are not visible in the other,
 * because each test finds exactly the rows it saved.
 */
package com.jalvilix.yueyoo.db;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 本地库的私信、通知查询 */
@RunWith(RobolectricTestRunner.class)
public class MessageQueryRulesTest {

	/**
	 * ME is the querying user; A and B are its contacts, and 9 in the data below is a user outside
	 * any of ME's conversations.
	 */
	private static final long ME = 1, A = 2, B = 3;

	@Test
	public void latestPerConversationAndPagingByDate() {
		message(1000, A, ME);
		message(2000, ME, A);
		message(1500, B, ME);
		message(3000, A, ME);
		// This message is between B and user 9, so it appears in none of ME's results.
		message(2500, B, 9);

		// 每个会话一条（自己发出的按对方归组），新的在前
		assertEquals(ids(3000, 1500), ids(DBHelper.loadLatestMessages(ME, new Date(5000), -1)));
		// Only messages before 2500 count: A's newest is then 2000 and B's is 1500. Both 0 and -1
		// return every conversation here.
		assertEquals(ids(2000, 1500), ids(DBHelper.loadLatestMessages(ME, new Date(2500), 0)));
		// A limit of 1 keeps only the conversation with the newest message.
		assertEquals(ids(3000), ids(DBHelper.loadLatestMessages(ME, new Date(5000), 1)));

		// 两人对话按时间分页：某时刻之前最新的若干条，由远及近
		assertEquals(ids(2000, 3000), ids(DBHelper.loadUserMessages(ME, A, new Date(5000), 2)));
		// The cutoff is strict: the message at 2000 is excluded, and the order of the two users
		// does not matter.
		assertEquals(ids(1000), ids(DBHelper.loadUserMessages(A, ME, new Date(2000), 2)));
	}

	@Test
	public void noticesByIdAndByDate() {
		notice(1000, 0);
		notice(2000, ME);
		notice(3000, B);

		// 发给全体（toID 0）和自己的，新的在前
		assertEquals(ids(2000, 1000), ids(DBHelper.loadNotifications(ME, 0L, 0)));
		// The second argument excludes ids up to and including 1000, so the global notice sent at
		// 1000 is dropped.
		assertEquals(ids(2000), ids(DBHelper.loadNotifications(ME, 1000L, 0)));
		// The third argument 1 limits the result to the newest notice.
		assertEquals(ids(2000), ids(DBHelper.loadNotifications(ME, 0L, 1)));
		// 按时间：某时刻及以后的（毫秒比较）
		assertEquals(ids(2000, 1000), ids(DBHelper.loadNotifications(ME, new Date(1000))));
		// 1001 excludes the notice at 1000, so the date cutoff is compared in milliseconds.
		assertEquals(ids(2000), ids(DBHelper.loadNotifications(ME, new Date(1001))));
	}

	/** id 即发送时间（毫秒），与推送、同步一样 */
	private static void message(long time, long from, long to) {
		MMessage msg = new MMessage();
		msg.setId(time);
		msg.setSendTime(new Date(time));
		msg.setFromID(from);
		msg.setToID(to);
		DBHelper.saveMessage(msg);
	}

	private static void notice(long time, long to) {
		MNotification notice = new MNotification();
		notice.setId(time);
		notice.setSendTime(new Date(time));
		notice.setToID(to);
		DBHelper.saveNotification(notice);
	}

	private static List<Long> ids(long... values) {
		List<Long> list = new ArrayList<Long>();
		for (long v : values) {
			list.add(v);
		}
		return list;
	}

	private static List<Long> ids(List<?> rows) {
		List<Long> list = new ArrayList<Long>();
		for (Object row : rows) {
			// Rows that are neither kind would fail the cast; both query families return only
			// these two types.
			list.add(row instanceof MMessage ? ((MMessage) row).getId() : ((MNotification) row).getId());
		}
		return list;
	}
}
