/*
 * Helpers for trip tests built on BackendTestBase. They seed users and trips straight into the
 * backend store, read and click list rows by data index, simulate pull-to-refresh and load-more,
 * and act on the most recent alert dialog. The row helpers turn a data index into an adapter
 * position by adding the list's header count.
 */
package com.jalvilix.yueyoo;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;

/** 约游测试共用：在后台建用户和约游，读列表的数据行，点对话框和标题栏 */
public abstract class TripTestBase extends BackendTestBase {

	/** 后台加一个用户，返回 id */
	protected static long user(String name, String nickname) throws Exception {
		return backend.store().add("users", new JSONObject().put("name", name).put("pwd", "pw")
				.put("nickname", nickname)).getLong("id");
	}

	/** 后台加一条约游，more 为 列名,值,… */
	protected static JSONObject trip(long uid, String title, Object... more) throws Exception {
		// The start time and a length of two days are defaults that more can override. more is
		// read as name/value pairs, for example "days", 3, so an array of odd length throws on the
		// missing value.
		JSONObject t = new JSONObject().put("userID", uid).put("title", title)
				.put("startTime", "2030-05-01 08:00:00").put("days", 2);
		for (int i = 0; i < more.length; i += 2) {
			t.put((String) more[i], more[i + 1]);
		}
		return backend.store().add("trips", t);
	}

	/** 列表（ListView 或 GridView）的数据行数，不算头部和底部 */
	protected static int rows(AbsListView list) {
		if (list == null || list.getAdapter() == null) {
			return 0;
		}
		int n = list.getAdapter().getCount();
		// Only ListView has header and footer rows; for a GridView, the whole count is data.
		return list instanceof ListView ? n - ((ListView) list).getHeaderViewsCount()
				- ((ListView) list).getFooterViewsCount() : n;
	}

	/** 第 index 条数据的行 */
	protected static View row(AbsListView list, int index) {
		int first = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		// Builds a fresh row view from the adapter with no convertView, so it works even for rows
		// that are off screen.
		return ((Adapter) list.getAdapter()).getView(first + index, null, list);
	}

	/** 各数据行里 id 那个 TextView 的文字 */
	protected static List<String> texts(AbsListView list, int id) {
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++) {
			result.add(((TextView) row(list, i).findViewById(id)).getText().toString());
		}
		return result;
	}

	/** 点列表底部的“查看更多” */
	protected static void loadMore(ListView list) {
		// Treats the last adapter position as the load-more footer. A header-view adapter returns
		// the footer view itself, and that view's click listener starts the load.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	/** 在列表顶上往下拉再松手 */
	protected static void pullDown(ListView list) {
		// In these synthetic events, raw Y equals local Y. The 490 px move divided by 1.8 gives
		// about 272 px of header, which is past 60 dp at densities up to 4.5.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 500, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 500, 0));
	}

	/** 点数据的第 index 行 */
	protected static void clickRow(ListView list, int index) {
		// The header count is added because performItemClick takes an adapter position;
		// XListView's wrapper subtracts it again.
		list.performItemClick(row(list, index), list.getHeaderViewsCount() + index, 0);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 标题栏左边（返回）的图标 */
	protected static void titleLeft(Activity a) {
		((ViewGroup) a.findViewById(R.id.title_bar)).getChildAt(1).performClick();
	}

	/** 最近弹出的对话框，要有 */
	protected static AlertDialog dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("a dialog", d);
		return d;
	}

	/** 最近对话框的标题 */
	protected static String dialogTitle() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null rather than failing when no dialog has been shown.
		return d == null ? null : String.valueOf(shadowOf(d).getTitle());
	}

	/** 点最近对话框的按钮（DialogInterface.BUTTON_POSITIVE 等），按钮的回调在主线程跑完 */
	protected static void press(int which) {
		dialog().getButton(which).performClick();
		// Idles the main looper so that work posted by the button handler finishes before the test
		// continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void ok() {
		press(DialogInterface.BUTTON_POSITIVE);
	}
}
