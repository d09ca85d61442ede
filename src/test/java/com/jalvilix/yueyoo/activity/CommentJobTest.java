package com.jalvilix.yueyoo.activity;

import static com.jalvilix.yueyoo.activity.ChatJobTest.row;
import static com.jalvilix.yueyoo.activity.ChatJobTest.text;
import static com.jalvilix.yueyoo.activity.ChatJobTest.count;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvilix.yueyoo.BackendTestBase;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 任务25：评论 */
public class CommentJobTest extends BackendTestBase {

	@Test
	public void photoCommentsAreWrittenRepliedAndListedAsMine() throws Exception {
		MUser me = loginAs("cmt_me", "阿游");
		MUser her = loginAs("cmt_her", "小雪");
		// The photo row is added directly to the backend, owned by her, and its generated id is
		// used as the comment reference.
		long photo = backend.store().add("photos", new JSONObject().put("userID", her.getId())).getLong("id");
		// 图片详情打开评论：类型2、图片id、图片的主人
		Intent open = new Intent().putExtra("type", 2).putExtra("id", photo).putExtra("user", her);

		// After loginAs for her, she is still the current user, so this first comment is hers.
		ShowCommentList hers = Robolectric.buildActivity(ShowCommentList.class, open).setup().get();
		comment(hers, "好看吗");

		// Switches to me before opening a second list for the same photo.
		MApplication.setUser(me);
		ShowCommentList mine = Robolectric.buildActivity(ShowCommentList.class, open).setup().get();
		ListView list = mine.findViewById(R.id.comment_listview);
		waitUntil("her comment", () -> count(list) == 1);
		assertEquals("好看吗", text(row(list, 0), R.id.content));
		row(list, 0).findViewById(R.id.comment_btn).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Confirming the reply dialog with nothing typed must only show a toast.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main-thread tasks so the toast posted by the dialog is in place.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入评论文字", ShadowToast.getTextOfLatestToast());
		row(list, 0).findViewById(R.id.comment_btn).performClick();
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText("好看");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the reply", () -> count(list) == 2);
		// The reply appears at the top of the list, prefixed with the name of the person replied
		// to.
		assertEquals("回复了小雪:好看", text(row(list, 0), R.id.content));
		comment(mine, "拍得真好");
		// Three comments reference the photo: hers, my reply and my own comment.
		assertEquals(3, backend.store().findAll("comments", "refID", photo).size());

		// 我的评论：我写的和回复我的
		Activity all = Robolectric.buildActivity(ActivityContainer.class,
				new Intent().putExtra("type", MainActivity.COMMENT_FRAGMENT)).setup().get();
		ListView comments = all.findViewById(R.id.all_comment_listview);
		// Only my two comments are listed, because nobody has replied to me.
		waitUntil("my comments", () -> count(comments) == 2);
		assertEquals("拍得真好", text(row(comments, 0), R.id.txt_content));
		// Type 2 is shown as the type name "旅行秀图片".
		assertEquals("旅行秀图片", text(row(comments, 0), R.id.txt_type_name));
		row(comments, 0).findViewById(R.id.comment_btn).performClick();
		// next fails the test unless the clicked row opened the picture details screen.
		next(all, ImageDetails.class);
	}

	/** 在评论框写一条评论发出，等它出现在列表顶上 */
	private static void comment(ShowCommentList screen, String content) throws Exception {
		ListView list = screen.findViewById(R.id.comment_listview);
		((EditText) screen.findViewById(R.id.comment_edit)).setText(content);
		screen.findViewById(R.id.comment_send).performClick();
		// count is checked first so row is never asked for position 0 of an empty list.
		waitUntil("the comment", () -> count(list) > 0 && content.equals(text(row(list, 0), R.id.content)));
	}
}
