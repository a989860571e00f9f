/*
 * Lists provinces, cities or districts by name and colours the row whose code equals selectedCode.
 * Callers replace the list with setList, mark a choice with setSelectedCode and reset both with
 * cear. None of these refresh the view themselves, so notifyDataSetChanged has to follow.
 */
package com.quaritra.vote.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaritra.vote.R;
import com.quaritra.vote.entity.city.PI;

import java.util.ArrayList;

/**
 * 省、市、区县选择列表的适配器，已选中的一项用蓝底白字标出
 */
public class CityAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<PI> list = new ArrayList<PI>();
	/** 已选中地区的编码，-1 表示没有选中 */
	private int selectedCode = -1;

	public CityAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 清空列表和选中项
	 */
	public void cear() {
		// Assigns a new list rather than emptying the current one, so a list earlier passed to
		// setList is left intact.
		list = new ArrayList<PI>();
		selectedCode = -1;
	}

	public void setList(ArrayList<PI> list) {
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		this.list = list == null ? new ArrayList<PI>() : list;
	}

	public void setSelectedCode(int selectedCode) {
		this.selectedCode = selectedCode;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PI getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_city, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.city_name);
		PI pi = getItem(position);
		name.setText(pi.getName());
		// Both branches set background and text colour because a recycled row may still carry the
		// selected look from another position; codes are compared as plain ints.
		if (pi.getCode() == selectedCode) {
			convertView.setBackgroundColor(0xff2f8fdc);
			name.setTextColor(0xffffffff);
		} else {
			convertView.setBackgroundColor(0xffffffff);
			name.setTextColor(0xff333333);
		}
		return convertView;
	}
}
