/*
 * Shows friends grouped by the first letter of getSortLetters, with a letter header on the first
 * row of each group and a checkbox per friend. Check state lives in the static isSelected map,
 * keyed by a friend's index in the list given to the constructor. Because of that key, the state
 * survives updateListView swapping in a filtered list, and the page reads and writes the map
 * directly. Each new adapter replaces the map, dropping earlier choices.
 */
package com.quaritra.vote.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.entity.GroupMemberBean;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按拼音首字母分组、可多选的好友列表。每组第一行显示字母标题；
 * 每位好友是否选中记在静态的 isSelected 里（按他在完整列表里的序号），由调用的页面读写
 */
public class SortGroupMemberAdapter extends BaseAdapter implements SectionIndexer {
	/** 每位好友是否选中，键是他在建表时的完整列表里的序号（过滤后也不变） */
	public static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	private LayoutInflater inflater;
	private List<GroupMemberBean> list;
	/** 建表时的完整列表 */
	private List<GroupMemberBean> all;

	/**
	 * list 须已按首字母排好序；新建时所有行都是未选中
	 */
	public SortGroupMemberAdapter(Context context, List<GroupMemberBean> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		// all stays the constructor's list, so the indexes used as keys keep pointing at the same
		// friends after filtering.
		this.all = list;
		isSelected = new HashMap<Integer, Boolean>();
		fillSelected();
	}

	/**
	 * 换成过滤后的列表；选中状态仍按完整列表的序号
	 */
	public void updateListView(List<GroupMemberBean> list) {
		this.list = list;
		fillSelected();
		notifyDataSetChanged();
	}

	private void fillSelected() {
		// Adds false for each index from 0 to list.size()-1 that has no entry and leaves existing
		// choices unchanged; an empty list adds nothing.
		for (int i = 0; i < list.size(); i++) {
			if (!isSelected.containsKey(i)) {
				isSelected.put(i, false);
			}
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_sort_group_member, parent, false);
			holder = new Holder();
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.head = (ImageView) convertView.findViewById(R.id.head);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// A header shows when this row is the first with its group letter; e.g. for sort letters
		// A, A, B, row 2 is in group 'B' and the first 'B' is row 2, so it gets a header, while
		// row 1 does not.
		GroupMemberBean bean = list.get(position);

		// 本组第一行显示字母标题
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(bean.getSortLetters());
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		holder.name.setText(bean.getName());
		if (StringUtil.isEmpty(bean.getHeadimage())) {
			holder.head.setImageResource(R.drawable.head);
		} else {
			ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(bean.getHeadimage()), holder.head,
					ImageloaderUtil.getCircleHeadrOptions());
		}
		// The state is looked up by index in the full list via equals; a friend not found gives
		// -1, no entry, and an unchecked box.
		Boolean selected = isSelected.get(all.indexOf(bean));
		holder.checkBox.setChecked(selected != null && selected);
		return convertView;
	}

	/**
	 * 某一行所在组：首字母的字符值
	 */
	@Override
	public int getSectionForPosition(int position) {
		String letters = list.get(position).getSortLetters();
		// An empty or null sort string falls in group '#'; otherwise the group is the first
		// character as given.
		return StringUtil.isEmpty(letters) ? '#' : letters.charAt(0);
	}

	/**
	 * 首字母为 section 的第一行，没有时为 -1
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String letters = list.get(i).getSortLetters();
			// The first character is uppercased before comparing, and rows with empty sort strings
			// are skipped.
			if (!StringUtil.isEmpty(letters) && letters.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	class Holder {
		TextView catalog;
		ImageView head;
		TextView name;
		CheckBox checkBox;
	}
}
