/*
 * Shows a grid of round avatars for a list of AnalyUser, one cell per user, inflating
 * item_head_grid and reusing recycled cells. The adapter keeps the caller's list by reference, and
 * getArrayList hands that same list back for changes.
 */
package com.quaritra.vote.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.entity.AnalyUser;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;

/**
 * 好友分析里选了某一项的用户头像网格（只有头像，没有昵称）
 */
public class AnalysisListAdapter extends BaseAdapter {
	private ArrayList<AnalyUser> arrayList;
	private LayoutInflater inflater;

	/**
	 * arrayList 为空时用一个空列表；列表按引用保存，调用方加进去的数据 notifyDataSetChanged 后显示
	 */
	public AnalysisListAdapter(Context context, ArrayList<AnalyUser> arrayList) {
		this.inflater = LayoutInflater.from(context);
		this.arrayList = arrayList == null ? new ArrayList<AnalyUser>() : arrayList;
	}

	public ArrayList<AnalyUser> getArrayList() {
		return arrayList;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public AnalyUser getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_head_grid, parent, false);
			// The nickname is hidden only when a cell is first inflated; a recycled cell is
			// already GONE, so later binds skip this.
			convertView.findViewById(R.id.nikename).setVisibility(View.GONE);
		}
		ImageView head = (ImageView) convertView.findViewById(R.id.head);
		// A new load starts on every bind, so a recycled cell switches to the current user's
		// avatar; the stored head-image value is turned into a URL by StringUtil.getImageUrl.
		ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(getItem(position).getHeadimage()), head,
				ImageloaderUtil.getCircleHeadrOptions());
		return convertView;
	}
}
