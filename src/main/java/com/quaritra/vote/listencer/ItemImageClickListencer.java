/*
 * Click handler that gathers image URLs and descriptions from a Vote, either the question image or
 * every item image, and opens ImagePagerActivity with them as string-list extras plus a starting
 * index.
 */
package com.quaritra.vote.listencer;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.quaritra.vote.activity.ImagePagerActivity;
import com.quaritra.vote.entity.Item;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;

public class ItemImageClickListencer implements View.OnClickListener {
	public static final int MAIN_IMAGE = 1;
	public static final int ITEM_IMAGE = 2;
	public final static String IMAGEURLS = "imageUrls";
	public final static String IMAGETAGS = "imageTags";
	public final static String IMAGEDESCRIPTIONS = "imageDescriptions";
	public final static String FIRST_INDEX = "first_index";
	private Context context;
	private Vote vote;
	private int type;
	/**
	 * Stays 0 when the three-argument constructor is used, so the pager then opens at the first
	 * image.
	 */
	private int firstIndex;

	private Intent intent;

	public ItemImageClickListencer(Context context, Vote vote, int type, int firstIndex) {
		this.vote = vote;
		this.type = type;
		this.firstIndex = firstIndex;
		this.context = context;
	}

	public ItemImageClickListencer(Context context, Vote vote, int type) {
		this.vote = vote;
		this.type = type;
		this.context = context;
	}

	@Override
	public void onClick(View arg0) {

		ArrayList<String> imageUrls = new ArrayList<String>();
		ArrayList<String> imageDescriptions = new ArrayList<String>();
		intent = new Intent(context, ImagePagerActivity.class);
		// Any type other than MAIN_IMAGE or ITEM_IMAGE leaves both lists empty, yet the pager is
		// still started.
		switch (type) {
		case MAIN_IMAGE:
			// Uses question_image_url unless it is empty, in which case question_description_img
			// is used; "" and "a.jpg" give getImageUrl("a.jpg").
			imageUrls.add(StringUtil.getImageUrl(vote.getQuestion_image_url().equals("") ? vote
					.getQuestion_description_img() : vote.getQuestion_image_url()));
			imageDescriptions.add(vote.getQuestion_description());
			break;
		case ITEM_IMAGE:
			ArrayList<Item> items = vote.getItem();
			// URLs and descriptions are added at the same index, so position i in both lists
			// describes item i.
			for (int i = 0; i < items.size(); i++) {

				imageUrls.add(StringUtil.getImageUrl(items.get(i).getItem_image_url()));
				imageDescriptions.add(items.get(i).getItem_image_description());
			}
			break;
		}
		intent.putStringArrayListExtra(IMAGEURLS, imageUrls);
		intent.putStringArrayListExtra(IMAGEDESCRIPTIONS, imageDescriptions);
		intent.putExtra(FIRST_INDEX, firstIndex);
		// 如果是在Activity中跳转，不需要设置.如果是在非Activity中需要进行设置
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
