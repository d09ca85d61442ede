/*
 * Supplies the rows of an auto-complete drop-down from the public mList, which the input screen
 * fills before filtering runs. Each row is the platform's one-line drop-down TextView. The filter
 * never narrows anything: it takes a snapshot of mList and then tells observers either that the
 * data changed or, when the snapshot is empty, that it is invalid.
 */
package com.jalvilix.yueyoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮箱自动补全：显示 mList 中的候选项(由输入界面按输入内容填好)
 */
public class AutoTextViewAdapter extends BaseAdapter implements Filterable {

	/**
	 * Public so the input screen can fill it directly. getCount, getItem and getView all read it,
	 * so the drop-down shows edits only after the next filter pass or notify call.
	 */
	public List<String> mList;
	private LayoutInflater mInflater;
	private Filter mFilter;

	public AutoTextViewAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mList = new ArrayList<String>();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when mList is refilled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		// A recycled row is reused as it is, and it must be a TextView because of the cast.
		if (convertView == null) {
			textView = (TextView) mInflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
		} else {
			textView = (TextView) convertView;
		}
		textView.setText(mList.get(position));
		return textView;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new Filter() {

				// 候选项已经在 mList 里，过滤结果就是 mList 的内容
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();
					// The snapshot's size becomes the result count. With three candidates in
					// mList, the count is 3 and publishResults reports a change.
					List<String> list = new ArrayList<String>(mList);
					results.values = list;
					results.count = list.size();
					return results;
				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					if (results != null && results.count > 0) {
						notifyDataSetChanged();
					} else {
						// With no candidates, observers are told the data is invalid rather than
						// merely changed.
						notifyDataSetInvalidated();
					}
				}
			};
		}
		return mFilter;
	}
}
