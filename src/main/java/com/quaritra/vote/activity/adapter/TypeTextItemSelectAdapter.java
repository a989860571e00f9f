/*
 * Binds each item to a row showing its description, its image loaded by the given ImageLoader with
 * the shared options, and a progress circle. Inflated rows are reused through a Holder kept in the
 * view tag.
 */
package com.quaritra.vote.activity.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.ProgressCircleView;
import com.quaritra.vote.entity.Item;
import com.quaritra.vote.util.ImageloaderUtil;

import java.util.ArrayList;

public class TypeTextItemSelectAdapter extends BaseAdapter {

	private ArrayList<Item> items;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private static final String TAG="TypeMultiSelectAdapter";

	/**
	 * The list is kept by reference, and getCount reads its size, so it must be non-null.
	 */
	public TypeTextItemSelectAdapter(ArrayList<Item> items, LayoutInflater inflater, ImageLoader imageLoader) {
		super();
		this.items = items;
		this.inflater = inflater;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The new Holder is used only when a row is inflated; recycled rows take the one from
		// their tag.
		Holder holder = new Holder();

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_image, null);
			holder.description = (TextView) convertView
					.findViewById(R.id.item_image_description);
			holder.image = (ImageView) convertView
					.findViewById(R.id.item_image);
			holder.progress = (ProgressCircleView) convertView.findViewById(R.id.progress_view);
			holder.tip = (ImageView) convertView.findViewById(R.id.tip_view);

			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		Item item = items.get(position);
		if(position!=0){
			Log.i(TAG, "");
		}
		holder.description.setText(item.getItem_image_description());
		// Every row gets the same fixed progress value of 88, whatever its item.
		holder.progress.setProgress(88);
		

		imageLoader.displayImage(item.getItem_image_url(), holder.image,
				ImageloaderUtil.getImageloaderOptions());

		return convertView;
	}

	/**
	 * View references cached per row to skip repeated findViewById calls.
	 */
	class Holder {
		TextView description;
		ImageView image;
		ProgressCircleView progress;
		ImageView tip;
	}
}
