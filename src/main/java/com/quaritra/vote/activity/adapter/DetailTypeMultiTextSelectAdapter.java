/*
 * Shows a vote's options as result rows inside a caller-supplied LinearLayout rather than an
 * AdapterView. For each Item, getView inflates a row with the title, a percentage bar and, if the
 * user picked it, the user's avatar. notifyDataSetChanged clears the layout and adds a fresh row
 * for each item, so addLinearLayout must be called first.
 */
package com.quaritra.vote.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.GrouProgressBar;
import com.quaritra.vote.entity.Item;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.util.ImageloaderUtil;

import java.util.ArrayList;

public class DetailTypeMultiTextSelectAdapter {
	private ArrayList<Item> items;
	private Vote vote;
	private LinearLayout rootLayout;

	public Vote getVote() {
		return vote;
	}

	/**
	 * A null vote or a vote with no items leaves an empty item list, so getCount returns 0. The
	 * vote itself is stored even when it is null.
	 */
	public void setVote(Vote vote) {
		if (vote == null) {
			this.items = new ArrayList<Item>();
		} else {
			if(vote.getItem() == null){
				this.items = new ArrayList<Item>();
			}else{
				this.items = vote.getItem();
			}
		}
		this.vote = vote;
	}

	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public DetailTypeMultiTextSelectAdapter(ImageLoader imageLoader, Vote vote,
			LayoutInflater inflater) {
		setVote(vote);
		this.inflater = inflater;
		this.imageLoader = imageLoader;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}


	/**
	 * Inflates a new row on every call, with no recycling.
	 */
	public View getView(int position) {
		View contentView = inflater.inflate(R.layout.detail_select_text, null);
		TextView text1 = (TextView) contentView.findViewById(R.id.select_text_voted);
		TextView text2 = (TextView) contentView.findViewById(R.id.per_text);
		GrouProgressBar per = (GrouProgressBar) contentView
				.findViewById(R.id.progressBar);
		ImageView headImageView = (ImageView) contentView.findViewById(R.id.head);
		Item item = items.get(position);
		text1.setText(item.getItem_title());
		int progress ;
		// The result is an integer percentage of item_count over question_answer_count, and it is
		// 0 when either value is 0. For example, 3 of 8 answers gives 300 / 8 = 37.
		if(item.getItem_count()*item.getQuestion_answer_count()==0){
			progress = 0;
		}else{
			progress = item.getItem_count()*100/item.getQuestion_answer_count();
		}
		per.setProgress(progress,position);
		text2.setText(progress+"%");
		//设置头像
		if (item.getIs_selected()==1) {
			headImageView.setVisibility(View.VISIBLE);
		}else{
			headImageView.setVisibility(View.GONE);
		}
		imageLoader.displayImage(PageState.getInstance().getUserInfo().getUserImageUrlString(), headImageView,ImageloaderUtil.getCircleHeadrOptions());
		return contentView;
	}
	public void addLinearLayout(LinearLayout rootLayout) {
		this.rootLayout = rootLayout;
	}

	/**
	 * Throws a NullPointerException if addLinearLayout has not set rootLayout yet. Every call
	 * rebuilds all rows from scratch.
	 */
	public void notifyDataSetChanged() {
		rootLayout.removeAllViews();
		for (int i = 0; i < getCount(); i++) {
			rootLayout.addView(getView(i));
		}
	}

}
