/*
 * With the location property cleared, opens each nearby screen and checks that it toasts the
 * location-failed string. For the dream place lists it also checks that the loading dialog is
 * closed. PositionActivity must refuse to confirm and stay open. assertToast waits for the text
 * and then resets the toast record, so a later check cannot pass on an earlier identical toast.
 */
package com.jalvilix.yueyoo.activity;

import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;

import com.jalvilix.yueyoo.BackendTestBase;
import com.jalvilix.yueyoo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 没有位置时各个“附近”界面的提示 */
public class NearbyRulesTest extends BackendTestBase {

	@Test
	public void withoutPositionScreensSayLocationFailed() throws Exception {
		// Cleared at the start, not only afterwards, so a value left by another test cannot supply
		// a position.
		System.clearProperty("yueyoo.location");
		loginAs("lost20", "迷路");
		String failed = context().getString(R.string.location_failed);

		Robolectric.buildActivity(ActivityNearByPlace.class).setup();
		assertToast(failed);

		// 梦想之地的热门、我的：提示并关掉“加载中”
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.nearby).performClick();
		assertToast(failed);
		// The latest dialog must no longer be showing, so the failure also closed the loading
		// indicator.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		main.findViewById(R.id.attion_fragment_fans).performClick();
		assertToast(failed);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// This screen is reached through switchContent because no menu click leads to it.
		main.switchContent(MainActivity.NEARBY_FRAGMENT); // 附近的人（菜单里没有入口）
		assertToast(failed);

		// 我的位置：定位前不能确定
		PositionActivity position = Robolectric.buildActivity(PositionActivity.class).setup().get();
		((ViewGroup) position.findViewById(R.id.title_bar)).getChildAt(2).performClick(); // 标题栏右边的确定
		assertToast(context().getString(R.string.wait_to_location));
		assertFalse(position.isFinishing());
	}

	private static void assertToast(String text) throws Exception {
		// The wait polls because the toast may come from work that finishes after the click
		// returns.
		waitUntil(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}
}
