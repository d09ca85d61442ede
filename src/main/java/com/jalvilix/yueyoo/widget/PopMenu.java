/*
 * A drop-down menu of text rows inside a fixed-width, focusable PopupWindow, shown centred under
 * an anchor view. The constructor sizes the window from the expected item count. addItems fills
 * the list that backs the adapter, and clicks go to the listener set on the ListView. The height
 * is fixed at construction, so adding items beyond that count does not make the window taller.
 */
package com.jalvilix.yueyoo.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 标题下方弹出的下拉菜单：PopupWindow里放一个ListView，每行一段文字。
 */
public class PopMenu {

	private static final int ITEM_HEIGHT_DP = 44;
	private static final int WIDTH_DP = 120;

	private final ArrayList<String> mItems = new ArrayList<String>();
	private final ArrayAdapter<String> mAdapter;
	private final ListView mListView;
	private final PopupWindow mPopupWindow;
	private final int mWidth;

	/**
	 * @param count 菜单项个数，用来算弹出窗口的高度
	 */
	public PopMenu(Context context, int count) {
		final int itemHeight = dip2px(context, ITEM_HEIGHT_DP);
		mWidth = dip2px(context, WIDTH_DP);

		// Resource id 0 is passed because getView builds its own TextView and never inflates a
		// layout. A recycled convertView is reused as that TextView.
		mAdapter = new ArrayAdapter<String>(context, 0, mItems) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView text = (TextView) convertView;
				if (text == null) {
					text = new TextView(parent.getContext());
					text.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
					text.setGravity(Gravity.CENTER);
					text.setTextColor(Color.WHITE);
					text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				}
				text.setText(getItem(position));
				return text;
			}
		};

		mListView = new ListView(context);
		mListView.setDivider(new ColorDrawable(0x33FFFFFF));
		mListView.setDividerHeight(1);
		mListView.setAdapter(mAdapter);

		// The height is the rows plus one pixel for each divider between them. For example, 3
		// items at 44 dp and density 2 give 3*88 + 2 = 266 px. A count of 0 gives 0.
		int height = count * itemHeight + Math.max(count - 1, 0);
		// The last argument makes the popup focusable.
		mPopupWindow = new PopupWindow(mListView, mWidth, height, true);
		// 有背景时点窗口外面才会关闭
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xEE333333));
		mPopupWindow.setOutsideTouchable(true);
	}

	/** 添加菜单项 */
	public void addItems(String[] items) {
		Collections.addAll(mItems, items);
		mAdapter.notifyDataSetChanged();
	}

	/** 点击菜单项，position从0开始，和addItems的顺序一致 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}

	/** 在anchor下方居中弹出 */
	public void showAsDropDown(View anchor) {
		// The offset is negative when the menu is wider than the anchor, which shifts it left so
		// it stays centred. For example, a 100 px anchor and a 240 px menu give -70.
		mPopupWindow.showAsDropDown(anchor, (anchor.getWidth() - mWidth) / 2, 0);
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}

	private static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
