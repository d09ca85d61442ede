package com.jalvilix.yueyoo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvilix.yueyoo.BackendTestBase;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.adapter.DreamPlaceNewAdapter;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MPlace;
import com.jalvilix.yueyoo.db.MUser;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 梦想之地列表的规则：距离、星级、图片、价格；“想去”的回复 */
public class DreamPlaceRulesTest extends BackendTestBase {

	@Test
	public void rowShowsDistanceStarsPictureAndPrice() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ArrayList<MPlace> places = new ArrayList<MPlace>(Arrays.asList(
				place("千岛湖", 29.70, 119.00, 5, 230.0), // 约 11.1 千米外
				place("湖", 0, 0, 2, 0.0))); // 没有位置
		DreamPlaceNewAdapter adapter = new DreamPlaceNewAdapter(activity, 3, places, 29.60, 119.00);

		View row = adapter.getView(0, null, null);
		assertEquals("11千米", text(row, R.id.txt_place_juli));
		assertEquals("千岛", text(row, R.id.place_costom_pic));
		assertEquals("", text(row, R.id.place_price)); // flag 3 不显示价格
		assertEquals(R.drawable.start1, star(row, R.id.img_place_start5));

		// 复用的行：星级先清空；没有位置的不显示距离
		row = adapter.getView(1, row, null);
		assertEquals("", text(row, R.id.txt_place_juli));
		assertEquals("湖", text(row, R.id.place_costom_pic));
		assertEquals(R.drawable.start1, star(row, R.id.img_place_start2));
		assertEquals(R.drawable.start0, star(row, R.id.img_place_start3));
		assertEquals("￥230", text(new DreamPlaceNewAdapter(activity, 1, places, 0, 0).getView(0, null, null),
				R.id.place_price));
	}

	@Test
	public void failedOrRefusedAddShowsItsAnswer() throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MUser stranger = new MUser();
		stranger.setId(987654321L); // 后台没有这个用户：回 0
		MApplication.setUser(stranger);
		ArrayList<MPlace> places = new ArrayList<MPlace>(Arrays.asList(place("洱海", 25.8, 100.2, 3, 0.0),
				place("坏\u0001名", 25.8, 100.2, 3, 0.0))); // 请求无法解析：后台回 Fault，应用收到 null
		DreamPlaceNewAdapter adapter = new DreamPlaceNewAdapter(activity, 1, places, 0, 0);

		adapter.getView(0, null, null).findViewById(R.id.imageview_twoImg).performClick();
		waitUntil("refused", () -> "添加失败!".equals(ShadowToast.getTextOfLatestToast()));

		ShadowToast.reset();
		adapter.getView(1, null, null).findViewById(R.id.imageview_twoImg).performClick();
		settle();
		assertNull(ShadowToast.getLatestToast());
	}

	private static MPlace place(String name, double wd, double jd, int stars, double price) {
		MPlace place = new MPlace();
		place.setPlaceName(name);
		place.setWd(wd);
		place.setJd(jd);
		place.setStartCount(stars);
		place.setPrice(price);
		return place;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int star(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
