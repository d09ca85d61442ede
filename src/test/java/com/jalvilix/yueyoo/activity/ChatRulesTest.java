/*
 * Stores five messages between two users and opens the chat screen. Each row's text view must show
 * the expected text with the expected fragments drawn as images. Gift, position and expression
 * contents are rewritten or turned into image spans, and text that does not match is left alone.
 * assertImages compares the shown text and then each ImageSpan's covered range against the
 * expected fragments in order.
 */
package com.jalvilix.yueyoo.activity;

import static com.jalvilix.yueyoo.activity.ChatJobTest.row;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvilix.yueyoo.BackendTestBase;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.DBHelper;
import com.jalvilix.yueyoo.db.MMessage;
import com.jalvilix.yueyoo.db.MUser;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 私信内容的几种形式：礼物、位置、表情（GiftUtils、PositionUtils、ExpressionsUtils） */
public class ChatRulesTest extends BackendTestBase {

	@Test
	public void chatRowsShowGiftsPositionsAndExpressionsAndLeaveOtherTextAsIs() throws Exception {
		MUser me = loginAs("rule_me", "阿游");
		MUser her = loginAs("rule_her", "小雪");
		MApplication.setUser(me);
		// The fourth entry mixes an expression, a gift and a position in forms that must not be
		// converted.
		String[] contents = { "3朵gif2", "p,120150000,30250000,西湖,断桥", "你好f000f103", "f104 gif8 p,东,西,南",
				"1盆gif3" };
		// Message times start one minute back and step by one millisecond, so the rows keep this
		// array's order.
		long time = new Date().getTime() - 60000;
		for (int i = 0; i < contents.length; i++) {
			MMessage m = new MMessage();
			m.setId(time + i);
			// The first four come from her and appear on the left. The last one is from me and
			// appears on the right.
			m.setFromID(i < 4 ? her.getId() : me.getId());
			m.setFromName(i < 4 ? "小雪" : "阿游");
			m.setToID(i < 4 ? me.getId() : her.getId());
			m.setToName(i < 4 ? "阿游" : "小雪");
			m.setContent(contents[i]);
			m.setSendTime(new Date(time + i));
			DBHelper.saveMessage(m);
		}
		ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class,
				new Intent().putExtra("id", her.getId()).putExtra("name", "小雪")).setup().get();
		ListView list = chat.findViewById(R.id.chat_detail_listview);

		// A received gift is prefixed with the sender's name and "赠送给你". Only "gif2" becomes an
		// image.
		assertImages(row(list, 0), R.id.chat_content_left, "小雪赠送给你3朵gif2", "gif2");
		// The two coordinate numbers are dropped. "p" becomes the image and the rest of the text
		// after the coordinates is kept.
		assertImages(row(list, 1), R.id.chat_content_left, "p 西湖,断桥", "p");
		// Each expression code in the text gets its own image.
		assertImages(row(list, 2), R.id.chat_content_left, "你好f000f103", "f000", "f103");
		// This row's text is shown unchanged with no image spans at all.
		assertImages(row(list, 3), R.id.chat_content_left, "f104 gif8 p,东,西,南");
		assertImages(row(list, 4), R.id.chat_content_right, "你赠送给小雪1盆gif3", "gif3");
	}

	/** 文字，以及按顺序显示为图片的那些片段 */
	private static void assertImages(android.view.View row, int id, String text, String... images) {
		// A plain String with no spans counts as having no images.
		CharSequence shown = ((TextView) row.findViewById(id)).getText();
		assertEquals(text, shown.toString());
		ImageSpan[] spans = shown instanceof Spanned
				? ((Spanned) shown).getSpans(0, shown.length(), ImageSpan.class) : new ImageSpan[0];
		// The expected text is used as the failure message so the failing row can be identified.
		assertEquals(text, images.length, spans.length);
		for (int i = 0; i < spans.length; i++) {
			Spanned s = (Spanned) shown;
			// The slice of the expected text that each span covers must equal the expected
			// fragment in that position.
			assertEquals(images[i], text.substring(s.getSpanStart(spans[i]), s.getSpanEnd(spans[i])));
		}
	}
}
