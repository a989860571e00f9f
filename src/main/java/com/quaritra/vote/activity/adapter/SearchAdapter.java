/*
 * Shows saved search strings, each with a delete icon. Tapping the icon removes that entry from
 * the list, calls delete() on it, and refreshes the adapter. The list is stored by reference, so
 * clear() and deletions also change the caller's list. Rows are recycled through SearchHolder
 * views kept in the tag.
 */
package com.quaritra.vote.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritra.vote.R;
import com.quaritra.vote.entity.SearchObj;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {
	private ArrayList<SearchObj> searchs;
	private LayoutInflater inflater;
	private Context context;

	/**
	 * Empties the same list the caller passed in, then refreshes.
	 */
	public void clear() {

		searchs.clear();

		this.notifyDataSetChanged();
	}

	public SearchAdapter(ArrayList<SearchObj> searchs, Context context) {
		this.searchs = searchs;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return searchs.size();
	}

	@Override
	public SearchObj getItem(int position) {
		return searchs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SearchHolder holder;
		if (convertView == null) {
			holder = new SearchHolder();
			convertView = inflater.inflate(R.layout.item_search, null);
			holder.searchTv = (TextView) convertView
					.findViewById(R.id.item_tv_search);
			holder.deleteImg = (ImageView) convertView
					.findViewById(R.id.item_search_delete);
			convertView.setTag(holder);
		} else {
			holder = (SearchHolder) convertView.getTag();
		}

		SearchObj searchObj = searchs.get(position);
		holder.searchTv.setText(searchObj.getSearchStr());
		// The position is captured at bind time and the listener is reset on each bind, so a
		// recycled row removes its current index.
		holder.deleteImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchObj obj = searchs.remove(position);
				obj.delete();
				notifyDataSetChanged();
			}
		});

		return convertView;
	}
}
