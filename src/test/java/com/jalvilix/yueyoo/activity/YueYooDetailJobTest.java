/*
 * Covers publishing a trip, the trip detail and member approval. Publishing checks an empty form,
 * then fills every field, confirms, and reads the stored row before opening the new trip's detail.
 * The detail test covers buying with a low balance and then enough, joining, liking, commenting,
 * reporting, sharing and an SMS invite through a contacts provider. The last test has a second
 * user join, then switches the current user to the leader, who approves the member and pulls down
 * to see a late joiner. The helpers dialog, ok, press and row come from the base class and act on
 * the latest dialog and on list rows.
 */
package com.jalvilix.yueyoo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.TripTestBase;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.widget.XListView;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 任务9 发布约游，任务10 约游详情，任务11 参加成员 */
public class YueYooDetailJobTest extends TripTestBase {

	@Test
	public void publishTripFromDateFragment() throws Exception {
		MUser me = loginAs("publisher9", "发布者");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_travel_date_publish).performClick();
		PublishYueYoo publish = next(main, PublishYueYoo.class);

		publish.findViewById(R.id.btn).performClick();
		// An empty form is refused with the title as the first field checked.
		assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());

		// ids and values are paired by position; the last field, pay money, is left empty on
		// purpose.
		int[] ids = { R.id.txt_title, R.id.txt_type, R.id.txt_startPlace, R.id.txt_endplace, R.id.txt_time,
				R.id.txt_days, R.id.txt_content, R.id.txt_payway, R.id.txt_arriveway, R.id.txt_paymoney };
		String[] values = { "三亚潜水T9", "潜水", "北京", "三亚", "2030/6/1", "3天", "一起看珊瑚", "AA制", "集体到达", "" };
		for (int i = 0; i < ids.length; i++) {
			((TextView) publish.findViewById(ids[i])).setText(values[i]);
		}
		publish.findViewById(R.id.btn).performClick();
		ok(); // 确定吗？是
		waitUntil("published", () -> "约游提示".equals(dialogTitle()));
		JSONObject trip = backend.store().findAll("trips", "title", "三亚潜水T9").get(0);
		assertEquals(me.getId().longValue(), trip.getLong("userID"));
		// The slash-separated date typed into the form is stored in dash form with a midnight
		// time, and "3天" is stored as the number 3.
		assertEquals("2030-06-01 00:00:00", trip.getString("startTime"));
		assertEquals(3, trip.getInt("days"));
		assertEquals("三亚", trip.getString("endPlace"));
		// A successful publish clears the form, so the title field is empty afterwards.
		assertEquals("", text(publish, R.id.txt_title));

		// The negative button of the success dialog opens the new trip's detail instead of staying
		// on the form.
		press(DialogInterface.BUTTON_NEGATIVE); // 否：打开详情
		YueYooDetail detail = next(publish, YueYooDetail.class);
		waitUntil("detail", () -> "三亚潜水T9".equals(text(detail, R.id.txt_title)));
		// 发布后从详情返回到主界面
		titleLeft(detail);
		assertEquals(MainActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tripDetailBuyJoinLikeCommentReportShareInvite() throws Exception {
		long owner = user("owner10", "领队");
		JSONObject trip = trip(owner, "雪山徒步T10", "price", "300", "endprice", 300, "numpeople", 1, "buyway", 1,
				"status", 1);
		long yid = trip.getLong("id");
		MUser me = loginAs("walker10", "徒步者");
		// This is the avatar path the login gives by default, which the join step below treats as
		// an unfinished profile.
		me.setUserPic("http://127.0.0.1/data/attachment/user/default.jpg"); // 登录时服务给的默认头像
		YueYooDetail d = Robolectric.buildActivity(YueYooDetail.class, new Intent().putExtra("yid", yid)).setup()
				.get();
		waitUntil("detail", () -> "雪山徒步T10".equals(text(d, R.id.txt_title)));
		View header = header(d);
		assertEquals("300", ((TextView) header.findViewById(R.id.txt_price)).getText().toString());

		// 预定：余额不足去充值，充值后买下，钱从我转到领队
		d.findViewById(R.id.txt_book).performClick();
		// The confirm message shows the price as a double, 300.0.
		assertEquals("总金额：300.0元", String.valueOf(shadowOf(dialog()).getMessage()));
		ok();
		// The user starts with too little money, so confirming leads to the top-up prompt, and its
		// OK opens the charge screen.
		waitUntil("short", () -> "请充值".equals(dialogTitle()));
		ok();
		assertEquals(UserCharge.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		// With 500 set directly in the store the second attempt succeeds: 500 - 300 leaves 200,
		// and the owner ends with 300.
		backend.store().user(me.getId()).put("vMoney", "500");
		d.findViewById(R.id.txt_book).performClick();
		ok();
		waitUntil("paid", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("200", backend.store().user(me.getId()).getString("vMoney"));
		assertEquals("300", backend.store().user(owner).getString("vMoney"));
		assertEquals(me.getId().longValue(), backend.store().findAll("joins", "tripID", yid).get(0).getLong("userID"));

		// 参加：默认头像先去完善资料；有头像后提示已参加（买下即参加）
		d.findViewById(R.id.txt_join).performClick();
		// Join is blocked while the avatar is still the default one, and OK leads to the profile
		// editor.
		assertEquals("请完善资料", dialogTitle());
		ok();
		assertEquals(EditUserInfoActivity.class.getName(),
				shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		me.setUserPic("http://127.0.0.1/me.jpg");
		d.findViewById(R.id.txt_join).performClick();
		// Buying already created a join row, so joining with a real avatar is answered as already
		// joined.
		waitUntil("joined", () -> "你已经参加过该约游活动！".equals(dialogTitle()));

		// 赞一次，再赞提示
		header.findViewById(R.id.img_up).performClick();
		// A like goes up both on screen and in the trip's upCount; a second tap is refused locally
		// with a toast.
		waitUntil("up", () -> "1".equals(((TextView) header.findViewById(R.id.txt_up)).getText().toString()));
		assertEquals(1, backend.store().find("trips", yid).getInt("upCount"));
		header.findViewById(R.id.img_up).performClick();
		assertEquals("您已经赞过，不能频繁赞", ShadowToast.getTextOfLatestToast());

		// 评论：空的提示，写了的存下并列出
		d.findViewById(R.id.txt_comment).performClick();
		// Confirming the comment dialog with nothing typed only shows a toast and sends nothing.
		ok();
		assertEquals("请输入评论文字", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.txt_comment).performClick();
		((EditText) shadowOf(dialog()).getView()).setText("带上冰爪");
		ok();
		XListView comments = (XListView) d.findViewById(R.id.yueoo_listview);
		waitUntil("comment", () -> texts(comments, R.id.content).contains("带上冰爪"));
		assertEquals("评论成功！", dialogTitle());
		// The stored comment is addressed to the trip's owner through toID.
		assertEquals(owner, backend.store().findAll("comments", "refID", yid).get(0).getLong("toID"));

		// 更多：举报，分享到微信、QQ空间，短信
		more(d, R.id.share_to_jubao);
		waitUntil("report", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(yid, backend.store().findAll("reports", "userID", me.getId()).get(0).getLong("checkID"));
		more(d, R.id.share_to_wechat);
		// The WeChat share goes to a chat (WXSceneSession), and its description carries the trip
		// title.
		SendMessageToWX.Req req = WXAPIFactory.getLastReq();
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertTrue(req.message.description.contains("雪山徒步T10"));
		more(d, R.id.share_to_qzone);
		waitUntil("qzone", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// The QZone text carries a link with the trip's yid.
		assertTrue(ShareSDK.getLastShareParams(QZone.NAME).text.contains("yid=" + yid));
		more(d, R.id.share_to_yaoqing);
		// The invite entry starts an SMS compose intent whose body carries the title.
		Intent sms = shadowOf(d).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").contains("雪山徒步T10"));

		// 短信邀请：通讯录里的人，点邀请发短信
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		SmsInviteActivity invite = Robolectric.buildActivity(SmsInviteActivity.class, new Intent()
				.putExtra("title", "雪山徒步T10").putExtra("userid", owner).putExtra("yid", yid)).setup().get();
		ListView contacts = (ListView) invite.findViewById(R.id.comment_listview);
		waitUntil("contacts", () -> rows(contacts) == 1);
		row(contacts, 0).findViewById(R.id.bt_talk).performClick();
		SmsManager sm = SmsManager.getDefault();
		// Tapping invite sends a text to the contact's number, with a link that ends in the trip's
		// yid.
		assertEquals("13800000000", shadowOf(sm).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("我刚在#约游#上看到 http://wap.tripapp.example/triplist.aspx?yid=" + yid,
				shadowOf(sm).getLastSentTextMessageParams().getText());
	}

	@Test
	public void joinThenPublisherApprovesMember() throws Exception {
		MUser lead = loginAs("lead11", "领队");
		long yid = trip(lead.getId(), "草原骑马T11").getLong("id");
		// loginAs makes the rider the current user; the leader only posted the trip.
		MUser rider = loginAs("rider11", "骑手");
		rider.setUserPic("http://127.0.0.1/rider.jpg");
		YueYooDetail d = Robolectric.buildActivity(YueYooDetail.class, new Intent().putExtra("yid", yid)).setup()
				.get();
		waitUntil("detail", () -> "草原骑马T11".equals(text(d, R.id.txt_title)));
		d.findViewById(R.id.txt_join).performClick();
		waitUntil("joined", () -> "参加成功,等待审核！".equals(dialogTitle()));
		// The join is pending: it counts toward the joiner total, but its stored status is 0.
		assertEquals("已有1人参加", ((TextView) header(d).findViewById(R.id.txt_jionCount)).getText().toString());
		assertEquals(0, backend.store().findAll("joins", "tripID", yid).get(0).getInt("status"));

		// 领队：自己的约游不能参加；点参加人数进成员列表，审核
		lead.setUserPic("http://127.0.0.1/lead.jpg");
		// The current user is switched back to the leader directly, with an avatar set so join is
		// not held back by the profile check.
		MApplication.setUser(lead);
		YueYooDetail mine = Robolectric.buildActivity(YueYooDetail.class, new Intent().putExtra("yid", yid)).setup()
				.get();
		waitUntil("detail", () -> "草原骑马T11".equals(text(mine, R.id.txt_title)));
		mine.findViewById(R.id.txt_join).performClick();
		waitUntil("own", () -> "不能参加自己发布的约游！".equals(dialogTitle()));
		header(mine).findViewById(R.id.txt_jionCount).performClick();
		YueYooJionMember members = next(mine, YueYooJionMember.class);
		XListView list = (XListView) members.findViewById(R.id.yueoo_listview);
		waitUntil("members", () -> texts(list, R.id.nikename).contains("骑手"));
		// A pending member's button reads "审核"; after approval it becomes "私信" and the stored
		// status becomes 1.
		assertEquals("审核", texts(list, R.id.shenhe).get(0));
		row(list, 0).findViewById(R.id.shenhe).performClick();
		waitUntil("approved", () -> "私信".equals(texts(list, R.id.shenhe).get(0)));
		assertEquals(1, backend.store().findAll("joins", "tripID", yid).get(0).getInt("status"));
		assertEquals("审核成功", String.valueOf(shadowOf(dialog()).getMessage()));
		// 新的参加者：下拉刷新后出现
		backend.store().add("joins", new JSONObject().put("tripID", yid).put("userID", user("late", "晚来的"))
				.put("status", 0));
		pullDown(list);
		waitUntil("the new member", () -> texts(list, R.id.nikename).contains("晚来的"));
	}

	/** 详情列表里应用自己加的头部（约游内容） */
	static View header(YueYooDetail d) {
		// Position 1 is read because something else sits at position 0 before the app's own
		// header.
		ListView list = (ListView) d.findViewById(R.id.yueoo_listview);
		return list.getAdapter().getView(1, null, list);
	}

	/** 点“更多”，再点其中一项 */
	private static void more(YueYooDetail d, int id) {
		// The "more" button opens a dialog, and the item is looked up inside that dialog.
		d.findViewById(R.id.txt_share).performClick();
		dialog().findViewById(id).performClick();
	}

	/** 通讯录：一个有电话的联系人（id 0，不查头像） */
	public static class Contacts extends QueryProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Values are placed by position, so they only line up with a four-column projection in
			// this order: id, name, number, and a photo id of 0.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { 0L, "老王", "13800000000", 0L });
			return c;
		}
	}
}
