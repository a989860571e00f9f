/*
 * Adapts a list of JoinItem answers into rows that each show an image, a title and a progress bar
 * with a whole-number percentage of question_answer_count. The template code in type decides, per
 * row, whether the image comes from the question, from the item itself, or is hidden, and how the
 * title is built. Child views are cached in a Holder kept as each row's tag.
 */
package com.quaritra.vote.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.RoundRectProgressBar;
import com.quaritra.vote.entity.JoinItem;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;

public class JoinedItemAdapter extends BaseAdapter {
	private ArrayList<JoinItem> joinItems = new ArrayList<JoinItem>();
	private Context context;
	private LayoutInflater inflater;
	private int type;
	private String Question_image_url;
	private int question_answer_count;

	public JoinedItemAdapter(ArrayList<JoinItem> joinItems, Context context, int type, int question_answer_count,String Question_image_url) {
		this.type = type;
		this.question_answer_count = question_answer_count;
		this.Question_image_url = Question_image_url;
		this.context = context;
		inflater = LayoutInflater.from(context);
		setJoinItems(joinItems);
	}

	public ArrayList<JoinItem> getJoinItems() {
		return joinItems;
	}

	/**
	 * A null list is swapped for an empty one so getCount and getItem never see null; a non-null
	 * list is kept by reference, not copied.
	 */
	public void setJoinItems(ArrayList<JoinItem> joinItems) {
		if (joinItems == null) {
			this.joinItems = new ArrayList<JoinItem>();
		} else {
			this.joinItems = joinItems;
		}
	}

	@Override
	public int getCount() {
		return joinItems.size();
	}

	@Override
	public JoinItem getItem(int position) {
		return joinItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_joinitem, null);
			holder.item_image = (ImageView) convertView.findViewById(R.id.item_image);
			holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.grouProgressBar = (RoundRectProgressBar) convertView.findViewById(R.id.grouProgressBar);
			holder.percentTv = (TextView) convertView.findViewById(R.id.percentTv);
			convertView.setTag(holder);
			
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		JoinItem item = getItem(position);
		
		// Reset to the default drawable first, since a recycled row may still show the previous
		// item's image until the loader finishes.
		holder.item_image.setImageResource(R.drawable.def);
		
		// Templates showing the question's own image next to each item
		if(type == 1001001 || type == 1002001 || type == 1001003){
			// A null or empty question URL reaches getImageUrl as an empty string; the same
			// question image repeats on every row.
			String url = StringUtil.getImageUrl(StringUtil.isEmpty(Question_image_url)?"":Question_image_url);
			ImageLoader.getInstance().displayImage(url, holder.item_image, ImageloaderUtil.getImageloaderOptions());
			holder.title_tv.setText(item.getItemTitle());
		}else if (type == 1003002 || type == 1003001 || type == 1003003 || type == 1003004) {
			// Picture templates: each item has its own image
			String url = StringUtil.getImageUrl(item.getItemImageUrl());
			ImageLoader.getInstance().displayImage(url, holder.item_image, ImageloaderUtil.getImageloaderOptions());
			
			String decrip = StringUtil.isEmpty(item.getItemImageDescription())?"":"("+item.getItemImageDescription()+")";
			// Title is 图 plus the item index plus the description in brackets when present: index
			// 2 with description "cat" gives "图2(cat)", an empty description gives "图2".
			holder.title_tv.setText("图"+ item.getItemIndex()+ decrip);
		}else{
			holder.item_image.setVisibility(View.GONE);
			holder.title_tv.setText(item.getItemTitle());
		}
		
		// Integer division truncates: 3 votes out of 8 answers gives 300/8 = 37. A zero answer
		// count yields 0 instead of dividing by zero.
		int percent = question_answer_count == 0?0:item.getItemCount()*100/question_answer_count;
		holder.grouProgressBar.setProgress(percent,item.getItemIndex());
		
		holder.percentTv.setText(percent+"%"); 
		return convertView;
	}

	/**
	 * Caches the row's child views so a recycled row skips findViewById.
	 */
	class Holder {
		ImageView item_image;
		TextView title_tv;
		RoundRectProgressBar grouProgressBar;
		TextView percentTv;
	}

}
