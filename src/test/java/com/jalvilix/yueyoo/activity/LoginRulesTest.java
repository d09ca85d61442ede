/*
 * Checks three rules that login relies on, each on its own: DateUtils conversion and relative-time
 * wording, an MUser surviving a Parcel round trip, and SplashActivity's choice between
 * MainActivity and LoginActivity based on the stored user's credentials.
 */
package com.jalvilix.yueyoo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Parcel;

import com.jalvilix.yueyoo.BackendTestBase;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.utils.DateUtils;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 登录所依赖的规则：日期转换、用户经Parcel传递、自动登录的分支 */
public class LoginRulesTest extends BackendTestBase {

	/**
	 * One minute in milliseconds, used to build past times measured back from now.
	 */
	private static final long MINUTE = 60000L;

	@Test
	public void dateStringsRoundTripAndPastTimeBranches() {
		Date d = new Date(1402533015123L);
		// The string form drops milliseconds, so the round trip returns the time truncated to
		// whole seconds: 1402533015123 comes back as 1402533015000.
		assertEquals(d.getTime() / 1000 * 1000, DateUtils.stringToDate(DateUtils.dateToString(d)).getTime());
		assertEquals("2014-06-12", DateUtils.dateToShortString(DateUtils.stringToDate("2014-06-12")));
		// Unparseable text gives null rather than an exception, and a null date formats to null.
		assertNull(DateUtils.stringToDate("昨天"));
		assertNull(DateUtils.dateToString(null));

		long now = System.currentTimeMillis();
		// The wording thresholds, traced: 30 seconds is 刚刚, 59 minutes still counts in minutes,
		// exactly 60 minutes switches to hours, 24 hours to days, and 30 days falls back to the
		// short date string.
		assertEquals("刚刚", DateUtils.calculatePastTime(new Date(now - MINUTE / 2)));
		assertEquals("59分钟前", DateUtils.calculatePastTime(new Date(now - 59 * MINUTE)));
		assertEquals("1小时前", DateUtils.calculatePastTime(new Date(now - 60 * MINUTE)));
		assertEquals("1天前", DateUtils.calculatePastTime(new Date(now - 24 * 60 * MINUTE)));
		Date old = new Date(now - 30 * 24 * 60 * MINUTE);
		assertEquals(DateUtils.dateToShortString(old), DateUtils.calculatePastTime(old));
		// A null date gives an empty string, not null.
		assertEquals("", DateUtils.calculatePastTime(null));
	}

	@Test
	public void userSurvivesAParcel() {
		MUser u = new MUser(7L);
		u.setQqID("QQ7");
		// A null Sina id is set on purpose, to check that null survives the parcel as null and not
		// as an empty string.
		u.setSinaID(null);
		u.setNickName("小七");
		u.setLastLogTime(DateUtils.stringToDate("2014-06-12 08:30:15"));
		u.setIsVIP(true);
		u.setBlueCount(1.5);
		u.setGroupId(2);
		u.setCompanyUrl("http://c.example");
		Parcel p = Parcel.obtain();
		u.writeToParcel(p, 0);
		// Writing leaves the position at the end of the data, so it is rewound to 0 before reading
		// back.
		p.setDataPosition(0);
		MUser back = MUser.CREATOR.createFromParcel(p);
		assertEquals(7L, (long) back.getId());
		assertEquals("QQ7", back.getQqID());
		assertNull(back.getSinaID());
		assertEquals("小七", back.getNickName());
		assertEquals(u.getLastLogTime(), back.getLastLogTime());
		assertTrue(back.getIsVIP());
		assertEquals(1.5, back.getBlueCount(), 0);
		assertEquals(2, (int) back.getGroupId());
		assertEquals("http://c.example", back.getCompanyUrl());
	}

	/** 自有账号要有用户名和密码，否则看QQ、新浪ID */
	@Test
	public void autoLoginNeedsNameAndPasswordOrAThirdPartyId() throws Exception {
		// Set once before the loop so that every case runs with IsFirstStart false; each case must
		// then lead to either MainActivity or LoginActivity.
		MApplication.setShardConfig("IsFirstStart", "false");
		// Each row holds user name, password, QQ id, Sina id and the expected screen. The last row
		// has a name but an empty password and no third-party id, so it must go to login.
		String[][] cases = { { "me", "cHc=", "", "", "MainActivity" }, { "", "", "QQ7", "", "MainActivity" },
				{ "", "", "", "sina7", "MainActivity" }, { "me", "", "", "", "LoginActivity" } };
		for (String[] c : cases) {
			MUser u = new MUser();
			u.setUserName(c[0]);
			u.setPassword(c[1]);
			u.setQqID(c[2]);
			u.setSinaID(c[3]);
			// The database is cleared before setUser so each case starts with only its own user
			// stored.
			MApplication.clearDB();
			MApplication.setUser(u);
			final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			waitUntil("the next screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
			// The message joins the name and the ids so a failure shows which case broke.
			assertEquals(c[0] + c[2] + c[3], "com.jalvilix.yueyoo.activity." + c[4],
					shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
