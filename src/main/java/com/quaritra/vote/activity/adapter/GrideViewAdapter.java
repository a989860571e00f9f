/*
 * Shows a category's child categories as grid cells and highlights the cell whose id matches the
 * check id kept in the shared PageState vote model. setList must be called before the grid asks
 * for rows.
 */
package com.quaritra.vote.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaritra.vote.R;
import com.quaritra.vote.entity.CatagoryList;
import com.quaritra.vote.entity.PageState;

public class GrideViewAdapter extends BaseAdapter {

	private Context context;
	private CatagoryList list;

	public CatagoryList getList() {
		return list;
	}

	public void setList(CatagoryList list) {
		this.list = list;
	}

	public GrideViewAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.getChidCategoryList().size();
	}

	@Override
	public Object getItem(int position) {
		return list.getChidCategoryList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every cell reports id 0, so the grid cannot tell items apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.grideview_item, null);
		TextView textview = (TextView) view.findViewById(R.id.textview);
		textview.setText(list.getChidCategoryList().get(position)
				.getChidCategory()
				+ "");
		// check 颜色效果
		int id = PageState.getInstance().getVoteModel().getCheckvoteid();
		int currentid = Integer.parseInt(list.getChidCategoryList()
				.get(position).getChidCategoryId());
		int fartherid = Integer.parseInt(list.getCategoryId());

		// Only the matching cell gets a fill, chosen by the parent category id 1, 2 or 3 with
		// white text; any other parent id, or a cell that does not match, keeps the layout's
		// colours.
		if (id == currentid) {
			switch (fartherid) {
			case 1:
				textview.setBackgroundColor(0xff55db6c);
				textview.setTextColor(Color.WHITE);
				break;
			case 2:
				textview.setBackgroundColor(0xff2954e0);
				textview.setTextColor(Color.WHITE);
				break;
			case 3:
				textview.setBackgroundColor(0xffeb659b);
				textview.setTextColor(Color.WHITE);
				break;

			default:
				break;
			}
		}
		return view;
	}

}
