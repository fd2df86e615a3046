/*
 * Shows SortModel rows and puts a letter header above the first row of each letter group. Each
 * bound row calls getPositionForSection, which scans from the top, so a header appears only on the
 * first row that has its letter.
 */
package com.example.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovan.train.R;

import java.util.List;

/**
 * 选择列表的适配器：每组的第一行显示该组的字母
 */
public class SortAdapter extends BaseAdapter {
	private List<SortModel> list;
	private Context mContext;

	public SortAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * ListView的数据变化时调用此方法来更新ListView
	 */
	public void updateListView(List<SortModel> list) {
		// Keeps the given list by reference; getCount and getView read it on each redraw.
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item, parent, false);
		}
		TextView tvLetter = (TextView) view.findViewById(R.id.catalog);
		TextView tvTitle = (TextView) view.findViewById(R.id.title);
		// sortLetters must be non-empty, because its first char is read below; the header shows
		// the whole sortLetters string.
		SortModel mContent = list.get(position);

		// 该组第一次出现的位置显示字母
		if (position == getPositionForSection(mContent.getSortLetters().charAt(0))) {
			tvLetter.setVisibility(View.VISIBLE);
			tvLetter.setText(mContent.getSortLetters());
		} else {
			tvLetter.setVisibility(View.GONE);
		}
		tvTitle.setText(mContent.getName());
		return view;
	}

	/**
	 * 某个首字母第一次出现的位置，没有则返回-1
	 */
	public int getPositionForSection(int section) {
		// Linear scan from row 0 that compares each first char, as an int, with section and
		// returns the first match.
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}
