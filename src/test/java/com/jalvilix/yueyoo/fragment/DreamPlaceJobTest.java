/*
 * Tests the dream-place pages of MainActivity against the backend from BackendTestBase. On the hot
 * page a place is listed with its distance from the location given in the yueyoo.location
 * property; from there it is added to the user's dream places, refused when added a second time,
 * and shown on a map. On the "my" page the same place is marked visited, opened as a place list
 * and removed with a long press and a confirmation. A second test checks that a price with cents
 * is shown in full. Rows are found by polling the adapter with waitForRow and are read through
 * row(), which skips the list's header views.
 */
package com.jalvilix.yueyoo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.jalvilix.yueyoo.BackendTestBase;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.DreamplaceMapActivity;
import com.jalvilix.yueyoo.activity.MainActivity;
import com.jalvilix.yueyoo.activity.ShowPlaceList;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.widget.XListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 任务17：梦想之地（热门、我的） */
public class DreamPlaceJobTest extends BackendTestBase {

	@After
	public void clearLocation() {
		System.clearProperty("yueyoo.location");
	}

	@Test
	public void addHotPlaceMarkVisitedAndDeleteIt() throws Exception {
		// wd is the latitude and jd the longitude; the map check below expects these values as its
		// center.
		backend.store().add("places", new JSONObject().put("name", "莫干山").put("stars", 5).put("price", 230)
				.put("wd", 30.60).put("jd", 119.87));
		// 已有人想去，热门里排在前面
		backend.store().add("dreams", new JSONObject().put("memberID", 0).put("place", "莫干山"));
		MUser me = loginAs("dreamer17", "梦想家");
		// The user is 0.01 degrees of latitude north of the place; at about 111 km per degree that
		// is the 1111 m shown.
		System.setProperty("yueyoo.location", "30.61,119.87");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.nearby).performClick();

		// 热门：定位后列出景点，点“想去”加入我的梦想之地，再点一次提示已加过
		View row = waitForRow(main, "莫干山");
		assertEquals("1111米", ((TextView) row.findViewById(R.id.txt_place_juli)).getText().toString());
		row.findViewById(R.id.imageview_twoImg).performClick();
		waitUntil("added", () -> "添加成功!".equals(ShadowToast.getTextOfLatestToast()));
		// The second tap must be refused, leaving exactly one dreams row for this member.
		row.findViewById(R.id.imageview_twoImg).performClick();
		waitUntil("refused", () -> "已经添加过，不允许重复添加!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, backend.store().findAll("dreams", "memberID", me.getId()).size());
		row.findViewById(R.id.bt_daohang).performClick();
		DreamplaceMapActivity map = next(main, DreamplaceMapActivity.class);
		MapView mapView = (MapView) map.findViewById(R.id.dreamplace_map_view);
		// The map center is kept in micro-degrees, so it is divided by 1e6 before it is compared
		// with 30.60.
		assertEquals(30.60, mapView.getController().getCenter().getLatitudeE6() / 1e6, 1e-5);
		assertEquals(119.87, mapView.getController().getCenter().getLongitudeE6() / 1e6, 1e-5);

		// 我的：标为去过，点一下看景点，长按删除（列表有两个头部）
		main.findViewById(R.id.attion_fragment_fans).performClick();
		// On the "my" page the same button marks the place as visited instead of adding it.
		waitForRow(main, "莫干山").findViewById(R.id.imageview_twoImg).performClick();
		XListView mine = (XListView) main.findViewById(R.id.listview);
		waitUntil("visited", () -> R.drawable.isgo == shadowOf(((ImageView) row(mine, 0)
				.findViewById(R.id.imageview_twoImg)).getDrawable()).getCreatedFromResId());
		// The visited flag is stored on the dreams row as the string "1".
		assertEquals("1", backend.store().findAll("dreams", "memberID", me.getId()).get(0).optString("isgo"));

		// The list has header views, so the first data row sits at position getHeaderViewsCount.
		int first = mine.getHeaderViewsCount();
		mine.performItemClick(null, first, first);
		assertEquals("莫干山", next(main, ShowPlaceList.class).getIntent().getStringExtra("keyword"));
		// The long-click listener is called directly with the same position, and the confirmation
		// dialog it opens is answered with its positive button.
		mine.getOnItemLongClickListener().onItemLongClick(mine, row(mine, 0), first, first);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("deleted", () -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(backend.store().findAll("dreams", "memberID", me.getId()).isEmpty());
		assertEquals(0, mine.getAdapter().getCount() - mine.getHeaderViewsCount() - mine.getFooterViewsCount());
	}

	@Test
	public void hotPlaceShowsPriceWithCents() throws Exception {
		// This place has no coordinates, yet it must still be listed with its price.
		backend.store().add("places", new JSONObject().put("name", "西溪").put("stars", 4).put("price", 10.05));
		loginAs("pricer17", "看价格");
		System.setProperty("yueyoo.location", "30.27,120.07");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.nearby).performClick();
		assertEquals("￥10.05", ((TextView) waitForRow(main, "西溪").findViewById(R.id.place_price)).getText().toString());
	}

	/** 等当前显示的列表（id listview）中出现名为 name 的景点，返回它的行 */
	private static View waitForRow(MainActivity main, String name) throws Exception {
		// A one-element array holds the row, because the lambda cannot assign a local variable.
		View[] found = new View[1];
		waitUntil(name, () -> {
			XListView list = (XListView) main.findViewById(R.id.listview);
			// The loop stops at once while the list or its adapter is missing, so the poll just
			// tries again later.
			for (int i = 0; list != null && list.getAdapter() != null
					&& i < list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
				found[0] = row(list, i);
				if (name.equals(((TextView) found[0].findViewById(R.id.place_name)).getText().toString())) {
					return true;
				}
			}
			return false;
		});
		// Holds the matching row once waitUntil returns, because the lambda returns true as soon
		// as the names match.
		return found[0];
	}

	/** 第 index 条数据的行 */
	private static View row(XListView list, int index) {
		ListAdapter adapter = list.getAdapter();
		// Passing null as the convertView makes the adapter build a new view for the data
		// position, offset past the header views.
		return adapter.getView(list.getHeaderViewsCount() + index, null, list);
	}
}
