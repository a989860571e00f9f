/*
 * Builds or refills one row for a ranked picture option, using the shared row layout with its sort
 * stub. A ViewHodler on the row's tag keeps the picture, rank label and description views. Each
 * call colors the rank label from Pic_SortVote using the item's index, shows or hides the
 * description, loads the picture or falls back to a bundled error image, and writes the 1-based
 * list position as the label text.
 */
package com.quaritra.vote_detail.dataanalysize;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.detailpage.vote_model.Pic_SortVote;
import com.quaritra.vote.entity.Item;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.usu.DensityUtils;
import com.quaritra.vote.util.usu.XMLDrawableUtil;

public class PicsSortDataAnalysizeModle extends DataAnalysizeModle
{

	/**
	 * Set once by the constructor; used for inflation and for converting dp to pixels.
	 */
	private Context context;

	public PicsSortDataAnalysizeModle(Context context)
	{
		this.context = context;
	}

	@Override
	public View setUpAnalysizeModle(View view, Item obj, int pos)
	{
		ViewHodler viewHodler = null;
		if (view == null)
		{
			viewHodler = new ViewHodler();
			view = View.inflate(context, R.layout.data_analysize_item, null);
			ViewStub stub = (ViewStub) view
					.findViewById(R.id.viewStub1_morepic_sort);
			stub.inflate();

			// Tagging before the setters run still works, because the tag refers to the same
			// holder object that is filled in below.
			view.setTag(viewHodler);

			ImageView picImageView = (ImageView) view
					.findViewById(R.id.imageView1);
			TextView indexTextView = (TextView) view
					.findViewById(R.id.textView2);
			TextView itemDescTextView = (TextView) view
					.findViewById(R.id.textView1);

			viewHodler.setPicImageView(picImageView);
			viewHodler.setItemDescTextView(itemDescTextView);
			viewHodler.setIndexTextView(indexTextView);

		}
		else
		{

			viewHodler = (ViewHodler) view.getTag();

		}

		// The item index is treated as 1-based: index 1 maps to slot 0 and index 10 wraps back to
		// slot 0, so the colors repeat every nine ranks. The chosen color fills a state-list
		// drawable built with 30 dp converted to pixels.
		int color = Pic_SortVote.getSortindexcolor((obj.getItem_index() - 1) % 9);
		StateListDrawable sd = XMLDrawableUtil.createStateListDrawable(
				DensityUtils.dp2px(context, 30.0F), 0, 0, color);

		String imageUrl = obj.getItem_image_url();
		String imageDesc = obj.getItem_description();

		// INVISIBLE rather than GONE keeps the description's space reserved in the layout even
		// when there is no text.
		if (!StringUtil.isEmpty(imageDesc))
		{
			viewHodler.itemDescTextView.setText(imageDesc);
			viewHodler.itemDescTextView.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHodler.itemDescTextView.setVisibility(View.INVISIBLE);
		}

		// Both branches set an image, so a recycled row never keeps the previous item's picture.
		// ImageLoader uses the shared options from ImageloaderUtil.
		if (!StringUtil.isEmpty(imageUrl))
		{
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(StringUtil.getImageUrl(imageUrl),
					viewHodler.picImageView, ImageloaderUtil.getImageloaderOptions());
		}
		else
		{
			viewHodler.picImageView.setImageResource(R.drawable.error_img);
		}

		viewHodler.indexTextView.setBackgroundDrawable(sd);
		// The label shows the list position plus one, not the item index that chose the color;
		// position 0 shows "1".
		viewHodler.indexTextView.setText(pos+1 + "");
		return view;
	}

	/**
	 * Caches one row's picture, rank label and description views so rebinding needs no lookups.
	 */
	class ViewHodler
	{
		private ImageView picImageView;
		private TextView indexTextView;
		private TextView itemDescTextView;

		public ImageView getPicImageView()
		{
			return picImageView;
		}

		public void setPicImageView(ImageView picImageView)
		{
			this.picImageView = picImageView;
		}

		public TextView getIndexTextView()
		{
			return indexTextView;
		}

		public void setIndexTextView(TextView indexTextView)
		{
			this.indexTextView = indexTextView;
		}

		public TextView getItemDescTextView()
		{
			return itemDescTextView;
		}

		public void setItemDescTextView(TextView itemDescTextView)
		{
			this.itemDescTextView = itemDescTextView;
		}

	}
}
